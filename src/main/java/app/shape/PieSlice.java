/*
 * Models one slice of a three-dimensional pie: an ellipse inside bounds, extruded by depth into a
 * lower copy. The main constructor turns the given circle angles into ellipse angles, picks the
 * outline colour and side paints from the two style codes, and precomputes the top and bottom
 * points at the centre and both ends, plus the two radial edge outlines. draw paints the outer
 * wall where it lies between 180 and 360 degrees, then both radial edges, then the wall between 0
 * and 180, so later parts cover earlier ones. splitAt and midPoint reuse the same angle
 * conversions.
 */
package app.shape;

import androidx.appcompat.widget.q_2;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.format.ColorNames;
import app.util.ListUtil;
import app.core.Disposable;
import app.paint.ColorBlend;
import app.paint.GradientPaint;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import app.chart2.ObfuscatedBinaryCodec;
import java.util.ArrayList;

public final class PieSlice implements Disposable {
  public String label;

  public Color2 color;

  /**
   * Side shading code read by the constructor: 0 halves the fill colour, 1 uses one shaded paint,
   * 2 shades each end and uses a gradient wall. Any other value leaves the three side paints null.
   */
  public int sideStyle;

  /**
   * Keeps the outline code as given; codes 7, 8 and 9 are resolved from the fill brightness only
   * into the stroke colour.
   */
  public int outlineStyle;

  public Paint2 facePaint;

  public Paint2 lightPaint;

  public Paint2 startSidePaint;

  public Paint2 endSidePaint;

  /**
   * Fill for the wall between 0 and 180 degrees. It is a Buffer2 so that side style 2 can store a
   * GradientPaint here.
   */
  public Buffer2 sidePaint;

  public StrokeStyle stroke;

  public PathOutline startEdge;

  public PathOutline endEdge;

  public Rect2 bounds;

  /**
   * Offset added to y for every bottom point, so each bottom twin sits exactly this far from its
   * top point.
   */
  public float depth;

  /**
   * Start and sweep as ellipse angles in degrees, the form passed to the arc calls in drawSegment.
   * A negative sweep has 360 added.
   */
  public float startAngle;

  public float sweepAngle;

  /**
   * Angles as passed in, used as parametric circle angles; splitAt rebuilds pieces from these.
   */
  public float rawStart;

  public float rawSweep;

  /**
   * Top centre; it and the start and end points, with their bottom twins, are set by the main
   * constructor and shared by the edges and the wall paths.
   */
  public FloatPoint center;

  public FloatPoint centerBottom;

  public FloatPoint startPoint;

  public FloatPoint startPointBottom;

  public FloatPoint endPoint;

  public FloatPoint endPointBottom;

  /**
   * Set by release so that later dispose or finalize calls do nothing.
   */
  public boolean disposed;

  /**
   * Supplies the fill and line settings; while it is null, drawSegment neither fills nor strokes.
   */
  public SheetObject owner;

  /**
   * Sets defaults only. Bounds, angles and points are filled in by the main constructor, which
   * starts by calling this one.
   */
  public PieSlice() {
    color = new Color2();
    sideStyle = 0;
    outlineStyle = 0;
    facePaint = null;
    lightPaint = null;
    startSidePaint = null;
    endSidePaint = null;
    sidePaint = null;
    stroke = null;
    endEdge = (startEdge = PathOutline.EMPTY);
    disposed = false;
    owner = null;
  }

  // Maps an angle on the bounding ellipse back to a circle angle.
  public final float fromEllipseAngle(float paramFloat) {
    // Swapping width and height relative to toEllipseAngle inverts it. With width 200 and height
    // 100, 26.57 gives cos·100 = 89.4 and sin·200 = 89.4, which is 45 degrees; results lie in [0,
    // 360).
    double d1 = Math.cos(paramFloat * Math.PI / 180.0D) * this.bounds.height;
    double d2 = Math.sin(paramFloat * Math.PI / 180.0D) * this.bounds.width;
    paramFloat = (float)(Math.atan2(d2, d1) * 180.0D / Math.PI);
    if (paramFloat < 0.0F)
      paramFloat += 360.0F; 
    return paramFloat;
  }

