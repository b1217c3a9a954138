/*
 * Draws preset annotation shapes whose geometry and text placement depend on the mode fixed at
 * construction. For mode 2, createPath builds a rectangle and passes it two extra points taken
 * from four adjustments, and drawContent repeats the same offset arithmetic to place text over
 * that rectangle. For mode 3, createPath traces a twelve-spike star and drawContent puts text in a
 * fixed central box. drawText draws the fill and strokes for modes 0 and 1 and then the inherited
 * text, all inside one save/restore pair. createPaths supplies the fixed line geometry that mode 0
 * strokes.
 */
package app.shape;

import androidx.activity.l_2;
import androidx.activity.result.d_2;
import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.math.KeywordCheck;
import app.chart.math.PolarMath;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import com.itextpdf.text.pdf.a_2;
import java.util.ArrayList;

/**
 * Draws one of several preset shapes picked by mode. Modes 2 and 3 supply their own outline and
 * text box, modes 0 and 1 their own border, and any other mode falls back to AnnotationShape.
 */
public final class ShapeRenderer2 extends AnnotationShape {
    public final int mode;
    
    public ShapeRenderer2(BaseDrawingContext drawContext, float left, float top, AnnotationState node, int mode) {
        super(drawContext, left, top, node);
        this.mode = mode;
    }
    
