/*
 * Builds the outline paths and custom drawing for a family of preset shapes, picked by the variant
 * passed to the constructor. createPath turns a bounding rectangle into a Path2. Variant 1 is a
 * bar with one rounded end and one pointed end, variant 2 is a wave band, variant 3 is a notched
 * arrow, and variant 4 is a four-way arrow from buildOutlinePath. Any other variant gets an empty
 * path. Shape adjustments come from the element's shapePath.source list of AdjustValue entries,
 * each holding an id and a value on a 21600 base. draw paints variant 0 itself as five shaded
 * bevel faces. setTextArea narrows the text box only for variant 1.
 */
package app.shape;

import android.support.v4.media.a_2;
import android.support.v4.media.c_2;
import androidx.activity.n_2;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.LayoutMath;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import app.chart.geom.FloatPoint;
import app.chart.geom.Buffer2;
import app.chart.geom.Rect2;
import java.util.ArrayList;
import app.chart.math.FileInfoJsonAdapter;
import math.RectOffsets;
import math.ShiftMath;
import app.paint.Path2;
import app.pdf.DrawingUtils;
import app.pdf.StrokeStyle;

public final class PresetShape5 extends DrawingObjectShape {

    /**
     * Selects the branch taken in createPath, draw and setTextArea. It is fixed at construction,
     * so one instance always renders the same shape.
     */
    public final int variant;

