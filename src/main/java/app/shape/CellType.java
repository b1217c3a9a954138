package app.shape;

import java.util.HashMap;

/**
 * A named kind used by the drawing and export code: the format an image is written in (PNG, JPEG,
 * BMP, GIF; TIFF compressions FORMAT_n by their TIFF code), the colour model (RGB) and the
 * rendering modes of a drawing target (DEFAULT, NONE, NUMBER, SPECIAL, STANDARD).
 */
public final class CellType {
   public final String name;

   private CellType(String name) {
      this.name = name;
   }

   public static final CellType DEFAULT = new CellType("Default");
   public static final CellType NONE = new CellType("None");
   public static final CellType NUMBER = new CellType("Number");
   public static final CellType SPECIAL = new CellType("Special");
   public static final CellType STANDARD = new CellType("Standard");
   public static final CellType IMAGE = new CellType("Image");
   public static final CellType RGB = new CellType("Rgb");
   public static final CellType BYTE_LIMITED = new CellType("ByteLimited");
   public static final CellType PNG = new CellType("Png");
   public static final CellType JPEG = new CellType("Jpeg");
   public static final CellType BMP = new CellType("Bmp");
   public static final CellType GIF = new CellType("Gif");
   public static final CellType EMF = new CellType("Emf");
   public static final CellType WMF = new CellType("Wmf");
   public static final CellType TIFF = new CellType("Tiff");
   public static final CellType SVG = new CellType("Svg");
   /*
    * The image formats by their image type code (ExportOptions.getImageFormat maps imageType to
    * these; ImageTypes.codeOf is the inverse): 2 EMF, 3 WMF, 5 JPEG, 6 PNG, 7 BMP, 66 GIF, 67 TIFF,
    * 68 SVG. They are the same objects as the named formats, so comparisons with either agree.
    */
   public static final CellType FORMAT_2 = EMF;
   public static final CellType FORMAT_3 = WMF;
   public static final CellType FORMAT_5 = JPEG;
   public static final CellType FORMAT_6 = PNG;
   public static final CellType FORMAT_7 = BMP;
   public static final CellType FORMAT_66 = GIF;
   public static final CellType FORMAT_67 = TIFF;
   public static final CellType FORMAT_68 = SVG;

   /** The format pictures of shapes are written in. */
   public static CellType outputFormat = PNG;

   /** The writer names of the formats an image can be written in. */
   public static final HashMap<CellType, String> formatNames = new HashMap<>();

   static {
      formatNames.put(PNG, "PNG");
      formatNames.put(IMAGE, "PNG");
      formatNames.put(DEFAULT, "PNG");
      formatNames.put(JPEG, "JPEG");
      formatNames.put(BMP, "BMP");
      formatNames.put(GIF, "GIF");
   }

   @Override
   public String toString() {
      return name;
   }
}
