/*
 * Extends the shadow settings with seven limit, width and switch fields and reports kind 2.
 * copyFrom and isSameAs cast their argument to RangeConfig, so they work only between instances of
 * this class. Both also run the superclass version.
 */
package app.shape;

public final class RangeConfig extends ShadowSettings {
    public int sizeLimit;
    public int maxBytes;
    public int minWidth;
    public int step;
    public int maxCount;
    public int maxWidth;
    public boolean enabled;

    @Override
    public final int kind() {
        return 2;
    }

    /**
     * Defaults are step 0, enabled true, and maxBytes and maxCount of 100000; the other limits
     * start at 0.
     */
    public RangeConfig(ShapeInfo context) {
        super(context);
        this.step = 0;
        this.enabled = true;
        this.maxBytes = 100000;
        this.maxCount = 100000;
    }

    @Override
    public final void copyFrom(ShadowSettings style, SheetMapper mapper) {
        RangeConfig other = (RangeConfig) style;
        super.copyFrom(other, mapper);
        this.sizeLimit = other.sizeLimit;
        this.maxBytes = other.maxBytes;
        this.minWidth = other.minWidth;
        this.step = other.step;
        this.maxCount = other.maxCount;
        this.maxWidth = other.maxWidth;
        this.enabled = other.enabled;
    }

    @Override
    public final boolean isSameAs(ShadowSettings style) {
        RangeConfig other = (RangeConfig) style;
        // Returns false at the first differing field here. The superclass comparison runs only
        // when all seven fields match.
        if (this.sizeLimit != other.sizeLimit) {
            return false;
        } else if (this.maxBytes != other.maxBytes) {
            return false;
        } else if (this.minWidth != other.minWidth) {
            return false;
        } else if (this.step != other.step) {
            return false;
        } else if (this.maxCount != other.maxCount) {
            return false;
        } else if (this.maxWidth != other.maxWidth) {
            return false;
        } else if (this.enabled != other.enabled) {
            return false;
        } else if (!super.isSameAs(style)) {
            return false;
        } else {
            return true;
        }
    }
}
