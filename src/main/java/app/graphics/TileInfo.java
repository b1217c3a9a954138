/*
 * Holds one tile's index, bitmap, bounds, ready flag and density.
 */
package app.graphics;

import android.graphics.Bitmap;
import android.graphics.RectF;

public final class TileInfo {

    public int index;

    public Bitmap bitmap;

    public RectF bounds;

    public boolean ready;

    public int density;

    public TileInfo(int index, Bitmap bitmap, RectF bounds, boolean ready, int density) {
        this.index = index;
        this.bitmap = bitmap;
        this.bounds = bounds;
        this.ready = ready;
        this.density = density;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof TileInfo)) {
            return false;
        }

        TileInfo info = (TileInfo) other;
        // Equality uses only the index and the four bound edges, compared exactly as floats;
        // bitmap, ready and density are ignored. Both bounds must be non-null.
        return (info.index == index)
            && info.bounds.left == bounds.left  && info.bounds.right == bounds.right
            && info.bounds.top == bounds.top && info.bounds.bottom == bounds.bottom;
    }
}
