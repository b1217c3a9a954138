/*
 * Pairs a one-byte kind with a byte array and has no behavior.
 */
package app.pdf;

public final class EncodedBytes {
   public byte kind;
   public byte[] data;
}
