package app.shape;

/** Names and text escapes of the HTML export's per-sheet files. */
public final class SheetNumbers {

    /** A sheet number as the three-digit text of the file names: 1 gives "001". */
    public static String pad(int number) {
        return String.format(java.util.Locale.ROOT, "%03d", number);
    }

    public static String format(int number) {
        return pad(number);
    }

    /** text inside a double-quoted JavaScript string: backslashes and quotes escaped. */
    public static String escapeScript(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '"' || c == '\'') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** text inside a single-quoted HTML attribute; null gives "". */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }
}
