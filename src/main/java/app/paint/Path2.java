/*
 * Builds a graphics path as two parallel lists, one of points and one of type bytes, and reads it
 * back as copies, bounds, type arrays or an outline cursor. Every method that appends a point goes
 * through addPoint or copies into both lists at once, so index i of each list describes the same
 * point. The private startNewFigure flag is the shared state: moves, polygons, ellipses and closes
 * set or clear it, and connectTo and lastPoint read it to decide whether the next point starts a
 * figure or joins the open one. Many public methods are other names that delegate to addLine,
 * addRect, addArc, addLines or closeFigure. The GeneralPath constructor and appendText feed
 * outside outlines in through moveTo, lineTo, quadTo, curveTo and closeFigure, and load replays
 * the lists out again.
 */
package app.paint;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart.geom.RectF2;

import java.util.ArrayList;

/**
 * A graphics path: figures of lines and cubic Bezier curves. Each point has a type: 0 starts a figure,
 * 1 ends a line, 3 is a Bezier point; the flag 0x80 marks the point that closes its figure.
 */
public final class Path2 {
    /**
     * load masks a type with 0x07 for its kind and tests CLOSE on its own, so CLOSE can be ORed
     * onto a point of any kind; as a signed byte CLOSE is -128, hence the & 0xFF where types are
     * read.
     */
    public static final byte START = 0;
    public static final byte LINE = 1;
    public static final byte BEZIER = 3;
    public static final byte CLOSE = (byte) 0x80;

    /** The point and type lists; snapshot() gives them as arrays. */
    public final Data data = new Data();
    /** 0 alternate, 1 winding. */
    public final FillMode fillMode = new FillMode();
    /**
     * True while no figure is open: connectTo then writes a START point and lastPoint returns
     * null. It starts true so the first point of a path opens a figure.
     */
    private boolean startNewFigure = true;

    public Path2() {
    }

    /**
     * Types are taken as given, so START, Bezier and CLOSE marks carry over unchecked; types must
     * be at least as long as points. The flag stays true, so the next point added begins a new
     * figure.
     */
    public Path2(FloatPoint[] points, byte[] types) {
        for (int i = 0; i < points.length; i++) {
            data.points.add(new FloatPoint(points[i].x, points[i].y));
            data.types.add(types[i]);
        }
    }

    public static final class Data {
        public final ArrayList<FloatPoint> points = new ArrayList<>();
        public final ArrayList<Byte> types = new ArrayList<>();

        public Snapshot snapshot() {
            // toArray copies the list's references, so the snapshot's FloatPoint objects are the
            // ones the path holds; only the types are unboxed into a fresh array.
            Snapshot s = new Snapshot();
            s.points = points.toArray(new FloatPoint[0]);
            s.types = new byte[types.size()];
            for (int i = 0; i < s.types.length; i++) {
                s.types[i] = types.get(i);
            }
            return s;
        }
    }

    public static final class Snapshot {
        public FloatPoint[] points;
        public byte[] types;
    }

    public static final class FillMode {
        public int mode;

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    // ---- figures

    public void startFigure() {
        startNewFigure = true;
    }

    public void newFigure() {
        startFigure();
    }

    public void newSubpath() {
        startFigure();
    }

    public void breakPath() {
        startFigure();
    }

    /** Closes the current figure: its last point joins its first. */
    public void closeFigure() {
        // The CLOSE mark goes on the last stored point only while a figure is open, so a second
        // close in a row, or a close after reset, marks nothing. Either way the next point begins
        // a new figure.
        int last = data.types.size() - 1;
        if (last >= 0 && !startNewFigure) {
            data.types.set(last, (byte) (data.types.get(last) | CLOSE));
        }
        startNewFigure = true;
    }

    public void close() {
        closeFigure();
    }

    public void closePath() {
        closeFigure();
    }

    public void closeSubpath() {
        closeFigure();
    }

    public void endFigure() {
        closeFigure();
    }

