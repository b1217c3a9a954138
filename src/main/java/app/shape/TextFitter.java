/*
 * TextFitter measures with one of two FontMeasurer objects, picked by usesPrimary and created
 * lazily through initPrimary or initSecondary, against the width that getAvailableWidth returns.
 * scale and bound hold digit widths that updateLeftBound reads from primary and updateRightBound
 * reads from secondary; both stay 0 until those methods run. When proportional is false, the
 * available width is multiplied by scale before any counting. Subclasses supply the two
 * initialisers, the available width and the choice of font.
 */
package app.shape;

import app.util.StringUtil;

/**
 * Counts how many characters or strings fit into the available width.
 */
public abstract class TextFitter extends androidx.fragment.app.z_2 {
    public FontMeasurer primary, secondary;
    public double bound, scale;
    public final boolean proportional;

    public final void updateRightBound() {
        bound = secondary.measureDigit(false, false, 1);
    }

    /**
     * The result is (capacity minus the width of s) divided by the width of ch, truncated toward
     * zero. With capacity 100, ch 8 wide and s 20 wide, that is 10. A zero-width character gives
     * 0, and an s wider than the capacity gives zero or a negative count.
     */
    @Override
    public final int c(char ch, String s) {
        FontMeasurer fm = resolveFont();
        double width = fm.measureChar(ch, false, false, 1);
        if (width <= 0) return 0;
        if (StringUtil.isEmpty(s)) return (int)((proportional ? getAvailableWidth() : getAvailableWidth() * scale) / width);
        return (int)(((proportional ? getAvailableWidth() : getAvailableWidth() * scale) - fm.measureString(s)) / width);
    }

    public final void updateLeftBound() {
        scale = primary.measureDigit(false, false, 1);
    }

    public TextFitter(boolean proportional) {
        this.proportional = proportional;
    }

    public abstract void initSecondary();

    public abstract void initPrimary();

    public abstract double getAvailableWidth();

    public final FontMeasurer resolveFont() {
        if (usesPrimary()) {
            if (primary == null) initPrimary();
            return primary;
        } else {
            if (secondary == null) initSecondary();
            // Non-proportional capacity is scaled by scale, which updateLeftBound reads from
            // primary, so primary is created here as well.
            if (!proportional && primary == null) initPrimary();
            return secondary;
        }
    }

    public abstract boolean usesPrimary();

    @Override
    public final int F(String s) {
        FontMeasurer fm = resolveFont();
        double width = fm.measureString(s);
        if (width <= 0) return 0;
        if (StringUtil.isEmpty(null))
            return (int)((proportional ? getAvailableWidth() : getAvailableWidth() * scale) / width);
        return (int)(((proportional ? getAvailableWidth() : getAvailableWidth() * scale) - fm.measureString(null)) / width);
    }

    /**
     * An empty s always fits. Otherwise its width must be strictly below the capacity, so an exact
     * fit returns false.
     */
    @Override
    public final boolean R(String s) {
        if (StringUtil.isEmpty(s)) return true;
        FontMeasurer fm = resolveFont();
        return (proportional ? getAvailableWidth() : getAvailableWidth() * scale) > fm.measureString(s);
    }

    /**
     * In the primary branch, proportional mode divides (width minus s) by scale, while
     * non-proportional mode subtracts s/scale from the raw width; with width 20, s 30 wide and
     * scale 6, that is 20 - 5 = 15. The secondary branch divides what is left by bound. A scale or
     * bound of zero or less returns 0 before any division.
     */
    @Override
    public int i(String s) {
        double remaining;
        if (usesPrimary()) {
            if (primary == null)
                initPrimary();
            if (scale <= 0) return 0;
            if (StringUtil.isEmpty(s))
                return (int)(proportional ? getAvailableWidth() / scale : getAvailableWidth());
            remaining = proportional ? (getAvailableWidth() - primary.measureString(s)) / scale : getAvailableWidth() - primary.measureString(s) / scale;
        } else {
            if (secondary == null)
                initSecondary();
            if (bound <= 0) return 0;
            if (proportional)
                remaining = StringUtil.isEmpty(s) ? getAvailableWidth() : getAvailableWidth() - secondary.measureString(s);
            else {
                if (primary == null)
                    initPrimary();
                remaining = StringUtil.isEmpty(s) ? getAvailableWidth() * scale : getAvailableWidth() * scale - secondary.measureString(s);
            }
            remaining /= bound;
        }
        return (int)remaining;
    }
}
