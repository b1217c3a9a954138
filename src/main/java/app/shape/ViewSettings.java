/*
 * Holds page view options with a lazily created border and a strategy object chosen by a type
 * number from 0 to 3, and copyFrom duplicates another instance.
 */
package app.shape;

public final class ViewSettings {

    public int scaleMode = 3;
    public int maxBytes = 97000;
    public EffectColor border;
    public boolean fitToPage;
    public androidx.fragment.app.z_2 strategy;
    public FillFormat fill;
    public boolean printGridlines;

    public ViewSettings() {
        // getStrategyType reports 0 while strategy is null, so this call returns at once and
        // strategy stays null.
        setStrategyType(0);
    }

    public final void copyFrom(ViewSettings other) {
        // Fill, strategy and border are copied only when the source has them, and otherwise this
        // object's own values are kept.
        if (other.fill != null) {
            this.fill = new FillFormat();
            this.fill.copyFrom(other.fill);
        }
        if (other.strategy != null) {
            // The strategy is first rebuilt for the source's type, and x is then called with the
            // source strategy.
            setStrategyType(other.getStrategyType());
            this.strategy.x(other.strategy);
        }
        if (other.border != null) {
            getBorder().copyFrom(other.getBorder());
        }
        this.fitToPage = other.fitToPage;
        this.printGridlines = other.printGridlines;
        this.maxBytes = other.maxBytes;
        this.scaleMode = other.scaleMode;
    }

    public final EffectColor getBorder() {
        if (this.border == null) {
            this.border = new EffectColor(true);
        }
        return this.border;
    }

    public final int getStrategyType() {
        if (this.strategy == null) {
            return 0;
        }
        return this.strategy.g0();
    }

    /**
     * Types 0 to 3 map to EmptyPart, BasicPart, StatePart and CustomPart. Any other value leaves
     * strategy unchanged, and asking for the current type keeps the existing object.
     */
    public final void setStrategyType(int type) {
        if (getStrategyType() == type) {
            return;
        }
        androidx.fragment.app.z_2 part;
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    if (type != 3) {
                        return;
                    }
                    part = new CustomPart();
                } else {
                    part = new StatePart();
                }
            } else {
                part = new BasicPart();
            }
        } else {
            part = new EmptyPart();
        }
        this.strategy = part;
    }
}
