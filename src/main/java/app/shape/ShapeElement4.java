/*
 * Draws a family of preset annotation shapes, picking every piece of geometry from the integer
 * type fixed at construction. The first constructor may mirror the drawing context to match the
 * annotation's orientation before anything is drawn. drawContent paints types 0 to 3 itself,
 * createPath supplies outlines for types 4 to 6, and getTextRect, fitText and drawText place text
 * for types 0, 3, 4 and 5; any other type goes to AnnotationShape. All branches read the same
 * annotation state: bounds, the adjustments list, fill, line and orientation, plus origin fields
 * inherited from the base. The static createPolygon builds the type 3 arrow for both its fill and
 * its stroke.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.Canvas;
import app.chart.geom.FloatPoint;
import app.pdf.BitmapPainter;
import app.chart.geom.Rect2;
import app.chart.geom.TextPainter;
import app.chart.math.FileInfoJsonAdapter;
import app.paint.Path2;
import app.paint.Transform;
import app.chart.geom.Paint2;
import app.pdf.StrokeStyle;
import androidx.activity.l_2;
import androidx.activity.n_2;
import androidx.appcompat.widget.q_2;
import com.itextpdf.text.pdf.a_2;
import java.util.ArrayList;

/** Preset shapes whose outline, fill and text area depend on the shape type. */
public final class ShapeElement4 extends AnnotationShape {
    /**
     * Chooses the branch in every overridden method; because it is final, the geometry chosen at
     * construction cannot change later, and values no switch handles fall through to
     * AnnotationShape.
     */
    public final int type;

    /**
     * After the base constructor runs, mirrors the context according to type and orientation; the
     * width or height offset in each matrix keeps the mirrored drawing inside the same bounds, so
     * with width 100 a horizontal mirror moves x 10 to x 90.
     */
    public ShapeElement4(BaseDrawingContext baseDrawingContext, float x, float y, AnnotationState annotationState, int type) {
        super(baseDrawingContext, x, y, annotationState);
        Transform transform;
        this.type = type;
        // Mirror the drawing to match the shape's direction.
        switch (type) {
            // Type 1 mirrors only for orientation 4 and then returns, so orientations 2 and 3
            // leave it unmirrored.
            case 1:
                if (this.annotation.orientation == 4) {
                    // The matrix (-1, 0, 0, 1, width, 0) maps (x, y) to (width - x, y), a
                    // left-right mirror.
                    transform = new Transform(-1.0f, 0.0f, 0.0f, 1.0f, this.annotation.getBounds().width, 0.0f);
                    this.context.applyTransform(transform, 0);
                }
                return;
            default:
                switch (this.annotation.orientation) {
                    case 2:
                        // Maps y to height - y, a top-bottom mirror.
                        transform = new Transform(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.annotation.getBounds().height);
                        break;
                    case 3:
                        // Negates both axes and translates by the full size, which matches a half
                        // turn about the centre.
                        transform = new Transform(-1.0f, 0.0f, 0.0f, -1.0f, this.annotation.getBounds().width, this.annotation.getBounds().height);
                        break;
                    case 4:
                        transform = new Transform(-1.0f, 0.0f, 0.0f, 1.0f, this.annotation.getBounds().width, 0.0f);
                        break;
                    default:
                        // Orientation 1 or any unlisted value returns here, so the context is left
                        // untouched and the unassigned transform is never used.
                        return;
                }
                // The transform is applied once here, before any drawContent call, so later
                // drawing can use unmirrored coordinates.
                this.context.applyTransform(transform, 0);
                return;
        }
    }

    /** Creates the shape without applying a direction transform. */
    public ShapeElement4(BaseDrawingContext baseDrawingContext, float x, float y, AnnotationState annotationState, int type, int marker) {
        // No transform is applied here, so orientation has no effect on the context for objects
        // built this way.
        super(baseDrawingContext, x, y, annotationState);
        this.type = type;
    }