    @Override
    public final Path2 createPath(Rect2 bounds) {
        switch (mode) {
            case 2: {
                Path2 path = new Path2();
                float left = bounds.x;
                float top = bounds.y;
                float width = bounds.width;
                float height = bounds.height;
                float d1a;
                float d1b;
                float d2a;
                float d2b;
                // Adjustments 0 and 2 are scaled by the annotation's height and become vertical
                // offsets, 1 and 3 by its width and become horizontal offsets; without adjustments
                // the defaults apply, e.g. width 120 and height 80 give d1a 15, d1b about -10, d2a
                // 90 and d2b about -46.
                if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
                    d1a = a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0F) * this.annotation.height;
                    d1b = a_2.b((ArrayList) this.annotation.adjustments.target, 1, 100000.0F) * this.annotation.width;
                    d2a = a_2.b((ArrayList) this.annotation.adjustments.target, 2, 100000.0F) * this.annotation.height;
                    d2b = a_2.b((ArrayList) this.annotation.adjustments.target, 3, 100000.0F) * this.annotation.width;
                } else {
                    d1a = 0.1875F * this.annotation.height;
                    d1b = -0.08333F * this.annotation.width;
                    d2b = this.annotation.width * -0.38333F;
                    d2a = this.annotation.height * 1.125F;
                }
                // Despite their names, minX and maxX are the extremes of the vertical values d1a
                // and d2a, and minY and maxY are those of the horizontal d1b and d2b.
                float minX = Math.min(d1a, d2a);
                float maxX = Math.max(d1a, d2a);
                float minY = Math.min(d1b, d2b);
                float maxY = Math.max(d1b, d2b);
                // Shift the box so that the callout points stay inside the drawing area
                float xOff = minY < 0.0F ? -minY : 0.0F;
                // Continuing the example: xOff is about 46 because d2b is negative, yOff is 0,
                // xOffFlipped is 0 since maxY stays below 120, and yOffFlipped is 90 minus 80,
                // which is 10.
                float xOffFlipped = maxY > width ? maxY - width : 0.0F;
                float yOffFlipped = maxX > height ? maxX - height : 0.0F;
                float yOff = minX < 0.0F ? -minX : 0.0F;
                // A horizontal flip mirrors both horizontal offsets across the width and swaps in
                // the overflow measured on the right edge; the vertical flip does the same with
                // the height and the bottom edge.
                if (this.annotation.flipH) {
                    d1b = -d1b + width;
                    d2b = -d2b + width;
                    xOff = xOffFlipped;
                }
                if (this.annotation.flipV) {
                    d1a = -d1a + height;
                    d2a = -d2a + height;
                    yOff = yOffFlipped;
                }
                float d1x;
                float d1y;
                float d2x;
                float d2y;
                // With simplePath the rectangle stays at bounds and the points are only shifted by
                // left and top; otherwise rectangle and points move by the same xOff and yOff,
                // which keeps their relative positions.
                if (this.annotation.simplePath) {
                    path.moveTo(left, top);
                    path.lineTo(left + width, top);
                    path.lineTo(left + width, top + height);
                    path.lineTo(left, top + height);
                    path.closePath();
                    d1x = d1b + left;
                    d1y = d1a + top;
                    d2x = left + d2b;
                    d2y = top + d2a;
                } else {
                    float startX = left + xOff;
                    float startY = top + yOff;
                    path.moveTo(startX, startY);
                    path.lineTo(startX + width, startY);
                    path.lineTo(startX + width, startY + height);
                    path.lineTo(startX, startY + height);
                    path.closePath();
                    d1x = d1b + left + xOff;
                    d1y = d1a + top + yOff;
                    d2x = left + d2b + xOff;
                    d2y = top + d2a + yOff;
                }
                // The two points are passed as d1x, d1y, d2x, d2y, with the horizontal coordinates
                // coming from the b values and the vertical ones from the a values.
                path.setBounds(d1x, d1y, d2x, d2y);
                path.finish();
                path.setBounds(d1x, d1y, d2x, d2y);
                return path;
            }
            case 3: {
                float left = bounds.x;
                float top = bounds.y;
                float width = bounds.width;
                float height = bounds.height;
                // Both branches yield height: if width is larger the minimum is height, and
                // otherwise height is at least width, so the maximum is height.
                float side = width > height ? Math.min(width, height) : Math.max(width, height);
                float innerRadius;
                if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
                    innerRadius = l_2.c((ArrayList) this.annotation.adjustments.target, 0, side, 100000.0F);
                } else {
                    // The default innerRadius is 38541/100000 of side; for a height of 100 that is
                    // about 38.5.
                    innerRadius = side * 38541.0F / 100000.0F;
                }
                // Because bounds.height equals height, innerHeight reduces to twice innerRadius,
                // about 77.1 for height 100, and innerWidth scales it by width over height to keep
                // the shape's aspect ratio.
                float innerHeight = height - (bounds.height / 2.0F - innerRadius) * 2.0F;
                float innerWidth = innerHeight * width / height;
                Path2 path = new Path2();
                FloatPoint[] points = new FloatPoint[3];
                // Twelve spikes: outer point, inner point half a step later, next outer point
                int i = 0;
                while (i < 12) {
                    double centerX = width / 2.0F + left;
                    double centerY = height / 2.0F + top;
                    // The outer points are computed from the full width and height and the inner
                    // point from innerWidth and innerHeight, so the depth of each spike follows
                    // innerRadius.
                    int deg = i * 30;
                    double angle = deg;
                    // Coordinates are cast to int, so each point is truncated to whole units; the
                    // sine is negated, which flips the vertical direction of the angle.
                    points[0] = new FloatPoint((int) d_2.b(Math.cos(Math.toRadians(angle)), width, 2.0, centerX),
                            (int) d_2.b(-Math.sin(Math.toRadians(angle)), height, 2.0, centerY));
                    // The loop counter is incremented here, inside the angle expression, so
                    // removing or moving this increment would stop the loop from advancing.
                    double nextAngle = ++i * 30;
                    points[2] = new FloatPoint((int) PolarMath.cosOffset(nextAngle, width, 2.0, centerX),
                            (int) d_2.b(-Math.sin(Math.toRadians(nextAngle)), height, 2.0, centerY));
                    double midAngle = deg + 15;
                    points[1] = new FloatPoint((int) d_2.b(Math.cos(Math.toRadians(midAngle)), innerWidth, 2.0, centerX),
                            (int) d_2.b(-Math.sin(Math.toRadians(midAngle)), innerHeight, 2.0, centerY));
                    // Each pass adds two segments, outer to inner and inner to next outer, so the
                    // star is made of 24 segments.
                    path.lineBetween(points[0], points[1]);
                    path.lineBetween(points[1], points[2]);
                }
                return path;
            }
            // Any mode other than 2 or 3 gets an empty path.
            default:
                return new Path2();
        }
    }
    
    @Override
    public final void drawContent() {
        switch (mode) {
            case 2: {
                // Mode 2 repeats createPath's adjustment and offset arithmetic using the
                // annotation's own position and size, so the text box gets the same offset as the
                // rectangle; here the flips only choose the offsets and do not mirror any points.
                float left = this.annotation.x;
                float top = this.annotation.y;
                float width = this.annotation.width;
                float height = this.annotation.height;
                float d1a;
                float d1b;
                float d2a;
                float d2b;
                if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
                    d1a = a_2.b((ArrayList) this.annotation.adjustments.target, 0, 100000.0F) * this.annotation.height;
                    d1b = a_2.b((ArrayList) this.annotation.adjustments.target, 1, 100000.0F) * this.annotation.width;
                    d2a = a_2.b((ArrayList) this.annotation.adjustments.target, 2, 100000.0F) * this.annotation.height;
                    d2b = a_2.b((ArrayList) this.annotation.adjustments.target, 3, 100000.0F) * this.annotation.width;
                } else {
                    d1a = 0.1875F * height;
                    d1b = -0.08333F * width;
                    d2a = height * 1.125F;
                    d2b = -0.38333F * width;
                }
                float minX = Math.min(d1a, d2a);
                float maxX = Math.max(d1a, d2a);
                float minY = Math.min(d1b, d2b);
                float maxY = Math.max(d1b, d2b);
                float xOff = minY < 0.0F ? -minY : 0.0F;
                float xOffFlipped = maxY > width ? maxY - width : 0.0F;
                float yOffFlipped = maxX > height ? maxX - height : 0.0F;
                float yOff = minX < 0.0F ? -minX : 0.0F;
                if (this.annotation.flipH) {
                    xOff = xOffFlipped;
                }
                if (this.annotation.flipV) {
                    yOff = yOffFlipped;
                }
                Rect2 textRect = new Rect2();
                if (this.annotation.simplePath) {
                    textRect = new Rect2(left, top, width, height);
                } else {
                    textRect = new Rect2(left + xOff, top + yOff, width, height);
                }
                if (!this.annotation.line.isEnabled()) {
                    float halfStroke = -(this.annotation.line.width / 2.0F);
                    textRect.offset(halfStroke, halfStroke);
                }
                // For alignments 0 and 8 the padding trims width and height, for 7 and 9 it moves
                // x and y, and any other alignment leaves the rectangle unchanged.
                float textPad = ShapeBounds.quarterFontSize(this.annotation.font);
                switch (this.annotation.horizontalAlignment) {
                    case 0:
                    case 8:
                        textRect.width -= textPad;
                        textRect.height -= textPad;
                        break;
                    case 7:
                    case 9:
                        textRect.x += textPad;
                        textRect.y += textPad;
                        break;
                }
                // Text made of a single newline is not drawn.
                if (!this.annotation.text.equals("\n")) {
                    BaseDrawingContext ctx = this.context;
                    Painters.drawText(ctx, this.annotation, new app.chart.geom.RectF2(textRect.x, textRect.y, textRect.width, textRect.height), this.annotation.text, this.annotation.textDirection, this.annotation.font, this.annotation.color, this.annotation.horizontalAlignment, this.annotation.verticalAlignment, this.annotation.wrapMode);
                }
                break;
            }
            case 3: {
                // The text box is the central 48 percent of the bounds in each direction, starting
                // 26 percent in from the left and 27 percent down; bounds of 200 by 100 at the
                // origin give x 52, y 27, width 96, height 48.
                Rect2 rect = new Rect2(
                    this.annotation.getBounds().x + this.annotation.getBounds().width * 0.26F, 
                    this.annotation.getBounds().y + this.annotation.getBounds().height * 0.27F, 
                    this.annotation.getBounds().width * 0.48F, 
                    this.annotation.getBounds().height * 0.48F);
                if (!this.annotation.line.isEnabled()) {
                    float halfStroke = -(this.annotation.line.width / 2.0F);
                    rect.offset(halfStroke, halfStroke);
                }
                float textPad = ShapeBounds.quarterFontSize(this.annotation.font);
                // Unlike mode 2, only the width or x is adjusted here, and the annotation's
                // textOffset is added afterwards.
                switch (this.annotation.horizontalAlignment) {
                    case 8:
                    case 0:
                        rect.width -= textPad;
                        break;
                    case 7:
                    case 9:
                        rect.x += textPad;
                        break;
                }
                rect.x += this.annotation.textOffset.x;
                rect.y += this.annotation.textOffset.y;
                if (!this.annotation.text.equals("\n")) {
                    BaseDrawingContext ctx = this.context;
                    Painters.drawText(ctx, this.annotation, new app.chart.geom.RectF2(rect.x, rect.y, rect.width, rect.height), this.annotation.text, this.annotation.textDirection, this.annotation.font, this.annotation.color, this.annotation.horizontalAlignment, this.annotation.verticalAlignment, this.annotation.wrapMode);
                }
                break;
            }
            default:
                super.drawContent();
                break;
        }
    }
    
    @Override
    public final void drawText() {
        switch (mode) {
            case 0: {
                float left = this.left;
                float top = this.top;
                float width = this.annotation.getBounds().width;
                float height = this.annotation.getBounds().height;
                Rect2 bounds = new Rect2(left, top, width, height);
                Path2[] paths = createPaths(bounds);
                int count = paths.length;
                // When createPaths yields no paths, nothing is drawn for mode 0, not even the
                // text, and no state is saved.
                if (count > 0) {
                    this.context.saveState();
                    // The fill is built for the whole bounds rectangle, independent of the line
                    // paths.
                    Path2 path = new Path2();
                    path.setRect(bounds);
                    Buffer2 buffer = Painters.buildShapeInContext(this.annotation.fill, path);
                    if (!this.annotation.fill.isActive()) this.context.drawShape(null, buffer, path);
                    StrokeStyle style = ShapeBounds.createStyle(this.annotation.line);
                    for (int i = 0; i < count; i++) {
                        if (!this.annotation.line.isEnabled()) this.context.strokePath(style, paths[i]);
                    }
                    // The text is drawn inside the saved state, after the strokes.
                    super.drawText();
                    this.context.restoreState();
                }
                break;
            }
            case 1: {
                this.context.saveState();
                StrokeStyle style = ShapeBounds.createStyle(this.annotation.line);
                // Mode 1 fills an ellipse inscribed in the annotation's box, using a fill built
                // from the rectangle path, and strokes the ellipse plus two lines joining opposite
                // edge midpoints, which form a cross through the center.
                float x = this.left;
                float y = this.top;
                float width = this.annotation.width;
                float height = this.annotation.height;
                if (!this.annotation.fill.isActive()) {
                    Path2 path = new Path2();
                    path.moveTo(x, y);
                    path.lineTo(x + width, y);
                    path.lineTo(x + width, y + height);
                    path.lineTo(x, y + height);
                    path.closePath();
                    Buffer2 buffer = Painters.buildShapeInContext(this.annotation.fill, path);
                    this.context.drawEllipse(null, buffer, x, y, width, height);
                }
                if (!this.annotation.line.isEnabled()) {
                    FloatPoint[] arr = new FloatPoint[4];
                    arr[0] = new FloatPoint(x, y + (height / 2.0F));
                    arr[1] = new FloatPoint(x + (width / 2.0F), y);
                    arr[2] = new FloatPoint(x + width, y + (height / 2.0F));
                    arr[3] = new FloatPoint(x + (width / 2.0F), y + height);
                    this.context.drawEllipse(style, null, x, y, width, height);
                    this.context.drawLine(style, arr[0], arr[2]);
                    this.context.drawLine(style, arr[1], arr[3]);
                }
                // The inherited text is drawn after the shapes and before restoreState, as in mode
                // 0.
                super.drawText();
                this.context.restoreState();
                break;
            }
            default:
                super.drawText();
                break;
        }
    }
    
    @Override
    public final void setTextArea(Rect2 rect) {
        switch (mode) {
            case 1:
                super.setTextArea(KeywordCheck.normalize(rect));
                break;
            default:
                super.setTextArea(rect);
                break;
        }
    }
    
    // Builds the two line paths of the preset geometry inside the given bounds
    public static Path2[] createPaths(Rect2 bounds) {
        // The geometry is rebuilt on every call from the same constants and has no adjustments, so
        // only bounds vary between calls; the length of the returned array decides whether
        // drawText in mode 0 draws anything.
        PathCommand[] paths = new PathCommand[2];
        paths[0] = new PathCommand((byte)0, -27273042329602L, 1L, 2L);
        paths[1] = new PathCommand((byte)0, -27273042329603L, 1L, 2L);
        KeyBlock[] blocks = new KeyBlock[1];
        long[] keys = new long[8];
        keys[0] = -27273042329608L;
        keys[1] = -27273042329609L;
        keys[2] = -27273042329612L;
        keys[3] = -27273042329609L;
        keys[4] = -27273042329610L;
        keys[5] = -27273042329613L;
        keys[6] = -27273042329610L;
        keys[7] = -27273042329611L;
        blocks[0] = new KeyBlock(new byte[]{ 1, 5 }, keys, 0L, 0L);
        ShapeGeometry geom = new ShapeGeometry(new Adjustment[0], paths, blocks, new ValueTable(), new ValueTable());
        geom.prepare(0);
        return geom.tessellate(bounds.x, bounds.y, bounds.width, bounds.height);
    }
}
