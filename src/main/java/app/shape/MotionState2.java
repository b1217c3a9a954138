/*
 * Pairs a line style, kept in sign, and an EffectColor with the CellBorders that own them, and
 * reports color and style changes to the owner's CellStyle2 through applyPhase. The phase given at
 * construction is a single bit that applyPhase turns into a change code. Colors are stored as
 * type-2 ARGB values or cleared, and both comparison methods treat two lines of style 0 as equal
 * whatever their colors.
 */
package app.shape;

import chart.render2.ChartUtils;

public final class MotionState2 {
    public CellBorders owner;
    public EffectColor state;
    public int sign = 0;
    public int phase;

    /**
     * Copies the color and style but not the phase, and calls no applyPhase, so the owner hears of
     * no change.
     */
    public final void assignFrom(MotionState2 other) {
        // colors of types 3 and 4 from another workbook are copied as resolved RGB
        boolean bl = other.owner.styles.workbook != this.owner.styles.workbook
                && (other.state.getType() == 4 || other.state.getType() == 3);
        if (bl) {
            // The color is resolved against the source workbook's book before it is stored as a
            // plain type-2 value.
            this.state.setValue(2, other.state.getRgb(other.owner.styles.workbook.book));
        } else {
            this.state.copyFrom(other.state);
        }
        this.sign = other.sign;
    }

    public final void applyPhase() {
        // Unless the style is fixed, bit 0x20 is set in its flags before the change is reported.
        boolean bl = this.owner.styles.isFixed();
        if (!bl) {
            CellStyle2 cHIXFPropertyState = this.owner.styles;
            int n = cHIXFPropertyState.flags | 0x20;
            cHIXFPropertyState.flags = n;
        }
        int n = this.phase;
        // maps the phase bit to its change code
        int n2 = n != 1 ? (n != 2 ? (n != 4 ? (n != 8 ? (n != 16 ? (n != 32 ? (n != 64 ? 6 : 7) : 10) : 9) : 5) : 4) : 3) : 2;
        this.owner.styles.notifyChange(n2);
    }

    public final Color2 resolveValue() {
        boolean bl = this.state.isNone();
        if (bl) {
            // A cleared color reads back as black.
            return Color2.black();
        }
        EffectColor mSOColorInfo = this.state;
        Workbook3 workbook3 = this.owner.styles.workbook;
        // With no workbook the color is resolved with null.
        return mSOColorInfo.resolveColor(workbook3 == null ? null : workbook3.book);
    }

    public final void setValue(Color2 color) {
        boolean bl = ChartUtils.isNullOrTransparent(color);
        // Black is compared by reference with what Color2.black() returns; a null or transparent
        // color, or that instance, clears the color instead of storing its ARGB.
        if (!bl && color != Color2.black()) {
            EffectColor mSOColorInfo2 = this.state;
            int n = 2;
            int n2 = color.argb;
            mSOColorInfo2.setValue(n, n2);
        } else {
            this.state.clearMode();
        }
        // Effects are dropped in both branches before the owner is notified.
        this.state.effects = null;
        this.applyPhase();
    }

    public MotionState2(CellBorders border) {
        this.owner = border;
        EffectColor mSOColorInfo = new EffectColor(false);
        this.state = mSOColorInfo;
        this.state.clearMode();
    }

    public MotionState2(CellBorders border, int n) {
        this.owner = border;
        EffectColor mSOColorInfo = new EffectColor(false);
        this.state = mSOColorInfo;
        this.state.clearMode();
        this.phase = n;
    }

    /**
     * Returns true when the lines are equal: false if the styles differ, or if the style is
     * nonzero and the colors differ under the two workbooks.
     */
    public final boolean differsFrom(MotionState2 other, Workbook2 headerPart, Workbook2 headerPart2) {
        if (this.sign != other.sign) {
            return false;
        }
        int n = this.sign;
        if (n != 0 && this.state.differsFrom(other.state, headerPart, headerPart2)) {
            return false;
        }
        return true;
    }

    public final void setSign(int n) {
        this.sign = n;
        CellBorders border = this.owner;
        // With no owner the style is stored without a report; setSignAndApply has no such check.
        if (border != null) {
            this.applyPhase();
        }
    }

    /**
     * Same rule as differsFrom, but the colors are compared without workbooks.
     */
    public final boolean sameSignAs(MotionState2 other) {
        if (this.sign != other.sign) {
            return false;
        }
        int n = this.sign;
        if (n != 0 && this.state.differs(other.state)) {
            return false;
        }
        return true;
    }

    public final void setSignAndApply(int n) {
        this.sign = n;
        this.applyPhase();
    }

    /** Sets the line style (0 none, 1 thin, 2 medium ...), kept in sign. */
    public final void setStyle(int style) {
        // Unlike setSign, this does not notify the owner.
        this.sign = style;
    }

    public final void setColor(Color2 color) {
        setValue(color);
    }

    /** Takes the other side's line (see assignFrom). */
    public final void set(MotionState2 other) {
        assignFrom(other);
    }

    /** setStyle under the name the binary style reader uses: the line style, kept in sign. */
    public final void setLineStyle(int style) {
        setStyle(style);
    }
}
