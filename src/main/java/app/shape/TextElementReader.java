/*
 * Reads ODF page-layout styles into PageLayoutStyle objects kept in context.pageLayouts under each
 * style's name. readParagraph stores the layout first and then walks its child elements, passing
 * page-layout-properties to readPageProperties and header-style or footer-style to
 * readHeaderFooterStyle. Each switch lowercases the element or attribute name and looks it up in
 * textElementNames, so the case numbers are positions in that list. Every length is turned into
 * inches by inches() before it is stored.
 */
package app.shape;

import chart.render2.ChartUtils;
import metrics.PageMetrics;

/**
 * Reads the office:automatic-styles of an ODF package's styles.xml (OdfPackageReader.readStyles):
 * the page layouts (readParagraph) here, the text styles in readStyles itself. textElementNames
 * holds the element and attribute names it switches on; their positions are the case numbers.
 */
public final class TextElementReader {
    /**
     * Each name's position is its case number: "page-width" is 9, "margin-left" 19,
     * "scale-to-pages" 32. Inserting or reordering a name shifts every later case. The lookup key
     * is lowercased, so entries must stay lowercase.
     */
    public static final StringIndex textElementNames = new StringIndex(
            "page-layout", "default-page-layout", "style", "name", "page-layout-properties", "header-style",
            "footer-style", "header-footer-properties", "background-image", "page-width", "page-height",
            "print-orientation", "scale-to", "scale-to-x", "scale-to-y", "print", "print-page-order",
            "first-page-number", "table-centering", "margin-left", "margin-right", "margin-top", "margin-bottom",
            "margin", "min-height", "height", "background-color", "href", "repeat", "position", "opacity",
            "filter-name", "scale-to-pages", "header-left", "footer-left", "display", "master-page-name",
            "writing-mode", "paper-tray-name", "num-format", "shadow", "family", "text-properties", "font-name",
            "font-weight", "font-style", "text-line-through-style", "color", "font-size", "text-underline-style",
            "text-underline-width", "text-position");

    public final SheetContext2 context;
    public XmlReader reader;

    public TextElementReader(SheetContext2 context) {
        this.context = context;
    }

    /** A length attribute in inches (ODF lengths carry their unit). */
    private static double inches(String value) {
        // The parsed value is divided by 72 to give inches, so 144 gives 2.0. A negative result
        // gives 0, so no size or margin comes out below zero.
        double points = NumberUtil.parseLength(96, value);
        return points < 0 ? 0 : points / 72.0;
    }

