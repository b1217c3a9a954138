package app.pdf;

import java.util.Locale;

/**
 * A page's text font: one of the standard Type 1 fonts every PDF viewer has (Helvetica, Times,
 * Courier, each regular, bold, italic or both), chosen by the family's kind (serif, monospace or
 * sans serif) and the style's bold (1) and italic (2) bits, with WinAnsiEncoding. Not embedded.
 */
public final class StandardFont extends PdfObject {
    public final String baseFont;

    public StandardFont(ContextHolder document, String baseFont) {
        super(document);
        this.baseFont = baseFont;
    }

    /** The document's font for the style, registered with its resources on first use. */
    public static StandardFont forStyle(ContextHolder document, FontStyle style) {
        String base = baseFontOf(style.family, style.style);
        ResourceRegistry registry = document.getResourceDict();
        StandardFont font = (StandardFont) registry.fonts.get(base);
        if (font == null) {
            font = new StandardFont(document, base);
            registry.fonts.put(base, font);
            registry.getGroup(1).put(font.getName(), font);
        }
        return font;
    }

    static String baseFontOf(String family, int style) {
        String name = family == null ? "" : family.toLowerCase(Locale.ROOT);
        boolean bold = (style & 1) != 0;
        boolean italic = (style & 2) != 0;
        if (name.contains("courier") || name.contains("mono") || name.contains("consolas")) {
            return bold ? (italic ? "Courier-BoldOblique" : "Courier-Bold") : (italic ? "Courier-Oblique" : "Courier");
        }
        if (name.contains("times") || name.contains("serif") && !name.contains("sans") || name.contains("georgia")
                || name.contains("cambria") || name.contains("garamond")) {
            return bold ? (italic ? "Times-BoldItalic" : "Times-Bold") : (italic ? "Times-Italic" : "Times-Roman");
        }
        return bold ? (italic ? "Helvetica-BoldOblique" : "Helvetica-Bold") : (italic ? "Helvetica-Oblique" : "Helvetica");
    }

    @Override
    public int getResourceType() {
        return 1;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObjectStart(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Font");
        writer.writeEntry("/Subtype", "/Type1");
        writer.writeEntry("/BaseFont", "/" + this.baseFont);
        writer.writeEntry("/Encoding", "/WinAnsiEncoding");
        writer.endDictionary();
        writer.writeObjectEnd();
    }
}
