package errors;

/* Stand-in for the ad SDK's load error: a code and a message, told to listeners as details. */
public final class LoadError {
    public final int code;
    public final String message;

    public LoadError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String toDetails() {
        return "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }
}
