package app.shape;

/**
 * The settings of an above/below average conditional-format rule (ConditionalFormatRule type 17): whether it
 * marks values above the average, whether values equal to it count too, and how many standard
 * deviations away from it the bound lies (0: the average itself).
 */
public final class AverageRule {
    public boolean above = true;
    public boolean equal;
    public int deviation;

    /** Sets whether values equal to the bound count. */
    public void setFlag(boolean equal) {
        this.equal = equal;
    }

    /** Sets the number of standard deviations. */
    public void setValue(int deviation) {
        this.deviation = deviation;
    }
}