  // Point on the ellipse scaled by the given factor, halfway along the slice; its angle goes to paramArrayOfFloat[0].
  public final FloatPoint midPoint(float paramFloat, float[] paramArrayOfFloat) {
    // The caller passes a one-element array to receive the angle. The radii are the full bounds
    // width and height times the factor, so 0.5 lands on the ellipse edge and larger factors land
    // outside it.
    FloatPoint floatPoint;
    // For sweeps of 180 and more the chord midpoint is unusable, since at exactly 180 it is the
    // centre itself. Instead, half the sweep is added to the start converted to a circle angle.
    if (this.sweepAngle >= 180.0F) {
      float f1 = fromEllipseAngle(this.startAngle);
      float f2 = paramArrayOfFloat[0] = this.sweepAngle / 2.0F + f1;
      floatPoint = pointOnEllipse(this.center.x, this.center.y, this.bounds.width * paramFloat, this.bounds.height * paramFloat, f2);
    } else {
      // Smaller slices aim along the line from the centre to the chord midpoint, converted to a
      // circle angle.
      float f1 = (this.startPoint.x + this.endPoint.x) / 2.0F;
      float f2 = (this.startPoint.y + this.endPoint.y) / 2.0F;
      float f3 = paramArrayOfFloat[0] = fromEllipseAngle((float)(Math.atan2(f2 - this.center.y, f1 - this.center.x) * 180.0D / Math.PI));
      floatPoint = pointOnEllipse(this.center.x, this.center.y, this.bounds.width * paramFloat, this.bounds.height * paramFloat, f3);
    } 
    // Brings the reported angle into [0, 360): 400 becomes 40 and -30 becomes 330.
    float f = paramArrayOfFloat[0] % 360.0F;
    paramArrayOfFloat[0] = f;
    if (f < 0.0F)
      paramArrayOfFloat[0] = f + 360.0F; 
    return floatPoint;
  }

  public final PieSlice[] splitAt(float paramFloat) {
    // The cut is an ellipse angle. A cut exactly at either end returns one fresh slice, rebuilt
    // from the raw angles with both edges and the same owner.
    if (this.startAngle == paramFloat || endAngle() == paramFloat) {
      PieSlice[] arrayOfPieSlice = new PieSlice[1];
      PieSlice pieSlice = new PieSlice(this.bounds, this.depth, this.rawStart, this.rawSweep, this.color, this.sideStyle, this.outlineStyle);
      pieSlice.owner = this.owner;
      arrayOfPieSlice[0] = pieSlice;
      return arrayOfPieSlice;
    } 
    // The pieces are built from circle angles, so the cut and the start are converted back first.
    // With circular bounds the conversions change nothing: a slice at 30 sweeping 90, cut at 90,
    // gives 30 sweeping 60 and 90 sweeping 30.
    paramFloat = fromEllipseAngle(paramFloat);
    float f = fromEllipseAngle(this.startAngle);
    PieSlice pieSlice1 = new PieSlice(this.bounds, this.depth, f, (paramFloat - f + 360.0F) % 360.0F, this.color, this.sideStyle, this.outlineStyle);
    pieSlice1.owner = this.owner;
    // Only the outer edges are kept, the first piece's start edge and the second piece's end edge,
    // so no radial wall is drawn along the cut.
    pieSlice1.buildEdges(true, false);
    float f2 = fromEllipseAngle(endAngle()) - paramFloat;
    PieSlice pieSlice2 = new PieSlice(this.bounds, this.depth, paramFloat, f2, this.color, this.sideStyle, this.outlineStyle);
    pieSlice2.owner = this.owner;
    pieSlice2.buildEdges(false, true);
    return new PieSlice[] { pieSlice1, pieSlice2 };
  }

