/*
 * Appends one of two fixed strings to the output, chosen by the hour of the given date value.
 */
package app.shape;

public final class WidthSwitchText extends AffixNode {
    public String narrowText;
    public String wideText;

    public WidthSwitchText(final ColorTagParser context6, final String narrowText, final String wideText) {
        super(context6, null, null);
        this.narrowText = narrowText;
        this.wideText = wideText;
    }

    // The first text is used before noon, the second one afterwards.
    @Override
    public final void appendContent(final FragmentLifecycleHolder fragmentLifecycleHolder, final DateValue dateValue, final double n, final StringBuilder sb) {
        // Hour 11 picks narrowText and hour 12 already picks wideText; the number and the holder
        // argument are not used.
        sb.append((dateValue.getHour() < 12) ? this.narrowText : this.wideText);
    }
}