    @Override
    public final void drawContent() {
        // Each case draws one shape type in full; the default lets the base class draw.
        switch (this.type) {
            // Type 0 draws a rectangle plus a separate line whose ends may fall outside it, and
            // shifts both so the outlying end keeps its place relative to the box.
            case 0: {
                Path2 path = new Path2();
                float left = this.annotation.left;
                float top = this.annotation.top;
                float width = this.annotation.width;
                float height = this.annotation.height;
                float lineY1;
                float lineX1;
                float lineY2;
                float lineX2;
                // Four adjustment values give the line's ends, each scaled by the height or the
                // width; with no usable list the fixed defaults apply.
                if (this.annotation.adjustments != null) {
                    if (((ArrayList) this.annotation.adjustments.target).size() > 0) {
                        lineY1 = a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0f) * this.annotation.height;
                        lineX1 = a_2.b((ArrayList) this.annotation.adjustments.target, 1, 100000.0f) * this.annotation.width;
                        lineY2 = a_2.b((ArrayList) this.annotation.adjustments.target, 2, 100000.0f) * this.annotation.height;
                        lineX2 = a_2.b((ArrayList) this.annotation.adjustments.target, 3, 100000.0f) * this.annotation.width;
                    } else {
                        // With width 120 and height 80 the defaults run the line from (-10, 15) to
                        // (-46, 90), both ends left of the box and the second below it.
                        lineX1 = -0.08333f * this.annotation.width;
                        lineY2 = 1.125f * this.annotation.height;
                        lineX2 = this.annotation.width * -0.38333f;
                        lineY1 = 0.1875f * this.annotation.height;
                    }
                } else {
                    lineY1 = height * 0.1875f;
                    lineX2 = -0.38333f * width;
                    lineX1 = -0.08333f * width;
                    lineY2 = 1.125f * height;
                }
                // These give the line's extent on each axis; in the example minX is -46, maxX -10,
                // minY 15 and maxY 90.
                float minX = lineX1 > lineX2 ? lineX2 : lineX1;
                float maxX = lineX1 < lineX2 ? lineX2 : lineX1;
                float minY = lineY1 > lineY2 ? lineY2 : lineY1;
                float maxY = lineY1 < lineY2 ? lineY2 : lineY1;
                float shiftTop = 0.0f;
                // A negative minX pushes the box right by that much, so the example gives shiftX
                // 46; overflowRight and the bottom overflow are held for the flipped cases.
                float shiftX = minX < 0.0f ? -minX : 0.0f;
                float overflowRight = maxX > width ? maxX - width : 0.0f;
                float shiftY = maxY > height ? maxY - height : 0.0f;
                if (minY < 0.0f) {
                    shiftTop = -minY;
                }
                // A horizontal flip mirrors both ends about the width and takes the right overflow
                // as the shift; in the example the ends become x 130 and 166 and shiftX becomes 0,
                // since maxX -10 does not pass 120.
                if (this.annotation.flipH) {
                    lineX1 = -lineX1 + width;
                    lineX2 = -lineX2 + width;
                    shiftX = overflowRight;
                }
                // A vertical flip mirrors the ends and keeps the bottom overflow (10 in the
                // example); otherwise the top overflow is used, which is 0 there because minY is
                // 15.
                if (this.annotation.flipV) {
                    lineY1 = -lineY1 + height;
                    lineY2 = -lineY2 + height;
                } else {
                    shiftY = shiftTop;
                }
                // The box origin carries the same shift as the line, so the two stay aligned.
                float boxX = left + shiftX;
                float boxY = top + shiftY;
                StrokeStyle style = ShapeBounds.createStyle(this.annotation.line);
                Path2 outline = new Path2();
                outline.moveTo(boxX, boxY);
                float boxRight = width + boxX;
                outline.lineTo(boxRight, boxY);
                float boxBottom = height + boxY;
                outline.lineTo(boxRight, boxBottom);
                outline.lineTo(boxX, boxBottom);
                outline.close();
                // The brush comes from the box outline; the fill is drawn only when fill.isActive
                // returns false, into a second path with the same four corners.
                Buffer2 brush = Painters.buildShapeInContext(this.annotation.fill, outline);
                if (!this.annotation.fill.isActive()) {
                    path.moveTo(boxX, boxY);
                    path.lineTo(boxRight, boxY);
                    path.lineTo(boxRight, boxBottom);
                    path.lineTo(boxX, boxBottom);
                    path.close();
                    this.context.drawShape(null, brush, path);
                }
                // Each end is offset by the box origin and shift, so in the example the first end
                // lands at x = left - 10 + 46 = left + 36.
                this.context.drawLine(style, lineX1 + left + shiftX, lineY1 + top + shiftY, left + lineX2 + shiftX, top + lineY2 + shiftY);
                // Calls the type 0 branch of drawText below, which repeats the shift math to place
                // the text in the same shifted box.
                drawText();
                return;
            }
            case 1: {
                // The default adjustment is 8333; a first adjustment of zero is replaced by 1, so
                // the geometry never receives zero.
                long adjust = 8333L;
                if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
                    adjust = n_2.s(((ArrayList) this.annotation.adjustments.target).get(0));
                    if (adjust == 0L) {
                        adjust = 1L;
                    }
                }
                // Geometry is built from the one adjustment and a fixed command table; prepare(0)
                // is called before tessellate.
                ShapeGeometry shapeGeometry = new ShapeGeometry(new Adjustment[]{new Adjustment(adjust, "")},
                        new PathCommand[]{new PathCommand((byte) 0, 50000L, -27273042329603L, -27273042329604L),
                        new PathCommand((byte) 11, 0L, 27273042316901L, -27273042329612L),
                        new PathCommand((byte) 0, -27273042329604L, -27273042329613L, 100000L),
                        new PathCommand((byte) 1, -27273042329611L, 0L, -27273042329614L),
                        new PathCommand((byte) 7, -27273042329602L, 2700000L, 0L),
                        new PathCommand((byte) 13, -27273042329614L, 2700000L, 0L),
                        new PathCommand((byte) 1, -27273042329608L, -27273042329616L, 0L),
                        new PathCommand((byte) 1, -27273042329614L, 0L, -27273042329617L),
                        new PathCommand((byte) 1, -27273042329611L, -27273042329617L, -27273042329614L),
                        new PathCommand((byte) 0, -27273042329601L, 1L, 4L),
                        new PathCommand((byte) 0, -27273042329601L, 3L, 4L),
                        new PathCommand((byte) 0, -27273042329601L, 1L, 2L)},
                        new KeyBlock[0], new ValueTable(), new ValueTable());
                shapeGeometry.prepare(0);
                float originX = this.shapeX;
                float originY = this.shapeY;
                float width = this.annotation.getBounds().width;
                float height = this.annotation.getBounds().height;
                this.context.saveState();
                StrokeStyle style = ShapeBounds.createStyle(this.annotation.line);
                // Tessellates at the shape origin with the bounds' size; the second path is used
                // for both fill and stroke, so any non-empty result has to hold at least two
                // paths.
                Path2[] paths = shapeGeometry.tessellate(originX, originY, width, height);
                if (paths.length != 0) {
                    Buffer2 brush = Painters.buildShapeInContext(this.annotation.fill, paths[1]);
                    // As in the other cases, fill is drawn when isActive is false and the outline
                    // when isEnabled is false.
                    if (!this.annotation.fill.isActive()) {
                        this.context.drawShape(null, brush, paths[1]);
                    }
                    if (!this.annotation.line.isEnabled()) {
                        this.context.strokePath(style, paths[1]);
                    }
                    // Calls the base drawText directly, skipping this class's override, so type 1
                    // uses the inherited text layout.
                    super.drawText();
                    this.context.restoreState();
                }
                return;
            }
            // Type 2 draws a banner with rolled ends, then darkens the area under the upper fold
            // into a shadow.
            case 2: {
                float startX = this.drawX;
                float startY = this.drawY;
                float width = this.annotation.getBounds().width;
                float height = this.annotation.getBounds().height;
                float centerX = width / 2.0f + startX;
                // Proportions come from the bounds: with width 200 and height 100 the banner is 84
                // tall, a fold 16.8, a tab 50.4 wide and the fold 12 wide.
                float bannerHeight = 0.84f * height;
                float foldHeight = 0.2f * bannerHeight;
                float tabWidth = 0.6f * bannerHeight;
                float foldWidth = 0.06f * width;
                float halfBanner = bannerHeight / 2.0f;
                // The points trace the outline from the left middle over the top, down the right
                // side and back along the bottom; the two arcs round the upper and lower folds.
                FloatPoint leftMid = new FloatPoint(startX, startY + halfBanner);
                float leftTabX = startX + tabWidth;
                FloatPoint topLeftTab = new FloatPoint(leftTabX, startY);
                float foldBottom = startY + foldHeight;
                FloatPoint topLeftTabBottom = new FloatPoint(leftTabX, foldBottom);
                FloatPoint topCenter = new FloatPoint(centerX, foldBottom);
                float halfFold = foldWidth / 2.0f;
                float foldRight = centerX + halfFold;
                FloatPoint upperRollEdge = new FloatPoint(foldRight, 1.25f * foldHeight + startY);
                float upperLow = 2.0f * foldHeight + startY;
                FloatPoint upperRollLow = new FloatPoint(foldRight, upperLow);
                float right = startX + width;
                float rightTabX = right - tabWidth;
                FloatPoint rightTabTop = new FloatPoint(rightTabX, upperLow);
                float bottom = height + startY;
                FloatPoint rightTabUpper = new FloatPoint(rightTabX, bottom - bannerHeight);
                FloatPoint rightMid = new FloatPoint(right, bottom - halfBanner);
                FloatPoint rightTabBottom = new FloatPoint(rightTabX, bottom);
                float lowerFoldTop = bottom - foldHeight;
                FloatPoint rightTabLower = new FloatPoint(rightTabX, lowerFoldTop);
                FloatPoint bottomCenter = new FloatPoint(centerX, lowerFoldTop);
                float foldLeft = centerX - halfFold;
                float lowerRollY = bottom - 1.5f * foldHeight;
                FloatPoint lowerRollEdge = new FloatPoint(foldLeft, lowerRollY);
                float bannerBottom = startY + bannerHeight;
                float bannerFoldTop = bannerBottom - foldHeight;
                FloatPoint lowerRollLow = new FloatPoint(foldLeft, bannerFoldTop);
                FloatPoint leftTabLower = new FloatPoint(leftTabX, bannerFoldTop);
                FloatPoint leftTabBottom = new FloatPoint(leftTabX, bannerBottom);
                float arcHeight = foldHeight / 2.0f;
                float shadowArcY = foldBottom + arcHeight;
                this.context.saveState();
                Path2 path = new Path2();
                path.addPoints(new FloatPoint[]{leftMid, topLeftTab, topLeftTabBottom, topCenter});
                path.addArc(foldLeft, foldBottom, foldWidth, arcHeight, -90.0f, 90.0f);
                path.addPoints(new FloatPoint[]{upperRollEdge, upperRollLow, rightTabTop, rightTabUpper, rightMid, rightTabBottom, rightTabLower, bottomCenter});
                path.addArc(foldLeft, lowerRollY, foldWidth, arcHeight, 90.0f, 90.0f);
                path.addPoints(new FloatPoint[]{lowerRollEdge, lowerRollLow, leftTabLower, leftTabBottom});
                path.closePath();
                // Unlike types 0, 1 and 3, the banner body is filled without checking isActive.
                Buffer2 brush = Painters.buildShapeInContext(this.annotation.fill, path);
                this.context.drawShape(null, brush, path);
                // The shadow is the region under the upper fold, closed by two arcs and a line at
                // the lower edge of the upper roll.
                Path2 shadow = new Path2();
                shadow.addArc(foldLeft, foldBottom, foldWidth, arcHeight, 0.0f, 90.0f);
                shadow.addArc(foldLeft, shadowArcY, foldWidth, arcHeight, -90.0f, -180.0f);
                float shadowLineY = upperRollLow.y;
                shadow.addLine(centerX, shadowLineY, upperRollLow.x, shadowLineY);
                shadow.closePath();
                Rect2 pathBounds = q_2.q(path);
                Rect2 shadowBounds = q_2.q(shadow);
                // The canvas reaches the main path's far corner, so its pixel coordinates equal
                // drawing coordinates; the shadow canvas only holds the shadow's size, each value
                // rounded by adding 0.5 and truncating, so 12.4 becomes 12.
                Canvas canvas = new Canvas((int) (pathBounds.x + pathBounds.width + 0.5), (int) (pathBounds.y + pathBounds.height + 0.5));
                Canvas shadowCanvas = new Canvas((int) (shadowBounds.width + 0.5), (int) (shadowBounds.height + 0.5));
                // The fill is painted onto an offscreen canvas so its pixels can be read back;
                // flush runs on both the normal and the exception path.
                TextPainter snapshot = TextPainter.snapshot(canvas);
                try {
                    Buffer2 paint = brush;
                    float fillX = pathBounds.x;
                    float fillY = pathBounds.y;
                    float fillWidth = pathBounds.width;
                    float fillHeight = pathBounds.height;
                    // The paint is set only when the brush is a Paint2; otherwise fillRect uses
                    // whatever paint the graphics already holds.
                    if (paint instanceof Paint2) snapshot.graphics.setPaint(((Paint2) paint).getNativePaint());
                    // The position is truncated and the size rounded up to cover partial pixels,
                    // so a width of 50.2 fills 51.
                    snapshot.graphics.fillRect((int) fillX, (int) fillY, (int) Math.ceil(fillWidth), (int) Math.ceil(fillHeight));
                } catch (Throwable th) {
                    snapshot.flush();
                    throw th;
                }
                snapshot.flush();
                // Darken the filled pixels under the fold to paint its shadow.
                int offsetX = (int) (shadowBounds.x + 0.5);
                // The loops walk the shadow's area in canvas coordinates and write each result at
                // the same spot relative to the shadow canvas origin.
                int offsetY = (int) (shadowBounds.y + 0.5);
                for (int px = offsetX; px < shadowCanvas.getWidth() + offsetX; px++) {
                    for (int py = offsetY; py < shadowCanvas.getHeight() + offsetY; py++) {
                        Color2 color = canvas.getPixel(px, py);
                        // Alpha is kept and each colour channel is scaled by 0.85, so 200 becomes
                        // 170; masking with 0xff turns the signed bytes into 0 to 255, and blue is
                        // read from the low byte of argb.
                        Color2 darker = Color2.fromArgb(color.alphaByte() & 0xff, (int) ((color.redByte() & 0xff) * 0.85),
                                (int) ((color.greenByte() & 0xff) * 0.85),
                                (int) (((byte) (color.argb & 0xff) & 0xff) * 0.85));
                        shadowCanvas.bitmap.setPixel(px - offsetX, py - offsetY, darker.argb);
                    }
                }
                // The painter is placed at the shadow bounds so the darkened pixels sit exactly
                // over the region they were read from.
                Buffer2 imageSource = new BitmapPainter(shadowCanvas, shadowBounds);
                this.context.drawShape(null, imageSource, shadow);
                // When isEnabled is false, strokes the banner, the shadow and a vertical fold
                // line.
                if (!this.annotation.line.isEnabled()) {
                    StrokeStyle style = ShapeBounds.createStyle(this.annotation.line);
                    this.context.strokePath(style, path);
                    this.context.strokePath(style, shadow);
                    float foldLineX = lowerRollLow.x;
                    // The fold line starts a quarter fold above the upper roll's lower edge (4.2
                    // above it in the example) and ends at the lower roll's low point.
                    this.context.drawLine(style, foldLineX, upperRollLow.y - foldHeight / 4.0f, foldLineX, lowerRollLow.y);
                }
                this.context.restoreState();
                return;
            }
            // Type 3 draws a block arrow whose outline comes from createPolygon, adding an
            // optional linked image and text.
            case 3: {
                Rect2 rect = new Rect2(this.drawX, this.drawY, this.annotation.getBounds().width, this.annotation.getBounds().height);
                this.context.saveState();
                if (!this.annotation.fill.isActive()) {
                    // createPolygon returns null for fill when the arrow collapses to no area, and
                    // then nothing is filled.
                    Path2 fillShape = createPolygon(this.annotation, rect, true);
                    if (fillShape != null) {
                        // The alpha is adjusted only for fill style type 0 with a colour that is
                        // not automatic.
                        boolean adjustAlpha = (this.annotation.fill.isActive() || this.annotation.fill.getStyle().type != 0 || this.annotation.fill.getStyle().getColor().auto) ? false : true;
                        float alpha = this.annotation.fill.getStyle().getColor().alpha;
                        // While a shadow is drawn, alpha is lowered by shadowAlphaOffset only
                        // while the brush is built and used, then restored from the saved value,
                        // so the annotation leaves this method unchanged.
                        if (hasShadow && adjustAlpha) {
                            this.annotation.fill.getStyle().getColor().alpha -= this.annotation.shadowAlphaOffset;
                        }
                        Buffer2 brush = Painters.buildShapeInContext(this.annotation.fill, fillShape);
                        this.context.drawShape(null, brush, fillShape);
                        if (hasShadow && adjustAlpha) {
                            this.annotation.fill.getStyle().getColor().alpha = alpha;
                        }
                    }
                }
                if (!this.annotation.line.isEnabled()) {
                    // For the outline, the collapsed case yields bare segments instead of null, so
                    // a stroke can still be drawn.
                    Path2 outlineShape = createPolygon(this.annotation, rect, false);
                    StrokeStyle style = ShapeBounds.createStyle(this.annotation.line);
                    this.context.strokePath(style, outlineShape);
                }
                HyperlinkInfo hyperlink = this.annotation.body.getHyperlink();
                // The linked image needs a hyperlink, its target and showLinkedImage all present;
                // it is drawn over the fill and outline but beneath the text.
                if (hyperlink != null && hyperlink.target != null && this.annotation.showLinkedImage) {
                    this.context.drawImageFile(this.annotation.getBounds(), hyperlink.target);
                }
                drawText();
                this.context.restoreState();
                return;
            }
            default:
                super.drawContent();
                return;
        }
    }

    @Override
    public final Rect2 getTextRect(Rect2 rect) {
        switch (this.type) {
            // For the arrow, the text box spans the shaft and runs into the head in proportion to
            // how far the shaft is inset from the top.
            case 3: {
                float startX = this.drawX;
                float startY = this.drawY;
                float width = this.annotation.getBounds().width;
                float height = this.annotation.getBounds().height;
                // The width-to-height ratio scales the head adjustment, but is set to 1 when the
                // shape is taller than wide, so a tall arrow's head is measured against width
                // alone.
                float ratio = width / height;
                float headAdjust = 50000.0f;
                float shaftHeight;
                if (this.annotation.adjustments != null) {
                    if (((ArrayList) this.annotation.adjustments.target).size() > 0) {
                        shaftHeight = l_2.c((ArrayList) this.annotation.adjustments.target, 0, height, 100000.0f);
                        if (width < height) {
                            ratio = 1.0f;
                        }
                        headAdjust = n_2.f(((ArrayList) this.annotation.adjustments.target).get(1));
                    } else {
                        shaftHeight = height * 0.5f;
                        if (width < height) {
                            ratio = 1.0f;
                        }
                    }
                } else {
                    shaftHeight = height * 0.5f;
                    if (width < height) {
                        ratio = 1.0f;
                    }
                }
                // With width 200, height 100 and the defaults, ratio 2 gives headStart (1 - 50000
                // / 200000) * 200 = 150, and shaftHeight is 50.
                float headStart = (1.0f - headAdjust / (ratio * 100000.0f)) * width;
                // A zero-height shaft whose head starts at the full width or at or before the left
                // edge leaves no room, so an empty rect is returned.
                if (shaftHeight <= 0.0f && headStart == width || shaftHeight <= 0.0f && headStart <= 0.0f) {
                    rect = Rect2.empty();
                } else if (this.annotation.orientation == 1) {
                    // In the example the inset is (100 - 50) / 2 = 25, so the shaft top sits 25
                    // below startY and the head starts at startX + 150.
                    float inset = (height - shaftHeight) / 2.0f;
                    float shaftTop = inset + startY;
                    float headX = headStart + startX;
                    rect.x = startX;
                    rect.y = shaftTop;
                    // The denominator reduces to height / 2, so the width is 150 + 50 * 25 / 50 =
                    // 175, reaching partway into the head.
                    rect.width = headX - startX + (width + startX - headX) * (shaftTop - startY) / (height / 2.0f + startY - startY);
                    // This reduces to height - 2 * inset, the shaft height, so 50 in the example.
                    rect.height = height - inset + startY - shaftTop;
                }
                return rect;
            }
            case 4: {
                // Moves the text in from the long sides by computeInset: a 200 by 100 shape gets
                // inset 24, so y grows by 24 and height shrinks by 48; a taller shape narrows x
                // and width instead.
                Rect2 bounds = this.annotation.getBounds();
                float computeInset = computeInset(bounds);
                if (bounds.width > bounds.height) {
                    rect.y += computeInset;
                    rect.height -= computeInset * 2.0f;
                } else {
                    rect.x += computeInset;
                    rect.width -= computeInset * 2.0f;
                }
                return super.getTextRect(rect);
            }
            default:
                return super.getTextRect(rect);
        }
    }

    /**
     * Scales the first adjustment against the shorter side when present; otherwise returns 0.24 of
     * the shorter side, so 24 for 200 by 100.
     */
    public final float computeInset(Rect2 rect) {
        return this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0 ? l_2.c((ArrayList) this.annotation.adjustments.target, 0, Math.min(rect.width, rect.height), 100000.0f) : Math.min(rect.width, rect.height) * 0.24f;
    }

    @Override
    public final Rect2 fitText(Rect2 rect, int textHeight) {
        switch (this.type) {
            case 3:
                if (this.annotation.runs.size() == 0 && this.annotation.body.getLength() == 0 && this.annotation.wrapMode != 1) {
                    if (rect.width < 0.0f) {
                        rect.width = 0.001f;
                    }
                    if (rect.height < 0.0f) {
                        rect.height = 0.001f;
                    }
                } else {
                    // Otherwise the height is set to the text height, centred on the old rect: y
                    // 10, height 40 and text 60 give shift 10, so the new rect runs from y 0 with
                    // height 60.
                    float newHeight = textHeight;
                    float shift = (newHeight - rect.height) / 2.0f;
                    rect = new Rect2(rect.x, rect.y - shift, rect.width, newHeight);
                }
                return rect;
            default:
                return super.fitText(rect, textHeight);
        }
    }

    /**
     * Builds the block arrow inside rect; forFill decides whether a collapsed arrow yields null
     * for fill or bare segments for stroke.
     */
    public static Path2 createPolygon(AnnotationState anotationObj, Rect2 rect, boolean forFill) {
        float shaftHeight;
        float headStart;
        FloatPoint[] points = new FloatPoint[7];
        Path2 path = new Path2();
        float width = rect.width;
        float height = rect.height;
        // As in getTextRect, the ratio stands for the scale only when width is at least height;
        // the default head adjustment is 50000 and the default shaft half the height.
        float ratio = width / height;
        if (anotationObj.adjustments != null) {
            if (((ArrayList) anotationObj.adjustments.target).size() > 0) {
                shaftHeight = l_2.c((ArrayList) anotationObj.adjustments.target, 0, rect.height, 100000.0f);
                float scale = rect.width < rect.height ? 1.0f : ratio;
                headStart = (1.0f - n_2.f(((ArrayList) anotationObj.adjustments.target).get(1)) / (scale * 100000.0f)) * rect.width;
            } else {
                headStart = (1.0f - 50000.0f / ((rect.width < rect.height ? 1.0f : ratio) * 100000.0f)) * rect.width;
                shaftHeight = rect.height * 0.5f;
            }
        } else {
            headStart = (1.0f - 50000.0f / ((width < height ? 1.0f : ratio) * 100000.0f)) * width;
            shaftHeight = height * 0.5f;
        }
        // A zero-height shaft with the head starting at the full width leaves no area: fill gets
        // null and the outline gets a mid-height line plus segments on the right edge.
        if (shaftHeight <= 0.0f && headStart == rect.width) {
            if (forFill) {
                return null;
            }
            float midY = rect.height / 2.0f + rect.y;
            points[0] = new FloatPoint(rect.x, midY);
            float right = rect.width + rect.x;
            points[1] = new FloatPoint(right, rect.y);
            points[2] = new FloatPoint(right, midY);
            points[3] = new FloatPoint(right, rect.height + rect.y);
            path.addSegment(points[0], points[2]);
            path.addSegment(points[1], points[3]);
            path.addSegment(points[2], points[3]);
        } else if (headStart <= 0.0f) {
            points[0] = new FloatPoint(rect.x, rect.y);
            points[1] = new FloatPoint(rect.width + rect.x, rect.height / 2.0f + rect.y);
            points[2] = new FloatPoint(rect.x, rect.height + rect.y);
            path.addSegment(points[0], points[1]);
            path.addSegment(points[1], points[2]);
            path.addSegment(points[2], points[0]);
        } else {
            // Orientations 1 and 2 point right and 3 and 4 point left; for rect (0, 0, 200, 100)
            // with defaults the right-pointing points are (0,25), (150,25), (150,0), (200,50),
            // (150,100), (150,75), (0,75).
            switch (anotationObj.orientation) {
                case 1:
                case 2: {
                    float inset = (rect.height - shaftHeight) / 2.0f;
                    float shaftTop = inset + rect.y;
                    points[0] = new FloatPoint(rect.x, shaftTop);
                    float headX = headStart + rect.x;
                    points[1] = new FloatPoint(headX, shaftTop);
                    points[2] = new FloatPoint(headX, rect.y);
                    points[3] = new FloatPoint(rect.width + rect.x, rect.height / 2.0f + rect.y);
                    points[4] = new FloatPoint(headX, rect.height + rect.y);
                    float shaftBottom = rect.height - inset + rect.y;
                    points[5] = new FloatPoint(headX, shaftBottom);
                    points[6] = new FloatPoint(rect.x, shaftBottom);
                    break;
                }
                case 3:
                case 4: {
                    points[0] = new FloatPoint(rect.x, rect.height / 2.0f + rect.y);
                    // For the left-pointing arrow the head is measured from the right, so the
                    // example puts headX at 50 and the tip at (0, 50).
                    float headX = rect.width - headStart + rect.x;
                    points[1] = new FloatPoint(headX, rect.y);
                    float inset = (rect.height - shaftHeight) / 2.0f;
                    float shaftTop = inset + rect.y;
                    points[2] = new FloatPoint(headX, shaftTop);
                    float right = rect.width + rect.x;
                    points[3] = new FloatPoint(right, shaftTop);
                    // shaftHeight + inset equals height - inset, so this point lines up with the
                    // lower shaft edge of points[5].
                    points[4] = new FloatPoint(right, shaftHeight + inset + rect.y);
                    points[5] = new FloatPoint(headX, rect.height - inset + rect.y);
                    points[6] = new FloatPoint(headX, rect.height + rect.y);
                    break;
                }
            }
            path.addSegment(points[0], points[1]);
            path.addSegment(points[1], points[2]);
            path.addSegment(points[2], points[3]);
            path.addSegment(points[3], points[4]);
            path.addSegment(points[4], points[5]);
            path.addSegment(points[5], points[6]);
            path.addSegment(points[6], points[0]);
            path.closePath();
            // The outline transform is applied only to this seven-point arrow, not to the triangle
            // or the collapsed outline.
            if (anotationObj.outline != null && anotationObj.outline.transform != null) {
                path.transform(anotationObj.outline.transform);
            }
        }
        return path;
    }

    @Override
    public final Path2 createPath(Rect2 rect) {
        switch (this.type) {
            // Type 4 is a cross with arms inset by computeInset from each corner, or a plain
            // rectangle when the inset is not positive.
            case 4: {
                Path2 path = new Path2();
                FloatPoint[] points = new FloatPoint[12];
                float inset = computeInset(rect);
                if (inset <= 0.0f) {
                    path.addRect(rect);
                } else {
                    // Position comes from the shape origin fields, while size comes from rect.
                    float left = this.shapeX;
                    float top = this.shapeY;
                    float innerTop = inset + top;
                    // Twelve points go clockwise around the cross; with 200 by 100 and inset 24
                    // the top arm spans x 24 to 176 and the side arms y 24 to 76.
                    points[0] = new FloatPoint(left, innerTop);
                    float innerLeft = inset + left;
                    points[1] = new FloatPoint(innerLeft, innerTop);
                    points[2] = new FloatPoint(innerLeft, top);
                    float width = rect.width;
                    float innerRight = width - inset + left;
                    points[3] = new FloatPoint(innerRight, top);
                    points[4] = new FloatPoint(innerRight, innerTop);
                    float right = width + left;
                    points[5] = new FloatPoint(right, innerTop);
                    float height = rect.height;
                    float innerBottom = height - inset + top;
                    points[6] = new FloatPoint(right, innerBottom);
                    points[7] = new FloatPoint(innerRight, innerBottom);
                    float bottom = height + top;
                    points[8] = new FloatPoint(innerRight, bottom);
                    points[9] = new FloatPoint(innerLeft, bottom);
                    points[10] = new FloatPoint(innerLeft, innerBottom);
                    points[11] = new FloatPoint(left, innerBottom);
                    path.addSegment(points[0], points[1]);
                    path.addSegment(points[1], points[2]);
                    path.addSegment(points[2], points[3]);
                    path.addSegment(points[3], points[4]);
                    path.addSegment(points[4], points[5]);
                    path.addSegment(points[5], points[6]);
                    path.addSegment(points[6], points[7]);
                    path.addSegment(points[7], points[8]);
                    path.addSegment(points[8], points[9]);
                    path.addSegment(points[9], points[10]);
                    path.addSegment(points[10], points[11]);
                    path.addSegment(points[11], points[0]);
                }
                // Both the cross and the rectangle are closed here.
                path.closePath();
                return path;
            }
            case 5: {
                // Type 5 is a fixed 28-point outline with each point a fraction of the rect, so it
                // stretches with the bounds and touches all four edges; innerX and lowerY are each
                // shared by two points.
                float x = rect.x;
                float y = rect.y;
                float w = rect.width;
                float h = rect.height;
                float innerX = 0.7588f * w + x;
                float lowerY = 0.8043f * h + y;
                return FileInfoJsonAdapter.createFromArray(new FloatPoint[]{new FloatPoint(0.0557f * w + x, 0.3832f * h + y),
                        new FloatPoint(0.2516f * w + x, 0.3641f * h + y),
                        new FloatPoint(0.2103f * w + x, 0.1712f * h + y),
                        new FloatPoint(0.3979f * w + x, 0.2962f * h + y),
                        new FloatPoint(0.4516f * w + x, 0.0898f * h + y),
                        new FloatPoint(0.532f * w + x, 0.2038f * h + y),
                        new FloatPoint(0.6866f * w + x, h * 0.0f + y),
                        new FloatPoint(0.6742f * w + x, 0.269f * h + y),
                        new FloatPoint(0.8351f * w + x, 0.1495f * h + y),
                        new FloatPoint(innerX, 0.3044f * h + y),
                        new FloatPoint(w * 1.0f + x, 0.3098f * h + y),
                        new FloatPoint(0.7876f * w + x, 0.4375f * h + y),
                        new FloatPoint(0.8474f * w + x, 0.5245f * h + y),
                        new FloatPoint(innerX, 0.5734f * h + y),
                        new FloatPoint(0.8742f * w + x, 0.7228f * h + y),
                        new FloatPoint(0.6784f * w + x, 0.6658f * h + y),
                        new FloatPoint(0.6928f * w + x, lowerY),
                        new FloatPoint(0.5649f * w + x, 0.7391f * h + y),
                        new FloatPoint(0.5402f * w + x, 0.875f * h + y),
                        new FloatPoint(0.4598f * w + x, lowerY),
                        new FloatPoint(0.4062f * w + x, 0.913f * h + y),
                        new FloatPoint(0.3505f * w + x, 0.8397f * h + y),
                        new FloatPoint(0.2287f * w + x, 1.0f * h + y),
                        new FloatPoint(0.2247f * w + x, 0.8451f * h + y),
                        new FloatPoint(0.0619f * w + x, 0.8261f * h + y),
                        new FloatPoint(0.1567f * w + x, 0.712f * h + y),
                        new FloatPoint(0.0f * w + x, 0.5978f * h + y),
                        new FloatPoint(w * 0.1835f + x, h * 0.538f + y)});
            }
            // Type 6 is a box with an arrow drawn from it, sized from four adjustments or from
            // defaults.
            case 6: {
                float left = this.shapeX;
                float top = this.shapeY;
                float width = this.annotation.getBounds().width;
                float height = this.annotation.getBounds().height;
                float min = Math.min(width, height);
                float shaftWidth;
                float headHalfWidth;
                float headLength;
                float boxHeight;
                if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
                    shaftWidth = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, min, 100000.0f);
                    headHalfWidth = l_2.c((ArrayList) this.annotation.adjustments.target, 1, min, 100000.0f);
                    headLength = l_2.c((ArrayList) this.annotation.adjustments.target, 2, min, 100000.0f);
                    boxHeight = l_2.c((ArrayList) this.annotation.adjustments.target, 3, height, 100000.0f);
                } else {
                    // Defaults for 200 by 100: shaft 25 wide, head 25 long and 25 half-wide, box
                    // 66.019 tall.
                    shaftWidth = min * 0.25f;
                    boxHeight = 0.66019f * height;
                    headLength = shaftWidth;
                    headHalfWidth = headLength;
                }
                // In the example headBase is 75, halfWidth 100, headInset 75 and shaftInset 87.5.
                float headBase = height - headLength;
                float halfWidth = width / 2.0f;
                float headInset = halfWidth - headHalfWidth;
                float shaftInset = halfWidth - shaftWidth / 2.0f;
                FloatPoint[] points = new FloatPoint[11];
                Path2 path = new Path2();
                int direction = this.annotation.orientation;
                // Direction 1 skips to the upward layout below, 2 and 3 draw the box at the top
                // with the arrow pointing down, and 4 also takes the upward layout.
                if (direction != 1) {
                    if (direction == 2 || direction == 3) {
                        points[0] = new FloatPoint(left, top);
                        float boxBottom = boxHeight + top;
                        points[1] = new FloatPoint(left, boxBottom);
                        float shaftLeft = left + shaftInset;
                        points[2] = new FloatPoint(shaftLeft, boxBottom);
                        float headY = headBase + top;
                        points[3] = new FloatPoint(shaftLeft, headY);
                        points[4] = new FloatPoint(left + headInset, headY);
                        // The tip lies on the bottom edge at the horizontal centre, (left + 100,
                        // top + 100) in the example.
                        points[5] = new FloatPoint(halfWidth + left, height + top);
                        float right = left + width;
                        points[6] = new FloatPoint(right - headInset, headY);
                        float shaftRight = right - shaftInset;
                        points[7] = new FloatPoint(shaftRight, headY);
                        points[8] = new FloatPoint(shaftRight, boxBottom);
                        points[9] = new FloatPoint(right, boxBottom);
                        points[10] = new FloatPoint(right, top);
                        path.addPolygon(points);
                        return path;
                    }
                    if (direction != 4) {
                        path.addPolygon(points);
                        return path;
                    }
                }
                // The box sits on the bottom edge and the arrow points up to the centre of the top
                // edge.
                float bottom = height + top;
                float boxTop = bottom - boxHeight;
                points[0] = new FloatPoint(left, boxTop);
                float shaftLeft = left + shaftInset;
                points[1] = new FloatPoint(shaftLeft, boxTop);
                float headY = headLength + top;
                points[2] = new FloatPoint(shaftLeft, headY);
                points[3] = new FloatPoint(left + headInset, headY);
                points[4] = new FloatPoint(halfWidth + left, top);
                float right = width + left;
                points[5] = new FloatPoint(right - headInset, headY);
                float shaftRight = right - shaftInset;
                points[6] = new FloatPoint(shaftRight, headY);
                points[7] = new FloatPoint(shaftRight, boxTop);
                points[8] = new FloatPoint(right, boxTop);
                points[9] = new FloatPoint(right, bottom);
                points[10] = new FloatPoint(left, bottom);
                path.addPolygon(points);
                return path;
            }
            default:
                return new Path2();
        }
    }

    @Override
    public final void drawText() {
        switch (this.type) {
            // Repeats the shift math from drawContent's type 0 so the text box moves with the
            // shifted rectangle.
            case 0: {
                float left = this.annotation.left;
                float top = this.annotation.top;
                float width = this.annotation.width;
                float height = this.annotation.height;
                float lineY1;
                float lineX1;
                float lineY2;
                float lineX2;
                if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
                    lineY1 = a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0f) * this.annotation.height;
                    lineX1 = a_2.b((ArrayList) this.annotation.adjustments.target, 1, 100000.0f) * this.annotation.width;
                    lineY2 = a_2.b((ArrayList) this.annotation.adjustments.target, 2, 100000.0f) * this.annotation.height;
                    lineX2 = a_2.b((ArrayList) this.annotation.adjustments.target, 3, 100000.0f) * this.annotation.width;
                } else {
                    lineY1 = 0.1875f * height;
                    lineX1 = -0.08333f * width;
                    lineY2 = height * 1.125f;
                    lineX2 = -0.38333f * width;
                }
                float minX = lineX1 > lineX2 ? lineX2 : lineX1;
                // From here lineX1 and lineY1 hold the larger coordinate on each axis, the maxima
                // used for the right and bottom overflow.
                if (lineX1 < lineX2) {
                    lineX1 = lineX2;
                }
                float minY = lineY1 > lineY2 ? lineY2 : lineY1;
                if (lineY1 < lineY2) {
                    lineY1 = lineY2;
                }
                float shiftLeft = minX < 0.0f ? -minX : 0.0f;
                float overflowRight = lineX1 > width ? lineX1 - width : 0.0f;
                float overflowBottom = lineY1 > height ? lineY1 - height : 0.0f;
                float shiftTop = minY < 0.0f ? -minY : 0.0f;
                // The same choice as drawContent: the right overflow when flipped horizontally,
                // the left shift otherwise, and likewise for the vertical axis.
                float shiftX = this.annotation.flipH ? overflowRight : shiftLeft;
                float shiftY = !this.annotation.flipV ? shiftTop : overflowBottom;
                Rect2 rect2 = new Rect2(left + shiftX, top + shiftY, width, height);
                if (!this.annotation.line.isEnabled()) {
                    // When isEnabled is false, the rect is passed the negated half line width on
                    // each axis.
                    float inset = -(this.annotation.line.width / 2.0f);
                    rect2.inset(inset, inset);
                }
                float quarterFontSize = ShapeBounds.quarterFontSize(this.annotation.font);
                // Alignment values 7 and 9 move x right by a quarter of the font size; 0 and 8
                // narrow the width by the same amount.
                if (this.annotation.verticalAlignment == 7 || this.annotation.verticalAlignment == 9) {
                    rect2.x += quarterFontSize;
                } else if (this.annotation.verticalAlignment == 0 || this.annotation.verticalAlignment == 8) {
                    rect2.width -= quarterFontSize;
                }
                // Text equal to a single newline draws nothing.
                if (this.annotation.text.equals("\n")) {
                    return;
                }
                Painters.drawText(this.context, this.annotation, new app.chart.geom.RectF2(rect2.x, rect2.y, rect2.width, rect2.height), this.annotation.text, this.annotation.textDirection, this.annotation.font, this.annotation.color, this.annotation.horizontalAlignment, this.annotation.verticalAlignment, this.annotation.wrapMode);
                return;
            }
            case 5: {
                // Type 5 puts text in a fixed inner box at 28% and 36% of the bounds, 37% wide and
                // 40% tall, so bounds (0, 0, 200, 100) give (56, 36, 74, 40).
                float frameX = this.annotation.getBounds().x;
                float textX = this.annotation.getBounds().width * 0.28f + frameX;
                float frameY = this.annotation.getBounds().y;
                float textY = this.annotation.getBounds().height * 0.36f + frameY;
                float textWidth = this.annotation.getBounds().width * 0.37f;
                float textHeight = this.annotation.getBounds().height * 0.4f;
                Rect2 rect22 = new Rect2(textX, textY, textWidth, textHeight);
                if (!this.annotation.line.isEnabled()) {
                    float inset = -(this.annotation.line.width / 2.0f);
                    rect22.inset(inset, inset);
                }
                float quarterFontSize2 = ShapeBounds.quarterFontSize(this.annotation.font);
                if (this.annotation.verticalAlignment == 7 || this.annotation.verticalAlignment == 9) {
                    rect22.x += quarterFontSize2;
                } else if (this.annotation.verticalAlignment == 0 || this.annotation.verticalAlignment == 8) {
                    rect22.width -= quarterFontSize2;
                }
                // The annotation's text offset is added after the inset and alignment changes, so
                // it moves the final box unchanged.
                rect22.x += (float) this.annotation.textOffset.x;
                rect22.y += (float) this.annotation.textOffset.y;
                if (this.annotation.text.equals("\n")) {
                    return;
                }
                Painters.drawText(this.context, this.annotation, new app.chart.geom.RectF2(rect22.x, rect22.y, rect22.width, rect22.height), this.annotation.text, this.annotation.textDirection, this.annotation.font, this.annotation.color, this.annotation.horizontalAlignment, this.annotation.verticalAlignment, this.annotation.wrapMode);
                return;
            }
            default:
                super.drawText();
                return;
        }
    }
}
