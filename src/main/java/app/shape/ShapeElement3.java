/*
 * Holds the position, size, rotation, text and style of one drawable shape or form control, and
 * paints it by the integer kind, and for kind 30 by the preset code in shapeType. updateBounds
 * derives clipRect, and updateDisplayRect derives displayRect, from getBounds, rotation and the
 * border's scale. Each of them sets layoutDone, so later calls reuse displayRect. draw builds
 * displayRect when needed and can move the shape so its padded box starts at the old origin. It
 * then paints inline on the context or hands off to AngleMath, GeometryUtils or a shape class.
 * dispose paints into the context stored by setHost, and kind 0 paints its children in turn.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.ImageCodec;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;
import app.chart.geom.Size3;
import app.draw.AngleMath;
import app.io.ByteStream;
import app.io.SeekableSource;
import app.paint.Path2;
import app.pdf.FontStateCopy;
import app.pdf.StrokeStyle;
import app.io.ByteSource;
import app.util.StringUtil;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import java.util.ArrayList;
import java.util.List;

/**
 * Before drawing, x, y, width and height must be set, because every bounds rectangle and most
 * painting start from getBounds. pageData must also be set for kind 0, whose draw branch reads its
 * rotation and flips without checking for null.
 */
public final class ShapeElement3 implements HostedShape {
    public boolean dirty;
    /**
     * Read only in draw's fallback for kind 30: a shapeType with no case of its own is painted as
     * custom geometry when this callback's payload, cast to ArrayList, has at least one element.
     */
    public ResultCallback childList;
    public boolean visible;
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public float width;
    public float height;
    /**
     * Padded bounds from updateDisplayRect. When draw runs with inverted true, it moves this
     * rectangle by the same offset as x and y, so the two stay in step.
     */
    public Rect2 displayRect;
    public float x;
    /**
     * Preset code read when kind is 30. isRenderable also reads it for any kind: codes 20 and 32,
     * which draw as lines, pass even with an empty display rectangle.
     */
    public int shapeType;
    public int arrowStyle;
    public int textStyleIndex;
    public float y;
    public int layoutMode;
    public int strokeStyle;
    public float offsetX;
    public float offsetY;
    /**
     * Context stored by setHost and used by dispose as the target of draw.
     */
    public BaseDrawingContext renderer;
    /**
     * Degrees as stored by setRotation. The bounds methods treat 0 and 180 alike, because a half
     * turn maps the box onto itself, and use rotated bounds for other positive values.
     */
    public int rotation;
    /**
     * Fill settings. The ellipse (kind 3) and picture (kind 8) branches paint a fill only while
     * isEnabled() returns false, turning this into a brush with GeometryUtils.createBrush.
     */
    public ShapeFill geometry;
    /**
     * Line settings. Its scale pads the bounds rectangles. When isActive() returns true,
     * adjustRect adds no padding and the ellipse and picture branches stroke no outline.
     */
    public ViewState border;
    /**
     * Font for every text measurement and text call; its line height is the minimum text box
     * height in kinds 3 and 14.
     */
    public Font fillPaint;
    public Color2 color;
    public int horizontalAlign;
    public int verticalAlign;
    public int lineSpacing;
    /**
     * Chooses how the ellipse branch places its text: when true, by a shift of a quarter of the
     * font size; when false, by the four insets.
     */
    public boolean autoSize;
    public TextSpec shadow;
    public TextFormat textStyle;
    /**
     * Text margins, left null by the constructor. The ellipse branch reads them on both autoSize
     * paths (left or right depending on horizontalAlign when true, all four when false), so they
     * must be set before such a shape draws.
     */
    public TextInsets insets;
    public String text;
    public ArrayList parts;
    /**
     * State mark for the check box (1 draws a tick, 2 a patterned fill) and for the option button
     * (1 draws the inner dot); any other value draws the empty control.
     */
    public int iconType;
    /**
     * Entries of the list box (kind 18), one per text row, drawn from the first entry until the
     * box is full.
     */
    public ArrayList lines;
    /**
     * List box selection: each element is converted by androidx.activity.n_2.w, and a row whose
     * index equals a result gets a black outline.
     */
    public List labels;
    public String label;
    /**
     * Passed with shapePath to GeometryUtils.rotatedArrowBounds for a rotated shapeType 13; the
     * constructor sets 1.
     */
    public int scale;
    /**
     * Children of a kind 0 shape. draw casts each element to ShapeElement3 and paints them in list
     * order, so later children paint over earlier ones.
     */
    public ArrayList subShapes;
    public boolean locked;
    /**
     * Marks a child of a kind 0 shape that is painted from an image exported by its textContent
     * chart instead of by its own draw.
     */
    public boolean grouped;
    public boolean selectable;
    /**
     * Chart exported to an image when this shape is a grouped child; it must be non-null whenever
     * grouped is true.
     */
    public Chart textContent;
    /**
     * Source of the start and end indices. For kind 0 it also supplies the rotation and flips that
     * decide whether a transform is applied. The picture branch casts it to ClipEntry to get the
     * image stream and crop.
     */
    public SheetShape pageData;
    /**
     * Padded bounds from updateBounds; an empty rectangle until that runs.
     */
    public Rect2 clipRect;
    /**
     * Set by both updateBounds and updateDisplayRect. Once it is true and displayRect is set,
     * getDisplayRect and draw no longer recompute displayRect.
     */
    public boolean layoutDone;
    /**
     * Passed to GeometryUtils.rotatedArrowBounds for a rotated shapeType 13.
     */
    public PackageNameProvider shapePath;
    /**
     * Returned by isActive and copied onto a grouped child's chart before export. In
     * updateDisplayRect it keeps a kind 2 shape on its unrotated bounds.
     */
    public boolean hidden;
    public boolean flipped;
    /**
     * Set once by the int constructor. It selects the branch in updateBounds, updateDisplayRect
     * and draw. Kinds with no branch draw nothing and keep plain bounds.
     */
    public int kind;

    @Override
    public final void setHidden(boolean value) {
        throw null;
    }

    @Override
    public final void setLocked(boolean value) {
        throw null;
    }

    @Override
    public final BaseDrawingContext getHost() {
        throw null;
    }

    @Override
    public final void setHost(BaseDrawingContext host) {
        // Only stores the reference. dispose later draws into it, so this must be called before
        // dispose.
        this.renderer = host;
    }

    @Override
    public final boolean isActive() {
        // Answers with the hidden flag unchanged, so this is true exactly when hidden is true.
        return this.hidden;
    }

    public final int getLeftMargin() {
        return this.marginLeft;
    }

    public final int getTopMargin() {
        return this.marginTop;
    }

    public final int getRightMargin() {
        return this.marginRight;
    }

    /**
     * Delegates to pageData, which the constructor leaves null; it must be assigned before either
     * index getter is called.
     */
    public final int getStartIndex() {
        return this.pageData.getStartIndex();
    }

    public final int getEndIndex() {
        return this.pageData.getEndIndex();
    }

    public ShapeElement3() {
        throw null;
    }

    /**
     * Sets the defaults field by field and keeps type as kind. geometry and border get fresh
     * objects at the end, so the drawing code can read them without null checks. shadow,
     * textStyle, insets, textContent, pageData and shapePath stay null. The alignment defaults 7
     * and 9 are the same values kind 14 passes to drawText.
     */
    public ShapeElement3(int type) {
        this.rotation = 0;
        this.geometry = null;
        this.border = null;
        this.fillPaint = GeometryUtils.DEFAULT_FONT;
        this.color = Color2.black();
        this.horizontalAlign = 7;
        this.verticalAlign = 9;
        this.lineSpacing = 2;
        this.autoSize = true;
        this.shadow = null;
        this.textStyle = null;
        this.insets = null;
        this.text = "";
        this.parts = new ArrayList();
        this.iconType = 0;
        this.lines = new ArrayList();
        this.labels = new ArrayList();
        this.label = "";
        this.scale = 1;
        this.subShapes = new ArrayList();
        this.locked = false;
        this.grouped = false;
        this.selectable = false;
        this.textContent = null;
        this.pageData = null;
        // Starts empty rather than null, so clipRect can be read before updateBounds runs.
        this.clipRect = new Rect2(0.0f, 0.0f, 0.0f, 0.0f);
        // False, so the first draw or getDisplayRect computes displayRect.
        this.layoutDone = false;
        this.shapePath = null;
        this.hidden = false;
        this.flipped = false;
        this.kind = type;
        this.geometry = new ShapeFill();
        this.border = new ViewState();
    }