  // Maps a circle angle to the matching angle on the bounding ellipse.
  public final float toEllipseAngle(float paramFloat) {
    // With width 200 and height 100, 45 gives cos·200 = 141.4 and sin·100 = 70.7, so atan2 returns
    // 26.57 degrees; results lie in [0, 360).
    double d1 = Math.cos(paramFloat * Math.PI / 180.0D) * this.bounds.width;
    double d2 = Math.sin(paramFloat * Math.PI / 180.0D) * this.bounds.height;
    paramFloat = (float)(Math.atan2(d2, d1) * 180.0D / Math.PI);
    if (paramFloat < 0.0F)
      paramFloat += 360.0F; 
    return paramFloat;
  }

  /**
   * Same as the main constructor with side style 0, then sets the stroke width, which requires the
   * stroke that constructor creates.
   */
  public PieSlice(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6, float paramFloat7, Color2 paramColor2, int paramInt, float paramFloat8) {
    this(paramFloat1, paramFloat2, paramFloat3, paramFloat4, paramFloat5, paramFloat6, paramFloat7, paramColor2, 0, paramInt);
    this.stroke.state.width = paramFloat8;
  }

  /**
   * Arguments are the bounds x, y, width and height, the depth, the raw start and sweep in circle
   * degrees, the fill colour, the side style and the outline style.
   */
  public PieSlice(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5, float paramFloat6, float paramFloat7, Color2 paramColor2, int paramInt1, int paramInt2) {
    this();
    Color2 color2;
    this.rawStart = paramFloat6;
    this.rawSweep = paramFloat7;
    this.color = paramColor2;
    this.sideStyle = paramInt1;
    this.outlineStyle = paramInt2;
    // Styles 7 and 8 pick a darker or lighter outline depending on the fill brightness.
    if (paramInt2 == 7 || paramInt2 == 8) {
      // Above 0.4 brightness, 7 maps to 3 and 8 maps to 4; otherwise 7 becomes 5 and 8 becomes 6.
      // Only the local code changes, and outlineStyle keeps the value given.
      if (paramColor2.brightness() > 0.4F) {
        if (paramInt2 == 7) {
          paramInt2 = 3;
        } else {
          paramInt2 = 4;
        } 
      } else if (paramInt2 == 7) {
        paramInt2 = 5;
      } else {
        paramInt2 = 6;
      } 
    } 
    // Style 9 picks one of two fixed outline colours using the same 0.4 threshold. Styles 0 and 1
    // use fixed colours, 2 uses the fill itself, 3 to 6 shade the fill by -0.3, -0.5, +0.3 and
    // +0.5, and any other code shades by 0.
    if (paramInt2 != 9) {
      switch (paramInt2) {
        default:
          color2 = ObfuscatedBinaryCodec.shade(paramColor2, 0.0F);
          break;
        case 6:
          color2 = ObfuscatedBinaryCodec.shade(paramColor2, 0.5F);
          break;
        case 5:
          color2 = ObfuscatedBinaryCodec.shade(paramColor2, 0.3F);
          break;
        case 4:
          color2 = ObfuscatedBinaryCodec.shade(paramColor2, -0.5F);
          break;
        case 3:
          color2 = ObfuscatedBinaryCodec.shade(paramColor2, -0.3F);
          break;
        case 1:
          color2 = SystemColors.outline;
          break;
        case 0:
          color2 = Color2.defaultOutline();
          break;
        case 2:
          color2 = paramColor2;
          break;
      } 
    } else if (paramColor2.brightness() > 0.4F) {
      color2 = Color2.outlineOnLight();
    } else {
      color2 = Color2.outlineOnDark();
    } 
    this.stroke = new StrokeStyle(color2);
    this.stroke.settings.mode = 2;
    this.bounds = new Rect2(paramFloat1, paramFloat2, paramFloat3, paramFloat4);
    this.depth = paramFloat5;
    // The sweep is recomputed from the converted end unless it is a multiple of 180, in which case
    // the raw value is kept. A full 360 would otherwise convert back to the start and give a sweep
    // of 0.
    this.startAngle = toEllipseAngle(this.rawStart);
    float f2 = this.rawSweep;
    this.sweepAngle = f2;
    if (f2 % 180.0F != 0.0F) {
      f2 = toEllipseAngle(this.rawStart + this.rawSweep);
      this.sweepAngle = f2 - this.startAngle;
    } 
    f2 = this.sweepAngle;
    // An end that wraps past 0 gives a negative difference: converted start 330 and end 20 give
    // -310, which becomes 50.
    if (f2 < 0.0F)
      this.sweepAngle = f2 + 360.0F; 
    paramColor2 = this.color;
    paramInt1 = this.sideStyle;
    this.facePaint = new Paint2(paramColor2);
    this.lightPaint = new Paint2(ObfuscatedBinaryCodec.shade(paramColor2, 0.3F));
    if (paramInt1 != 0) {
      if (paramInt1 != 1) {
        if (paramInt1 == 2) {
          // Style 2 shades each radial edge through shadeAt: the start edge at start minus 200
          // degrees and the end edge at end minus 20, with 360 added to negative values.
          double d1 = (this.startAngle - 180.0F - 20.0F);
          double d2 = d1;
          if (d1 < 0.0D)
            d2 = d1 + 360.0D; 
          this.startSidePaint = shadeAt(d2, paramColor2);
          float f4 = this.startAngle;
          f2 = this.sweepAngle;
          d1 = (f4 + f2 - 20.0F);
          d2 = d1;
          if (d1 < 0.0D)
            d2 = d1 + 360.0D; 
          this.endSidePaint = shadeAt(d2, paramColor2);
          // The wall gradient spans bounds with stops at 0, 0.1 and 1: the fill shaded by -0.15,
          // the fill itself, and the fill shaded by -0.3.
          ColorBlend colorBlend = new ColorBlend();
          colorBlend.colors = new Color2[] { ObfuscatedBinaryCodec.shade(paramColor2, -0.15F), paramColor2, ObfuscatedBinaryCodec.shade(paramColor2, -0.3F) };
          colorBlend.positions = new float[] { 0.0F, 0.1F, 1.0F };
          GradientPaint gradientPaint = new GradientPaint(this.bounds, Color2.gradientBase(), Color2.outlineOnDark());
          gradientPaint.setColorBlend(colorBlend);
          this.sidePaint = gradientPaint;
        } 
      } else {
        // Style 1 shares a single paint, the fill shaded by -0.3, across the wall and both edges.
        Paint2 paint2 = new Paint2(ObfuscatedBinaryCodec.shade(paramColor2, -0.3F));
        this.sidePaint = paint2;
        this.endSidePaint = paint2;
        this.startSidePaint = paint2;
      } 
    } else {
      // Sides use the fill colour at half intensity.
      paramColor2 = Color2.fromRgb((paramColor2.redByte() & 0xFF) / 2, (paramColor2.greenByte() & 0xFF) / 2, (paramColor2.argb & 0xFF) / 2);
      Paint2 paint2 = new Paint2(paramColor2);
      this.sidePaint = paint2;
      this.endSidePaint = paint2;
      this.startSidePaint = paint2;
    } 
    // The centre is the middle of bounds. End points use half the width and height as radii with
    // the raw circle angles, which places them on the ellipse at the converted angles.
    float f3 = paramFloat3 / 2.0F;
    float f5 = paramFloat1 + f3;
    f2 = paramFloat4 / 2.0F;
    paramFloat7 = paramFloat2 + f2;
    this.center = new FloatPoint(f5, paramFloat7);
    this.centerBottom = new FloatPoint(f5, paramFloat7 + paramFloat5);
    FloatPoint floatPoint = pointOnEllipse(f5, paramFloat7, f3, f2, paramFloat6);
    this.startPoint = floatPoint;
    this.startPointBottom = new FloatPoint(floatPoint.x, floatPoint.y + paramFloat5);
    floatPoint = pointOnEllipse(f5, paramFloat7, f3, f2, paramFloat6 + this.rawSweep);
    this.endPoint = floatPoint;
    this.endPointBottom = new FloatPoint(floatPoint.x, floatPoint.y + paramFloat5);
    // Built last because both edges need every point computed above.
    buildEdges(true, true);
  }