    public void endSubpath() {
        closeFigure();
    }

    public void finish() {
        closeFigure();
    }

    public void reset() {
        // fillMode is left as it was.
        data.points.clear();
        data.types.clear();
        startNewFigure = true;
    }

    // ---- pen-style building

    public void moveTo(float x, float y) {
        // Setting the flag first makes addPoint write START even when a figure is open; that
        // figure is left without a CLOSE mark. Clearing it afterwards lets the following lines
        // join this point.
        startNewFigure = true;
        addPoint(x, y, START);
        startNewFigure = false;
    }

    public void lineTo(float x, float y) {
        // With no open figure the point opens one instead of drawing a line from the end of a
        // closed figure.
        if (startNewFigure) {
            moveTo(x, y);
        } else {
            addPoint(x, y, LINE);
        }
    }

    /** A Bezier from the last point through two control points. */
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        FloatPoint p0 = lastPoint();
        // With no open figure the curve starts at its first control point; addBezier's connectTo
        // then finds that same point last and adds no line.
        if (p0 == null) {
            moveTo(x1, y1);
            p0 = lastPoint();
        }
        addBezier(p0.x, p0.y, x1, y1, x2, y2, x3, y3);
    }

    public void quadTo(float cx, float cy, float x, float y) {
        FloatPoint p0 = lastPoint();
        if (p0 == null) {
            moveTo(cx, cy);
            p0 = lastPoint();
        }
        // Raises the quadratic to a cubic: each cubic control sits two thirds of the way from an
        // end point to the quadratic control. Example: start (0,0), control (3,0), end (6,0) give
        // controls (2,0) and (4,0).
        float c1x = p0.x + 2f / 3f * (cx - p0.x);
        float c1y = p0.y + 2f / 3f * (cy - p0.y);
        float c2x = x + 2f / 3f * (cx - x);
        float c2y = y + 2f / 3f * (cy - y);
        addBezier(p0.x, p0.y, c1x, c1y, c2x, c2y, x, y);
    }

    // ---- lines

    public void addLine(float x1, float y1, float x2, float y2) {
        // connectTo joins an open figure to (x1, y1) with a line only when that differs from its
        // last point, so segments that share ends form one polyline.
        connectTo(x1, y1);
        addPoint(x2, y2, LINE);
    }

    public void addLine(FloatPoint a, FloatPoint b) {
        addLine(a.x, a.y, b.x, b.y);
    }

    public void addLineCoords(float x1, float y1, float x2, float y2) {
        addLine(x1, y1, x2, y2);
    }

    public void lineTo(float x1, float y1, float x2, float y2) {
        addLine(x1, y1, x2, y2);
    }

    public void lineTo(FloatPoint a, FloatPoint b) {
        addLine(a, b);
    }

    public void addSegment(float x1, float y1, float x2, float y2) {
        addLine(x1, y1, x2, y2);
    }

    public void addSegment(FloatPoint a, FloatPoint b) {
        addLine(a, b);
    }

    public void addSegmentPoints(FloatPoint a, FloatPoint b) {
        addLine(a, b);
    }

    public void addEdge(FloatPoint a, FloatPoint b) {
        addLine(a, b);
    }

    public void connect(FloatPoint a, FloatPoint b) {
        addLine(a, b);
    }

    public void lineBetween(FloatPoint a, FloatPoint b) {
        addLine(a, b);
    }

    public void addPoint(float x1, float y1, float x2, float y2) {
        addLine(x1, y1, x2, y2);
    }

