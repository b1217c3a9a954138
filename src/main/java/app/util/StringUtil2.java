package app.util;

/** Value and builder text conversions (the engine's second string helper). */
public final class StringUtil2 {
    public static String toText(Object value) {
        return TextUtil.toText(value);
    }

    public static String toText(StringBuilder sb) {
        return sb.toString();
    }

    public static String asString(Object value) {
        return TextUtil.toText(value);
    }

    public static String asString(StringBuilder sb) {
        return sb.toString();
    }

    /** The bytes as text, one two-digit hex number each. */
    public static String asString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit(b >> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String getText(Object value) {
        return TextUtil.toText(value);
    }

    public static String valueToString(Object value) {
        return TextUtil.toText(value);
    }

    public static String valueToString(StringBuilder sb) {
        return sb.toString();
    }

    public static String toKey(Object value) {
        return TextUtil.toText(value);
    }

    public static String format(String value) {
        return value;
    }

    public static String format(StringBuilder sb) {
        return sb.toString();
    }

    public static String build(StringBuilder sb) {
        return sb.toString();
    }

    public static String textOf(StringBuilder sb) {
        return sb.toString();
    }

    public static String encodeGuid(StringBuilder sb) {
        return sb.toString();
    }

    public static int compare(String a, String b, boolean ignoreCase) {
        return StringUtil.compare(a, b, ignoreCase);
    }

    /** The rest of the stream's bytes; closes the stream when close is set. */
    public static byte[] readAll(java.io.InputStream input, boolean close) {
        try {
            try {
                return input.readAllBytes();
            } finally {
                if (close) {
                    input.close();
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** The rest of the source's bytes. */
    public static byte[] readAll(app.io.ByteSource source) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = source.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Copies the rest of input to output. */
    public static void copy(java.io.InputStream input, app.io.ByteSource output) {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = input.read(buffer, 0, buffer.length)) > 0) {
                output.write(buffer, 0, n);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** A seekable copy of what is left in source. */
    public static app.io.SeekableSource toSeekable(app.io.SeekableSource source) {
        return new app.io.ByteStream(readAll(source.asInputStream(), false), false);
    }
}
