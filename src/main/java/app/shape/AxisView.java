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
     * is shown as 25 (mode holds it as ChartConverter sets it; -11 = the custom unit).
     */
    public final int getExponent() {
        return this.mode;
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

    @Override
    public final Widget2 getFrame() {
        return this.frame;
    }
}
