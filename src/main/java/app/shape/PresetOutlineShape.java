package app.shape;

import androidx.activity.n_2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Path2;
import java.util.ArrayList;

/**
 * The legacy preset outlines (ShapeElement3 kind 30) that have no class of their own, picked by the
 * shape type itself. Each outline is laid out on the 21600 by 21600 template grid of its preset and
 * stretched over the box; adjust values (ids 327 on) replace the template defaults.
 */
public final class PresetOutlineShape extends DrawingObjectShape {
    /** The shape type this instance draws. */
    public final int shapeType;

    public PresetOutlineShape(BaseDrawingContext context, float x, float y, ShapeElement3 element, int shapeType) {
        super(context, x, y, element);
        this.shapeType = shapeType;
    }

    /** The adjust value with id 327 + index, or the template default when the shape has none. */
    private float adjust(int index, int defaultValue) {
        if (this.element.shapePath != null && this.element.shapePath.source instanceof ArrayList) {
            for (Object item : (ArrayList) this.element.shapePath.source) {
                AdjustValue value = (AdjustValue) item;
                if (value.id == 327 + index) {
                    return n_2.f(value.value);
                }
            }
        }
        return defaultValue;
    }

    /** A closed polygon through template points given as x, y pairs on the 21600 grid. */
    private static Path2 polygon(Rect2 r, float... xy) {
        FloatPoint[] points = new FloatPoint[xy.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = point(r, xy[2 * i], xy[2 * i + 1]);
        }
        Path2 path = new Path2();
        path.addPolygon(points);
        return path;
    }

    private static FloatPoint point(Rect2 r, float gx, float gy) {
        return new FloatPoint(r.x + gx * r.width / 21600.0f, r.y + gy * r.height / 21600.0f);
    }

    /** A star of the given number of points, its inner corners at innerShare of the radius. */
    private static Path2 star(Rect2 r, int count, float innerShare) {
        FloatPoint[] points = new FloatPoint[count * 2];
        float cx = r.x + r.width / 2.0f;
        float cy = r.y + r.height / 2.0f;
        for (int i = 0; i < points.length; i++) {
            double angle = Math.PI * i / count - Math.PI / 2.0;
            float share = i % 2 == 0 ? 1.0f : innerShare;
            points[i] = new FloatPoint(cx + (float) Math.cos(angle) * r.width / 2.0f * share, cy + (float) Math.sin(angle) * r.height / 2.0f * share);
        }
        Path2 path = new Path2();
        path.addPolygon(points);
        return path;
    }

    /**
     * A callout's leader line through the points, as a figure that runs out and back along the same
     * points: it strokes as a line and encloses no area, so the shape's fill leaves it alone.
     */
    private static void addLeader(Path2 path, FloatPoint... points) {
        FloatPoint[] there = new FloatPoint[points.length * 2 - 2];
        for (int i = 0; i < points.length; i++) {
            there[i] = points[i];
        }
        for (int i = points.length - 2; i > 0; i--) {
            there[2 * points.length - 2 - i] = points[i];
        }
        path.addPolygon(there);
    }

