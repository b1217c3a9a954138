/*
 * Builds the outline and the text area of a drawing shape whose geometry is picked by the
 * shapeKind fixed at construction. createPath turns the bounds rectangle into a Path2: kind 0
 * passes the four corners to FileInfoJsonAdapter.createFromArray, kind 2 traces a five-pointed
 * star, and any other kind gives an empty path. setTextArea shrinks the text box only for kind 0
 * and otherwise hands the rectangle to the superclass unchanged.
 */
package app.shape;

import androidx.activity.result.d_2;
import app.chart.SeriesLayout;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.math.FileInfoJsonAdapter;
import app.paint.Path2;

public final class PresetShape4 extends DrawingObjectShape {
    public final int shapeKind;

    @Override
    public final Path2 createPath(Rect2 cellrc) {
        switch (this.shapeKind) {
            default:
                return new Path2();
            case 0: {
                float x = cellrc.x;
                float y = cellrc.y;
                float w = cellrc.width;
                float h = cellrc.height;
                float x1 = x + w;
                float y1 = y + h;
                // The corners go top-left, top-right, bottom-left, bottom-right, not around the
                // edge.
                FloatPoint[] pts = {
                    new FloatPoint(x, y),
                    new FloatPoint(x1, y),
                    new FloatPoint(x, y1),
                    new FloatPoint(x1, y1)
                };
                Path2 path = FileInfoJsonAdapter.createFromArray(pts);
                return path;
            }
            case 2: {
                // Five-point star outline
                float x = cellrc.x;
                float y = cellrc.y;
                float w = cellrc.width;
                float h = cellrc.height;
                // r11 and w11 size the outer points (radiusY and radiusX). h12 reduces to r11 -
                // 0.6h - 12 because cellrc.height equals h, so h = 100 gives r11 - 72. w12 = h12 *
                // w11 / r11 keeps the inner points in the same width-to-height ratio as the outer
                // ones.
                float r11 = (float) ((h * 2) / (Math.sin(SeriesLayout.toRadians(54)) + 1));
                float w11 = (float) (w / Math.cos(SeriesLayout.toRadians(18)));
                float h12 = r11 - (cellrc.height / 2 - h / 2 * 0.4f + 6) * 2;
                float w12 = h12 * w11 / r11;
                double radiusX = w11;
                float left = (float) (x - (1 - Math.cos(SeriesLayout.toRadians(18))) * radiusX / 2);

                Path2 gp = new Path2();
                FloatPoint[] pts = new FloatPoint[3];
                // arrowStyle 2 and 3 use the first loop, 1 and 4 use the second, and every other
                // value returns the empty path.
                int shapeType = element.arrowStyle;
                if (shapeType != 1) {
                    if (shapeType == 2 || shapeType == 3) {
                        // Each pass adds two lines: outer point at 18 + 72i, inner point at 54 +
                        // 72i, next outer point at 18 + 72(i+1). Five passes go round the ring
                        // (18, 90, 162, 234, 306, back to 378). Every coordinate is truncated to
                        // int.
                        for (int i = 0; i < 5; i++) {
                            double cx = w11 / 2 + left;
                            // Here heights are taken from bottom = y + r11, so an outer point
                            // lands at y + r11/2 + sin(angle) * r11/2, with the sine term added
                            // downward.
                            double bottom = y + r11;
                            double cy = r11 / 2;
                            double radiusY = r11;
                            double angle0 = i * 72 + 18;
                            pts[0] = new FloatPoint((int) (Math.cos(SeriesLayout.toRadians(angle0)) * radiusX / 2 + cx),
                                    (int) (bottom - (-Math.sin(SeriesLayout.toRadians(angle0)) * radiusY / 2 + cy)));
                            double angle1 = i * 72 + 54;
                            pts[1] = new FloatPoint((int) d_2.b(Math.cos(SeriesLayout.toRadians(angle1)), w12, 2.0, cx),
                                    (int) (bottom - (-Math.sin(SeriesLayout.toRadians(angle1)) * h12 / 2 + cy)));
                            double angle2 = (i + 1) * 72 + 18;
                            pts[2] = new FloatPoint((int) (Math.cos(SeriesLayout.toRadians(angle2)) * radiusX / 2 + cx),
                                    (int) (bottom - (-Math.sin(SeriesLayout.toRadians(angle2)) * radiusY / 2 + cy)));
                            gp.addLine(pts[0], pts[1]);
                            gp.addLine(pts[1], pts[2]);
                        }
                        return gp;
                    }
                    if (shapeType != 4) {
                        return gp;
                    }
                }
                // The same five-pass ring as above, but centred on cy = y + r11/2, with its
                // vertical offsets computed through d_2.b.
                for (int i = 0; i < 5; i++) {
                    double cx = w11 / 2 + left;
                    double cy = r11 / 2 + y;
                    double radiusY = r11;
                    double angle0 = i * 72 + 18;
                    pts[0] = new FloatPoint((int) (Math.cos(SeriesLayout.toRadians(angle0)) * radiusX / 2 + cx),
                            (int) d_2.b(-Math.sin(SeriesLayout.toRadians(angle0)), radiusY, 2.0, cy));
                    double angle1 = i * 72 + 54;
                    pts[1] = new FloatPoint((int) d_2.b(Math.cos(SeriesLayout.toRadians(angle1)), w12, 2.0, cx),
                            (int) d_2.b(-Math.sin(SeriesLayout.toRadians(angle1)), h12, 2.0, cy));
                    double angle2 = (i + 1) * 72 + 18;
                    pts[2] = new FloatPoint((int) (Math.cos(SeriesLayout.toRadians(angle2)) * radiusX / 2 + cx),
                            (int) d_2.b(-Math.sin(SeriesLayout.toRadians(angle2)), radiusY, 2.0, cy));
                    gp.addLine(pts[0], pts[1]);
                    gp.addLine(pts[1], pts[2]);
                }
                return gp;
            }
        }
    }

    @Override
    public final void setTextArea(Rect2 rc) {
        switch (this.shapeKind) {
            default:
                super.setTextArea(rc);
                break;
            case 0: {
                // The text box is the middle half of the shape: rc (0, 0, 100, 40) becomes (25,
                // 10, 50, 20).
                float cx = rc.width / 2;
                float cy = rc.height / 2;
                float nw = cx;
                float nh = cy;
                float nx = rc.x + (cx / 2);
                float ny = rc.y + (cy / 2);
                super.setTextArea(new Rect2(nx, ny, nw, nh));
            }
            break;
        }
    }

    public PresetShape4(
            BaseDrawingContext canvas,
            float x, float y,
            ShapeElement3 spNode, int _shapeKind) {
        super(canvas, x, y, spNode);
        this.shapeKind = _shapeKind;
    }
}
