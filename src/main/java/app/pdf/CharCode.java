/*
 * Immutable pair of an int code and its byte length.
 */
package app.pdf;

public final class CharCode {

    public final int code;
    public final int byteLength;

    public CharCode(int code, int byteLength) {
        this.code = code;
        this.byteLength = byteLength;
    }
}
