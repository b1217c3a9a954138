package app.shape;

/** Invariant text for numbers and colours, and parsing back, as the XML formats write them. */
public final class NumberParser {
    public static String format(int value) {
        return Integer.toString(value);
    }

    public static String formatInt(int value) {
        return Integer.toString(value);
    }

    public static String formatInteger(Integer value) {
        return value.toString();
    }

    public static String formatLong(long value) {
        return Long.toString(value);
    }

    public static String formatShort(Short value) {
        return value.toString();
    }

    public static String formatByte(Byte value) {
        return value.toString();
    }

    /** The byte as a number from 0 to 255. */
    public static String formatUnsigned(byte value) {
        return Integer.toString(value & 0xff);
    }

    public static String formatTheme(int value) {
        return Integer.toString(value);
    }

    public static String toText(int value) {
        return Integer.toString(value);
    }

    public static int parse(String text) {
        return Integer.parseInt(text.trim());
    }

    public static int parseInt(String text) {
        return parse(text);
    }

    /** The current element's count attribute (how many children it announces), or -1 when it has none. */
    public static int getCount(XmlReader reader) {
        String count = reader.getAttribute("count");
        return count == null ? -1 : parse(count);
    }

    public static Integer parseIndex(String text) {
        return parse(text);
    }

    public static double parseDouble(String text) {
        return Double.parseDouble(text.trim());
    }

    public static Double parseNumber(String text) {
        return parseDouble(text);
    }

    /** "1" and "true" (any case) are true. */
    public static Boolean parseBoolean(String text) {
        String t = text.trim();
        return "1".equals(t) || "true".equalsIgnoreCase(t);
    }

    /** The colour's red, green and blue as six upper-case hex digits. */
    public static String hexColor(Color2 color) {
        return String.format("%06X", color.argb & 0xffffff);
    }

    public static String toHexColor(Color2 color) {
        return hexColor(color);
    }

    public static String formatRgb(Color2 color) {
        return hexColor(color);
    }

    /** The red, green and blue of an ARGB value as six upper-case hex digits. */
    public static String formatRgb(int argb) {
        return String.format("%06X", argb & 0xffffff);
    }

    /** True when the text starts or ends with white space (XML then needs xml:space="preserve"). */
    public static boolean hasEdgeWhitespace(String text) {
        return !text.isEmpty() && (Character.isWhitespace(text.charAt(0)) || Character.isWhitespace(text.charAt(text.length() - 1)));
    }

    public static boolean needsSpacePreserve(String text) {
        return hasEdgeWhitespace(text);
    }

    /** The relationships part of a package part: "xl/workbook.xml" gives "xl/_rels/workbook.xml.rels". */
    public static String relationshipsPath(String partName) {
        int slash = partName.lastIndexOf('/');
        return partName.substring(0, slash + 1) + "_rels/" + partName.substring(slash + 1) + ".rels";
    }

    /** value rounded to a whole number, as text. */
    public static String formatInt(double value) {
        return formatInt((int) Math.round(value));
    }

    public static String formatNumber(int value) {
        return Integer.toString(value);
    }

    /** An angle attribute in 60000ths of a degree (DrawingML ST_Angle), as its whole value. */
    public static int parseOffset(String text) {
        return parse(text);
    }

    /**
     * The font of a chart text element that has none yet, made from a run's character
     * properties.
     */
    public static CellStyle buildFormat(Stroke runProperties, Workbook3 workbook) {
        CellStyle style = new CellStyle(workbook, null, true);
        runProperties.applyTo(style);
        return style;
    }

    public static int parseInteger(String text) {
        return parse(text);
    }

    /** A DrawingML angle (ST_Angle): 60000ths of a degree, as written. */
    public static int parseAngle(String text) {
        return parse(text);
    }

    /**
     * A DrawingML percentage in thousandths of a percent: "50000" as written, or "50%" (the
     * strict form) giving 50000.
     */
    public static int parsePercentage(String text) {
        String t = text.trim();
        if (t.endsWith("%"))
            return (int) Math.round(Double.parseDouble(t.substring(0, t.length() - 1)) * 1000.0);
        return Integer.parseInt(t);
    }