    /**
     * Reads a style:page-layout (or style:default-page-layout, kept as "Default") into a
     * PageLayoutStyle in context.pageLayouts: page size and orientation, scale or fit, print
     * options, margins, header and footer sizes, first page number, page order, centring and the
     * page background.
     */
    public final void readParagraph(XmlReader reader) {
        // A style:default-page-layout has no name, so it is stored as "Default". Any other layout
        // without a name goes under that same key.
        String name = reader.getAttribute("name");
        if (name == null) {
            name = "Default";
        }
        PageLayoutStyle layout = new PageLayoutStyle();
        // The layout is stored before its children are read, so even an empty element leaves a
        // layout with its default values in the map.
        this.context.pageLayouts.put(name, layout);
        // A self-closing element has no children, so it is skipped before enter() is called.
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            // Names not in the list, or not handled here, fall to the default and are skipped
            // whole.
            switch (textElementNames.indexOf(reader.current.name.toLowerCase())) {
                case 4:
                    readPageProperties(reader, layout);
                    break;
                case 5:
                case 6:
                    // The index is looked up again: 5 is header-style, so the flag is true for a
                    // header and false for a footer.
                    readHeaderFooterStyle(reader, layout, textElementNames.indexOf(reader.current.name.toLowerCase()) == 5);
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }

    private void readPageProperties(XmlReader reader, PageLayoutStyle layout) {
        // Width and height stay 0 unless given, and are used only when both end up positive.
        double width = 0;
        double height = 0;
        if (reader.hasAttributes()) {
            while (reader.nextAttribute()) {
                String value = reader.current.value;
                switch (textElementNames.indexOf(reader.current.name.toLowerCase())) {
                    case 9:
                        width = inches(value);
                        break;
                    case 10:
                        height = inches(value);
                        break;
                    case 11:
                        // Any value other than "landscape", such as "portrait", gives 0.
                        layout.orientation = "landscape".equals(value) ? 1 : 0;
                        break;
                    case 12:
                        // "100%": a print scale
                        layout.useScale = true;
                        // The percent sign is stripped, so "85%" gives a scale of 85.
                        layout.scale = NumberUtil.toInt(value.replace("%", ""));
                        break;
                    case 13:
                        // Whichever of scale-to, scale-to-x, scale-to-y and scale-to-pages comes
                        // last in attribute order decides useScale.
                        layout.useScale = false;
                        layout.fitWidth = NumberUtil.toInt(value);
                        break;
                    case 14:
                        layout.useScale = false;
                        layout.fitHeight = NumberUtil.toInt(value);
                        break;
                    case 32:
                        // fit to so many pages in all: as wide and as tall
                        layout.useScale = false;
                        layout.fitWidth = NumberUtil.toInt(value);
                        // scale-to-pages 3 gives fitWidth 3 and fitHeight 3.
                        layout.fitHeight = layout.fitWidth;
                        break;
                    case 15:
                        // a list such as "headers grid annotations objects charts drawings zero-values"
                        String list = " " + value + " ";
                        layout.printGrid = list.contains(" grid ");
                        layout.printHeaders = list.contains(" headers ");
                        break;
                    case 16:
                        // ttb: down, then across (the rows of a page column first)
                        layout.printRowsFirst = !"ltr".equals(value);
                        break;
                    case 17:
                        // "continue" keeps numbering on from the previous sheet. Any other value
                        // is parsed: "5" gives firstPageNumber 5 with autoFirstPage false.
                        if ("continue".equals(value)) {
                            layout.autoFirstPage = true;
                        } else {
                            layout.autoFirstPage = false;
                            layout.firstPageNumber = NumberUtil.toInt(value);
                        }
                        break;
                    case 18:
                        // "both" sets both flags, and "none" sets neither.
                        layout.centerHorizontally = "horizontal".equals(value) || "both".equals(value);
                        layout.centerVertically = "vertical".equals(value) || "both".equals(value);
                        break;
                    case 19:
                        layout.marginLeft = inches(value);
                        break;
                    case 20:
                        layout.marginRight = inches(value);
                        break;
                    case 21:
                        layout.marginTop = inches(value);
                        break;
                    case 22:
                        layout.marginBottom = inches(value);
                        break;
                    case 23:
                        // The margin shorthand sets all four sides. A later side attribute such as
                        // margin-left overrides it, and a later shorthand overrides earlier sides.
                        layout.marginLeft = layout.marginRight = layout.marginTop = layout.marginBottom = inches(value);
                        break;
                    case 26:
                        // "transparent" leaves backgroundColor at whatever it held.
                        if (!"transparent".equals(value)) {
                            layout.backgroundColor = value;
                        }
                        break;
                    default:
                        break;
                }
            }
            // The attribute pass is closed before the element's children are checked.
            reader.endAttributes();
        }
        if (width > 0 && height > 0) {
            // A paper size of 0 or less leaves layout.paperSize as it was.
            int paperSize = PageMetrics.paperSizeOf(width, height);
            if (paperSize > 0) {
                layout.paperSize = paperSize;
            }
        }
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            // Only style:background-image (8) is read. Every child, including that one, is then
            // skipped.
            if (textElementNames.indexOf(reader.current.name.toLowerCase()) == 8) {
                if (reader.hasAttributes()) {
                    while (reader.nextAttribute()) {
                        String value = reader.current.value;
                        switch (textElementNames.indexOf(reader.current.name.toLowerCase())) {
                            case 27:
                                layout.backgroundImage = value;
                                break;
                            case 28:
                                layout.backgroundRepeat = value;
                                break;
                            case 29:
                                layout.backgroundPosition = value;
                                break;
                            case 30:
                                // "50%" gives an opacity of 50.
                                layout.backgroundOpacity = NumberUtil.toInt(value.replace("%", ""));
                                break;
                            case 31:
                                layout.backgroundFilter = value;
                                break;
                            default:
                                break;
                        }
                    }
                    reader.endAttributes();
                }
            }
            reader.skip();
        }
    }

    /**
     * style:header-style / style:footer-style: the header (footer) takes its minimum height and its
     * margin towards the body as spacing before the body; its outer margin moves it off the page
     * margin.
     */
    private void readHeaderFooterStyle(XmlReader reader, PageLayoutStyle layout, boolean header) {
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            // Only a style:header-footer-properties element that has attributes is read. Its
            // values are applied as soon as its attributes end.
            if (textElementNames.indexOf(reader.current.name.toLowerCase()) == 7 && reader.hasAttributes()) {
                double size = 0;
                double inner = 0;
                double outer = 0;
                while (reader.nextAttribute()) {
                    String value = reader.current.value;
                    switch (textElementNames.indexOf(reader.current.name.toLowerCase())) {
                        case 24:
                        case 25:
                            // Both min-height and height are checked and the larger wins:
                            // min-height 0.5in with height 0.4in gives 0.5.
                            size = Math.max(size, inches(value));
                            break;
                        // For a header, margin-top faces the page edge and margin-bottom faces the
                        // body. For a footer the two are swapped.
                        case 21:
                            if (header) {
                                outer = inches(value);
                            } else {
                                inner = inches(value);
                            }
                            break;
                        case 22:
                            if (header) {
                                inner = inches(value);
                            } else {
                                outer = inches(value);
                            }
                            break;
                        default:
                            break;
                    }
                }
                reader.endAttributes();
                if (header) {
                    // A header with min-height 0.3in, margin-bottom 0.1in and margin-top 0.2in
                    // gives headerHeight 0.2 and headerSpacing 0.4.
                    layout.headerHeight = outer;
                    layout.headerSpacing = size + inner;
                } else {
                    layout.footerHeight = outer;
                    layout.footerSpacing = size + inner;
                }
            }
            reader.skip();
        }
    }
}
