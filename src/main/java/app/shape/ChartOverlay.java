package app.shape;

/**
 * The display units of a chart page axis (ZoomView.overlay), the DocumentPage family's twin of
 * AxisView: the unit the axis values are shown in, the frame of its label and the label's
 * settings as the chart converter gives them through EditableStyle.
 */
public final class ChartOverlay implements EditableStyle {
    public DocumentPage context;
    public ZoomView axis;
    public LayoutElement frame;
    /** Built-in unit, as AxisView.mode: 0 none, 1 hundreds, 2 thousands ... 9 trillions. */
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

    public ChartOverlay(DocumentPage context, ZoomView axis) {
        this.context = context;
        this.axis = axis;
        this.frame = new LayoutElement(context, this, 0);
    }

    /** Runs once; the label frame is released only when releaseChildren is true. */
    public final void release(boolean releaseChildren) {
        if (!this.disposed) {
            if (releaseChildren && this.frame != null) {
                this.frame.release(true);
            }
            this.disposed = true;
        }
    }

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
