package sdk;

/* Stand-in for the ad SDK's response status: its code and the value that came with it. */
public final class ResponseInfo {
    public final int code;
    public final long value;

    public ResponseInfo(int code, long value) {
        this.code = code;
        this.value = value;
    }
}