    @Override
    public final Path2 createPath(Rect2 r) {
        Path2 path = new Path2();
        float x = r.x;
        float y = r.y;
        float w = r.width;
        float h = r.height;
        switch (this.shapeType) {
            case 16: {
                // Cube: the front face with the top and right faces set back by the depth.
                float d = adjust(0, 5400);
                path.addPolygon(new FloatPoint[]{point(r, 0, d), point(r, 21600 - d, d), point(r, 21600 - d, 21600), point(r, 0, 21600)});
                path.addPolygon(new FloatPoint[]{point(r, 0, d), point(r, d, 0), point(r, 21600, 0), point(r, 21600 - d, d)});
                path.addPolygon(new FloatPoint[]{point(r, 21600 - d, d), point(r, 21600, 0), point(r, 21600, 21600 - d), point(r, 21600 - d, 21600)});
                return path;
            }
            case 23: {
                // Donut: the ring between the box's ellipse and one inset by the thickness.
                float t = adjust(0, 5400);
                path.addEllipse(x, y, w, h);
                float tx = t * w / 21600.0f;
                float ty = t * h / 21600.0f;
                if (2.0f * tx < w && 2.0f * ty < h) {
                    path.addEllipse(x + tx, y + ty, w - 2.0f * tx, h - 2.0f * ty);
                }
                return path;
            }
            case 37:
                // Curved connector with one bend: from the top-left to the bottom-right corner.
                path.addBezier(x, y, x + w / 2.0f, y, x + w, y + h / 2.0f, x + w, y + h);
                return path;
            case 38: {
                // Curved connector with two bends, turning at the adjusted x at half height.
                float a = adjust(0, 10800);
                FloatPoint mid = point(r, a, 10800);
                path.addBezier(point(r, 0, 0), point(r, a / 2.0f, 0), point(r, a, 5400), mid);
                path.addBezier(mid, point(r, a, 16200), point(r, (a + 21600) / 2.0f, 21600), point(r, 21600, 21600));
                return path;
            }
            case 58:
                return star(r, 8, (10800 - adjust(0, 2538)) / 10800.0f);
            case 60:
                return star(r, 32, (10800 - adjust(0, 2700)) / 10800.0f);
            case 187:
                return star(r, 4, (10800 - adjust(0, 8100)) / 10800.0f);
            case 64: {
                // Wave: the top and bottom edges each swing once down and up by the amplitude.
                float a = adjust(0, 2700) * h / 21600.0f;
                path.addBezier(x, y + a, x + w / 3.0f, y - a, x + 2.0f * w / 3.0f, y + 3.0f * a, x + w, y + a);
                path.addLine(x + w, y + a, x + w, y + h - a);
                path.addBezier(x + w, y + h - a, x + 2.0f * w / 3.0f, y + h + a, x + w / 3.0f, y + h - 3.0f * a, x, y + h - a);
                path.closeFigure();
                return path;
            }
            case 68: {
                // Up arrow: the head ends at the first adjust value, the shaft is inset by the second.
                float head = adjust(0, 5400);
                float inset = adjust(1, 5400);
                return polygon(r, 10800, 0, 21600, head, 21600 - inset, head, 21600 - inset, 21600, inset, 21600, inset, head, 0, head);
            }
            case 76: {
                // Quad arrow: arrows out of all four sides from a cross of shafts. The first adjust
                // value sets the heads' width, the second the shafts', the third the heads' length.
                float hw = 10800 - adjust(0, 6480);
                float t = 10800 - adjust(1, 8640);
                float c = adjust(2, 4320);
                return polygon(r, 0, 10800, c, 10800 - hw, c, 10800 - t, 10800 - t, 10800 - t, 10800 - t, c, 10800 - hw, c,
                        10800, 0, 10800 + hw, c, 10800 + t, c, 10800 + t, 10800 - t, 21600 - c, 10800 - t, 21600 - c, 10800 - hw,
                        21600, 10800, 21600 - c, 10800 + hw, 21600 - c, 10800 + t, 10800 + t, 10800 + t, 10800 + t, 21600 - c,
                        10800 + hw, 21600 - c, 10800, 21600, 10800 - hw, 21600 - c, 10800 - t, 21600 - c, 10800 - t, 10800 + t,
                        c, 10800 + t, c, 10800 + hw);
            }
            case 80: {
                // Down arrow callout: a box on top with an arrow out of its bottom. The adjust values
                // give the box's bottom, the head's side inset, the head's base and the shaft's inset.
                float box = adjust(0, 14400);
                float inset = adjust(1, 5400);
                float head = adjust(2, 18000);
                float neck = adjust(3, 8100);
                return polygon(r, 0, 0, 21600, 0, 21600, box, 21600 - neck, box, 21600 - neck, head, 21600 - inset, head, 10800, 21600,
                        inset, head, neck, head, neck, box, 0, box);
            }
            case 93: {
                // Striped right arrow: two stripes at the tail, then the shaft and the head.
                float head = adjust(0, 16200);
                float inset = adjust(1, 5400);
                path.addPolygon(new FloatPoint[]{point(r, 0, inset), point(r, 675, inset), point(r, 675, 21600 - inset), point(r, 0, 21600 - inset)});
                path.addPolygon(new FloatPoint[]{point(r, 1350, inset), point(r, 2700, inset), point(r, 2700, 21600 - inset), point(r, 1350, 21600 - inset)});
                path.addPolygon(new FloatPoint[]{point(r, 3375, inset), point(r, head, inset), point(r, head, 0), point(r, 21600, 10800),
                        point(r, head, 21600), point(r, head, 21600 - inset), point(r, 3375, 21600 - inset)});
                return path;
            }
            case 73:
                // Lightning bolt (fixed template).
                return polygon(r, 8458, 0, 0, 3923, 7564, 8416, 4993, 9720, 12197, 13904, 9987, 14934, 21600, 21600, 14768, 12911,
                        16558, 12016, 11030, 6813, 12831, 6002);
            case 88: {
                // Right brace: ends at the left, its point at the middle of the right edge.
                float q = adjust(0, 1800) * h / 21600.0f;
                float m = adjust(1, 10800) * h / 21600.0f;
                float half = w / 2.0f;
                path.addArc(x - half, y, w, 2.0f * q, 270.0f, 90.0f);
                path.addLine(x + half, y + q, x + half, y + m - q);
                path.addArc(x + half, y + m - 2.0f * q, w, 2.0f * q, 180.0f, -90.0f);
                path.addArc(x + half, y + m, w, 2.0f * q, 270.0f, -90.0f);
                path.addLine(x + half, y + m + q, x + half, y + h - q);
                path.addArc(x - half, y + h - 2.0f * q, w, 2.0f * q, 0.0f, 90.0f);
                return path;
            }
            case 114:
                // Document: a box whose bottom edge waves.
                path.addLine(x, y, x + w, y);
                path.addLine(x + w, y, x + w, y + h * 17322.0f / 21600.0f);
                path.addBezier(point(r, 21600, 17322), point(r, 10800, 17322), point(r, 10800, 23922), point(r, 0, 20172));
                path.closeFigure();
                return path;
            case 116: {
                // Terminator: a box with round ends.
                float end = Math.min(w / 2.0f, h / 2.0f);
                path.addArc(x, y, 2.0f * end, h, 90.0f, 180.0f);
                path.addArc(x + w - 2.0f * end, y, 2.0f * end, h, 270.0f, 180.0f);
                path.closeFigure();
                return path;
            }
            case 121:
                // Punched card: a box with its top-left corner cut off.
                return polygon(r, 4321, 0, 21600, 0, 21600, 21600, 0, 21600, 0, 4321);
            case 122:
                // Punched tape: the top and bottom edges wave.
                path.addBezier(point(r, 0, 2230), point(r, 5400, -2230), point(r, 5400, 6690), point(r, 10800, 2230));
                path.addBezier(point(r, 10800, 2230), point(r, 16200, -2230), point(r, 16200, 6690), point(r, 21600, 2230));
                path.addLine(point(r, 21600, 2230), point(r, 21600, 19370));
                path.addBezier(point(r, 21600, 19370), point(r, 16200, 23830), point(r, 16200, 14910), point(r, 10800, 19370));
                path.addBezier(point(r, 10800, 19370), point(r, 5400, 23830), point(r, 5400, 14910), point(r, 0, 19370));
                path.closeFigure();
                return path;
            case 123: {
                // Summing junction: a circle crossed by its diagonals at 45 degrees.
                path.addEllipse(x, y, w, h);
                float s = (float) Math.sqrt(0.5) / 2.0f;
                path.startFigure();
                path.addLine(x + w * (0.5f - s), y + h * (0.5f - s), x + w * (0.5f + s), y + h * (0.5f + s));
                path.startFigure();
                path.addLine(x + w * (0.5f + s), y + h * (0.5f - s), x + w * (0.5f - s), y + h * (0.5f + s));
                return path;
            }
            case 124:
                // Or: a circle crossed by its vertical and horizontal diameters.
                path.addEllipse(x, y, w, h);
                path.startFigure();
                path.addLine(x + w / 2.0f, y, x + w / 2.0f, y + h);
                path.startFigure();
                path.addLine(x, y + h / 2.0f, x + w, y + h / 2.0f);
                return path;
            case 135:
                // Delay: a box whose right half is rounded.
                path.addLine(x, y, x + w / 2.0f, y);
                path.addArc(x, y, w, h, 270.0f, 180.0f);
                path.addLine(x + w / 2.0f, y + h, x, y + h);
                path.closeFigure();
                return path;
            case 177:
                // Off-page connector: a box ending below in a point.
                return polygon(r, 0, 0, 21600, 0, 21600, 17150, 10800, 21600, 0, 17150);
            case 182: {
                // Left-right-up arrow: arrows left, right and up from a bar along the bottom. The
                // adjust values set the heads' width, the shafts' width and the heads' length.
                float hw = 10800 - adjust(0, 6480);
                float t = 10800 - adjust(1, 8640);
                float c = adjust(2, 6480);
                float yc = 21600 - hw;
                return polygon(r, 10800, 0, 10800 + hw, c, 10800 + t, c, 10800 + t, yc - t, 21600 - c, yc - t, 21600 - c, yc - hw,
                        21600, yc, 21600 - c, 21600, 21600 - c, yc + t, c, yc + t, c, 21600, 0, yc, c, yc - hw, c, yc - t,
                        10800 - t, yc - t, 10800 - t, c, 10800 - hw, c);
            }
            case 51:
            case 181: {
                // Accent border callouts: the box, the accent bar at the leader's start and the leader,
                // out of the box to the tip. Type 51 (callout 2) bends once: its adjust values are the
                // tip, the bend and the start; type 181 (callout 90) runs straight from the start
                // (third and fourth values) to the tip.
                path.addPolygon(new FloatPoint[]{point(r, 0, 0), point(r, 21600, 0), point(r, 21600, 21600), point(r, 0, 21600)});
                FloatPoint tip = this.shapeType == 51 ? point(r, adjust(0, -10080), adjust(1, 24300)) : point(r, adjust(0, -1800), adjust(1, 24300));
                FloatPoint start;
                if (this.shapeType == 51) {
                    FloatPoint bend = point(r, adjust(2, -3600), adjust(3, 4050));
                    start = point(r, adjust(4, -1800), adjust(5, 4050));
                    addLeader(path, start, bend, tip);
                } else {
                    start = point(r, adjust(2, -1800), adjust(3, 4050));
                    addLeader(path, start, tip);
                }
                addLeader(path, new FloatPoint(start.x, y), new FloatPoint(start.x, y + h));
                return path;
            }
            case 53: {
                // Ribbon: a middle band from the top, its two ends lower and notched on the outside.
                // The first adjust value insets the middle band from the sides, the second sets how
                // far the ends lie below the band's top.
                float a = adjust(0, 5400);
                float b = adjust(1, 2700);
                path.addPolygon(new FloatPoint[]{point(r, a, 0), point(r, 21600 - a, 0), point(r, 21600 - a, 21600 - b), point(r, a, 21600 - b)});
                path.addPolygon(new FloatPoint[]{point(r, 0, b), point(r, a, b), point(r, a, 21600), point(r, 0, 21600), point(r, 2700, (b + 21600) / 2.0f)});
                path.addPolygon(new FloatPoint[]{point(r, 21600, b), point(r, 21600 - a, b), point(r, 21600 - a, 21600), point(r, 21600, 21600),
                        point(r, 18900, (b + 21600) / 2.0f)});
                return path;
            }
            case 62: {
                // Rounded box with a wedge out to the tip (the two adjust values), its base on the side
                // that faces the tip.
                float tx = adjust(0, 1400);
                float ty = adjust(1, 25920);
                float c = 3600.0f;
                float dx = tx - 10800.0f;
                float dy = ty - 10800.0f;
                int side = Math.abs(dy) >= Math.abs(dx) ? (dy > 0 ? 2 : 0) : (dx > 0 ? 1 : 3);
                boolean inside = tx >= 0 && tx <= 21600 && ty >= 0 && ty <= 21600;
                float base1 = dx < 0 ? 3590 : 12630;
                float baseY = dy < 0 ? 3590 : 12630;
                FloatPoint tip = point(r, tx, ty);
                float cw = c * w / 21600.0f;
                float ch = c * h / 21600.0f;
                path.addArc(x, y, 2.0f * cw, 2.0f * ch, 180.0f, 90.0f);
                if (side == 0 && !inside) {
                    path.addLine(point(r, base1, 0), tip);
                    path.addLine(tip, point(r, base1 + 5400, 0));
                }
                path.addArc(x + w - 2.0f * cw, y, 2.0f * cw, 2.0f * ch, 270.0f, 90.0f);
                if (side == 1 && !inside) {
                    path.addLine(point(r, 21600, baseY), tip);
                    path.addLine(tip, point(r, 21600, baseY + 5400));
                }
                path.addArc(x + w - 2.0f * cw, y + h - 2.0f * ch, 2.0f * cw, 2.0f * ch, 0.0f, 90.0f);
                if (side == 2 && !inside) {
                    path.addLine(point(r, base1 + 5400, 21600), tip);
                    path.addLine(tip, point(r, base1, 21600));
                }
                path.addArc(x, y + h - 2.0f * ch, 2.0f * cw, 2.0f * ch, 90.0f, 90.0f);
                if (side == 3 && !inside) {
                    path.addLine(point(r, 0, baseY + 5400), tip);
                    path.addLine(tip, point(r, 0, baseY));
                }
                path.closeFigure();
                return path;
            }
            case 72:
                // Irregular seal 2: a 24-point burst (fixed template).
                return polygon(r, 11464, 4340, 9722, 1887, 8548, 6383, 4503, 3626, 5373, 7816, 1174, 8270, 3934, 11592, 0, 12875,
                        3329, 15372, 1283, 17824, 4804, 18239, 4918, 21600, 7525, 18125, 8698, 19712, 9871, 17371, 11614, 18844,
                        12178, 15937, 14943, 17371, 14640, 14348, 18878, 15632, 16382, 12311, 18270, 11292, 16986, 9404, 21600,
                        6646, 16382, 6533, 18005, 3172, 14524, 5778, 14789, 0);
            case 97: {
                // Vertical scroll: a sheet between a roll band down the left (set back at the top) and
                // one down the right (set back at the bottom); the adjust value is the band's width.
                float a = adjust(0, 2700);
                path.addPolygon(new FloatPoint[]{point(r, 0, a / 2.0f), point(r, a, a / 2.0f), point(r, a, 21600), point(r, 0, 21600)});
                path.addPolygon(new FloatPoint[]{point(r, a, 0), point(r, 21600 - a, 0), point(r, 21600 - a, 21600), point(r, a, 21600)});
                path.addPolygon(new FloatPoint[]{point(r, 21600 - a, 0), point(r, 21600, 0), point(r, 21600, 21600 - a / 2.0f), point(r, 21600 - a, 21600 - a / 2.0f)});
                return path;
            }
            case 98: {
                // Horizontal scroll: a sheet between a roll band along the top (set back at the left)
                // and one along the bottom (set back at the right); the adjust value is the band's height.
                float a = adjust(0, 2700);
                path.addPolygon(new FloatPoint[]{point(r, a / 2.0f, 0), point(r, 21600, 0), point(r, 21600, a), point(r, a / 2.0f, a)});
                path.addPolygon(new FloatPoint[]{point(r, 0, a), point(r, 21600, a), point(r, 21600, 21600 - a), point(r, 0, 21600 - a)});
                path.addPolygon(new FloatPoint[]{point(r, 0, 21600 - a), point(r, 21600 - a / 2.0f, 21600 - a), point(r, 21600 - a / 2.0f, 21600), point(r, 0, 21600)});
                return path;
            }
            case 115: {
                // Multidocument: a document (a box with a waving bottom edge) with the edges of two
                // more showing above and to the right of it, each set back by 1400.
                path.addLine(point(r, 0, 2800), point(r, 18800, 2800));
                path.addLine(point(r, 18800, 2800), point(r, 18800, 18210));
                path.addBezier(point(r, 18800, 18210), point(r, 9400, 18210), point(r, 9400, 23750), point(r, 0, 20600));
                path.closeFigure();
                path.addPolygon(new FloatPoint[]{point(r, 1400, 1400), point(r, 20200, 1400), point(r, 20200, 16800), point(r, 18800, 16800),
                        point(r, 18800, 2800), point(r, 1400, 2800)});
                path.addPolygon(new FloatPoint[]{point(r, 2800, 0), point(r, 21600, 0), point(r, 21600, 15400), point(r, 20200, 15400),
                        point(r, 20200, 1400), point(r, 2800, 1400)});
                return path;
            }
            default:
                return super.createPath(r);
        }
    }
}
