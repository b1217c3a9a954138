/*
 * Describes a chart line. The color is in style, the geometry is in style2 (a ChartStyle) and the
 * gradient is in owner. Mode 0 draws nothing, modes 1 and 2 use the color, and mode 3 uses the
 * gradient. resolveDefaultStyle fills a theme color while dirty and visible, keyed by kind and
 * owner4.dpi. isRenderable gates all drawing; createCanvas builds a StrokeStyle and applyStyle
 * shapes it from the geometry, and drawGeometry strokes a path with it through owner4.graphics.
 * Comparison and copy helpers use peekEffects where they must not create a gradient, because
 * creating one also switches the line to mode 3.
 */
package app.shape;

import app.chart.SeriesLayout;
import app.chart2.NameUtil;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Component;
import app.paint.ArrowCap;
import app.paint.Path2;
import app.pdf.PairLayer;
import app.pdf.StrokeStyle;

public final class LineShape2 extends ChartElement {

    /**
     * Line geometry: factor is the width, columnIndex the dash, rowIndex the compound pattern,
     * left/right/top the start arrow, bottom/first/last the end arrow, and style the cap. It stays
     * null until getGeometry or getLineStyle creates a default.
     */
    public ChartStyle style2;


    /**
     * Supplies the graphics that paths are stroked on, the theme colors through dataModel.extra,
     * and the dpi value that resolveDefaultStyle branches on.
     */
    public final DocumentView owner4;

    /**
     * Selects the theme-color rule in resolveDefaultStyle; kinds not listed there leave style as
     * it is.
     */
    public final int kind;

    public LineShape2(final DocumentView documentView, final int lineKind) {
        super();
        // A new line starts in mode 1 with a fresh Color2, which resolveDefaultStyle may replace
        // on first use.
        mode = 1;
        owner4 = documentView;
        kind = lineKind;
        style = new Color2();
    }

    /**
     * Sets one end of the stroke. widthSize and lengthSize pick a size table keyed by the stroke
     * width, and arrowType picks the cap. start chooses the start end (setStroke, alignment) or
     * the finish end (setFill, joinType).
     */
    public static void applyArrowEnds(final StrokeStyle stroke, final int arrowType, final int widthSize, final int lengthSize, final boolean start) {
        // This default survives only for lengthSize 0 with a width in [4,5), because that band has
        // no assignment below.
        float arrowLength = 2.5f;
        float arrowWidth;
        // Sizes 0 and 1 shrink the arrow as the line widens. A width of 2.5 gives 3.5 with size 0
        // and 4.5 with size 1; any other size gives 5.
        switch (widthSize) {
        case 0:
            if (stroke.state.width <= 2f) {
                arrowWidth = 4f;
            }
            else if (stroke.state.width < 3f) {
                arrowWidth = 3.5f;
            }
            else if (stroke.state.width < 4f) {
                arrowWidth = 3;
            }
            else if (stroke.state.width < 5f) {
                arrowWidth = 2.5f;
            }
            else {
                arrowWidth = 2f;
            }
            break;
        case 1:
            if (stroke.state.width <= 2f) {
                arrowWidth = 5f;
            }
            else if (stroke.state.width < 3f) {
                arrowWidth = 4.5f;
            }
            else if (stroke.state.width < 4f) {
                arrowWidth = 4f;
            }
            else if (stroke.state.width < 5f) {
                arrowWidth = 3.5f;
            }
            else {
                arrowWidth = 3f;
            }
            break;
        default:
            arrowWidth = 5f;
            break;
        }
        // Same banding for the length, except that lengthSize 0 with a width of 4 up to 5 keeps
        // 2.5.
        switch (lengthSize) {
        case 0:
            if (stroke.state.width <= 2f) {
                arrowLength = 4f;
            }
            else if (stroke.state.width < 3f) {
                arrowLength = 3.5f;
            }
            else if (stroke.state.width < 4f) {
                arrowLength = 3;
            }
            else if (!(stroke.state.width < 5f)) {
                arrowLength = 2f;
            }
            break;
        case 1:
            if (stroke.state.width <= 2f) {
                arrowLength = 5f;
            }
            else if (stroke.state.width < 3f) {
                arrowLength = 4.5f;
            }
            else if (stroke.state.width < 4f) {
                arrowLength = 4f;
            }
            else if (stroke.state.width < 5f) {
                arrowLength = 3.5f;
            }
            else {
                arrowLength = 3f;
            }
            break;
        default:
            arrowLength = 5f;
            break;
        }
        // Types 1, 2 and 5 install a cap object. Types 3 and 4 only store a code in the stroke
        // state, and any other type leaves the stroke unchanged.
        ArrowCap oval = null;
        Component shape = null;
        switch (arrowType) {
        case 1:
            oval = new ArrowCap(arrowWidth, arrowLength);
            if (start) {
                stroke.setStroke(oval);
            }
            else {
                stroke.setFill(oval);
            }
            return;
        case 2:
            oval = new ArrowCap(arrowWidth, arrowLength);
            // Type 2 is the type-1 cap with indent 0.9.
            oval.indent = 0.9f;
            if (start) {
                stroke.setStroke(oval);
            }
            else {
                stroke.setFill(oval);
            }
            return;
        case 3:
            if (start) {
                // The codes 19 and 18 are stored as-is in the state field for that end.
                stroke.state.alignment = 19;
            }
            else {
                stroke.state.joinType = 19;
            }
            return;
        case 4:
            if (start) {
                stroke.state.alignment = 18;
            }
            else {
                stroke.state.joinType = 18;
            }
            return;
        case 5:
            // Type 5 builds a cap path from two points. For width 4 and length 3 the points are
            // (2,-3) and (-2,-3); the path is wrapped in a PairLayer.
            final Path2 path = new Path2();
            path.addPoint(arrowWidth / 2f, -arrowLength, 0f, 0f);
            path.addPoint(-arrowWidth / 2f, -arrowLength, 0f, 0f);
            shape = new PairLayer(null, path, 0);
            shape.joinType = 2;
            shape.fillType = 2;
            shape.strokeType = 2;
            if (start) {
                stroke.setStroke(shape);
            }
            else {
                stroke.setFill(shape);
            }
            return;
        default:
            break;
        }
    }

