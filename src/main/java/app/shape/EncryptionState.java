/*
 * Keeps the image bytes read by write together with a digest of them, the offsets, and a one-byte
 * flags value taken from ImageTypes.readImageBytes. buffer later decodes the stored bytes again
 * with a new ImageDecoder.
 */
package app.shape;

import app.chart2.PieChartRenderer;
import app.io.ByteStream;

public final class EncryptionState extends Codec
{
  public byte[] key = null;
  public byte[] data;
  public byte flags;
  public int position = 1;

  @Override
  public byte[] readBytes()
  {
    return this.key;
  }

  @Override
  public int size()
  {
    // Masking reads flags as unsigned, from 0 to 255; a stored byte of -1 gives 255.
    return this.flags & 0xFF;
  }

  public EncryptionState()
  {
    this.offset = 96;
  }

  @Override
  public void write(String imageName, byte[] imageData, int imageIndex, int imageType)
  {
    // With no input, a new 16-byte key is allocated, and data, offsets and mode keep their earlier
    // values.
    if (imageData == null)
    {
      this.key = new byte[16];
      return;
    }
    ByteStream stream = new ByteStream(imageData, true);
    byte[] data;
    int[] indices;
    try
    {
      indices = new int[5];
      // The reader fills indices: slot 0 gives flags, slot 1 the mode, slot 2 the length and slot
      // 3 the offset. A null result falls back to the raw input.
      data = ImageTypes.readImageBytes(imageName, stream, imageIndex, imageType, indices);
      if (data == null)
        data = imageData;
      int mode;
      this.flags = (byte)indices[0];
      mode = indices[1];
      imageIndex = indices[2];
      byte[] key = PieChartRenderer.digest(data);
      this.key = key;
      this.data = data;
      this.offset = indices[3];
      this.length = imageIndex;
      this.mode = mode;
      return;
    }
    finally
    {
      // Runs even when reading throws.
      stream.close();
    }
  }

  @Override
  public byte[] data()
  {
    return this.data;
  }

  @Override
  public int readAt(int delta)
  {
    this.position += delta;
    return this.position;
  }

  @Override
  public int position()
  {
    return this.position;
  }

  @Override
  public void setMode(int position)
  {
    this.position = position;
  }

  @Override
  public boolean hasMore()
  {
    return false;
  }

  @Override
  public byte readByte()
  {
    return -1;
  }

  @Override
  public byte[] buffer()
  {
    ImageDecoder decoder = new ImageDecoder();
    decoder.write(null, this.data, this.offset, this.offset);
    decoder.setMode(this.position);
    return decoder.buffer();
  }
}
