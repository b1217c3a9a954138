package app.chart2;

import androidx.appcompat.widget.q_2;

import android.support.v4.media.CodecUtils;

import component.ChartComponent;
import app.chart.geom.FloatPoint;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import hashing.digestimpl;
import app.chart.math.MixedHelpers;
import app.chart3.Callback;
import app.chart3.ChartDataAware;
import app.chart3.ChartLayoutAware;
import app.chart3.ChartRenderable;
import app.chart3.Placeholder;
import app.chart3.Spacer;
import app.shape.Anchor;
import app.shape.AxisModel;
import app.shape.DocumentView;
import app.shape.Histogram;
import app.shape.MathUtil;
import app.shape.ShapeNode3;
import app.shape.SliceList;
import app.shape.TextBox;

public class PieChartRenderer implements ChartRenderable, ChartDataAware, ChartLayoutAware, Callback, ChartComponent {

    public final static PieChartRenderer DEFAULT = new PieChartRenderer();
    public final static PieChartRenderer DEFAULT2 = new PieChartRenderer();
    public final static Spacer DEFAULT_LOCK = new Spacer(0);
    public final static Placeholder HELPER = new Placeholder();

    // Sets a rounding correction on "0%" labels so the rounded percentages come out near 100.
    public static void roundPercentages(SliceList docModel) {
        double total = 0.0D;

        for(int i = 0; i < docModel.size(); ++i)
            total += Math.abs(docModel.get(i).value);

        // An empty list or all-zero values give a zero total, so the method returns here before
        // dividing by it and leaves every label unchanged.
        if(total == 0.0D)
            return;

        int k = -1;
        double d2 = 0.0D;
        int l = -1;
        double d3 = 1.0D;
        int roundedSum = 0;

        for(int i1 = 0; i1 < docModel.size(); ++i1) {
            docModel.select(i1);
            double d1 = Math.abs(docModel.get(i1).value);
            d1 = d1 / total * 100D;
            // Each share is rounded half up before summing. For example, three equal slices give
            // 33.33 each, so the sum is 99.
            roundedSum += (int)(d1 + 0.5D);
            // This is the fractional part of the percentage. k ends on the largest fraction below
            // 0.5, the slice nearest to rounding up. l ends on the smallest fraction above 0.5,
            // the slice nearest to rounding down. Exactly 0.5 is never picked.
            double d4 = d1 - (int)d1;
            if(d4 < 0.5D && d4 > d2) {
                d2 = d4;
                k = i1;
            }
            if(d4 > 0.5D && d4 < d3) {
                d3 = d4;
                l = i1;
            }
        }

        double d4 = 0.0D;
        double d5 = 1.0D;
        int i = -1;
        int j = -1;
        // When the sum is within 99 to 101, i and j stay -1, so only k or l can take an offset.
        if(roundedSum >= 99 && roundedSum <= 101)
            d5 = 1.0D;
        else
            // Finds the second-best candidates in each direction.
            for(int j1 = 0; j1 < docModel.size(); ++j1) {
                docModel.select(j1);
                double d1 = Math.abs(docModel.get(j1).value);
                d1 = d1 / total * 100D;
                double d6 = d1 - (int)d1;
                // The best candidate is excluded by index. Ties with its fraction can still be
                // chosen, because the test is <= d2.
                if(j1 != k && d6 <= d2 && d6 > d4) {
                    d4 = d6;
                    i = j1;
                }
                if(j1 != l && d6 >= d3 && d6 < d5) {
                    d5 = d6;
                    j = j1;
                }
            }

        // If the sum is short, the k slice is pushed up by its missing fraction. A fraction of 0.4
        // gives an offset of 0.006. The offset is set only when the label is blank, empty or reads
        // "0%".
        if(k != -1 && roundedSum < 100) {
            TextBox label = docModel.select(k).label;
            String s = label.blank || "".equals(label.getLabel()) ? "0%" : label.getLabel();
            if("0%".equals(s))
                label.roundingOffset = (1.0D - d2) / 100D;
        }
        // The second-best slice is used only when the sum is at least two points short.
        if(i != -1 && roundedSum < 99) {
            TextBox label = docModel.select(i).label;
            String s = label.blank || "".equals(label.getLabel()) ? "0%" : label.getLabel();
            if("0%".equals(s))
                label.roundingOffset = (1.0D - d4) / 100D;
        }
        // Over 100, the offset is negative. A fraction of 0.6 gives -0.004.
        if(l != -1 && roundedSum > 100) {
            TextBox label = docModel.select(l).label;
            String s = label.blank || "".equals(label.getLabel()) ? "0%" : label.getLabel();
            if("0%".equals(s))
                label.roundingOffset = (d3 - 1.0D) / 100D;
        }
        if(j != -1 && roundedSum > 101) {
            TextBox label = docModel.select(j).label;
            String s = label.blank || "".equals(label.getLabel()) ? "0%" : label.getLabel();
            if("0%".equals(s))
                label.roundingOffset = (d5 - 1.0D) / 100D;
        }
    }

