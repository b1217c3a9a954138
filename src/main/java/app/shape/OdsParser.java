package app.shape;

/** Attribute value parsers of the ODS reader. */
public final class OdsParser {

    /** An ODF boolean: "true" (any case) or "1". */
    public static boolean parseBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** An ODF colour: "#rrggbb", or "transparent". */
    public static Color2 parseColor(String value) {
        if (value == null || "transparent".equalsIgnoreCase(value.trim())) {
            return Color2.transparent();
        }
        String hex = value.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        try {
            int rgb = Integer.parseInt(hex, 16);
            return Color2.fromRgb(rgb >> 16 & 0xFF, rgb >> 8 & 0xFF, rgb & 0xFF);
        } catch (NumberFormatException e) {
            return Color2.parseName(value.trim());
        }
    }

    /**
     * An ODF cell-range-address list ("$Sheet1.$A$1:.$B$5 $'My sheet'.C3"): one block per
     * space-separated address. A part without a sheet name takes the start's sheet, a start without
     * one takes defaultSheet; an unknown sheet name ends the list (null when nothing was read).
     */
    public static StyleSink[] parseRanges(String value, SheetContext2 context, Worksheet4 defaultSheet) {
        java.util.ArrayList<StyleSink> ranges = new java.util.ArrayList<>();
        if (value == null) {
            return null;
        }
        StringBuilder part = new StringBuilder();
        String[] sheetAndRef = new String[2];
        String[] ends = new String[2];
        int count = 0;
        boolean quoted = false;
        for (int i = 0; i <= value.length(); i++) {
            char ch = i < value.length() ? value.charAt(i) : ' ';
            if (ch == '\'') {
                quoted = !quoted;
            }
            if (!quoted && (ch == ':' || ch == ' ')) {
                if (part.length() > 0) {
                    ends[count++ & 1] = part.toString();
                }
                part.setLength(0);
                if (ch == ' ' && count > 0) {
                    Worksheet4 sheet = defaultSheet;
                    splitAddress(ends[0], sheetAndRef);
                    if (sheetAndRef[0] != null) {
                        Worksheet2 named = context.document.sheets.getSheetByName(sheetAndRef[0]);
                        if (named == null) {
                            break;
                        }
                        sheet = named.cellData;
                    }
                    String start = sheetAndRef[1];
                    String end = null;
                    if (count > 1) {
                        splitAddress(ends[1], sheetAndRef);
                        end = sheetAndRef[1];
                    }
                    ranges.add(new StyleSink(CellArea.parseRange(start, end == null ? null : end.replace("$", "")), sheet));
                    count = 0;
                }
                continue;
            }
            part.append(ch);
        }
        return ranges.isEmpty() ? null : ranges.toArray(new StyleSink[0]);
    }

    /** "$'It''s'.$A$1" into the unquoted sheet name (null when absent) and the cell part. */
    private static void splitAddress(String address, String[] sheetAndRef) {
        int dot = address.lastIndexOf('.');
        String sheet = dot < 0 ? "" : address.substring(0, dot);
        if (sheet.startsWith("$")) {
            sheet = sheet.substring(1);
        }
        if (sheet.length() > 1 && sheet.charAt(0) == '\'' && sheet.charAt(sheet.length() - 1) == '\'') {
            sheet = sheet.substring(1, sheet.length() - 1).replace("''", "'");
        }
        sheetAndRef[0] = sheet.isEmpty() ? null : sheet;
        sheetAndRef[1] = address.substring(dot + 1);
    }
}
