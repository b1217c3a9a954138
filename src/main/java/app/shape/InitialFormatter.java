/*
 * Appends one letter for a date: the first character of the date formatted with "MMM", or, when
 * that text is empty, a letter picked from the date's field 2 read as a month number.
 */
package app.shape;

public final class InitialFormatter extends AffixNode {

public final DecimalNode dateFormat;

public InitialFormatter(int alpha, ColorTagParser model) {
    super(model, null, null);
    dateFormat = new DecimalNode(model, "MMM", alpha | 4);
}

@Override
public final void appendContent(FragmentLifecycleHolder ctx, DateValue dt, double serial, StringBuilder out) {
    char ch = ' ';
    char[] mc = dateFormat.formatWithSign(ctx, dt, serial, false).chars;
    if (mc.length > 0) {
        ch = mc[0];
    } else {
        // Month numbers 1 to 12 map to J F M A M J J A S O N D. Any other value returns without
        // appending anything.
        switch (dt.getField(2)) {
            case 1:
            case 6:
            case 7:
                ch = 'J';
                break;
            case 2:
                ch = 'F';
                break;
            case 3:
            case 5:
                ch= 'M';
                break;
            case 4:
            case 8:
                ch= 'A';
                break;
            case 9:
                ch= 'S';
                break;
            case 10:
                ch= 'O';
                break;
            case 11:
                ch= 'N';
                break;
            case 12:
                // Month 12 gives J instead of D only when field 0 is 1899 and field 3 is 31.
                if (dt.getField(0) == 1899 && dt.getField(3) == 31) {
                    ch= 'J';
                } else {
                    ch= 'D';
                }
                break;
            default:
                return;
        }
    }

    out.append(ch);
}
}