  public PieSlice(Rect2 paramRect2, float paramFloat1, float paramFloat2, float paramFloat3, Color2 paramColor2, int paramInt1, int paramInt2) {
    this(paramRect2.x, paramRect2.y, paramRect2.width, paramRect2.height, paramFloat1, paramFloat2, paramFloat3, paramColor2, paramInt1, paramInt2);
  }

  /**
   * Uses the angle in degrees parametrically: x = cx + cos·rx and y = cy + sin·ry.
   */
  public final FloatPoint pointOnEllipse(float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4, float paramFloat5) {
    double d = paramFloat5 * Math.PI / 180.0D;
    return new FloatPoint(paramFloat1 + (float)(Math.cos(d) * paramFloat3), paramFloat2 + (float)(Math.sin(d) * paramFloat4));
  }

  /**
   * The shade amount is -(1 - 0.8·cos θ)·0.3: 0 degrees gives -0.06, 90 gives -0.3 and 180 gives
   * -0.54.
   */
  public final Paint2 shadeAt(double paramDouble, Color2 paramColor2) {
    double d1 = Math.cos(paramDouble * Math.PI / 180.0D);
    double d2 = (1.0D - 0.8D * d1);
    return new Paint2(ObfuscatedBinaryCodec.shade(paramColor2, -(float)(d2 * 0.30000001192092896D)));
  }

