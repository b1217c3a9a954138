/*
 * Formats a date value through a DecimalNode built with pattern "EEEE" or "E" and appends either
 * the full text or only its last character to a StringBuilder.
 */
package app.shape;

public final class ScientificNumberFormat extends AffixNode {
    public final DecimalNode formatter;
    public final boolean useLastChar;

    public ScientificNumberFormat(int i, ColorTagParser colorTagParser, boolean z) {
        super(colorTagParser, null, null);
        this.formatter = new DecimalNode(colorTagParser, z ? "EEEE" : "E", i | 0x400);
        boolean z2 = false;
        if (!z) {
            short s = colorTagParser.code;
            // useLastChar is set only when z is false and the low byte of the effective code is 4;
            // the parser's own code counts unless it is zero, in which case its context's code is
            // used.
            if ((4 == ((s == 0 ? colorTagParser.context.code : s) & 255)) == true) {
                z2 = true;
            }
        }
        this.useLastChar = z2;
    }

    @Override
    public final void appendContent(FragmentLifecycleHolder fragmentLifecycleHolder, DateValue dateValue, double d, StringBuilder sb) {
        // For numbers above 1 with dates before leapBugDate, both the date and the number step
        // back one day; an empty result appends nothing.
        if (d > 1.0d && dateValue.compareTo(WorkbookConstants.leapBugDate) < 0) {
            dateValue = dateValue.addDays(-1.0d);
            d -= 1.0d;
        }
        CompactText compactText = this.formatter.formatWithSign(fragmentLifecycleHolder, dateValue, d, false);
        if (compactText.isEmpty()) {
            return;
        }
        char[] cArr = compactText.chars;
        if (this.useLastChar) {
            sb.append(cArr[cArr.length - 1]);
        } else {
            sb.append(cArr);
        }
    }
}
