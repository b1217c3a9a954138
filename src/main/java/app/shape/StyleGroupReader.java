/*
 * Reads the master pages of an ODF styles.xml into context.masterPages. read walks each master
 * page, readRegions handles each header or footer, readParagraphs handles each region, and
 * readInline recurses through paragraph content, calling fontCode for styled spans. Text styles
 * are looked up in context.cellStyles. Each method consumes its element fully, either by skip or
 * by entering it and looping until ChartUtils.readBoolean stops, so the caller's loop resumes at
 * the next sibling.
 */
package app.shape;

import chart.render2.ChartUtils;

/**
 * Reads the office:master-styles of an ODF package's styles.xml: each style:master-page becomes a
 * MasterPage in context.masterPages (its page layout name, and its header and footer texts as left,
 * centre and right parts in the header/footer code the page setup takes: &P page number, &N page
 * count, &A sheet name, &D date, &T time, &F file name, &"font,style" and &size from the text
 * styles of styles.xml, && a literal ampersand).
 */
public final class StyleGroupReader {
    public final SheetContext2 context;

    public StyleGroupReader(SheetContext2 context) {
        this.context = context;
    }

    public final void read(XmlReader reader) {
        // An empty element has no children, so skip consumes it instead of entering it.
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            if (!"master-page".equals(reader.current.name)) {
                reader.skip();
                continue;
            }
            MasterPage page = new MasterPage();
            String name = reader.getAttribute("name");
            page.pageLayoutName = reader.getAttribute("page-layout-name");
            // A page without a name is still read to move past it, but it is not stored.
            if (name != null) {
                this.context.masterPages.put(name, page);
            }
            if (reader.isEmptyElement()) {
                reader.skip();
                continue;
            }
            reader.enter();
            while (ChartUtils.readBoolean(reader)) {
                String part = reader.current.name;
                // Only an explicit display="false" hides a part; a missing attribute counts as
                // shown.
                boolean shown = !"false".equals(reader.getAttribute("display"));
                switch (part) {
                    case "header":
                        // A hidden header or footer is consumed and its parts field is set to
                        // null, not to three empty parts.
                        page.headers = shown ? readRegions(reader) : skipped(reader);
                        break;
                    case "footer":
                        page.footers = shown ? readRegions(reader) : skipped(reader);
                        break;
                    case "header-left":
                        // The left-page variants also record whether they are shown, so a hidden
                        // left header is kept apart from one that is absent.
                        page.leftHeaderVisible = shown;
                        page.leftHeaders = shown ? readRegions(reader) : skipped(reader);
                        break;
                    case "footer-left":
                        page.leftFooterVisible = shown;
                        page.leftFooters = shown ? readRegions(reader) : skipped(reader);
                        break;
                    default:
                        reader.skip();
                        break;
                }
            }
        }
    }

    /**
     * Skips the element and yields null, so each hidden branch of the ternaries above both
     * consumes the element and clears the field.
     */
    private static String[] skipped(XmlReader reader) {
        reader.skip();
        return null;
    }

    /** A header or footer: style:region-left/-center/-right, or paragraphs standing for the centre part. */
    private String[] readRegions(XmlReader reader) {
        // Index 0 holds the left part, 1 the centre and 2 the right; an empty header leaves all
        // three null.
        String[] parts = new String[3];
        if (reader.isEmptyElement()) {
            reader.skip();
            return parts;
        }
        reader.enter();
        StringBuilder centre = null;
        while (ChartUtils.readBoolean(reader)) {
            switch (reader.current.name) {
                case "region-left":
                    parts[0] = readParagraphs(reader);
                    break;
                case "region-center":
                    parts[1] = readParagraphs(reader);
                    break;
                case "region-right":
                    parts[2] = readParagraphs(reader);
                    break;
                // Paragraphs placed directly in the header, not inside a region, are joined with
                // newlines into the centre part. For example, "A" and "B" give "A\nB".
                case "p":
                    if (centre == null) {
                        centre = new StringBuilder();
                    } else {
                        centre.append('\n');
                    }
                    readInline(reader, centre);
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
        // This assignment happens after the loop, so direct paragraphs replace any region-center
        // text read earlier.
        if (centre != null) {
            parts[1] = centre.toString();
        }
        return parts;
    }

    /** The text:p children of a region, one line each. */
    private String readParagraphs(XmlReader reader) {
        StringBuilder text = new StringBuilder();
        if (reader.isEmptyElement()) {
            reader.skip();
            return "";
        }
        reader.enter();
        boolean first = true;
        while (ChartUtils.readBoolean(reader)) {
            if ("p".equals(reader.current.name)) {
                // The newline goes between paragraphs, so there is none before the first or after
                // the last.
                if (!first) {
                    text.append('\n');
                }
                first = false;
                readInline(reader, text);
            } else {
                reader.skip();
            }
        }
        return text.toString();
    }

    /** The content of a text:p or text:span: text, spaces, tabs, line breaks, fields and styled spans. */
    private void readInline(XmlReader reader, StringBuilder out) {
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        // Moves past the start tag by hand instead of calling enter, so text nodes are seen as
        // well. The loop consumes the matching end tag, or stops when input runs out.
        reader.read();
        while (true) {
            int kind = reader.current.index;
            if (kind == XmlReader.NONE) {
                return;
            }
            if (kind == XmlReader.END_ELEMENT) {
                reader.read();
                return;
            }
            if (kind == XmlReader.TEXT) {
                // Ampersands are doubled so literal text is not read as a code: "R&D" becomes
                // "R&&D".
                out.append(reader.current.value.replace("&", "&&"));
                reader.read();
                continue;
            }
            if (kind != XmlReader.ELEMENT) {
                reader.read();
                continue;
            }
            switch (reader.current.name) {
                case "s": {
                    String count = reader.getAttribute("c");
                    // The c attribute gives the number of spaces. A missing c gives 1, and values
                    // below 1 are raised to 1: c="3" gives three spaces, and c="0" gives one.
                    int n = count == null ? 1 : Math.max(1, NumberUtil.toInt(count));
                    for (int i = 0; i < n; i++) {
                        out.append(' ');
                    }
                    reader.skip();
                    break;
                }
                case "tab":
                    out.append('\t');
                    reader.skip();
                    break;
                case "line-break":
                    out.append('\n');
                    reader.skip();
                    break;
                case "page-number":
                    out.append("&P");
                    reader.skip();
                    break;
                case "page-count":
                    out.append("&N");
                    reader.skip();
                    break;
                case "sheet-name":
                    out.append("&A");
                    reader.skip();
                    break;
                case "date":
                    out.append("&D");
                    reader.skip();
                    break;
                case "time":
                    out.append("&T");
                    reader.skip();
                    break;
                case "file-name":
                    out.append("&F");
                    reader.skip();
                    break;
                case "span": {
                    // A span whose style is a known CellStyle writes its font code before its
                    // content; other spans contribute only their content.
                    Object style = this.context.cellStyles.map.get(reader.getAttribute("style-name"));
                    if (style instanceof CellStyle) {
                        out.append(fontCode((CellStyle) style));
                    }
                    readInline(reader, out);
                    break;
                }
                default:
                    // Any other element, such as a link, is recursed into so that its text is
                    // kept.
                    readInline(reader, out);
                    break;
            }
        }
    }

    /** The font codes of a text style: &"name,style" and, when the style gives one, &size. */
    private static String fontCode(CellStyle font) {
        StringBuilder code = new StringBuilder();
        // Bold and italic together give "Bold Italic"; neither gives "Regular".
        String style = font.isBold() ? (font.italic ? "Bold Italic" : "Bold") : font.italic ? "Italic" : "Regular";
        code.append("&\"").append(font.getFontName()).append(',').append(style).append('"');
        // The size is rounded half up, so 10.5 gives &11, and the result looks like
        // &"Arial,Bold"&11.
        if (font.isSet(12)) {
            code.append('&').append((int) Math.round(font.fontSize));
        }
        return code.toString();
    }
}
