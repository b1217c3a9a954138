/*
 * Draws a tree of drawing nodes, measured in points, onto an Android canvas. render saves the
 * canvas, scales it from points to pixels, visits the root and then restores the canvas. Group
 * nodes save the canvas when entered and restore it after their children. Path nodes are turned
 * into a platform Path from their line runs, Bezier pieces and arcs, then filled through
 * brushPaint and stroked through penPaint. Every callback draws on the canvas field that render
 * sets, so the callbacks need a render call to have run first.
 */
package app.pdf;

import android.graphics.BitmapFactory;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.Paint2;
import app.graphics.CanvasBase;
import app.paint.GradientPaint;
import app.paint.GradientStops;
import app.shape.Color2;
import app.shape.FontFallback;
import java.util.ArrayList;

/**
 * Draws a tree of drawing nodes (in points) onto a bitmap's drawing surface: groups with their
 * transforms and clips, filled and stroked paths, lines, text and pictures. Gradient fills are
 * drawn as platform gradients, so the paint expansion other visitors need is skipped.
 */
public final class CanvasRenderer extends NodeVisitor {
   /**
    * Set by each render call and read by every callback; after render returns it still points at
    * the last target.
    */
   private android.graphics.Canvas canvas;

   public CanvasRenderer(FontFallback fallback) {
      super(fallback);
   }

   /** Draws root onto the surface; one point is 96/72 pixels before the scales apply. */
   public final void render(DrawingNode root, CanvasBase surface, float scaleX, float scaleY) {
      // The surface's platform canvas goes through the same save, scale and restore path as a
      // screen canvas.
      render(root, surface.platformCanvas(), scaleX, scaleY);
   }

   /** Draws root onto a platform canvas (the viewer's screen), as onto a bitmap's surface. */
   public final void render(DrawingNode root, android.graphics.Canvas target, float scaleX, float scaleY) {
      this.canvas = target;
      // The save comes before the scale, so the finally block undoes the scale even when a visitor
      // throws.
      this.canvas.save();
      try {
         this.canvas.scale(scaleX * 96.0F / 72.0F, scaleY * 96.0F / 72.0F);
         root.accept(this);
      } finally {
         this.canvas.restore();
      }
   }

   @Override
   public void visitImage(TilingElement element) {
      // The canvas is left saved here and restored in afterImage, so the transform and clip hold
      // for every child visited in between; the two calls must stay paired.
      this.canvas.save();
      if (element.transform != null) {
         this.canvas.concat(element.transform.delegate.matrix);
      }
      if (element.style != null) {
         Path clip = outline(element.style);
         // The clip's matrix moves the clip path itself rather than the canvas, so only the
         // element transform carries on to the children.
         if (element.style.matrix != null) {
            clip.transform(element.style.matrix.delegate.matrix);
         }
         this.canvas.clipPath(clip);
      }
   }

   @Override
   public void afterImage(TilingElement element) {
      this.canvas.restore();
   }

