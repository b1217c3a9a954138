package app.shape;

/**
 * A picture fill: the picture's place in the workbook's picture store (blipIndex, from 0; -1 for
 * none) and how much of it is cut off on each side, as fractions of its size (0.1 takes a tenth
 * off that side).
 */
public final class ClipState {
    public int blipIndex = -1;
    public double left;
    public double top;
    public double right;
    public double bottom;

    public ClipState(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public double getCropLeft() {
        return this.left;
    }

    public double getCropTop() {
        return this.top;
    }

    public double getCropRight() {
        return this.right;
    }

    public double getCropBottom() {
        return this.bottom;
    }

    public double getLeft() {
        return getCropLeft();
    }

    public double getTop() {
        return getCropTop();
    }

    public double getRight() {
        return getCropRight();
    }

    public double getBottom() {
        return getCropBottom();
    }
}
