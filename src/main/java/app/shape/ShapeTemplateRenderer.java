/*
 * Lays a template into a rectangle in three steps. buildPaths maps every vertex through
 * coordinate, which turns formula references into numbers, and scales the result to the box. It
 * then consumes those points in order while walking the segment codes, and collects the sub-paths
 * that render fills and strokes, createPaths returns and getTextRect skips. Formula results are
 * cached in results and state. prepare replaces both arrays at the start of each buildPaths and
 * getTextRect call, so a cached value lives for one layout only. formula and operand call each
 * other to resolve references between formulas.
 */
package app.shape;

import app.chart.geom.IntPoint;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.RectF2;
import app.pdf.StrokeStyle;
import app.paint.Path2;
import java.util.ArrayList;

/**
 * Draws a legacy shape template (GeometryDef) into a box: evaluates its formulas, walks its
 * segment codes over its vertices, scales the coordinate box to the shape size, then fills and
 * strokes each sub-path with the given colours.
 * <p>
 * A segment code keeps its kind in the top 3 bits and a count in the low 13: 0 line-to, 1 curve-to
 * (three vertices each), 2 move-to, 3 close, 4 end of sub-path, 5 escape. An escape holds its own
 * code in bits 8..12 and the number of vertices it takes in the low byte: 1/2 ellipse segment from
 * centre, radii and angles (2 starts a new figure), 3/4 counter-clockwise arc and 5/6 clockwise arc
 * from a bounding box and two direction points (4 and 6 start a new figure; with only the box, the
 * whole ellipse), 7/8 quarter ellipses starting along x or y, 9 quadratic curve, 10 no fill, 11 no
 * line. A sub-path that does not start with a move starts at its first vertex.
 */
public final class ShapeTemplateRenderer {
    /**
     * Vertex coordinates from this value up to this value plus 0xffff are formula references, not
     * constants.
     */
    private static final int SPECIAL = Integer.MIN_VALUE;
    /**
     * Scale of 16.16 fixed point: formula 0x08 returns angles multiplied by it, and 0x09, 0x0a and
     * 0x10 divide their angle operand by it.
     */
    private static final double FIXED = 65536.0d;

    public int shapeType;
    public int width;
    public int height;
    /**
     * Together with lineWidth, decides stroking: render builds no pen when this colour is null or
     * fully transparent, or when the width is not above zero.
     */
    public Color2 lineColor;
    public float lineWidth;
    public Color2 fillColor;
    public GeometryDef geometry;

    /**
     * One entry per formula in geometry.formulas, valid only where the matching state byte is 2.
     */
    private double[] results;
    /**
     * Per formula: 0 not yet evaluated, 1 being evaluated, 2 cached in results.
     */
    private byte[] state;

    public ShapeTemplateRenderer(int shapeType, int width, int height, Color2 lineColor, float lineWidth, Color2 fillColor, GeometryDef geometry) {
        this.shapeType = shapeType;
        this.width = width;
        this.height = height;
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
        this.fillColor = fillColor;
        this.geometry = geometry;
    }

    /**
     * Copies the float rectangle into a Rect2 and draws it in the same way.
     */
    public final void render(BaseDrawingContext context, ShapeElement3 element, RectF2 bounds) {
        render(context, element, new Rect2(bounds.x, bounds.y, bounds.width, bounds.height));
    }

    /** Fills and strokes every sub-path of the template laid into bounds. */
    public final void render(BaseDrawingContext context, ShapeElement3 element, Rect2 bounds) {
        // One pen and one brush are shared by every sub-path; a null here means that part is never
        // drawn for any sub-path.
        StrokeStyle stroke = isVisible(this.lineColor) && this.lineWidth > 0.0f ? new StrokeStyle(new Paint2(this.lineColor), this.lineWidth) : null;
        Paint2 fill = isVisible(this.fillColor) ? new Paint2(this.fillColor) : null;
        ArrayList<SubPath> paths = buildPaths(bounds.x, bounds.y, bounds.width, bounds.height);
        for (SubPath subPath : paths) {
            // Escapes 10 and 11 clear these flags, so a sub-path can drop its fill or line even
            // though the colours are visible.
            StrokeStyle pen = subPath.stroked ? stroke : null;
            Paint2 brush = subPath.filled ? fill : null;
            // A sub-path with neither pen nor brush is skipped, so drawShape never receives two
            // nulls.
            if (pen != null || brush != null) {
                context.drawShape(pen, brush, subPath.path);
            }
        }
    }