    /** A run of joined lines through the points. */
    public void addLines(FloatPoint[] points) {
        // An empty array adds nothing and leaves the figure state as it was.
        if (points.length == 0) {
            return;
        }
        connectTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            addPoint(points[i].x, points[i].y, LINE);
        }
    }

    public void addPolyline(FloatPoint[] points) {
        addLines(points);
    }

    public void addPoints(FloatPoint[] points) {
        addLines(points);
    }

    public void setPoints(FloatPoint[] points) {
        addLines(points);
    }

    /** A closed figure of its own through the points. */
    public void addPolygon(FloatPoint[] points) {
        if (points.length == 0) {
            return;
        }
        // Forcing a new figure keeps the polygon from joining an open one; closeFigure then marks
        // its last point so the outline returns to the first.
        startNewFigure = true;
        addLines(points);
        closeFigure();
    }

    public void setPolygon(FloatPoint[] points) {
        addPolygon(points);
    }

    public void addRect(float x, float y, float width, float height) {
        // Corners in order top-left, top-right, bottom-right, bottom-left; the closing edge back
        // to the top-left comes from the CLOSE mark.
        addPolygon(new FloatPoint[] { new FloatPoint(x, y), new FloatPoint(x + width, y),
                new FloatPoint(x + width, y + height), new FloatPoint(x, y + height) });
    }

    public void addRect(Rect2 r) {
        addRect(r.x, r.y, r.width, r.height);
    }

    public void addRect(RectF2 r) {
        addRect(r.x, r.y, r.width, r.height);
    }

    public void addRectangle(Rect2 r) {
        addRect(r);
    }

    public void addRectBounds(Rect2 r) {
        addRect(r);
    }

    public void setRect(Rect2 r) {
        addRect(r);
    }

    public void setBounds(Rect2 r) {
        addRect(r);
    }

    /** A callout's leader line from (x1, y1) to (x2, y2) (ShapeRenderer2's border callout). */
    public void setBounds(float x1, float y1, float x2, float y2) {
        addLine(x1, y1, x2, y2);
    }

    // ---- curves

    public void addBezier(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        connectTo(x1, y1);
        addPoint(x2, y2, BEZIER);
        addPoint(x3, y3, BEZIER);
        addPoint(x4, y4, BEZIER);
    }

    public void addBezier(FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4) {
        addBezier(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, p4.x, p4.y);
    }

    /** Joined Beziers: the first point, then three points for each curve. */
    public void addBeziers(FloatPoint[] points) {
        // Each curve reuses the previous curve's end as its start; points left over after the last
        // full group of three are ignored. Example: 7 points give curves 0 to 3 and 3 to 6; with 6
        // points one curve is drawn and points 4 and 5 are dropped.
        for (int i = 0; i + 3 < points.length; i += 3) {
            addBezier(points[i], points[i + 1], points[i + 2], points[i + 3]);
        }
    }

    public void addCurve(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
    }

    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
    }

    public void addQuad(float cx, float cy, float x, float y) {
        quadTo(cx, cy, x, y);
    }

    /** The part of the ellipse in the box from startAngle, turning sweepAngle degrees clockwise. */
    public void addArc(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        float rx = width / 2f;
        float ry = height / 2f;
        float cx = x + rx;
        float cy = y + ry;
        // One Bezier per started quarter turn; the small 1e-4 keeps an exact 90 or 180 from
        // rounding up to an extra piece. Example: sweep 270 gives 3 pieces of 90 degrees, sweep
        // 100 gives 2 pieces of 50, and sweep 0 still gives one degenerate piece.
        int segments = Math.max(1, (int) Math.ceil(Math.abs(sweepAngle) / 90f - 1e-4));
        double step = Math.toRadians(sweepAngle) / segments;
        double a = Math.toRadians(startAngle);
        // The usual control length for a circular arc of angle step, about 0.5523 for 90 degrees;
        // it is scaled by rx and ry per axis, and turns negative with a negative sweep.
        double k = 4.0 / 3.0 * Math.tan(step / 4.0);
        for (int i = 0; i < segments; i++) {
            double b = a + step;
            float x0 = (float) (cx + rx * Math.cos(a));
            float y0 = (float) (cy + ry * Math.sin(a));
            float x3 = (float) (cx + rx * Math.cos(b));
            float y3 = (float) (cy + ry * Math.sin(b));
            // Controls run along the tangents, which are (-sin, cos) scaled by the radii: the
            // first moves forward from the start, the second back from the end.
            float x1 = (float) (x0 - k * rx * Math.sin(a));
            float y1 = (float) (y0 + k * ry * Math.cos(a));
            float x2 = (float) (x3 + k * rx * Math.sin(b));
            float y2 = (float) (y3 - k * ry * Math.cos(b));
            // The first piece joins an open figure with a line to the arc's start; each later
            // piece starts at the same computed end of the one before, so connectTo adds no line.
            addBezier(x0, y0, x1, y1, x2, y2, x3, y3);
            a = b;
        }
    }

    public void addArc(Rect2 r, float startAngle, float sweepAngle) {
        addArc(r.x, r.y, r.width, r.height, startAngle, sweepAngle);
    }

    public void addArcInRect(Rect2 r, float startAngle, float sweepAngle) {
        addArc(r, startAngle, sweepAngle);
    }

    public void startArc(Rect2 r, float startAngle, float sweepAngle) {
        addArc(r, startAngle, sweepAngle);
    }

    public void addIntArc(int x, int y, int width, int height, float startAngle, float sweepAngle) {
        addArc(x, y, width, height, startAngle, sweepAngle);
    }

    public void arcTo(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        addArc(x, y, width, height, startAngle, sweepAngle);
    }

    public void addEllipse(float x, float y, float width, float height) {
        // The ellipse is a figure of its own from its rightmost point, four curves round, and
        // closed.
        startNewFigure = true;
        addArc(x, y, width, height, 0f, 360f);
        closeFigure();
    }

    public void addOval(float x, float y, float width, float height) {
        addEllipse(x, y, width, height);
    }

    // ---- reading

    public int getPointCount() {
        return data.points.size();
    }

    public int pointCount() {
        return getPointCount();
    }

    public int size() {
        return getPointCount();
    }

    /** Copies of the points. */
    public FloatPoint[] getPoints() {
        FloatPoint[] out = new FloatPoint[data.points.size()];
        for (int i = 0; i < out.length; i++) {
            FloatPoint p = data.points.get(i);
            out[i] = new FloatPoint(p.x, p.y);
        }
        return out;
    }

    public FloatPoint[] points() {
        return getPoints();
    }

    public FloatPoint[] toPoints() {
        return getPoints();
    }

    public byte[] getTypes() {
        return data.snapshot().types;
    }

    public boolean isEmpty() {
        return data.points.isEmpty();
    }

    /** The smallest box around the points (control points included). */
    public Rect2 bounds() {
        // Control points are included, so the box can be larger than the drawn curves.
        return boundsOf(data.points.toArray(new FloatPoint[0]));
    }

    public Rect2 getBounds() {
        return bounds();
    }

    public Rect2 getBounds(Transform matrix) {
        return transformBounds(matrix);
    }

    public Rect2 transformBounds(Transform matrix) {
        // Works on copies, so the path's own points do not move; a null matrix gives the plain
        // bounds.
        FloatPoint[] pts = getPoints();
        if (matrix != null) {
            matrix.mapPoints(pts);
        }
        return boundsOf(pts);
    }

    /** Moves every point through the matrix. */
    public void transform(Transform matrix) {
        FloatPoint[] pts = getPoints();
        matrix.mapPoints(pts);
        // The array handed to mapPoints is stored back in order; types and figure state are
        // untouched.
        for (int i = 0; i < pts.length; i++) {
            data.points.set(i, pts[i]);
        }
    }

    public Path2 copy() {
        Path2 c = new Path2();
        for (int i = 0; i < data.points.size(); i++) {
            FloatPoint p = data.points.get(i);
            c.data.points.add(new FloatPoint(p.x, p.y));
            c.data.types.add(data.types.get(i));
        }
        // Carrying the flag and fill mode over lets drawing on the copy continue as it would on
        // the original.
        c.startNewFigure = startNewFigure;
        c.fillMode.mode = fillMode.mode;
        return c;
    }

    private static Rect2 boundsOf(FloatPoint[] pts) {
        if (pts.length == 0) {
            // An empty path gives a default Rect2.
            return new Rect2();
        }
        // A single point yields a box of zero width and height at that point.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (FloatPoint p : pts) {
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        return new Rect2(minX, minY, maxX - minX, maxY - minY);
    }

    private FloatPoint lastPoint() {
        // Null both for an empty path and when no figure is open, so curveTo and quadTo start a
        // new figure rather than chaining from a closed one.
        return data.points.isEmpty() || startNewFigure ? null : data.points.get(data.points.size() - 1);
    }

    /** Starts a figure at the point, or joins the open figure to it with a line. */
    private void connectTo(float x, float y) {
        if (startNewFigure) {
            addPoint(x, y, START);
            startNewFigure = false;
            return;
        }
        // The flag is false only after a point has been added, so the list is not empty here.
        FloatPoint last = data.points.get(data.points.size() - 1);
        // Exact float comparison: a join point equal to the last point is not repeated.
        if (last.x != x || last.y != y) {
            addPoint(x, y, LINE);
        }
    }

    private void addPoint(float x, float y, byte type) {
        data.points.add(new FloatPoint(x, y));
        data.types.add(type);
    }

    /** Appends the figures of other as figures of their own; the next point starts a new figure. */
    public void addPath(Path2 other) {
        // Types are copied as they are, so other's figures keep their START and CLOSE marks;
        // setting the flag keeps the next point from extending other's last figure.
        for (int i = 0; i < other.data.points.size(); i++) {
            FloatPoint p = other.data.points.get(i);
            data.points.add(new FloatPoint(p.x, p.y));
            data.types.add(other.data.types.get(i));
        }
        startNewFigure = true;
    }

    public void arcInRect(Rect2 r, float startAngle, float sweepAngle) {
        addArc(r, startAngle, sweepAngle);
    }

    /** The pie renderer's names for addArc. */
    public void arcToRect(Rect2 r, float startAngle, float sweepAngle) {
        addArc(r, startAngle, sweepAngle);
    }

    public void addRectArc(Rect2 r, float startAngle, float sweepAngle) {
        addArc(r, startAngle, sweepAngle);
    }

    /**
     * A pie wedge of the ellipse in the box as a closed figure: from the centre to the arc's start,
     * along the arc from startAngle turning sweepAngle degrees, and back to the centre.
     */
    public void addPieSlice(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // The centre becomes the figure's START; addArc then draws a line to the arc's start, and
        // the CLOSE mark on the arc's end returns the outline to the centre. An open figure before
        // this is left unclosed.
        moveTo(x + width / 2f, y + height / 2f);
        addArc(x, y, width, height, startAngle, sweepAngle);
        closeFigure();
    }

    /**
     * A cursor over this path's outline (moves, lines, cubic curves and closes), transformed by
     * at when it is not null.
     */
    public outline.PathCursor load(app.graphics.FontCallback at) {
        app.graphics.path.GeneralPath outline = new app.graphics.path.GeneralPath();
        ArrayList<FloatPoint> points = this.data.points;
        ArrayList<Byte> types = this.data.types;
        for (int i = 0; i < points.size(); i++) {
            FloatPoint p = points.get(i);
            // The & 0xFF turns the signed byte into 0 to 255; the low three bits give 0 for a
            // move, 3 for a curve and anything else, such as 1, a line.
            int type = types.get(i) & 0xFF;
            switch (type & 0x07) {
                case START:
                    outline.moveTo(p.x, p.y);
                    break;
                case BEZIER:
                    // A curve point and the next two form one cubic; after the skip the type is
                    // reread so the CLOSE test below sees the curve's end point. A curve point
                    // without two points after it is dropped.
                    if (i + 2 < points.size()) {
                        FloatPoint p2 = points.get(i + 1);
                        FloatPoint p3 = points.get(i + 2);
                        outline.curveTo(p.x, p.y, p2.x, p2.y, p3.x, p3.y);
                        i += 2;
                        type = types.get(i) & 0xFF;
                    }
                    break;
                default:
                    outline.lineTo(p.x, p.y);
                    break;
            }
            // Closing after the segment puts the closing edge after the figure's last point.
            if ((type & CLOSE) != 0) {
                outline.closePath();
            }
        }
        return outline.getPathIterator(at);
    }

    /** A path with the outline of a GeneralPath: its moves, lines, curves (quadratic ones raised to cubic) and closes. */
    public Path2(app.graphics.path.GeneralPath general) {
        // The switch reads code 0 as a move, 1 as a line, 2 as a quadratic, 3 as a cubic and any
        // other code as a close; six floats hold the largest segment.
        outline.PathCursor cursor = general.getPathIterator(null);
        float[] c = new float[6];
        while (!cursor.isDone()) {
            switch (cursor.currentSegment(c)) {
                case 0:
                    moveTo(c[0], c[1]);
                    break;
                case 1:
                    lineTo(c[0], c[1]);
                    break;
                case 2:
                    // quadTo raises the quadratic to a cubic, so only types 0, 1 and 3 are stored.
                    quadTo(c[0], c[1], c[2], c[3]);
                    break;
                case 3:
                    curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
                    break;
                default:
                    closeFigure();
                    break;
            }
            cursor.next();
        }
    }

    /**
     * Adds the glyph outlines of text (GDI+ AddString): the family's face in style (bold 1,
     * italic 2) at emSize, the layout box's top-left corner at origin, one line per line break,
     * each line's baseline one ascent below its top. Contours become closed figures of straight
     * pieces (the platform's outline flattened to a quarter unit). options' layout flags are not
     * applied (weaker reading).
     */
    public void appendText(String text, app.chart.geom.FontFamily family, int style, int emSize,
            app.chart.geom.IntPoint origin, app.chart.geom.DrawOptions options) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // Style 3 sets both flags, giving a bold italic face.
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(android.graphics.Typeface.create(family.name,
                ((style & 1) != 0 ? android.graphics.Typeface.BOLD : 0) | ((style & 2) != 0 ? android.graphics.Typeface.ITALIC : 0)));
        paint.setTextSize(emSize);
        android.graphics.Paint.FontMetrics metrics = paint.getFontMetrics();
        // Android's ascent is negative, so descent minus ascent is the full height. Example:
        // ascent -8, descent 2, leading 1 give a line step of 11.
        float lineHeight = metrics.descent - metrics.ascent + metrics.leading;
        float top = origin.y;
        // The limit -1 keeps trailing empty lines, so a final break still advances; \r\n is tried
        // first so it counts as one break.
        for (String line : text.split("\r\n|\n|\r", -1)) {
            android.graphics.Path glyphs = new android.graphics.Path();
            // The baseline sits at top minus ascent, one ascent below the line's top.
            paint.getTextPath(line, 0, line.length(), origin.x, top - metrics.ascent, glyphs);
            // Android's approximate gives flat triples of fraction along the path, x and y, here
            // within a quarter unit.
            float[] points = glyphs.approximate(0.25f);
            float lastFraction = -1.0f;
            boolean open = false;
            // Reads whole triples only; a leftover partial triple is ignored.
            for (int i = 0; i + 2 < points.length; i += 3) {
                float fraction = points[i];
                // a repeated fraction marks the start of a new contour
                if (!open || fraction == lastFraction) {
                    // The previous contour is closed before the new one starts.
                    if (open) {
                        closeFigure();
                    }
                    moveTo(points[i + 1], points[i + 2]);
                    open = true;
                } else {
                    lineTo(points[i + 1], points[i + 2]);
                }
                lastFraction = fraction;
            }
            if (open) {
                closeFigure();
            }
            top += lineHeight;
        }
    }
}
