package app.util;

import java.math.BigDecimal;

/** Little-endian byte packing and reading for the engine's records, and a few number-to-text helpers. */
public final class DocUtils {
    private static final String[] FUNCTION_NAMES = { "Sum", "Count", "Average", "Max", "Min", "Product", "Count",
            "StdDev", "StdDevp", "Var", "Varp" };

    public static byte[] shortToBytes(short value) {
        return new byte[] { (byte) value, (byte) (value >> 8) };
    }

    public static byte[] intToBytes(int value) {
        return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
    }

    public static byte[] longToBytes(long value) {
        byte[] out = new byte[8];
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (value >> (8 * i));
        }
        return out;
    }

    public static byte[] doubleToBytes(double value) {
        return longToBytes(Double.doubleToLongBits(value));
    }

    public static short readShortLE(int pos, byte[] data) {
        return (short) ((data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8);
    }

    public static short readShort(int pos, byte[] data) {
        return readShortLE(pos, data);
    }

    public static short getShort(int pos, byte[] data) {
        return readShortLE(pos, data);
    }

    public static int readUnsignedShort(int pos, byte[] data) {
        return readShortLE(pos, data) & 0xffff;
    }

    public static int readUShort(int pos, byte[] data) {
        return readUnsignedShort(pos, data);
    }

    public static int readIntLE(byte[] data, int pos) {
        return (data[pos] & 0xff) | (data[pos + 1] & 0xff) << 8 | (data[pos + 2] & 0xff) << 16 | (data[pos + 3] & 0xff) << 24;
    }

    public static int readInt(byte[] data, int pos) {
        return readIntLE(data, pos);
    }

    public static int readIntLEUnsigned(int pos, byte[] data) {
        return readIntLE(data, pos);
    }

    public static long readUnsignedInt(int pos, byte[] data) {
        return readIntLE(data, pos) & 0xffffffffL;
    }

    public static long readLongLE(int pos, byte[] data) {
        return (readIntLE(data, pos) & 0xffffffffL) | (long) readIntLE(data, pos + 4) << 32;
    }

    public static double bytesToDouble(int pos, byte[] data) {
        return Double.longBitsToDouble(readLongLE(pos, data));
    }

    public static double readDouble(int pos, byte[] data) {
        return bytesToDouble(pos, data);
    }

    /** The number as short invariant text: no exponent, no trailing zeros ("3", "0.25"). */
    public static String formatDouble(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.toString(value);
        }
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** The name of a data field's summary function (0 = Sum, 1 = Count, ...), as in "Sum of Sales". */
    public static String functionName(int function) {
        return function >= 0 && function < FUNCTION_NAMES.length ? FUNCTION_NAMES[function] : FUNCTION_NAMES[0];
    }

    /** Writes a package relationships part: one Relationship element per ExternalRef2 in rels. */
    public static void writeRelationships(app.shape.XmlWriter writer, java.util.ArrayList rels) {
        writer.startDocument(true);
        writer.startElement(null, "Relationships");
        writer.attribute("xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");
        for (Object item : rels) {
            app.shape.ExternalRef2 relation = (app.shape.ExternalRef2) item;
            writer.startElement(null, "Relationship");
            writer.attribute("Id", relation.kind);
            writer.attribute("Type", relation.path);
            writer.attribute("Target", relation.location);
            if (!StringUtil.isEmpty(relation.mode)) {
                writer.attribute("TargetMode", relation.mode);
            }
            writer.endElement();
        }
        writer.endDocument();
    }

    /**
     * A number as written in culture: its grouping separators are dropped and its decimal
     * separator read as a point, so the invariant culture reads "1234.5" and "-1.5E3".
     * Throws NumberFormatException for text that is no number.
     */
    public static double parseDouble(app.locale.Locale2 culture, String text) {
        java.text.DecimalFormatSymbols symbols = java.text.DecimalFormatSymbols.getInstance(culture.locale);
        String s = text.trim();
        if (symbols.getGroupingSeparator() != symbols.getDecimalSeparator()) {
            s = s.replace(String.valueOf(symbols.getGroupingSeparator()), "");
        }
        if (symbols.getDecimalSeparator() != '.') {
            s = s.replace(symbols.getDecimalSeparator(), '.');
        }
        return Double.parseDouble(s);
    }
}
