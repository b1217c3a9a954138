package app.shape;

/**
 * Reads one typeface entry of the built-in typeface table (typefaces.xml) into a format: the
 * DrawingML typeface attributes typeface, panose, pitchFamily and charset. The reader moves past
 * the entry.
 */
public final class TypefaceParser {

    public static void parse(XmlReader reader, AbstractFormat format) {
        String value = reader.getAttribute("typeface");
        if (value != null) {
            format.name = value;
        }
        value = reader.getAttribute("panose");
        if (value != null) {
            format.description = value;
        }
        value = reader.getAttribute("pitchFamily");
        if (value != null) {
            format.kind = (byte) Integer.parseInt(value);
        }
        value = reader.getAttribute("charset");
        if (value != null) {
            format.level = Integer.parseInt(value);
        }
        reader.skip();
    }
}
