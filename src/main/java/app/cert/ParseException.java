/*
 * Checked parse error that keeps its optional cause in its own field and returns it from getCause;
 * the one-argument form leaves the cause null.
 */
package app.cert;

public final class ParseException extends Exception {

    public Exception cause;

    public ParseException(String msg) {
        super(msg);
    }

    public ParseException(String msg, Exception cause) {
        super(msg);
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return cause;
    }
}
