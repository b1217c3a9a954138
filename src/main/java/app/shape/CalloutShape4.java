/*
 * Draws one annotation shape whose behaviour is chosen by kind. Kinds 0 to 3 each override some of
 * the text box, fill, outline, text and content steps. A kind a method does not handle defers to
 * AnnotationShape, except in createPath, which returns an empty path for it. Kind 0 takes its
 * outline from the annotation's outline style, built with a stroke or fill flag; when that style
 * is a PathDataShape with textPath set, it skips fill and stroke and draws the text itself as
 * scaled, shadowed glyph shapes. Kind 1 strokes segments tessellated from a geometry fed by
 * computeTimeStep, kind 2 builds a six-point arrow and kind 3 a pentagon with an inset text box.
 * Fill and stroke both leave their outline in the annotation's path field.
 */
package app.shape;

import androidx.activity.n_2;
import androidx.appcompat.widget.a_2;
import androidx.appcompat.widget.o1_2;
import androidx.appcompat.widget.q_2;
import app.chart.geom.Buffer2;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntPoint;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.FontFamily;
import app.chart2.NameUtil;
import app.draw.AngleMath;
import app.pdf.StrokeStyle;
import app.pdf.TimeSource;
import app.paint.Path2;
import app.paint.Transform;
import java.util.ArrayList;

public final class CalloutShape4 extends AnnotationShape {
    /**
     * Set once by the constructor; every override switches on it.
     */
    public final int kind;

    @Override
    public final Rect2 getTextRect(Rect2 rect) {
        switch (this.kind) {
            case 3:
                // The insets come from the annotation bounds, not from rect, and rect itself is
                // changed in place. With bounds 100 by 50, rect moves 20 right and 12 down, loses
                // 40 of width and only 12 of height, since the bottom is not inset.
                float insetX = this.annotation.getBounds().width * 0.2f;
                float insetY = this.annotation.getBounds().height * 0.24f;
                rect.x += insetX;
                rect.y += insetY;
                rect.width -= 2.0f * insetX;
                rect.height -= insetY;
                return super.getTextRect(rect);
            default:
                return super.getTextRect(rect);
        }
    }

    @Override
    public final void fillShape(BaseDrawingContext canvas, float startX, float startY, float endX, float endY) {
        // Kind 0 fills the outline built with the fill flag. It is skipped when the style is a
        // PathDataShape with textPath set.
        switch (this.kind) {
            case 0:
                ShapeStyle style = this.annotation.outline;
                if (!(style instanceof PathDataShape) || !((PathDataShape) style).textPath) {
                    Rect2 rect2 = new Rect2(startX, startY, endX, endY);
                    // filling stays true only while this fill runs and is cleared below whether or not a
                    // path was built.
                    filling = true;
                    // Mode 2 makes makePath set only the third createPath argument; stroke uses
                    // mode 1 and createPath mode 0.
                    Path2 makePath = makePath(rect2, 2);
                    if (makePath != null) {
                        // The save and restore pair keeps the fill's state changes out of later
                        // drawing on the same canvas.
                        canvas.saveState();
                        AnnotationState m = this.annotation;
                        // path keeps the last outline built, by either fill or stroke.
                        m.path = makePath;
                        // The brush is built against this same path, so the fill is laid out over
                        // the outline's area.
                        Buffer2 brush = Painters.buildShapeInContext(this.annotation.fill, makePath);
                        canvas.drawShape(null, brush, makePath);
                        canvas.restoreState();
                    }
                    filling = false;
                }
                return;
            default:
                super.fillShape(canvas, startX, startY, endX, endY);
                return;
        }
    }

