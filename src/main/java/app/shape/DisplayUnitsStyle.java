package app.shape;

/**
 * The display units of a chart axis as both chart families keep them (AxisView for the chart
 * view, ChartOverlay for the chart page): the unit the axis values are shown in and its label's
 * settings, set through EditableStyle. Each family releases its own label frame.
 */
public abstract class DisplayUnitsStyle implements EditableStyle {
    /** The unit as the power of ten that turns an axis value into the shown one (ChartConverter
     *  sets it from the axis' built-in unit: hundreds -2 ... billions -9, trillions -12; -11 =
     *  the custom unit customUnit; 0 none). */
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

    /** The custom unit (ShapeGroup's display unit value), used when mode is -11. */
    public double customUnit;
    /** The label's orientation, alignment, rotation, reading order and stacked flag (ChartConverter's p/x/j/r/v). */
    public int orientation;
    public int rotation;
    public int readingOrder;
    public boolean stacked;

    /** The label's frame (AxisView's Widget2, ChartOverlay's LayoutElement). */
    public abstract SheetViewBase2 getFrame();

    /** ChartConverter's names: c(int)/i() = setMode/getMode, f = customUnit, E = label shown (borderVisible), c() = getFrame, l = setTitle, m = setWrapping, x = setAlignment. */
    public final void c(int v) { this.setMode(v); }
    public final int i() { return this.getMode(); }
    public final void f(double v) { this.customUnit = v; }
    public final void E(boolean v) { this.setBorderVisible(v); }
    public final SheetViewBase2 c() { return this.getFrame(); }
    public final void l(String v) { this.setTitle(v); }
    public final void m(boolean v) { this.setWrapping(v); }
    public final void x(int v) { this.setAlignment(v); }
    public final void p(int v) { this.orientation = v; }
    public final void j(int v) { this.rotation = v; }
    public final void r(int v) { this.readingOrder = v; }
    public final void v(boolean v) { this.stacked = v; }
}
