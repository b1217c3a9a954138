/*
 * Draws and lays out one of several annotation shapes, picking the geometry from the kind field: 0
 * a rectangle with two inner rules, 1 a cylinder with a lightened elliptic cap, 2 a block arrow, 3
 * a rectangle with rotated text bounds, 4 a rectangle with two corners cut in. Each overridden
 * method switches on kind and, for kinds it does not handle, calls the AnnotationShape version,
 * except createPath, which returns an empty path, and cornerRadius, which computes its own
 * default. The methods share the annotation's guide list (adjustments), shapeType, fill and line,
 * the drawing context, and the left/top origin. buildPath supplies the arrow outline for drawing,
 * and getTextRect repeats its sizing so the text box matches the arrow. cornerRadius sets both the
 * cylinder's cap height and the cut-in corners. Every drawContent branch brackets its drawing
 * between context.saveState and restoreState, drawing fill first, then outline, then text.
 */
package app.shape;

import androidx.activity.l_2;
import androidx.activity.n_2;
import androidx.appcompat.widget.q_2;
import app.chart.geom.Buffer2;
import app.chart.geom.Canvas;
import app.chart.geom.FloatPoint;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Resource;
import app.chart.geom.Size3;
import app.chart.math.KeywordCheck;
import app.paint.ColorBlend;
import app.paint.GradientPaint;
import app.paint.Path2;
import app.pdf.BitmapPainter;
import app.pdf.FontStateCopy;
import app.pdf.StrokeStyle;
import java.util.ArrayList;

/**
 * Shape whose geometry and drawing depend on {@link #kind}.
 */
public final class ShapeVariant extends AnnotationShape
{
    /**
     * Chooses the branch taken by every switch in this class; only 0 to 4 have their own code, and
     * each method handles just the subset it lists.
     */
    public final int kind;

    /**
     * Kind is final and set once here, so a shape cannot change variant after it is built.
     */
    public ShapeVariant(BaseDrawingContext context, float left, float top, AnnotationState annotation, int kind)
    {
        super(context, left, top, annotation);
        this.kind = kind;
    }

    /**
     * Builds the arrow outline inside the given bounds.
     * Returns null for a degenerate arrow when the path is requested for filling.
     */
    public static Path2 buildPath(AnnotationState state, Rect2 rc, boolean className)
    {
        // Seven slots are enough for the full arrow polygon; the degenerate line and triangle
        // outlines use only the first three or four.
        FloatPoint[] points = new FloatPoint[7];
        Path2 path = new Path2();
        float headHeight;
        float bodyLength;
        // With guides, the first guide is scaled against the height to give headHeight, the shaft
        // thickness, and the second guide (50000 if absent) sets how much of the width the
        // straight shaft takes. Aspect is width/height only when the box is wider than tall,
        // otherwise 1, so the head length scales with the height.
        if (state.adjustments != null && ((ArrayList) state.adjustments.target).size() > 0)
        {
            headHeight = l_2.c((ArrayList) state.adjustments.target, 0, rc.height, 100000.0F);
            float width = rc.width;
            float height = rc.height;
            float aspect = width > height ? width / height : 1.0F;
            bodyLength = (1.0F - (((ArrayList) state.adjustments.target).size() > 1 ? n_2.f(((ArrayList) state.adjustments.target).get(1)) : 50000.0F) / (aspect * 100000.0F)) * width;
        } else
        {
            float height = rc.height;
            headHeight = 0.5F * height;
            float width = rc.width;
            // Worked example without guides: width 200, height 100 gives aspect 2, bodyLength = (1
            // - 50000/200000) * 200 = 150 and headHeight = 50. For width 100, height 200 aspect is
            // forced to 1, so bodyLength = 0.5 * 100 = 50 and headHeight = 100.
            float aspect = width / height;
            if (width < height) {
                aspect = 1.0F;
            }
            bodyLength = (1.0F - 50000.0F / (aspect * 100000.0F)) * width;
        }

        // A zero-thickness shaft that spans the full width (for example a second guide of 0,
        // making the ratio exactly 1) cannot be filled, so the fill request gets null and the
        // stroke request gets open line segments.
        if (headHeight <= 0.0F)
        {
            float width = rc.width;
            if (bodyLength == width)
            {
                if (className) {
                    return null;
                }
                float left = rc.x;
                float height = rc.height;
                float top = rc.y;
                float middle = height / 2.0F + top;
                points[0] = new FloatPoint(left, middle);
                float right = width + left;
                points[1] = new FloatPoint(right, top);
                points[2] = new FloatPoint(right, middle);
                points[3] = new FloatPoint(right, height + top);
                // Three open segments: the horizontal centre line to the right edge and the
                // full-height vertical line at the right edge; the path is never closed.
                path.addLine(points[0], points[2]);
                path.addLine(points[1], points[2]);
                path.addLine(points[2], points[3]);
                return path;
            }
        }

        // A shaft length of zero or less, for example a square box with a second guide of 100000
        // giving 1 - 1 = 0, leaves only the head, drawn as a closed triangle with its point on the
        // left edge.
        if (bodyLength <= 0.0F)
        {
            // Triangle only: the arrow head takes the whole width.
            float left = rc.x;
            float height = rc.height;
            float top = rc.y;
            points[0] = new FloatPoint(left, height / 2.0F + top);
            float right = rc.width + left;
            points[1] = new FloatPoint(right, top);
            points[2] = new FloatPoint(right, height + top);
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[0]);
            return path;
        }

