package app.shape;

import app.pdf.Filter2;
import app.pdf.Group;

public final class BitmapSource extends ColorMatch {
    public Filter2 source;
    public boolean flag;

    public BitmapSource(Filter2 source, int index, Color2 color, boolean flag) {
        super(index, color);
        this.source = source;
        this.flag = flag;
    }

    /**
     * A Group source always leaves flag false; only the Filter2 constructor can set it.
     */
    public BitmapSource(Group source, int index, Color2 color) {
        super(index, color);
        this.source = source;
        this.flag = false;
    }
}
