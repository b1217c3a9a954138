/*
 * Draws a cylinder: an ellipse cap wedgeWidth tall at the top or bottom of the bounds, joined by
 * two side lines to an arc at the opposite end, then the element text. draw saves the context
 * state, fills, strokes, calls drawText and restores the state. drawText reads the wedgeWidth
 * field, so it relies on draw having set it first. Scale values 1 and 4 put the cap at the top and
 * 2 and 3 at the bottom; any other scale fills nothing and strokes nothing.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.Font;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.paint.Path2;
import app.pdf.StrokeStyle;
import java.util.ArrayList;

public final class CanShape extends DrawingObjectShape
{
    public CanShape(BaseDrawingContext g, float x, float y, ShapeElement3 d2)
    {
        super(g, x, y, d2);
    }

    /**
     * Cap height in bounds units; it stays 0 until draw runs, and drawText moves the text down by
     * it.
     */
    public float wedgeWidth = 0;

    @Override
    public final void draw()
    {
        float x = left;
        float y = top;
        float w = element.getBounds().width;
        float h = element.getBounds().height;

        // Both exits of draw call drawText and then restoreState, so the text is also drawn inside
        // this saved state.
        context.saveState();
        context.getClass();

        // Rectangle over the bounds, used for the plain fill and as the shading region for
        // gradients.
        Path2 cp = new Path2();
        cp.moveTo(x, y);
        cp.lineTo(x + w, y);
        cp.lineTo(x + w, y + h);
        cp.lineTo(x, y + h);
        cp.closePath();

        Buffer2 geometry = GeometryUtils.createFill(element.geometry, cp);
        StrokeStyle stroke = GeometryUtils.createStroke(element.border);
        // Taken from the first adjust value scaled by h/21600 when that list has entries,
        // otherwise a quarter of the height; value 5400 with h 100 gives 25.
        wedgeWidth = ((ArrayList)element.shapePath.source).size() > 0 ? ((AdjustValue)((ArrayList)element.shapePath.source).get(0)).value * h / 21600.0F : 0.25F * h;

        FloatPoint[] points = new FloatPoint[4];
        // Filling happens only while geometry reports not enabled: a zero cap gives a filled
        // rectangle, and scales 1 to 4 give a cap plus a body.
        if(!element.geometry.isEnabled() && wedgeWidth == 0.0F)
        {
            BaseDrawingContext graphics = context;
            graphics.getClass();
            graphics.drawRectangle(null, geometry, x, y, w, h);
        }
        else
            if(!element.geometry.isEnabled()
                && ((element.scale == 1 || element.scale == 2 || element.scale == 3 || element.scale == 4) ? true : false))
            {
                switch(element.scale)
                {
                    default:
                        break;
                    case 1:
                    case 4:
                        Rect2 r5 = new Rect2(new FloatPoint(x, y), new Size3(w, wedgeWidth));

                        // Side lines join the centre lines of the two caps, because the long
                        // expression reduces to y + h - wedgeWidth/2; with y 0, h 100 and
                        // wedgeWidth 20 they run from 10 to 90.
                        points[0] = new FloatPoint(left, y + wedgeWidth / 2.0F);
                        points[1] = new FloatPoint(left + w, y + wedgeWidth / 2.0F);
                        points[2] = new FloatPoint(left + w, h - wedgeWidth * 2.0F + wedgeWidth + wedgeWidth / 2.0F + y);
                        points[3] = new FloatPoint(left, h - wedgeWidth * 2.0F + wedgeWidth + wedgeWidth / 2.0F + y);

                        // A gradient shades the whole rectangle, the default colour reuses the
                        // plain fill, and any other colour gets a shaded fill over the cap box.
                        Buffer2 geometry1 = element.geometry.isGradient() ? GeometryUtils.createShadedFill(element.geometry, cp, 0.8F, 0.0F) : (element.geometry.properties.argb == Color2.defaultColor().argb ? geometry : GeometryUtils.createShadedFill(element.geometry, r5, 0.8F, 80.0F));

                        context.fillEllipse(geometry1, r5);

                        // Body path: an arc of the top cap, the left side, the opposite arc of the
                        // bottom cap and the right side. It is filled plainly after the cap
                        // ellipse.
                        Path2 cp1 = new Path2();
                        cp1.addArc(x, y, w, wedgeWidth, 0.0F, 180.0F);
                        cp1.addLine(points[0], points[3]);
                        cp1.addArc(x, h - wedgeWidth * 2.0F + y + wedgeWidth, w, wedgeWidth, 180.0F, -180.0F);
                        cp1.addLine(points[2], points[1]);
                        cp1.closeFigure();
                        context.drawShape(null, geometry, cp1);
                        break;
                    case 2:
                    case 3:
                        Rect2 r4 = new Rect2(x, (y + h) - wedgeWidth, w, wedgeWidth);

                        points[0] = new FloatPoint(left, h - wedgeWidth / 2.0F + y);
                        points[1] = new FloatPoint(left + w, h - wedgeWidth / 2.0F + y);
                        points[2] = new FloatPoint(left + w, y + wedgeWidth / 2.0F);
                        points[3] = new FloatPoint(left, y + wedgeWidth / 2.0F);

                        // Same choice as the top-cap case, except that the default colour passes
                        // null to fillEllipse.
                        Buffer2 geometry2 = element.geometry.isGradient() ? GeometryUtils.createShadedFill(element.geometry, cp, 0.8F, 0.0F) : element.geometry.properties.argb == Color2.defaultColor().argb ? null : GeometryUtils.createShadedFill(element.geometry, r4, 0.8F, 80.0F);
                        context.fillEllipse(geometry2, r4);

                        Path2 cp2 = new Path2();
                        cp2.addArc(x, y + h - wedgeWidth, w, wedgeWidth, 0.0F, -180.0F);
                        cp2.addLine(points[0], points[3]);
                        cp2.addArc(x, y, w, wedgeWidth, 180.0F, 180.0F);
                        cp2.addLine(points[2], points[1]);
                        cp2.closeFigure();
                        context.drawShape(null, geometry, cp2);
                        break;
                }
            }
        // The outline is stroked only while the border reports not active; a zero cap strokes the
        // bounds as a rectangle, with each coordinate truncated to int.
        if(!element.border.isActive())
        {
            if(wedgeWidth == 0.0F)
            {
                context.drawRectangle(stroke, null, (int)x, (int)y, (int)w, (int)h);
            }
            else
            {
                switch(element.scale)
                {
                    case 2:
                    case 3:
                        points[0] = new FloatPoint(left, h - wedgeWidth / 2.0F + y);
                        points[1] = new FloatPoint(left + w, h - wedgeWidth / 2.0F + y);
                        points[2] = new FloatPoint(left + w, y + wedgeWidth / 2.0F);
                        points[3] = new FloatPoint(left, y + wedgeWidth / 2.0F);

                        context.drawEllipse(stroke, null, x, (y + h) - wedgeWidth, w, wedgeWidth);
                        context.drawArc(stroke, x, (y + h) - wedgeWidth, w, wedgeWidth, 0.0F, -180.0F);
                        context.drawLine(stroke, points[0], points[3]);
                        context.drawArc(stroke, x, y, w, wedgeWidth, 180.0F, 180.0F);
                        context.drawLine(stroke, points[2], points[1]);
                        break;
                    case 4:
                    case 1:
                        points[0] = new FloatPoint(left, y + wedgeWidth / 2.0F);
                        points[1] = new FloatPoint(left + w, y + wedgeWidth / 2.0F);
                        points[2] = new FloatPoint(left + w, h - wedgeWidth * 2.0F + wedgeWidth + wedgeWidth / 2.0F + y);
                        points[3] = new FloatPoint(left, h - wedgeWidth * 2.0F + wedgeWidth + wedgeWidth / 2.0F + y);
                        context.drawEllipse(stroke, null, x, y, w, wedgeWidth);
                        context.drawArc(stroke, x, y, w, wedgeWidth, 0.0F, 180.0F);
                        context.drawLine(stroke, points[0], points[3]);
                        context.drawArc(stroke, x, h - 2.0F * wedgeWidth + y + wedgeWidth, w, wedgeWidth, 180.0F, -180.0F);
                        context.drawLine(stroke, points[2], points[1]);
                        break;
                    // Other scales stroke nothing, but they still draw the text and restore the
                    // state.
                    default:
                        drawText();
                        context.restoreState();
                        return;
                }
            }
        }
        drawText();
        context.restoreState();
    }

    /**
     * Shrinks the bounds by half the border width when the border is not active, then adds a
     * margin of a quarter of the fillPaint size on one side for some alignments. It then applies
     * the insets, moves the top down by wedgeWidth and grows the box to at least one line height.
     */
    @Override
    public final void drawText()
    {
        context.getClass();
        Rect2 textbound = element.getBounds();

        if(!element.border.isActive())
        {
            float borderSize = element.border.scale;
            textbound.inflate(-(borderSize / 2.0F), -(borderSize / 2.0F));
        }

        float margin = element.fillPaint.getSize() / 4.0F;
        int h = element.horizontalAlign;
        Font defaultFont = GeometryUtils.DEFAULT_FONT;

        // Alignments 0 and 8 narrow the box from the right and 7 and 9 move it in from the left,
        // each only when that inset is 0.
        switch(h)
        {
            case 0:
            case 8:
                if((int)element.insets.right == 0)
                    textbound.width -= margin;
                break;
            case 7:
            case 9:
                if((int)element.insets.left == 0)
                    textbound.x += margin;
                break;
        }

        textbound.x += (float)element.insets.left;
        // Only the top moves down by the cap; the height loses only the bottom inset.
        textbound.y += (float)element.insets.top + wedgeWidth;
        textbound.width -= (float)element.insets.right;
        textbound.height -= (float)element.insets.bottom;

        int minHeight = element.fillPaint.getLineHeight();
        // A box shorter than one line grows about its centre: height 10 with a line height of 16
        // moves y up by 3 and sets the height to 16.
        if(textbound.height < minHeight)
            textbound = new Rect2(textbound.x, textbound.y - (minHeight - textbound.height) / 2.0F , textbound.width, minHeight);

        // Text that is exactly one newline draws nothing.
        if(element.text.equals("\n"))
            return;

        GeometryUtils.drawText(context, element, textbound, element.text, element.lineSpacing, element.fillPaint, element.color, element.horizontalAlign, element.verticalAlign);
    }
}