    // 32-point outline with an arrowhead pointing out of each side.
    private Path2 buildOutlinePath(Rect2 rect) {
        // The 32 vertices go into one polygon, so every slot must be filled before addPolygon.
        // Each of the eight offsets below is set on every path through the adjustment block.
        Path2 path2 = new Path2();
        FloatPoint[] points = new FloatPoint[32];
        // How many adjust values the element carries decides how they map to offsets. Four values
        // are read by position. One to three values are matched by id. Zero or five or more values
        // fall back to the preset defaults.
        int count = ((ArrayList) this.element.shapePath.source).size();
        float adj1;
        float b;
        float h;
        float k;
        float d1;
        float d2;
        float adj3;
        float adj2;
        // Each successful branch ends in break adjustments, which skips the all-zero fallback at
        // the end of the matched block. Ids map to offset pairs as follows: 327 sets adj1 and b,
        // 328 sets adj2 and h, 329 sets k and d1, and 330 sets d2 and adj3. In each pair the first
        // offset is measured on the height and the second on the width.
        adjustments: {
            if (count != 1) {
                matched: {
                    float adjWidth;
                    ArrayList adjustList;
                    int adjustIndex;
                    if (count != 2) {
                        if (count != 3) {
                            if (count != 4) {
                                // These are the preset defaults in 21600 units: 5368, 8048, 2716
                                // and 9468. The factor 0.24851851 is 5368 / 21600. On a 21600 by
                                // 21600 rect the offsets are the raw numbers, for example b = 5368
                                // and d1 = 2716.
                                adj1 = 0.24851851F * rect.height;
                                b = 5368.0F * rect.width / 21600.0F;
                                adj2 = rect.height * 8048.0F / 21600.0F;
                                h = 8048.0F * rect.width / 21600.0F;
                                k = rect.height * 2716.0F / 21600.0F;
                                d1 = 2716.0F * rect.width / 21600.0F;
                                d2 = rect.height * 9468.0F / 21600.0F;
                                adj3 = rect.width * 9468.0F / 21600.0F;
                                break adjustments;
                            }
                            // With four values, the ids are not checked. Values 0 to 3 fill the
                            // four offset pairs in id order, each scaled against the rect's height
                            // and width.
                            adj1 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0F, rect.height);
                            b = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0F, rect.width);
                            adj2 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rect.height, 21600.0F);
                            h = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rect.width, 21600.0F);
                            k = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value, rect.height, 21600.0F);
                            d1 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value, rect.width, 21600.0F);
                            d2 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(3)).value, rect.height, 21600.0F);
                            adj3 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(3)).value, rect.width, 21600.0F);
                            break adjustments;
                        }
                        // With three values, the ids must form one of four ascending triples. The
                        // triple 327, 328, 329 skips ahead to the block that sets the first three
                        // pairs and leaves d2 and adj3 at their defaults.
                        if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id != 327
                                || ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id != 328
                                || ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).id != 329) {
                            threeAdjusts: {
                                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327
                                        && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329
                                        && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).id == 330) {
                                    // Triple 327, 329, 330: value 0 sets the first pair and the
                                    // 8048 default fills the second. The shared tail below then
                                    // takes k and d1 from value 1, and d2 and adj3 from value 2.
                                    adj1 = rect.getHeight() * (n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F);
                                    b = rect.getWidth() * (n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F);
                                    adj2 = rect.getHeight() * 8048.0F / 21600.0F;
                                    h = rect.getWidth() * 8048.0F / 21600.0F;
                                } else {
                                    if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id != 328
                                            || ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id != 329
                                            || ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).id != 330) {
                                        // Triple 327, 328, 330: values 0 and 1 set the first two
                                        // pairs and the third pair keeps its 2716 default. The
                                        // break skips the k and d1 assignment from value 1, so
                                        // only d2 and adj3 come from value 2.
                                        if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327
                                                && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 328
                                                && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).id == 330) {
                                            adj1 = rect.getHeight() * (n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F);
                                            b = rect.getWidth() * (n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F);
                                            adj2 = rect.getHeight() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value) / 21600.0F;
                                            h = rect.getWidth() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value) / 21600.0F;
                                            k = rect.getHeight() * 2716.0F / 21600.0F;
                                            d1 = rect.getWidth() * 2716.0F / 21600.0F;
                                            break threeAdjusts;
                                        }
                                        // No recognised triple matched, so control leaves for the
                                        // zero fallback.
                                        break matched;
                                    }
                                    // Triple 328, 329, 330: the first pair keeps its 5368 default
                                    // and value 0 sets the second pair. The tail takes k and d1
                                    // from value 1, and d2 and adj3 from value 2.
                                    adj1 = rect.getHeight() * 0.24851851F;
                                    b = rect.getWidth() * 5368.0F / 21600.0F;
                                    adj2 = rect.getHeight() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F;
                                    h = rect.getWidth() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F;
                                }
                                // This tail is shared by the triples 327, 329, 330 and 328, 329,
                                // 330, where value 1 is id 329.
                                k = rect.getHeight() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value) / 21600.0F;
                                d1 = rect.getWidth() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value) / 21600.0F;
                            }
                            // Every three-value case that reaches here has id 330 at index 2, so
                            // value 2 always sets the last pair.
                            d2 = rect.getHeight() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value) / 21600.0F;
                            adj3 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value, rect.getWidth(), 21600.0F);
                            break adjustments;
                        }
                        // Triple 327, 328, 329: values 0, 1 and 2 set the first three pairs. d1 is
                        // finished at the shared step below, using the index stored here.
                        adj1 = rect.getHeight() * (n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F);
                        b = rect.getWidth() * (n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F);
                        adj2 = rect.getHeight() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value) / 21600.0F;
                        h = rect.getWidth() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value) / 21600.0F;
                        k = rect.getHeight() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(2)).value) / 21600.0F;
                        // These three locals tell the shared d1 step which dimension, list and
                        // index to use. Both the three-value path (index 2) and the two-value path
                        // (index 1) pass through it.
                        adjWidth = rect.getWidth();
                        adjustList = (ArrayList) this.element.shapePath.source;
                        adjustIndex = 2;
                    } else {
                        // With two values, the pair 327, 328 sets the first two offset pairs, and
                        // the other two pairs keep their 2716 and 9468 defaults.
                        if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327
                                && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 328) {
                            adj1 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0F, rect.height);
                            b = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0F, rect.width);
                            adj2 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rect.height, 21600.0F);
                            h = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rect.width, 21600.0F);
                            k = rect.height * 2716.0F / 21600.0F;
                            d1 = rect.width * 2716.0F / 21600.0F;
                            d2 = rect.height * 9468.0F / 21600.0F;
                            adj3 = rect.width * 9468.0F / 21600.0F;
                            break adjustments;
                        }
                        twoAdjusts: {
                            if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id != 327
                                    || ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id != 329) {
                                // Pair 327, 330: value 0 sets the first pair, and the tail below
                                // sets d2 and adj3 from value 1. The second and third pairs stay
                                // at their defaults.
                                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327
                                        && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 330) {
                                    adj1 = rect.getHeight() * (n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F);
                                    b = rect.getWidth() * (n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F);
                                    adj2 = rect.getHeight() * 8048.0F / 21600.0F;
                                    h = rect.getWidth() * 8048.0F / 21600.0F;
                                    k = rect.getHeight() * 2716.0F / 21600.0F;
                                    d1 = rect.getWidth() * 2716.0F / 21600.0F;
                                } else {
                                    // Pair 328, 329: value 0 sets adj2 and h. The break reaches
                                    // the shared k and d1 steps, which read value 1.
                                    if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 328
                                            && ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id == 329) {
                                        adj1 = rect.getHeight() * 0.24851851F;
                                        b = rect.getWidth() * 5368.0F / 21600.0F;
                                        adj2 = rect.getHeight() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F;
                                        h = rect.getWidth() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F;
                                        break twoAdjusts;
                                    }
                                    // Pairs 328, 330 and 329, 330 both end at the tail that takes
                                    // d2 and adj3 from value 1. Any other id pair drops to the
                                    // zero fallback.
                                    if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id != 328
                                            || ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id != 330) {
                                        if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id != 329
                                                || ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).id != 330) {
                                            break matched;
                                        }
                                        adj1 = rect.getHeight() * 0.24851851F;
                                        b = rect.getWidth() * 5368.0F / 21600.0F;
                                        adj2 = rect.getHeight() * 8048.0F / 21600.0F;
                                        h = rect.getWidth() * 8048.0F / 21600.0F;
                                        k = rect.getHeight() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F;
                                        d1 = rect.getWidth() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F;
                                    } else {
                                        adj1 = rect.getHeight() * 0.24851851F;
                                        b = rect.getWidth() * 5368.0F / 21600.0F;
                                        adj2 = rect.getHeight() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F;
                                        h = rect.getWidth() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F;
                                        k = rect.getHeight() * 2716.0F / 21600.0F;
                                        d1 = rect.getWidth() * 2716.0F / 21600.0F;
                                    }
                                }
                                // Value 1 is id 330 in each case reaching here, so it sets the
                                // last pair.
                                d2 = rect.getHeight() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value) / 21600.0F;
                                adj3 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value, rect.getWidth(), 21600.0F);
                                break adjustments;
                            }
                            // Pair 327, 329: value 0 sets the first pair and the second pair is
                            // the 8048 default. The code after the block then takes k and d1 from
                            // value 1.
                            adj1 = rect.getHeight() * (n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F);
                            b = rect.getWidth() * (n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F);
                            adj2 = rect.getHeight() * 8048.0F / 21600.0F;
                            h = rect.getWidth() * 8048.0F / 21600.0F;
                        }
                        k = rect.getHeight() * n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value) / 21600.0F;
                        adjWidth = rect.getWidth();
                        adjustList = (ArrayList) this.element.shapePath.source;
                        adjustIndex = 1;
                    }
                    // This finishes d1 for both the two-value and three-value paths. Those paths
                    // leave the last pair at the 9468 default.
                    d1 = DrawingUtils.scaleToUnit(((AdjustValue) adjustList.get(adjustIndex)).value, adjWidth, 21600.0F);
                    d2 = rect.height * 9468.0F / 21600.0F;
                    adj3 = rect.width * 9468.0F / 21600.0F;
                    break adjustments;
                }
                // Reached only when two or three adjust values carry an unrecognised id
                // combination. All offsets become 0, so each vertex sits on the rect edge, the
                // rect centre or its midlines.
                adj2 = 0.0F;
                adj1 = 0.0F;
                b = 0.0F;
                k = 0.0F;
                d1 = 0.0F;
                d2 = 0.0F;
                h = 0.0F;
                adj3 = 0.0F;
            } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id == 327) {
                adj1 = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0F, rect.height);
                b = LayoutUtils.scaleValue(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, 21600.0F, rect.width);
                adj2 = rect.height * 8048.0F / 21600.0F;
                h = rect.width * 8048.0F / 21600.0F;
                k = rect.height * 2716.0F / 21600.0F;
                d1 = rect.width * 2716.0F / 21600.0F;
                d2 = rect.height * 9468.0F / 21600.0F;
                adj3 = rect.width * 9468.0F / 21600.0F;
            } else if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id != 328) {
                // A single value whose id is neither 327, 328 nor 329, including 330, sets d2 and
                // adj3.
                if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id != 329) {
                    float height = rect.height;
                    adj1 = 0.24851851F * height;
                    float width = rect.width;
                    adj2 = height * 8048.0F / 21600.0F;
                    k = height * 2716.0F / 21600.0F;
                    d2 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, height, 21600.0F);
                    d1 = width * 2716.0F / 21600.0F;
                    b = 5368.0F * width / 21600.0F;
                    h = 8048.0F * width / 21600.0F;
                    adj3 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, rect.width, 21600.0F);
                } else {
                    // A single id 329 sets k and d1.
                    float height = rect.height;
                    adj1 = height * 0.24851851F;
                    float width = rect.width;
                    k = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, height, 21600.0F);
                    h = width * 8048.0F / 21600.0F;
                    b = 5368.0F * width / 21600.0F;
                    adj2 = height * 8048.0F / 21600.0F;
                    d1 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, rect.width, 21600.0F);
                    d2 = rect.height * 9468.0F / 21600.0F;
                    adj3 = rect.width * 9468.0F / 21600.0F;
                }
            } else {
                // A single id 328 sets adj2 and h.
                float height = rect.height;
                b = rect.width * 5368.0F / 21600.0F;
                adj2 = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, height, 21600.0F);
                adj1 = height * 0.24851851F;
                h = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, rect.width, 21600.0F);
                k = rect.height * 2716.0F / 21600.0F;
                d1 = rect.width * 2716.0F / 21600.0F;
                d2 = rect.height * 9468.0F / 21600.0F;
                adj3 = rect.width * 9468.0F / 21600.0F;
            }
        }
        float x = rect.x;
        float y = rect.y;
        float height = rect.height;
        // Points 0 to 7 trace the left arrow and the upper-left part of the central box. Using the
        // defaults on a 21600 by 21600 rect at the origin, point 0 is the left tip (0, 10800),
        // point 1 is the head barb (2716, 8048) and point 2 is the shaft edge (2716, 9468).
        points[0] = new FloatPoint(x, height / 2.0F + y);
        points[1] = new FloatPoint(x + d1, y + adj2);
        points[2] = new FloatPoint(x + d1, y + d2);
        float width = rect.width;
        float doubleB = b * 2.0F;
        // The central box reaches b to each side of the centre and adj1 above and below it. For
        // example, points 28 and 29 compute its left edge as (width - 2b) / 2 + x, which is 5432 =
        // 10800 - 5368 in the default example.
        points[3] = new FloatPoint(LayoutMath.centered(width, doubleB, 2.0F, x), y + d2);
        float innerLeft = LayoutMath.centered(width, doubleB, 2.0F, x);
        float doubleAdj1 = adj1 * 2.0F;
        points[4] = new FloatPoint(innerLeft, LayoutMath.centered(height, doubleAdj1, 2.0F, y));
        points[5] = new FloatPoint(x + adj3, LayoutMath.centered(height, doubleAdj1, 2.0F, y));
        // Points 6, 7, 9 and 10 sit k below the top edge. adj3 marks the vertical shaft's sides
        // and h marks the arrowhead's barbs. With the defaults, h = 8048 lies outside adj3 = 9468
        // from each side.
        points[6] = new FloatPoint(rect.getX() + adj3, rect.getY() + k);
        points[7] = new FloatPoint(rect.getX() + h, rect.getY() + k);
        // Top tip at the horizontal middle of the top edge.
        points[8] = new FloatPoint(RectOffsets.widthFraction(rect, 2.0F, rect.getX()), rect.getY());
        points[9] = new FloatPoint(rect.getWidth() + rect.getX() - h, rect.getY() + k);
        points[10] = new FloatPoint(rect.getWidth() + rect.getX() - adj3, rect.getY() + k);
        points[11] = new FloatPoint(rect.getWidth() + rect.getX() - adj3, (rect.getHeight() - doubleAdj1) / 2.0F + rect.getY());
        points[12] = new FloatPoint(rect.getWidth() - (rect.getWidth() - doubleB) / 2.0F + rect.getX(), (rect.getHeight() - doubleAdj1) / 2.0F + rect.getY());
        points[13] = new FloatPoint(rect.getWidth() - (rect.getWidth() - doubleB) / 2.0F + rect.getX(), rect.getY() + d2);
        points[14] = new FloatPoint(rect.getWidth() + rect.getX() - d1, rect.getY() + d2);
        points[15] = new FloatPoint(rect.getWidth() + rect.getX() - d1, rect.getY() + adj2);
        // Right tip on the rect's right edge. Points 9 to 15 mirror the left half across the
        // vertical centre by subtracting the same offsets from x + width.
        points[16] = new FloatPoint(rect.getWidth() + rect.getX(), a_2.e(rect, 2.0F, rect.getY()));
        points[17] = new FloatPoint(rect.getWidth() + rect.getX() - d1, rect.getHeight() + rect.getY() - adj2);
        points[18] = new FloatPoint(rect.getWidth() + rect.getX() - d1, rect.getHeight() + rect.getY() - d2);
        points[19] = new FloatPoint(rect.getWidth() + rect.getX() - (rect.getWidth() - doubleB) / 2.0F, rect.getHeight() + rect.getY() - d2);
        points[20] = new FloatPoint(rect.getWidth() - (rect.getWidth() - doubleB) / 2.0F + rect.getX(), rect.getHeight() + rect.getY() - (rect.getHeight() - doubleAdj1) / 2.0F);
        points[21] = new FloatPoint(rect.getWidth() - adj3 + rect.getX(), rect.getHeight() + rect.getY() - (rect.getHeight() - doubleAdj1) / 2.0F);
        points[22] = new FloatPoint(rect.getWidth() + rect.getX() - adj3, rect.getHeight() + rect.getY() - k);
        points[23] = new FloatPoint(rect.getWidth() + rect.getX() - h, rect.getHeight() + rect.getY() - k);
        // Bottom tip. Points 17 to 31 mirror the upper half downward by subtracting offsets from y
        // + height.
        points[24] = new FloatPoint(RectOffsets.widthFraction(rect, 2.0F, rect.getX()), rect.getHeight() + rect.getY());
        points[25] = new FloatPoint(rect.getX() + h, rect.getHeight() + rect.getY() - k);
        points[26] = new FloatPoint(rect.getX() + adj3, rect.getHeight() + rect.getY() - k);
        points[27] = new FloatPoint(rect.getX() + adj3, rect.getHeight() + rect.getY() - (rect.getHeight() - doubleAdj1) / 2.0F);
        points[28] = new FloatPoint((rect.getWidth() - doubleB) / 2.0F + rect.getX(), rect.getHeight() + rect.getY() - (rect.getHeight() - doubleAdj1) / 2.0F);
        points[29] = new FloatPoint((rect.getWidth() - doubleB) / 2.0F + rect.getX(), rect.getHeight() + rect.getY() - d2);
        points[30] = new FloatPoint(rect.getX() + d1, rect.getHeight() + rect.getY() - d2);
        points[31] = new FloatPoint(rect.getX() + d1, rect.getHeight() + rect.getY() - adj2);
        // The vertices run from the left tip to the top tip, the right tip and the bottom tip, and
        // the polygon ends next to point 0.
        path2.addPolygon(points);
        return path2;
    }

    @Override
    public final Path2 createPath(Rect2 rect2) {
        // Variant 0 has no case here and falls to the empty path, because its drawing is done by
        // draw instead.
        switch (this.variant) {
            case 1: {
                float x2 = rect2.x;
                float y2 = rect2.y;
                float width = rect2.width;
                float height = rect2.height;
                final Path2 path2 = new Path2();
                // Directions 1 and 2 put the rounded cap on the right and the point on the left.
                // Directions 3 and 4 put the rounded cap on the left and the point on the right.
                // Any other value adds no segments before close.
                int direction = this.element.scale;
                if (direction != 1 && direction != 2) {
                    if (direction == 3 || direction == 4) {
                        // The left cap is an arc in the leftmost third of the box, starting at 90
                        // degrees and sweeping 180. The straight edges then run between x + w/6
                        // and x + 5w/6.
                        path2.arcTo(x2, y2, width / 3.0F, height, 90.0F, 180.0F);
                        float sixth = width / 6.0F;
                        float rightX = 5.0F * width / 6.0F + x2;
                        // Each lineTo call takes an explicit start and end point. Each call starts
                        // where the previous one ended, so the edges chain into one outline.
                        path2.lineTo(x2 + sixth, y2, rightX, y2);
                        float endX = x2 + width;
                        float midY = height / 2.0F + y2;
                        // These two lines form the right point. Its tip is at the middle of the
                        // right edge.
                        path2.lineTo(rightX, y2, endX, midY);
                        float bottomY = y2 + height;
                        path2.lineTo(endX, midY, rightX, bottomY);
                        path2.lineTo(rightX, bottomY, x2 + sixth, bottomY);
                    }
                } else {
                    // The right cap is an arc that spans one third of the width, starting at 270
                    // degrees and sweeping 180.
                    path2.arcTo(
                            LayoutUtils.scaleWithOffset(width, 2.0F, 3.0F, x2),
                            y2,
                            width / 3.0F,
                            height,
                            270.0F,
                            180.0F
                    );
                    float rightOffset = 5.0F * width / 6.0F;
                    float bottomY = y2 + height;
                    float leftX = width / 6.0F + x2;
                    // From the bottom end of the straight section, the outline runs to the left
                    // tip at mid-height and back along the top to x + 5w/6.
                    path2.lineTo(x2 + rightOffset, bottomY, leftX, bottomY);
                    float midY = height / 2.0F + y2;
                    path2.lineTo(leftX, bottomY, x2, midY);
                    path2.lineTo(x2, midY, leftX, y2);
                    path2.lineTo(leftX, y2, x2 + rightOffset, y2);
                }
                path2.close();
                return path2;
            }
            // Wave: two crests along the top edge and two along the bottom edge.
            case 2: {
                // This case reads its geometry from the element's own x, y, width and height. The
                // rect2 argument is not used here.
                ShapeElement3 element = this.element;
                float x3 = element.x;
                float y3 = element.y;
                float width1 = element.width;
                float height1 = element.height;
                Path2 path2 = new Path2();
                // Zero values, or three or more, give an amplitude of 2880/21600 of the height
                // with no shift. Two values take the amplitude from value 0 and the shift from
                // value 1. A single value sets the amplitude if its id is 327 and the shift
                // otherwise.
                int count = ((ArrayList) this.element.shapePath.source).size();
                float scaled;
                float rawShift;
                float amplitude;
                if (count != 1) {
                    if (count == 2) {
                        amplitude = DrawingUtils.scaleToUnit(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value, height1, 21600.0F);
                        // The shift is measured from 10800, so a value of 10800 means no shift.
                        // Values below it give a negative shift and values above it a positive
                        // one.
                        rawShift = (n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value) - 10800.0F) * width1;
                    } else {
                        // Default amplitude: with a height of 90, this gives 2880 * 90 / 21600 =
                        // 12.
                        scaled = 2880.0F * height1;
                        rawShift = width1 * 0.0F;
                        amplitude = scaled / 21600.0F;
                    }
                } else {
                    ArrayList adjustList = (ArrayList) this.element.shapePath.source;
                    if (((AdjustValue) adjustList.get(0)).id != 327) {
                        amplitude = 2880.0F * height1 / 21600.0F;
                        rawShift = (n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) - 10800.0F) * width1;
                    } else {
                        scaled = n_2.f(((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) * height1;
                        rawShift = width1 * 0.0F;
                        amplitude = scaled / 21600.0F;
                    }
                }
                // The shift is in drawing units after dividing by 21600. Each wave edge spans
                // width minus twice its absolute value. For example, a width of 100 and a shift of
                // 10 give waveWidth 80.
                float shift = rawShift / 21600.0F;
                float waveWidth = width1 - Math.abs(shift) * 2.0F;
                // Every branch below must assign all seven of these, because the closing bottom
                // segment after the branches uses them.
                float ctrlY1;
                float ctrlY2;
                float baseY;
                float endX;
                float startX;
                float ctrl1X;
                float ctrl2X;
                // When arrowStyle equals defaultOrientation, the top edge is drawn left to right.
                // Otherwise the branches below build the horizontal mirror, drawing the top edge
                // right to left with its controls at three quarters and one half. The sign of the
                // shift decides which edge is pushed toward the right.
                if (this.element.arrowStyle == this.element.defaultOrientation) {
                    if (shift >= 0.0F) {
                        // The top edge rides at y + amplitude. Its control points reach up to y -
                        // 2 * amplitude and down to y + 4 * amplitude. With an amplitude of 12,
                        // these are y + 12, y - 24 and y + 48.
                        float topY = y3 + amplitude;
                        float quarter = waveWidth / 4.0F;
                        float doubleAmp = amplitude * 2.0F;
                        // fullWidth equals waveWidth, so quarter and fullQuarter are the same
                        // value. Both control points of each top segment therefore share one x.
                        float fullWidth = 1.0F * waveWidth;
                        float fullQuarter = fullWidth / 4.0F;
                        float quadAmp = amplitude * 4.0F;
                        float half = waveWidth / 2.0F;
                        float crestY = y3 - doubleAmp;
                        float troughY = y3 + quadAmp;
                        // For a non-negative shift, the top edge starts at x and ends at x +
                        // waveWidth, which is left-aligned.
                        path2.cubicTo(x3, topY, x3 + quarter, crestY, x3 + fullQuarter, troughY, x3 + half, topY);
                        float secondX = fullWidth / 2.0F + x3;
                        path2.cubicTo(secondX, topY, secondX + quarter, crestY, secondX + fullQuarter, troughY, x3 + waveWidth, topY);
                        // The bottom edge mirrors the top around bottom - amplitude, with its
                        // controls at bottom + 2 * amplitude and bottom - 4 * amplitude. It starts
                        // at the right edge x + width and runs leftward.
                        float bottom = y3 + height1;
                        baseY = bottom - amplitude;
                        float shiftedX = ShiftMath.absScaled(shift, 2.0F, x3);
                        float threeQuarter = waveWidth * 3.0F / 4.0F;
                        ctrlY1 = doubleAmp + bottom;
                        float ctrl2 = c_2.b(shift, 2.0F, x3, threeQuarter);
                        ctrlY2 = bottom - quadAmp;
                        path2.cubicTo(x3 + width1, baseY, shiftedX + threeQuarter, ctrlY1, ctrl2, ctrlY2, c_2.b(shift, 2.0F, x3, half), baseY);
                        startX = c_2.b(shift, 2.0F, x3, half);
                        ctrl1X = c_2.b(shift, 2.0F, x3, fullQuarter);
                        ctrl2X = c_2.b(shift, 2.0F, x3, fullQuarter);
                        endX = ShiftMath.absScaled(shift, 2.0F, x3);
                    } else {
                        // For a negative shift with the default orientation, the top edge is
                        // pushed right and ends at x + width.
                        float topY = y3 + amplitude;
                        float quarter = waveWidth / 4.0F;
                        float doubleAmp = amplitude * 2.0F;
                        float fullWidth = 1.0F * waveWidth;
                        float fullQuarter = fullWidth / 4.0F;
                        float quadAmp = amplitude * 4.0F;
                        float half = waveWidth / 2.0F;
                        float crestY = y3 - doubleAmp;
                        float troughY = y3 + quadAmp;
                        path2.cubicTo(
                                ShiftMath.absScaled(shift, 2.0F, x3),
                                topY,
                                ShiftMath.absScaled(shift, 2.0F, x3) + quarter,
                                crestY,
                                ShiftMath.absScaled(shift, 2.0F, x3) + fullQuarter,
                                troughY,
                                ShiftMath.absScaled(shift, 2.0F, x3) + half,
                                topY
                        );
                        float halfWidth = fullWidth / 2.0F;
                        path2.cubicTo(
                                ShiftMath.absScaled(shift, 2.0F, x3) + halfWidth,
                                topY,
                                Math.abs(shift) * 2.0F + x3 + halfWidth + quarter,
                                crestY,
                                Math.abs(shift) * 2.0F + x3 + halfWidth + fullQuarter,
                                troughY,
                                x3 + width1,
                                topY
                        );
                        // The bottom edge here starts at x + waveWidth and ends at x, so it is
                        // left-aligned while the top edge is right-aligned.
                        float bottom = y3 + height1;
                        baseY = bottom - amplitude;
                        float threeQuarterX = LayoutUtils.scaleWithOffset(waveWidth, 3.0F, 4.0F, x3);
                        startX = half + x3;
                        ctrlY1 = doubleAmp + bottom;
                        ctrlY2 = bottom - quadAmp;
                        path2.cubicTo(x3 + waveWidth, baseY, threeQuarterX, ctrlY1, threeQuarterX, ctrlY2, startX, baseY);
                        endX = x3;
                        ctrl1X = x3 + fullQuarter;
                        ctrl2X = ctrl1X;
                    }
                } else if (!(shift >= 0.0F)) {
                    float topY = y3 + amplitude;
                    float threeQuarter = 3.0F * waveWidth / 4.0F;
                    float threeQuarterX = x3 + threeQuarter;
                    float doubleAmp = amplitude * 2.0F;
                    float quadAmp = amplitude * 4.0F;
                    float half = waveWidth / 2.0F;
                    float halfX = x3 + half;
                    float crestY = y3 - doubleAmp;
                    float troughY = y3 + quadAmp;
                    // Both control points of each segment share one x, here the three-quarter mark
                    // and then the one-quarter mark, one above the line and one below it.
                    path2.cubicTo(x3 + waveWidth, topY, threeQuarterX, crestY, threeQuarterX, troughY, halfX, topY);
                    float quarter = waveWidth / 4.0F;
                    float quarterX = x3 + quarter;
                    path2.cubicTo(halfX, topY, quarterX, crestY, quarterX, troughY, x3, topY);
                    float shiftedX = ShiftMath.absScaled(shift, 2.0F, x3);
                    float bottom = y3 + height1;
                    baseY = bottom - amplitude;
                    float ctrl1 = c_2.b(shift, 2.0F, x3, quarter);
                    ctrlY1 = bottom + doubleAmp;
                    float ctrl2 = c_2.b(shift, 2.0F, x3, quarter);
                    ctrlY2 = bottom - quadAmp;
                    path2.cubicTo(shiftedX, baseY, ctrl1, ctrlY1, ctrl2, ctrlY2, c_2.b(shift, 2.0F, x3, half), baseY);
                    startX = c_2.b(shift, 2.0F, x3, half);
                    ctrl1X = c_2.b(shift, 2.0F, x3, threeQuarter);
                    ctrl2X = c_2.b(shift, 2.0F, x3, threeQuarter);
                    // The closing bottom segment ends at the right edge x + width.
                    endX = x3 + width1;
                } else {
                    // Mirrored orientation with a non-negative shift: the top edge starts at x +
                    // width and runs leftward. The bottom edge starts at x, and the closing
                    // segment ends at x + waveWidth.
                    float topY = y3 + amplitude;
                    float shiftedX = ShiftMath.absScaled(shift, 2.0F, x3);
                    float threeQuarter = 3.0F * waveWidth / 4.0F;
                    float doubleAmp = amplitude * 2.0F;
                    float ctrl2 = c_2.b(shift, 2.0F, x3, threeQuarter);
                    float quadAmp = amplitude * 4.0F;
                    float shiftedX2 = ShiftMath.absScaled(shift, 2.0F, x3);
                    float half = waveWidth / 2.0F;
                    float crestY = y3 - doubleAmp;
                    float troughY = y3 + quadAmp;
                    path2.cubicTo(x3 + width1, topY, shiftedX + threeQuarter, crestY, ctrl2, troughY, shiftedX2 + half, topY);
                    float secondX = LayoutUtils.scaleWithOffset(waveWidth, 1.0F, 2.0F, ShiftMath.absScaled(shift, 2.0F, x3));
                    float shiftedX3 = ShiftMath.absScaled(shift, 2.0F, x3);
                    float quarter = waveWidth / 4.0F;
                    path2.cubicTo(
                            secondX,
                            topY,
                            shiftedX3 + quarter,
                            crestY,
                            c_2.b(shift, 2.0F, x3, quarter),
                            troughY,
                            ShiftMath.absScaled(shift, 2.0F, x3),
                            topY
                    );
                    float bottom = y3 + height1;
                    baseY = bottom - amplitude;
                    float quarterX = x3 + quarter;
                    startX = half + x3;
                    ctrlY1 = doubleAmp + bottom;
                    ctrlY2 = bottom - quadAmp;
                    path2.cubicTo(x3, baseY, quarterX, ctrlY1, quarterX, ctrlY2, startX, baseY);
                    endX = x3 + waveWidth;
                    ctrl1X = threeQuarter + x3;
                    ctrl2X = ctrl1X;
                }
                // This second bottom segment is shared by all four branches and joins up with the
                // start of the first bottom segment. close then links the bottom edge back to the
                // top edge.
                path2.cubicTo(startX, baseY, ctrl1X, ctrlY1, ctrl2X, ctrlY2, endX, baseY);
                path2.close();
                return path2;
            }
            case 3: {
                // Variant 3 is a notched arrow. arrowLength is the head's length along the width,
                // and shaftHeight is the shaft's thickness.
                float x4 = rect2.x;
                float y4 = rect2.y;
                float rectWidth = rect2.width;
                float rectHeight = rect2.height;
                float arrowLength;
                float shaftHeight;
                // Two values set both dimensions, value 0 for the head length and value 1 for the
                // shaft. A single value with id 327 sets the head length, and any other id sets
                // the shaft. Zero values, or three or more, use the defaults.
                if (((ArrayList) this.element.shapePath.source).size() != 2) {
                    if (((ArrayList) this.element.shapePath.source).size() == 1) {
                        if (((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).id != 327) {
                            arrowLength = rectWidth * 0.23333333F;
                            // The shaft is measured from the 10800 midline, so larger values give
                            // a thinner shaft.
                            shaftHeight = n_2.f(10800 - ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) * rectHeight / 10800.0F;
                        } else {
                            arrowLength = n_2.f(21600 - ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F * rectWidth;
                            shaftHeight = rectHeight * 0.46666667F;
                        }
                    } else {
                        // The defaults are 0.23333333 of the width and 0.46666667 of the height.
                        // On a 200 by 100 rect, both come to about 46.7.
                        arrowLength = rectWidth * 0.23333333F;
                        shaftHeight = rectHeight * 0.46666667F;
                    }
                } else {
                    arrowLength = n_2.f(21600 - ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(0)).value) / 21600.0F * rectWidth;
                    shaftHeight = n_2.f(10800 - ((AdjustValue) ((ArrayList) this.element.shapePath.source).get(1)).value) * rectHeight / 10800.0F;
                }
                Path2 path2 = new Path2();
                // gap is the space above and below the shaft. In the 200 by 100 example, gap is
                // (100 - 46.7) / 2, about 26.7, and halfShaft is about 23.3.
                float gap = (rectHeight - shaftHeight) / 2.0F;
                float halfShaft = shaftHeight / 2.0F;
                // gap + halfShaft is half the rect height. This ratio makes the notch edges
                // parallel to the arrowhead edges. The example gives 23.3 / 50 * 46.7, about 21.8.
                float notchDepth = halfShaft / (gap + halfShaft) * arrowLength;
                // The eight vertices run from the shaft's tail corner, to the head base, the barb,
                // the tip, the other barb, the head base and the other tail corner, and finally
                // the notch point.
                FloatPoint[] pointArray = new FloatPoint[8];
                // Directions 1 and 2 point the arrow right and directions 3 and 4 point it left.
                // For any other value the array entries stay unset.
                int direction = this.element.scale;
                if (direction != 1 && direction != 2) {
                    if (direction == 3 || direction == 4) {
                        // Pointing left: the tip is at x, the head base is arrowLength in from the
                        // left, and the notch cuts in from the right edge.
                        float rightX = rectWidth + x4;
                        float shaftTop = y4 + gap;
                        pointArray[0] = new FloatPoint(rightX, shaftTop);
                        float headX = arrowLength + x4;
                        pointArray[1] = new FloatPoint(headX, shaftTop);
                        pointArray[2] = new FloatPoint(headX, y4);
                        pointArray[3] = new FloatPoint(x4, rectHeight / 2.0F + y4);
                        float bottomY = y4 + rectHeight;
                        pointArray[4] = new FloatPoint(headX, bottomY);
                        float shaftBottom = bottomY - gap;
                        pointArray[5] = new FloatPoint(headX, shaftBottom);
                        pointArray[6] = new FloatPoint(rightX, shaftBottom);
                        pointArray[7] = new FloatPoint(rightX - notchDepth, shaftTop + halfShaft);
                    }
                } else {
                    // Pointing right: the tip is at the right edge, the head base is arrowLength
                    // in from the right, and the notch cuts in from x.
                    float shaftTop = y4 + gap;
                    pointArray[0] = new FloatPoint(x4, shaftTop);
                    float rightX = rectWidth + x4;
                    float headX = rightX - arrowLength;
                    pointArray[1] = new FloatPoint(headX, shaftTop);
                    pointArray[2] = new FloatPoint(headX, y4);
                    pointArray[3] = new FloatPoint(rightX, rectHeight / 2.0F + y4);
                    float bottomY = y4 + rectHeight;
                    pointArray[4] = new FloatPoint(headX, bottomY);
                    float shaftBottom = bottomY - gap;
                    pointArray[5] = new FloatPoint(headX, shaftBottom);
                    pointArray[6] = new FloatPoint(x4, shaftBottom);
                    pointArray[7] = new FloatPoint(x4 + notchDepth, shaftTop + halfShaft);
                }
                path2.addPolygon(pointArray);
                return path2;
            }
            case 4: {
                // The four-way arrow needs 32 vertices and its adjust mapping, so it is built in a
                // separate method.
                return this.buildOutlinePath(rect2);
            }
            default: {
                // Variant 0, and any variant without a case here, gets an empty path.
                return new Path2();
            }
        }
    }

    @Override
    public final void draw() {
        switch (this.variant) {
            // Bevel: four side faces around an inset middle face.
            case 0: {
                // The saved state is restored before the case returns. Fills and strokes below can
                // therefore change the context's state without affecting later drawing.
                this.context.saveState();
                float left = this.left;
                float top = this.top;
                // Position comes from this shape's left and top, but size comes from the element
                // bounds.
                float width = this.element.getBounds().width;
                float height = this.element.getBounds().height;
                StrokeStyle border = GeometryUtils.createStroke(this.element.border);
                ArrayList adjustList = (ArrayList) this.element.shapePath.source;
                // The bevel inset is a fraction of the shorter side. Without adjust values the
                // fraction is 0.125, so a 200 by 100 box gets an inset of 12.5. The inner face
                // keeps a positive size only while the fraction stays below one half.
                float nearDiameter = (width > height ? height : width) * (adjustList.size() > 0
                        ? n_2.f(((AdjustValue) adjustList.get(0)).value) / 21600.0F : 0.125F);
                // Despite their names, these points are the outer corners: top-left, top-right,
                // bottom-right (farLeftBottom) and bottom-left (farRightBottom).
                FloatPoint nearLeftTop = new FloatPoint(left, top);
                float right = left + width;
                FloatPoint nearRightTop = new FloatPoint(right, top);
                float bottom = top + height;
                FloatPoint farLeftBottom = new FloatPoint(right, bottom);
                FloatPoint farRightBottom = new FloatPoint(left, bottom);
                float innerLeft = left + nearDiameter;
                float innerTop = top + nearDiameter;
                // These are the inner corners, each moved inward by the inset: top-left,
                // top-right, bottom-right (farLeftTop) and bottom-left (farRightTop).
                FloatPoint nearLeftBottom = new FloatPoint(innerLeft, innerTop);
                float innerRight = right - nearDiameter;
                FloatPoint nearRightBottom = new FloatPoint(innerRight, innerTop);
                float innerBottom = bottom - nearDiameter;
                FloatPoint farLeftTop = new FloatPoint(innerRight, innerBottom);
                FloatPoint farRightTop = new FloatPoint(innerLeft, innerBottom);

                // faceLeft is the band between the outer top edge and the inner top edge.
                FloatPoint[] faceLeft = new FloatPoint[]{
                        nearLeftTop,
                        nearRightTop,
                        nearRightBottom,
                        nearLeftBottom
                };

                // faceRight is the band along the right edge.
                FloatPoint[] faceRight = new FloatPoint[]{
                        nearRightTop,
                        farLeftBottom,
                        farLeftTop,
                        nearRightBottom
                };

                // faceBottom is the band along the bottom edge.
                FloatPoint[] faceBottom = new FloatPoint[]{
                        farLeftBottom,
                        farRightBottom,
                        farRightTop,
                        farLeftTop
                };

                // faceTop is the band along the left edge.
                FloatPoint[] faceTop = new FloatPoint[]{
                        farRightBottom,
                        nearLeftTop,
                        nearLeftBottom,
                        farRightTop
                };

                // faceMiddle is the inner rectangle. Its path is built separately so that its fill
                // follows the inner shape.
                FloatPoint[] faceMiddle = new FloatPoint[]{
                        nearLeftBottom,
                        nearRightBottom,
                        farLeftTop,
                        farRightTop
                };

                Path2 originalPath = FileInfoJsonAdapter.createFromArray(faceMiddle);
                Rect2 pathBounds = new Rect2(left, top, width, height);

                // The three side fills are made over the full box with factors 0.6, 0.8 and 1.0.
                // The top and left bands share the 1.0 fill, the right band takes 0.6 and the
                // bottom band 0.8.
                Buffer2 nearLeftPath = GeometryUtils.createShadedFill(this.element.geometry, pathBounds, 0.6F, 0.0F);
                Buffer2 middleLeftPath = GeometryUtils.createShadedFill(this.element.geometry, pathBounds, 0.8F, 0.0F);
                Buffer2 farLeftPath = GeometryUtils.createShadedFill(this.element.geometry, pathBounds, 1.0F, 0.0F);
                Buffer2 middlePath = GeometryUtils.createFill(this.element.geometry, originalPath);
                // Faces are filled only when the geometry reports isEnabled false.
                if (!this.element.geometry.isEnabled()) {
                    this.context.fillPolyline(farLeftPath, faceLeft);
                    this.context.fillPolyline(nearLeftPath, faceRight);
                    this.context.fillPolyline(middleLeftPath, faceBottom);
                    this.context.fillPolyline(farLeftPath, faceTop);
                    this.context.fillPolyline(middlePath, faceMiddle);
                }
                // Outlines are stroked only when the border reports isActive false. They come
                // after the fills, so the edges draw over the faces.
                if (!this.element.border.isActive()) {
                    this.context.strokePolyline(border, faceLeft);
                    this.context.strokePolyline(border, faceRight);
                    this.context.strokePolyline(border, faceBottom);
                    this.context.strokePolyline(border, faceTop);
                    this.context.strokePolyline(border, faceMiddle);
                }
                // Text goes in the inner face. In the 200 by 100 example it is 175 by 75, starting
                // 12.5 in from the top-left. Calling super skips this class's override, which
                // changes nothing for variant 0 anyway.
                super.setTextArea(new Rect2(nearLeftBottom.x, nearLeftBottom.y, nearRightBottom.x - nearLeftBottom.x, farRightTop.y - nearLeftBottom.y));
                this.context.restoreState();
                return;
            }
            default: {
                // Other variants use the base drawing.
                super.draw();
                return;
            }
        }
    }

    @Override
    public final void setTextArea(Rect2 rect2) {
        switch (variant) {
            case 1: {
                // Variant 1 limits text to the middle two thirds, from x + w/6. That is the
                // straight section between the end caps drawn in createPath. A width of 120 gives
                // a box 80 wide starting at x + 20.
                super.setTextArea(new Rect2(
                        rect2.x + rect2.width / 6.0F,
                        rect2.y,
                        rect2.width * 2.0F / 3.0F,
                        rect2.height
                ));
                return;
            }
            default: {
                // Other variants keep the full rectangle.
                super.setTextArea(rect2);
                return;
            }
        }
    }

    /**
     * The base constructor receives the context, position and element.
     */
    public PresetShape5(BaseDrawingContext context, float left, float top, ShapeElement3 shape, int variant) {
        super(context, left, top, shape);
        // The variant is assigned after super returns. Any base-constructor code that calls
        // createPath, draw or setTextArea would still see variant 0.
        this.variant = variant;
    }
}
