/*
 * Builds the outline of a callout: a rectangular box joined to an arrow whose shaft and head point
 * away from the box. createPath sizes four measures (box width, head inset, head start, shaft
 * inset) from the element's adjust values, or from default proportions on a 21600-unit grid. It
 * then lays out eleven points mirrored by arrowStyle. bounds is shared with draw, which uses it as
 * the text area.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.paint.Path2;
import app.pdf.DrawingUtils;
import java.util.ArrayList;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;

public final class RightArrowCalloutShape extends DrawingObjectShape 
{
    /**
     * Text area handed to setTextArea by draw; createPath overwrites it on each call.
     */
    public Rect2 bounds;
    
    /**
     * Until createPath runs, bounds spans the element's size placed at left and top.
     */
    public RightArrowCalloutShape(final BaseDrawingContext context, final float left, final float top, final ShapeElement3 shapeElement3) 
	{
        super(context, left, top, shapeElement3);
        this.bounds = new Rect2();
        this.bounds = new Rect2(left, top, shapeElement3.getBounds().width, shapeElement3.getBounds().height);
    }
    
    /**
     * rect2 only seeds bounds; the points come from this.left, this.top and the element's own
     * bounds.
     */
    @Override
    public final Path2 createPath(final Rect2 rect2) 
	{
        // Each measure stays zero unless a branch below sets it.
        float headStart = 0.0f;
        float boxWidth = 0.0f;
        float shaftInset = 0.0f;
        float headInset = 0.0f;
        this.bounds = new Rect2(rect2.x, rect2.y, rect2.width, rect2.height);
        final float left = this.left;
        final float top = this.top;
        final float width = this.element.getBounds().width;
        final float height = this.element.getBounds().height;
        // Adjust values 327..330 replace the default proportions; unmatched combinations leave everything at zero.
        switch (((ArrayList) this.element.shapePath.source).size()) 
		{
            // With one adjust value, its id picks the measure it replaces: 327 box width, 328 head
            // inset, 329 head start, 330 shaft inset. The other three keep their defaults.
            case 1: {
                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327) {
                    boxWidth = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, width);
                    headInset = 5233.0f * height / 21600.0f;
                    headStart = 18106.0f * width / 21600.0f;
                    shaftInset = 7905.0f * height / 21600.0f;
                    break;
                }
                // The nested negated tests send 328 to the else branch, 329 to the code after the
                // inner test, and 330 into the innermost test.
                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id != 328) {
                    if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id != 329) {
                        if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 330) {
                            boxWidth = 14294.0f * width / 21600.0f;
                            headInset = 5233.0f * height / 21600.0f;
                            headStart = 18106.0f * width / 21600.0f;
                            shaftInset = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, height, 21600.0f);
                            break;
                        }
                        // Any other single id leaves all four measures at zero.
                        break;
                    }
                    headInset = 5233.0f * height / 21600.0f;
                    boxWidth = 14294.0f * width / 21600.0f;
                    headStart = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, width, 21600.0f);
                    shaftInset = 7905.0f * height / 21600.0f;
                    break;
                }
                else {
                    boxWidth = 14294.0f * width / 21600.0f;
                    headInset = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, height, 21600.0f);
                    headStart = 18106.0f * width / 21600.0f;
                    shaftInset = 7905.0f * height / 21600.0f;
                    break;
                }
            }
            // Pairs match only in ascending id order, so (328, 327) falls through to the break and
            // leaves everything zero.
            case 2: {
                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 328) {
                    boxWidth = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, width);
                    headInset = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, height, 21600.0f);
                    shaftInset = 7905.0f * height / 21600.0f;
                    headStart = 18106.0f * width / 21600.0f;
                    break;
                }
                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329) {
                    boxWidth = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, width);
                    shaftInset = 7905.0f * height / 21600.0f;
                    headInset = 5233.0f * height / 21600.0f;
                    headStart = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, width, 21600.0f);
                    break;
                }
                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 330) {
                    boxWidth = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, width);
                    headInset = 5233.0f * height / 21600.0f;
                    headStart = 18106.0f * width / 21600.0f;
                    shaftInset = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, height, 21600.0f);
                    break;
                }
                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329) {
                    headInset = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, height, 21600.0f);
                    shaftInset = 7905.0f * height / 21600.0f;
                    boxWidth = 14294.0f * width / 21600.0f;
                    headStart = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, width, 21600.0f);
                    break;
                }
                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 330) {
                    headInset = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, height, 21600.0f);
                    boxWidth = 14294.0f * width / 21600.0f;
                    shaftInset = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, height, 21600.0f);
                    headStart = 18106.0f * width / 21600.0f;
                    break;
                }
                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 329 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 330) {
                    boxWidth = 14294.0f * width / 21600.0f;
                    headStart = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, width, 21600.0f);
                    headInset = 5233.0f * height / 21600.0f;
                    shaftInset = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, height, 21600.0f);
                    break;
                }
                break;
            }
            // Triples must also be ascending; each of the four triples replaces three measures and
            // keeps one default.
            case 3: {
                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 328 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).id == 329) {
                    boxWidth = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, width);
                    headInset = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, height, 21600.0f);
                    headStart = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value, width, 21600.0f);
                    shaftInset = 7905.0f * height / 21600.0f;
                    break;
                }
                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 328 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).id == 330) {
                    boxWidth = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, width);
                    headInset = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, height, 21600.0f);
                    headStart = 18106.0f * width / 21600.0f;
                    shaftInset = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value, height, 21600.0f);
                    break;
                }
                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).id == 330) {
                    boxWidth = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, width);
                    headInset = 5233.0f * height / 21600.0f;
                    headStart = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, width, 21600.0f);
                    shaftInset = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value, height, 21600.0f);
                    break;
                }
                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 328 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329 && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).id == 330) {
                    boxWidth = 14294.0f * width / 21600.0f;
                    headInset = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, height, 21600.0f);
                    headStart = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, width, 21600.0f);
                    shaftInset = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value, height, 21600.0f);
                    break;
                }
                break;
            }
            // With four values the ids are not checked: the values are taken by position as box
            // width, head inset, head start and shaft inset.
            case 4: {
                boxWidth = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, width);
                headInset = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, height, 21600.0f);
                headStart = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value, width, 21600.0f);
                // The shaft inset goes through n_2.f and is then scaled by height over 21600
                // directly, unlike the other three.
                shaftInset = androidx.activity.n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(3)).value) * height / 21600.0f;
                break;
            }
            // No adjust values, or more than four, give the default proportions. With width 216
            // and height 108 that is box 142.94, head inset 26.165, head start 181.06 and shaft
            // inset 39.525.
            default: {
                boxWidth = 14294.0f * width / 21600.0f;
                headInset = 5233.0f * height / 21600.0f;
                headStart = 18106.0f * width / 21600.0f;
                shaftInset = 7905.0f * height / 21600.0f;
                break;
            }
        }
        // The arrow tip sits on this vertical midline.
        final float halfHeight = height / 2.0f;
        
        // For the mirrored styles, the head starts this far from the left edge. With the defaults
        // above it is 216 - 181.06 = 34.94.
        final float reversedHeadX = width - headStart;
        // width - (width - headStart), so this equals headStart apart from float rounding.
        final float headX = width - reversedHeadX;
        // Reduces to headInset: how far the head's outer corners sit from the top and bottom
        // edges.
        final float headOffset = halfHeight - (halfHeight - headInset);
        // Reduces to shaftInset: how far the shaft's edges sit from the top and bottom. With the
        // defaults, 39.525 puts the shaft between 39.525 and 68.475 of height 108.
        final float shaftOffset = halfHeight - (height - shaftInset * 2.0f) / 2.0f;
       
        final Path2 path = new Path2();
        // Both layouts use all eleven slots, walking the outline clockwise from the box's first
        // corner.
        final FloatPoint[] points = new FloatPoint[11];
        // Any other arrowStyle adds no points to the new path and leaves bounds as the rect2 copy.
        switch (this.element.arrowStyle) 
		{
            case 1:
            case 2: {
                // Styles 1 and 2 put the box on the left and the arrow pointing right.
                points[0] = new FloatPoint(left, top);
                points[1] = new FloatPoint(boxWidth + left, top);
                points[2] = new FloatPoint(boxWidth + left, top + shaftOffset);
                points[3] = new FloatPoint(headX + left, top + shaftOffset);
                points[4] = new FloatPoint(headX + left, top + headOffset);
                // Tip of the arrow at the right edge, halfway down.
                points[5] = new FloatPoint(left + width, top + halfHeight);
                points[6] = new FloatPoint(headX + left, top + height - headOffset);
                points[7] = new FloatPoint(headX + left, top + height - shaftOffset);
                points[8] = new FloatPoint(boxWidth + left, top + height - shaftOffset);
                points[9] = new FloatPoint(boxWidth + left, top + height);
                points[10] = new FloatPoint(left, top + height);
                path.addPoints(points);
                // The text area shrinks to the box alone: from points[0], boxWidth wide and full
                // height.
                this.bounds = new Rect2(points[0], new Size3(points[1].x - points[0].x, height));
                break;
            }
            case 3:
            case 4: {
                // Styles 3 and 4 put the box on the right and the arrow pointing left.
                points[0] = new FloatPoint(left + width - boxWidth, top);
                points[1] = new FloatPoint(left + width, top);
                points[2] = new FloatPoint(left + width, top + height);
                points[3] = new FloatPoint(left + width - boxWidth, top + height);
                points[4] = new FloatPoint(left + width - boxWidth, top + height - shaftOffset);
                points[5] = new FloatPoint(reversedHeadX + left, top + height - shaftOffset);
                points[6] = new FloatPoint(reversedHeadX + left, top + height - headOffset);
                // Tip of the arrow at the left edge, halfway down.
                points[7] = new FloatPoint(left, top + halfHeight);
                points[8] = new FloatPoint(reversedHeadX + left, top + headOffset);
                points[9] = new FloatPoint(reversedHeadX + left, top + shaftOffset);
                points[10] = new FloatPoint(left + width - boxWidth, top + shaftOffset);
                // bounds is not narrowed here, so text for these styles uses the rect2 copy.
                path.addPoints(points);
                break;
            }
        }
        return path;
    }
    
    @Override
    public final void draw() {
        // Call createPath first so bounds holds the box rectangle and not the constructor's
        // full-size one.
        this.setTextArea(this.bounds);
    }
}