    /** The sub-paths of the template laid into the box, without drawing them. */
    public final Path2[] createPaths(float x, float y, float w, float h) {
        // Colours and the no-fill and no-line flags are ignored here; every non-empty sub-path is
        // returned in template order.
        ArrayList<SubPath> paths = buildPaths(x, y, w, h);
        Path2[] result = new Path2[paths.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = paths.get(i).path;
        }
        return result;
    }

    /**
     * The first text rectangle of the template laid into bounds; bounds itself when the template
     * has none.
     */
    public final Rect2 getTextRect(Rect2 bounds) {
        GeometryDef def = this.geometry;
        if (def.textRects == null || def.textRects.length == 0) {
            return bounds;
        }
        // Resets the formula cache so the corners are computed from the current geometry's
        // formulas and adjust values.
        prepare();
        IntPoint first = (IntPoint) def.textRects[0].first;
        IntPoint second = (IntPoint) def.textRects[0].second;
        // Example: coordWidth 21600 and a bounds width of 216 give sx 0.01, so a corner x of 10800
        // lands 108 units right of bounds.x.
        double sx = scaleX(bounds.width);
        double sy = scaleY(bounds.height);
        float left = (float) (bounds.x + coordinate(first.x) * sx);
        float top = (float) (bounds.y + coordinate(first.y) * sy);
        float right = (float) (bounds.x + coordinate(second.x) * sx);
        float bottom = (float) (bounds.y + coordinate(second.y) * sy);
        // Width and height are right minus left and bottom minus top as they stand, so they are
        // negative when the second corner lies before the first.
        return new Rect2(left, top, right - left, bottom - top);
    }

    private static boolean isVisible(Color2 color) {
        // The alpha is the top byte of argb, so a colour with alpha 0 counts as absent even when
        // its RGB part is set.
        return color != null && (color.argb >>> 24) != 0;
    }

    private double scaleX(float w) {
        // A zero coordWidth gives scale 1, so coordinates are used as drawing units unscaled.
        return this.geometry.coordWidth != 0 ? w / (double) this.geometry.coordWidth : 1.0d;
    }

    private double scaleY(float h) {
        return this.geometry.coordHeight != 0 ? h / (double) this.geometry.coordHeight : 1.0d;
    }

    private void prepare() {
        // With no formulas both arrays are empty, and formula then returns 0 for every index.
        int count = this.geometry.formulas == null ? 0 : this.geometry.formulas.length;
        this.results = new double[count];
        this.state = new byte[count];
    }

    private static final class SubPath {
        /**
         * filled and stroked start true and can only be cleared; empty stays true until a drawing
         * segment runs, and empty sub-paths are dropped.
         */
        Path2 path = new Path2();
        boolean filled = true;
        boolean stroked = true;
        boolean empty = true;
    }

