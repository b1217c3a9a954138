/*
 * Stores a 2D outline as two growable arrays: one type byte per segment and a flat run of float
 * coordinates, filled by moveTo, lineTo, curveTo, closePath and append. A moveTo must come first,
 * or needRoom throws. Each method that adds segments clears cachedPath, so buildShape converts the
 * segments into a Path3 of verbs and points only on the first call after a change, emitting each
 * quadratic as a cubic. GeneralPathIterator reads the same arrays back, bounded by numTypes and
 * numCoords.
 */
package app.graphics.path;

import app.anim.AnimUtil;

import app.chart.geom.FloatPoint;

import outline.FloatBounds;
import app.graphics.FontCallback;
import outline.InvalidPathState;
import outline.PathCursor;
import outline.PathSource;

import app.paint.Path3;

import shapes.Model2;
import shapes.RectInt;

public final class GeneralPath implements Model2, Cloneable {

    /**
     * Segment type codes in order; only the first numTypes entries are live and the rest is spare
     * capacity.
     */
    public byte[] pointTypes;

    /**
     * Flat x,y values in segment order: 2 per moveto or lineto, 4 per quad, 6 per cubic, none per
     * close; only the first numCoords are live.
     */
    public float[] points;

    public int numTypes;

    public int numCoords;

    public int windingRule;

    /**
     * Last result of buildShape; every segment-adding method sets it to null so the next build
     * sees the change.
     */
    public Path3 cachedPath = null;

    private static final int WIND_EVEN_ODD = 0;

    private static final int WIND_NON_ZERO = 1;

    private static final int INIT_SIZE = 20;

    private static final int EXPAND_MAX = 500;

    /**
     * Growth caps for one step; below them an array doubles.
     */
    private static final int EXPAND_MAX_COORDS = 1000;

    // Segment types stored in pointTypes
    static final int SEG_MOVETO = 0;

    static final int SEG_LINETO = 1;

    static final int SEG_QUADTO = 2;

    static final int SEG_CUBICTO = 3;

    static final int SEG_CLOSE = 4;

    /**
     * Keeps the low three bits that hold the segment kind, so flag bits such as SEG_WINDING do not
     * disturb the switch.
     */
    static final int SEG_TYPE_MASK = 7;

    // Flag bit of a segment type that is carried over into the built verbs
    private static final int SEG_WINDING = 0x20;

    // Verbs of the built Path3
    private static final int VERB_MOVETO = 0;

    private static final int VERB_LINETO = 1;

    private static final int VERB_CUBICTO = 3;

    private static final int VERB_CLOSE = 0x80;

    public GeneralPath() {
        this(WIND_NON_ZERO);
    }

    public GeneralPath(PathSource source) {
        // Starts even-odd, then takes the cursor's rule before copying every segment without
        // connecting.
        this(0);
        PathCursor cursor = source.open(null);
        setWindingRule(cursor.getWindingRule());
        append(cursor, false);
    }

    public GeneralPath(int rule) {
        setWindingRule(rule);

        pointTypes = new byte[INIT_SIZE];
        points = new float[INIT_SIZE * 2];
        numTypes = numCoords = 0;
    }

    @Override
    public PathCursor getPathIterator(FontCallback at) {
        return new GeneralPathIterator(this, at);
    }

    @Override
    public RectInt getBounds() {
        return getBounds2D().getBounds();
    }

    @Override
    public FloatBounds getBounds2D() {
        float x1, y1, x2, y2;
        // Scans pairs backwards from numCoords, so spare slots are never read. For live points
        // (1,5),(3,2) the result is x 1, y 2, width 2, height 3.
        int i = numCoords;
        if (i > 0) {
            y1 = y2 = points[--i];
            x1 = x2 = points[--i];
            while (i > 0) {
                float y = points[--i];
                float x = points[--i];
                if (x < x1) x1 = x;
                if (y < y1) y1 = y;
                if (x > x2) x2 = x;
                if (y > y2) y2 = y;
            }
        } else {
            // An empty path has zero-sized bounds at the origin
            x1 = y1 = x2 = y2 = 0.0f;
        }
        return new FloatBounds.Impl(x1, y1, x2 - x1, y2 - y1);
    }

    public void setWindingRule(int rule) {
        if (rule != WIND_EVEN_ODD && rule != WIND_NON_ZERO) {
            throw new IllegalArgumentException("winding rule must be "+
                    "WIND_EVEN_ODD or "+
                    "WIND_NON_ZERO");
        }
        windingRule = rule;
    }

