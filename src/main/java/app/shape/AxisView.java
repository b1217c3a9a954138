package app.shape;

/**
 * The display units of a chart view axis (AxisModel.legendEntries): the unit the axis values are
 * shown in, as a power of ten, and the frame of its label.
 */
public final class AxisView implements EditableStyle {
    public DocumentView context;
    public AxisModel axis;
    public Widget2 frame;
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

    public AxisView(DocumentView context, AxisModel axis) {
        this.context = context;
        this.axis = axis;
        this.frame = new Widget2(context, this, 0, 0);
    }

    /**
     * The power of ten that turns an axis value into the shown one: thousands give -3, so 25000
     * is shown as 25.
     */
    public final int getExponent() {
        switch (this.mode) {
            case 1:
                return -2;
            case 2:
                return -3;
            case 3:
                return -4;
            case 4:
                return -5;
            case 5:
                return -6;
            case 6:
                return -7;
            case 7:
                return -8;
            case 8:
                return -9;
            case 9:
                return -12;
            default:
                return 0;
        }
    }

    public final void release(boolean explicit) {
        if (!this.disposed) {
            if (explicit && this.frame != null) {
                this.frame.markDisposed(true);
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

    /** The axis renderer's name for getExponent. */
    public final int exponent() {
        return this.getExponent();
    }
}
