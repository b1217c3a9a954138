package app.pdf;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import app.chart.geom.GraphicsContext;
import app.chart.geom.TextPainter;
import app.shape.FontFallback;

/**
 * Draws a path node onto a GraphicsContext's image (through CanvasRenderer, one point = 96/72 pixels,
 * then the context's pixel transform) and records the pixels it covers, stroke included, in
 * tracker; ShapeConverter measures SVG shapes with it on a 1x1 image.
 */
public final class PdfRenderer {
   public final FontFallback fallback;
   public final BoundsTracker tracker = new BoundsTracker();

   public PdfRenderer(FontFallback fallback) {
      this.fallback = fallback;
   }

   public void render(ShapePath path, GraphicsContext graphics) {
      Path outline = CanvasRenderer.outline(path);
      if (path.matrix != null) {
         outline.transform(path.matrix.delegate.matrix);
      }
      Matrix scale = new Matrix();
      scale.setScale(96.0F / 72.0F, 96.0F / 72.0F);
      outline.transform(scale);
      outline.transform(graphics.transform.delegate.matrix);
      RectF box = new RectF();
      outline.computeBounds(box, true);
      if (path.stroke != null) {
         float half = path.stroke.width * 96.0F / 72.0F / 2.0F;
         box.inset(-half, -half);
      }
      tracker.add(box.left, box.top, box.width(), box.height());
      if (graphics.image.getWidth() > 1 || graphics.image.getHeight() > 1) {
         android.graphics.Canvas canvas = TextPainter.snapshot(graphics.image).renderer.platformCanvas();
         canvas.save();
         try {
            canvas.concat(graphics.transform.delegate.matrix);
            new CanvasRenderer(fallback).render(path, canvas, 1.0F, 1.0F);
         } finally {
            canvas.restore();
         }
      }
   }
}
