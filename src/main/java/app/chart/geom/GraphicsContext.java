package app.chart.geom;

import app.paint.Transform;
import app.shape.Color2;

/**
 * A drawing session on an image: the pixel transform applied after the point-to-pixel scale
 * (96/72), the default colour and the render mode (2 = anti-aliased), as ShapeConverter sets them
 * before app.pdf.PdfRenderer draws or measures a path.
 */
public final class GraphicsContext {
   public final Canvas image;
   public int renderMode;
   public Color2 color = Color2.black();
   public final Transform transform = new Transform();

   public GraphicsContext(Canvas image) {
      this.image = image;
   }

   public void setColor(Color2 color) {
      this.color = color;
   }

   /** Ends the session; the image keeps what was drawn (nothing native is held here). */
   public void dispose() {
   }
}
