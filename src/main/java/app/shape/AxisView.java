package app.shape;

/**
 * The display units of a chart view axis (AxisModel.legendEntries): the unit the axis values are
 * shown in, as a power of ten, and the frame of its label.
 */
public final class AxisView extends DisplayUnitsStyle {
    public DocumentView context;
    public AxisModel axis;
    public Widget2 frame;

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

    /** The axis renderer's name for getExponent. */
    public final int exponent() {
        return this.getExponent();
    }

    /** Places the label's frame again from its base bounds, after the axis renderer moved them. */
    public final void refresh() {
        this.frame.layout();
    }
}