  @Override
  public final void dispose() {
    release(true);
  }

  /**
   * Passes false, so only the disposed flag is set and no owned objects are touched.
   */
  @Override
  public final void finalize() {
    release(false);
  }

  /**
   * Each enabled edge is the four-point outline centre, end point, its bottom twin, bottom centre;
   * a disabled edge becomes PathOutline.EMPTY. The last flag is false only for a sweep of exactly
   * 180.
   */
  public final void buildEdges(boolean paramBoolean1, boolean paramBoolean2) {
    PathOutline pathOutline;
    if (paramBoolean1) {
      pathOutline = new PathOutline(this.center, this.startPoint, this.startPointBottom, this.centerBottom, this.sweepAngle != 180.0F);
    } else {
      pathOutline = PathOutline.EMPTY;
    } 
    this.startEdge = pathOutline;
    if (paramBoolean2) {
      pathOutline = new PathOutline(this.center, this.endPoint, this.endPointBottom, this.centerBottom, this.sweepAngle != 180.0F);
    } else {
      pathOutline = PathOutline.EMPTY;
    } 
    this.endEdge = pathOutline;
  }

  public final void drawRightEdge(BaseDrawingContext paramBaseDrawingContext) {
    if (this.endEdge != null) {
      PathOutline pathOutline;
      StrokeStyle strokeStyle;
      Paint2 paint2;
      // The end edge uses the face paint when the end angle is strictly between 90 and 270, and
      // the end side paint otherwise; an end of 200 gets the face paint.
      if (endAngle() > 90.0F && endAngle() < 270.0F) {
        pathOutline = this.endEdge;
        strokeStyle = this.stroke;
        paint2 = this.facePaint;
      } else {
        pathOutline = this.endEdge;
        strokeStyle = this.stroke;
        paint2 = this.endSidePaint;
      } 
      pathOutline.draw(paramBaseDrawingContext, strokeStyle, paint2, this.owner);
    } 
  }

