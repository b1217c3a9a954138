/*
 * Turns a bounding rectangle into a Path2 outline for one of two preset geometries, picked by the
 * variant fixed at construction. Variant 0 traces a sixteen-spike star around the rectangle's
 * center. Its inner radius comes from the first adjust value of the element's shape path, or from
 * a fixed ratio when there is none. Any other variant builds a ten-point double-headed vertical
 * arrow whose stem size comes from zero, one or two adjust values. When the stem collapses, it
 * falls back to three open segments or a closed triangle. Arrow positions add the inherited left
 * and top fields to the rectangle's size.
 */
package app.shape;

import java.util.ArrayList;
import app.chart.SeriesLayout;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;

public final class PresetShapePath extends DrawingObjectShape {
    /**
     * Fixed at construction and read on every createPath call: 0 selects the star, and any other
     * value selects the arrow branch.
     */
    public final int variant;

    @Override
    public final Path2 createPath(Rect2 rectF2) {
        // Star step counter; it is advanced inside the loop body at the end-angle step rather than
        // in a loop header.
        int i = 0;
        switch (this.variant) {
            case 0: {
                float left = rectF2.x;
                float top = rectF2.y;
                float width = rectF2.width;
                float height = rectF2.height;
                // inner radius comes from the first adjust value, or a default ratio
                float innerRadius = ((ArrayList) this.element.shapePath.source).size() > 0
                        ? (1.0f - androidx.activity.n_2.f(Integer.valueOf(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value)) / 10800.0f) * (height / 2.0f)
                        : 0.7708333f * (height / 2.0f);
                // Since height equals rectF2.height, this reduces to twice innerRadius. For a
                // height of 100 with no adjust values, innerRadius is 0.7708333 * 50 = 38.54 and
                // innerHeight is 77.08.
                float innerHeight = height - (rectF2.height / 2.0f - innerRadius) * 2.0f;
                // Keeps the inner size in the rectangle's proportions, so a width of 200 and a
                // height of 100 turn an innerHeight of 77.08 into an innerWidth of 154.17.
                float innerWidth = innerHeight * width / height;
                Path2 path2 = new Path2();
                FloatPoint[] points = new FloatPoint[3];
                // 16 spikes: outer point, inner point at half step, next outer point
                while (i < 16) {
                    // The center is taken from rectF2.x and rectF2.y, so this branch does not use
                    // the inherited left and top fields that the arrow branch adds.
                    double centerX = width / 2.0f + left;
                    double centerY = height / 2.0f + top;
                    double startAngle = i * 22.5d;
                    points[0] = new FloatPoint((int) androidx.activity.result.d_2.b(Math.cos(SeriesLayout.toRadians(startAngle)), width, 2.0d, centerX),
                            (int) androidx.activity.result.d_2.b(-Math.sin(SeriesLayout.toRadians(startAngle)), height, 2.0d, centerY));
                    // The pre-increment makes this step's end angle the next step's start angle,
                    // so 16 steps of 22.5 degrees cover the full 360.
                    double endAngle = ++i * 22.5d;
                    points[2] = new FloatPoint((int) (Math.cos(SeriesLayout.toRadians(endAngle)) * width / 2.0d + centerX),
                            (int) androidx.activity.result.d_2.b(-Math.sin(SeriesLayout.toRadians(endAngle)), height, 2.0d, centerY));
                    // The inner point sits halfway between the two outer angles, for example at
                    // 11.25 degrees when i is 0, and uses the smaller inner size, which forms one
                    // spike. All coordinates are truncated to int.
                    double midAngle = startAngle + 11.25d;
                    points[1] = new FloatPoint((int) androidx.activity.result.d_2.b(Math.cos(SeriesLayout.toRadians(midAngle)), innerWidth, 2.0d, centerX),
                            (int) androidx.activity.result.d_2.b(-Math.sin(SeriesLayout.toRadians(midAngle)), innerHeight, 2.0d, centerY));
                    // Each pass adds two segments, outer to inner to outer, for 32 in all; the
                    // star path is returned without calling close().
                    path2.addLine(points[0], points[1]);
                    path2.addLine(points[1], points[2]);
                }
                return path2;
            }
            default: {
                FloatPoint[] points = new FloatPoint[10];
                Path2 path2 = new Path2();
                // The number of adjust values decides the stem sizes. None, or three or more, use
                // both built-in ratios. Two supply the width and then the height. One supplies the
                // width when its id is 327 and the height otherwise.
                int size = ((ArrayList) this.element.shapePath.source).size();
                float stemHeight;
                float stemWidth;
                if (size != 1) {
                    if (size != 2) {
                        // Default stem: for a 100 by 100 rectangle, stemHeight is 100 - 20.10 =
                        // 79.90 and stemWidth is 100 - 47.37 = 52.63.
                        stemHeight = rectF2.height - 0.20101851f * rectF2.height;
                        stemWidth = rectF2.width - 0.23685186f * rectF2.width * 2.0f;
                    } else {
                        stemWidth = rectF2.width - LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, 2.0f) * rectF2.width;
                        // The second adjust value, after the helper call, is divided by 21600 and
                        // taken as the share of the height removed from the full height.
                        stemHeight = rectF2.height - androidx.activity.n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value) / 21600.0f * rectF2.height;
                    }
                } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327) {
                    // Only an adjust value with id 327 drives the width; the height keeps its
                    // default ratio.
                    stemWidth = rectF2.width - LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0f, 2.0f) * rectF2.width;
                    stemHeight = rectF2.height - 0.20101851f * rectF2.height;
                } else {
                    // Any other single adjust value drives the height, while the width keeps its
                    // default ratio.
                    stemWidth = rectF2.width - 0.23685186f * rectF2.width * 2.0f;
                    stemHeight = rectF2.height - androidx.activity.n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0f * rectF2.height;
                }
                // Special case when no stem width remains and stemHeight equals the rectangle
                // width. It draws an open figure: a horizontal line from the left middle to the
                // right middle, plus the right edge split at its middle, with no close().
                if (stemWidth <= 0.0f && stemHeight == rectF2.width) {
                    float midY = rectF2.height / 2.0f + this.top;
                    float right = rectF2.width + this.left;
                    points[0] = new FloatPoint(this.left, midY);
                    points[1] = new FloatPoint(right, this.top);
                    points[2] = new FloatPoint(right, midY);
                    points[3] = new FloatPoint(right, rectF2.height + this.top);
                    path2.addLine(points[0], points[2]);
                    path2.addLine(points[1], points[2]);
                    path2.addLine(points[2], points[3]);
                    return path2;
                }
                // The full arrow is drawn whenever at least one stem dimension is positive; only
                // when both are zero or below does control fall through to the triangle.
                if (!(stemWidth <= 0.0f) || !(stemHeight <= 0.0f)) {
                    // Modes 1, 2 and 4 produce identical points. Mode 3 adds the same left and
                    // top offsets.
                    if (this.element.arrowStyle == 1) {
                        // stemTop and stemBottom mirror each other about the vertical middle, so
                        // the stem has height only when stemHeight exceeds half the height, and
                        // inset centers the stem horizontally. With the 100 by 100 defaults, the
                        // stem spans x 23.68 to 76.32 and y 20.10 to 79.90 before the offsets.
                        float stemTop = rectF2.height - stemHeight + this.top;
                        float stemBottom = stemHeight + this.top;
                        float inset = (rectF2.width - stemWidth) / 2.0f;
                        // Point order runs from the top head's left corner to the top tip, then to
                        // the right corner and into the stem. It continues down to the bottom head
                        // and its tip, then back up the stem's left side.
                        points[0] = new FloatPoint(this.left, stemTop);
                        points[1] = new FloatPoint(rectF2.width / 2.0f + this.left, this.top);
                        points[2] = new FloatPoint(rectF2.width + this.left, stemTop);
                        points[3] = new FloatPoint(stemWidth + inset + this.left, stemTop);
                        points[4] = new FloatPoint(stemWidth + inset + this.left, stemBottom);
                        points[5] = new FloatPoint(rectF2.width + this.left, stemBottom);
                        points[6] = new FloatPoint(rectF2.width / 2.0f + this.left, rectF2.height + this.top);
                        points[7] = new FloatPoint(this.left, stemBottom);
                        points[8] = new FloatPoint(inset + this.left, stemBottom);
                        points[9] = new FloatPoint(inset + this.left, stemTop);
                    } else if (this.element.arrowStyle == 2) {
                        float stemTop = rectF2.height - stemHeight + this.top;
                        float stemBottom = stemHeight + this.top;
                        float inset = (rectF2.width - stemWidth) / 2.0f;
                        points[0] = new FloatPoint(this.left, stemTop);
                        points[1] = new FloatPoint(rectF2.width / 2.0f + this.left, this.top);
                        points[2] = new FloatPoint(rectF2.width + this.left, stemTop);
                        points[3] = new FloatPoint(stemWidth + inset + this.left, stemTop);
                        points[4] = new FloatPoint(stemWidth + inset + this.left, stemBottom);
                        points[5] = new FloatPoint(rectF2.width + this.left, stemBottom);
                        points[6] = new FloatPoint(rectF2.width / 2.0f + this.left, rectF2.height + this.top);
                        points[7] = new FloatPoint(this.left, stemBottom);
                        points[8] = new FloatPoint(inset + this.left, stemBottom);
                        points[9] = new FloatPoint(inset + this.left, stemTop);
                    } else if (this.element.arrowStyle == 3) {
                        float stemTop = rectF2.height - stemHeight + this.top;
                        float stemBottom = stemHeight + this.top;
                        float inset = (rectF2.width - stemWidth) / 2.0f;
                        points[0] = new FloatPoint(this.left, stemTop);
                        points[1] = new FloatPoint(rectF2.width / 2.0f + this.left, this.top);
                        points[2] = new FloatPoint(rectF2.width + this.left, stemTop);
                        points[3] = new FloatPoint(stemWidth + inset + this.left, stemTop);
                        points[4] = new FloatPoint(stemWidth + inset + this.left, stemBottom);
                        points[5] = new FloatPoint(rectF2.width + this.left, stemBottom);
                        points[6] = new FloatPoint(rectF2.width / 2.0f + this.left, rectF2.height + this.top);
                        points[7] = new FloatPoint(this.left, stemBottom);
                        points[8] = new FloatPoint(inset + this.left, stemBottom);
                        points[9] = new FloatPoint(inset + this.left, stemTop);
                    } else if (this.element.arrowStyle == 4) {
                        float stemTop = rectF2.height - stemHeight + this.top;
                        float stemBottom = stemHeight + this.top;
                        float inset = (rectF2.width - stemWidth) / 2.0f;
                        points[0] = new FloatPoint(this.left, stemTop);
                        points[1] = new FloatPoint(rectF2.width / 2.0f + this.left, this.top);
                        points[2] = new FloatPoint(rectF2.width + this.left, stemTop);
                        points[3] = new FloatPoint(stemWidth + inset + this.left, stemTop);
                        points[4] = new FloatPoint(stemWidth + inset + this.left, stemBottom);
                        points[5] = new FloatPoint(rectF2.width + this.left, stemBottom);
                        points[6] = new FloatPoint(rectF2.width / 2.0f + this.left, rectF2.height + this.top);
                        points[7] = new FloatPoint(this.left, stemBottom);
                        points[8] = new FloatPoint(inset + this.left, stemBottom);
                        points[9] = new FloatPoint(inset + this.left, stemTop);
                    }
                    // Ten segments link the points in order, and the last one returns to points[0]
                    // before close().
                    path2.addLine(points[0], points[1]);
                    path2.addLine(points[1], points[2]);
                    path2.addLine(points[2], points[3]);
                    path2.addLine(points[3], points[4]);
                    path2.addLine(points[4], points[5]);
                    path2.addLine(points[5], points[6]);
                    path2.addLine(points[6], points[7]);
                    path2.addLine(points[7], points[8]);
                    path2.addLine(points[8], points[9]);
                    path2.addLine(points[9], points[0]);
                    path2.close();
                    return path2;
                }
                // no stem left: draw a plain triangle
                points[0] = new FloatPoint(this.left, this.top);
                // The triangle points right: top-left corner, right middle, bottom-left corner.
                points[1] = new FloatPoint(rectF2.width + this.left, rectF2.height / 2.0f + this.top);
                points[2] = new FloatPoint(this.left, rectF2.height + this.top);
                path2.addLine(points[0], points[1]);
                path2.addLine(points[1], points[2]);
                path2.addLine(points[2], points[0]);
                return path2;
            }
        }
    }

    /**
     * Hands the context, the two floats and the shape element to DrawingObjectShape, then stores
     * the variant that createPath branches on.
     */
    public PresetShapePath(BaseDrawingContext baseDrawingContext, float f3, float f4, ShapeElement3 shapeElement3, int i) {
        super(baseDrawingContext, f3, f4, shapeElement3);
        this.variant = i;
    }
}
