/*
 * Formats one numeric date or time field, picked by a single letter, as plain digits between an
 * optional prefix and suffix. formatWithSign hands valid values above NEGATIVE_LIMIT to
 * formatDuration, adds 500 in unit 1 to other valid values, and rebuilds the text only when the
 * base result has level 7. appendContent reads the field and maps its digits through the context's
 * sub-style when one exists.
 */
package app.shape;

import app.util.StringUtil2;

public final class DateFieldElement extends AffixNode
{

    /**
     * One of d, m, y, b or h, or any other letter, which selects minutes; only 'B' stays
     * upper-case.
     */
    public final char field;

    @Override
    public final CompactText formatWithSign(FragmentLifecycleHolder context,
                                         DateValue cal, double sign, boolean valid)
    {
        if (valid)
        {
            if (cal.compareTo(DateTimePatternFormatter.NEGATIVE_LIMIT) > 0)
            {
                return formatDuration(context, cal);
            }
            cal = cal.add(500.0, 1);
        }

        CompactText result = super.formatWithSign(context, cal, sign, valid);

        // Results of any other level come back untouched; level 7 results get new text at level 3.
        if (result.level != 7) return result;

        StringBuilder sb = new StringBuilder();
        if (prefix != null) sb.append(prefix);
        appendContent(context, cal, sign, sb);
        if (suffix != null) sb.append(suffix);

        result.setText(3, StringUtil2.toText(sb));

        return result;
    }

    @Override
    public final void appendContent(FragmentLifecycleHolder context, DateValue cal,
                               double sign, StringBuilder sb)
    {
        int value;
        switch (field)
        {
        case 'd':
            value = cal.get(3);
            break;
        case 'm':
            value = cal.get(2);
            break;
        case 'y':
            value = cal.get(0);
            value -= (value/100) * 100;  // e.g. 2005 -> 5, 1908 -> 8
            break;
        case 'B': // Unicode "\u0E1E\u0E38\u0E17\u0E18\u0E28\u0E31\u0E01\u0E23\u0E32\u0E0A"
            value = cal.get(0) + 543;
            break;
        case 'b':
            // Both Buddhist letters add 543 to the year value, and 'b' keeps only the last two
            // digits: 1960 gives 2503 for 'B' and 3 for 'b'.
            value = cal.get(0) + 543;
            value -= (value/100) * 100;
            break;
        case 'h':
            value = cal.getHours();
            break;
        default:
            value = cal.getMinutes();
        }
        // Integer.toString pads nothing, so 5 stays "5", not "05".
        String s = Integer.toString(value);
        StyleChain converter = this.context.getSubStyle();
        sb.append(converter != null ? converter.mapDigits(s) : s);
    }

    public DateFieldElement(ColorTagParser parent, char field)
    {
      super(parent, null, null);
      this.field = field;
    }

    public DateFieldElement(ColorTagParser parent, String dateField)
    {
      super(parent, null, null);
      // An empty dateField throws from charAt. A 'b' or 'B' string longer than two characters
      // selects 'B'; otherwise OR-ing 0x20 lower-cases the letter, so "YY" gives 'y' and "BB"
      // gives 'b'.
      char c = dateField.charAt(0);
      field = (c=='b' || c=='B') && (dateField.length()>2)
              ? 'B' // Buddhist Era Year
              : (char) (c | 0x20);
    }
}