        // ShapeType 1 or 2 puts the arrow point on the left edge with the shaft running to the
        // right; 3 or 4 puts the shaft on the left and the point on the right edge.
        int preset = state.shapeType;
        if (preset == 1 || preset == 2)
        {
            float left = rc.x;
            float height = rc.height;
            float top = rc.y;
            points[0] = new FloatPoint(left, height / 2.0F + top);
            float width = rc.width;
            // Worked example with x 0, width 200, height 100 and defaults: neckX = 50 and
            // bodyInset = 25, so the head spans x 0 to 50 and the shaft runs from x 50 to 200
            // between y 25 and 75.
            float neckX = width - bodyLength + left;
            points[1] = new FloatPoint(neckX, top);
            float bodyInset = (height - headHeight) / 2.0F;
            float bodyTop = bodyInset + top;
            points[2] = new FloatPoint(neckX, bodyTop);
            float right = width + left;
            points[3] = new FloatPoint(right, bodyTop);
            points[4] = new FloatPoint(right, headHeight + bodyInset + top);
            points[5] = new FloatPoint(neckX, height - bodyInset + top);
            points[6] = new FloatPoint(neckX, height + top);
        } else if (preset == 3 || preset == 4)
        {
            float left = rc.x;
            float height = rc.height;
            float bodyInset = (height - headHeight) / 2.0F;
            float top = rc.y;
            float bodyTop = bodyInset + top;
            points[0] = new FloatPoint(left, bodyTop);
            // Mirror of the branch above: the neck sits bodyLength in from the left edge and the
            // tip is at mid-height on the right edge.
            float neckX = bodyLength + left;
            points[1] = new FloatPoint(neckX, bodyTop);
            points[2] = new FloatPoint(neckX, top);
            points[3] = new FloatPoint(rc.width + left, height / 2.0F + top);
            points[4] = new FloatPoint(neckX, height + top);
            float bodyBottom = height - bodyInset + top;
            points[5] = new FloatPoint(neckX, bodyBottom);
            points[6] = new FloatPoint(left, bodyBottom);
        }

