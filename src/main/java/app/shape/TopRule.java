package app.shape;

/**
 * The details of a top/bottom conditional-format rule (ConditionalFormatRule type 5): how many items it marks,
 * whether that count is a percentage of the range, and whether it takes the lowest values
 * instead of the highest. The sheet writers store rank in the rule record and percent and bottom
 * as its flags 8 and 0x10.
 */
public final class TopRule {
    public int rank;
    public boolean percent;
    public boolean bottom;
}
