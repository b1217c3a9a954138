package app.chart.geom;

/** Opens drawing sessions on an image (ShapeConverter's measuring and SVG blur passes). */
public final class Graphics {
   private Graphics() {
   }

   public static GraphicsContext fromImage(Canvas image) {
      return new GraphicsContext(image);
   }
}