    private ArrayList<SubPath> buildPaths(float x, float y, float w, float h) {
        prepare();
        GeometryDef def = this.geometry;
        ArrayList<SubPath> result = new ArrayList<>();
        // Vertices are consumed in order through the index v across all segment codes and never
        // revisited, so each segment takes the next ones in the list.
        IntPoint[] vertices = def.vertices == null ? new IntPoint[0] : def.vertices;
        double sx = scaleX(w);
        double sy = scaleY(h);
        double[] px = new double[vertices.length];
        double[] py = new double[vertices.length];
        // Screen positions are computed once per vertex; formula results are cached, so each
        // formula is evaluated at most once here.
        for (int i = 0; i < vertices.length; i++) {
            px[i] = x + coordinate(vertices[i].x) * sx;
            py[i] = y + coordinate(vertices[i].y) * sy;
        }
        int[] segments = def.segments;
        if (segments == null || segments.length == 0) {
            // no segment codes: one closed polygon through all vertices
            segments = new int[]{Math.max(0, vertices.length - 1), 0x6001, 0x8000};
        }
        SubPath current = new SubPath();
        // Whether a figure already has a current point; line, curve, ellipse-segment and quadratic
        // codes first move to the next vertex when it is false.
        boolean open = false;
        // End point of the last segment; escapes 7 and 8 use it as the start of a quarter ellipse.
        double curX = 0.0d;
        double curY = 0.0d;
        int v = 0;
        for (int code : segments) {
            // Example: 0x2003 is kind 1 with count 3, three curves that take nine vertices.
            int kind = (code >>> 13) & 7;
            int count = code & 0x1fff;
            switch (kind) {
                case 0:
                case 1: {
                    if (count == 0) {
                        // A count of 0 is read as one segment.
                        count = 1;
                    }
                    if (!open && v < vertices.length) {
                        current.path.moveTo((float) px[v], (float) py[v]);
                        curX = px[v];
                        curY = py[v];
                        v++;
                        open = true;
                    }
                    for (int i = 0; i < count; i++) {
                        if (kind == 0) {
                            // When the vertices run out, the rest of the count is dropped without
                            // error.
                            if (v >= vertices.length) {
                                break;
                            }
                            current.path.lineTo((float) px[v], (float) py[v]);
                            curX = px[v];
                            curY = py[v];
                            v++;
                        } else {
                            // A curve needs three more vertices; with fewer left the remaining
                            // curves are skipped.
                            if (v + 2 >= vertices.length) {
                                break;
                            }
                            current.path.curveTo((float) px[v], (float) py[v], (float) px[v + 1], (float) py[v + 1], (float) px[v + 2], (float) py[v + 2]);
                            curX = px[v + 2];
                            curY = py[v + 2];
                            v += 3;
                        }
                    }
                    // Set even when the vertices ran out, so such a sub-path is still kept.
                    current.empty = false;
                    break;
                }
                // A move alone leaves empty set, so a sub-path made only of moves is dropped.
                case 2:
                    if (v < vertices.length) {
                        current.path.moveTo((float) px[v], (float) py[v]);
                        curX = px[v];
                        curY = py[v];
                        v++;
                        open = true;
                    }
                    break;
                case 3:
                    // open is left set, so a following line segment continues without taking a
                    // fresh start vertex.
                    current.path.closeFigure();
                    break;
                case 4:
                    if (!current.empty) {
                        result.add(current);
                    }
                    // The new sub-path is filled and stroked again; no-fill and no-line do not
                    // carry across an end code.
                    current = new SubPath();
                    open = false;
                    break;
                case 5: {
                    // Example: 0xA103 is kind 5, escape 1, vertex count 3: one ellipse segment.
                    int escape = (code >>> 8) & 0x1f;
                    int vertexCount = code & 0xff;
                    switch (escape) {
                        case 1:
                        case 2:
                            // Groups of three vertices: centre, radii in the x and y of the
                            // second, angles in the x and y of the third; at least one group runs
                            // even for a smaller count.
                            for (int i = 0; i + 2 < Math.max(3, vertexCount) && v + 2 < vertices.length; i += 3) {
                                double cx = px[v];
                                double cy = py[v];
                                // Radii are lengths, so they are scaled but not offset by the box
                                // origin as px and py are.
                                double rx = coordinate(vertices[v + 1].x) * sx;
                                double ry = coordinate(vertices[v + 1].y) * sy;
                                double start = angle(coordinate(vertices[v + 2].x));
                                // The second value is passed to addArc after the start angle, and
                                // the current point is set at start plus it, so it acts as a
                                // sweep.
                                double end = angle(coordinate(vertices[v + 2].y));
                                // angles run counter-clockwise on screen
                                double a = Math.toRadians(-start);
                                double sxp = cx + rx * Math.cos(a);
                                double syp = cy + ry * Math.sin(a);
                                // Escape 2 always opens a new figure; escape 1 joins the arc to
                                // the current figure with a line when one is open.
                                if (escape == 2 || !open) {
                                    current.path.moveTo((float) sxp, (float) syp);
                                } else {
                                    current.path.lineTo((float) sxp, (float) syp);
                                }
                                current.path.addArc((float) (cx - rx), (float) (cy - ry), (float) (2.0d * rx), (float) (2.0d * ry), (float) -start, (float) -end);
                                double b = Math.toRadians(-(start + end));
                                curX = cx + rx * Math.cos(b);
                                curY = cy + ry * Math.sin(b);
                                open = true;
                                v += 3;
                            }
                            current.empty = false;
                            break;
                        case 3:
                        case 4:
                        case 5:
                        case 6: {
                            if (vertexCount < 4) {
                                // only the bounding box: the whole ellipse
                                if (v + 1 < vertices.length) {
                                    double left = Math.min(px[v], px[v + 1]);
                                    double top = Math.min(py[v], py[v + 1]);
                                    current.path.startFigure();
                                    current.path.addEllipse((float) left, (float) top, (float) Math.abs(px[v + 1] - px[v]), (float) Math.abs(py[v + 1] - py[v]));
                                    current.path.closeFigure();
                                    current.empty = false;
                                }
                                // The vertices are skipped by the declared count even when fewer
                                // than two were left.
                                v += vertexCount;
                                break;
                            }
                            // Groups of four vertices: two box corners, then points giving the
                            // start and end directions from the box centre.
                            for (int i = 0; i + 3 < vertexCount && v + 3 < vertices.length; i += 4) {
                                double left = Math.min(px[v], px[v + 1]);
                                double top = Math.min(py[v], py[v + 1]);
                                double rw = Math.abs(px[v + 1] - px[v]);
                                double rh = Math.abs(py[v + 1] - py[v]);
                                double cx = left + rw / 2.0d;
                                double cy = top + rh / 2.0d;
                                // Dividing by the box size maps a direction to the ellipse
                                // parameter: in a 200 by 100 box the point (100, 50) from the
                                // centre gives 45 degrees.
                                double startAngle = parametricAngle(px[v + 2] - cx, py[v + 2] - cy, rw, rh);
                                double endAngle = parametricAngle(px[v + 3] - cx, py[v + 3] - cy, rw, rh);
                                boolean clockwise = escape == 5 || escape == 6;
                                // Both branches start from endAngle minus startAngle; the loops
                                // then bring a clockwise sweep into (0, 360] and a
                                // counter-clockwise one into (-360, 0). Example: start 0, end 90
                                // gives 90 clockwise and -270 counter-clockwise; equal angles give
                                // a full turn.
                                double sweep = clockwise ? endAngle - startAngle : -(startAngle - endAngle);
                                if (clockwise) {
                                    while (sweep <= 0.0d) {
                                        sweep += 360.0d;
                                    }
                                } else {
                                    while (sweep >= 0.0d) {
                                        sweep -= 360.0d;
                                    }
                                }
                                double a = Math.toRadians(startAngle);
                                double sxp = cx + rw / 2.0d * Math.cos(a);
                                double syp = cy + rh / 2.0d * Math.sin(a);
                                if (escape == 4 || escape == 6 || !open) {
                                    current.path.moveTo((float) sxp, (float) syp);
                                } else {
                                    current.path.lineTo((float) sxp, (float) syp);
                                }
                                // A box with zero width or height draws no arc but still moves or
                                // lines to the start point and updates the current point.
                                if (rw > 0.0d && rh > 0.0d) {
                                    current.path.addArc((float) left, (float) top, (float) rw, (float) rh, (float) startAngle, (float) sweep);
                                }
                                double b = Math.toRadians(startAngle + sweep);
                                curX = cx + rw / 2.0d * Math.cos(b);
                                curY = cy + rh / 2.0d * Math.sin(b);
                                open = true;
                                v += 4;
                            }
                            current.empty = false;
                            break;
                        }
                        case 7:
                        case 8: {
                            boolean alongX = escape == 7;
                            // Without an open figure, the first vertex is only a move and uses up
                            // one of the count.
                            for (int i = 0; i < Math.max(1, vertexCount) && v < vertices.length; i++) {
                                if (!open) {
                                    current.path.moveTo((float) px[v], (float) py[v]);
                                    curX = px[v];
                                    curY = py[v];
                                    v++;
                                    open = true;
                                    continue;
                                }
                                double ex = px[v];
                                double ey = py[v];
                                // a quarter ellipse as one cubic: leave along x (or y), arrive along the other axis
                                double k = 0.5522847498d;
                                double c1x = alongX ? curX + (ex - curX) * k : curX;
                                double c1y = alongX ? curY : curY + (ey - curY) * k;
                                double c2x = alongX ? ex : ex - (ex - curX) * k;
                                double c2y = alongX ? ey - (ey - curY) * k : ey;
                                current.path.curveTo((float) c1x, (float) c1y, (float) c2x, (float) c2y, (float) ex, (float) ey);
                                curX = ex;
                                curY = ey;
                                // Successive quarters alternate axes, so a run of them forms a
                                // smooth rounded outline.
                                alongX = !alongX;
                                v++;
                            }
                            current.empty = false;
                            break;
                        }
                        case 9:
                            if (!open && v < vertices.length) {
                                current.path.moveTo((float) px[v], (float) py[v]);
                                curX = px[v];
                                curY = py[v];
                                v++;
                                open = true;
                            }
                            // Pairs of vertices, control point then end point; at least one pair
                            // is drawn when vertices allow.
                            for (int i = 0; i + 1 < Math.max(2, vertexCount) && v + 1 < vertices.length; i += 2) {
                                current.path.quadTo((float) px[v], (float) py[v], (float) px[v + 1], (float) py[v + 1]);
                                curX = px[v + 1];
                                curY = py[v + 1];
                                v += 2;
                            }
                            current.empty = false;
                            break;
                        case 10:
                            // Applies to the whole current sub-path, including segments added
                            // before this escape.
                            current.filled = false;
                            break;
                        case 11:
                            current.stroked = false;
                            break;
                        default:
                            // An unknown escape skips the vertices it declares, so later segments
                            // still take the right vertices.
                            v += vertexCount;
                            break;
                    }
                    break;
                }
                default:
                    // Kinds 6 and 7 draw nothing and take no vertices.
                    break;
            }
        }
        // The last sub-path is kept even without a closing end code.
        if (!current.empty) {
            result.add(current);
        }
        return result;
    }