  public final void draw(BaseDrawingContext paramBaseDrawingContext) {
    // Parts of the slice lying beyond 180 degrees.
    ArrayList<AngleSegment> arrayList1 = new ArrayList<>();
    // Skipped when the sweep is zero or lies wholly within 0 to 180. Start 120 sweeping 120 ends
    // at 240, so the part from 180 to 240 is kept, with its start point moved to the left end of
    // the horizontal axis.
    if (this.sweepAngle != 0.0F && !(this.startAngle >= 0.0F && this.startAngle + this.sweepAngle <= 180.0F)) {
      float f2 = this.startAngle;
      float f1 = this.sweepAngle + f2;
      if (f1 > 180.0F) {
        FloatPoint floatPoint1 = new FloatPoint(this.startPoint.x, this.startPoint.y);
        FloatPoint floatPoint2 = new FloatPoint(this.endPoint.x, this.endPoint.y);
        if (f2 < 180.0F) {
          floatPoint1.x = this.bounds.x;
          floatPoint1.y = this.center.y;
          f2 = 180.0F;
        } 
        // An end beyond a full turn is cut at 360, at the right end of the horizontal axis.
        if (f1 > 360.0F) {
          floatPoint2.x = this.bounds.x + this.bounds.width;
          floatPoint2.y = this.center.y;
          f1 = 360.0F;
        } 
        ListUtil.add(new AngleSegment(f2, f1, floatPoint1, floatPoint2), arrayList1);
        // A slice running past 540 covers 180 to its end again on the next turn: start 300
        // sweeping 300 gives 300 to 360 and then 180 to 240.
        if (this.startAngle < 360.0F && this.startAngle + this.sweepAngle > 540.0F) {
          floatPoint1 = new FloatPoint(this.bounds.x, this.center.y);
          f1 = endAngle();
          floatPoint2 = new FloatPoint(this.endPoint.x, this.endPoint.y);
          ListUtil.add(new AngleSegment(180.0F, f1, floatPoint1, floatPoint2), arrayList1);
        } 
      } 
    } 
    for (AngleSegment arcSegment : (AngleSegment[])ListUtil.toArray(arrayList1, AngleSegment.class))
      drawSegment(paramBaseDrawingContext, this.stroke, this.facePaint, arcSegment.startAngle, arcSegment.endAngle, arcSegment.startPoint, arcSegment.endPoint); 
    // A start strictly between 90 and 270 draws the end edge first, and any other start draws the
    // start edge first; the second edge drawn paints over the first.
    if (this.startAngle > 90.0F && this.startAngle < 270.0F) {
      drawRightEdge(paramBaseDrawingContext);
      drawLeftEdge(paramBaseDrawingContext);
    } else {
      drawLeftEdge(paramBaseDrawingContext);
      drawRightEdge(paramBaseDrawingContext);
    } 
    // Parts of the slice lying between 0 and 180 degrees.
    ArrayList<AngleSegment> arrayList2 = new ArrayList<>();
    // Skipped when the sweep is zero or lies wholly within 180 to 360. These parts are drawn after
    // the edges, so they cover them. Start 120 sweeping 120 keeps 120 to 180, ending at the left
    // of the axis.
    if (this.sweepAngle != 0.0F && !(this.startAngle >= 180.0F && this.startAngle + this.sweepAngle <= 360.0F)) {
      if (this.startAngle < 180.0F) {
        float f;
        FloatPoint floatPoint1 = new FloatPoint(this.startPoint.x, this.startPoint.y);
        FloatPoint floatPoint2 = new FloatPoint(this.endPoint.x, this.endPoint.y);
        if (this.startAngle + this.sweepAngle > 180.0F) {
          floatPoint2.x = this.bounds.x;
          floatPoint2.y = this.center.y;
          f = 180.0F;
        } else {
          f = endAngle();
        } 
        ListUtil.add(new AngleSegment(this.startAngle, f, floatPoint1, floatPoint2), arrayList2);
      } 
      // A slice running past 360 adds a part from 0 to its end, capped at 180: start 300 sweeping
      // 300 ends at 240 and gives 0 to 180.
      if (this.startAngle + this.sweepAngle > 360.0F) {
        FloatPoint floatPoint1 = new FloatPoint(this.bounds.x + this.bounds.width, this.center.y);
        float f3 = endAngle();
        FloatPoint floatPoint2 = new FloatPoint(this.endPoint.x, this.endPoint.y);
        float f2 = 0.0F;
        if (f3 > 180.0F) {
          floatPoint2.x = this.bounds.x;
          floatPoint2.y = this.center.y;
          f3 = 180.0F;
        } 
        ListUtil.add(new AngleSegment(f2, f3, floatPoint1, floatPoint2), arrayList2);
      } 
    } 
    for (AngleSegment arcSegment : (AngleSegment[])ListUtil.toArray(arrayList2, AngleSegment.class))
      drawSegment(paramBaseDrawingContext, this.stroke, this.sidePaint, arcSegment.startAngle, arcSegment.endAngle, arcSegment.startPoint, arcSegment.endPoint); 
  }