    public static void drawBorders(Histogram model, int i, IntRect rect) {
        if(MathUtil.isEmpty(rect))
            return;
        if(model == null)
            return;
        ShapeNode3 node = model.owner;
        AxisModel axis = null;
        if(node != null) {
            DocumentView doc = node.context;

            if(node.hidden) {
                if(model.visible)
                    axis = doc.fourthTab;
                else
                    axis = doc.secondTab;
            } else
            if(model.visible)
                axis = doc.thirdTab;
            else
                axis = doc.firstTab;
        }

        for(int i2 = 0; i2 < model.markers.size(); i2++) {
            Anchor marker = (Anchor)model.markers.get(i2);
            FloatPoint anchor1 = marker.position;
            float f3 = marker.offsetX;
            float f4 = marker.offsetY;
            boolean vertical = false;
            // Markers with a NaN offset or a zero anchor are skipped, and so is everything when
            // count is 2. Count 0 draws both sides, 3 only the offsetY side, and 1 only the
            // offsetX side.
            if(!Float.isNaN(f3) && !Float.isNaN(f4) && !anchor1.isZero() && model.count != 2) {
                // Half length of the end ticks, from the line width.
                int l1 = 0;
                // For example, a line width of 1.5 gives 3, a width of 3 gives 4, and a width of 6
                // gives 6.
                if(model.summary.getLineWidth() <= 2D)
                    l1 = 3;
                else
                if(model.summary.getLineWidth() <= 4D)
                    l1 = (int)(model.summary.getLineWidth() + 1.0D);
                else
                    l1 = (int)model.summary.getLineWidth();
                float f5 = marker.offsetY;
                vertical = model.visible;
                // When q_2.g0(i) is true, the horizontal branch is used whatever model.visible
                // says.
                if(q_2.g0(i))
                    vertical = false;
                float f6 = anchor1.x;
                float f7 = anchor1.y;
                if(vertical) {
                    // In vertical mode, markers outside the rect's horizontal span draw nothing.
                    // The start y is clamped into the rect.
                    if(!(f6 < (float)rect.x) && !(f6 > (float)(rect.x + rect.width))) {
                        if(f7 < (float)rect.y)
                            f7 = rect.y;
                        if(f7 > (float)(rect.y + rect.height))
                            f7 = rect.y + rect.height;
                        if(model.count == 0 || model.count == 3) {
                            float f8 = anchor1.y - f5;
                            if(f8 < (float)rect.y)
                                f8 = rect.y;
                            if(f8 > (float)(rect.y + rect.height))
                                f8 = rect.y + rect.height;
                            if(f5 != 0.0F)
                                model.summary.drawLine(f6, f7, f6, f8);
                            if(model.enabled) {
                                float f10 = anchor1.y - f5;
                                // The end tick uses the unclamped end. A line cut off by the rect
                                // edge therefore gets no tick.
                                if(f10 >= (float)rect.y && f10 <= (float)(rect.y + rect.height))
                                    model.summary.drawLine(anchor1.x - l1, f10, anchor1.x + l1, f10);
                            }
                        }
                        if(model.count == 0 || model.count == 1) {
                            float f11 = anchor1.y + f3;
                            if(f11 < (float)rect.y)
                                f11 = rect.y;
                            if(f11 > (float)(rect.y + rect.height))
                                f11 = rect.y + rect.height;
                            if(f3 != 0.0F)
                                model.summary.drawLine(f6, f7, anchor1.x, f11);
                            if(model.enabled) {
                                float f13 = anchor1.y + f3;
                                if(f13 >= (float)rect.y && f13 <= (float)(rect.y + rect.height))
                                    model.summary.drawLine(anchor1.x - l1, f13, anchor1.x + l1, f13);
                            }
                        }
                    }
                } else {
                    if(f6 < (float)rect.x)
                        f6 = rect.x;
                    if(f6 > (float)(rect.x + rect.width))
                        f6 = rect.x + rect.width;
                    // In horizontal mode, markers outside the rect's vertical span are skipped
                    // entirely.
                    if(f7 < (float)rect.y || f7 > (float)(rect.y + rect.height))
                        continue;
                    if(model.count == 0 || model.count == 3) {
                        // Horizontally, offsetY extends right and offsetX extends left.
                        // Vertically, offsetY goes toward smaller y and offsetX toward larger y.
                        float f10 = anchor1.x + f5;
                        if(f10 < (float)rect.x)
                            f10 = rect.x;
                        if(f10 > (float)(rect.x + rect.width))
                            f10 = rect.x + rect.width;
                        if(f5 != 0.0F)
                            model.summary.drawLine(f6, f7, f10, f7);
                        if(model.enabled) {
                            float f12 = anchor1.x + f5;
                            if(f12 >= (float)rect.x && f12 <= (float)(rect.x + rect.width))
                                model.summary.drawLine(f12, anchor1.y - l1, f12, anchor1.y + l1);
                        }
                    }
                    if(model.count == 0 || model.count == 1) {
                        float f11 = anchor1.x - f3;
                        if(f11 < (float)rect.x)
                            f11 = rect.x;
                        if(f11 > (float)(rect.x + rect.width))
                            f11 = rect.x + rect.width;
                        if(f3 != 0.0F)
                            model.summary.drawLine(f6, f7, f11, anchor1.y);
                        if(model.enabled) {
                            float f13 = anchor1.x - f3;
                            if(f13 >= (float)rect.x && f13 <= (float)(rect.x + rect.width))
                                model.summary.drawLine(f13, anchor1.y - l1, f13, anchor1.y + l1);
                        }
                    }
                }
            }
        }
    }