    /**
     * A DrawingML rectangle alignment (ST_RectAlignment) as the engine numbers them: b 0, bl 1,
     * br 2, ctr 3, l 4, r 5, t 6, tl 7, tr 8 (a new reflection's 0 is the schema's default "b", the
     * built-in reflections' 1 is their "bl"); -1 for other text.
     */
    public static int parseAlignment(String text) {
        String[] names = {"b", "bl", "br", "ctr", "l", "r", "t", "tl", "tr"};
        for (int i = 0; i < names.length; i++)
            if (names[i].equals(text.trim()))
                return i;
        return -1;
    }

    /*
     * The DrawingML keyword table: a keyword's id is its place in one list of the schema's
     * enumeration values, each value once, in schema order (the 3-D readers switch on these ids
     * and store a value's place among its own type's values in alphabetical order: id 527,
     * orthographicFront, is camera 46; 583, threePt, is rig 25). Only the ids the readers select
     * are filled in; lookup gives -1 for any other text.
     */
    public static final StringIndex keywords = new StringIndex(keywordTable());

    private static String[] keywordTable() {
        String[] table = new String[598];
        // light rig directions (r, b, l, tr, then bl, br, tl), tile flips and path shade types
        putKeywords(table, 97, "r", "b", "l");
        table[101] = "tr";
        table[239] = "x";
        table[241] = "circle";
        table[449] = "shape";
        putKeywords(table, 454, "xy", "y", "bl", "br", "tl");
        // ST_PresetCameraType, 509 to 570
        putKeywords(table, 509,
                "legacyObliqueTopLeft", "legacyObliqueTop", "legacyObliqueTopRight", "legacyObliqueLeft",
                "legacyObliqueFront", "legacyObliqueRight", "legacyObliqueBottomLeft", "legacyObliqueBottom",
                "legacyObliqueBottomRight", "legacyPerspectiveTopLeft", "legacyPerspectiveTop", "legacyPerspectiveTopRight",
                "legacyPerspectiveLeft", "legacyPerspectiveFront", "legacyPerspectiveRight", "legacyPerspectiveBottomLeft",
                "legacyPerspectiveBottom", "legacyPerspectiveBottomRight", "orthographicFront", "isometricTopUp",
                "isometricTopDown", "isometricBottomUp", "isometricBottomDown", "isometricLeftUp",
                "isometricLeftDown", "isometricRightUp", "isometricRightDown", "isometricOffAxis1Left",
                "isometricOffAxis1Right", "isometricOffAxis1Top", "isometricOffAxis2Left", "isometricOffAxis2Right",
                "isometricOffAxis2Top", "isometricOffAxis3Left", "isometricOffAxis3Right", "isometricOffAxis3Bottom",
                "isometricOffAxis4Left", "isometricOffAxis4Right", "isometricOffAxis4Bottom", "obliqueTopLeft",
                "obliqueTop", "obliqueTopRight", "obliqueLeft", "obliqueRight",
                "obliqueBottomLeft", "obliqueBottom", "obliqueBottomRight", "perspectiveFront",
                "perspectiveLeft", "perspectiveRight", "perspectiveAbove", "perspectiveBelow",
                "perspectiveAboveLeftFacing", "perspectiveAboveRightFacing", "perspectiveContrastingLeftFacing", "perspectiveContrastingRightFacing",
                "perspectiveHeroicLeftFacing", "perspectiveHeroicRightFacing", "perspectiveHeroicExtremeLeftFacing", "perspectiveHeroicExtremeRightFacing",
                "perspectiveRelaxed", "perspectiveRelaxedModerately");
        // ST_LightRigType, 571 to 597
        putKeywords(table, 571,
                "legacyFlat1", "legacyFlat2", "legacyFlat3", "legacyFlat4", "legacyNormal1", "legacyNormal2",
                "legacyNormal3", "legacyNormal4", "legacyHarsh1", "legacyHarsh2", "legacyHarsh3", "legacyHarsh4",
                "threePt", "balanced", "soft", "harsh", "flood", "contrasting",
                "morning", "sunrise", "sunset", "chilly", "freezing", "flat",
                "twoPt", "glow", "brightRoom");
        return table;
    }

    private static void putKeywords(String[] table, int first, String... values) {
        System.arraycopy(values, 0, table, first, values.length);
    }
}
