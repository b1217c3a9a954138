package app.shape;

import chart.render2.ChartUtils;

/**
 * Reads the parts of an ODF package's styles.xml that OdfPackageReader.readStyles hands it: the
 * font face declarations (readNode). The other children of office:document-styles go to
 * SectionReader (office:styles), TextElementReader (office:automatic-styles) and StyleGroupReader
 * (office:master-styles).
 */
public final class StylesReader {
    /** The children of office:document-styles, in the order readStyles switches on them. */
    public static final StringIndex styleElementNames = new StringIndex("font-face-decls", "styles", "automatic-styles",
            "master-styles");

    public final SheetContext2 context;
    public XmlReader reader;

    public StylesReader(SheetContext2 context) {
        this.context = context;
    }

    /**
     * Reads office:font-face-decls: each style:font-face name gives its svg:font-family (quotes
     * taken off) in context.namedValues; the first declaration of a name wins.
     */
    public final void readNode(XmlReader reader) {
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            if ("font-face".equals(reader.current.name)) {
                String name = reader.getAttribute("name");
                String family = reader.getAttribute("font-family");
                if (name != null) {
                    if (family != null && family.length() >= 2) {
                        char first = family.charAt(0);
                        char last = family.charAt(family.length() - 1);
                        if (first == '\'' && last == '\'' || first == '"' && last == '"') {
                            family = family.substring(1, family.length() - 1);
                        }
                    }
                    if (this.context.namedValues.get(name) == null) {
                        this.context.namedValues.put(name, family);
                    }
                }
            }
            reader.skip();
        }
    }
}