  public final void drawSegment(BaseDrawingContext paramBaseDrawingContext, StrokeStyle paramStrokeStyle, Buffer2 paramBuffer2, float paramFloat1, float paramFloat2, FloatPoint paramFloatPoint1, FloatPoint paramFloatPoint2) {
    Path2 path2 = new Path2();
    // Builds a closed band: the top arc from start to end, down by depth at the end point, the
    // lower arc back from end to start, then up at the start point.
    path2.addArcInRect(this.bounds, paramFloat1, paramFloat2 - paramFloat1);
    path2.addLine(paramFloatPoint2.x, paramFloatPoint2.y, paramFloatPoint2.x, paramFloatPoint2.y + this.depth);
    path2.addArc(this.bounds.x, this.bounds.y + this.depth, this.bounds.width, this.bounds.height, paramFloat2, paramFloat1 - paramFloat2);
    path2.addLine(paramFloatPoint1.x, paramFloatPoint1.y + this.depth, paramFloatPoint1.x, paramFloatPoint1.y);
    path2.closeFigure();
    Buffer2 buffer2 = paramBuffer2;
    // When the owner's fill has a gradient, the passed paint is replaced by a brush fitted to this
    // path.
    if (this.owner != null && this.owner.fill.hasGradient())
      buffer2 = ColorNames.toBrush(this.owner.fill, q_2.q(path2), 0.5F); 
    // Fill only when the owner's fill type is nonzero; outline only when its line is visible.
    // Without an owner neither is drawn, as PathOutline.draw does for the edges.
    if (this.owner != null && this.owner.fill.type != 0)
      paramBaseDrawingContext.fillPath(null, buffer2, path2); 
    if (this.owner != null && this.owner.line.isVisible())
      paramBaseDrawingContext.strokePath(paramStrokeStyle, path2); 
  }

  /**
   * Wraps non-negative sums into one turn, for example start 300 plus sweep 120 gives 60.
   */
  public final float endAngle() {
    return (this.startAngle + this.sweepAngle) % 360.0F;
  }

  public final void drawLeftEdge(BaseDrawingContext paramBaseDrawingContext) {
    PathOutline pathOutline = this.startEdge;
    if (pathOutline != null) {
      StrokeStyle strokeStyle;
      Paint2 paint2;
      // Mirror of the end-edge rule: a start strictly between 90 and 270 gets the start side
      // paint, and any other start gets the face paint.
      if (this.startAngle > 90.0F && this.startAngle < 270.0F) {
        strokeStyle = this.stroke;
        paint2 = this.startSidePaint;
      } else {
        strokeStyle = this.stroke;
        paint2 = this.facePaint;
      } 
      pathOutline.draw(paramBaseDrawingContext, strokeStyle, paint2, this.owner);
    } 
  }

  /**
   * With true, frees the stroke, the wall paint when it is set, and both edges; the getClass calls
   * only dereference the other paints. Both paths then set disposed, so a second call does
   * nothing.
   */
  public final void release(boolean paramBoolean) {
    if (!this.disposed) {
      if (paramBoolean) {
        this.stroke.dispose();
        this.facePaint.getClass();
        if (this.sidePaint != null) {
          this.startSidePaint.getClass();
          this.endSidePaint.getClass();
          this.sidePaint.destroy();
        }
        this.lightPaint.getClass();
        this.startEdge.release(true);
        this.endEdge.release(true);
      } 
      this.disposed = true;
    } 
  }
}