    public void moveTo(float x, float y) {
        cachedPath = null;
        // Two movetos in a row collapse: the new point overwrites the old one and no segment is
        // added.
        if (numTypes > 0 && pointTypes[numTypes - 1] == SEG_MOVETO) {
            points[numCoords-2] = x;
            points[numCoords-1] = y;
        } else {
            // False because a moveto is allowed on an empty path.
            needRoom(2, false);
            pointTypes[numTypes++] = SEG_MOVETO;
            points[numCoords++] = x;
            points[numCoords++] = y;
        }
    }

    public void lineTo(float x, float y) {
        cachedPath = null;
        // Throws InvalidPathState on an empty path.
        needRoom(2, true);
        pointTypes[numTypes++] = SEG_LINETO;
        points[numCoords++] = x;
        points[numCoords++] = y;
    }

    public void curveTo(float x1, float y1,
                        float x2, float y2,
                        float x3, float y3)
    {
        cachedPath = null;
        needRoom(6, true);
        pointTypes[numTypes++] = SEG_CUBICTO;
        points[numCoords++] = x1;
        points[numCoords++] = y1;
        points[numCoords++] = x2;
        points[numCoords++] = y2;
        points[numCoords++] = x3;
        points[numCoords++] = y3;
    }

    public void closePath() {
        cachedPath = null;
        // A close right after another close is dropped; on an empty path needRoom throws.
        if (numTypes == 0 || (pointTypes[numTypes - 1] != SEG_CLOSE)) {
            needRoom(0, true);
            pointTypes[numTypes++] = SEG_CLOSE;
        }
    }

    /**
     * Grows each array by its own length, capped at the limit but never less than needed. A full
     * 40-float array needing 2 grows to 80; a full 2000-float one grows to 3000.
     */
    public void needRoom(int newCoords, boolean needMove) {
        if (needMove && numTypes == 0) {
            // No initial moveto yet
            throw new InvalidPathState(0);
        }
        int size = points.length;
        if (numCoords + newCoords > size) {
            int grow = size;
            if (grow > EXPAND_MAX_COORDS) {
                grow = EXPAND_MAX_COORDS;
            }
            if (grow < newCoords) {
                grow = newCoords;
            }
            float[] arr = new float[size+grow];
            System.arraycopy(points, 0, arr, 0, numCoords);
            points = arr;
        }
        size = pointTypes.length;
        if (numTypes + 1 > size) {
            int grow = size;
            if (grow > EXPAND_MAX) {
                grow = EXPAND_MAX;
            }
            if (grow < 1) {
                grow = 1;
            }
            byte[] arr = new byte[size+grow];
            System.arraycopy(pointTypes, 0, arr, 0, numTypes);
            pointTypes = arr;
        }
    }

    public void append(PathCursor pi, boolean connect) {
        cachedPath = null;
        // One buffer reused for every segment; six floats fit a cubic.
        float coords[] = new float[6];
        while (!pi.isDone()) {
            switch (pi.currentSegment(coords)) {
                case SEG_MOVETO:
                    // The connect flag only applies to the first segment, as it is cleared after
                    // each; with no current point the moveto is kept.
                    if (!connect ||
                            numTypes < 1 ||
                            numCoords < 2)
                    {
                        moveTo(coords[0], coords[1]);
                        break;
                    }
                    // A moveto landing on the end point of an open subpath adds nothing; otherwise
                    // it becomes a lineto joining the outlines.
                    if (pointTypes[numTypes - 1] != SEG_CLOSE &&
                            points[numCoords - 2] == coords[0] &&
                            points[numCoords - 1] == coords[1])
                    {
                        // Collapse out initial moveto/lineto
                        break;
                    }
                    lineTo(coords[0], coords[1]);
                    break;
                case SEG_LINETO:
                    lineTo(coords[0], coords[1]);
                    break;
                case SEG_QUADTO:
                    // There is no quad method, so the four coordinates are written here with the
                    // same room check.
                    cachedPath = null;
                    needRoom(4, true);
                    pointTypes[numTypes++] = SEG_QUADTO;
                    points[numCoords++] = coords[0];
                    points[numCoords++] = coords[1];
                    points[numCoords++] = coords[2];
                    points[numCoords++] = coords[3];
                    break;
                case SEG_CUBICTO:
                    curveTo(coords[0], coords[1],
                            coords[2], coords[3],
                            coords[4], coords[5]);
                    break;
                case SEG_CLOSE:
                    closePath();
                    break;
            }
            // Types outside the five handled kinds are not recorded, yet the cursor still
            // advances.
            pi.next();
            connect = false;
        }
    }

    // True when the path is empty or its last segment type has bit 0x4 or 0x10 set
    public boolean isClosed() {
        // A plain SEG_CLOSE byte, value 4, passes the first bit test.
        return numTypes == 0
                || (pointTypes[numTypes - 1] & 4) != 0
                || (pointTypes[numTypes - 1] & 0x10) != 0;
    }