    @Override
    public final Path2 createPath(Rect2 rect) {
        switch (this.kind) {
            case 0:
                // Mode 0 passes false for both flags.
                return makePath(rect, 0);
            default:
                // Kind 1 and unknown kinds have no outline of their own here.
                return new Path2();
            case 2:
                float left = rect.x;
                float top = rect.y;
                float width = rect.width;
                float height = rect.height;
                float minSide = Math.min(width, height);
                // The default inset is half the shorter side; when the adjustment list has
                // entries, a value computed from that list replaces it.
                float inset = minSide * 0.5f;
                if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
                    inset = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, minSide, 100000.0f);
                }
                float tipInset = inset;
                Path2 path = new Path2();
                FloatPoint[] points = new FloatPoint[6];
                int direction = this.annotation.orientation;
                // Directions 1 and 2 give an arrow pointing right with a notch on the left. For a
                // 100 by 40 box at the origin the inset is 20, giving (0,0), (80,0), (100,20),
                // (80,40), (0,40) and (20,20). Directions outside 1 to 4 return an empty path.
                if (direction == 1 || direction == 2) {
                    points[0] = new FloatPoint(left, top);
                    float tipX = (left + width) - tipInset;
                    points[1] = new FloatPoint(tipX, top);
                    float halfHeight = height / 2.0f;
                    float midY = top + halfHeight;
                    float right = left + width;
                    points[2] = new FloatPoint(right, midY);
                    float bottom = top + height;
                    points[3] = new FloatPoint(tipX, bottom);
                    points[4] = new FloatPoint(left, bottom);
                    points[5] = new FloatPoint(left + tipInset, midY);
                    path.addPolygon(points);
                } else if (direction == 3 || direction == 4) {
                    points[0] = new FloatPoint(left + width, top);
                    points[1] = new FloatPoint(left + tipInset, top);
                    float midY = top + (height / 2.0f);
                    points[2] = new FloatPoint(left, midY);
                    float bottom = top + height;
                    points[3] = new FloatPoint(left + tipInset, bottom);
                    points[4] = new FloatPoint(left + width, bottom);
                    points[5] = new FloatPoint((left + width) - tipInset, midY);
                    path.addLine(points[0], points[1]);
                    path.addLine(points[1], points[2]);
                    path.addLine(points[2], points[3]);
                    path.addLine(points[3], points[4]);
                    path.addLine(points[4], points[5]);
                    path.addLine(points[5], points[0]);
                }
                return path;
            // Kind 3 is a pentagon. Its origin is this.left and this.top; the rect supplies only
            // width and height.
            case 3:
                Path2 outline = new Path2();
                FloatPoint[] corners = new FloatPoint[5];
                int orientation = this.annotation.orientation;
                // Orientations 2 and 3 give a pentagon with a flat top edge and its point at
                // bottom centre.
                if (orientation == 2 || orientation == 3) {
                    float halfWidth = rect.width / 2.0f;
                    corners[0] = new FloatPoint(0.38f * halfWidth + this.left, this.top);
                    corners[1] = new FloatPoint(a_2.a(0.62f, halfWidth, halfWidth, this.left), this.top);
                    float halfHeight = rect.height / 2.0f;
                    float sideY = a_2.a(0.24f, halfHeight, halfHeight, this.top);
                    corners[2] = new FloatPoint(rect.width + this.left, sideY);
                    corners[3] = new FloatPoint(halfWidth + this.left, this.top + rect.height);
                    corners[4] = new FloatPoint(this.left, sideY);
                } else if (orientation == 1 || orientation == 4) {
                    float halfWidth = rect.width / 2.0f;
                    corners[0] = new FloatPoint(halfWidth + this.left, this.top);
                    float halfHeight = rect.height / 2.0f;
                    float sideY = o1_2.e(0.24f, halfHeight, halfHeight, this.top);
                    corners[1] = new FloatPoint(rect.width + this.left, sideY);
                    float baseHalf = 0.62f * halfWidth;
                    float bottom = rect.height + this.top;
                    corners[2] = new FloatPoint(baseHalf + halfWidth + this.left, bottom);
                    corners[3] = new FloatPoint(halfWidth - baseHalf + this.left, bottom);
                    corners[4] = new FloatPoint(this.left, sideY);
                }
                outline.addLine(corners[0], corners[1]);
                outline.addLine(corners[1], corners[2]);
                outline.addLine(corners[2], corners[3]);
                outline.addLine(corners[3], corners[4]);
                outline.addLine(corners[4], corners[0]);
                // Closing the figure joins the last corner back to the first as one closed
                // outline.
                outline.closeFigure();
                return outline;
        }
    }

    @Override
    public final void drawText() {
        switch (this.kind) {
            case 0:
                // Without a text path, kind 0 draws text the ordinary way.
                if (!(this.annotation.outline instanceof PathDataShape) || !((PathDataShape) this.annotation.outline).textPath) {
                    super.drawText();
                    return;
                }
                int textLength = (int) this.annotation.font.getSize();
                FontFamily textBuffer = new FontFamily(this.annotation.font.name);
                ShapeStyle style = this.annotation.outline;
                PathDataShape pathShape = !(style instanceof PathDataShape) ? null : (PathDataShape) style;
                ShapeDrawer drawer = new ShapeDrawer();
                // The drawer first takes the fill settings and the line's color and width;
                // drawShape calls later replace these per pass.
                drawer.primaryFormat = this.annotation.fill.settings;
                drawer.useFillStyle = true;
                drawer.secondaryFormat = this.annotation.line.color;
                drawer.lineWidth = (int) this.annotation.line.zoom;
                DrawOptions options = new DrawOptions(DrawOptions.defaultFlags());
                // Overflow 2 on both axes clears the line limit and black-box fitting. Overflow 0
                // on both axes, with wrap on, clears NO_CLIP instead.
                if (this.annotation.body.getHorizontalOverflow() == 2 && this.annotation.body.getVerticalOverflow() == 2) {
                    options.flags &= ~(DrawOptions.LINE_LIMIT | DrawOptions.FIT_BLACK_BOX);
                } else if (this.annotation.body.getHorizontalOverflow() == 0 && this.annotation.body.getVerticalOverflow() == 0 && this.annotation.wrap) {
                    options.flags &= ~DrawOptions.NO_CLIP;
                }
                if (!this.annotation.clipText) {
                    options.flags |= DrawOptions.NO_WRAP;
                }
                // Stacked text longer than one character resets both alignments to 0.
                if (this.annotation.isStacked() && this.annotation.text.length() > 1) {
                    options.alignment = 0;
                    options.verticalAlign = 0;
                }
                if (this.annotation.isStacked()) {
                    // -8193 is the complement of 8192, so this clears that single flag bit and
                    // leaves the rest.
                    options.flags &= -8193;
                }
                float[] widths = {0.0f};
                float[] heights = {0.0f};
                // The one-element arrays receive the measured width and height from layoutShape.
                // If layout fails, nothing is drawn and the method returns.
                if (drawer.layoutShape(this.context, textBuffer, 0, textLength, this.annotation.text, new IntPoint(0, 0), options, widths, heights)) {
                    this.context.saveState();
                    // Scales the measured text to fill the bounds: text measured 50 wide in bounds
                    // 200 wide gets an x scale of 4.
                    this.context.state.matrix.scaleInOrder(this.annotation.getBounds().width / widths[0], this.annotation.getBounds().height / heights[0], 1);
                    // pathShape is not null here, because reaching this branch needs the outline
                    // to be a PathDataShape.
                    if (pathShape.textTransform != null) {
                        // textAngle is in degrees; 90 becomes π/2 radians. The rotation is applied
                        // before textTransform.
                        this.context.rotate((float) ((pathShape.textAngle * Math.PI) / 180.0d), 1);
                        this.context.applyTransform(pathShape.textTransform, 1);
                    }
                    // The shadow is drawn first, offset by x and y, so the main fill lands on top
                    // of it.
                    if (this.annotation.shadow.visible) {
                        this.context.saveState();
                        ShadowStyle shadow = this.annotation.shadow;
                        this.context.translate((float) shadow.x, (float) shadow.y, 1);
                        // Alpha is the shadow opacity times 255, truncated, so 0.5 gives 127. The
                        // RGB channels come from the shadow color.
                        Paint2 paint2 = new Paint2(Color2.fromArgb((int) (shadow.opacity * 255.0d), shadow.color.redByte() & 255, shadow.color.greenByte() & 255, (byte) (shadow.color.argb & 255) & 255));
                        Color2 color2 = shadow.color;
                        drawer.fallbackFill = paint2;
                        drawer.useFillStyle = false;
                        drawer.secondaryFormat = color2;
                        drawer.lineWidth = (int) this.annotation.line.zoom;
                        drawer.drawShape(this.context, textBuffer, 0, textLength, this.annotation.text, new IntPoint(0, 0), options);
                        this.context.restoreState();
                    }
                    Path2 path2 = new Path2();
                    // The main brush is built over a rectangle of the full bounds, so the fill
                    // spans the whole shape, not just the glyphs.
                    path2.addRect(this.annotation.getBounds());
                    Buffer2 brush = Painters.buildShapeInContext(this.annotation.fill, path2);
                    drawer.fallbackFill = brush;
                    drawer.useFillStyle = false;
                    drawer.secondaryFormat = this.annotation.line.color;
                    drawer.lineWidth = (int) this.annotation.line.zoom;
                    drawer.drawShape(this.context, textBuffer, 0, textLength, this.annotation.text, new IntPoint(0, 0), options);
                    this.context.restoreState();
                    return;
                }
                return;
            default:
                super.drawText();
                return;
            case 2:
                Rect2 bounds = this.annotation.getBounds();
                // When the line is not enabled, the negative inset grows the box by half the line
                // zoom on every side.
                if (!this.annotation.line.isEnabled()) {
                    float strokeInset = -(this.annotation.line.zoom / 2.0f);
                    bounds.inset(strokeInset, strokeInset);
                }
                float thirdWidth = this.annotation.getBounds().width / 3.0f;
                float indent = MathUtil.textIndent(this.context, this.annotation.font);
                int alignment = this.annotation.horizontalAlignment;
                // Alignments 7 and 9 move the left edge right, and 0 and 8 shrink the width, each
                // by the font indent plus a third of the bounds width. With width 90 and indent 6,
                // that is 36. Other alignments leave the box alone.
                if (alignment != 7 && alignment != 9) {
                    if (alignment == 0 || alignment == 8) {
                        bounds.width -= indent + thirdWidth;
                    }
                } else {
                    bounds.x = indent + thirdWidth + bounds.x;
                }
                // A text made of a single line break draws nothing.
                if (!this.annotation.text.equals("\n")) {
                    Rect2 fullBounds = this.annotation.getBounds();
                    Rect2 textBounds = bounds;
                    Painters.drawText(this.context, this.annotation, new app.chart.geom.RectF2(textBounds.x, textBounds.y, textBounds.width, textBounds.height), this.annotation.text, this.annotation.textDirection, this.annotation.font, this.annotation.color, this.annotation.horizontalAlignment, this.annotation.verticalAlignment, this.annotation.wrapMode);
                    return;
                }
                return;
        }
    }

    @Override
    public final void strokeShape(BaseDrawingContext canvas, float startX, float startY, float endX, float endY) {
        switch (this.kind) {
            case 0:
                ShapeStyle style = this.annotation.outline;
                if (!(style instanceof PathDataShape) || !((PathDataShape) style).textPath) {
                    Rect2 rect2 = new Rect2(startX, startY, endX, endY);
                    // Mode 1 sets only the second createPath argument. The path is stored before
                    // stroking, so a later fill replaces it.
                    Path2 makePath = makePath(rect2, 1);
                    this.annotation.path = makePath;
                    canvas.saveState();
                    StrokeStyle stroke = ShapeBounds.createStyle(this.annotation.line);
                    canvas.strokePath(stroke, makePath);
                    canvas.restoreState();
                }
                return;
            default:
                super.strokeShape(canvas, startX, startY, endX, endY);
                return;
        }
    }

    @Override
    public final void drawContent() {
        switch (this.kind) {
            case 1:
                // With a position of its own or its parent's the origin is the shape position;
                // otherwise it is the negated origin of the parent's box.
                float originX = (this.annotation.hasOwnPosition || this.annotation.hasParentPosition) ? this.left : -this.annotation.parentBounds.x;
                float originY = (this.annotation.hasOwnPosition || this.annotation.hasParentPosition) ? this.top : -this.annotation.parentBounds.y;
                // Only the origin depends on position; the size always comes from the annotation
                // bounds.
                Rect2 rect2 = new Rect2(originX, originY, this.annotation.getBounds().width, this.annotation.getBounds().height);
                Path2[] segments = buildSegments(this.annotation, rect2);
                int length = segments.length;
                // With no segments, neither the strokes nor the text are drawn.
                if (length > 0) {
                    this.context.saveState();
                    StrokeStyle stroke = ShapeBounds.createStyle(this.annotation.line);
                    long step = computeTimeStep(this.annotation);
                    for (int i = 0; i < length; i++) {
                        if (!this.annotation.line.isEnabled()) {
                            // The shift applies only when step is negative and differs from the
                            // first adjustment value, which computeTimeStep starts from, so only a
                            // rescaled step qualifies.
                            if (step < 0 && step != n_2.s(((ArrayList) this.annotation.adjustments.target).get(0))) {
                                int abs = Math.abs(this.annotation.rotation);
                                // Rotation must lie within 45 degrees of 0, 180 or 360: 170
                                // qualifies, 90 does not.
                                if (abs < 45 || Math.abs(180 - abs) < 45 || Math.abs(360 - abs) < 45) {
                                    Rect2 segmentBounds = q_2.q(segments[i]);
                                    Transform transform = new Transform();
                                    double angle = Math.toRadians(this.annotation.rotation);
                                    AnnotationState m = this.annotation;
                                    // Shifts by segment width times cos(angle), with the sign
                                    // flipped unless the shape is flipped both ways.
                                    transform.translate(segmentBounds.width * ((m.flipH && m.flipV) ? (float) Math.cos(angle) : (float) (-Math.cos(angle))), 0.0f);
                                    segments[i].transform(transform);
                                }
                            }
                            this.context.strokePath(stroke, segments[i]);
                        }
                    }
                    // The text is drawn after the strokes and inside the same saved state, so it
                    // lands on top of them.
                    super.drawText();
                    this.context.restoreState();
                }
                return;
            default:
                super.drawContent();
                return;
        }
    }

    public CalloutShape4(BaseDrawingContext canvas, float f, float f2, AnnotationState annotation, int kind) {
        super(canvas, f, f2, annotation);
        this.kind = kind;
    }

    public final Path2 makePath(Rect2 rect2, int i) {
        // Mode 1 sets the first flag and mode 2 the second; any other mode sets neither.
        return this.annotation.outline.createPath(rect2, i == 1, i == 2);
    }

    public static long computeTimeStep(AnnotationState annotation) {
        int angle;
        // Without adjustments the value stays 50000.
        long value = 50000;
        if (annotation.adjustments != null && ((ArrayList) annotation.adjustments.target).size() > 0) {
            value = n_2.s(((ArrayList) annotation.adjustments.target).get(0));
            // Rescaling needs the first adjustment, divided by 100000 with integer division, to
            // exceed the larger side, and one side to be at most 1. For example, 500000000 with
            // width 0.5 and height 3 gives 5000, which exceeds 3, so it becomes 50000.
            if (Math.abs(value) / 100000 > Math.max(annotation.width, annotation.height) && (annotation.width <= 1.0f || annotation.height <= 1.0f)) {
                value /= 10000;
                int factor = NameUtil.toPixels(annotation.getBounds().width, (int) TimeSource.getDpi());
                // The pixel factor is applied only above 1 and near a horizontal rotation. In the
                // example above, a factor of 2 at rotation 0 gives 100000.
                if (factor > 1 && ((angle = Math.abs(annotation.rotation)) < 45 || Math.abs(180 - angle) < 45 || Math.abs(360 - angle) < 45)) {
                    value *= (long) factor;
                }
            }
        }
        return value;
    }

    public static Path2[] buildSegments(AnnotationState annotation, Rect2 rect2) {
        long step = computeTimeStep(annotation);
        // A box no wider than 1 caps the command at 75000 instead of 100000.
        int maxValue = 1.0f >= rect2.width ? 75000 : 100000;
        // The geometry carries step as its single adjustment named adj1, with fixed command and
        // key data.
        ShapeGeometry geometry = new ShapeGeometry(new Adjustment[]{new Adjustment(step, "adj1")}, new PathCommand[]{new PathCommand((byte) 0, -27273042329602L, 27273042316901L, maxValue)}, new KeyBlock[]{new KeyBlock(new byte[]{1, 2, 2, 2}, new long[]{-27273042329608L, -27273042329609L, -27273042329612L, -27273042329609L, -27273042329612L, -27273042329611L, -27273042329610L, -27273042329611L}, 0L, 0L)}, new ValueTable(), new ValueTable());
        geometry.prepare(0);
        // prepare must run before tessellate, which lays the segments out over the rect's origin
        // and size.
        return geometry.tessellate(rect2.x, rect2.y, rect2.width, rect2.height);
    }
}
