package app.shape;

/**
 * The display units of a chart axis as both chart families keep them (AxisView for the chart
 * view, ChartOverlay for the chart page): the unit the axis values are shown in and its label's
 * settings, set through EditableStyle. Each family releases its own label frame.
 */
public abstract class DisplayUnitsStyle implements EditableStyle {
    /** Built-in unit: 0 none, 1 hundreds, 2 thousands, 3 ten thousands, 4 hundred thousands,
     *  5 millions, 6 ten millions, 7 hundred millions, 8 billions, 9 trillions. */
    public int mode;
    public String title;
    public FontSettings font;
    public boolean borderVisible;
    public boolean editable;
    public boolean wrapping;
    public int fontSize;
    public int alignment;
    public int offset;
    public int padding;
    public int radius;
    public boolean disposed;

    public abstract void release(boolean releaseChildren);

    @Override
    public final void dispose() {
        this.release(true);
    }

    @Override
    public final FontSettings getFont() {
        return this.font;
    }

    @Override
    public final int getMode() {
        return this.mode;
    }

    @Override
    public final void setMode(int value) {
        this.mode = value;
    }

    @Override
    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public final void setAlignment(int value) {
        this.alignment = value;
    }

    @Override
    public final void setBorderVisible(boolean enabled) {
        this.borderVisible = enabled;
    }

    @Override
    public final void setEditable(boolean enabled) {
        this.editable = enabled;
    }

    @Override
    public final void setFontSize(int value) {
        this.fontSize = value;
    }

    @Override
    public final void setOffset(int value) {
        this.offset = value;
    }

    @Override
    public final void setPadding(int value) {
        this.padding = value;
    }

    @Override
    public final void setRadius(int value) {
        this.radius = value;
    }

    @Override
    public final void setWrapping(boolean enabled) {
        this.wrapping = enabled;
    }
}
