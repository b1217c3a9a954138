package app.shape;

/**
 * The fraction of a second after the seconds of a date format ("ss.000"): the decimal separator
 * and digits digits of the milliseconds, zeros past the third.
 */
public final class SubsecondFormat extends AffixNode {
    public final int digits;

    public SubsecondFormat(int digits, ColorTagParser context) {
        super(context, null, null);
        this.digits = digits;
    }

    @Override
    public final void appendContent(FragmentLifecycleHolder holder, DateValue date, double number, StringBuilder builder) {
        StringBuilder text = new StringBuilder();
        int millis = date.getMillisecond();
        String full = Integer.toString(1000 + millis).substring(1);
        text.append(full, 0, Math.min(3, this.digits));
        for (int i = 3; i < this.digits; i++) {
            text.append('0');
        }
        StyleHost host = this.context.context;
        builder.append(host != null && host.locale != null ? host.locale.symbols.decimalSeparator : ".");
        StyleChain mapping = this.context.getSubStyle();
        builder.append(mapping == null ? text.toString() : mapping.mapDigits(text.toString()));
    }
}
