package app.shape;

/**
 * A block of cells, bounds inclusive: rows startX to endX and columns startY to endY. A start
 * past its end makes an empty block.
 */
public final class Coordinate {
    public int startX;
    public int startY;
    public int endX;
    public int endY;

    public Coordinate(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }
}