    @Override
    public final boolean isRenderable() {
        // Resolved first so that the alpha test below sees the final theme color.
        resolveDefaultStyle();
        if (!isActive()) {
            return false;
        }
        if (getLineWidth() <= 0d) {
            return false;
        }
        if (mode == 0) {
            return false;
        }
        if ((mode == 1) || (mode == 2)) {
            // In modes 1 and 2 the line is hidden when the color has hasAlpha set or a zero alpha
            // byte. Mode 3 skips this test.
            if (! (!getStyle().hasAlpha && (getStyle().alphaByte() != 0))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void render() {
        if (!isRenderable()) {
            return;
        }
        // Modes 1 and 2 replace style with SeriesLayout.toGrayscale of the current color; mode 3
        // calls applyStopColors on the gradient instead.
        if ((mode == 2) || (mode == 1)) {
            style = SeriesLayout.toGrayscale(getStyle());
        }
        else if (mode == 3) {
            getEffectList().applyStopColors();
        }
    }

    /**
     * Copies the ChartStyle geometry onto a pen: dash and cap code from columnIndex, compound
     * pattern from rowIndex, arrows from left and bottom, and cap type from style.
     */
    public final void applyStyle(final StrokeStyle stroke) {
        // The raw factor is used here, not getLineWidth's clamped value; only dash case 7 depends
        // on it.
        final float lineWidth = (float)((ChartStyle)getGeometry()).factor;
        final ChartStyle lineStyle = getLineStyle();
        if (((ChartStyle)getGeometry()).mode == 2) {
            stroke.state.reserved = 2;
        }
        // Cases 0–4 are fixed dash arrays with cap code 5, and 5 and 6 set only a cap code. Case 7
        // scales with the width: factor 1 gives {3, 1.2}, and 1.25 or more gives {3, 1}.
        switch (lineStyle.columnIndex) {
        case 0:
            stroke.setLineCap(5);
            stroke.setDash(new float[] { 4f,3f });
            break;
        case 1:
            stroke.setLineCap(5);
            stroke.setDash(new float[] { 4f,3f,1f,3f });
            break;
        case 2:
            stroke.setLineCap(5);
            stroke.setDash(new float[] { 8f,3f });
            break;
        case 3:
            stroke.setLineCap(5);
            stroke.setDash(new float[] { 8f,3f,1f,3f });
            break;
        case 4:
            stroke.setLineCap(5);
            stroke.setDash(new float[] { 8f,3f,1f,3f,1f,3f });
            break;
        case 5:
            stroke.setLineCap(2);
            break;
        case 6:
            stroke.setLineCap(0);
            break;
        case 7:
            stroke.setLineCap(5);
            if (lineWidth < 1.25f) {
                stroke.setDash(new float[] { 3f * lineWidth,lineWidth * 1.2f });
            }
            else {
                stroke.setDash(new float[] { 3f,1f });
            }
            break;
        default:
            break;
        }
        // Each array rises from 0 to 1. A rowIndex of 0 or any unlisted value leaves
        // state.compound untouched.
        switch (lineStyle.rowIndex) {
        case 1:
            stroke.state.compound = new float[] { 0f,0.16666667f,0.33333334f,0.6666667f,0.8333333f,1f };
            break;
        case 2:
            stroke.state.compound = new float[] { 0f,0.2f,0.4f,1f };
            break;
        case 3:
            stroke.state.compound = new float[] { 0f,0.6f,0.8f,1f };
            break;
        case 4:
            stroke.state.compound = new float[] { 0f,0.33333334f,0.6666667f,1f };
            break;
        default:
            break;
        }
        // left is the start arrow type, with right and top as its width and length sizes. Without
        // a start arrow, geometry mode 2 sets alignment to 2.
        if (lineStyle.left != 0) {
            applyArrowEnds(stroke,lineStyle.left,lineStyle.right,lineStyle.top,true);
        }
        else if (((ChartStyle)getGeometry()).mode == 2) {
            stroke.state.alignment = 2;
        }
        // The end arrow uses bottom as its type and first and last as its sizes. Without an end
        // arrow, geometry mode 2 sets joinType to 2.
        if (lineStyle.bottom != 0) {
            applyArrowEnds(stroke,lineStyle.bottom,lineStyle.first,lineStyle.last,false);
        }
        else if (((ChartStyle)getGeometry()).mode == 2) {
            stroke.state.joinType = 2;
        }
        // The order reverses: style 1 gives cap type 2 and style 3 gives 0. Other values keep the
        // stroke's cap type.
        switch (lineStyle.style) {
        case 1:
            stroke.state.capType = 2;
            break;
        case 2:
            stroke.state.capType = 1;
            break;
        case 3:
            stroke.state.capType = 0;
            break;
        default:
            break;
        }
    }

    public final void drawGeometry(final Path2 path) {
        resolveDefaultStyle();
        if (!isRenderable()) {
            return;
        }
        // The pen is built from a copy of the path, and the original path is the one stroked.
        final StrokeStyle canvas = createCanvas(path.copy());
        owner4.graphics.strokePath(canvas, path);
        // The pen is disposed after its single use and is not kept.
        canvas.dispose();
    }

    /**
     * Both inactive counts as a match. Otherwise both lines must have the same mode, then equal or
     * jointly absent gradients in mode 3, else equal colors and equal geometry. Here a non-null
     * geometry matches only when it has no start or end arrow (left and bottom both 0).
     */
    public final boolean matchesStyle(final LineShape2 other) {
        if (isActive() != other.isActive()) {
            return false;
        }
        // Reached only with equal activity, so two inactive lines match without comparing styles.
        if (!isActive() || !other.isActive()) {
            return true;
        }
        if (mode != other.mode) {
            return false;
        }
        if (mode == 3) {
            // peekEffects is used so that the test does not create a gradient, which would switch
            // either line to mode 3.
            if ((peekEffects() != null) && (other.peekEffects() == null)) {
                return false;
            }
            if ((peekEffects() == null) && (other.peekEffects() != null)) {
                return false;
            }
            if ((peekEffects() != null) && (other.peekEffects() != null)) {
                if (!getEffectList().sameAs(other.getEffectList())) {
                    return false;
                }
            }
        }
        else {
            if (!getStyle().equals(other.getStyle())) {
                return false;
            }
            if ((style2 != null) && (other.style2 == null)) {
                return false;
            }
            if ((style2 == null) && (other.style2 != null)) {
                return false;
            }
            if (style2 != null) {
                if (other.style2 == null) {
                    return true;
                }
                if ((! ((style2.factor == other.style2.factor) && (style2.rowIndex == other.style2.rowIndex) && (style2.columnIndex == other.style2.columnIndex) && (style2.mode == other.style2.mode) && (style2.style == other.style2.style) && (style2.left == other.style2.left) && (style2.right == other.style2.right) && (style2.top == other.style2.top) && (style2.bottom == other.style2.bottom) && (style2.first == other.style2.first) && (style2.last == other.style2.last) && (style2.left == 0) && (style2.bottom == 0)))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns a pen on a new, empty Color2 when the line is not drawn. Otherwise the pen uses the
     * line color and getLineWidth, shaped by applyStyle. In mode 3 that pen is replaced by one
     * painted with the gradient's createPaint over the path.
     */
    public final StrokeStyle createCanvas(final Path2 path) {
        resolveDefaultStyle();
        if (!isRenderable()) {
            return new StrokeStyle(new Color2());
        }
        StrokeStyle canvas;
        if (!isRenderable()) {
            canvas = new StrokeStyle(new Color2());
        }
        else {
            canvas = new StrokeStyle(getStyle(),(float)getLineWidth());
            applyStyle(canvas);
        }
        if (mode != 3) {
            return canvas;
        }
        if (getLine() != null) {
            final Buffer2 paint = getEffectList().createPaint(path,1f);
            canvas = new StrokeStyle(paint,(float)getLineWidth());
            applyStyle(canvas);
        }
        return canvas;
    }

    /**
     * Applies an outside color. style is set when the line is visible with a non-zero mode, or in
     * mode 1. Mode 2 also sets it when this.paint is a special type. Mode 3 relinks matching
     * gradient stops through SeriesLayout.mergeRecords.
     */
    public final void applyFill(final Color2 paint) {
        if (((visible) && (mode != 0)) || (mode == 1)) {
            style = paint;
        }
        if (mode == 2) {
            if ((this.paint != null) && (this.paint.isSpecialType())) {
                style = paint;
            }
        }
        else if (mode == 3) {
            final RecordList2 stops = getEffectList().getStops();
            // Stops with a null target, or with a target that is not a special type, are skipped.
            for (int i = 0 ; i < stops.count() ; i++) {
                final ParentLink link = (ParentLink)stops.items.get(i);
                if (link.target != null) {
                    if (! link.target.isSpecialType()) {
                        continue;
                    }
                    link.parent = SeriesLayout.mergeRecords(owner4.eventListener,paint,link.target);
                }
            }
        }
    }

    /**
     * Same test as matchesStyle, but the geometry comparison checks every field, so lines with
     * arrows can match.
     */
    public final boolean matchesStyleDetailed(final LineShape2 other) {
        if (isActive() != other.isActive()) {
            return false;
        }
        if (!isActive() || !other.isActive()) {
            return true;
        }
        if (mode != other.mode) {
            return false;
        }
        if (mode == 3) {
            if ((peekEffects() != null) && (other.peekEffects() == null)) {
                return false;
            }
            if ((peekEffects() == null) && (other.peekEffects() != null)) {
                return false;
            }
            if ((peekEffects() != null) && (other.peekEffects() != null)) {
                if (!getEffectList().sameAs(other.getEffectList())) {
                    return false;
                }
            }
        }
        else {
            if (!getStyle().equals(other.getStyle())) {
                return false;
            }
            if ((style2 != null) && (other.style2 == null)) {
                return false;
            }
            if ((style2 == null) && (other.style2 != null)) {
                return false;
            }
            if (style2 != null) {
                if (other.style2 == null) {
                    return true;
                }
                if (! ((style2.factor == other.style2.factor) && (style2.rowIndex == other.style2.rowIndex) && (style2.columnIndex == other.style2.columnIndex) && (style2.mode == other.style2.mode) && (style2.style == other.style2.style) && (style2.left == other.style2.left) && (style2.right == other.style2.right) && (style2.top == other.style2.top) && (style2.bottom == other.style2.bottom) && (style2.first == other.style2.first) && (style2.last == other.style2.last) && (style2.left == other.style2.left) && (style2.bottom == other.style2.bottom))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Takes flags, mode and color from other, giving the color by reference and the geometry as
     * its own copy.
     */
    public final void copyFrom(final LineShape2 other) {
        dirty = other.dirty;
        visible = other.visible;
        style = other.style;
        if (other.style2 != null) {
            style2 = other.getLineStyle().copy();
        }
        else {
            style2 = null;
        }
        mode = other.mode;
        if (other.owner != null) {
            // When other has a gradient, its contents are copied into this line's gradient. If
            // this line had none, getEffectList creates one and sets mode 3, overriding the mode
            // just copied.
            getEffectList().copyFrom(other.getEffectList());
        }
    }

    /**
     * Returns 0 in mode 0. A non-negative factor whose point size (factor*72/dpi) is below 0.25 is
     * raised to that floor. At 96 dpi the floor is 0.333, so factor 0.2 (0.15 pt) returns 0.333.
     * Negative factors are returned unchanged.
     */
    public final double getLineWidth() {
        if (mode == 0) {
            return 0d;
        }
        if ((((ChartStyle)getGeometry()).factor >= 0d) && ((((ChartStyle)getGeometry()).factor * 72 / NameUtil.getScreenDpi()) < 0.25d)) {
            return NameUtil.getScreenDpi() * 0.25d / 72d;
        }
        return ((ChartStyle)getGeometry()).factor;
    }

    // Derives the default line color from the document theme, once
    public final void resolveDefaultStyle() {
        // dirty is cleared only at the end, so an invisible line stays dirty and is resolved once
        // it is visible.
        if (!dirty) {
            return;
        }
        if (!visible) {
            return;
        }
        // Each kind group picks a scheme color by owner4.dpi, usually shades or tints it, then
        // passes it through Color2.withAlphaFrom(255, ...).
        switch (kind) {
        case 0:
        case 2:
        case 4:
        case 5:
        case 13:
            // A dpi of up to 32 takes tx1 and anything higher takes dk1; both are then shaded by
            // 0.75.
            if (owner4.dpi <= 32) {
                style = ((ExportAdapter)owner4.dataModel.extra).getSchemeColor("tx1");
            }
            else {
                style = ((ExportAdapter)owner4.dataModel.extra).getSchemeColor("dk1");
            }
            style = ((ExportAdapter)owner4.dataModel.extra).shade(0.75d,style);
            style = Color2.withAlphaFrom(255,style);
            break;
        // These kinds get a new, empty Color2.
        case 1:
        case 6:
        case 10:
        case 11:
        case 12:
        case 14:
        case 15:
            style = new Color2();
            break;
        // dk1 above 40 is shaded by 0.9 and breaks early. tx1 (up to 32) and dk1 (33–40) fall
        // through to the shared 0.5 shade.
        case 3:
            if (owner4.dpi <= 32) {
                style = ((ExportAdapter)owner4.dataModel.extra).getSchemeColor("tx1");
            }
            else if (owner4.dpi <= 40) {
                style = ((ExportAdapter)owner4.dataModel.extra).getSchemeColor("dk1");
            }
            else {
                style = ((ExportAdapter)owner4.dataModel.extra).getSchemeColor("dk1");
                style = ((ExportAdapter)owner4.dataModel.extra).shade(0.9d,style);
                style = Color2.withAlphaFrom(255,style);
                // Leaves before the 0.5 shade below, so only one shade applies.
                break;
            }
            style = ((ExportAdapter)owner4.dataModel.extra).shade(0.5d,style);
            style = Color2.withAlphaFrom(255,style);
            break;
        // A dpi of 35–40 maps to accent1–accent6. For example, 36 gives accent2, tinted by 0.25.
        case 16:
        case 17:
            if (owner4.dpi <= 16) {
                style = ((ExportAdapter)owner4.dataModel.extra).getSchemeColor("tx1");
                style = Color2.withAlphaFrom(255,style);
            }
            else if (owner4.dpi <= 32) {
                style = new Color2();
            }
            else if (owner4.dpi <= 34) {
                style = ((ExportAdapter)owner4.dataModel.extra).getSchemeColor("dk1");
                style = Color2.withAlphaFrom(255,style);
            }
            else if (owner4.dpi <= 40) {
                style = ((ExportAdapter)owner4.dataModel.extra).getSchemeColor("accent"  + (owner4.dpi - 34));
                style = ((ExportAdapter)owner4.dataModel.extra).tint(0.25d,style);
                style = Color2.withAlphaFrom(255,style);
            }
            else {
                style = new Color2();
            }
            break;
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
            // tx1 up to 32, dk1 up to 40, and lt1 above 40, each with no shade or tint.
            if (owner4.dpi <= 32) {
                style = ((ExportAdapter)owner4.dataModel.extra).getSchemeColor("tx1");
                style = Color2.withAlphaFrom(255,style);
            }
            else if (owner4.dpi <= 40) {
                style = ((ExportAdapter)owner4.dataModel.extra).getSchemeColor("dk1");
                style = Color2.withAlphaFrom(255,style);
            }
            else {
                style = ((ExportAdapter)owner4.dataModel.extra).getSchemeColor("lt1");
                style = Color2.withAlphaFrom(255,style);
            }
            break;
        // Other kinds keep their style but are still marked resolved.
        default:
            break;
        }
        dirty = false;
    }

    /**
     * Builds a new line for the same view and kind, carrying the resolved color, visibility, a
     * copied geometry and the mode.
     */
    public final LineShape2 copy() {
        LineShape2 copy = new LineShape2(owner4,kind);
        resolveDefaultStyle();
        copy.style = getStyle();
        copy.visible = visible;
        // getLineStyle gives the source a default geometry if it had none.
        copy.style2 = getLineStyle().copy();
        copy.setMode(mode);
        // peekEffects avoids creating a gradient on the source. The copy shares the same
        // GradientPaint object rather than a copy of it.
        copy.owner = ((peekEffects() == null)?null:getEffectList());
        return copy;
    }

    @Override
    public final Geometry getGeometry() {
        // Lazily creates a default ChartStyle, so callers can cast and read the result without a
        // null check. It is the same field that getLineStyle returns.
        if (style2 == null) {
            style2 = new ChartStyle();
        }
        return style2;
    }

    @Override
    public final GradientPaint getLine() {
        // Creating the gradient here also sets mode 3, so the call alone changes how the line is
        // drawn. peekEffects tests for a gradient without that effect.
        if (owner == null) {
            owner = new GradientPaint();
            setMode(3);
        }
        return owner;
    }

    public final void drawLine(final float x1,final float y1,final float x2,final float y2) {
        drawSegment(new FloatPoint(x1,y1),new FloatPoint(x2,y2));
    }

    /**
     * Strokes one straight segment through drawGeometry, which applies the isRenderable gate.
     */
    public final void drawSegment(final FloatPoint start,final FloatPoint end) {
        final Path2 path = new Path2();
        path.addLine(start,end);
        drawGeometry(path);
    }

    public final void drawCurve(final Rect2 bounds) {
        final Path2 path = new Path2();
        // The rectangle's outline is stroked as a path with this line's pen.
        path.addRect(bounds);
        drawGeometry(path);
    }

    public final DocumentView getContext() {
        return owner4;
    }

    public final ChartStyle getLineStyle() {
        // Same lazy creation as getGeometry, typed as ChartStyle.
        if (style2 == null) {
            style2 = new ChartStyle();
        }
        return style2;
    }

    public final GradientPaint getEffectList() {
        // Identical to getLine, including the switch to mode 3.
        if (owner == null) {
            owner = new GradientPaint();
            setMode(3);
        }
        return owner;
    }

    public final GradientPaint peekEffects() {
        // The instanceof test is false for null, so this returns null when no gradient exists.
        return (owner instanceof GradientPaint)?owner:null;
    }

    public final void drawPath(final Path2 path) {
        drawGeometry(path);
    }

    /*
     * The names DocumentView uses: validate resolves the theme default colour, refresh turns the line to grayscale (render), drawRect strokes a rectangle.
     */
    public final void validate() {
        resolveDefaultStyle();
    }

    public final double getStrokeWidth() {
        // Includes getLineWidth's minimum-width floor.
        return getLineWidth();
    }

    public final void drawRect(final Rect2 bounds) {
        drawCurve(bounds);
    }

    /* The 3-D pie's names (QuadShape, SectorShape): the pen for a path, and stroking a path. */
    public final StrokeStyle setStroke(final Path2 path) {
        return createCanvas(path);
    }

    public final void addPath(final Path2 path) {
        drawPath(path);
    }

    /** The line's geometry (its width is factor), as SectorShape thins a pie's rim pen. */
    public final ChartStyle getScaleInfo() {
        // getGeometry creates a default geometry when none exists.
        return (ChartStyle) getGeometry();
    }

    /** SectorShape's name for createCanvas: the pen of a pie's walls. */
    public final StrokeStyle createFill(final Path2 path) {
        return createCanvas(path);
    }

    /** Whether the line is drawn at all (the tick renderers' name for isRenderable). */
    public final boolean isSet() {
        return isRenderable();
    }

    /**
     * Whether the outline is drawn (isRenderable): a bar reaching below the plot then keeps its
     * full height, its bottom edge falling outside the clip, instead of being cut at the plot edge.
     */
    public final boolean isClipped() {
        // Same result as isSet; both resolve the theme color as a side effect.
        return isRenderable();
    }
}
