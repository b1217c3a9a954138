package app.chart2;

/**
 * Static helpers of the drawing and export code. Lengths of shapes and lines are kept in EMUs
 * (12700 to the point); these convert between points and EMUs.
 */
public final class NameUtil {
    public static final int EMU_PER_POINT = 12700;

    private NameUtil() {
    }

    public static int valueToUnits(double points) {
        return (int) Math.round(points * EMU_PER_POINT);
    }

    public static double unitsToValue(int units) {
        return units / (double) EMU_PER_POINT;
    }

    public static int toUnits(double points) {
        return valueToUnits(points);
    }

    /**
     * True when the text holds letters of a script that is written right to left or whose
     * letters join or reorder (Arabic, Hebrew, the Indic scripts, Thai and their neighbours), so
     * it cannot be laid out one character after another.
     */
    public static boolean needsComplexLayout(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            switch (Character.UnicodeScript.of(cp)) {
                case ARABIC: case HEBREW: case SYRIAC: case THAANA: case NKO:
                case DEVANAGARI: case BENGALI: case GURMUKHI: case GUJARATI: case ORIYA:
                case TAMIL: case TELUGU: case KANNADA: case MALAYALAM: case SINHALA:
                case THAI: case LAO: case TIBETAN: case MYANMAR: case KHMER:
                    return true;
                default:
                    break;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
