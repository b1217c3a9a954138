/*
 * Draws and lays out several kinds of shape, choosing the behaviour from the integer `type` given
 * to the constructor. Each override switches on `type`, handles only the values it knows, and
 * hands every other value to AnnotationShape. The `annotation` state, the drawing `context` and
 * the inherited `left`/`top` origin are shared by all branches, and `annotation.shapeType` (1 to
 * 4) picks which corners an outline cuts or which way it points. Outlines come from `createPath`
 * or, for type 0, from the static `buildPaths`. Text areas come from `getTextRect`, `drawText`,
 * `setTextArea` and `adjustBounds`, which shrink the shape's bounds by insets or by the same cut
 * sizes the outline uses. `drawContent` fills and strokes first and draws text last, so the text
 * is painted on top.
 */
package app.shape;

import androidx.activity.l_2;
import androidx.activity.n_2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import app.chart.geom.Buffer2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;

/**
 * Shape whose behaviour is chosen by the integer type fixed at construction. Each override handles
 * only certain type values and passes every other value to AnnotationShape.
 */
public final class AutoShape extends AnnotationShape {
    /**
     * For type 1, narrows the passed rect in place and returns that same object. It measures the
     * width of one sample character, then decides whether the insets can be applied or whether the
     * rect must be sized to that width so the character stays visible. For example, with width
     * 100, left and right insets of 5 and a measured width of 10, the character fits within 90, so
     * x moves right by 5 and the width becomes 90.
     */
    @Override
    public Rect2 getTextRect(Rect2 rect) {
        switch (type) {
            case 1: {
                String text = annotation.text;
                String testStr = "A";
                if (text != null && !"".equals(text)) {
                    // first character that is not a line break
                    for (int i = 0, length = annotation.text.length(); i < length; i++) {
                        String c2 = Character.toString(annotation.text.charAt(i));
                        if (!"\n".equals(c2)) {
                            testStr = c2;
                            break;
                        }
                    }
                }
                BaseDrawingContext drawingContext = this.context;
                boolean wrapText = annotation.wrap;
                // The width depends on the annotation's font, the drawing context and the wrap
                // flag, and only its `width` field is used.
                float width = MathUtil.measureText(annotation.font, drawingContext, testStr, wrapText).width;
                float f = rect.width;
                double leftInset = annotation.insets.left;
                double rightInset = annotation.insets.right;
                // With centred alignment, a character wider than the inner width is centred on the
                // rect's midpoint. For example, with f = 100 and a measured width of 95, x moves
                // by 50 - 47.5 = 2.5 and the width becomes 95.
                if (AutoShape.ALIGN_CENTER == annotation.horizontalAlignment) {
                    if (width > (f - leftInset) - rightInset) {
                        rect.x = (rect.x + f / 2f) - (width / 2f);
                        rect.width = width;
                    } else {
                        rect.x += (float) leftInset;
                        rect.width = f - (float) (leftInset + rightInset);
                    }
                } else {
                    // When the character is too wide for both insets, a non-centred rect first
                    // tries to keep only the left inset. Failing that, it is pushed against the
                    // rect's right edge, at x + (f - width). If the character is wider than the
                    // whole rect, x and width stay as they were.
                    if (width > (f - leftInset) - rightInset) {
                        if (f - leftInset > width) {
                            rect.x = rect.x + (float) leftInset;
                            rect.width = width;
                        } else if (f > width) {
                            rect.x = (f - width) + rect.x;
                            rect.width = width;
                        }
                    } else {
                        rect.x += (float) leftInset;
                        rect.width = f - (float) (leftInset + rightInset);
                    }
                }
                // Vertical fitting compares one line's height with the height left after the top
                // and bottom insets.
                double textHeight = annotation.font.getLineHeight();
                float height = rect.height;
                double topInset = annotation.insets.top;
                double bottomInset = annotation.insets.bottom;
                // When a line does not fit, middle alignment moves y down by the top inset only
                // and shrinks by that much. Top alignment keeps y and shrinks by the top inset
                // only. Any other alignment applies both insets, as in the fitting case.
                if (textHeight > (height - topInset) - bottomInset) {
                    int verticalAlign = annotation.verticalAlignment;
                    if (AutoShape.ALIGN_MIDDLE == verticalAlign) {
                        rect.y += (float) topInset;
                    } else if (verticalAlign != AutoShape.ALIGN_TOP) {
                        rect.y += (float) topInset;
                        topInset += bottomInset;
                    }
                } else {
                    // The line fits, for example height 20 with insets 4 and 4 and a line height
                    // of 10, so y moves by 4 and the height becomes 12.
                    rect.y += (float) topInset;
                    topInset += bottomInset;
                }
                // By this point `topInset` holds the total vertical shrink chosen above, not just
                // the top inset.
                rect.height = height - (float) topInset;
                return rect;
            }
        }

        // Every type other than 1 uses the base text rect, and the passed rect is returned after
        // the super call.
        super.getTextRect(rect);
        return rect;
    }

