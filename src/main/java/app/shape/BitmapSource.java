package app.shape;

import app.pdf.DrawingNode;
import app.pdf.Group;

public final class BitmapSource extends ColorMatch {
    public DrawingNode source;
    public boolean flag;

    public BitmapSource(DrawingNode source, int index, Color2 color, boolean flag) {
        super(index, color);
        this.source = source;
        this.flag = flag;
    }

    /**
     * A Group source always leaves flag false; only the DrawingNode constructor can set it.
     */
    public BitmapSource(Group source, int index, Color2 color) {
        super(index, color);
        this.source = source;
        this.flag = false;
    }
}
