/*
 * Builds an 11-point polygon made of a rectangular box with an arrow that runs horizontally out of
 * one side. Orientations 1 and 2 put the box on the right with the arrow tip at the left edge, and
 * orientations 3 and 4 put the box on the left with the tip at the right edge. The sizes come from
 * the annotation's adjustment list when it has entries, and from fixed ratios otherwise. Each path
 * build also records the box rectangle, which drawContent then uses as the text area.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;

public final class HorizontalArrowCalloutShape extends AnnotationShape
{
    /**
     * Rectangle spanned by the first three points of the last built path.
     */
    public Rect2 pathBounds = new Rect2();

    @Override
    public final void drawContent()
    {
        this.setTextArea(this.pathBounds);
    }

    @Override
    public final Path2 createPath(Rect2 rect)
    {
        float left = this.left;
        float top = this.top;
        float width = this.annotation.getBounds().width;
        float height = this.annotation.getBounds().height;
        // Shaft and head sizes scale with the shorter side, so the arrow stays in proportion on
        // narrow or wide shapes.
        float shortSide = Math.min(width, height);
        float shaftWidth;
        float headWidth;
        float headLength;
        float boxWidth;
        if (this.annotation.adjustments != null && ((ArrayList) this.annotation.adjustments.target).size() > 0)
        {
            // The first three adjustments are measured against the shorter side, and the fourth
            // (box width) against the full width.
            shaftWidth = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, shortSide, 100000.0F);
            headWidth = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 1, shortSide, 100000.0F);
            headLength = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 2, shortSide, 100000.0F);
            boxWidth = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 3, width, 100000.0F);
        }
        else
        {
            // By default the shaft thickness, head width and head length all equal a quarter of
            // the shorter side. For a 200 by 100 shape that makes each 25 and sets the box width
            // to about 129.2.
            shaftWidth = shortSide * 0.25F;
            boxWidth = 0.64616F * width;
            headLength = shaftWidth;
            headWidth = headLength;
        }

        float neckX = width - headLength;
        float midY = height / 2.0F;
        // headWidth is measured from the centre line outward, so the head spans 2 × headWidth
        // vertically while the shaft spans shaftWidth. With the defaults above at height 100, the
        // head covers y 25 to 75 and the shaft covers 37.5 to 62.5.
        float headInset = midY - headWidth;
        float shaftInset = midY - shaftWidth / 2.0F;
        Path2 path = new Path2();
        FloatPoint[] points = new FloatPoint[11];
        int orientation = this.annotation.orientation;
        // Any orientation other than 1 to 4 leaves the points array unfilled.
        if (orientation != 1 && orientation != 2)
        {
            if (orientation == 3 || orientation == 4)
            {
                // Points go clockwise from the box's top-left corner, run along the shaft to the
                // tip at left + width, and come back along the lower shaft to the box's
                // bottom-left corner.
                points[0] = new FloatPoint(left, top);
                float boxRight = boxWidth + left;
                points[1] = new FloatPoint(boxRight, top);
                float shaftTop = top + shaftInset;
                points[2] = new FloatPoint(boxRight, shaftTop);
                float neck = neckX + left;
                points[3] = new FloatPoint(neck, shaftTop);
                points[4] = new FloatPoint(neck, top + headInset);
                points[5] = new FloatPoint(width + left, midY + top);
                float bottom = top + height;
                points[6] = new FloatPoint(neck, bottom - headInset);
                float shaftBottom = bottom - shaftInset;
                points[7] = new FloatPoint(neck, shaftBottom);
                points[8] = new FloatPoint(boxRight, shaftBottom);
                points[9] = new FloatPoint(boxRight, bottom);
                points[10] = new FloatPoint(left, bottom);
            }
        }
        else
        {
            // Here the box is flush with the right edge and the tip sits at the left edge, so the
            // neck is headLength in from the left rather than from the right.
            float right = width + left;
            float boxLeft = right - boxWidth;
            points[0] = new FloatPoint(boxLeft, top);
            points[1] = new FloatPoint(right, top);
            float bottom = height + top;
            points[2] = new FloatPoint(right, bottom);
            points[3] = new FloatPoint(boxLeft, bottom);
            float shaftBottom = bottom - shaftInset;
            points[4] = new FloatPoint(boxLeft, shaftBottom);
            float neck = headLength + left;
            points[5] = new FloatPoint(neck, shaftBottom);
            points[6] = new FloatPoint(neck, bottom - headInset);
            points[7] = new FloatPoint(left, midY + top);
            points[8] = new FloatPoint(neck, headInset + top);
            float shaftTop = top + shaftInset;
            points[9] = new FloatPoint(neck, shaftTop);
            points[10] = new FloatPoint(boxLeft, shaftTop);
        }

        // drawContent() uses this rectangle, so it follows the latest buildPath call. Its width runs from
        // point 0 to 1 and its height is the full shape height, which is the box height.
        this.pathBounds = new Rect2(points[0].x, points[0].y, points[1].x - points[0].x, height);
        path.addPolygon(points);
        return path;
    }

    public HorizontalArrowCalloutShape(BaseDrawingContext context, float x, float y, AnnotationState state)
    {
        super(context, x, y, state);
        // Until the first buildPath, drawContent() uses the full shape bounds.
        this.pathBounds = new Rect2(x, y, state.getBounds().width, state.getBounds().height);
    }
}
