package app.shape;

import locale.DateFormatLocale;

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

    /**
     * Reads text as a formula reads it when it needs a number: a decimal in locale's separators
     * (grouping allowed, sign or brackets, currency symbol, exponent, trailing percent), a date
     * (ISO year-month-day, the locale's day/month/year order, or with a month name), a time
     * (h:mm[:ss] [AM|PM]) or both. A date gives type 1 (DateValue), a number or a time alone type 4
     * (a time as the fraction of a day); other text gives null.
     */
    public static calc.ParsedNumber parse(String text, DateFormatLocale locale) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        if (locale == null) {
            locale = DateFormatLocale.current;
        }
        String value = text.trim();
        Double number = parseDecimal(value, locale);
        if (number != null) {
            return new calc.ParsedNumber(4, number);
        }
        String datePart = value;
        double[] time = null;
        int split = Math.max(value.lastIndexOf(' '), value.indexOf('T'));
        java.util.regex.Matcher timeMatch = TIME.matcher(value);
        if (timeMatch.matches()) {
            time = timeOf(timeMatch);
            datePart = null;
        } else {
            for (int at = value.indexOf(' '); at > 0 && time == null; at = value.indexOf(' ', at + 1)) {
                java.util.regex.Matcher m = TIME.matcher(value.substring(at + 1).trim());
                if (m.matches()) {
                    time = timeOf(m);
                    datePart = value.substring(0, at).trim();
                }
            }
            if (time == null && split > 0 && value.charAt(split) == 'T') {
                java.util.regex.Matcher m = TIME.matcher(value.substring(split + 1));
                if (m.matches()) {
                    time = timeOf(m);
                    datePart = value.substring(0, split);
                }
            }
        }
        if (time != null && time[0] < 0) {
            return null;
        }
        if (datePart == null) {
            return new calc.ParsedNumber(4, (time[0] * 3600 + time[1] * 60 + time[2]) / 86400.0);
        }
        int[] date = parseDate(datePart, locale);
        if (date == null) {
            return null;
        }
        if (time == null) {
            return new calc.ParsedNumber(1, new DateValue(date[0], date[1], date[2]));
        }
        int seconds = (int) time[2];
        return new calc.ParsedNumber(1, new DateValue(date[0], date[1], date[2], (int) time[0], (int) time[1], seconds,
            (int) Math.round((time[2] - seconds) * 1000)));
    }

    static final java.util.regex.Pattern TIME = java.util.regex.Pattern.compile(
        "(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}(?:\\.\\d+)?))?\\s*([AaPp][Mm])?");

    /** {hour, minute, second}; hour -1 when out of range. */
    static double[] timeOf(java.util.regex.Matcher m) {
        double hour = Integer.parseInt(m.group(1));
        double minute = Integer.parseInt(m.group(2));
        double second = m.group(3) == null ? 0 : Double.parseDouble(m.group(3));
        if (m.group(4) != null) {
            if (hour < 1 || hour > 12) {
                return new double[]{-1, 0, 0};
            }
            hour = hour % 12 + (Character.toUpperCase(m.group(4).charAt(0)) == 'P' ? 12 : 0);
        }
        if (hour > 23 || minute > 59 || second >= 60) {
            return new double[]{-1, 0, 0};
        }
        return new double[]{hour, minute, second};
    }

    static Double parseDecimal(String text, DateFormatLocale locale) {
        boolean negative = false;
        double scale = 1;
        String s = text;
        if (s.startsWith("(") && s.endsWith(")")) {
            negative = true;
            s = s.substring(1, s.length() - 1).trim();
        }
        if (s.endsWith("%")) {
            scale = 0.01;
            s = s.substring(0, s.length() - 1).trim();
        }
        if (s.startsWith("-") || s.startsWith("+")) {
            negative ^= s.charAt(0) == '-';
            s = s.substring(1).trim();
        }
        String currency = java.text.DecimalFormatSymbols.getInstance(locale.locale).getCurrencySymbol();
        for (String symbol : new String[]{currency, "$"}) {
            if (s.startsWith(symbol)) {
                s = s.substring(symbol.length()).trim();
            } else if (s.endsWith(symbol)) {
                s = s.substring(0, s.length() - symbol.length()).trim();
            }
        }
        if (s.startsWith("-") && !negative) {
            negative = true;
            s = s.substring(1).trim();
        }
        String group = java.util.regex.Pattern.quote(locale.symbols.groupingSeparator);
        String decimal = java.util.regex.Pattern.quote(locale.symbols.decimalSeparator);
        String exponent = "(?:[eE][+-]?\\d+)?";
        if (!s.matches("\\d{1,3}(?:" + group + "\\d{3})*(?:" + decimal + "\\d*)?" + exponent)
                && !s.matches("\\d*(?:" + decimal + "\\d+)?" + exponent) || !s.matches(".*\\d.*")) {
            return null;
        }
        s = s.replace(locale.symbols.groupingSeparator, "").replace(locale.symbols.decimalSeparator, ".");
        double value = Double.parseDouble(s) * scale;
        return negative ? -value : value;
    }

    /** {year, month, day} of a date's text, or null. */
    static int[] parseDate(String text, DateFormatLocale locale) {
        String[] parts = text.split("[\\s,./-]+");
        if (parts.length < 2 || parts.length > 3) {
            return null;
        }
        int month = -1;
        int named = -1;
        java.text.DateFormatSymbols symbols = java.text.DateFormatSymbols.getInstance(locale.locale);
        for (int i = 0; i < parts.length && named < 0; i++) {
            for (int m = 0; m < 12; m++) {
                if (parts[i].equalsIgnoreCase(symbols.getMonths()[m]) || parts[i].equalsIgnoreCase(symbols.getShortMonths()[m].replace(".", ""))
                        || parts[i].equalsIgnoreCase(java.text.DateFormatSymbols.getInstance(java.util.Locale.ENGLISH).getShortMonths()[m])) {
                    month = m + 1;
                    named = i;
                    break;
                }
            }
        }
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            if (i == named) {
                continue;
            }
            if (!parts[i].matches("\\d{1,4}")) {
                return null;
            }
            numbers[i] = Integer.parseInt(parts[i]);
        }
        int year;
        int day;
        if (named >= 0) {
            // with a month name: a number of more than two digits, or the last one, is the year
            int first = named == 0 ? 1 : 0;
            int second = parts.length == 3 ? (named == 2 ? 1 : 2) : -1;
            if (second < 0) {
                day = numbers[first];
                year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
                if (parts[first].length() > 2) {
                    year = day;
                    day = 1;
                }
            } else if (parts[first].length() > 2) {
                year = numbers[first];
                day = numbers[second];
            } else {
                day = numbers[first];
                year = numbers[second];
                if (parts[second].length() <= 2) {
                    year += year < 30 ? 2000 : 1900;
                }
            }
        } else {
            String pattern = ((java.text.SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, locale.locale)).toPattern();
            // '.' separates a date's numbers only where the locale writes dates so (15.03.2020)
            if (text.indexOf('.') >= 0 && pattern.indexOf('.') < 0) {
                return null;
            }
            int y = pattern.indexOf('y');
            int m = pattern.indexOf('M');
            int d = pattern.indexOf('d');
            int[] order;
            if (parts[0].length() > 2) {
                order = new int[]{0, 1, 2};
            } else if (y < m && y < d) {
                order = m < d ? new int[]{0, 1, 2} : new int[]{0, 2, 1};
            } else if (d < m) {
                order = new int[]{2, 1, 0};
            } else {
                order = new int[]{2, 0, 1};
            }
            if (parts.length == 2) {
                // day and month of this year, in the locale's order
                year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
                boolean dayFirst = d < m;
                month = numbers[dayFirst ? 1 : 0];
                day = numbers[dayFirst ? 0 : 1];
            } else {
                year = numbers[order[0]];
                month = numbers[order[1]];
                day = numbers[order[2]];
                if (parts[order[0]].length() <= 2) {
                    year += year < 30 ? 2000 : 1900;
                }
            }
        }
        if (month < 1 || month > 12 || year < 1900 || year > 9999 || day < 1
                || day > java.time.YearMonth.of(year, month).lengthOfMonth()) {
            return null;
        }
        return new int[]{year, month, day};
    }

    /*
     * DrawingML preset names as the 3-D and fill readers store them: a value's place among its
     * type's values in alphabetical order (as the keyword readers store camera and light rig
     * values); -1 for other text.
     */
    private static final String[] MATERIALS = {"clear", "dkEdge", "flat", "legacyMatte", "legacyMetal",
            "legacyPlastic", "legacyWireframe", "matte", "metal", "plastic", "powder", "softEdge", "softmetal",
            "translucentPowder", "warmMatte"};
    private static final String[] BEVELS = {"angle", "artDeco", "circle", "convex", "coolSlant", "cross",
            "divot", "hardEdge", "relaxedInset", "riblet", "slope", "softRound"};
    private static final String[] PATTERNS = {"cross", "dashDnDiag", "dashHorz", "dashUpDiag", "dashVert",
            "diagBrick", "diagCross", "divot", "dkDnDiag", "dkHorz", "dkUpDiag", "dkVert", "dnDiag", "dotDmnd",
            "dotGrid", "horz", "horzBrick", "lgCheck", "lgConfetti", "lgGrid", "ltDnDiag", "ltHorz", "ltUpDiag",
            "ltVert", "narHorz", "narVert", "openDmnd", "pct10", "pct20", "pct25", "pct30", "pct40", "pct5",
            "pct50", "pct60", "pct70", "pct75", "pct80", "pct90", "plaid", "shingle", "smCheck", "smConfetti",
            "smGrid", "solidDmnd", "sphere", "trellis", "upDiag", "vert", "wave", "wdDnDiag", "wdUpDiag", "weave",
            "zigZag"};

    private static int placeOf(String[] names, String text) {
        for (int i = 0; i < names.length; i++)
            if (names[i].equals(text.trim()))
                return i;
        return -1;
    }

    /** An sp3d prstMaterial (ST_PresetMaterialType). */
    public static int parseMaterial(String text) {
        return placeOf(MATERIALS, text);
    }

    /** A bevel's prst (ST_BevelPresetType). */
    public static int parsePreset(String text) {
        return placeOf(BEVELS, text);
    }

    /** A pattern fill's prst (ST_PresetPatternVal). */
    public static int parsePattern(String text) {
        return placeOf(PATTERNS, text);
    }

    /**
     * The shared keyword table's alignment words at the positions CellAlignment.write switches on
     * (60 left .. 68 bottom); the table's first 60 words are not in the tree, so those slots stay empty.
     */
    public static final StringIndex index = alignmentKeywords();

    private static StringIndex alignmentKeywords() {
        String[] words = new String[69];
        String[] alignment = { "left", "center", "right", "justify", "centerContinuous", "distributed", "fill", "top", "bottom" };
        for (int i = 0; i < 60; i++) words[i] = "\u0000" + i;
        System.arraycopy(alignment, 0, words, 60, alignment.length);
        return new StringIndex(words);
    }

    /** The canonical form of a number used as a cache key: negative zero reads as zero. */
    public static double normalize(double value) {
        return value == 0.0 ? 0.0 : value;
    }
}
