package app.shape;

/**
 * The display units of a chart page axis (ZoomView.overlay), the DocumentPage family's twin of
 * AxisView: the unit the axis values are shown in, the frame of its label and the label's
 * settings as the chart converter gives them through EditableStyle.
 */
public final class ChartOverlay extends DisplayUnitsStyle {
    public DocumentPage context;
    public ZoomView axis;
    public LayoutElement frame;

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
    public final LayoutElement getFrame() {
        return this.frame;
    }
}
