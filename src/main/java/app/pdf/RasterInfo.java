/*
 * Plain holder for an image's bit depth, color type, width, height and interlace value.
 */
package app.pdf;

public final class RasterInfo {
  public int bitDepth;
  public int colorType;
  public int width;
  public int height;
  public int interlace;
}
