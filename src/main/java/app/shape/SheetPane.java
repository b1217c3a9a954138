package app.shape;

/**
 * A sheet window's frozen or split pane (CipherSpec.pathBuilder): the top row and left column of
 * the scrolled pane (x, y), the frozen row and column counts (endX, endY) and the active pane
 * (mode: 0 both splits, 1 columns only, 2 rows only, 3 none). RecordData.loadBounds writes it as
 * endY, endX, x, y, mode; the selection records of a view are kept per pane level (mode).
 */
public final class SheetPane {
    /** The window that holds this pane. */
    public CipherSpec canvas;
    public int x;
    public short y;
    public int endX;
    public int endY;
    public byte mode = 3;

    public SheetPane(CipherSpec canvas) {
        this.canvas = canvas;
    }

    /**
     * Installs this pane in its window once freezePanes has set the pane and the scrolled pane's
     * top-left cell (canvas.row/col): the window's pane is this one from now on.
     */
    public void write() {
        this.canvas.pathBuilder = this;
    }
}