    /**
     * For type 3, moves each side in by 10% of the width and 20% of the height before the base
     * class makes its own adjustment. For example, 200 x 100 becomes a rect offset by (20, 20) and
     * sized 160 x 60.
     */
    @Override
    public Rect2 getInnerRect(Rect2 rect) {
        switch (type) {
            case 3: {
                float width = rect.width;
                float dx = 0.1f * width;
                float height = rect.height;
                float dy = 0.2f * height;
                rect.x += dx;
                rect.y += dy;
                rect.width = width - dx * 2f;
                rect.height = height - dy * 2f;
                return super.getInnerRect(rect);
            }
        }
        return super.getInnerRect(rect);
    }

    /**
     * For type 0, returns the point the shape is centred on, using the parent's bounds rather than
     * this shape's own rect.
     */
    @Override
    public FloatPoint getCenter(AnnotationState parent) {
        switch (type) {
            case 0: {
                // The bordered bounds serve only as the divisor for the vertical scale used when
                // the parent is rotated.
                Rect2 rect = ShapeBounds.computeBorderedBounds(parent);

                // With no rotation the scale stays 1. Otherwise it is the parent height plus four
                // times the line zoom, divided by the bordered height.
                float adjHeight = 1f;
                if (parent.rotation != 0) {
                    float height = parent.getBounds().height;
                    adjHeight = (height + annotation.line.zoom * 4f) / rect.height;
                }

                float cx, cy;
                // A flipped parent swaps the roles of width and height when finding the midpoint.
                if (parent.hasFlip()) {
                    cx = parent.getBounds().x + parent.getBounds().height / 2;
                    cy = parent.getBounds().y + parent.getBounds().width / 2;
                } else {
                    cx = parent.getBounds().x + parent.getBounds().width / 2;
                    // The vertical coordinate comes from LayoutUtils.scaleWithOffset, given the
                    // parent height, the scale, 2 and the parent's y.
                    cy = LayoutUtils.scaleWithOffset(parent.getBounds().height, adjHeight, 2, parent.getBounds().y);
                }
                return new FloatPoint(cx, cy);
            }
        }
        return super.getCenter(parent);
    }

    /**
     * Types 4 and 5 set the text area straight through the base setTextArea, so this class's own
     * setTextArea override is skipped for them. Other types use the base drawText.
     */
    @Override
    public void drawText() {
        switch (type) {
            case 4: {
                Rect2 box = annotation.getBounds();
                Sink a0 = this.annotation.adjustments;

                // The default cut size is 16% of the shorter side and is used only when there are
                // no adjustment values.
                float ksp6 = 0.16f;
                float h = 0;
                if (a0 != null && ((java.util.ArrayList) a0.target).size() > 0) {
                    // The first adjustment value is passed to l_2.c together with the shorter side
                    // and 100000. This is the same cut size that createPath uses for type 4.
                    h = l_2.c(this.annotation.adjustments.target, 0, Math.min(box.width, box.height), 100000);
                } else {
                    h = Math.min(box.width, box.height) * ksp6;
                }

                float left = 0;
                float top = 0;
                float right = 0;
                float bottom = 0;
                // A cut size of zero or less leaves the text area equal to the full bounds.
                if (h <= 0) {
                    super.setTextArea(box);
                    return;
                }
                // Works on a new Rect2, so the insets below do not change the object returned by
                // getBounds.
                box = new Rect2(box.x, box.y, box.width, box.height);
                // Half the cut is taken from the two sides that meet at the cut corner. For
                // example, a 100 x 50 box gives h = 8 and hh = 4, so with shapeType 1 it becomes y
                // + 4, width 96 and height 46.
                float hh = h / 2;
                // The shapeType values match the corner that createPath type 4 cuts: 1 top-right,
                // 2 bottom-right, 3 bottom-left, 4 top-left. Any other value leaves all four
                // insets at zero.
                switch (this.annotation.shapeType) {
                    case 1: {
                        top = hh;
                        right = hh;
                        break;
                    }
                    case 2: {
                        right = hh;
                        bottom = hh;
                        break;
                    }
                    case 3: {
                        left = hh;
                        bottom = hh;
                        break;
                    }
                    case 4: {
                        left = hh;
                        top = hh;
                        break;
                    }
                }
                box.x += left;
                box.width -= left + right;
                box.y += top;
                box.height -= top + bottom;
                super.setTextArea(box);
                return;
            }
            case 5: {
                Rect2 textBounds = annotation.getBounds();
                // Type 5 shrinks the bounds equally on all sides by half of the larger cut size,
                // using the default branch of adjustBounds.
                textBounds = adjustBounds(textBounds);
                super.setTextArea(textBounds);
                return;
            }
        }

        super.drawText();
    }