    /**
     * Returns a new rectangle on each call, so the bounds methods can keep or pad the result
     * without touching x, y, width or height. adjustRect may return that result as it is.
     */
    public final Rect2 getBounds() {
        return new Rect2(x, y, width, height);
    }

    /**
     * Folds the angle into 0..360: -90 gives -90 % 360 + 360 = 270, 450 gives 90, and -360 gives 0
     * + 360 = 360. Exactly 360 is kept as it stands, and values already in 0..360 pass through.
     */
    public final void setRotation(int degrees) {
        if (degrees < 0) {
            degrees = degrees % 360 + 360;
        } else if (degrees > 360) {
            degrees %= 360;
        }
        this.rotation = degrees;
    }

    /**
     * Computes clipRect from the current kind, shapeType, rotation and border scale. It also sets
     * layoutDone, which stops getDisplayRect from recomputing displayRect once displayRect is set.
     */
    public final void updateBounds() {
        // clipRect starts as the plain bounds; kinds without a case below keep it.
        Rect2 bounds = getBounds();
        this.clipRect = bounds;
        switch (this.kind) {
            case 0:
                // Kind 0 grows width and height by the border scale, then inflates by half the
                // scale on each axis.
                this.clipRect = new Rect2(getBounds().x, getBounds().y, getBounds().width + this.border.scale, getBounds().height + this.border.scale);
                this.clipRect.inflate(this.border.scale / 2.0f, this.border.scale / 2.0f);
                break;
            case 1:
                this.clipRect = GeometryUtils.lineBounds(this);
                break;
            case 2:
            case 3:
            case 6:
            case 8:
            case 11:
            case 12:
            case 24:
                // These kinds are padded by adjustRect, so their padding depends on whether the
                // border is active.
                this.clipRect = adjustRect(bounds);
                break;
            case 7:
            case 18:
            case 20:
                // Grown by the border scale and inflated by a fixed 0.5, whatever the scale.
                this.clipRect = new Rect2(getBounds().x, getBounds().y, getBounds().width + this.border.scale, getBounds().height + this.border.scale);
                this.clipRect.inflate(0.5f, 0.5f);
                break;
            case 19: {
                // Room for the caption drawn across the top edge: with text, the top moves up 6
                // and the height grows by 6 after the inflate; with empty text nothing moves.
                // Example: a y of 50 before these two steps becomes 44.
                float height = !StringUtil.isEmpty(this.text) ? 12.0f : 0.0f;
                this.clipRect = new Rect2(getBounds().x, getBounds().y, getBounds().width + this.border.scale, getBounds().height + this.border.scale);
                this.clipRect.inflate(0.5f, 0.5f);
                this.clipRect.y -= height / 2.0f;
                this.clipRect.height += height / 2.0f;
                break;
            }
            case 25:
                // Bounds come from GeometryUtils.embeddedObjectBounds; updateDisplayRect passes
                // false for the same flag.
                this.clipRect = GeometryUtils.embeddedObjectBounds(this, true);
                break;
            case 30:
                switch (this.shapeType) {
                    case 13:
                        this.clipRect = new Rect2(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
                        // Rotated bounds are used only for angles other than 0 and 180, since a
                        // half turn leaves the box where it was. The half-scale inflate below
                        // applies in both cases.
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.clipRect = GeometryUtils.rotatedArrowBounds(getBounds(), this.shapePath, this.scale, this.rotation);
                        }
                        this.clipRect.inflate(this.border.scale / 2.0f, this.border.scale / 2.0f);
                        break;
                    case 32:
                        this.clipRect = GeometryUtils.lineBounds(this);
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        // Bent connectors here and curved connectors in the next group share
                        // GeometryUtils.rotatedConnectorBounds when rotated by anything but 0 or
                        // 180. The two groups differ only in the helper used when unrotated.
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.clipRect = GeometryUtils.rotatedConnectorBounds(this);
                        } else {
                            this.clipRect = GeometryUtils.bentConnectorBounds(this);
                        }
                        break;
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.clipRect = GeometryUtils.rotatedConnectorBounds(this);
                        } else {
                            this.clipRect = GeometryUtils.curvedConnectorBounds(this);
                        }
                        break;
                    case 61:
                    case 62:
                    case 63:
                        // Wedge callouts take their bounds from GeometryUtils with the flag true
                        // here and false in updateDisplayRect.
                        this.clipRect = GeometryUtils.calloutBounds(this, true);
                        break;
                    case 66:
                    case 67:
                    case 68:
                        // Grown by the border scale with no inflate, unlike the default case
                        // below.
                        this.clipRect = new Rect2(getBounds().x, getBounds().y, getBounds().width + this.border.scale, getBounds().height + this.border.scale);
                        break;
                    case 87:
                        this.clipRect = new Rect2(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
                        // A rotated brace takes rotated bounds with no padding. An unrotated one
                        // is inflated by the full border scale, not by half of it.
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.clipRect = GeometryUtils.rotatedBounds(getBounds(), this.rotation);
                        } else {
                            this.clipRect.inflate(this.border.scale, this.border.scale);
                        }
                        break;
                    case 136:
                        this.clipRect = new Rect2(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
                        // No padding is added here; only a rotation changes the box.
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.clipRect = GeometryUtils.rotatedBounds(getBounds(), this.rotation);
                        }
                        break;
                    case 180:
                        this.clipRect = GeometryUtils.borderCallout90Bounds(this);
                        break;
                    default: {
                        // Default presets are grown by the scale, then padded by adjustRect.
                        Rect2 expanded = new Rect2(getBounds().x, getBounds().y, getBounds().width + this.border.scale, getBounds().height + this.border.scale);
                        this.clipRect = expanded;
                        this.clipRect = adjustRect(expanded);
                        break;
                    }
                }
                break;
            default:
                break;
        }
        this.layoutDone = true;
    }

    /**
     * Pads a copy of rect by the border width unless the border is active; in that case rect
     * itself is returned and the caller shares that object. Scales up to 1 pad by the full scale
     * and larger ones by half: scale 0.75 pads by 0.75, scale 3 by 1.5.
     */
    public final Rect2 adjustRect(Rect2 rect) {
        if (this.border.isActive()) {
            return rect;
        }
        Rect2 r = new Rect2(rect.x, rect.y, rect.width, rect.height);
        if (this.border.scale <= 1.0f) {
            r.inflate(this.border.scale, this.border.scale);
        } else {
            r.inflate(this.border.scale / 2.0f, this.border.scale / 2.0f);
        }
        return r;
    }

    /**
     * True for rotations in [45, 135) and [225, 315): 45 and 314 give true, while 44, 135 and 315
     * give false.
     */
    public final boolean isSideways() {
        return (this.rotation >= 45 && this.rotation < 135) || (this.rotation >= 225 && this.rotation < 315);
    }

    /**
     * Computed lazily, also when layoutDone was set without displayRect ever having been
     * assigned.
     */
    public final Rect2 getDisplayRect() {
        if (!this.layoutDone || this.displayRect == null) {
            updateDisplayRect();
        }
        return this.displayRect;
    }

    /**
     * Paints the shape into ctx by kind. With inverted true, the shape first moves by the gap
     * between its origin and its padded box. For example, x 10 with displayRect.x 8 shifts both by
     * 2, to 12 and 10, so the padded box now starts at the old x. The fields change in place, so
     * each inverted call moves the shape again.
     */
    public final void draw(BaseDrawingContext ctx, boolean inverted) {
        // Computes displayRect on first use; getDisplayRect below also rebuilds it if it is still
        // null.
        if (!this.layoutDone) {
            updateDisplayRect();
        }
        if (inverted) {
            float offX2 = this.x - getDisplayRect().x;
            float offY2 = this.y - getDisplayRect().y;
            this.x += offX2;
            this.y += offY2;
            this.displayRect.x += offX2;
            this.displayRect.y += offY2;
        }
        switch (this.kind) {
            case 0:
                // The group transform is applied only when pageData reports a rotation or a flip.
                // Because it comes before the loop's save and restore, it stays on ctx for all
                // children.
                if (this.pageData.getRotation() > 0.0d || this.pageData.isFlipH() || this.pageData.isFlipV()) {
                    ctx.applyTransform(AngleMath.createTransform(this), 0);
                }
                for (int i = 0; i < this.subShapes.size(); i++) {
                    // Each child paints between saveState and restoreState, so a transform or clip
                    // it applies, such as a picture child's transform, does not reach its
                    // siblings.
                    ctx.saveState();
                    ShapeElement3 n = (ShapeElement3) this.subShapes.get(i);
                    if (n.grouped) {
                        // Grouped children are rendered to an image first and drawn into their bounds
                        Chart chart = n.textContent;
                        // The child chart takes this group's hidden and flipped flags before it is
                        // exported.
                        chart.hidden = this.hidden;
                        chart.flipped = this.flipped;
                        ByteStream byteStream = new ByteStream();
                        try {
                            // The chart is exported into memory; an empty stream means nothing is
                            // drawn for this child.
                            chart.drawTo(byteStream, ImageFormat.EXPORT);
                            if (byteStream.length() > 0L) {
                                ImageCodec image = ImageCodec.create(byteStream);
                                try {
                                    // The whole image, from (0, 0) at its own width and height, is
                                    // drawn into the child's bounds truncated to int: bounds
                                    // (10.7, 5.2, 30.9, 20.5) become (10, 5, 30, 20). An image
                                    // with zero width or height is skipped.
                                    if (image.getWidth() > 0 && image.getHeight() > 0) {
                                        float width = image.getWidth();
                                        float height = image.getHeight();
                                        Rect2 bounds = n.getBounds();
                                        ctx.drawImage(image, new IntRect((int) bounds.x, (int) bounds.y, (int) bounds.width, (int) bounds.height), 0.0f, 0.0f, width, height);
                                    }
                                } finally {
                                    // Released in finally, so a failure while drawing does not
                                    // keep the decoded image; the stream below is closed the same
                                    // way.
                                    image.release();
                                }
                            }
                        } finally {
                            byteStream.close();
                        }
                    } else {
                        // Ordinary children draw themselves recursively with inverted false, so an
                        // inverted call on the group moves only the group itself.
                        n.draw(ctx, false);
                    }
                    ctx.restoreState();
                }
                return;
            case 1:
                AngleMath.drawLine(ctx, this);
                return;
            case 2:
                new FrameShape(ctx, this.x, this.y, this, 0).render();
                return;
            case 3: {
                Rect2 bounds = getBounds();
                int defaultValue = MathUtil.DEFAULT;
                // A zero or negative width or height skips the whole branch, text included.
                if (bounds.width <= 0.0f || bounds.height <= 0.0f) {
                    return;
                }
                Rect2 ir3 = getBounds();
                // The fill comes first so the outline is stroked over it; its path is a closed,
                // full 360-degree arc over the bounds.
                if (!this.geometry.isEnabled()) {
                    Buffer2 brush = GeometryUtils.createBrush(this.geometry, getBounds());
                    Path2 path24 = new Path2();
                    path24.addArc(ir3.x, ir3.y, ir3.width, ir3.height, 0.0f, 360.0f);
                    path24.closeFigure();
                    ctx.drawShape(null, brush, path24);
                }
                if (!this.border.isActive()) {
                    // startRow and endCol on the shared border are reset to 0 before the stroke is
                    // built, and restored afterwards, so the shared border keeps its values.
                    ViewState line = this.border;
                    int b_r = line.startRow;
                    int b_c = line.endCol;
                    line.startRow = 0;
                    line.endCol = 0;
                    // The ellipse outline is stroked on the unpadded bounds.
                    ctx.strokeEllipseBox(GeometryUtils.createStroke(line), ir3.x, ir3.y, ir3.width, ir3.height);
                    line.startRow = b_r;
                    line.endCol = b_c;
                }
                // Text is laid out in the rectangle AngleMath.ellipseTextRect derives from the
                // bounds. When a border is drawn, that rectangle is then inflated by minus half
                // the border scale: scale 2 inflates it by -1 on each axis.
                Rect2 tr = AngleMath.ellipseTextRect(getBounds());
                if (!this.border.isActive()) {
                    float inset = -(this.border.scale / 2.0f);
                    tr.inflate(inset, inset);
                }
                // With autoSize, the text moves by a quarter of the font size: size 12 gives 3.
                // horizontalAlign 7 or 9 with a zero left inset moves x right by that amount. 0 or
                // 8 with a zero right inset narrows the width by it. Other values leave the
                // rectangle alone.
                if (this.autoSize) {
                    float charH = this.fillPaint.getSize();
                    Font defaultFont = GeometryUtils.DEFAULT_FONT;
                    float shift = charH / 4.0f;
                    int align = this.horizontalAlign;
                    if (align != 7 && align != 9) {
                        // Insets are cast to int here, so an inset below 1, such as 0.6, counts as
                        // zero.
                        if ((align == 0 || align == 8) && ((int) this.insets.right) == 0) {
                            tr.width -= shift;
                        }
                    } else if (((int) this.insets.left) == 0) {
                        tr.x += shift;
                    }
                } else {
                    // Without autoSize, the insets are applied directly. A zero top inset first
                    // raises the rectangle by 1. Left 4 and right 4 then move x by 4 and cut the
                    // width by 8.
                    TextInsets margins = this.insets;
                    double top = margins.top;
                    if (0.0d == top) {
                        tr.y -= 1.0f;
                    }
                    double left = margins.left;
                    tr.x = tr.x + (float) left;
                    tr.width -= (float) (left + margins.right);
                    tr.y += (float) top;
                    tr.height -= (float) (top + margins.bottom);
                }
                // A rectangle shorter than one line grows to the font's line height around the
                // same centre: height 10 with line height 14 moves y up 2 and sets the height to
                // 14.
                int fh = this.fillPaint.getLineHeight();
                if (tr.height < fh) {
                    tr = new Rect2(tr.x, tr.y - ((fh - tr.height) / 2.0f), tr.width, fh);
                }
                GeometryUtils.drawText(ctx, this, tr, this.text, this.lineSpacing, this.fillPaint, this.color, this.horizontalAlign, this.verticalAlign);
                return;
            }
            case 6:
                AngleMath.drawTextBox(ctx, this);
                return;
            case 7: {
                // A raised box: control-coloured fill, a dark line one unit inside the bottom and
                // right edges, white along the top and left edges, and black on the outer bottom
                // and right edges. Each later stroke draws over earlier ones where they meet.
                Color2 color = SystemColors.controlColor;
                Color2 darkColor = SystemColors.controlDarkColor;
                Color2 lightColor = Color2.white();
                Color2 darkColor2 = Color2.black();
                Rect2 ir = getBounds();
                ctx.fillRectangleAt(new Paint2(color), ir.x, ir.y, ir.width, ir.height);
                Path2 path2 = new Path2();
                float innerBottom = ir.y + ir.height - 1.0f;
                path2.addLine(ir.x + 1.0f, innerBottom, ir.x + ir.width - 1.0f, innerBottom);
                float innerRight = ir.x + ir.width - 1.0f;
                path2.addLine(innerRight, ir.y + 1.0f, innerRight, ir.y + ir.height - 1.0f);
                ctx.strokePath(new StrokeStyle(darkColor), path2);
                Path2 path = new Path2();
                path.addLine(ir.x, ir.y, ir.width + ir.x, ir.y);
                path.addLine(ir.x, ir.y, ir.x, ir.height + ir.y);
                ctx.strokePath(new StrokeStyle(lightColor), path);
                Path2 path4 = new Path2();
                float outerBottom = ir.y + ir.height;
                path4.addLine(ir.x, outerBottom, ir.width + ir.x, outerBottom);
                float outerRight = ir.x + ir.width;
                path4.addLine(outerRight, ir.y, outerRight, ir.height + ir.y);
                ctx.strokePath(new StrokeStyle(darkColor2), path4);
                // The text is clipped to the bounds, and the save and restore keep that clip from
                // reaching later drawing.
                ctx.saveState();
                ctx.applyClipBox(getBounds());
                GeometryUtils.drawText(ctx, this, getBounds(), this.text, this.lineSpacing, this.fillPaint, this.color, this.horizontalAlign, this.verticalAlign);
                ctx.restoreState();
                return;
            }
            case 8: {
                // The transform is applied on every call, and this branch does not restore it.
                // Inside a group, the loop's save and restore remove it after the child.
                ctx.applyTransform(AngleMath.createTransform(this), 0);
                // Destination for the fill, the image and the outline; the outline below inflates
                // this same object.
                Rect2 rect = new Rect2(this.x, this.y, this.width, this.height);
                if (!this.geometry.isEnabled()) {
                    ctx.fillRectWithPaint(GeometryUtils.createBrush(this.geometry, rect), rect);
                }
                ClipEntry entry = (ClipEntry) this.pageData;
                int defaultValue = MathUtil.DEFAULT;
                ByteSource in = null;
                // With no entry there is no stream, and the branch ends after the fill.
                if (entry != null) {
                    in = entry.openStream();
                }
                // An empty stream draws no image and no outline, and is closed below.
                if (in != null && in.length() != 0L) {
                    ByteSource decoded;
                    // When the detected stream type needs converting, the converted stream
                    // replaces the original, which is closed at once. The new stream is rewound to
                    // its start before decoding.
                    if (Event.needsConversion(ImageTypes.detectStreamType(in), entry)) {
                        decoded = Event.convert(entry, in);
                        in.close();
                        decoded.seek(0L);
                    } else {
                        decoded = in;
                    }
                    ImageCodec image = null;
                    try {
                        image = ImageCodec.create(decoded);
                        ClipState cropSpec = entry.getCrop();
                        double left = cropSpec.getLeft();
                        double right = cropSpec.getRight();
                        double top = cropSpec.getTop();
                        double bottom = cropSpec.getBottom();
                        Size2 naturalSize = image.size;
                        double naturalWidth = naturalSize.width;
                        ByteSource source = decoded;
                        double naturalHeight = naturalSize.height;
                        // Crop values are fractions of the natural size cut from each side. Width
                        // 200, height 100, left 0.1, right 0.2, top 0 and bottom 0.5 give the
                        // source rectangle (20, 0, 140, 50).
                        float src_x = (float) (naturalWidth * left);
                        float src_y = (float) (naturalHeight * top);
                        float src_w = (float) (naturalWidth * (1.0d - left - right));
                        float src_h = (float) (naturalHeight * (1.0d - top - bottom));
                        // Any non-zero crop draws that source part into the destination truncated
                        // to int; with no crop, the whole image fills the float rectangle.
                        if (left + right + top + bottom != 0.0d) {
                            ctx.drawImage(image, new IntRect((int) this.x, (int) this.y, (int) this.width, (int) this.height), src_x, src_y, src_w, src_h);
                        } else {
                            ctx.drawImage(this.x, this.y, this.width, this.height, image);
                        }
                    } finally {
                        if (image != null) {
                            image.release();
                        }
                        decoded.close();
                    }
                    // Same reset and restore of startRow and endCol as in the ellipse branch,
                    // around an outline on the destination inflated by half the border scale.
                    if (!this.border.isActive()) {
                        ViewState line = this.border;
                        int b_r = line.startRow;
                        int b_c = line.endCol;
                        line.startRow = 0;
                        line.endCol = 0;
                        StrokeStyle pen = GeometryUtils.createStroke(line);
                        float half = this.border.scale / 2.0f;
                        rect.inflate(half, half);
                        ctx.strokeRectangle(pen, rect.x, rect.y, rect.width, rect.height);
                        this.border.startRow = b_r;
                        this.border.endCol = b_c;
                    }
                    return;
                }
                if (in != null) {
                    in.close();
                }
                return;
            }
            case 9:
                AngleMath.drawCustomShape(ctx, this);
                return;
            case 11: {
                // Check box
                float startX = this.x;
                float startY = this.y;
                float borderHeight = this.height;
                AngleMath.drawControlBackground(ctx, this);
                float boxX = startX + 5.0f;
                // The box's top comes from LayoutMath.centered with the shape's height and top;
                // the text below is placed with the same call, using its measured height.
                float boxY = LayoutMath.centered(borderHeight, 10.0f, 2.0f, startY);
                ctx.fillRectangleAt(new Paint2(Color2.white()), boxX, boxY, 10.0f, 10.0f);
                int state = this.iconType;
                // State 1 draws a tick from (3, 6) to (5, 8) to (7, 4) relative to the box; state
                // 2 fills the box with a FontStateCopy paint instead.
                if (state == 1) {
                    Path2 path22 = new Path2();
                    float x6 = boxX + 5.0f;
                    float y6 = 8.0f + boxY;
                    path22.addLine(3.0f + boxX, 6.0f + boxY, x6, y6);
                    path22.addLine(x6, y6, 7.0f + boxX, 4.0f + boxY);
                    ctx.strokePath(new StrokeStyle(Color2.black()), path22);
                } else if (state == 2) {
                    ctx.fillRectangleAt(new FontStateCopy(12, Color2.black(), Color2.white()), boxX, boxY, 10.0f, 10.0f);
                }
                // The outline is stroked last so it stays visible over either mark.
                ctx.strokeRectangle(new StrokeStyle(Color2.black()), boxX, boxY, 10.0f, 10.0f);
                DrawOptions flags = DrawOptions.defaults();
                DrawOptions mask = new DrawOptions(flags);
                // Text is measured with the default options plus flag 8192, in a box at least one
                // character wide.
                mask.flags |= 8192;
                float cellWidth = this.width + 1.0f;
                Size3 charSize = ctx.measureText(this.text.length() > 0 ? this.text.substring(0, 1) : "a", this.fillPaint);
                // The measuring width is width + 1, raised to the width of the first character, or
                // of "a" when the text is empty. Width 3 with a first character 7 wide measures in
                // a box 7 wide.
                float wrapWidth = cellWidth < charSize.width ? charSize.width : cellWidth;
                Size3 charSize2 = new Size3(wrapWidth, charSize.height);
                Size3 textSize = ctx.measureTextBounds(this.text, this.fillPaint, charSize2, mask);
                // Text starts after the box's right edge (box x + 10) plus MathUtil.textIndent for
                // the font, and its rectangle is exactly the measured size.
                float textX = boxX + 10.0f + MathUtil.textIndent(ctx, this.fillPaint);
                float textY = LayoutMath.centered(borderHeight, textSize.height, 2.0f, startY);
                Rect2 cellRect = new Rect2(textX, textY, textSize.width, textSize.height);
                GeometryUtils.drawText(ctx, this, cellRect, this.text, this.lineSpacing, this.fillPaint, this.color, this.horizontalAlign, this.verticalAlign);
                return;
            }
            case 12: {
                // Option button
                float startX = this.x;
                float startY = this.y;
                float borderHeight = this.height;
                AngleMath.drawControlBackground(ctx, this);
                // Same layout as the check box, with a circle in place of the box.
                float circleX = startX + 5.0f;
                float circleY = LayoutMath.centered(borderHeight, 10.0f, 2.0f, startY);
                // A black circle outline 10 wide, then a white disc inset 1 (8 wide) swept from
                // -90 through 450 degrees. For iconType 1, a black dot inset 2.5 (5 wide) follows.
                ctx.drawArc(new StrokeStyle(Color2.black()), null, circleX, circleY, 10.0f, 10.0f, 0.0f, 360.0f);
                ctx.fillArc(new Paint2(Color2.white()), circleX + 1.0f, circleY + 1.0f, 8.0f, 8.0f, -90.0f, 450.0f);
                if (this.iconType == 1) {
                    ctx.fillArc(new Paint2(Color2.black()), circleX + 2.5f, circleY + 2.5f, 5.0f, 5.0f, 0.0f, 360.0f);
                }
                // Text is measured and placed exactly as in the check box branch, starting after
                // the circle.
                DrawOptions flags2 = DrawOptions.defaults();
                DrawOptions mask2 = new DrawOptions(flags2);
                mask2.flags |= 8192;
                float cellWidth2 = this.width + 1.0f;
                Size3 charSize3 = ctx.measureText(this.text.length() > 0 ? this.text.substring(0, 1) : "a", this.fillPaint);
                float wrapWidth2 = cellWidth2 < charSize3.width ? charSize3.width : cellWidth2;
                Size3 charSize4 = new Size3(wrapWidth2, charSize3.height);
                Size3 textSize2 = ctx.measureTextBounds(this.text, this.fillPaint, charSize4, mask2);
                float textX2 = circleX + 10.0f + MathUtil.textIndent(ctx, this.fillPaint);
                float textY2 = LayoutMath.centered(borderHeight, textSize2.height, 2.0f, startY);
                Rect2 cellRect2 = new Rect2(textX2, textY2, textSize2.width, textSize2.height);
                GeometryUtils.drawText(ctx, this, cellRect2, this.text, this.lineSpacing, this.fillPaint, this.color, this.horizontalAlign, this.verticalAlign);
                return;
            }
            case 14: {
                // The rectangle grows to one line height around its centre when shorter. The text
                // is drawn in black with the alignment codes 7 and 9, whatever the color and
                // alignment fields hold.
                Rect2 rect5 = getBounds();
                int height5 = this.fillPaint.getLineHeight();
                if (rect5.height < height5) {
                    float x7 = rect5.x;
                    float y7 = rect5.y - ((height5 - rect5.height) / 2.0f);
                    float w3 = rect5.width;
                    float h3 = height5;
                    rect5 = new Rect2(x7, y7, w3, h3);
                }
                GeometryUtils.drawText(ctx, this, rect5, this.text, this.lineSpacing, this.fillPaint, Color2.black(), 7, 9);
                return;
            }
            case 16: {
                // Spinner: an up and a down button with triangular arrows
                Rect2 rect3 = getBounds();
                // The box is filled white, then split into two equal halves; each half is drawn as
                // a spin button with a filled triangle.
                ctx.fillRectangleAt(new Paint2(Color2.white()), rect3.x, rect3.y, rect3.width, rect3.height);
                Rect2 rectUp = new Rect2(rect3.x, rect3.y, rect3.width, rect3.height / 2.0f);
                AngleMath.drawSpinButton(ctx, rectUp);
                float halfWidth = rectUp.width / 2.0f;
                // The triangle's half-width is half of half the upper half's smaller side. A 20 by
                // 40 shape gives a 20 by 20 upper half, so arrowWidth is 5 and lift, 0.4 of it, is
                // 2.
                float arrowWidth = (rectUp.height < rectUp.width ? rectUp.height / 2.0f : halfWidth) / 2.0f;
                float centerX = halfWidth + rectUp.x;
                float centerY = rectUp.height / 2.0f + rectUp.y;
                float lift = 0.4f * arrowWidth;
                // Upward triangle: the apex sits lift above the half's centre, the base arrowWidth
                // below the apex. With the numbers above and the shape at (0, 0), the apex is (10,
                // 8) and the base runs from (5, 13) to (15, 13).
                FloatPoint upApex = new FloatPoint(centerX, centerY - lift);
                FloatPoint upLeft = new FloatPoint(upApex.x - arrowWidth, upApex.y + arrowWidth);
                FloatPoint upRight = new FloatPoint(upApex.x + arrowWidth, upLeft.y);
                ctx.fillPolyline(new Paint2(Color2.black()), new FloatPoint[]{upApex, upLeft, upRight});
                float halfHeight = rect3.height / 2.0f;
                Rect2 rectDown = new Rect2(rect3.x, rect3.y + halfHeight, rect3.width, halfHeight);
                AngleMath.drawSpinButton(ctx, rectDown);
                float downCenterX = rectDown.width / 2.0f + rectDown.x;
                // The apex height comes from androidx.recyclerview.widget.d_2.b with the lower
                // half's height, 2, its top and lift. The base is arrowWidth above the apex, so
                // this triangle points down.
                float downApexY = androidx.recyclerview.widget.d_2.b(rectDown.height, 2.0F, rectDown.y, lift);
                FloatPoint downApex = new FloatPoint(downCenterX, downApexY);
                FloatPoint downLeft = new FloatPoint(downApex.x - arrowWidth, downApex.y - arrowWidth);
                FloatPoint downRight = new FloatPoint(downApex.x + arrowWidth, downLeft.y);
                ctx.fillPolyline(new Paint2(Color2.black()), new FloatPoint[]{downApex, downLeft, downRight});
                return;
            }
            case 17:
                AngleMath.drawScrollBar(ctx, this);
                return;
            case 18: {
                // List box with a vertical scroll bar on the right
                Rect2 rect6 = getBounds();
                // The list area is the width minus 14; the remaining 14 units hold the scroll
                // column.
                float left = rect6.x;
                float top = rect6.y;
                float width4 = rect6.width - 14.0f;
                float listHeight = rect6.height;
                ctx.fillRectangleAt(new Paint2(Color2.white()), left, top, width4, listHeight);
                Path2 listPath = new Path2();
                float right = left + width4;
                // Top, left and bottom edges are stroked; the right edge is left to the scroll
                // column.
                listPath.addLine(left, top, right, top);
                float bottom = listHeight + top;
                listPath.addLine(left, top, left, bottom);
                listPath.addLine(left, bottom, right, bottom);
                ctx.strokePath(new StrokeStyle(Color2.black()), listPath);
                // Row height is the measured height of "a" in the shape's font.
                float lineHeight = ctx.measureText("a", this.fillPaint).height;
                float cellY = rect6.y + 1.0f;
                int i2 = 0;
                while (true) {
                    // Rows start one unit below the top. They stop at the end of the entries, on a
                    // null list, or once a row's top reaches one unit above the bottom, so a
                    // partly fitting last row is still drawn.
                    if (this.lines == null || i2 >= this.lines.size() || !(cellY < (rect6.y + rect6.height) - 1.0f)) {
                        break;
                    }
                    String cellText = androidx.activity.n_2.toText(this.lines.get(i2));
                    // Each row is inset one unit from the left and spans the list width minus 2.
                    Rect2 cellRect3 = new Rect2(rect6.x + 1.0f, cellY, width4 - 2.0f, lineHeight);
                    GeometryUtils.drawText(ctx, this, cellRect3, cellText, this.lineSpacing, this.fillPaint, this.color, this.horizontalAlign, this.verticalAlign);
                    if (this.labels != null) {
                        for (Object label3 : this.labels) {
                            if (androidx.activity.n_2.w(label3) == i2) {
                                ctx.strokeRectangle(new StrokeStyle(Color2.black()), cellRect3.x, cellRect3.y, cellRect3.width, cellRect3.height);
                            }
                        }
                    }
                    cellY += lineHeight;
                    i2++;
                }
                // Index of the last row drawn, or -1 when none was.
                int lastVisibleIndex = i2 - 1;
                float scrollX = right + 1.0f;
                float fullHeight = rect6.height;
                // Scroll column: a 14-wide background one unit taller than the box, then an
                // 11-tall top button in the control colour. The button has a white inner left
                // line, dark bottom and right lines, a black outer border and a 2 by 2 black mark
                // at (5, 5).
                ctx.fillRectangleAt(new Paint2(Color2.fromRgb(212, 208, 200)), scrollX, top, 14.0f, fullHeight + 1.0f);
                ctx.fillRectangleAt(new Paint2(SystemColors.controlColor), scrollX, top, 14.0f, 11.0f);
                StrokeStyle highlight = new StrokeStyle(Color2.white());
                float innerX = scrollX + 1.0f;
                float innerTop = top + 1.0f;
                float buttonBottom = top + 11.0f;
                float innerBottom = buttonBottom - 1.0f;
                ctx.drawLine(highlight, innerX, innerTop, innerX, innerBottom);
                Color2 darkColor = SystemColors.controlDarkColor;
                StrokeStyle shadowLine = new StrokeStyle(darkColor);
                float scrollRight = scrollX + 14.0f;
                ctx.drawLine(shadowLine, innerX, buttonBottom, scrollRight - 2.0f, buttonBottom);
                StrokeStyle shadowLine2 = new StrokeStyle(darkColor);
                float innerRight = scrollRight - 1.0f;
                ctx.drawLine(shadowLine2, innerRight, innerTop, innerRight, innerBottom);
                Path2 scrollBorder = new Path2();
                scrollBorder.addLine(scrollRight, top, scrollRight, buttonBottom);
                scrollBorder.addLine(innerRight, buttonBottom, scrollRight, buttonBottom);
                ctx.strokePath(new StrokeStyle(Color2.black()), scrollBorder);
                ctx.fillRectangleAt(new Paint2(Color2.black()), scrollX + 5.0f, top + 5.0f, 2.0f, 2.0f);
                // Bottom button, 11 tall at the foot of the column, drawn by AngleMath with the
                // same 2 by 2 mark.
                Rect2 thumbTempRate = new Rect2(scrollX, top + fullHeight - 11.0f, 14.0f, 11.0f);
                AngleMath.drawScrollButton(ctx, thumbTempRate);
                ctx.fillRectangleAt(new Paint2(Color2.black()), thumbTempRate.x + 5.0f, thumbTempRate.y + 5.0f, 2.0f, 2.0f);
                // A thumb is drawn only when some entries did not fit. Its height is the track
                // between the buttons times the share of rows drawn, and its top sits one entry's
                // share of the track below the top button. Height 100 with 10 entries and 4 drawn
                // gives a track of 78, a thumb 31.2 tall, and a top at y + 11 + 7.8.
                if (this.lines != null && lastVisibleIndex + 0 < this.lines.size() - 1) {
                    lastVisibleIndex++;
                    float visibleRatio = (float) lastVisibleIndex / this.lines.size();
                    float thumbHeight = (rect6.height - 11.0f - thumbTempRate.height) * visibleRatio;
                    float step = 1.0f / this.lines.size();
                    float thumbY = buttonBottom + (rect6.height - 11.0f - thumbTempRate.height) * step;
                    AngleMath.drawScrollButton(ctx, new Rect2(scrollX, thumbY, 14.0f, thumbHeight));
                }
                return;
            }
            case 19: {
                // Group box: a frame with the caption drawn into its top edge
                StrokeStyle pen5 = new StrokeStyle(Color2.black());
                Size3 lineSize = ctx.measureText(this.text, this.fillPaint);
                float startX = this.x;
                float startY = this.y;
                float width5 = this.width;
                float height6 = this.height;
                float captionWidth = lineSize.width;
                float hintOffset2;
                if (captionWidth + 8.0f + 8.0f > width5) {
                    lineSize.width = width5 - 8.0f - 8.0f;
                    hintOffset2 = 8.0f;
                } else {
                    hintOffset2 = width5 - 8.0f - captionWidth;
                }
                Path2 path = new Path2();
                float rectX = 8.0f + startX;
                path.addLine(startX, startY, rectX, startY);
                // The bottom edge lies one unit above y + height.
                float bottomY2 = height6 + startY - 1.0f;
                path.addLine(startX, startY, startX, bottomY2);
                float rightEnd2 = width5 + startX;
                path.addLine(startX, bottomY2, rightEnd2, bottomY2);
                path.addLine(rightEnd2, bottomY2, rightEnd2, startY);
                path.addLine(rightEnd2, startY, rightEnd2 - hintOffset2, startY);
                ctx.strokePath(pen5, path);
                float captionHeight = lineSize.height;
                // The caption is centred vertically on the top edge: its top is half its measured
                // height above y.
                float rectY = startY - captionHeight / 2.0f;
                GeometryUtils.drawText(ctx, this, new Rect2(rectX, rectY, lineSize.width, captionHeight), this.text, this.lineSpacing, this.fillPaint, this.color, this.horizontalAlign, this.verticalAlign);
                return;
            }
            case 20:
                AngleMath.drawDropDown(ctx, this);
                return;
            case 24:
                AngleMath.drawEditBox(ctx, this);
                return;
            case 25:
                AngleMath.drawEmbeddedObject(ctx, this);
                return;
            case 30:
                // Each preset code goes either to an AngleMath routine or to a shape class built
                // from the context, x, y, this shape and an int variant, which then renders. Codes
                // 20 and 32 both draw lines, and 136 and 172 share the text shape.
                switch (this.shapeType) {
                    case 0:
                        AngleMath.drawCustomShape(ctx, this);
                        return;
                    case 1:
                        AngleMath.drawRectangle(ctx, this);
                        return;
                    case 2:
                        new RoundRectGeometry(ctx, this.x, this.y, this, 2).render();
                        return;
                    case 3:
                        new PresetShape9(ctx, this.x, this.y, this, 2).render();
                        return;
                    case 4:
                        new PathShape3(ctx, this.x, this.y, this, 1).render();
                        return;
                    case 5:
                        new PreserveFormatShape(ctx, this.x, this.y, this, 3).render();
                        return;
                    case 6:
                        new TriangleShape(ctx, this.x, this.y, this, 1).render();
                        return;
                    case 7:
                        new PreserveFormatShape(ctx, this.x, this.y, this, 2).render();
                        return;
                    case 8:
                        AngleMath.drawTrapezoid(ctx, this);
                        return;
                    case 9:
                        AngleMath.drawHexagon(ctx, this);
                        return;
                    case 10:
                        AngleMath.drawOctagon(ctx, this);
                        return;
                    case 11:
                        AngleMath.drawPlus(ctx, this);
                        return;
                    case 12:
                        AngleMath.drawStar(ctx, this);
                        return;
                    case 13:
                        AngleMath.drawArrow(ctx, this);
                        return;
                    case 15:
                        AngleMath.drawHomePlate(ctx, this);
                        return;
                    case 16:
                        AngleMath.drawCube(ctx, this);
                        return;
                    case 19:
                        AngleMath.drawArc(ctx, this);
                        return;
                    case 20:
                    case 32:
                        AngleMath.drawLine(ctx, this);
                        return;
                    case 21:
                        AngleMath.drawPlaque(ctx, this);
                        return;
                    case 22:
                        AngleMath.drawCan(ctx, this);
                        return;
                    case 23:
                        AngleMath.drawDonut(ctx, this);
                        return;
                    case 33:
                        AngleMath.drawBentConnector2(ctx, this);
                        return;
                    case 34:
                        AngleMath.drawBentConnector3(ctx, this);
                        return;
                    case 35:
                        AngleMath.drawBentConnector4(ctx, this);
                        return;
                    case 36:
                        AngleMath.drawBentConnector5(ctx, this);
                        return;
                    case 37:
                        AngleMath.drawCurvedConnector2(ctx, this);
                        return;
                    case 38:
                        AngleMath.drawCurvedConnector3(ctx, this);
                        return;
                    case 39:
                        AngleMath.drawCurvedConnector4(ctx, this);
                        return;
                    case 40:
                        AngleMath.drawCurvedConnector5(ctx, this);
                        return;
                    case 41:
                        AngleMath.drawCallout1(ctx, this);
                        return;
                    case 42:
                        AngleMath.drawCallout2(ctx, this);
                        return;
                    case 43:
                        AngleMath.drawCallout3(ctx, this);
                        return;
                    case 44:
                        AngleMath.drawAccentCallout1(ctx, this);
                        return;
                    case 45:
                        AngleMath.drawAccentCallout2(ctx, this);
                        return;
                    case 46:
                        AngleMath.drawAccentCallout3(ctx, this);
                        return;
                    case 47:
                        AngleMath.drawBorderCallout1(ctx, this);
                        return;
                    case 48:
                        AngleMath.drawBorderCallout2(ctx, this);
                        return;
                    case 49:
                        AngleMath.drawBorderCallout3(ctx, this);
                        return;
                    case 50:
                        AngleMath.drawAccentBorderCallout1(ctx, this);
                        return;
                    case 51:
                        AngleMath.drawAccentBorderCallout2(ctx, this);
                        return;
                    case 52:
                        AngleMath.drawAccentBorderCallout3(ctx, this);
                        return;
                    case 53:
                        AngleMath.drawRibbon(ctx, this);
                        return;
                    case 54:
                        AngleMath.drawRibbon2(ctx, this);
                        return;
                    case 55:
                        AngleMath.drawChevron(ctx, this);
                        return;
                    case 56:
                        AngleMath.drawPentagon(ctx, this);
                        return;
                    case 57:
                        AngleMath.drawNoSmoking(ctx, this);
                        return;
                    case 58:
                        AngleMath.drawSeal8(ctx, this);
                        return;
                    case 59:
                        AngleMath.drawSeal16(ctx, this);
                        return;
                    case 60:
                        AngleMath.drawSeal32(ctx, this);
                        return;
                    case 61:
                        AngleMath.drawWedgeRectCallout(ctx, this);
                        return;
                    case 62:
                        AngleMath.drawWedgeRoundRectCallout(ctx, this);
                        return;
                    case 63:
                        AngleMath.drawWedgeEllipseCallout(ctx, this);
                        return;
                    case 64:
                        AngleMath.drawWave(ctx, this);
                        return;
                    case 65:
                        AngleMath.drawFoldedCorner(ctx, this);
                        return;
                    case 66:
                        AngleMath.drawLeftArrow(ctx, this);
                        return;
                    case 67:
                        AngleMath.drawDownArrow(ctx, this);
                        return;
                    case 68:
                        AngleMath.drawUpArrow(ctx, this);
                        return;
                    case 69:
                        AngleMath.drawLeftRightArrow(ctx, this);
                        return;
                    case 70:
                        AngleMath.drawUpDownArrow(ctx, this);
                        return;
                    case 71:
                        AngleMath.drawIrregularSeal1(ctx, this);
                        return;
                    case 72:
                        AngleMath.drawIrregularSeal2(ctx, this);
                        return;
                    case 73:
                        AngleMath.drawLightningBolt(ctx, this);
                        return;
                    case 74:
                        AngleMath.drawHeart(ctx, this);
                        return;
                    case 76:
                        AngleMath.drawQuadArrow(ctx, this);
                        return;
                    case 77:
                        AngleMath.drawLeftArrowCallout(ctx, this);
                        return;
                    case 78:
                        AngleMath.drawRightArrowCallout(ctx, this);
                        return;
                    case 79:
                        AngleMath.drawUpArrowCallout(ctx, this);
                        return;
                    case 80:
                        AngleMath.drawDownArrowCallout(ctx, this);
                        return;
                    case 81:
                        AngleMath.drawLeftRightArrowCallout(ctx, this);
                        return;
                    case 82:
                        AngleMath.drawUpDownArrowCallout(ctx, this);
                        return;
                    case 83:
                        AngleMath.drawQuadArrowCallout(ctx, this);
                        return;
                    case 84:
                        AngleMath.drawBevel(ctx, this);
                        return;
                    case 85:
                        AngleMath.drawLeftBracket(ctx, this);
                        return;
                    case 86:
                        AngleMath.drawRightBracket(ctx, this);
                        return;
                    case 87:
                        AngleMath.drawLeftBrace(ctx, this);
                        return;
                    case 88:
                        AngleMath.drawRightBrace(ctx, this);
                        return;
                    case 89:
                        AngleMath.drawLeftUpArrow(ctx, this);
                        return;
                    case 90:
                        AngleMath.drawBentUpArrow(ctx, this);
                        return;
                    case 91:
                        AngleMath.drawBentArrow(ctx, this);
                        return;
                    case 92:
                        AngleMath.drawSeal24(ctx, this);
                        return;
                    case 93:
                        AngleMath.drawStripedRightArrow(ctx, this);
                        return;
                    case 94:
                        AngleMath.drawNotchedRightArrow(ctx, this);
                        return;
                    case 95:
                        AngleMath.drawBlockArc(ctx, this);
                        return;
                    case 96:
                        AngleMath.drawSmileyFace(ctx, this);
                        return;
                    case 97:
                        AngleMath.drawVerticalScroll(ctx, this);
                        return;
                    case 98:
                        AngleMath.drawHorizontalScroll(ctx, this);
                        return;
                    case 99:
                        AngleMath.drawCircularArrow(ctx, this);
                        return;
                    case 101:
                        AngleMath.drawUturnArrow(ctx, this);
                        return;
                    case 102:
                        AngleMath.drawCurvedRightArrow(ctx, this);
                        return;
                    case 103:
                        AngleMath.drawCurvedLeftArrow(ctx, this);
                        return;
                    case 104:
                        AngleMath.drawCurvedUpArrow(ctx, this);
                        return;
                    case 105:
                        AngleMath.drawCurvedDownArrow(ctx, this);
                        return;
                    case 106:
                        AngleMath.drawCloudCallout(ctx, this);
                        return;
                    case 107:
                        AngleMath.drawEllipseRibbon(ctx, this);
                        return;
                    case 108:
                        AngleMath.drawEllipseRibbon2(ctx, this);
                        return;
                    case 109:
                        AngleMath.drawFlowChartProcess(ctx, this);
                        return;
                    case 110:
                        AngleMath.drawFlowChartDecision(ctx, this);
                        return;
                    case 111:
                        AngleMath.drawFlowChartInputOutput(ctx, this);
                        return;
                    case 112:
                        AngleMath.drawFlowChartPredefinedProcess(ctx, this);
                        return;
                    case 113:
                        AngleMath.drawFlowChartInternalStorage(ctx, this);
                        return;
                    case 114:
                        AngleMath.drawFlowChartDocument(ctx, this);
                        return;
                    case 115:
                        AngleMath.drawFlowChartMultidocument(ctx, this);
                        return;
                    case 116:
                        AngleMath.drawFlowChartTerminator(ctx, this);
                        return;
                    case 117:
                        AngleMath.drawFlowChartPreparation(ctx, this);
                        return;
                    case 118:
                        AngleMath.drawFlowChartManualInput(ctx, this);
                        return;
                    case 119:
                        AngleMath.drawFlowChartManualOperation(ctx, this);
                        return;
                    case 120:
                        AngleMath.drawFlowChartConnector(ctx, this);
                        return;
                    case 121:
                        AngleMath.drawFlowChartPunchedCard(ctx, this);
                        return;
                    case 122:
                        AngleMath.drawFlowChartPunchedTape(ctx, this);
                        return;
                    case 123:
                        AngleMath.drawFlowChartSummingJunction(ctx, this);
                        return;
                    case 124:
                        AngleMath.drawFlowChartOr(ctx, this);
                        return;
                    case 125:
                        AngleMath.drawFlowChartCollate(ctx, this);
                        return;
                    case 126:
                        AngleMath.drawFlowChartSort(ctx, this);
                        return;
                    case 127:
                        AngleMath.drawFlowChartExtract(ctx, this);
                        return;
                    case 128:
                        AngleMath.drawFlowChartMerge(ctx, this);
                        return;
                    case 130:
                        AngleMath.drawFlowChartOnlineStorage(ctx, this);
                        return;
                    case 131:
                        AngleMath.drawFlowChartMagneticTape(ctx, this);
                        return;
                    case 132:
                        AngleMath.drawFlowChartMagneticDisk(ctx, this);
                        return;
                    case 133:
                        AngleMath.drawFlowChartMagneticDrum(ctx, this);
                        return;
                    case 134:
                        AngleMath.drawFlowChartDisplay(ctx, this);
                        return;
                    case 135:
                        AngleMath.drawFlowChartDelay(ctx, this);
                        return;
                    case 136:
                    case 172:
                        AngleMath.drawTextShape(ctx, this);
                        return;
                    case 176:
                        AngleMath.drawFlowChartAlternateProcess(ctx, this);
                        return;
                    case 177:
                        AngleMath.drawFlowChartOffpageConnector(ctx, this);
                        return;
                    case 178:
                        AngleMath.drawCallout90(ctx, this);
                        return;
                    case 179:
                        AngleMath.drawAccentCallout90(ctx, this);
                        return;
                    case 180:
                        AngleMath.drawBorderCallout90(ctx, this);
                        return;
                    case 181:
                        AngleMath.drawAccentBorderCallout90(ctx, this);
                        return;
                    case 182:
                        AngleMath.drawLeftRightUpArrow(ctx, this);
                        return;
                    case 183:
                        AngleMath.drawSun(ctx, this);
                        return;
                    case 184:
                        AngleMath.drawMoon(ctx, this);
                        return;
                    case 185:
                        AngleMath.drawBracketPair(ctx, this);
                        return;
                    case 186:
                        AngleMath.drawBracePair(ctx, this);
                        return;
                    case 187:
                        AngleMath.drawSeal4(ctx, this);
                        return;
                    case 188:
                        AngleMath.drawDoubleWave(ctx, this);
                        return;
                    case 202:
                        AngleMath.drawTextBox(ctx, this);
                        return;
                    default:
                        // Other preset types are drawn only when custom geometry is present
                        ResultCallback callbacks = this.childList;
                        if (callbacks != null && ((ArrayList) callbacks.payload).size() > 0) {
                            AngleMath.drawCustomShape(ctx, this);
                        }
                        return;
                }
            // Other kinds draw nothing, though an inverted call has already moved the shape.
            default:
                return;
        }
    }

    @Override
    public final void dispose() {
        // Nothing is drawn for a shape with an empty display rectangle unless it is a line preset.
        // Otherwise it draws into the host with inverted true, moving the shape as draw describes.
        if (!isRenderable()) {
            return;
        }
        draw(this.renderer, true);
    }

    public final boolean isRenderable() {
        int type = this.shapeType;
        // Codes 20 and 32 pass for any kind without looking at the size. Otherwise both sides of
        // the display rectangle, built on demand by getDisplayRect, must be positive: width 0 or
        // height -1 gives false.
        return type == 20 || type == 32 || !(getDisplayRect().width <= 0.0f) && !(getDisplayRect().height <= 0.0f);
    }

    /**
     * Follows updateBounds with a few differences. Kind 0 is padded by adjustRect instead of a
     * half-scale inflate, and kind 2 takes rotated bounds first. Lines get a small nudge, and the
     * embedded-object and callout helpers get false. Default presets use a half-scale inflate
     * instead of adjustRect.
     */
    public final void updateDisplayRect() {
        Rect2 bounds = getBounds();
        this.displayRect = bounds;
        switch (this.kind) {
            case 0: {
                Rect2 expanded = new Rect2(getBounds().x, getBounds().y, getBounds().width + this.border.scale, getBounds().height + this.border.scale);
                this.displayRect = expanded;
                this.displayRect = adjustRect(expanded);
                break;
            }
            case 1:
                this.displayRect = GeometryUtils.lineBounds(this);
                // Nudge horizontal and vertical lines so they do not collapse to an empty rectangle
                if (this.rotation == 0 || this.rotation == 270) {
                    this.displayRect.y += 0.001f;
                } else if (this.rotation == 180 || this.rotation == 90) {
                    this.displayRect.y -= 0.001f;
                }
                break;
            case 2:
                this.displayRect = new Rect2(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
                // A rotated kind 2 shape takes rotated bounds unless hidden is set; either way,
                // adjustRect then pads it.
                if (this.rotation != 0 && this.rotation != 180 && !this.hidden) {
                    this.displayRect = GeometryUtils.rotatedBounds(getBounds(), this.rotation);
                }
                this.displayRect = adjustRect(this.displayRect);
                break;
            case 3:
            case 6:
            case 8:
            case 11:
            case 12:
            case 24:
                this.displayRect = adjustRect(bounds);
                break;
            case 7:
            case 18:
            case 20:
                this.displayRect = new Rect2(getBounds().x, getBounds().y, getBounds().width + this.border.scale, getBounds().height + this.border.scale);
                this.displayRect.inflate(0.5f, 0.5f);
                break;
            case 19: {
                // Caption room as in updateBounds: 6 up and 6 taller when there is text.
                float height = !StringUtil.isEmpty(this.text) ? 12.0f : 0.0f;
                this.displayRect = new Rect2(getBounds().x, getBounds().y, getBounds().width + this.border.scale, getBounds().height + this.border.scale);
                this.displayRect.inflate(0.5f, 0.5f);
                this.displayRect.y -= height / 2.0f;
                this.displayRect.height += height / 2.0f;
                break;
            }
            case 25:
                this.displayRect = GeometryUtils.embeddedObjectBounds(this, false);
                break;
            case 30:
                switch (this.shapeType) {
                    case 13:
                        this.displayRect = new Rect2(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.displayRect = GeometryUtils.rotatedArrowBounds(getBounds(), this.shapePath, this.scale, this.rotation);
                        }
                        this.displayRect.inflate(this.border.scale / 2.0f, this.border.scale / 2.0f);
                        break;
                    case 32:
                        this.displayRect = GeometryUtils.lineBounds(this);
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.displayRect = GeometryUtils.rotatedConnectorBounds(this);
                        } else {
                            this.displayRect = GeometryUtils.bentConnectorBounds(this);
                        }
                        break;
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.displayRect = GeometryUtils.rotatedConnectorBounds(this);
                        } else {
                            this.displayRect = GeometryUtils.curvedConnectorBounds(this);
                        }
                        break;
                    case 61:
                    case 62:
                    case 63:
                        this.displayRect = GeometryUtils.calloutBounds(this, false);
                        break;
                    case 66:
                    case 67:
                    case 68:
                        this.displayRect = new Rect2(getBounds().x, getBounds().y, getBounds().width + this.border.scale, getBounds().height + this.border.scale);
                        break;
                    case 87:
                        this.displayRect = new Rect2(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.displayRect = GeometryUtils.rotatedBounds(getBounds(), this.rotation);
                        } else {
                            this.displayRect.inflate(this.border.scale, this.border.scale);
                        }
                        break;
                    case 136:
                        this.displayRect = new Rect2(getBounds().x, getBounds().y, getBounds().width, getBounds().height);
                        if (this.rotation > 0 && this.rotation != 180) {
                            this.displayRect = GeometryUtils.rotatedBounds(getBounds(), this.rotation);
                        }
                        break;
                    case 180:
                        this.displayRect = GeometryUtils.borderCallout90Bounds(this);
                        break;
                    default:
                        // Default presets are grown by the scale and inflated by half of it
                        // whether or not the border is active, unlike adjustRect.
                        this.displayRect = new Rect2(getBounds().x, getBounds().y, getBounds().width + this.border.scale, getBounds().height + this.border.scale);
                        this.displayRect.inflate(this.border.scale / 2.0f, this.border.scale / 2.0f);
                        break;
                }
                break;
            default:
                break;
        }
        this.layoutDone = true;
    }

    /**
     * The arrowStyle code of a shape drawn unflipped (1; 2 and 4 are the mirrored codes and 3 the
     * shape turned half round, as FlowChartInputOutputShape and PresetShapePath read them). PresetShape5's double
     * wave runs its edges the other way round in any other orientation.
     */
    public final int defaultOrientation = 1;
}
