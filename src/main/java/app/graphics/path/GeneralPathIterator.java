/*
 * Walks a GeneralPath's segments in order for PathCursor users, reading its arrays through a
 * reference rather than a copy. typeIdx counts segments and pointIdx the floats consumed; next
 * advances both using curvecoords, and currentSegment copies or transforms the current segment's
 * coordinates into the caller's buffer.
 */
package app.graphics.path;

import app.graphics.FontCallback;
import outline.PathCursor;

public final class GeneralPathIterator implements PathCursor, Cloneable {
    public int typeIdx;
    public int pointIdx;
    public GeneralPath path;
    public FontCallback transform;

    // Number of coordinates used by each segment type
    public static final int[] curvecoords = {2, 2, 4, 6, 0 };

    public GeneralPathIterator(GeneralPath path, FontCallback at) {
        this.typeIdx = 0;
        this.pointIdx = 0;
        this.path = path;
        this.transform = at;
    }

    @Override
    public boolean isDone() {
        return (typeIdx >= path.numTypes);
    }

    @Override
    public void next() {
        int type = path.pointTypes[typeIdx++] & GeneralPath.SEG_TYPE_MASK;
        pointIdx += curvecoords[type];
    }

    @Override
    public int getWindingRule() {
        return path.windingRule;
    }

    @Override
    public int currentSegment(float[] coords) {
        // Meant for use before isDone turns true; a close leaves coords untouched and returns its
        // type.
        int type = path.pointTypes[typeIdx] & GeneralPath.SEG_TYPE_MASK;
        int numCoords = curvecoords[type];
        if (numCoords > 0) {
            if (transform != null) {
                // The transform gets the pair count, half the float count.
                transform.transform(path.points, pointIdx, coords, numCoords / 2);
            } else {
                System.arraycopy(path.points, pointIdx, coords, 0, numCoords);
            }
        }
        return type;
    }

    @Override
    public int currentSegment(double[] coords) {
        int type = path.pointTypes[typeIdx] & GeneralPath.SEG_TYPE_MASK;
        int numCoords = curvecoords[type];
        if (numCoords > 0) {
            if (transform != null) {
                throw new IllegalArgumentException("Unsupported API: AffineTransform#transform(float[], int, double[], int, int)");
            } else {
                for (int i = 0; i < numCoords; i++) {
                    coords[i] = path.points[pointIdx + i];
                }
            }
        }
        return type;
    }
}
