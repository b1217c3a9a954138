/*
 * Models one slice of a 3D elliptical pie and draws it into a ShapeNode scene: a sector of the
 * ellipse inscribed in bounds, extruded downward by depth. The constructors take parametric angles
 * (baseAngle, sweepAngle), and initGeometry turns them into screen polar angles, rim points, side
 * faces and fills that the drawing and split methods read afterwards. drawSegments paints the wall
 * strips in the 180–360 band (the upper half on this y-down surface) first, then the two side
 * faces, then the strips in the 0–180 band, so nearer surfaces cover farther ones. splitAt cuts a
 * sector into two pieces that share maxAngle and each keep one side face. computeBoundingBox
 * collects the axis extremes the sector reaches plus its center and rim points.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.SeriesLayout;
import app.chart.math.MixedHelpers;
import app.graphics.path.GeneralPath;
import app.office.util.OfficeMathUtil;
import app.paint.ColorBlend;
import app.paint.GradientPaint;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import app.util.ListUtil;
import app.core.Disposable;
import app.parse.IntParser;

public final class SectorShape implements Disposable {

   /**
    * Set only by splitAt; when true drawStrip passes a mask built from maxAngle instead of the
    * strip itself.
    */
   public boolean split;
   public ShapeNode scene;
   public String tag;
   public Rect2 bounds;
   /**
    * Polar direction of the start rim point as seen from the center, in degrees, wrapped to be
    * non-negative; derived from baseAngle in initGeometry.
    */
   public float startAngle;
   /**
    * Polar sweep: equal to sweepAngle when that is a multiple of 180, otherwise the difference of
    * the polar end and start angles, wrapped by adding 360.
    */
   public float extentAngle;
   /**
    * Vertical offset of the bottom face; it is added to y, so the bottom face lies lower on this
    * y-down surface.
    */
   public float depth;
   public FloatPoint center;
   /**
    * Each ...Lower point is its top-face counterpart shifted down by depth.
    */
   public FloatPoint centerLower;
   public FloatPoint startPoint;
   public FloatPoint startPointLower;
   public FloatPoint endPoint;
   public FloatPoint endPointLower;
   /**
    * Side faces from the center to the start and end rim points; QuadShape.INSTANCE when
    * updateShades is told not to build one.
    */
   public QuadShape leftShade;
   public QuadShape rightShade;
   public Color2 color;
   public int styleIndex;
   public int shapeType;
   public Paint2 baseFill;
   public Paint2 shadeFill;
   public Paint2 startFill;
   public Paint2 endFill;
   public Buffer2 fillPaint;
   public StrokeStyle fillStyle;
   public boolean released;
   /**
    * Parametric angles as passed to the constructor; pointOnEllipse uses these directly, while the
    * polar pair drives the front/back decisions.
    */
   public float baseAngle;
   public float sweepAngle;
   /**
    * Polar extent of the sector a split piece came from; assigned only by splitAt, otherwise it
    * keeps the default 0.
    */
   public float maxAngle;

   public SectorShape() {
      super();
      this.split = false;
      this.color = new Color2();
      this.baseFill = null;
      this.shadeFill = null;
      this.startFill = null;
      this.endFill = null;
      this.fillPaint = null;
      this.fillStyle = null;
      // Both sides start as the shared placeholder; initGeometry replaces them through
      // updateShades.
      this.leftShade = this.rightShade = QuadShape.INSTANCE;
      this.released = false;
      this.scene = null;
   }

   /**
    * Opacity follows startAngle: in [180, 270] it falls linearly from 0.5 to 0.3, and the other
    * quarter bands go through MixedHelpers.diffRatio with their own ranges. Example: startAngle
    * 225 gives 0.5 − 45/90 × 0.2 = 0.4.
    */
   public final void drawLeftShade(BaseDrawingContext ctx) {
      if (this.leftShade != null) {
         float alpha;
         if (this.startAngle >= 90.0F && this.startAngle <= 270.0F) {
            if (!(this.startAngle < 180.0F)) {
               alpha = 0.5F - (this.startAngle - 180.0F) / 90.0F * 0.19999999F;
            } else {
               float t = this.startAngle - 90.0F;
               alpha = MixedHelpers.diffRatio(t, 90.0F, 0.39999998F, 0.9F);
            }
         } else {
            float t;
            if (!(this.startAngle > 270.0F)) {
               alpha = MixedHelpers.diffRatio(this.startAngle, 90.0F, 0.19999999F, 0.5F);
            } else {
               t = this.startAngle - 270.0F;
               alpha = MixedHelpers.diffRatio(t, 90.0F, 0.39999998F, 0.9F);
            }
         }

         this.leftShade.draw(ctx, this.scene, alpha);
      }

   }

   /**
    * Derives every cached value from bounds, depth, baseAngle, sweepAngle, color and styleIndex;
    * each constructor reaches it once.
    */
   public final void initGeometry(float x, float y, float width, float height, float depth) {
      this.bounds = new Rect2(x, y, width, height);
      this.depth = depth;
      // Example with bounds 200×100: baseAngle 45 gives atan2(100 sin 45, 200 cos 45) ≈ 26.57.
      this.startAngle = this.toPolarAngle(this.baseAngle);
      this.extentAngle = this.sweepAngle;
      // A multiple of 180 is kept as is because the polar difference would lose it: for sweep 360
      // the polar end equals the polar start and the difference would be 0.
      if (this.sweepAngle % 180.0F != 0.0F) {
         this.extentAngle = this.toPolarAngle(this.baseAngle + this.sweepAngle) - this.startAngle;
      }

      // A sector crossing 0 degrees gives a negative difference; e.g. polar 350 to 20 gives −330 +
      // 360 = 30.
      if (this.extentAngle < 0.0F) {
         this.extentAngle += 360.0F;
      }

      Color2 baseColor = this.color;
      int style = this.styleIndex;
      this.baseFill = new Paint2(baseColor);
      this.shadeFill = new Paint2(Color2.shade(baseColor, 0.3F));
      ColorBlend cb;
      double a;
      Paint2 fill;
      // styleIndex picks the front-wall paint: styles 0 and 1 share one flat paint for the wall
      // and both ends, style 2 shades each end by its angle and fills the wall with a three-stop
      // gradient.
      switch(style) {
      case 0:
         // Halves each RGB channel; blue is read from the low byte of argb.
         Color2 dark = Color2.fromRgb((baseColor.redByte() & 255) / 2, (baseColor.greenByte() & 255) / 2, ((byte) (baseColor.argb & 255) & 255) / 2);
         fill = new Paint2(dark);
         this.fillPaint = fill;
         this.endFill = fill;
         this.startFill = fill;
         break;
      case 1:
         fill = new Paint2(Color2.shade(baseColor, -0.3F));
         this.fillPaint = fill;
         this.endFill = fill;
         this.startFill = fill;
         break;
      case 2:
         // The start end is shaded at startAngle − 200 and the far end at its end angle − 20,
         // wrapping negatives by 360; e.g. startAngle 30 gives −170, which becomes 190.
         a = this.startAngle - 180.0F - 20.0F;
         if (a < 0.0) {
            a += 360.0;
         }

         this.startFill = this.shadeAt(a, baseColor);
         a = this.startAngle + this.extentAngle - 20.0F;
         if (a < 0.0) {
            a += 360.0;
         }

         this.endFill = this.shadeAt(a, baseColor);
         cb = new ColorBlend();
         // Stops across bounds: the −0.15 shade at 0, the base color at 0.1, the −0.3 shade at 1.
         cb.colors = new Color2[]{Color2.shade(baseColor, -0.15F), baseColor, Color2.shade(baseColor, -0.3F)};
         cb.positions = new float[]{0.0F, 0.1F, 1.0F};
         GradientPaint tdgp = new GradientPaint(this.bounds, Color2.blue(), Color2.white());
         tdgp.setColorBlend(cb);
         this.fillPaint = tdgp;
      }

      // Rim points use the parametric angles with half width and half height as radii, so they
      // land on the ellipse inscribed in bounds.
      float halfW = width / 2.0F;
      float cx = x + halfW;
      float halfH = height / 2.0F;
      float cy = y + halfH;
      this.center = new FloatPoint(cx, cy);
      this.centerLower = new FloatPoint(cx, cy + depth);
      this.startPoint = this.pointOnEllipse(cx, cy, halfW, halfH, this.baseAngle);
      this.startPointLower = new FloatPoint(this.startPoint.x, this.startPoint.y + depth);
      this.endPoint = this.pointOnEllipse(cx, cy, halfW, halfH, this.baseAngle + this.sweepAngle);
      this.endPointLower = new FloatPoint(this.endPoint.x, this.endPoint.y + depth);
      // Both side faces are built here; splitAt overrides this on its pieces.
      this.updateShades(true, true);
   }

   /**
    * Returns a point on an ellipse around the center along the sector's bisector and writes its
    * parametric angle, wrapped into [0, 360), to outAngle[0]. The radii are the full width and
    * height times factor, so factor 0.5 lands on the rim.
    */
   public final FloatPoint pointAtAngle(float factor, float[] outAngle) {
      FloatPoint pt;
      // For 180 or more the chord midpoint would sit at the center or on the far side, so the
      // parametric start plus half the extent is used; narrower sectors take the direction of the
      // chord midpoint from the center.
      if (this.extentAngle >= 180.0F) {
         float a = this.toParametricAngle(this.startAngle);
         outAngle[0] = this.extentAngle / 2.0F + a;
         pt = this.pointOnEllipse(this.center.x, this.center.y, this.bounds.width * factor, this.bounds.height * factor, outAngle[0]);
      } else {
         float mx = (this.startPoint.x + this.endPoint.x) / 2.0F;
         float my = (this.startPoint.y + this.endPoint.y) / 2.0F;
         outAngle[0] = this.toParametricAngle((float)(Math.atan2((double)(my - this.center.y), (double)(mx - this.center.x)) * 180.0 / Math.PI));
         pt = this.pointOnEllipse(this.center.x, this.center.y, this.bounds.width * factor, this.bounds.height * factor, outAngle[0]);
      }

      outAngle[0] %= 360.0F;
      if (outAngle[0] < 0.0F) {
         outAngle[0] += 360.0F;
      }

      return pt;
   }

   /**
    * Example: startAngle 150, extent 100 gives a back strip 180–250 starting at the left edge
    * point and a front strip 150–180 ending there.
    */
   public final void drawSegments(BaseDrawingContext ctx) {
      ArrayList<AngleSegment> ranges = new ArrayList<>();
      // Skipped when the sector lies wholly in 0–180; startAngle is never negative after
      // toPolarAngle, so this means it reaches past 180.
      if (this.extentAngle != 0.0F && (!(this.startAngle >= 0.0F) || !(this.startAngle + this.extentAngle <= 180.0F))) {
         float sema = this.startAngle;
         float semb = this.extentAngle + sema;
         FloatPoint spSegPoint;
         FloatPoint epSegPoint;
         if (semb > 180.0F) {
            spSegPoint = new FloatPoint(this.startPoint.x, this.startPoint.y);
            epSegPoint = new FloatPoint(this.endPoint.x, this.endPoint.y);
            // Clips the back strip to start at 180, the leftmost rim point at center height.
            if (sema < 180.0F) {
               sema = 180.0F;
               spSegPoint.x = this.bounds.x;
               spSegPoint.y = this.center.y;
            }

            // Clips at 360, the rightmost rim point; a sector that wraps past 540 re-enters the
            // back band and gets a second strip from 180 to endAngle.
            if (semb > 360.0F) {
               semb = 360.0F;
               epSegPoint.x = this.bounds.x + this.bounds.width;
               epSegPoint.y = this.center.y;
            }

            AngleSegment seg = new AngleSegment(sema, semb, spSegPoint, epSegPoint);
            ListUtil.add(seg, ranges);
            if (this.startAngle < 360.0F && this.startAngle + this.extentAngle > 540.0F) {
               spSegPoint = new FloatPoint(this.bounds.x, this.center.y);
               epSegPoint = new FloatPoint(this.endPoint.x, this.endPoint.y);
               sema = 180.0F;
               semb = this.endAngle();
               seg = new AngleSegment(sema, semb, spSegPoint, epSegPoint);
               ListUtil.add(seg, ranges);
            }
         }
      }

      AngleSegment[] array = (AngleSegment[])ListUtil.toArray(ranges, AngleSegment.class);
      for (AngleSegment seg : array) {
         this.drawStrip(ctx, this.fillStyle, this.baseFill, seg.startAngle, seg.endAngle, seg.startPoint, seg.endPoint);
      }

      // The side face drawn second overlaps the first; for a start in (90, 270) the right face
      // goes first.
      if (this.startAngle > 90.0F && this.startAngle < 270.0F) {
         this.drawRightShade(ctx);
         this.drawLeftShade(ctx);
      } else {
         this.drawLeftShade(ctx);
         this.drawRightShade(ctx);
      }

      ranges = new ArrayList<>();
      // Front strips are skipped when the sector lies wholly in 180–360.
      if (this.extentAngle != 0.0F && (!(this.startAngle >= 180.0F) || !(this.extentAngle + this.startAngle <= 360.0F))) {
         FloatPoint spSegPoint;
         FloatPoint epSegPoint;
         // A start in the front band yields a strip up to the end or to 180, whichever comes
         // first.
         if (this.startAngle < 180.0F) {
            spSegPoint = new FloatPoint(this.startPoint.x, this.startPoint.y);
            float end = this.endAngle();
            epSegPoint = new FloatPoint(this.endPoint.x, this.endPoint.y);
            if (this.startAngle + this.extentAngle > 180.0F) {
               epSegPoint.x = this.bounds.x;
               epSegPoint.y = this.center.y;
               end = 180.0F;
            }

            ListUtil.add(new AngleSegment(this.startAngle, end, spSegPoint, epSegPoint), ranges);
         }

         // Wrapping past 360 adds a front strip from the rightmost rim point at 0 up to endAngle,
         // capped at 180 at the leftmost point.
         if (this.startAngle + this.extentAngle > 360.0F) {
            spSegPoint = new FloatPoint(this.bounds.x + this.bounds.width, this.center.y);
            float a = this.endAngle();
            epSegPoint = new FloatPoint(this.endPoint.x, this.endPoint.y);
            float end = 180.0F;
            if (a > 180.0F) {
               epSegPoint.x = this.bounds.x;
               epSegPoint.y = this.center.y;
            } else {
               end = a;
            }

            ListUtil.add(new AngleSegment(0.0F, end, spSegPoint, epSegPoint), ranges);
         }
      }

      array = (AngleSegment[])ListUtil.toArray(ranges, AngleSegment.class);
      for (AngleSegment seg : array) {
         this.drawStrip(ctx, this.fillStyle, this.fillPaint, seg.startAngle, seg.endAngle, seg.startPoint, seg.endPoint);
      }

   }

   /**
    * Fills one wall strip between polar angles from and to as a closed path of top arc, side edge,
    * bottom arc back and side edge, then adds its outline to the scene label. Does nothing without
    * a scene or when IntParser.isNodeEmpty reports it empty.
    */
   public final void drawStrip(BaseDrawingContext ctx, StrokeStyle style, Buffer2 rgp, float from, float to, FloatPoint spoint, FloatPoint epoint) {
      ShapeNode shape = this.scene;
      if (shape != null) {
         if (!IntParser.isNodeEmpty(shape)) {
            float alpha = 0.5F;
            float size = to - from;
            float angle = size / 2.0F + from;
            // Opacity 0.5 is replaced by MixedHelpers.ratioScale only for a strip whose mid angle
            // is in the front band, on a sector with maxAngle below 360 (unsplit ones have 0),
            // when the scene's tabWidth is under 50.
            if (angle >= 0.0F && angle <= 180.0F && this.maxAngle < 360.0F && shape != null && shape.context.tabWidth < 50) {
               alpha = MixedHelpers.ratioScale(angle, 180.0F, 0.5F, 0.5F);
            }

            float backSweep = from - to;
            Path2 segPath = new Path2();
            segPath.startArc(this.bounds, from, size);
            // The control point sits 1e-4 to the side of the end point, so the curve is a
            // near-straight edge down to the bottom face.
            segPath.quadTo(epoint.x + 1.0E-4F, epoint.y, epoint.x, this.depth + epoint.y);
            // backSweep is from − to, so the bottom arc runs back over the same span to close the
            // strip.
            segPath.arcTo(this.bounds.x, this.bounds.y + this.depth, this.bounds.width, this.bounds.height, to, backSweep);
            segPath.quadTo(spoint.x + 1.0E-4F, this.depth + spoint.y, spoint.x, spoint.y);
            segPath.close();
            // posArr holds each stripe's opacity at the same index as its path in stripes; each
            // list holds one entry here.
            ArrayList posArr = new ArrayList();
            ListUtil.add(alpha, posArr);
            ArrayList stripes = new ArrayList();
            ListUtil.add(segPath, stripes);
            for(int i = 0; i < stripes.size(); ++i) {
               Path2 stripe = (Path2)stripes.get(i);
               float opa = (Float)posArr.get(i);
               // Split pieces are masked with arcs spanning maxAngle, the extent before splitting;
               // unsplit strips use the strip as its own mask.
               if (this.split) {
                  Path2 mask = new Path2();
                  mask.startArc(this.bounds, from, this.maxAngle);
                  mask.arcTo(this.bounds.x, this.bounds.y + this.depth, this.bounds.width, this.bounds.height, to, -this.maxAngle);
                  shape.initStyle();
                  shape.styleData.drawPath(stripe, opa, mask);
               } else {
                  shape.initStyle();
                  shape.styleData.drawPath(stripe, opa, stripe);
               }
            }

            // Outline: the whole strip for a partial sector, separate arcs and straight edges for a full one
            ArrayList<Path2> strokes = new ArrayList<>();
            if (this.maxAngle != 360.0F) {
               Path2 outline = new Path2();
               outline.startArc(this.bounds, from, size);
               // Unlike the fill path this outline has no 1e-4 offset and is not closed.
               outline.quadTo(epoint.x, epoint.y, epoint.x, this.depth + epoint.y);
               outline.arcTo(this.bounds.x, this.bounds.y + this.depth, this.bounds.width, this.bounds.height, to, backSweep);
               outline.quadTo(spoint.x, this.depth + spoint.y, spoint.x, spoint.y);
               ListUtil.add(outline, strokes);
            } else {
               Path2 topArc = new Path2();
               topArc.startArc(this.bounds, from, size);
               ListUtil.add(topArc, strokes);
               Path2 bottomArc = new Path2();
               bottomArc.arcTo(this.bounds.x, this.bounds.y + this.depth, this.bounds.width, this.bounds.height, to, backSweep);
               ListUtil.add(bottomArc, strokes);
               // Rounding to 8 digits before the multiple-of-180 test lets angles a rounding step
               // away from a multiple of 180 still count.
               if (OfficeMathUtil.roundToDigits(from, 8) % 180 == 0) {
                  Path2 edge = new Path2();
                  // Edge at the start angle, added only at 0 or 180, the left and right silhouette
                  // of the ellipse.
                  edge.quadTo(spoint.x, this.depth + spoint.y, spoint.x, spoint.y);
                  ListUtil.add(edge, strokes);
               }

               if (OfficeMathUtil.roundToDigits(to, 8) % 180 == 0) {
                  Path2 edge = new Path2();
                  edge.quadTo(epoint.x, epoint.y, epoint.x, this.depth + epoint.y);
                  ListUtil.add(edge, strokes);
               }
            }

            for (Path2 stroke : strokes) {
               shape.initLabel();
               shape.label.addPath(stroke);
            }

         }
      }
   }

   /**
    * Runs once: released is set on the first call whatever disposing is, so later calls, including
    * finalize after dispose, return at once. Only disposing true releases fillStyle, fillPaint and
    * both side faces; the getClass calls just throw NullPointerException on a null fill.
    */
   public final void releaseResources(boolean disposing) {
      if (!this.released) {
         if (disposing) {
            this.fillStyle.dispose();
            this.baseFill.getClass();
            this.startFill.getClass();
            this.endFill.getClass();
            this.fillPaint.release();
            this.shadeFill.getClass();
            this.leftShade.releaseResources(true);
            this.rightShade.releaseResources(true);
         }

         this.released = true;
      }

   }

   /**
    * Cuts at a polar angle; if it equals the start or end, one rebuilt copy comes back.
    * Constructors expect parametric angles, so the cut and start are converted back. Example:
    * parametric start 300 and cut 30 give a first sweep of (30 − 300 + 360) % 360 = 90.
    */
   public final SectorShape[] splitAt(float angle) {
      if (this.startAngle != angle && this.endAngle() != angle) {
         angle = this.toParametricAngle(angle);
         float start = this.toParametricAngle(this.startAngle);
         SectorShape first = new SectorShape(this.bounds, this.depth, start, (angle - start + 360.0F) % 360.0F, this.color, this.styleIndex, this.shapeType, this.fillStyle.state.opacity, this.scene);
         first.maxAngle = this.extentAngle;
         first.split = true;
         // Each piece keeps only its outer side face (left for the first, right for the second),
         // so no face is drawn at the cut; a full 360 sector keeps neither.
         if (first.maxAngle == 360.0F) {
            first.updateShades(false, false);
         } else {
            first.updateShades(true, false);
         }

         float sweep = this.toParametricAngle(this.endAngle()) - angle;
         SectorShape second = new SectorShape(this.bounds, this.depth, angle, sweep, this.color, this.styleIndex, this.shapeType, this.fillStyle.state.opacity, this.scene);
         second.maxAngle = this.extentAngle;
         second.split = true;
         if (second.maxAngle == 360.0F) {
            second.updateShades(false, false);
         } else {
            second.updateShades(false, true);
         }

         return new SectorShape[]{first, second};
      }

      return new SectorShape[]{new SectorShape(this.bounds, this.depth, this.baseAngle, this.sweepAngle, this.color, this.styleIndex, this.shapeType, this.fillStyle.state.opacity, this.scene)};
   }

   /**
    * Maps a parametric angle t to the real direction of the point (w cos t, h sin t) from the
    * center; full width and height work because only their ratio matters. Example: 200×100 and t
    * 45 give atan2(70.7, 141.4) ≈ 26.57.
    */
   public final float toPolarAngle(float in) {
      double hypot = Math.cos((double)in * Math.PI / 180.0) * (double)this.bounds.width;
      double angle = Math.sin((double)in * Math.PI / 180.0) * (double)this.bounds.height;
      float out = (float)(Math.atan2(angle, hypot) * 180.0 / Math.PI);
      return out < 0.0F ? out + 360.0F : out;
   }

   /**
    * Inverse of toPolarAngle: swapping width and height gives tan t = (w/h) tan θ, so 26.57 maps
    * back to 45 for a 200×100 box.
    */
   public final float toParametricAngle(float in) {
      double hypot = Math.cos((double)in * Math.PI / 180.0) * (double)this.bounds.height;
      double angle = Math.sin((double)in * Math.PI / 180.0) * (double)this.bounds.width;
      float out = (float)(Math.atan2(angle, hypot) * 180.0 / Math.PI);
      return out < 0.0F ? out + 360.0F : out;
   }

   /**
    * Starts from a zero-size rect at the start point and hands it, through one-element arrays so
    * the SeriesLayout helpers can replace it, each axis extreme the sector sweeps: right edge at
    * 0, bottom at 90, left edge at 180, top at 270, each also tested one turn later for wrapping
    * sectors. The six center and rim points go in last.
    */
   public final Rect2 computeBoundingBox() {
      Rect2 rect = new Rect2(this.startPoint.x, this.startPoint.y, 0.0F, 0.0F);
      if (this.startAngle == 0.0F || this.startAngle + this.extentAngle >= 360.0F) {
         Rect2[] holder = {rect};
         SeriesLayout.clampLeft(holder, this.bounds.x + this.bounds.width);
         rect = holder[0];
      }

      // At 90 the lowest rim point is on the bottom face, so depth is added; the 270 case uses the
      // top face's bounds.y.
      if (this.startAngle <= 90.0F && this.extentAngle + this.startAngle >= 90.0F || this.startAngle + this.extentAngle >= 450.0F) {
         Rect2[] holder = {rect};
         SeriesLayout.clampRange(holder, this.bounds.y + this.bounds.height + this.depth);
         rect = holder[0];
      }

      if (this.startAngle <= 180.0F && this.extentAngle + this.startAngle >= 180.0F || this.startAngle + this.extentAngle >= 540.0F) {
         Rect2[] holder = {rect};
         SeriesLayout.clampLeft(holder, this.bounds.x);
         rect = holder[0];
      }

      if (this.startAngle <= 270.0F && this.extentAngle + this.startAngle >= 270.0F || this.startAngle + this.extentAngle >= 630.0F) {
         Rect2[] holder = {rect};
         SeriesLayout.clampRange(holder, this.bounds.y);
         rect = holder[0];
      }

      Rect2[] holder = {rect};
      SeriesLayout.clampToBounds(holder, this.center);
      SeriesLayout.clampToBounds(holder, this.centerLower);
      SeriesLayout.clampToBounds(holder, this.startPoint);
      SeriesLayout.clampToBounds(holder, this.startPointLower);
      SeriesLayout.clampToBounds(holder, this.endPoint);
      SeriesLayout.clampToBounds(holder, this.endPointLower);
      return holder[0];
   }

   /**
    * The raw shapeType is stored, but the outline color for fillStyle comes from a local copy;
    * this.color keeps the original for the fills built in initGeometry.
    */
   public SectorShape(float x, float y, float width, float height, float depth, float startAngle, float extentAngle, Color2 color, int styleIndex, int shapeType, float opacity) {
      this();
      this.baseAngle = startAngle;
      this.sweepAngle = extentAngle;
      this.color = color;
      this.styleIndex = styleIndex;
      this.shapeType = shapeType;
      // Types 7 and 8 become 3/4 for colors brighter than 0.4 and 5/6 otherwise, so bright colors
      // get shade amounts −0.3/−0.5 and dim ones 0.3/0.5.
      if (shapeType == 7 || shapeType == 8) {
         if (color.brightness() > 0.4F) {
            shapeType = shapeType == 7 ? 3 : 4;
         } else {
            shapeType = shapeType == 7 ? 5 : 6;
         }
      }

      float light;
      switch(shapeType) {
      case 0:
         color = Color2.transparent();
         break;
      case 1:
         color = SystemColors.windowTextColor;
         break;
      case 2:
         break;
      case 3:
         light = -0.3F;
         color = Color2.shade(color, light);
         break;
      case 4:
         light = -0.5F;
         color = Color2.shade(color, light);
         break;
      case 5:
         light = 0.3F;
         color = Color2.shade(color, light);
         break;
      case 6:
         light = 0.5F;
         color = Color2.shade(color, light);
         break;
      case 7:
      case 8:
      default:
         light = 0.0F;
         color = Color2.shade(color, light);
         break;
      case 9:
         // Type 9 contrasts with the color: black above brightness 0.4, white otherwise.
         color = color.brightness() > 0.4F ? Color2.black() : Color2.white();
      }

      this.fillStyle = new StrokeStyle(color);
      this.fillStyle.state.fillMode = 2;
      this.initGeometry(x, y, width, height, depth);
      this.fillStyle.state.opacity = opacity;
   }

   /**
    * With a scene, fillStyle is replaced by a fill the scene's label creates from the bounds
    * rectangle.
    */
   public SectorShape(float x, float y, float width, float height, float depth, float startAngle, float extentAngle, Color2 color, int styleIndex, int shapeType, float opacity, ShapeNode scene) {
      this(x, y, width, height, depth, startAngle, extentAngle, color, styleIndex, shapeType, opacity);
      this.scene = scene;
      if (scene != null) {
         // Traces the bounds rectangle top-left, top-right, bottom-right, bottom-left.
         Path2 rect = new Path2();
         Path2 path = rect;
         path.moveTo(x, y);
         path = rect;
         path.lineTo(width + x, y);
         path = rect;
         path.lineTo(width + x, y + height);
         path = rect;
         path.lineTo(x, y + height);
         path = rect;
         path.closePath();
         scene.initLabel();
         // A line width in (1, 2] is lowered to 0.5 only while the fill is created, then restored
         // to k.
         double k = scene.label.getScaleInfo().factor;
         if (k > 1.0 && k <= 2.0) {
            scene.initLabel();
            scene.label.getScaleInfo().factor = 0.5;
         }

         scene.initLabel();
         this.fillStyle = scene.label.createFill(rect);
         scene.initLabel();
         scene.label.getScaleInfo().factor = k;
      }

   }

   public SectorShape(Rect2 bounds, float depth, float startAngle, float extentAngle, Color2 color, int styleIndex, int shapeType, float opacity, ShapeNode scene) {
      this(bounds.x, bounds.y, bounds.width, bounds.height, depth, startAngle, extentAngle, color, styleIndex, shapeType, opacity, scene);
   }

   /**
    * Shade amount is (1 − 0.8 cos angle) × 0.3, negated: −0.06 at 0 degrees, −0.54 at 180.
    * Example: 190 degrees gives cos ≈ −0.985, so about −0.536.
    */
   public final Paint2 shadeAt(double angle, Color2 baseColor) {
      float lightness = (float)((1.0 - Math.cos(angle * Math.PI / 180.0) * 0.8) * 0.30000001192092896);
      Color2 shaded = Color2.shade(baseColor, -lightness);
      return new Paint2(shaded);
   }

   @Override
   public final void dispose() {
      this.releaseResources(true);
   }

   @Override
   public final void finalize() {
      // Passes false, so only the released flag is set and no member is released.
      this.releaseResources(false);
   }

   /**
    * Each face is the quad center, rim point, its lower copy, lower center; the flag is false only
    * for an exact 180 extent, where both rim points and the center lie on one line.
    */
   public final void updateShades(boolean drawLeftShade, boolean drawRightShade) {
      this.leftShade = drawLeftShade ? new QuadShape(this.center, this.startPoint, this.startPointLower, this.centerLower, this.extentAngle != 180.0F) : QuadShape.INSTANCE;
      this.rightShade = drawRightShade ? new QuadShape(this.center, this.endPoint, this.endPointLower, this.centerLower, this.extentAngle != 180.0F) : QuadShape.INSTANCE;
   }

   /**
    * Same banding as drawLeftShade on endAngle: 0.5 down to 0.3 over [0, 90) and [180, 270], 0.9
    * down to 0.5 over [90, 180) and (270, 360). Example: endAngle 135 gives 0.9 − 45/90 × 0.4 =
    * 0.7.
    */
   public final void drawRightShade(BaseDrawingContext ctx) {
      if (this.rightShade != null) {
         float alpha;
         float t;
         if (this.endAngle() >= 90.0F && this.endAngle() <= 270.0F) {
            if (!(this.endAngle() < 180.0F)) {
               alpha = 0.5F - (this.endAngle() - 180.0F) / 90.0F * 0.19999999F;
            } else {
               t = this.endAngle() - 90.0F;
               alpha = 0.9F - t / 90.0F * 0.39999998F;
            }
         } else {
            if (!(this.endAngle() > 270.0F)) {
               alpha = 0.5F - this.endAngle() / 90.0F * 0.19999999F;
            } else {
               t = this.endAngle() - 270.0F;
               alpha = 0.9F - t / 90.0F * 0.39999998F;
            }
         }

         this.rightShade.draw(ctx, this.scene, alpha);
      }

   }

   /**
    * Point at a parametric angle on the axis-aligned ellipse centered at (cx, cy) with radii drx
    * and dry; with y growing downward, 0–180 falls in the lower half.
    */
   public final FloatPoint pointOnEllipse(float cx, float cy, float drx, float dry, float angle) {
      double c = Math.cos((double)angle * Math.PI / 180.0);
      double s = Math.sin((double)angle * Math.PI / 180.0);
      return new FloatPoint(cx + (float)(c * drx), cy + (float)(s * dry));
   }

   /**
    * Wrapped into one turn: start 300, extent 120 gives 60, and a full 360 sector from 0 gives 0.
    */
   public final float endAngle() {
      return (this.startAngle + this.extentAngle) % 360.0F;
   }
}
