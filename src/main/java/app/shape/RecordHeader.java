/*
 * Reads and writes a small fixed-layout header. parseHeader takes the header length from byte 12,
 * a little-endian count from byte 16 and version bytes present past length 20; toBytes writes
 * these back.
 */
package app.shape;

import app.util.DocUtils;

public final class RecordHeader
{
  public byte majorVersion = 30;
  public byte minorVersion;
  public int count;

  public int headerLength = 21;

  public final void parseHeader(byte[] data) {
    headerLength = (data[12] & 0xFF);
    count = DocUtils.readIntLE(data, 16);
    if (headerLength > 20) majorVersion = data[20];
    if (headerLength > 21) minorVersion = data[21];
  }

  public final byte[] toBytes()
  {
    // The output is four bytes longer than headerLength, so each field sits four bytes later than
    // parseHeader reads it, e.g. the count at 20 instead of 16.
    byte[] out = new byte[headerLength + 4];
    out[0] = (byte)99; out[1] = 8; out[2] = (byte)headerLength;
    out[4] = (byte)99; out[5] = 8; out[16] = (byte)headerLength;
    System.arraycopy(DocUtils.intToBytes(count), 0, out, 20, 4);
    if (headerLength > 20) out[24] = majorVersion;
    if (headerLength > 21) out[25] = minorVersion;
    return out;
  }
}
