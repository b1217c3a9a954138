package app.shape;

/**
 * SVG element names by the kind SvgRenderer.assignDefaultAttributes gives them their default presentation
 * attributes for (the SVG 1.1 properties each element takes): 0-2 the basic shapes without markers (circle,
 * ellipse, rect), 3-6 the shapes that take markers (line, path, polygon, polyline), 7 text (writing-mode), 8-9 the
 * text children that take baseline properties (tspan, altGlyph), 10 use, 11 clipPath, 12 the root svg (the
 * inherited text and paint properties), 13 image (the graphics element properties). Other names get no defaults.
 */
public final class ElementTypes {
    public static final StringIndex TABLE = new StringIndex("circle", "ellipse", "rect", "line", "path", "polygon",
            "polyline", "text", "tspan", "altGlyph", "use", "clipPath", "svg", "image");

    /**
     * HtmlTagParser's table of the VML shape, style-property and client-data names of an Excel HTML
     * comment block (9 the picture shape, 11-14 its margins, 17 image data, 18 client data, 19-22
     * its options). The table is not in the tree, as HtmlParseContext.CODES: no name matches.
     */
    public static final StringIndex TAGS = new StringIndex();

    /**
     * Adds the custom document properties of o:CustomDocumentProperties blocks: each child element
     * is one property, named by its local name (with _xHHHH_ escapes decoded), typed by its dt:dt
     * attribute (float/number/i4 numbers, boolean, anything else text). A name already present is
     * kept.
     */
    public static void processProperties(ElementMatches blocks, NameTableWriter properties) {
        for (int i = 0; i < blocks.count(); i++) {
            for (Node2 child = blocks.get(i).firstChild(); child != null; child = child.nextSibling()) {
                if (!(child instanceof ElementNode)) {
                    continue;
                }
                java.util.regex.Matcher escape = java.util.regex.Pattern.compile("_x([0-9A-Fa-f]{4})_").matcher(child.localName);
                StringBuffer decoded = new StringBuffer();
                while (escape.find()) {
                    escape.appendReplacement(decoded,
                            java.util.regex.Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(escape.group(1), 16))));
                }
                String name = escape.appendTail(decoded).toString();
                String type = String.valueOf(((ElementNode) child).getAttribute("dt:dt"));
                String text = child.getTextContent().trim();
                if (properties.contains(name)) {
                    continue;
                }
                if (type.equals("float") || type.equals("number") || type.equals("i4")) {
                    properties.addNumber(Double.parseDouble(text), name);
                } else if (type.equals("boolean")) {
                    properties.addBoolean(name, text.equals("1") || text.equalsIgnoreCase("true"));
                } else {
                    properties.addText(name, text);
                }
            }
        }
    }
}