   @Override
   public void afterPath(ShapePath shape) {
      // The path keeps the node's own coordinates; the matrix set up below applies to both the
      // fill and the stroke.
      Path path = outline(shape);
      this.canvas.save();
      try {
         if (shape.matrix != null) {
            this.canvas.concat(shape.matrix.delegate.matrix);
         }
         if (shape.shape != null) {
            Paint fill = brushPaint(shape.shape);
            // brushPaint gives null for a brush kind it does not handle; the fill is then skipped,
            // but the stroke is still drawn.
            if (fill != null) {
               // flags 0 selects even-odd filling and any other value selects nonzero winding; the
               // stroke is not affected by this.
               path.setFillType(shape.flags == 0 ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
               this.canvas.drawPath(path, fill);
            }
         }
         if (shape.stroke != null) {
            this.canvas.drawPath(path, penPaint(shape.stroke));
         }
      } finally {
         this.canvas.restore();
      }
   }

   @Override
   public void visitFilter(Filter line) {
      // A line has no transform of its own and is drawn in whatever space the enclosing groups
      // set.
      this.canvas.drawLine(line.start.x, line.start.y, line.end.x, line.end.y, penPaint(line.stroke));
   }

   @Override
   public void visitText(TextBox box) {
      // Text with no string or no font is skipped.
      if (box.text == null || box.style == null) {
         return;
      }
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
      // Without a colour the text is opaque black.
      paint.setColor(box.begin == null ? 0xFF000000 : box.begin.argb);
      int style = box.style.style;
      // The bold and italic bits map to Typeface flags; with both set the flags add up to 3, which
      // is BOLD_ITALIC.
      paint.setTypeface(Typeface.create(box.style.family, ((style & Font.BOLD) != 0 ? Typeface.BOLD : 0) | ((style & Font.ITALIC) != 0 ? Typeface.ITALIC : 0)));
      paint.setTextSize(box.style.size);
      this.canvas.save();
      try {
         if (box.transform != null) {
            this.canvas.concat(box.transform.delegate.matrix);
         }
         // On Android the y of drawText is the baseline of the text.
         this.canvas.drawText(box.text, box.origin.x, box.origin.y, paint);
      } finally {
         this.canvas.restore();
      }
   }

   @Override
   public void visitMask(FontDataFile picture) {
      byte[] bytes = picture.readBytes();
      android.graphics.Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
      // Vector pictures do not decode as bitmaps and are left out.
      if (bitmap == null) {
         return;
      }
      // The decoded bitmap is stretched over the node's position and size, with filtering as it is
      // scaled.
      RectF target = new RectF(picture.source.x, picture.source.y, picture.source.x + picture.style.width, picture.source.y + picture.style.height);
      this.canvas.drawBitmap(bitmap, null, target, new Paint(Paint.FILTER_BITMAP_FLAG));
   }

   /** The outline of a path node: its figures, each of straight runs, Bezier pieces and arcs. */
   static Path outline(ShapePath shape) {
      Path path = new Path();
      for (int i = 0; i < shape.size(); i++) {
         DrawingNode child = shape.get(i);
         if (child instanceof PathBuilder) {
            addFigure(path, (PathBuilder) child);
         }
      }
      return path;
   }

   private static void addFigure(Path path, PathBuilder figure) {
      // started records whether the figure has a current point, so only the first point of the
      // figure moves the pen and every later piece joins on.
      boolean started = false;
      for (int i = 0; i < figure.size(); i++) {
         DrawingNode part = figure.get(i);
         if (part instanceof PointList) {
            ArrayList points = ((PointList) part).points;
            for (int j = 0; j < points.size(); j++) {
               FloatPoint p = (FloatPoint) points.get(j);
               if (!started) {
                  path.moveTo(p.x, p.y);
                  started = true;
               } else {
                  path.lineTo(p.x, p.y);
               }
            }
         } else if (part instanceof Stroke) {
            started = addCurve(path, ((Stroke) part).geometry, started);
         } else if (part instanceof ColorOp) {
            for (BezierCurve curve : ((ColorOp) part).toSegments()) {
               started = addCurve(path, curve, started);
            }
         }
      }
      // A figure that added no point is not closed, so no empty contour is made.
      if (started && figure.closed) {
         path.close();
      }
   }

   private static boolean addCurve(Path path, BezierCurve curve, boolean started) {
      if (!started) {
         path.moveTo(curve.start.x, curve.start.y);
      } else {
         // A curve that does not begin where the last piece ended is joined to it by a straight
         // line.
         path.lineTo(curve.start.x, curve.start.y);
      }
      path.cubicTo(curve.control1.x, curve.control1.y, curve.control2.x, curve.control2.y, curve.end.x, curve.end.y);
      return true;
   }

   /** The fill of a brush: solid colours, linear gradients, and a hatch's line colour. */
   private static Paint brushPaint(Buffer2 brush) {
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setStyle(Paint.Style.FILL);
      if (brush instanceof Paint2) {
         paint.setColor(((Paint2) brush).color.argb);
      } else if (brush instanceof CurveSegment) {
         CurveSegment gradient = (CurveSegment) brush;
         paint.setShader(new LinearGradient(gradient.start.x, gradient.start.y, gradient.end.x, gradient.end.y,
               gradient.startHandle.argb, gradient.endHandle.argb, Shader.TileMode.CLAMP));
      } else if (brush instanceof GradientPaint) {
         GradientPaint gradient = (GradientPaint) brush;
         // The gradient's bounds are in pixels at 96 dpi.
         float x = gradient.bounds.x * 72.0F / 96.0F;
         float y = gradient.bounds.y * 72.0F / 96.0F;
         float right = x + gradient.bounds.width * 72.0F / 96.0F;
         float bottom = y + gradient.bounds.height * 72.0F / 96.0F;
         // Type 0 runs across the width, type 1 down the height, anything else along the diagonal.
         Integer type = gradient.gradientType;
         float x2 = type != null && type == 1 ? x : right;
         float y2 = type != null && type == 0 ? y : bottom;
         LinearGradient shader = new LinearGradient(x, y, x2, y2, gradient.startColor.argb, gradient.endColor.argb,
               gradient.mirror ? Shader.TileMode.MIRROR : Shader.TileMode.CLAMP);
         if (gradient.transform != null) {
            // The gradient's transform moves only the shader and leaves the path unchanged.
            shader.setLocalMatrix(gradient.transform.delegate.matrix);
         }
         paint.setShader(shader);
      } else if (brush instanceof GradientStops) {
         // Only the start colour is used, as a solid fill.
         paint.setColor(((GradientStops) brush).startColor.argb);
      } else {
         return null;
      }
      return paint;
   }

   /** The platform pen of a path node's pen. */
   private static Paint penPaint(PaintLinkOp pen) {
      // A pen without a brush strokes black, and a brush that brushPaint does not handle falls
      // back to black as well.
      Paint paint = brushPaint(pen.brush == null ? new Paint2(Color2.black()) : pen.brush);
      if (paint == null) {
         paint = new Paint(Paint.ANTI_ALIAS_FLAG);
         paint.setColor(0xFF000000);
      }
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(pen.width);
      paint.setStrokeMiter(pen.miterLimit);
      // endCap 1 gives square caps, 2 round caps and any other value butt caps; lineJoin below
      // maps the same numbers to bevel, round and miter.
      switch (pen.endCap) {
         case 1:
            paint.setStrokeCap(Paint.Cap.SQUARE);
            break;
         case 2:
            paint.setStrokeCap(Paint.Cap.ROUND);
            break;
         default:
            paint.setStrokeCap(Paint.Cap.BUTT);
      }
      switch (pen.lineJoin) {
         case 1:
            paint.setStrokeJoin(Paint.Join.BEVEL);
            break;
         case 2:
            paint.setStrokeJoin(Paint.Join.ROUND);
            break;
         default:
            paint.setStrokeJoin(Paint.Join.MITER);
      }
      float[] dashes = dashes(pen);
      if (dashes != null) {
         // The offset is scaled like the dash lengths: width 2 and offset 1.5 give a phase of 3.
         paint.setPathEffect(new DashPathEffect(dashes, pen.dashOffset * Math.max(pen.width, 1.0F)));
      }
      return paint;
   }

   /** Dash and gap lengths of a pen, in multiples of its width; null for a solid line. */
   public static float[] dashes(PaintLinkOp pen) {
      float[] unit;
      switch (pen.dashStyle) {
         case 1:
            unit = app.chart.geom.StrokeStyle.DASH;
            break;
         case 2:
            unit = app.chart.geom.StrokeStyle.DOT;
            break;
         case 3:
            unit = app.chart.geom.StrokeStyle.DASH_DOT;
            break;
         case 4:
            unit = app.chart.geom.StrokeStyle.DASH_DOT_DOT;
            break;
         case 5:
            unit = pen.dashPattern;
            break;
         default:
            return null;
      }
      // DashPathEffect needs at least two intervals, so a pattern that is missing or has a single
      // entry draws solid.
      if (unit == null || unit.length < 2) {
         return null;
      }
      // Pens thinner than 1 are measured as width 1, so their dashes stay visible.
      float width = Math.max(pen.width, 1.0F);
      // An odd count drops the last entry, so 5 entries become 4, because the intervals must come
      // in dash and gap pairs.
      float[] lengths = new float[unit.length - unit.length % 2];
      for (int i = 0; i < lengths.length; i++) {
         // With unit {3, 1} and width 2 the result is {6, 2}; the 0.01 floor keeps any zero entry
         // above zero.
         lengths[i] = Math.max(unit[i] * width, 0.01F);
      }
      return lengths;
   }
}
