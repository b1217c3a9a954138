package app.chart2;

import app.pdf.StrokeStyle;

import app.chart3.Callback;
import app.chart3.ChartDataAware;
import app.chart3.ChartLayoutAware;
import app.chart3.ChartRenderable;
import app.chart3.Spacer;

import java.util.ArrayList;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.paint.Path2;

import app.component.ChartComponent;
import app.entry.ColorNames;
import app.util.ListUtil;
import app.geometry.PolarMath;
import app.shape.BaseElement;
import app.shape.DocumentPage;
import app.shape.MathUtil;
import app.shape.SheetObject;
import app.shape.SliceList;
import app.shape.Sprite;
import app.shape.TextBox;
import app.shape.Color2;
import app.shape.BaseDrawingContext;

public class PieChartRenderer implements ChartRenderable, ChartDataAware, ChartLayoutAware, Callback, ChartComponent {
    public static final Spacer DEFAULT_LOCK = new Spacer(0);

    /**
     * Draws a pie-of-pie chart: the main pie, whose first slice stands for the split-off points,
     * the secondary pie with those points, the connector lines between both pies and the data labels.
     */
    public static void drawPieSlices(BaseDrawingContext ctx, DocumentPage page, IntRect bounds, Sprite pieEx) {
        double primarySum;
        double insideSum;
        // The main pie's centre sits borderWidth in from the left edge and the secondary pie's
        // centre sits insideWidth in from the right, both at mid-height. For bounds at x 0 with
        // width 600, values of 150 and 100 give centres at x 150 and 500.
        int borderWidth = page.tapCount;
        int insideWidth = page.scrollOffset;
        SheetObject centerObj = pieEx.soundState;
        int outerX = bounds.x + 0 + borderWidth;
        int outerY = bounds.y + bounds.height / 2;
        int innerX = (bounds.x + bounds.width) - insideWidth;
        int innerY = bounds.y + bounds.height / 2;
        int centerIndex = pieEx.indexInParent();
        SliceList dataPointsSlotList = pieEx.costumes;
        int dataPoints = dataPointsSlotList.size();
        ArrayList<Double> primarySlices = new ArrayList<>();
        ArrayList<Double> insideSlices = new ArrayList<>();
        ArrayList<SheetObject> primaryObjects = new ArrayList<>();
        ArrayList<SheetObject> insideObjects = new ArrayList<>();
        double total = 0.0d;
        for (int i = 0; i < dataPoints; i++) {
            total += Math.abs(dataPointsSlotList.get(i).height);
        }
        // costumeIndex picks the split: 4 uses listed indexes, 3 a percentage, 2 a value, 1 a
        // count, and anything else the last third.
        if (pieEx.costumeIndex == 4) {
            // Points whose indexes are listed go to the secondary pie.
            primarySum = 0.0d;
            insideSum = 0.0d;
            for (int i2 = 0; i2 < dataPoints; i2++) {
                int k = 0;
                while (true) {
                    int[] indexes = pieEx.penColors;
                    // k ends at the first matching position or at indexes.length. A repeated index
                    // still adds the point only once, and indexes outside 0..dataPoints-1 never
                    // match.
                    if (indexes == null || k >= indexes.length) {
                        break;
                    } else if (i2 != indexes[k]) {
                        k++;
                    } else {
                        // getClass() throws NullPointerException for a null slot before the point
                        // is added to the secondary lists.
                        dataPointsSlotList.slotAt(i2).getClass();
                        ListUtil.addItem(dataPointsSlotList.get(i2), insideObjects);
                        ListUtil.addValue(Math.abs(dataPointsSlotList.get(i2).height), insideSlices);
                        insideSum += Math.abs(dataPointsSlotList.get(i2).height);
                        break;
                    }
                }
                int[] indexes2 = pieEx.penColors;
                // A point goes to the main pie when there is no index list, the list is empty, or
                // the point is not listed.
                if (indexes2 == null || indexes2.length == 0 || k == indexes2.length) {
                    ListUtil.addItem(dataPointsSlotList.get(i2), primaryObjects);
                    ListUtil.addValue(Math.abs(dataPointsSlotList.get(i2).height), primarySlices);
                    primarySum += Math.abs(dataPointsSlotList.get(i2).height);
                }
            }
        } else {
            if (pieEx.costumeIndex == 3) {
                // Points below the given percentage go to the secondary pie.
                double primarySum2 = 0.0d;
                double insideSum2 = 0.0d;
                for (int i3 = 0; i3 < dataPoints; i3++) {
                    // The signed value is compared while the sums use absolute values, so a
                    // negative point goes to the secondary pie whenever the threshold is zero or
                    // more. When total is 0 the ratio is NaN, the comparison is false, and every
                    // point goes to the secondary pie. Example: 30 of a total of 200 is 15%, which
                    // is below a threshold of 20.
                    if ((dataPointsSlotList.get(i3).height / total) * 100.0d >= pieEx.brightness) {
                        ListUtil.addItem(dataPointsSlotList.get(i3), primaryObjects);
                        ListUtil.addValue(Math.abs(dataPointsSlotList.get(i3).height), primarySlices);
                        primarySum2 += Math.abs(dataPointsSlotList.get(i3).height);
                    } else {
                        dataPointsSlotList.slotAt(i3).getClass();
                        ListUtil.addItem(dataPointsSlotList.get(i3), insideObjects);
                        ListUtil.addValue(Math.abs(dataPointsSlotList.get(i3).height), insideSlices);
                        insideSum2 += Math.abs(dataPointsSlotList.get(i3).height);
                    }
                }
                primarySum = primarySum2;
                insideSum = insideSum2;
            } else if (pieEx.costumeIndex == 2) {
                // Points below the given value go to the secondary pie.
                double primarySum3 = 0.0d;
                double insideSum3 = 0.0d;
                for (int i4 = 0; i4 < dataPoints; i4++) {
                    // The comparison is signed, so a negative point goes to the secondary pie for
                    // any non-negative threshold.
                    if (dataPointsSlotList.get(i4).height >= pieEx.brightness) {
                        ListUtil.addItem(dataPointsSlotList.get(i4), primaryObjects);
                        ListUtil.addValue(Math.abs(dataPointsSlotList.get(i4).height), primarySlices);
                        primarySum3 += Math.abs(dataPointsSlotList.get(i4).height);
                    } else {
                        dataPointsSlotList.slotAt(i4).getClass();
                        ListUtil.addItem(dataPointsSlotList.get(i4), insideObjects);
                        ListUtil.addValue(Math.abs(dataPointsSlotList.get(i4).height), insideSlices);
                        insideSum3 += Math.abs(dataPointsSlotList.get(i4).height);
                    }
                }
                primarySum = primarySum3;
                insideSum = insideSum3;
            } else {
                // The last points go to the secondary pie: the given number of them, or else a third.
                int splitType = pieEx.costumeIndex;
                int nPulledOut;
                if (splitType == 1) {
                    // The cast truncates (2.7 gives 2), and the count is capped at dataPoints. A
                    // negative count leaves every point in the main pie.
                    nPulledOut = (int) pieEx.brightness;
                    if (nPulledOut > dataPoints) {
                        nPulledOut = dataPoints;
                    }
                } else {
                    int mathDefault = MathUtil.defaultValue;
                    // A third, rounded up: 7 points put the last 3 in the secondary pie, and 0
                    // points put none there.
                    nPulledOut = (int) Math.ceil(dataPoints / 3.0f);
                }
                double primarySum4 = 0.0d;
                double insideSum4 = 0.0d;
                for (int i5 = 0; i5 < dataPoints; i5++) {
                    // Points keep their order. With 7 points and 3 pulled out, indexes 0..3 stay
                    // in the main pie and 4..6 go to the secondary pie.
                    if (i5 < dataPoints - nPulledOut) {
                        ListUtil.addItem(dataPointsSlotList.get(i5), primaryObjects);
                        ListUtil.addValue(Math.abs(dataPointsSlotList.get(i5).height), primarySlices);
                        primarySum4 += Math.abs(dataPointsSlotList.get(i5).height);
                    } else {
                        dataPointsSlotList.slotAt(i5).getClass();
                        ListUtil.addItem(dataPointsSlotList.get(i5), insideObjects);
                        ListUtil.addValue(Math.abs(dataPointsSlotList.get(i5).height), insideSlices);
                        insideSum4 += Math.abs(dataPointsSlotList.get(i5).height);
                    }
                }
                primarySum = primarySum4;
                insideSum = insideSum4;
            }
        }
        // Slot 0 of the main-pie lists is the aggregate slice that stands for all secondary
        // points. Its value is insideSum, or 0 when nothing was split off. Adding insideSum to
        // primarySum keeps the main pie's fractions summing to one. The drawing loops skip
        // zero-valued slots, but slot 0 is still labelled.
        if (insideSlices.size() == 0) {
            primarySlices.add(0, Double.valueOf(0.0d));
        } else {
            primarySlices.add(0, Double.valueOf(insideSum));
            primarySum += insideSum;
        }
        // primaryObjects must stay index-aligned with primarySlices, so the aggregate's object is
        // inserted at 0 here as well.
        primaryObjects.add(0, centerObj);
        double outsideStartAngle = primarySum == 0.0d ? 0.0d : (-Math.abs(primarySlices.get(0).doubleValue())) / primarySum;
        if (primarySlices.size() == 1) {
            outsideStartAngle = 0.0d;
        }
        // The aggregate slice is centred on angle 0, facing the secondary pie. With an aggregate
        // of 25 out of 100 the arc starts at -45° and sweeps 90° to +45°. When slot 0 is the only
        // slot, the start is 0.
        double currentAngle = outsideStartAngle * 360.0d / 2.0d;
        double startAngle = -currentAngle;
        // The radius shrinks as the percent scale grows: 150 with a scale of 50 gives 100. With a
        // scale of 0 the radius equals borderWidth and reaches the left edge of bounds.
        double outsideRadius = (double) borderWidth / (pieEx.getPercentScale() / 100.0f + 1.0f);
        Rect2 outerCircle = new Rect2((float) (((double) outerX) - outsideRadius), (float) (((double) outerY) - outsideRadius), (float) (outsideRadius * 2.0d), (float) (outsideRadius * 2.0d));
        for (int i6 = 0; i6 < primarySlices.size(); i6++) {
            if (primarySlices.get(i6).doubleValue() != 0.0d) {
                if (i6 == 0) {
                    Color2 gradStyle = page.getPaletteFor(pieEx.stretch).lighten(dataPoints);
                    if (centerObj != null) {
                        centerObj.styleHandler.apply(gradStyle);
                    }
                }
                SheetObject shape2 = primaryObjects.get(i6);
                double newAngle = fractionToDegrees(primarySlices.get(i6).doubleValue(), primarySum);
                // A computed sweep of exactly 0 becomes 0.001, so every drawn slice passes on a
                // non-zero sweep.
                if (newAngle == 0.0d) {
                    newAngle = 0.001d;
                }
                FloatPoint middlePoint = new FloatPoint(outerX, outerY);
                // saveState and restoreState are both gated on getScale() > 0. Changing one
                // condition without the other unbalances the context's saved states.
                if (shape2.getScale() > 0.0f) {
                    ctx.saveState();
                    middlePoint = fitRotatedBounds(shape2, outerCircle, currentAngle, (float) (newAngle != 0.0d ? newAngle : 0.01d), startAngle);
                }
                float currentAngleF = (float) currentAngle;
                Path2 p = new Path2();
                p.arcTo(outerCircle.x, outerCircle.y, outerCircle.width, outerCircle.height, currentAngleF, (float) newAngle);
                Rect2 transOuterCircle = transformRect(outerCircle, currentAngleF, (float) newAngle);
                Buffer2 fillPaint = ColorNames.createPaint(shape2.styleHandler, transOuterCircle, false);
                ctx.drawShape((StrokeStyle) null, fillPaint, p);
                fillPaint.flush();
                if (shape2.getScale() > 0.0f) {
                    ctx.restoreState();
                }
                // Records the slice's middle point and radius on its object.
                shape2.format = new Rect2(middlePoint.x, middlePoint.y, outerCircle.width / 2.0f, outerCircle.height / 2.0f);
                currentAngle += newAngle;
                startAngle -= newAngle;
            }
        }
        // The second pass draws outlines after all fills, so no later fill covers an earlier
        // slice's edge. Its angles are recomputed exactly as in the fill pass so the outlines line
        // up.
        BaseElement baseElement = centerObj;
        double outsideStartAngle2 = primarySum == 0.0d ? 0.0d : (-Math.abs(primarySlices.get(0).doubleValue())) / primarySum;
        if (primarySlices.size() == 1) {
            outsideStartAngle2 = 0.0d;
        }
        double currentAngle2 = outsideStartAngle2 * 360.0d / 2.0d;
        double startAngle2 = -currentAngle2;
        for (int i7 = 0; i7 < primarySlices.size(); i7++) {
            if (primarySlices.get(i7).doubleValue() != 0.0d) {
                StrokeStyle outlinePaint = androidx.activity.n_2.g(primaryObjects.get(i7).fillStyleHandler);
                double newAngle2 = fractionToDegrees(primarySlices.get(i7).doubleValue(), primarySum);
                if (newAngle2 == 0.0d) {
                    newAngle2 = 0.001d;
                }
                if (primaryObjects.get(i7).getScale() > 0.0f) {
                    ctx.saveState();
                    fitRotatedBounds(primaryObjects.get(i7), outerCircle, currentAngle2, (float) (newAngle2 != 0.0d ? newAngle2 : 0.01d), startAngle2);
                }
                float currentAngle1F = (float) currentAngle2;
                Path2 p2 = new Path2();
                // A slice that spans the whole pie takes arcToRect instead of arcTo.
                if (newAngle2 == 360.0d) {
                    p2.arcToRect(outerCircle, currentAngle1F, (float) newAngle2);
                } else {
                    p2.arcTo(outerCircle.x, outerCircle.y, outerCircle.width, outerCircle.height, currentAngle1F, (float) newAngle2);
                }
                ctx.drawCurve(outlinePaint, p2);
                if (primaryObjects.get(i7).getScale() > 0.0f) {
                    ctx.restoreState();
                }
                outlinePaint.dispose();
                currentAngle2 += newAngle2;
                startAngle2 -= newAngle2;
            }
        }
        // The secondary pie starts at plus half the aggregate's sweep, 45° for a 25% aggregate,
        // mirroring the main pie's start.
        double currentAngle3 = primarySum == 0.0d ? 0.0d : Math.abs(primarySlices.get(0).doubleValue()) / primarySum * 360.0d / 2.0d;
        if (primarySlices.size() == 1) {
            currentAngle3 = 0.0d;
        }
        double startAngle3 = -currentAngle3;
        double insideRadius = (double) insideWidth / (pieEx.getPercentScale() / 100.0f + 1.0f);
        Rect2 insideCircle = new Rect2((float) (((double) innerX) - insideRadius), (float) (((double) innerY) - insideRadius), (float) (2.0d * insideRadius), (float) (2.0d * insideRadius));
        for (int i8 = 0; i8 < insideSlices.size(); i8++) {
            if (insideSlices.get(i8).doubleValue() != 0.0d) {
                SheetObject shape3 = insideObjects.get(i8);
                // Secondary slices are measured against insideSum, so together they fill the whole
                // secondary circle.
                double newAngle3 = fractionToDegrees(insideSlices.get(i8).doubleValue(), insideSum);
                if (newAngle3 == 0.0d) {
                    newAngle3 = 0.001d;
                }
                FloatPoint middlePoint2 = new FloatPoint(innerX, innerY);
                if (shape3.getScale() > 0.0f) {
                    ctx.saveState();
                    middlePoint2 = fitRotatedBounds(shape3, insideCircle, currentAngle3, (float) (newAngle3 != 0.0d ? newAngle3 : 0.01d), startAngle3);
                }
                float currentAngle4F = (float) currentAngle3;
                Path2 p3 = new Path2();
                p3.arcTo(insideCircle.x, insideCircle.y, insideCircle.width, insideCircle.height, currentAngle4F, (float) newAngle3);
                Rect2 transInsideCircle = transformRect(insideCircle, currentAngle4F, (float) newAngle3);
                Buffer2 fillPaint2 = ColorNames.createPaint(shape3.styleHandler, transInsideCircle, false);
                // The paint is closed even when drawing throws.
                try {
                    ctx.drawShape((StrokeStyle) null, fillPaint2, p3);
                } finally {
                    fillPaint2.close();
                }
                if (shape3.getScale() > 0.0f) {
                    ctx.restoreState();
                }
                shape3.format = new Rect2(middlePoint2.x, middlePoint2.y, insideCircle.width / 2.0f, insideCircle.height / 2.0f);
                currentAngle3 += newAngle3;
                startAngle3 -= newAngle3;
            }
        }
        double currentAngle5 = primarySum == 0.0d ? 0.0d : Math.abs(primarySlices.get(0).doubleValue()) / primarySum;
        if (primarySlices.size() == 1) {
            currentAngle5 = 0.0d;
        }
        double currentAngle6 = currentAngle5 * 360.0d / 2.0d;
        double startAngle4 = -currentAngle6;
        // Start and sweep in degrees for each secondary slice, kept so a connector end can be
        // matched to its slice. Zero-valued slices keep 0 and 0.
        double[] insideSliceStartAngles = new double[insideSlices.size()];
        double[] insideSliceAngles = new double[insideSlices.size()];
        for (int i9 = 0; i9 < insideSlices.size(); i9++) {
            if (insideSlices.get(i9).doubleValue() != 0.0d) {
                StrokeStyle outlinePaint2 = androidx.activity.n_2.g(insideObjects.get(i9).fillStyleHandler);
                double newAngle4;
                try {
                    newAngle4 = fractionToDegrees(insideSlices.get(i9).doubleValue(), insideSum);
                    if (newAngle4 == 0.0d) {
                        newAngle4 = 0.001d;
                    }
                    if (insideObjects.get(i9).getScale() > 0.0f) {
                        ctx.saveState();
                        fitRotatedBounds(insideObjects.get(i9), insideCircle, currentAngle6, (float) (newAngle4 != 0.0d ? newAngle4 : 0.01d), startAngle4);
                    }
                    float currentAngle7F = (float) currentAngle6;
                    Path2 p4 = new Path2();
                    if (newAngle4 == 360.0d) {
                        p4.arcToRect(insideCircle, currentAngle7F, (float) newAngle4);
                    } else {
                        p4.arcTo(insideCircle.x, insideCircle.y, insideCircle.width, insideCircle.height, currentAngle7F, (float) newAngle4);
                    }
                    ctx.drawCurve(outlinePaint2, p4);
                    if (insideObjects.get(i9).getScale() > 0.0f) {
                        ctx.restoreState();
                    }
                } finally {
                    outlinePaint2.dispose();
                }
                insideSliceStartAngles[i9] = currentAngle6;
                insideSliceAngles[i9] = newAngle4;
                currentAngle6 += newAngle4;
                startAngle4 -= newAngle4;
            }
        }
        // When nothing is split off, a dark grey disc with a black outline of width 3 is drawn
        // where the secondary pie would be.
        if (insideSlices.size() == 0) {
            ctx.fillEllipseAt(new Paint2(Color2.fromRgb(64, 64, 64)), insideCircle.x, insideCircle.y, insideCircle.width, insideCircle.height);
            ctx.strokeEllipseBox(new StrokeStyle(Color2.fromRgb(0, 0, 0), 3.0f), insideCircle.x, insideCircle.y, insideCircle.width, insideCircle.height);
        }
        // Connector lines between the main pie and the secondary pie.
        if (pieEx.loopEnabled && primarySum != 0.0d && insideSlices.size() > 0) {
            // The connector construction depends on the aggregate slice's size. The first branch
            // runs when it covers more than half of the main pie (fraction × 2π > π), the second
            // otherwise.
            if (((Math.abs(primarySlices.get(0).doubleValue()) / primarySum) * 2.0d * 3.141592653589793d) > 3.141592653589793d) {
                // Angle of the lines through both pies, taken from a difference of sizes over the
                // distance between the centres. Math.acos returns NaN unless that ratio lies
                // within [-1, 1].
                double alpha = Math.acos((outsideRadius - insideWidth) / (innerX - outerX));
                float x1Out = (float) PolarMath.pointX(alpha, outsideRadius, outerX);
                float y1Out = (float) androidx.appcompat.widget.e_2.a(alpha, outsideRadius, outerY);
                float x2Out = (float) PolarMath.pointX(alpha, insideRadius, innerX);
                float y2Out = (float) androidx.appcompat.widget.e_2.a(alpha, insideRadius, innerY);
                float x3Out = (float) PolarMath.pointX(-alpha, outsideRadius, outerX);
                float y3Out = (float) androidx.appcompat.widget.e_2.a(-alpha, outsideRadius, outerY);
                float x4Out = (float) PolarMath.pointX(-alpha, insideRadius, innerX);
                float y4Out = (float) androidx.appcompat.widget.e_2.a(-alpha, insideRadius, innerY);
                // A pulled-out aggregate slice moves both main-pie ends to the right by scale
                // percent of outsideRadius, e.g. a scale of 10 on a radius of 100 gives 10 units.
                if (baseElement.getScale() > 0.0f) {
                    float centerOffset = (float) (baseElement.getScale() * outsideRadius / 100.0d);
                    x1Out += centerOffset;
                    x3Out += centerOffset;
                }
                double alphaDegrees = alpha * 180.0d / 3.141592653589793d;
                int i10 = findAngleRangeIndex(alphaDegrees, insideSliceStartAngles, insideSliceAngles);
                // Maps a secondary slice back to its data point. primarySlices.size() - 1 is the
                // number of main-pie points, because slot 0 is the aggregate.
                BaseElement middleShape = pieEx.costumes.slotAt((primarySlices.size() - 1) + i10);
                // A pulled-out secondary slice moves the connector end by scale percent of
                // insideRadius along the slice's mid-angle, 360 - start - sweep / 2 degrees. A
                // slice starting at 45° with a 90° sweep gives 270°.
                if (middleShape.getScale() > 0.0f) {
                    double midAngle = (360.0d - insideSliceStartAngles[i10] - insideSliceAngles[i10] / 2.0d) * 3.141592653589793d / 180.0d % 6.283185307179586d;
                    double offset = (float) (middleShape.getScale() * insideRadius / 100.0d);
                    x4Out += (float) (Math.cos(midAngle) * offset);
                    y4Out -= (float) (Math.sin(midAngle) * offset);
                }
                int j = findAngleRangeIndex(360.0d - alphaDegrees, insideSliceStartAngles, insideSliceAngles);
                BaseElement middleShape2 = pieEx.costumes.slotAt((primarySlices.size() - 1) + j);
                if (middleShape2.getScale() > 0.0f) {
                    float offset2 = (float) (middleShape2.getScale() * insideRadius / 100.0d);
                    double midAngle2 = (360.0d - insideSliceStartAngles[j] - insideSliceAngles[j] / 2.0d) * 3.141592653589793d / 180.0d % 6.283185307179586d;
                    x2Out += (float) (Math.cos(midAngle2) * offset2);
                    y2Out -= (float) (Math.sin(midAngle2) * offset2);
                }
                androidx.activity.n_2.k(ctx, x1Out, y1Out, x2Out, y2Out, pieEx.penSet);
                androidx.activity.n_2.k(ctx, x3Out, y3Out, x4Out, y4Out, pieEx.penSet);
            } else {
                // Half the aggregate's sweep in radians, e.g. 25% gives π/4. The connectors start
                // at the aggregate slice's two edges, at this angle and at its mirror.
                double currentAngle8 = primarySum == 0.0d ? 0.0d : Math.abs(primarySlices.get(0).doubleValue()) / primarySum * 3.141592653589793d;
                if (primarySlices.size() == 1) {
                    currentAngle8 = 0.0d;
                }
                // Tangent from the edge point of the main pie to the secondary pie.
                double tangentX = PolarMath.pointX(currentAngle8, outsideRadius, outerX);
                double tangentY = androidx.appcompat.widget.e_2.a(currentAngle8, outsideRadius, outerY);
                double distanceY = Math.pow(tangentY - innerY, 2.0d);
                double distance = Math.sqrt(Math.pow(tangentX - innerX, 2.0d) + distanceY);
                double gamma = Math.acos((innerX - tangentX) / distance);
                // acos(r / d) is the angle at the secondary centre between the line to the edge
                // point and the tangent point. Adding gamma gives the direction of the tangent
                // point.
                double beta = Math.acos(insideRadius / distance) + gamma;
                float x1Out2 = (float) tangentX;
                float y1Out2 = (float) tangentY;
                double oppositeAngle = 3.141592653589793d - beta;
                float x2Out2 = (float) PolarMath.pointX(oppositeAngle, insideRadius, innerX);
                float y2Out2 = (float) androidx.appcompat.widget.e_2.a(oppositeAngle, insideRadius, innerY);
                double mirroredAngle = -currentAngle8;
                float x3Out2 = (float) PolarMath.pointX(mirroredAngle, outsideRadius, outerX);
                float y3Out2 = (float) androidx.appcompat.widget.e_2.a(mirroredAngle, outsideRadius, outerY);
                double backAngle = beta + 3.141592653589793d;
                float x4Out2 = (float) PolarMath.pointX(backAngle, insideRadius, innerX);
                float y4Out2 = (float) androidx.appcompat.widget.e_2.a(backAngle, insideRadius, innerY);
                if (baseElement.getScale() > 0.0f) {
                    float centerOffset2 = (float) (baseElement.getScale() * outsideRadius / 100.0d);
                    x1Out2 += centerOffset2;
                    x3Out2 += centerOffset2;
                }
                double betaDegrees = beta * 180.0d / 3.141592653589793d;
                int i11 = findAngleRangeIndex(betaDegrees, insideSliceStartAngles, insideSliceAngles);
                BaseElement middleShape3 = pieEx.costumes.slotAt((primarySlices.size() - 1) + i11);
                if (middleShape3.getScale() > 0.0f) {
                    float offset3 = (float) (middleShape3.getScale() * insideRadius / 100.0d);
                    double midAngle3 = (360.0d - insideSliceStartAngles[i11] - insideSliceAngles[i11] / 2.0d) * 3.141592653589793d / 180.0d % 6.283185307179586d;
                    x4Out2 += (float) (Math.cos(midAngle3) * offset3);
                    y4Out2 -= (float) (Math.sin(midAngle3) * offset3);
                }
                int j2 = findAngleRangeIndex(360.0d - betaDegrees, insideSliceStartAngles, insideSliceAngles);
                BaseElement middleShape4 = pieEx.costumes.slotAt((primarySlices.size() - 1) + j2);
                if (middleShape4.getScale() > 0.0f) {
                    float offset4 = (float) (middleShape4.getScale() * insideRadius / 100.0d);
                    double midAngle4 = (360.0d - insideSliceStartAngles[j2] - insideSliceAngles[j2] / 2.0d) * 3.141592653589793d / 180.0d % 6.283185307179586d;
                    x2Out2 += (float) (Math.cos(midAngle4) * offset4);
                    y2Out2 -= (float) (Math.sin(midAngle4) * offset4);
                }
                androidx.activity.n_2.k(ctx, x1Out2, y1Out2, x2Out2, y2Out2, pieEx.penSet);
                androidx.activity.n_2.k(ctx, x3Out2, y3Out2, x4Out2, y4Out2, pieEx.penSet);
            }
        }
        // Starting label angle for the main pie. Each label sits at firstAngle minus half its
        // sweep, and firstAngle then drops by that sweep. With a 25% aggregate this is 45°, so the
        // aggregate label lands at 0°.
        double firstAngle = primarySum == 0.0d ? 0.0d : (Math.abs(primarySlices.get(0).doubleValue()) / primarySum) * 180.0d;
        if (primarySlices.size() == 1) {
            firstAngle = 0.0d;
        }
        float pageHeight = page.getHeight();
        int i12 = 0;
        while (true) {
            int labelIndex = i12;
            if (labelIndex >= primarySlices.size() + insideSlices.size()) {
                return;
            }
            SheetObject shape4 = labelIndex < primarySlices.size() ? primaryObjects.get(labelIndex) : insideObjects.get(labelIndex - primarySlices.size());
            int sliceIndex = shape4.getIndex();
            // The aggregate label is passed slice index -1.
            if (labelIndex == 0) {
                sliceIndex = -1;
            }
            TextBox dataLabel = shape4.dataHandler;
            float scale = shape4.getScale() / 100.0f;
            // Label width limit: 17.5% of the page width for mirrored layouts, otherwise 20%. A
            // 400-wide page gives 70 or 80.
            float lockInterval = dataLabel.layout.selector.isMirrored() ? 0.175f * page.getWidth() : 0.2f * page.getWidth();
            double cosAlpha3 = 0.0d;
            double degreeAngle = 0.0d;
            double degreeAngleStart = 0.0d;
            double corrRadius = 0.0d;
            if (labelIndex < primarySlices.size()) {
                // The label's share is measured against the total of all points, not against the
                // pie it sits in. The aggregate's share is insideSum / total.
                cosAlpha3 = total == 0.0d ? 0.0d : primarySlices.get(labelIndex).doubleValue() / total;
                degreeAngle = primarySum == 0.0d ? 0.0d : (primarySlices.get(labelIndex).doubleValue() / primarySum) * 360.0d;
                // The radial push of a pulled-out slice, scale percent of the pie's radius, is
                // added to the label distance.
                degreeAngleStart = scale * outsideRadius;
                corrRadius = outsideRadius;
            } else {
                if (total == 0.0d) {
                    cosAlpha3 = 0.0d;
                } else {
                    cosAlpha3 = insideSlices.get(labelIndex - primarySlices.size()).doubleValue() / total;
                }
                // Labels use angles of the opposite sign to the arcs, because their y offset is
                // subtracted when placed. Main-pie labels start at +fraction × 180, and from the
                // first secondary label on they start at -fraction × 180, the negatives of the two
                // arc start angles.
                if (labelIndex == primarySlices.size()) {
                    firstAngle = primarySum == 0.0d ? 0.0d : ((-Math.abs(primarySlices.get(0).doubleValue())) / primarySum) * 180.0d;
                    if (primarySlices.size() == 1) {
                        firstAngle = 0.0d;
                    }
                }
                degreeAngle = insideSum == 0.0d ? 0.0d : (insideSlices.get(labelIndex - primarySlices.size()).doubleValue() / insideSum) * 360.0d;
                degreeAngleStart = scale * insideRadius;
                corrRadius = insideRadius;
            }
            double corrRadius2 = corrRadius;
            Size3 bounds2 = measureDataLabel(ctx, page.pageList, centerIndex, sliceIndex, cosAlpha3, (float) lockInterval, pageHeight, primarySlices.get(0).doubleValue());
            // Zero-sweep slices get no label and do not advance the angle. Slot 0 is labelled even
            // when it is empty.
            if (degreeAngle != 0.0d || labelIndex == 0) {
                double midDegreeAngle = firstAngle - (degreeAngle / 2.0d);
                double labelCenter = midDegreeAngle % 360.0d;
                double labelCenterRad = (labelCenter * 3.141592653589793d) / 180.0d;
                double labelOffsX = 0.0d;
                double labelOffsY = 0.0d;
                // Shape 1 places the label at half the radius, shape 3 just inside the rim (0.97),
                // and all others just outside it (1.03). Shape 9 can also set its own angle and
                // distance.
                switch (dataLabel.getShape()) {
                    case 1:
                        double roffs1 = (corrRadius2 * 0.5d) + degreeAngleStart;
                        // Subtracting half the width and adding half the height centres the box on
                        // the point, since the y offset is subtracted when drawn.
                        labelOffsX = (Math.cos(labelCenterRad) * roffs1) - (bounds2.width / 2.0f);
                        labelOffsY = (Math.sin(labelCenterRad) * roffs1) + (bounds2.height / 2.0f);
                        break;
                    case 2:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    default:
                        double roffs = degreeAngleStart + (corrRadius2 * 1.03d);
                        double offsX = roffs * Math.cos(labelCenterRad);
                        double offsY = roffs * Math.sin(labelCenterRad);
                        double[] offs = {offsX};
                        double[] offools = {offsY};
                        adjustOffsets(offs, offools, labelCenter, bounds2);
                        labelOffsX = offs[0];
                        labelOffsY = offools[0];
                        if (dataLabel.getShape() == 9) {
                            if (!dataLabel.layout.autoAngle) {
                                // A manual angle turns the label by hiddenWidth degrees, wrapped
                                // into one turn.
                                labelCenterRad = (labelCenterRad - ((dataLabel.layout.getHiddenWidth() * 3.141592653589793d) / 180.0d)) % 6.283185307179586d;
                            }
                            if (!dataLabel.layout.autoDistance) {
                                roffs = androidx.activity.result.d_2.b(corrRadius2, dataLabel.layout.getHiddenHeight(), 500.0d, roffs);
                            }
                            double offsX2 = roffs * Math.cos(labelCenterRad);
                            double offsY2 = roffs * Math.sin(labelCenterRad);
                            double[] offs2 = {offsX2};
                            double[] offools2 = {offsY2};
                            adjustOffsets(offs2, offools2, labelCenter, bounds2);
                            labelOffsX = offs2[0];
                            labelOffsY = offools2[0];
                            break;
                        }
                        break;
                    case 3:
                        double roffs2 = degreeAngleStart + (corrRadius2 * 0.97d);
                        double offsX3 = roffs2 * Math.cos(labelCenterRad);
                        double offsY3 = roffs2 * Math.sin(labelCenterRad);
                        double[] offs3 = {offsX3};
                        double[] offools3 = {offsY3};
                        adjustOffsetsAlt(offs3, offools3, labelCenter, bounds2);
                        labelOffsX = offs3[0];
                        labelOffsY = offools3[0];
                        break;
                }
                if (labelIndex < primarySlices.size()) {
                    drawLabel(ctx, page, centerIndex, sliceIndex, cosAlpha3, new Rect2((float) (((double) outerX) + labelOffsX), (float) (((double) outerY) - labelOffsY), bounds2.width, bounds2.height), primarySlices.get(0).doubleValue());
                } else {
                    drawLabel(ctx, page, centerIndex, sliceIndex, cosAlpha3, new Rect2((float) (((double) innerX) + labelOffsX), (float) (((double) innerY) - labelOffsY), bounds2.width, bounds2.height), primarySlices.get(0).doubleValue());
                }
                firstAngle -= degreeAngle;
            }
            i12 = labelIndex + 1;
        }
    }
}
