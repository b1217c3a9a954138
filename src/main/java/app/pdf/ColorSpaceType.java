/*
 * Names a PDF color space and its short abbreviation. GraphicsWriter compares the shared constants
 * by reference to skip repeated color operators, so code that tracks these spaces should reuse the
 * constants rather than build new instances.
 */
package app.pdf;

public final class ColorSpaceType {
  public static final ColorSpaceType DEVICE_GRAY = new ColorSpaceType("DeviceGray", "G");
  public static final ColorSpaceType DEVICE_RGB = new ColorSpaceType("DeviceRGB", "RGB");
  public static final ColorSpaceType INDEXED = new ColorSpaceType("Indexed", "I");
  public static final ColorSpaceType PATTERN = new ColorSpaceType("Pattern", "");
  public String abbreviation;
  public String name;

  public ColorSpaceType(String name, String abbreviation) {
    this.name = name;
    this.abbreviation = abbreviation;
  }
}
