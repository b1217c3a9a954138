/*
 * Wraps a TaggedValue and reads unsigned big-endian integers of any byte count, single unsigned
 * bytes, and little-endian ints from it.
 */
package app.pdf;

public final class ByteReader {
  public final TaggedValue input;

  public ByteReader(TaggedValue input) {
    this.input = input;
  }

  // Reads a big-endian unsigned value of the given number of bytes.
  public final int readUInt(int length) {
    byte[] data = this.input.readBytes(length);
    int value = 0;
    for (int i = 0; i < length; i += 1) {
      int current = data[i] & 0xFF & 0xFF;
      value |= current;
      // The shift follows every byte except the last, so readUInt(2) on bytes 0x12, 0x34 gives
      // 0x1234; with more than four bytes the earliest bytes are shifted out of the int.
      if (length - i - 1 > 0) {
        value <<= 8;
      }
    }

    return value;
  }

  public final short readUByte() {
    short value = (short)(this.input.readByte() & 0xff & 0xff);
    return value;
  }

  public final int readInt() {
    return this.input.readIntLittle();
  }
}
