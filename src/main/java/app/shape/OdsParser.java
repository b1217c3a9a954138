package app.shape;

/** Attribute value parsers of the ODS reader. */
public final class OdsParser {

    /** An ODF boolean: "true" (any case) or "1". */
    public static boolean parseBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