    /**
     * Returns the same cached instance until a segment method clears cachedPath.
     */
    public Path3 buildShape() {
        if (cachedPath == null) {
            Path3 path = new Path3();

            // One point per coordinate pair, plus one for each quad segment,
            // since it is emitted as a cubic segment.
            int size = numCoords / 2;
            // A moveto plus a quad gives numCoords 6, so 3 pairs plus 1: four verbs and points,
            // one moveto and three cubic entries.
            for (int i = 0; i < numTypes; ++ i) {
                if ((pointTypes[i] & SEG_TYPE_MASK) == SEG_QUADTO) {
                    ++ size;                // Needs a second control point.
                }
            }

            path.verbs = new byte[size];
            path.points = new FloatPoint[size];
            int verbIndex = 0;
            int pointIndex = 0;
            int coordIndex = 0;
            float x1, y1, cx1, cy1, cx2, cy2, x2, y2;

            for (int i = 0; i < numTypes; ++ i) {
                byte pathType = (byte) (pointTypes[i] & SEG_TYPE_MASK);
                byte window0 = (byte) ((pointTypes[i] & SEG_WINDING) != 0 ? SEG_WINDING : 0);
                switch (pathType) {
                    case SEG_MOVETO:
                        path.verbs[verbIndex++] = (byte) (window0 | VERB_MOVETO);
                        path.points[pointIndex++] = new FloatPoint(points[coordIndex++], points[coordIndex++]);
                        break;
                    case SEG_LINETO:
                        path.verbs[verbIndex++] = (byte) (window0 | VERB_LINETO);
                        path.points[pointIndex++] =  new FloatPoint(points[coordIndex++], points[coordIndex++]);
                        break;
                    case SEG_CLOSE:
                        // Marks the verb written before instead of adding one, so a close takes no
                        // slot; closePath refuses an empty path, so paths built through it have
                        // that verb.
                        path.verbs[verbIndex - 1] |= (byte) (window0 | VERB_CLOSE);
                        break;
                    case SEG_QUADTO:
                        // The quadratic segment is emitted as a cubic one.

                        // previous point.
                        x1 = points[coordIndex - 2];
                        y1 = points[coordIndex - 1];

                        // First control point cx1
                        cx1 = AnimUtil.lerp(points[coordIndex++], x1, 0, x1);
                        cy1 = AnimUtil.lerp(points[coordIndex++], y1, 0, y1);

                        x2 = points[coordIndex++];
                        y2 = points[coordIndex++];

                        // Second control point cx2
                        cx2 = AnimUtil.lerp(x2, x1, 0, cx1);
                        cy2 = AnimUtil.lerp(y2, y1, 0, cy1);

                        // Add accordingly.
                        path.verbs[verbIndex++] = VERB_CUBICTO;
                        path.points[pointIndex++] = new FloatPoint(cx1, cy1);

                        path.verbs[verbIndex++] = VERB_CUBICTO;
                        path.points[pointIndex++] = new FloatPoint(cx2, cy2);

                        path.verbs[verbIndex++] = (byte) (window0 | VERB_CUBICTO);
                        path.points[pointIndex++] = new FloatPoint(x2, y2);

                        break;
                    case SEG_CUBICTO:
                        path.verbs[verbIndex++] = VERB_CUBICTO;
                        path.points[pointIndex++] =  new FloatPoint(points[coordIndex++], points[coordIndex++]);

                        path.verbs[verbIndex++] = VERB_CUBICTO;
                        path.points[pointIndex++] =  new FloatPoint(points[coordIndex++], points[coordIndex++]);

                        path.verbs[verbIndex++] = (byte) (window0 | VERB_CUBICTO);
                        path.points[pointIndex++] =  new FloatPoint(points[coordIndex++], points[coordIndex++]);
                        break;
                }
            }

            cachedPath = path; // Add to the cache
        }

        return cachedPath;
    }

    @Override
    public Object clone() {
        // Both arrays are copied at full length, spare capacity included; cachedPath stays null,
        // so the copy builds its own Path3.
        GeneralPath newObj = new GeneralPath();
        newObj.pointTypes = this.pointTypes == null ? null : new byte[this.pointTypes.length];
        if (this.pointTypes != null) {
            for (int i = 0; i < this.pointTypes.length; i++)
                newObj.pointTypes[i] = this.pointTypes[i];
        }
        newObj.points = this.points == null ? null : new float[this.points.length];
        if (this.points != null) {
            for (int i = 0; i < this.points.length; i++)
                newObj.points[i] = this.points[i];
        }
        newObj.windingRule = this.windingRule;
        newObj.numTypes = this.numTypes;
        newObj.numCoords = this.numCoords;
        return newObj;
    }
}
