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
}