        // The seven points run around the outline in order, so joining each to the next and back
        // to the first, then closing, gives one closed polygon.
        path.addLine(points[0], points[1]);
        path.addLine(points[1], points[2]);
        path.addLine(points[2], points[3]);
        path.addLine(points[3], points[4]);
        path.addLine(points[4], points[5]);
        path.addLine(points[5], points[6]);
        path.addLine(points[6], points[0]);
        path.close();
        return path;
    }

    @Override
    public final Rect2 getTextRect(Rect2 adjClipBounds)
    {
        // Only kinds 2 and 4 compute their own text box; every other kind uses the superclass
        // result.
        switch (this.kind)
        {
            case 2:
            {
                // Repeats buildPath's headHeight and shaft-ratio formulas, using the annotation's
                // own bounds rather than a passed rectangle, so the text box follows the arrow;
                // both places must change together.
                float width = annotation.getBounds().width;
                float height = annotation.getBounds().height;
                float headHeight;
                float bodyRatio;
                if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0)
                {
                    headHeight = l_2.c((ArrayList) this.annotation.adjustments.target, 0, height, 100000.0F);
                    float aspect = width > height ? width / height : 1.0F;
                    bodyRatio = 1.0F - (((ArrayList) this.annotation.adjustments.target).size() > 1 ? n_2.f(((ArrayList) this.annotation.adjustments.target).get(1)) : 50000.0F) / (aspect * 100000.0F);
                } else
                {
                    headHeight = 0.5F * height;
                    float aspect = width / height;
                    if (width < height) {
                        aspect = 1.0F;
                    }
                    bodyRatio = 1.0F - 50000.0F / (aspect * 100000.0F);
                }

                float bodyLength = bodyRatio * width;
                // Both degenerate arrows with zero thickness get an empty text box. This test also
                // requires headHeight <= 0 for the short-shaft case, so a triangle-only arrow with
                // positive thickness falls through.
                if (headHeight <= 0.0F && bodyLength == width || headHeight <= 0.0F && bodyLength <= 0.0F)
                {
                    adjClipBounds = Rect2.empty();
                } else if (this.annotation.shapeType == 1)
                {
                    float left = this.left;
                    float top = this.top;
                    float neckX = width - bodyLength + left;
                    float bodyInset = (height - headHeight) / 2.0F;
                    float bodyTop = bodyInset + top;
                    // Shift is how far the head's slanted edge, running from the neck corner to
                    // the tip, sits to the left of neckX where it meets the shaft top; the top
                    // terms in the divisor cancel to height/2. Example: left and top 0, width 200,
                    // height 100, defaults: neckX 50, bodyInset 25, shift = 50 * 25 / 50 = 25, so
                    // the box is x 25, y 25, width 175, height 50.
                    float shift = (neckX - left) * (bodyTop - top) / (height / 2.0F + top - top);
                    adjClipBounds.x = neckX - shift;
                    adjClipBounds.y = bodyTop;
                    adjClipBounds.width = width + left - neckX + shift;
                    adjClipBounds.height = bodyInset + headHeight + top - bodyTop;
                }
                return adjClipBounds;
            }
            case 4:
            {
                // Starts from the superclass text box and shrinks it only when the corner radius
                // is at least 1e-5, so a square-cornered shape keeps the full box.
                Rect2 inner = super.getTextRect(adjClipBounds);
                Rect2 bounds = annotation.getBounds();
                float radius = this.cornerRadius(bounds);
                if (!(radius < 1.0E-5))
                {
                    float width = bounds.width;
                    float limit = 0.8F * width;
                    // The inset is radius * limit / (radius + limit) with limit = 0.8 * width,
                    // which stays below both values. Example: width 100, height 50, radius 25:
                    // limit 80, insetX = 2000 / 105 ≈ 19.05 and insetY = 0.5 * 19.05 ≈ 9.52, taken
                    // from each side.
                    float insetX = radius * limit / (radius + limit);
                    float insetY = bounds.height / width * insetX;
                    inner.x += insetX;
                    inner.y += insetY;
                    inner.width -= insetX * 2.0F;
                    inner.height -= insetY * 2.0F;
                }
                return inner;
            }
            default:
                return super.getTextRect(adjClipBounds);
        }
    }

    /**
     * Blends each color channel 40% towards white, keeping the alpha.
     */
    public final Color2 lighten(Color2 color)
    {
        int red = color.redByte() & 0xff;
        int green = color.greenByte() & 0xff;
        // The low byte of argb is cast to byte and masked again with 0xff, so a channel of 128 or
        // more comes back as 128 to 255 instead of a negative number.
        int blue = (byte) (color.argb & 0xff) & 0xff;
        // Adding 0.5 before the int cast rounds to nearest. Examples: red 100 gives 155 * 0.4 +
        // 100.5 = 162.5, so 162; 0 becomes 102; 255 stays 255, so white is unchanged.
        return Color2.fromArgb(color.alphaByte() & 0xff, (int) ((255 - red) * 0.4 + red + 0.5),
                (int) ((255 - green) * 0.4 + green + 0.5), (int) ((255 - blue) * 0.4 + blue + 0.5));
    }

    /**
     * Fills the ellipse in the given rectangle with a lightened copy of the paint.
     */
    public final void paintWithLightColors(Buffer2 paint, Path2 path, Rect2 rect)
    {
        // LightPaint holds a paint created here that must be disposed after use, and resource
        // holds a canvas that must be released; both stay null when the paint type is not
        // recognised.
        Buffer2 lightPaint = null;
        Resource resource;
        if (paint instanceof Paint2)
        {
            // The solid paint is duplicated before its colour is replaced, so the caller's paint
            // keeps its original colour.
            Paint2 solid = (Paint2) paint.duplicate();
            solid.color = this.lighten(((Paint2) paint).color);
            lightPaint = solid;
            resource = null;
        } else if (paint instanceof GradientPaint)
        {
            GradientPaint gradient = (GradientPaint) paint;
            GradientPaint lightGradient = gradient.copy();
            lightPaint = lightGradient;
            // The new blend has as many stops as the source; each stop colour is lightened, while
            // positions is assigned the same array object as the source blend, not a copy.
            ColorBlend blend = new ColorBlend(((Color2[]) gradient.colorBlend.colors).length);
            gradient.getColors();
            Color2[] edgeColors = new Color2[2];
            blend.positions = (float[]) gradient.colorBlend.positions;
            for (int i = 0; i < ((Color2[]) gradient.colorBlend.colors).length; i++) {
                ((Color2[]) blend.colors)[i] = this.lighten(((Color2[]) gradient.colorBlend.colors)[i]);
            }
            // Lightens the first two entries of getColors, which become the copy's start and end
            // colours.
            for (int i = 0; ; i++) {
                gradient.getColors();
                if (i >= 2) {
                    break;
                }
                edgeColors[i] = this.lighten(gradient.getColors()[i]);
            }
            lightGradient.setColorBlend(blend);
            lightGradient.startColor = edgeColors[0];
            lightGradient.endColor = edgeColors[1];
            resource = null;
        } else if (paint instanceof BitmapPainter)
        {
            // The bitmap case draws into a new canvas sized to the path bounds, rounded by adding
            // 0.5 before truncation (10.4 gives 10 pixels, 10.5 gives 11), and lightens it pixel
            // by pixel.
            Rect2 bounds = q_2.q(path);
            Canvas canvas = new Canvas(((BitmapPainter) paint).source, (int) (bounds.width + 0.5), (int) (bounds.height + 0.5));
            for (int px = 0; px < (int) (bounds.width + 0.5); px++) {
                for (int py = 0; py < (int) (bounds.height + 0.5); py++) {
                    Color2 light = this.lighten(canvas.getPixel(px, py));
                    canvas.bitmap.setPixel(px, py, light.argb);
                }
            }
            lightPaint = new BitmapPainter(canvas, bounds);
            resource = canvas;
        } else if (paint instanceof FontStateCopy)
        {
            FontStateCopy font = (FontStateCopy) paint.duplicate();
            // A new paint is built from the duplicate's values with lightened start and end
            // colours.
            lightPaint = new FontStateCopy(font.data.values, this.lighten(font.data.startColor), this.lighten(font.data.endColor));
            resource = null;
        } else
        {
            resource = null;
        }

        // Unrecognised paint types fill with the caller's paint unchanged. Only the paint and
        // canvas made in this method are disposed or released; the caller's paint is left for the
        // caller.
        this.context.fillEllipse(lightPaint != null ? lightPaint : paint, rect);
        if (lightPaint != null) {
            lightPaint.dispose();
        }
        if (resource != null) {
            resource.release();
        }
    }

    /**
     * Kind 1 uses this value as the cylinder cap height; kind 4 uses it as the cut-in distance of
     * the corners.
     */
    public final float cornerRadius(Rect2 rect)
    {
        switch (this.kind) {
            case 1:
            {
                // Kind 1 scales the first guide against the shorter side, or uses a quarter of it,
                // and applies no upper limit.
                float min = Math.min(rect.width, rect.height);
                return this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0
                        ? l_2.c((ArrayList) this.annotation.adjustments.target, 0, min, 100000.0F) : min * 0.25F;
            }
            default:
            {
                float radius;
                // Same base value as kind 1 (for example 30 by 200 gives 0.25 * 30 = 7.5), but
                // then capped at half the width, so the two cut-in corners of createPath never
                // cross.
                if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0) {
                    float min = Math.min(rect.width, rect.height);
                    radius = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, min, 100000.0F);
                } else {
                    radius = Math.min(rect.width, rect.height) * 0.25F;
                }
                float halfWidth = rect.width / 2.0F;
                return radius > halfWidth ? halfWidth : radius;
            }
        }
    }

    @Override
    public final Rect2 fitText(Rect2 rect, int height)
    {
        switch (this.kind)
        {
            case 2:
                // With no guides, no text and wrapMode other than 1, the rectangle is only changed
                // in place, with any negative size replaced by 0.001.
                if ((this.annotation.adjustments == null || this.annotation.adjustments.size() == 0) && this.annotation.body.getLength() == 0 && this.annotation.wrapMode != 1) {
                    if (rect.width < 0.0F) {
                        rect.width = 0.001F;
                    }

                    if (rect.height < 0.0F) {
                        rect.height = 0.001F;
                    }
                } else {
                    // Keeps the box centred on its old middle while setting its height to the
                    // requested value. Example: y 10, height 20, requested 40 gives offset 10, so
                    // y 0, height 40. A smaller request moves y down, and a new Rect2 is returned,
                    // leaving the passed rectangle unchanged.
                    float target = height;
                    float offset = (target - rect.height) / 2.0F;
                    rect = new Rect2(rect.x, rect.y - offset, rect.width, target);
                }
                return rect;
            default:
                return super.fitText(rect, height);
        }
    }

    @Override
    public final Path2 createPath(Rect2 rect)
    {
        switch (this.kind) {
            case 3:
            {
                // Kind 3 uses the full rectangle as its path with no adjustments.
                Path2 path = new Path2();
                path.addRect(rect.x, rect.y, rect.width, rect.height);
                return path;
            }
            case 4:
            {
                Path2 path = new Path2();
                float radius = this.cornerRadius(rect);

                // A radius of zero or less gives a plain rectangle, so no corners are cut.
                if (radius <= 0.0F) {
                    path.addRectangle(rect);
                } else
                {
                    FloatPoint[] points = new FloatPoint[4];
                    int preset = this.annotation.shapeType;
                    // ShapeType 1 or 4 narrows the top edge by the radius on each side. Example:
                    // width 100, radius 25 gives a top edge from x 25 to 75 and a bottom edge from
                    // 0 to 100. The corners use this.left and this.top and only the width and
                    // height of rect.
                    if (preset == 1 || preset == 4) {
                        float left = this.left;
                        float top = this.top;
                        points[0] = new FloatPoint(radius + left, top);
                        float width = rect.width;
                        points[1] = new FloatPoint(width - radius + left, top);
                        float bottom = rect.height + top;
                        points[2] = new FloatPoint(width + left, bottom);
                        points[3] = new FloatPoint(left, bottom);

                        path.addLine(points[0], points[1]);
                        path.addLine(points[1], points[2]);
                        path.addLine(points[2], points[3]);
                        path.addLine(points[3], points[0]);
                    }

                    int presetAgain = this.annotation.shapeType;
                    // ShapeType 2 or 3 gives the mirror image, with the full width on top and the
                    // narrowed edge at the bottom.
                    if (presetAgain == 2 || presetAgain == 3) {
                        float left = this.left;
                        float top = this.top;
                        points[0] = new FloatPoint(left, top);
                        float width = rect.width;
                        points[1] = new FloatPoint(width + left, top);
                        float bottom = rect.height + top;
                        points[2] = new FloatPoint(width - radius + left, bottom);
                        points[3] = new FloatPoint(radius + left, bottom);

                        path.addLine(points[0], points[1]);
                        path.addLine(points[1], points[2]);
                        path.addLine(points[2], points[3]);
                        path.addLine(points[3], points[0]);
                    }
                }

                path.close();
                return path;
            }
            default:
                return new Path2();
        }
    }

    @Override
    public final void drawText()
    {
        switch (this.kind) {
            case 3:
            {
                // Kind 3 sets the text area straight from the rotated annotation bounds rather
                // than drawing anything.
                Rect2 bounds = KeywordCheck.rotateRect(this.annotation.getBounds());

                if (this.annotation.isVertical()) {
                    float width = bounds.width;
                    float height = bounds.height;
                    if (width > height) {
                        // Swaps width and height about the same centre. Example: width 100, height
                        // 40: shift 30, so x + 30 and y - 30 with width 40 and height 100 keep the
                        // centre at x + 50, y + 20. The locals are read before the swap
                        // assignments below, which depend on that order.
                        float shift = (width - height) / 2.0F;
                        bounds.x = bounds.x + shift;
                        bounds.y -= shift;
                    } else
                    {
                        float shift = (height - width) / 2.0F;
                        bounds.x = bounds.x - shift;
                        bounds.y = shift + bounds.y;
                    }

                    bounds.width = height;
                    bounds.height = width;
                }

                // Goes straight to the superclass setter, skipping this class's kind 0 narrowing.
                super.setTextArea(bounds);
                return;
            }
            default:
                super.drawText();
                return;
        }
    }

    @Override
    public final void drawContent()
    {
        switch (this.kind) {
            case 0:
            {
                float left = this.left;
                float top = this.top;
                float width = this.annotation.getBounds().width;
                float height = this.annotation.getBounds().height;
                // The closed rectangle path is built only so Painters can size the fill paint to
                // it; the drawing calls use the coordinates directly.
                Path2 path = new Path2();
                path.moveTo(left, top);
                float right = width + left;
                path.lineTo(right, top);
                float bottom = top + height;
                path.lineTo(right, bottom);
                path.lineTo(left, bottom);
                path.closePath();

                Buffer2 paint = Painters.buildShapeInContext(this.annotation.fill, path);
                this.context.saveState();
                StrokeStyle stroke = ShapeBounds.createStyle(this.annotation.line);
                // The fill is drawn only when fill.isActive() returns false, and the outline below
                // only when line.isEnabled() returns false.
                if (!this.annotation.fill.isActive()) {
                    this.context.drawRectangle(null, paint, left, top, width, height);
                }

                if (!this.annotation.line.isEnabled()) {
                    this.context.strokeRectangle(stroke, left, top, width, height);
                    // Besides the border, draws a vertical rule one eighth of the width in from
                    // the left and a horizontal rule one eighth of the height down from the top;
                    // setTextArea keeps text right of the vertical rule.
                    float lineX = width / 8.0F + left;
                    this.context.drawLine(stroke, lineX, top, lineX, bottom);
                    float lineY = height / 8.0F + top;
                    this.context.drawLine(stroke, left, lineY, right, lineY);
                }

                // Text is drawn after fill and outline so it sits on top, and before restoreState
                // so it uses the same saved context.
                super.drawText();
                this.context.restoreState();
                return;
            }
            case 1:
            {
                // Cylinder: body plus a lighter elliptic cap.
                float left = this.left;
                float top = this.top;
                float width = this.annotation.getBounds().width;
                float height = this.annotation.getBounds().height;
                Rect2 bounds = new Rect2(left, top, width, height);
                this.context.saveState();
                Path2 path = new Path2();
                path.addRectangle(bounds);
                Buffer2 paint = Painters.buildShapeInContext(this.annotation.fill, path);
                StrokeStyle stroke = ShapeBounds.createStyle(this.annotation.line);
                // The cap height comes from the kind 1 branch of cornerRadius, which has no
                // half-width limit.
                float capHeight = this.cornerRadius(bounds);
                FloatPoint[] points = new FloatPoint[4];

                if (!this.annotation.fill.isActive()) {
                    if (capHeight == 0.0F) {
                        this.context.fillRectWithPaint(paint, bounds);
                    } else
                    {
                        int preset = this.annotation.shapeType;
                        // ShapeType 2 or 3 puts the lighter cap ellipse at the bottom. The side
                        // lines run between the two ellipse centre lines; example: top 0, height
                        // 100, cap 20 gives a cap from y 80 to 100 and side lines from y 90 up to
                        // y 10.
                        if (preset == 2 || preset == 3) {
                            float capTop = top + height - capHeight;
                            Rect2 capRect = new Rect2(left, capTop, width, capHeight);
                            float pointLeft = this.left;
                            float halfCap = capHeight / 2.0F;
                            float pointTop = this.top;
                            float lowerY = height - halfCap + pointTop;
                            points[0] = new FloatPoint(pointLeft, lowerY);
                            float pointRight = bounds.width + pointLeft;
                            points[1] = new FloatPoint(pointRight, lowerY);
                            float upperY = halfCap + pointTop;
                            points[2] = new FloatPoint(pointRight, upperY);
                            points[3] = new FloatPoint(pointLeft, upperY);
                            // The lightened cap ellipse is filled before the body path is drawn,
                            // so the body is painted over it.
                            this.paintWithLightColors(paint, path, capRect);
                            Path2 body = new Path2();
                            body.addArc(left, capTop, width, capHeight, 0.0F, -180.0F);
                            body.addLine(points[0], points[3]);
                            body.addArc(left, this.top, width, capHeight, 180.0F, 180.0F);
                            body.addLine(points[2], points[1]);
                            body.close();
                            this.context.drawShape(null, paint, body);
                        } else if (preset == 1 || preset == 4) {
                            Rect2 capRect = new Rect2(bounds.getOrigin(), new Size3(bounds.width, capHeight));
                            FloatPoint origin = bounds.getOrigin();
                            float bodyWidth = bounds.width;
                            float originLeft = origin.x;
                            float originTop = origin.y;
                            float pointLeft = this.left;
                            float halfCap = capHeight / 2.0F;
                            float pointTop = this.top;
                            float upperY = halfCap + pointTop;
                            points[0] = new FloatPoint(pointLeft, upperY);
                            float pointRight = bodyWidth + pointLeft;
                            points[1] = new FloatPoint(pointRight, upperY);
                            float doubleCap = capHeight * 2.0F;
                            float lowerY = bounds.height - doubleCap + capHeight + halfCap + pointTop;
                            points[2] = new FloatPoint(pointRight, lowerY);
                            points[3] = new FloatPoint(pointLeft, lowerY);
                            this.paintWithLightColors(paint, path, capRect);
                            Path2 body = new Path2();
                            body.addArc(originLeft, originTop, bodyWidth, capHeight, 0.0F, 180.0F);
                            body.addLine(points[0], points[3]);
                            body.addArc(originLeft, bounds.height - doubleCap + this.top + capHeight, bodyWidth, capHeight, 180.0F, -180.0F);
                            body.addLine(points[2], points[1]);
                            body.close();
                            this.context.drawShape(null, paint, body);
                        }
                    }
                }

                Rect2 textBounds = new Rect2();
                if (!this.annotation.line.isEnabled()) {
                    if (capHeight == 0.0F) {
                        // The plain outline casts its coordinates to int, truncating values such
                        // as 10.7 to 10.
                        this.context.drawRectangle(stroke, null, (int) left, (int) top, (int) width, (int) height);
                    } else
                    {
                        int preset = this.annotation.shapeType;
                        if (preset == 2 || preset == 3) {
                            float capTop = top + height - capHeight;
                            float pointLeft = this.left;
                            float halfCap = capHeight / 2.0F;
                            float pointTop = this.top;
                            float lowerY = height - halfCap + pointTop;
                            points[0] = new FloatPoint(pointLeft, lowerY);
                            float pointRight = bounds.width + pointLeft;
                            points[1] = new FloatPoint(pointRight, lowerY);
                            float upperY = halfCap + pointTop;
                            points[2] = new FloatPoint(pointRight, upperY);
                            points[3] = new FloatPoint(pointLeft, upperY);
                            // The outline strokes the whole cap ellipse first, then the body arcs
                            // and side segments over it.
                            this.context.drawEllipse(stroke, null, left, capTop, width, capHeight);
                            this.context.drawArc(stroke, left, capTop, width, capHeight, 0.0F, -180.0F);
                            this.context.drawSegment(stroke, points[0], points[3]);
                            float arcTop = this.top;
                            this.context.drawArc(stroke, left, arcTop, width, capHeight, 180.0F, 180.0F);
                            this.context.drawSegment(stroke, points[2], points[1]);
                            // The text box starts at the upper ellipse centre and is the full
                            // height less one cap. Example: cap 20 at top 0 gives y 10, height 80.
                            textBounds = new Rect2(points[0].x, points[2].y, bounds.width, bounds.height - capHeight * 1.0F);
                        } else if (preset == 1 || preset == 4) {
                            FloatPoint ellipseOrigin = bounds.getOrigin();
                            float ellipseWidth = bounds.width;
                            float ellipseLeft = ellipseOrigin.x;
                            float ellipseTop = ellipseOrigin.y;
                            FloatPoint arcOrigin = bounds.getOrigin();
                            float arcWidth = bounds.width;
                            float arcLeft = arcOrigin.x;
                            float arcTop = arcOrigin.y;
                            float pointLeft = this.left;
                            float halfCap = capHeight / 2.0F;
                            float pointTop = this.top;
                            float upperY = halfCap + pointTop;
                            points[0] = new FloatPoint(pointLeft, upperY);
                            float pointRight = arcWidth + pointLeft;
                            points[1] = new FloatPoint(pointRight, upperY);
                            float doubleCap = 2.0F * capHeight;
                            float lowerY = bounds.height - doubleCap + capHeight + halfCap + pointTop;
                            points[2] = new FloatPoint(pointRight, lowerY);
                            points[3] = new FloatPoint(pointLeft, lowerY);
                            this.context.drawEllipse(stroke, null, ellipseLeft, ellipseTop, ellipseWidth, capHeight);
                            this.context.drawArc(stroke, arcLeft, arcTop, arcWidth, capHeight, 0.0F, 180.0F);
                            this.context.drawSegment(stroke, points[0], points[3]);
                            float bottomArcTop = bounds.height - doubleCap + this.top + capHeight;
                            this.context.drawArc(stroke, arcLeft, bottomArcTop, arcWidth, capHeight, 180.0F, -180.0F);
                            this.context.drawSegment(stroke, points[2], points[1]);
                            FloatPoint first = points[0];
                            // Here the text box starts one full cap below the top (y 20 for cap
                            // 20), below the upper cap.
                            textBounds = new Rect2(first.x, first.y + halfCap, bounds.width, bounds.height - capHeight * 1.0F);
                        }
                    }
                }

                // When no outline is drawn, the cap height is 0, or the shapeType is none of 1 to
                // 4, textBounds stays the default new Rect2() passed here.
                super.setTextArea(textBounds);
                this.context.restoreState();
                return;
            }
            case 2:
            {
                // The arrow is placed at frameX and frameY, not at left and top as the other kinds
                // are.
                Rect2 bounds = new Rect2(this.frameX, this.frameY, this.annotation.getBounds().width, this.annotation.getBounds().height);
                this.context.saveState();
                if (!this.annotation.fill.isActive()) {
                    // The fill request passes true, so a zero-thickness arrow gives null and is
                    // not filled; the outline request below passes false and gets the open line
                    // segments.
                    Path2 path = buildPath(this.annotation, bounds, true);
                    if (path != null) {
                        // SolidFill holds only when the fill is not active, its style type is 0,
                        // and its colour is not auto.
                        boolean solidFill = !(this.annotation.fill.isActive() || this.annotation.fill.getStyle().type != 0
                                || this.annotation.fill.getStyle().getColor().auto);
                        // Read before any change so the value can be written back after the paint
                        // is built.
                        float savedWidth = this.annotation.fill.getStyle().getColor().alpha;
                        // This applies only to a solid, visible fill with hasShadow set. The fill
                        // colour's alpha is cut by shadowAlphaOffset only while the paint is built,
                        // then restored, because the style object is the annotation's own.
                        if (this.hasShadow && solidFill) {
                            this.annotation.fill.getStyle().getColor().alpha = this.annotation.fill.getStyle().getColor().alpha - this.annotation.shadowAlphaOffset;
                        }

                        Buffer2 paint = Painters.buildShapeInContext(this.annotation.fill, path);
                        this.context.drawShape(null, paint, path);
                        if (this.hasShadow && solidFill) {
                            this.annotation.fill.getStyle().getColor().alpha = savedWidth;
                        }
                    }
                }

                if (!this.annotation.line.isEnabled()) {
                    Path2 path = buildPath(this.annotation, bounds, false);
                    StrokeStyle stroke = ShapeBounds.createStyle(this.annotation.line);
                    this.context.strokePath(stroke, path);
                }

                // This calls the overridden drawText, which for kind 2 falls to the superclass
                // version.
                this.drawText();
                this.context.restoreState();
                return;
            }
            default:
                super.drawContent();
                return;
        }
    }

    @Override
    public final void setTextArea(Rect2 rect)
    {
        switch (this.kind) {
            case 0:
            {
                float left = rect.x;
                float width = rect.width;
                float top = rect.y;
                // Text starts at the kind 0 vertical rule one eighth in and takes the remaining
                // seven eighths. Example: x 0, width 80 gives x 10, width 70.
                super.setTextArea(new Rect2(width / 8.0F + left, top, width * 7.0F / 8.0F, rect.height));
                return;
            }
            default:
                super.setTextArea(rect);
                return;
        }
    }
}