    // Changes dx[0] and dy[0] by the size's parts, depending on the range the angle d falls in.
    public static void adjustOffsets(double dx[], double dy[], double d, Size3 size) {
        // Branches are tested in order, so a boundary angle such as -107.5 takes the first band.
        // The call gets how far d lies into a 35-degree band; d = -90 gives 17.5.
        if(d <= -72.5D && d >= -107.5D)
            dx[0] = android.support.v4.media.d_2.a(-72.5D - d, size.horizontal, 35D, dx[0]);
        else
        if(d <= -107.5D && d >= -252.5D)
            dx[0] -= size.horizontal;
        else
        if(d <= -252.5D && d >= -287.5D)
            dx[0] = android.support.v4.media.d_2.a(d - -287.5D, size.horizontal, 35D, dx[0]);
        else
        if(d >= 72.5D && d <= 90D)
            dx[0] = android.support.v4.media.d_2.a(d - 72.5D, size.horizontal, 35D, dx[0]);
        if(d <= -135D && d >= -225D)
            dy[0] = androidx.activity.result.d_2.b(-135.0D - d, size.vertical, 90D, dy[0]);
        else
        if(d <= -225D && d >= -315D || d <= 90D && d >= 45D)
            dy[0] += size.vertical;
        else
        if(d < -315D && d >= -360D)
            dy[0] = androidx.activity.result.d_2.b(d - -405.0D, size.vertical, 90D, dy[0]);
        else
        if(d <= 45D && d >= -45D)
            dy[0] = androidx.activity.result.d_2.b(d - -45.0D, size.vertical, 90D, dy[0]);
    }

    public static boolean contains(Rect2 box, IntRect rect) {
        float f2 = rect.x;
        float f3 = rect.y;
        float f4 = rect.width;
        float f5 = rect.height;
        // Edges are inclusive, so a box touching the rect's border counts as contained.
        return box.x >= f2 && box.x + box.width <= f2 + f4 && box.y >= f3 && box.y + box.height <= f3 + f5;
    }