    /** An angle in degrees, or in 16.16 fixed-point degrees when it is larger than two turns. */
    private static double angle(double value) {
        // Example: 5898240 is above 720 and reads as 90 degrees; 180 is used as it stands.
        return Math.abs(value) > 720.0d ? value / FIXED : value;
    }

    /** The ellipse parameter angle (degrees) of the direction (dx, dy) from the centre. */
    private static double parametricAngle(double dx, double dy, double w, double h) {
        if (w == 0.0d || h == 0.0d) {
            // With a zero width or height the box cannot normalise the direction, so its plain
            // angle is used.
            return Math.toDegrees(Math.atan2(dy, dx));
        }
        return Math.toDegrees(Math.atan2(dy / h, dx / w));
    }

    /** A vertex coordinate: a constant, or Integer.MIN_VALUE + n for the result of formula n. */
    private double coordinate(int value) {
        // Example: Integer.MIN_VALUE + 3 reads the result of formula 3.
        if (value <= SPECIAL + 0xffff && value >= SPECIAL) {
            return formula(value - SPECIAL);
        }
        return value;
    }

    /** The result of formula index, evaluated on first use; one that depends on itself reads 0. */
    public final double formula(int index) {
        if (this.results == null) {
            // formula can be called before any layout, so the cache is built here on first use.
            prepare();
        }
        if (index < 0 || index >= this.results.length) {
            return 0.0d;
        }
        if (this.state[index] == 2) {
            return this.results[index];
        }
        if (this.state[index] == 1) {
            // A formula reached again while it is being evaluated reads 0; that 0 feeds the outer
            // result, which is then cached.
            return 0.0d;
        }
        this.state[index] = 1;
        PresetGeom f = this.geometry.formulas[index];
        // Flag bits 13, 14 and 15 mark each parameter as a reference for operand; the low 13 bits
        // choose the operation.
        double a = operand(f.param1, (f.flags & 0x2000) != 0);
        double b = operand(f.param2, (f.flags & 0x4000) != 0);
        double c = operand(f.param3, (f.flags & 0x8000) != 0);
        double value;
        switch (f.flags & 0x1fff) {
            case 0x00:
                value = a + b - c;
                break;
            case 0x01:
                // With a zero divisor the result is the plain product.
                value = c == 0.0d ? a * b : a * b / c;
                break;
            case 0x02:
                value = (a + b) / 2.0d;
                break;
            case 0x03:
                value = Math.abs(a);
                break;
            case 0x04:
                value = Math.min(a, b);
                break;
            case 0x05:
                value = Math.max(a, b);
                break;
            case 0x06:
                // Example: a of 5 gives b; a of 0 or below gives c.
                value = a > 0.0d ? b : c;
                break;
            case 0x07:
                value = Math.sqrt(a * a + b * b + c * c);
                break;
            case 0x08:
                // degrees in 16.16 fixed point
                value = Math.toDegrees(Math.atan2(b, a)) * FIXED;
                break;
            case 0x09:
                value = a * Math.sin(Math.toRadians(b / FIXED));
                break;
            case 0x0a:
                value = a * Math.cos(Math.toRadians(b / FIXED));
                break;
            case 0x0b:
                // The angle of the direction (b, c), applied to length a.
                value = a * Math.cos(Math.atan2(c, b));
                break;
            case 0x0c:
                value = a * Math.sin(Math.atan2(c, b));
                break;
            case 0x0d:
                value = Math.sqrt(a);
                break;
            case 0x0e:
                // Example: a 100, b 2, c 1 gives 100 + 65536.
                value = a + b * FIXED - c * FIXED;
                break;
            case 0x0f:
                // Height of an ellipse with half-width b and half-height c at offset a; the
                // radicand is clamped at 0 so offsets beyond b give 0.
                value = b == 0.0d ? 0.0d : c * Math.sqrt(Math.max(0.0d, 1.0d - (a / b) * (a / b)));
                break;
            case 0x10:
                value = a * Math.tan(Math.toRadians(b / FIXED));
                break;
            case 0x80:
                // The radicand is clamped at 0, so a beyond c gives 0 rather than NaN.
                value = Math.sqrt(Math.max(0.0d, c * c - a * a));
                break;
            case 0x81: {
                // rotates (a, b) about the centre of the box by c tenths of a degree, x part
                double angle = Math.toRadians(c / 10.0d);
                // Example: (21600, 10800) with c 900 (90 degrees) gives x 10800; the 0x82 case
                // gives y 0 for the same input.
                value = Math.cos(angle) * (a - 10800.0d) + Math.sin(angle) * (b - 10800.0d) + 10800.0d;
                break;
            }
            case 0x82: {
                double angle = Math.toRadians(c / 10.0d);
                value = -(Math.sin(angle) * (a - 10800.0d) - Math.cos(angle) * (b - 10800.0d)) + 10800.0d;
                break;
            }
            default:
                value = 0.0d;
                break;
        }
        this.results[index] = value;
        this.state[index] = 2;
        return value;
    }

    /**
     * A plain parameter is the number itself. A reference of 1024 or more reads formula value
     * minus 1024, 320 and 321 read 0, 322 and 323 the coordinate box size, and 327 to 336 adjust
     * values 0 to 9 (0 when absent); any other reference is used as it stands.
     */
    private double operand(int value, boolean special) {
        if (!special) {
            return value;
        }
        if (value >= 1024) {
            return formula(value - 1024);
        }
        GeometryDef def = this.geometry;
        switch (value) {
            case 320:
            case 321:
                return 0.0d;
            case 322:
                return def.coordWidth;
            case 323:
                return def.coordHeight;
            default:
                if (value >= 327 && value <= 336) {
                    int index = value - 327;
                    return def.adjustValues != null && index < def.adjustValues.length ? def.adjustValues[index] : 0.0d;
                }
                return value;
        }
    }
}
