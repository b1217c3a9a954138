/*
 * Base for pictures held as raw bytes, a Bitmap, or both, together with a size and a default of 96
 * dpi on each axis. create chooses the subclass from the detected stream type. writeTo encodes the
 * bitmap field to a target stream under the type's format name. getBitmap renders the held bytes
 * into a bitmap on demand and caches it in the bitmap field until release clears it.
 */
package app.chart.geom;

import app.pdf.CanvasRenderer;
import app.pdf.FontDataFile;
import app.pdf.PointNode;
import app.shape.CellType;
import app.shape.Color2;
import app.shape.FontFallback;
import app.shape.ImageTypes;
import app.shape.MathUtil;
import app.shape.SessionRegistry;
import app.graphics.CanvasBase;
import app.imaging.Bitmap;
import app.imaging.io.ImageWriter;
import app.metafile.Metafile;
import app.io.ByteSource;

import java.io.OutputStream;
import java.util.Hashtable;

public abstract class ImageCodec implements Resource {
   public byte[] data;
   public CellType format;
   public Bitmap bitmap;
   public Size2 size;
   public float dpiX = 96.0F;
   public float dpiY = 96.0F;

   /**
    * Stream types 2 and 3 (EMF and WMF) are read as a Metafile; every other type, including
    * unrecognised ones, as a raster image (Canvas).
    */
   public static ImageCodec create(ByteSource source) {
      int streamType = ImageTypes.detectStreamType(source);
      return streamType != 2 && streamType != 3 ? new Canvas(source) : new Metafile(source);
   }

   /**
    * Encodes the bitmap field as it stands; getBitmap is not called here. The format name comes
    * from CellType.formatNames, with BMP for unmapped types. The stream is flushed but not closed.
    * Any failure, checked or not, is rethrown unchanged through sneakyThrow.
    */
   public final void writeTo(ByteSource target, CellType type) {
      try {
         OutputStream stream = target.getOutputStream();
         String name = CellType.formatNames.get(type);
         String formatName = name;
         if (name == null) {
            formatName = "BMP";
         }

         ImageWriter.write(this.bitmap, formatName, stream);
         stream.flush();
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   public abstract ImageCodec decode();

   public void reset() {
   }

   /**
    * Drops both the bitmap and its image, so a later getBitmap rebuilds from data when data is
    * set.
    */
   public final void release() {
      if (this.bitmap != null) {
         this.bitmap.image = null;
         this.bitmap = null;
      }

   }

   public int getFormatId() {
      return 139273;
   }

   public int getWidth() {
      // Until a bitmap exists, the width comes from size, so size must be set by then; the Bitmap
      // constructor sets it.
      return this.bitmap != null ? this.bitmap.getWidth() : this.size.width;
   }

   public int getHeight() {
      return this.bitmap != null ? this.bitmap.getHeight() : this.size.height;
   }

   public final Bitmap getBitmap() {
      // The result is cached, so once a bitmap is built, later calls return the same Bitmap
      // without rendering again.
      if (this.bitmap != null) {
         return this.bitmap;
      } else {
         // With neither a bitmap nor data, the method returns null.
         if (this.data != null) {
            int width = this.getWidth();
            int height = this.getHeight();
            Size2 imageSize = new Size2(width, height);
            Hashtable sessions = SessionRegistry.sessionCache;
            // The size is converted to pixels by MathUtil, and the page is then laid out in points
            // from those pixel values and rendered at scale 1.0 onto a bitmap of the pixel size.
            Size2 pixelSize = MathUtil.toPixelSize(imageSize);
            width = pixelSize.width;
            height = pixelSize.height;
            FloatPoint origin = new FloatPoint(0.0F, 0.0F);
            Size3 pageSize = new Size3((float)app.chart2.PieChartRenderer.pxToPt((float)width), (float)app.chart2.PieChartRenderer.pxToPt((float)height));
            PointNode root = new PointNode(pageSize);
            FontDataFile image = new FontDataFile(origin, pageSize, this.data);

            try {
               FontFallback fallback = new FontFallback(null);
               root.add(toDrawing(image, fallback));
               this.bitmap = new Bitmap(width, height, 2);
               CanvasBase canvas = this.bitmap.createGraphics();
               // The whole bitmap is first filled with a default Color2, so any area the renderer
               // does not paint has a defined background.
               canvas.setPaint((new Color2()).toRgbColor());
               canvas.fillRect(0, 0, width, height);
               (new CanvasRenderer(fallback)).render(root, canvas, 1.0F, 1.0F);
            } catch (Exception e) {
               // a failed render leaves the bitmap as far as it got
            }
         }

         return this.bitmap;
      }
   }

   /**
    * Wraps an already decoded bitmap and records its dimensions in size at construction.
    */
   public ImageCodec(Bitmap bitmap, CellType format) {
      this.bitmap = bitmap;
      this.size = new Size2(this.bitmap.getWidth(), this.bitmap.getHeight());
      this.format = format;
   }

   public ImageCodec() {
   }

   // Rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original Throwable propagates as it is. The
      // declared RuntimeException is never returned; it exists only so callers can write throw
      // sneakyThrow(e).
      throw (T) thrown;
   }

   /**
    * The metafile's records as drawing nodes (getBitmap renders them). No metafile-to-drawing
    * converter is in the tree, so this fails; getBitmap's catch then leaves no bitmap and the
    * picture is kept as its bytes.
    */
   private static app.pdf.DrawingNode toDrawing(FontDataFile image, FontFallback fallback) {
      throw new UnsupportedOperationException("metafile pictures are not converted to drawings");
   }
}