    // Hashes the bytes in one pass: 64-byte blocks, then 0x80, zero padding and the bit length,
    // and returns the 16-byte state in little-endian order.
    public static byte[] digest(byte array[]) {
        digestimpl md5digest = new digestimpl();

        int length = array.length;
        // The byte count is added once, before any copying. Each call builds a new digestimpl, so
        // no state carries over between calls.
        md5digest.totalLength += length;
        int offset = 0;
        int pos;
        while(true) {
            pos = md5digest.bufferPos;
            int space = 64 - pos;
            if(length < space)
                break;
            System.arraycopy(array, offset, md5digest.buffer, pos, space);
            md5digest.processBlock(md5digest.buffer);
            length -= space;
            offset += space;
            md5digest.bufferPos = 0;
        }
        System.arraycopy(array, offset, md5digest.buffer, pos, length);
        md5digest.bufferPos += length;

        byte result[] = new byte[16];
        md5digest.buffer[md5digest.bufferPos++] = Byte.MIN_VALUE;
        // The marker byte went in at bufferPos - 1. Past 56, the 8 length bytes no longer fit, so
        // an extra zero-padded block is processed first. A 55-byte input fits in one final block;
        // a 56-byte input needs two.
        if(md5digest.bufferPos > 56) {
            for(; md5digest.bufferPos < 64; md5digest.buffer[md5digest.bufferPos++] = 0);
            md5digest.processBlock(md5digest.buffer);
            md5digest.bufferPos = 0;
        }
        for(; md5digest.bufferPos < 56; md5digest.buffer[md5digest.bufferPos++] = 0);
        long bitLength = md5digest.totalLength * 8L;
        // The bit length is written low byte first.
        for(int i1 = 0; i1 < 64; i1 += 8)
            md5digest.buffer[md5digest.bufferPos++] = (byte)(int)(bitLength >>> i1);

        md5digest.processBlock(md5digest.buffer);
        for(int i2 = 0; i2 < 4; i2++)
            for(int j2 = 0; j2 < 4; j2++)
                result[com.itextpdf.text.pdf.a_2.c(i2, 4, j2, 0)] = (byte)(md5digest.state[i2] >>> j2 * 8);

        return result;
    }

    // Front four corners first, then the same four moved down by the height.
    public static FloatPoint[] computeRotatedCorners(DocumentView view) {
        // The modulo makes angles of 180 and above use the same width shift as their counterpart
        // below 180. The sign of the shift is chosen below.
        float f1 = view.horizontalRuler.scale * (float)MixedHelpers.sinScale(view.cellPadding % 180, 3.1415926535897931D, 180D);
        float f2 = view.horizontalRuler.scale * (float)MixedHelpers.sinScale(view.pageGap, 3.1415926535897931D, 180D);
        FloatPoint corners[] = new FloatPoint[8];
        MathUtil.fillPoints(corners);
        float f3 = view.horizontalRuler.centerOffset();
        float f4 = view.horizontalRuler.offsetY;
        if(view.cellPadding < 180) {
            corners[0].x = CodecUtils.computeOffset(view.horizontalRuler.width, f1, 2.0F, f3);
            corners[1].x = corners[0].x + view.horizontalRuler.width;
            corners[2].x = corners[1].x + f1;
            corners[3].x = corners[0].x + f1;
        } else {
            corners[0].x = android.support.v4.media.a_2.d(view.horizontalRuler.width, f1, 2.0F, f3);
            corners[1].x = corners[0].x + view.horizontalRuler.width;
            corners[2].x = corners[1].x - f1;
            corners[3].x = corners[0].x - f1;
        }
        // Corners 2 and 3 sit f2 above corners 0 and 1 in y, which centres the depth on offsetY.
        corners[0].y = f4 + f2 / 2.0F;
        corners[1].y = corners[0].y;
        corners[2].y = corners[0].y - f2;
        corners[3].y = corners[2].y;
        corners[4].x = corners[0].x;
        corners[5].x = corners[1].x;
        corners[6].x = corners[2].x;
        corners[7].x = corners[3].x;
        corners[4].y = corners[0].y - view.horizontalRuler.height;
        corners[5].y = corners[1].y - view.horizontalRuler.height;
        corners[6].y = corners[2].y - view.horizontalRuler.height;
        corners[7].y = corners[3].y - view.horizontalRuler.height;
        return corners;
    }

}
