package app.shape;

/**
 * Writes a DrawingML run-properties element (a:rPr and the like) from a text font, such as a
 * ThemeFontRun of a math run or control, through the tree's XmlWriter. The element is opened and
 * closed here; a null font writes an empty element.
 */
public final class RunPropertiesWriter {

    private RunPropertiesWriter() {
    }

    public static void write(XmlWriter writer, String tag, CellStyle font, String lang, String altLang) {
        writer.startElement(null, tag);
        if (lang != null) {
            writer.attribute("lang", lang);
        }
        if (altLang != null) {
            writer.attribute("altLang", altLang);
        }
        if (font != null) {
            // Size is in hundredths of a point.
            writer.attribute("sz", NumberParser.formatInt((int)Math.round(font.getSize() * 100)));
            if (font.isBold()) {
                writer.attribute("b", "1");
            }
            if (font.isItalic()) {
                writer.attribute("i", "1");
            }
            // Underline codes 2 and 4 are double, any other non-zero code single.
            int underline = font.getUnderline();
            if (underline != 0) {
                writer.attribute("u", underline == 2 || underline == 4 ? "dbl" : "sng");
            }
            if (font.isStrikeout()) {
                writer.attribute("strike", "sngStrike");
            }
            if (font.isSuperscript()) {
                writer.attribute("baseline", "30000");
            } else if (font.isSubscript()) {
                writer.attribute("baseline", "-25000");
            }
            EffectColor color = font.getColor();
            if (color != null && font.workbook != null && !color.isNone()) {
                writer.startElement(null, "a:solidFill");
                writer.startElement(null, "a:srgbClr");
                writer.attribute("val", NumberParser.hexColor(color.resolveColor(font.workbook.book)));
                writer.endElement();
                writer.endElement();
            }
            String typeface = font.getTypeface();
            if (typeface != null) {
                writer.startElement(null, "a:latin");
                writer.attribute("typeface", typeface);
                writer.endElement();
            }
        }
        writer.endElement();
    }
}
