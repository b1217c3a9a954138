package app.shape;

/**
 * ROMAN's numeral writer. Form 0 is the classic notation (499 = CDXCIX); forms 1 to 4 allow ever
 * longer subtractive pairs and so give ever shorter text (499 = LDVLIV, XDIX, VDIV, ID).
 */
public final class RomanNumerals {
    private static final char[] CHARS = {'M', 'D', 'C', 'L', 'X', 'V', 'I'};
    private static final int[] VALUES = {1000, 500, 100, 50, 10, 5, 1};
    private static final int MAX_INDEX = 6;

    private RomanNumerals() {
    }

    /** value from 1 to 3999, form from 0 to 4. */
    public static String format(int value, int form) {
        StringBuilder roman = new StringBuilder();
        int rest = value;
        for (int i = 0; i <= MAX_INDEX / 2; i++) {
            int index = 2 * i;
            int digit = rest / VALUES[index];
            if (digit % 5 == 4) {
                // 4 or 9 of this unit: a smaller numeral before a larger one, the smaller one
                // taken as far down as the form allows while the pair still fits the value.
                int larger = digit == 4 ? index - 1 : index - 2;
                int steps = 0;
                while (steps < form && index < MAX_INDEX) {
                    steps++;
                    if (VALUES[larger] - VALUES[index + 1] <= rest)
                        index++;
                    else
                        steps = form;
                }
                roman.append(CHARS[index]).append(CHARS[larger]);
                rest += VALUES[index];
                rest -= VALUES[larger];
            } else {
                if (digit > 4)
                    roman.append(CHARS[index - 1]);
                for (int n = digit % 5; n > 0; n--)
                    roman.append(CHARS[index]);
                rest %= VALUES[index];
            }
        }
        return roman.toString();
    }
}
