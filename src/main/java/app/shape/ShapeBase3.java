/*
 * Holds a start and end Selectable, a segment count, a point array and a closed flag, all fixed at
 * construction, plus mutable size, index and selection state. Several getters are aliases:
 * getUsedRange and getActiveCell both return start, getStyleIndex returns segments, and isItalic
 * returns closed.
 */
package app.shape;

public abstract class ShapeBase3 extends AbstractArrayView {
   public final int segments;
   public final Selectable start;
   public int index;
   public final boolean closed;
   public final Selectable end;
   public final int[] points;
   public int height;
   public boolean selected;
   public int width;

    public ShapeBase3(Selectable start, Selectable end, int segments, int[] points, boolean closed) {
        this.selected = false;
        this.index = -1;
        this.start = start;
        this.end = end;
        this.segments = segments;
        // The array is kept by reference, so the copy constructor's instances share the same
        // points array.
        this.points = points;
        this.closed = closed;
    }

    /**
     * A copy takes width, height and index from the source, but selected always starts false.
     */
    public ShapeBase3(ShapeBase3 other) {
        this.selected = false;
        this.index = -1;
        this.start = other.start;
        this.end = other.end;
        this.segments = other.segments;
        this.points = other.points;
        this.width = other.width;
        this.height = other.height;
        // This replaces the -1 set a few lines earlier with the source's index.
        this.index = other.index;
        this.closed = other.closed;
    }

    public final Selectable getUsedRange() {
        return this.start;
    }

    public Selectable getSelection() {
        return this.end;
    }

    public final int getStyleIndex() {
        return this.segments;
    }

    public final Selectable getActiveCell() {
        return this.start;
    }

    public final void setActive(boolean active) {
        this.selected = active;
    }

    public final boolean isActive() {
        return this.selected;
    }

    public final boolean isItalic() {
        return this.closed;
    }
}
