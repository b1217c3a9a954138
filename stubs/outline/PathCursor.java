// Stand-in for java.awt.geom.PathIterator (not on Android), under the name GeneralPath uses.
package outline;

/** Walks the segments of a path: the segment types are 0 moveto, 1 lineto, 2 quadto, 3 cubicto, 4 close. */
public interface PathCursor {
    int WIND_EVEN_ODD = 0;
    int WIND_NON_ZERO = 1;

    int getWindingRule();

    boolean isDone();

    void next();

    /** Copies the current segment's points into coords and returns its type. */
    int currentSegment(float[] coords);

    int currentSegment(double[] coords);
}
