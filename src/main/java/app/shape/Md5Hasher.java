/*
 * Produces 16-byte MD5 blocks into `buffer` from the first five bytes of `salt` followed by a
 * 32-bit counter. `salt` must be set, with at least five bytes, before `mixCounter` is called.
 */
package app.shape;

import buffer.ByteBlock;
import app.columns.ColumnLists;

public final class Md5Hasher {
  public Digester digest;
  
  public ByteBlock buffer = ColumnLists.createBuffer();
  
  public byte[] salt;
  
  public Md5Hasher() {
    try {
      this.digest = new Digester("MD5");
      return;
    } catch (Exception exception) {
      throw new RuntimeException(exception);
    } 
  }
  
  public final void mixCounter(int paramInt) {
    byte[] arrayOfByte = new byte[9];
    System.arraycopy(this.salt, 0, arrayOfByte, 0, 5);
    // The counter is stored least significant byte first. For example, 258 gives bytes 02 01 00
    // 00, and -1 gives four 0xFF bytes.
    long l = paramInt & 0xFFFFFFFFL;
    arrayOfByte[5] = (byte)(int)(255L & l >> 0L);
    arrayOfByte[6] = (byte)(int)(255L & l >> 8L);
    arrayOfByte[7] = (byte)(int)(255L & l >> 16L);
    arrayOfByte[8] = (byte)(int)(255L & l >> 24L);
    ColumnLists.copyInto(this.buffer, this.digest.digest(arrayOfByte), 16);
  }
}