    /**
     * Reads up to two adjustment values, each defaulting to 50000, into a ShapeGeometry with
     * adjustments named adj1 and adj2. It then prepares the geometry and tessellates it into the
     * given rect. The result is an array of paths that may be empty.
     */
    public static Path2[] buildPaths(AnnotationState node, Rect2 rect) {
        long appsz1Adj = 50000;
        long appsz2Adj = 50000;
        Sink a0 = node.adjustments;
        // The adjustment target is treated as an ArrayList. A single value sets only adj1 and
        // leaves adj2 at its default.
        if (a0 != null && ((java.util.ArrayList) a0.target).size() > 0) {
            appsz1Adj = n_2.s(((java.util.ArrayList) node.adjustments.target).get(0));
            if (((java.util.ArrayList) a0.target).size() > 1) {
                appsz2Adj = n_2.s(((java.util.ArrayList) node.adjustments.target).get(1));
            }
        }
        // The path commands and key block are fixed tables built on every call. Only the two
        // adjustments vary between calls.
        ShapeGeometry geom = new ShapeGeometry(
                new Adjustment[]{new Adjustment(appsz1Adj, "adj1"),
                        new Adjustment(appsz2Adj, "adj2")},
                new PathCommand[]{
                        new PathCommand((byte) 0, -27273042329602L,
                                27273042316901L, 100000L),
                        new PathCommand((byte) 2, -27273042329612L,
                                -27273042329610L, 2L),
                        new PathCommand((byte) 0, -27273042329603L,
                                27273042316902L, 100000L),
                        new PathCommand((byte) 2, -27273042329609L,
                                -27273042329614L, 2L),},
                new KeyBlock[]{new KeyBlock(
                        new byte[]{1, 2, 2, 2, 2},
                        new long[]{-27273042329608L, -27273042329609L, -27273042329612L,
                                -27273042329609L, -27273042329612L, -27273042329614L,
                                -27273042329610L, -27273042329614L, -27273042329610L,
                                -27273042329611L},
                        0L, 0L)},
                new ValueTable(), new ValueTable());

        // `prepare` runs before `tessellate` here, and tessellate receives the rect's position and
        // size.
        geom.prepare(0);
        return geom.tessellate(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Type 0 draws the geometry from buildPaths. Type 1 draws a filled and stroked rectangle with
     * an optional grey border. Both draw their text last.
     */
    @Override
    public void drawContent() {
        switch (type) {
            case 0: {
                BaseDrawingContext ctx = context;
                AnnotationState shape = annotation;

                Rect2 bounds = shape.getBounds();
                float left = this.left;
                float top = this.top;
                float width = bounds.width;
                float height = bounds.height;
                // When the shape has neither its own position nor a parent position, the origin is
                // moved by minus the parent's offset, so the drawing lands relative to the parent.
                if (!shape.hasOwnPosition && !shape.hasParentPosition) {
                    left = -shape.parentBounds.x;
                    top = -shape.parentBounds.y;
                }
                Rect2 rect = new Rect2(left, top, width, height);

                Path2[] paths = buildPaths(shape, rect);
                // If buildPaths returns no paths, nothing is drawn for type 0, and that includes
                // the text.
                if (paths.length > 0) {
                    // The state is saved before stroking and restored after the text, so changes
                    // made while drawing do not reach later drawing on the context.
                    ctx.saveState();
                    Path2 shapePath = new Path2();
                    shapePath.addRect(rect);
                    Painters.buildShapeInContext(shape.fill, shapePath);
                    // One stroke style is built from the line settings and reused for every path.
                    StrokeStyle stroke = ShapeBounds.createStyle(shape.line);
                    for (Path2 path : paths) {
                        if (!shape.line.isEnabled()) {
                            ctx.strokePath(stroke, path);
                        }
                    }
                    // Calls the base drawText directly, so the type-specific text areas in this
                    // class's drawText are skipped here.
                    super.drawText();
                    ctx.restoreState();
                }
                return;
            }
            case 1: {
                BaseDrawingContext ctx = context;
                AnnotationState shape = annotation;

                // 填充
                if (!shape.fill.isEnabled()) {
                    Path2 shapePath = new Path2();
                    shapePath.addRect(shape.getBounds());
                    ctx.fillRectWithPaint(Painters.buildShapeInContext(shape.fill, shapePath), shape.getBounds());
                }

                if (!annotation.line.isEnabled()) {
                    // `style` is the annotation's own line object. Its width and top are zeroed
                    // only long enough to build the stroke style, then put back at the end of this
                    // block, so the annotation's stored values stay the same.
                    ShapeStyle style = shape.line;
                    int width = style.width;
                    int top = style.top;

                    style.top = 0;
                    style.width = 0;
                    final StrokeStyle strokeStyle = ShapeBounds.createStyle(style);
                    // Both branches stroke the same rectangle. Only a shape that is not treated as
                    // a text block can add the two grey border lines.
                    boolean isTextblock = shape.line.zoom > 1 || shape.hasOwnPosition || shape.hasParentPosition;
                    if (isTextblock) {
                        ctx.strokeRectangle(strokeStyle, shape.left, shape.top,
                                shape.width, shape.height);
                    } else {
                        ctx.strokeRectangle(strokeStyle, shape.left, shape.top,
                                shape.width, shape.height);

                        // The border draws the top edge and the left edge, each inset by the line
                        // zoom from the bounds' corner, in opaque grey (105, 105, 105).
                        if (shape.showBorder) {
                            StrokeStyle lineStyle = new StrokeStyle(
                                    Color2.fromArgb(0xFF, 105, 105, 105));
                            ctx.drawLine(lineStyle, shape.getBounds().x + shape.line.zoom,
                                    shape.getBounds().y + shape.line.zoom,
                                    shape.getBounds().x + shape.width - shape.line.zoom,
                                    shape.getBounds().y + shape.line.zoom);

                            ctx.drawLine(lineStyle, shape.getBounds().x + shape.line.zoom,
                                    shape.getBounds().y + shape.line.zoom,
                                    shape.getBounds().x + shape.line.zoom,
                                    shape.getBounds().y + shape.height - shape.line.zoom);
                        }
                    }

                    style.width = width;
                    style.top = top;
                }

                // When the fill is enabled and the shape has a frame, the text drawing is wrapped
                // in a save and restore. The two checks must stay identical so each save has a
                // matching restore.
                if (shape.fill.isEnabled() && shape.hasFrame) {
                    ctx.saveState();
                }
                drawText();
                if (shape.fill.isEnabled() && shape.hasFrame) {
                    ctx.restoreState();
                }
                return;
            }
        }
        super.drawContent();
    }

    /**
     * Alignment codes compared against the annotation's horizontal and vertical alignment in
     * getTextRect.
     */
    private static final int ALIGN_TOP = 0;
    private static final int ALIGN_MIDDLE = 9;
    private static final int ALIGN_CENTER = 1;
    /**
     * Chooses the branch in every override. It is fixed at construction, and values that no branch
     * handles fall through to the base class.
     */
    public final int type;

    /**
     * Builds the outline for types 2 to 5 from the given rect. Any other type gets an empty Path2,
     * not the base class path.
     */
    @Override
    public Path2 createPath(Rect2 rect) {
        switch (type) {
            case 2: {
                // Type 2 is a diamond through the midpoints of the four edges plus a horizontal
                // line across the middle. For example, rect (0, 0, 100, 60) gives (50, 0), (100,
                // 30), (50, 60), (0, 30) and a line from (0, 30) to (100, 30).
                float cx = rect.x + rect.width / 2;
                float cy = rect.y + rect.height / 2;
                Path2 path = new Path2();
                path.addPolygon(new FloatPoint[]{
                        new FloatPoint(cx, rect.y),// top
                        new FloatPoint(rect.x + rect.width, cy), // right
                        new FloatPoint(cx, rect.y + rect.height), // bottom
                        new FloatPoint(rect.x, cy)}); // left
                path.addLineCoords(rect.x, cy, rect.x + rect.width, cy);
                return path;
            }
            case 3: {
                Path2 path = new Path2();

                // Type 3 is a seven-point outline placed with fixed fractions of the width and
                // height.
                float ksp1 = 0.1f;
                float ksp2 = 0.28f;
                float ksp3 = 0.72f;
                float ksp4 = 1f;
                float ksp5 = 0.9f;
                float ksp7 = 0.2f;
                float ksp8 = 0.8f;
                float ksp9 = 0.36f;
                float ksp10 = 0.64f;

                // The points are placed from this shape's `left` and `top`, not from rect.x and
                // rect.y. Only the rect's size is used.
                float left = this.left;
                float top = this.top;
                float w = rect.width;
                float h = rect.height;

                FloatPoint[] pts = new FloatPoint[7];

                // Types 1 and 4 put the single apex at the top centre, while 2 and 3 put it at the
                // bottom centre. For example, a 100 x 100 shape with shapeType 1 has its apex at
                // (50, 0) and its bottom edge from (72, 100) to (28, 100).
                switch (this.annotation.shapeType) {
                    case 1:
                    case 4: {
                        pts[0] = new FloatPoint(left + 0.5f * w, top);
                        pts[1] = new FloatPoint(left + ksp5 * w, top + ksp7 * h);
                        pts[2] = new FloatPoint(left + ksp4 * w, top + ksp10 * h);
                        pts[3] = new FloatPoint(left + ksp3 * w, top + h);
                        pts[4] = new FloatPoint(left + ksp2 * w, top + h);
                        pts[5] = new FloatPoint(left, top + ksp10 * h);
                        pts[6] = new FloatPoint(left + ksp1 * w, top + ksp7 * h);
                        break;
                    }
                    case 2:
                    case 3: {
                        pts[0] = new FloatPoint(left + ksp2 * w, top);
                        pts[1] = new FloatPoint(left + ksp3 * w, top);
                        pts[2] = new FloatPoint(left + ksp4 * w, top + ksp9 * h);
                        pts[3] = new FloatPoint(left + ksp5 * w, top + ksp8 * h);
                        pts[4] = new FloatPoint(left + 0.5f * w, top + h);
                        pts[5] = new FloatPoint(left + ksp1 * w, top + ksp8 * h);
                        pts[6] = new FloatPoint(left, top + ksp9 * h);
                        break;
                    }
                }
                // The seven edges are joined in order and the last returns to the first point
                // before the path is closed.
                path.addLine(pts[0], pts[1]);
                path.addLine(pts[1], pts[2]);
                path.addLine(pts[2], pts[3]);
                path.addLine(pts[3], pts[4]);
                path.addLine(pts[4], pts[5]);
                path.addLine(pts[5], pts[6]);
                path.addLine(pts[6], pts[0]);
                path.close();
                return path;
            }

            case 4: {
                Path2 path = new Path2();
                Sink a0 = this.annotation.adjustments;

                // Type 4 is a rectangle with one corner cut at 45 degrees. The cut size comes from
                // the first adjustment, or is 16% of the shorter side by default.
                float a = 0.16f;
                float h = 0;
                if (a0 != null && ((java.util.ArrayList) a0.target).size() > 0) {
                    h = l_2.c(this.annotation.adjustments.target, 0, Math.min(rect.width, rect.height), 100000);
                } else {
                    h = Math.min(rect.width, rect.height) * a;
                }
                float dx = 0;
                float dy = 0;
                // A cut size of zero or less gives the plain rectangle.
                if (h <= 0) {
                    path.addRect(rect);
                    path.close();
                    return path;
                }
                // Both offsets stay 0, so the points depend only on the rect and h. For example,
                // rect (0, 0, 100, 50) with no adjustments gives h = 8, and shapeType 1 yields (0,
                // 0), (92, 0), (100, 8), (100, 50), (0, 50).
                FloatPoint[] b = new FloatPoint[5];

                switch (this.annotation.shapeType) {
                    case 1: {

                        b[0] = new FloatPoint(rect.x + dx, rect.y + dy);
                        b[1] = new FloatPoint(rect.x + dx + rect.width - h, rect.y + dy);
                        b[2] = new FloatPoint(rect.x + dx + rect.width, rect.y + dy + h);
                        b[3] = new FloatPoint(rect.x + dx + rect.width, rect.y + dy + rect.height);
                        b[4] = new FloatPoint(rect.x + dx, rect.y + dy + rect.height);
                        break;
                    }
                    case 2: {
                        b[0] = new FloatPoint(rect.x + dx, rect.y + dy);
                        b[1] = new FloatPoint(rect.x + dx + rect.width, rect.y + dy);
                        b[2] = new FloatPoint(rect.x + dx + rect.width, rect.y + dy + rect.height - h);
                        b[3] = new FloatPoint(rect.x + dx + rect.width - h, rect.y + dy + rect.height);
                        b[4] = new FloatPoint(rect.x + dx, rect.y + dy + rect.height);
                        break;
                    }
                    case 3: {
                        b[0] = new FloatPoint(rect.x + dx, rect.y + dy);
                        b[1] = new FloatPoint(rect.x + dx + rect.width, rect.y + dy);
                        b[2] = new FloatPoint(rect.x + dx + rect.width, rect.y + dy + rect.height);
                        b[3] = new FloatPoint(rect.x + dx + h, rect.y + dy + rect.height);
                        b[4] = new FloatPoint(rect.x + dx, rect.y + dy + rect.height - h);
                        break;
                    }
                    case 4: {
                        b[0] = new FloatPoint(rect.x + dx + h, rect.y + dy);
                        b[1] = new FloatPoint(rect.x + dx + rect.width, rect.y + dy);
                        b[2] = new FloatPoint(rect.x + dx + rect.width, rect.y + dy + rect.height);
                        b[3] = new FloatPoint(rect.x + dx, rect.y + dy + rect.height);
                        b[4] = new FloatPoint(rect.x + dx, rect.y + dy + h);
                        break;
                    }
                }
                path.addLine(b[0], b[1]);
                path.addLine(b[1], b[2]);
                path.addLine(b[2], b[3]);
                path.addLine(b[3], b[4]);
                path.addLine(b[4], b[0]);
                path.close();
                return path;
            }

            // Type 5 cuts pairs of opposite corners. The first adjustment gives cut dx1 and the
            // second gives dy1, both scaled against the shorter side. Which pair each one cuts
            // depends on shapeType.
            case 5: {
                Path2 path = new Path2();
                FloatPoint[] b = new FloatPoint[6];
                FloatPoint[] q = new FloatPoint[8];

                float dx1 = 0;
                float dy1 = 0;

                Sink a0 = this.annotation.adjustments;
                // When adjustments are present but empty, both cuts stay 0, so the last branch
                // below draws a plain rectangle.
                if (a0 != null) {
                    if (((java.util.ArrayList) a0.target).size() > 0) {
                        dx1 = l_2.c(this.annotation.adjustments.target, 0, Math.min(rect.width, rect.height), 100000);
                        dy1 = l_2.c(this.annotation.adjustments.target, 1, Math.min(rect.width, rect.height), 100000);
                    }
                    // With only dx1 set, shapeTypes 1 and 3 cut the top-left and bottom-right
                    // corners, and 2 and 4 cut the top-right and bottom-left corners, giving a
                    // hexagon.
                    if (dx1 != 0 && dy1 == 0) {

                        switch (this.annotation.shapeType) {
                            case 1: {
                                b[0] = new FloatPoint(rect.x + dx1, rect.y);
                                b[1] = new FloatPoint(rect.x + rect.width, rect.y);
                                b[2] = new FloatPoint(rect.x + rect.width, rect.y + rect.height - dx1);
                                b[3] = new FloatPoint(rect.x + rect.width - dx1, rect.y + rect.height);
                                b[4] = new FloatPoint(rect.x, rect.y + rect.height);
                                b[5] = new FloatPoint(rect.x, rect.y + dx1);
                                break;
                            }
                            case 2: {
                                b[0] = new FloatPoint(rect.x, rect.y);
                                b[1] = new FloatPoint(rect.x + rect.width - dx1, rect.y);
                                b[2] = new FloatPoint(rect.x + rect.width, rect.y + dx1);
                                b[3] = new FloatPoint(rect.x + rect.width, rect.y + rect.height);
                                b[4] = new FloatPoint(rect.x + dx1, rect.y + rect.height);
                                b[5] = new FloatPoint(rect.x, rect.y + rect.height - dx1);
                                break;
                            }
                            case 3: {
                                b[0] = new FloatPoint(rect.x + dx1, rect.y);
                                b[1] = new FloatPoint(rect.x + rect.width, rect.y);
                                b[2] = new FloatPoint(rect.x + rect.width, rect.y + rect.height - dx1);
                                b[3] = new FloatPoint(rect.x + rect.width - dx1, rect.y + rect.height);
                                b[4] = new FloatPoint(rect.x, rect.y + rect.height);
                                b[5] = new FloatPoint(rect.x, rect.y + dx1);
                                break;
                            }
                            case 4: {
                                b[0] = new FloatPoint(rect.x, rect.y);
                                b[1] = new FloatPoint(rect.x + rect.width - dx1, rect.y);
                                b[2] = new FloatPoint(rect.x + rect.width, rect.y + dx1);
                                b[3] = new FloatPoint(rect.x + rect.width, rect.y + rect.height);
                                b[4] = new FloatPoint(rect.x + dx1, rect.y + rect.height);
                                b[5] = new FloatPoint(rect.x, rect.y + rect.height - dx1);
                                break;
                            }
                        }
                        path.addLine(b[0], b[1]);
                        path.addLine(b[1], b[2]);
                        path.addLine(b[2], b[3]);
                        path.addLine(b[3], b[4]);
                        path.addLine(b[4], b[5]);
                        path.addLine(b[5], b[0]);
                    } else if (dx1 == 0 && dy1 != 0) {

                        switch (this.annotation.shapeType) {
                            case 1: {
                                b[0] = new FloatPoint(rect.x, rect.y);
                                b[1] = new FloatPoint(rect.x + rect.width - dy1, rect.y);
                                b[2] = new FloatPoint(rect.x + rect.width, rect.y + dy1);
                                b[3] = new FloatPoint(rect.x + rect.width, rect.y + rect.height);
                                b[4] = new FloatPoint(rect.x + dy1, rect.y + rect.height);
                                b[5] = new FloatPoint(rect.x, rect.y + rect.height - dy1);
                                break;
                            }
                            case 2: {
                                b[0] = new FloatPoint(rect.x + dy1, rect.y);
                                b[1] = new FloatPoint(rect.x + rect.width, rect.y);
                                b[2] = new FloatPoint(rect.x + rect.width, rect.y + rect.height - dy1);
                                b[3] = new FloatPoint(rect.x + rect.width - dy1, rect.y + rect.height);
                                b[4] = new FloatPoint(rect.x, rect.y + rect.height);
                                b[5] = new FloatPoint(rect.x, rect.y + dy1);
                                break;
                            }
                            case 3: {
                                b[0] = new FloatPoint(rect.x, rect.y);
                                b[1] = new FloatPoint(rect.x + rect.width - dy1, rect.y);
                                b[2] = new FloatPoint(rect.x + rect.width, rect.y + dy1);
                                b[3] = new FloatPoint(rect.x + rect.width, rect.y + rect.height);
                                b[4] = new FloatPoint(rect.x + dy1, rect.y + rect.height);
                                b[5] = new FloatPoint(rect.x, rect.y + rect.height - dy1);
                                break;
                            }
                            case 4: {
                                b[0] = new FloatPoint(rect.x + dy1, rect.y);
                                b[1] = new FloatPoint(rect.x + rect.width, rect.y);
                                b[2] = new FloatPoint(rect.x + rect.width, rect.y + rect.height - dy1);
                                b[3] = new FloatPoint(rect.x + rect.width - dy1, rect.y + rect.height);
                                b[4] = new FloatPoint(rect.x, rect.y + rect.height);
                                b[5] = new FloatPoint(rect.x, rect.y + dy1);
                                break;
                            }
                        }
                        path.addLine(b[0], b[1]);
                        path.addLine(b[1], b[2]);
                        path.addLine(b[2], b[3]);
                        path.addLine(b[3], b[4]);
                        path.addLine(b[4], b[5]);

                        path.addLine(b[5], b[0]);

                    } else if (dx1 != 0 && dy1 != 0) {
                        switch (this.annotation.shapeType) {
                            case 1: {
                                q[0] = new FloatPoint(rect.x + dx1, rect.y);
                                q[1] = new FloatPoint(rect.x + rect.width - dy1, rect.y);
                                q[2] = new FloatPoint(rect.x + rect.width, rect.y + dy1);
                                q[3] = new FloatPoint(rect.x + rect.width, rect.y + rect.height - dx1);
                                q[4] = new FloatPoint(rect.x + rect.width - dx1, rect.y + rect.height);
                                q[5] = new FloatPoint(rect.x + dy1, rect.y + rect.height);
                                q[6] = new FloatPoint(rect.x, rect.y + rect.height - dy1);
                                q[7] = new FloatPoint(rect.x, rect.y + dx1);
                                break;
                            }
                            case 2: {
                                q[0] = new FloatPoint(rect.x + dy1, rect.y);
                                q[1] = new FloatPoint(rect.x + rect.width - dx1, rect.y);
                                q[2] = new FloatPoint(rect.x + rect.width, rect.y + dx1);
                                q[3] = new FloatPoint(rect.x + rect.width, rect.y + rect.height - dy1);
                                q[4] = new FloatPoint(rect.x + rect.width - dy1, rect.y + rect.height);
                                q[5] = new FloatPoint(rect.x + dx1, rect.y + rect.height);
                                q[6] = new FloatPoint(rect.x, rect.y + rect.height - dx1);
                                q[7] = new FloatPoint(rect.x, rect.y + dy1);
                                break;
                            }
                            case 3: {
                                q[0] = new FloatPoint(rect.x + dx1, rect.y);
                                q[1] = new FloatPoint(rect.x + rect.width - dy1, rect.y);
                                q[2] = new FloatPoint(rect.x + rect.width, rect.y + dy1);
                                q[3] = new FloatPoint(rect.x + rect.width, rect.y + rect.height - dx1);
                                q[4] = new FloatPoint(rect.x + rect.width - dx1, rect.y + rect.height);
                                q[5] = new FloatPoint(rect.x + dy1, rect.y + rect.height);
                                q[6] = new FloatPoint(rect.x, rect.y + rect.height - dy1);
                                q[7] = new FloatPoint(rect.x, rect.y + dx1);
                                break;
                            }
                            case 4: {
                                q[0] = new FloatPoint(rect.x + dy1, rect.y);
                                q[1] = new FloatPoint(rect.x + rect.width - dx1, rect.y);
                                q[2] = new FloatPoint(rect.x + rect.width, rect.y + dx1);
                                q[3] = new FloatPoint(rect.x + rect.width, rect.y + rect.height - dy1);
                                q[4] = new FloatPoint(rect.x + rect.width - dy1, rect.y + rect.height);
                                q[5] = new FloatPoint(rect.x + dx1, rect.y + rect.height);
                                q[6] = new FloatPoint(rect.x, rect.y + rect.height - dx1);
                                q[7] = new FloatPoint(rect.x, rect.y + dy1);
                                break;
                            }
                        }
                        path.addLine(q[0], q[1]);
                        path.addLine(q[1], q[2]);
                        path.addLine(q[2], q[3]);
                        path.addLine(q[3], q[4]);
                        path.addLine(q[4], q[5]);
                        path.addLine(q[5], q[6]);
                        path.addLine(q[6], q[7]);
                        path.addLine(q[7], q[0]);
                    } else if (dx1 == 0 && dy1 == 0) {
                        path.addRect(rect);
                    }

                } else {
                    // With no adjustments at all, one cut of 16% of the shorter side is used.
                    // ShapeTypes 1 and 3 cut the top-right and bottom-left corners, and 2 and 4
                    // cut the top-left and bottom-right corners. For example, 100 x 50 gives a cut
                    // of 8.
                    float a = 0.16f;
                    float h = Math.min(rect.width, rect.height) * a;
                    switch (this.annotation.shapeType) {
                        case 1: {
                            b[0] = new FloatPoint(rect.x, rect.y);
                            b[1] = new FloatPoint(rect.x + rect.width - h, rect.y);
                            b[2] = new FloatPoint(rect.x + rect.width, rect.y + h);
                            b[3] = new FloatPoint(rect.x + rect.width, rect.y + rect.height);
                            b[4] = new FloatPoint(rect.x + h, rect.y + rect.height);
                            b[5] = new FloatPoint(rect.x, rect.y + rect.height - h);
                            break;
                        }
                        case 2: {
                            b[0] = new FloatPoint(rect.x + h, rect.y);
                            b[1] = new FloatPoint(rect.x + rect.width, rect.y);
                            b[2] = new FloatPoint(rect.x + rect.width, rect.y + rect.height - h);
                            b[3] = new FloatPoint(rect.x + rect.width - h, rect.y + rect.height);
                            b[4] = new FloatPoint(rect.x, rect.y + rect.height);
                            b[5] = new FloatPoint(rect.x, rect.y + h);
                            break;
                        }
                        case 3: {
                            b[0] = new FloatPoint(rect.x, rect.y);
                            b[1] = new FloatPoint(rect.x + rect.width - h, rect.y);
                            b[2] = new FloatPoint(rect.x + rect.width, rect.y + h);
                            b[3] = new FloatPoint(rect.x + rect.width, rect.y + rect.height);
                            b[4] = new FloatPoint(rect.x + h, rect.y + rect.height);
                            b[5] = new FloatPoint(rect.x, rect.y + rect.height - h);
                            break;
                        }
                        case 4: {
                            b[0] = new FloatPoint(rect.x + h, rect.y);
                            b[1] = new FloatPoint(rect.x + rect.width, rect.y);
                            b[2] = new FloatPoint(rect.x + rect.width, rect.y + rect.height - h);
                            b[3] = new FloatPoint(rect.x + rect.width - h, rect.y + rect.height);
                            b[4] = new FloatPoint(rect.x, rect.y + rect.height);
                            b[5] = new FloatPoint(rect.x, rect.y + h);
                            break;
                        }
                    }
                    path.addLine(b[0], b[1]);
                    path.addLine(b[1], b[2]);
                    path.addLine(b[2], b[3]);
                    path.addLine(b[3], b[4]);
                    path.addLine(b[4], b[5]);
                    path.addLine(b[5], b[0]);
                }
                // Every type 5 branch closes the path here once, after its edges or rectangle are
                // added.
                path.close();
                return path;
            }
        }
        return new Path2();
    }

    /**
     * Passes the context, origin and annotation state to the base class and records which branch
     * every override will take.
     */
    public AutoShape(BaseDrawingContext _canvas, float _left, float _top, final AnnotationState _shape, int type) {
        super(_canvas, _left, _top, _shape);
        this.type = type;
    }

    /**
     * For type 2, the text area is first shrunk to the centred half-size rect from adjustBounds.
     * Other types pass the rect through unchanged.
     */
    @Override
    public void setTextArea(Rect2 rect) {
        switch (type) {
            case 2: {
                rect = adjustBounds(rect);
                break;
            }
        }
        super.setTextArea(rect);
    }

    /**
     * Returns a rect inset from the given one. Type 2 always gets a new rect. The other types get
     * a new rect only when a cut size is positive; otherwise the same object is returned.
     */
    public Rect2 adjustBounds(Rect2 rect) {
        switch (type) {
            case 2: {
                // Type 2 keeps the centred half-size rect. For example, (0, 0, 100, 60) becomes
                // (25, 15, 50, 30).
                float cx = rect.x + rect.width / 4;
                float cy = rect.y + rect.height / 4;
                float w = rect.width / 2;
                float h = rect.height / 2;
                return new Rect2(cx, cy, w, h);
            }
            default: {
                Sink r = this.annotation.adjustments;
                float dx = 0;
                float dy = 0;
                // Present but empty adjustments leave both cut sizes at zero, so the rect comes
                // back unchanged. Null adjustments set only dy to 16% of the shorter side.
                if (r != null) {
                    if (((java.util.ArrayList) r.target).size() > 0) {
                        dx = l_2.c(this.annotation.adjustments.target, 0, Math.min(rect.width, rect.height), 100000);
                        dy = l_2.c(this.annotation.adjustments.target, 1, Math.min(rect.width, rect.height), 100000);
                    }
                } else {
                    float a = 0.16f;
                    dy = Math.min(rect.width, rect.height) * a;
                }
                if (dx > 0 || dy > 0) {
                    rect = new Rect2(rect.x, rect.y, rect.width, rect.height);
                    // Every side moves in by half of the larger cut. For example, 100 x 50 with no
                    // adjustments gives dy = 8 and d = 4, so the result is (x + 4, y + 4, 92, 42).
                    float d = dx / 2 > dy / 2 ? dx / 2 : dy / 2;

                    rect.x += d;
                    rect.width -= d;
                    rect.width -= d;// right

                    rect.y += d;
                    rect.height -= d;
                    rect.height -= d;// bottom
                }
                return rect;
            }
        }
    }

}
