package app.shape;

/**
 * Colour settings of a GraphicsState: two amounts and three values, with setFlags marking which
 * were given (bit 1 the primary amount, bit 2 the secondary one).
 */
public final class ColorInfo {
    public int primaryAmount;
    public int secondaryAmount;
    public int baseValue;
    public int rangeValue;
    public int extraValue;
    public byte setFlags;

    public final boolean matches(ColorInfo other) {
        return other.primaryAmount == this.primaryAmount
                && other.secondaryAmount == this.secondaryAmount
                && other.baseValue == this.baseValue
                && other.rangeValue == this.rangeValue
                && other.extraValue == this.extraValue
                && other.setFlags == this.setFlags;
    }
}
