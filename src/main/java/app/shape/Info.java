package app.shape;

/**
 * A sheet's page setup: a worksheet's (held by its cells, Worksheet4.calcEngine) or a chart
 * sheet's (held by its chart). Margins are in inches; the header and footer are Excel
 * header/footer texts, built from their left, centre and right parts (&amp;L, &amp;C, &amp;R).
 * Pictures in a header or footer are shapes named by position, part and page kind
 * ("LH", "CF", "RHFIRST", "LFEVEN").
 */
public final class Info {
    private static final String[] PART_CODES = { "&L", "&C", "&R" };

    public Worksheet2 worksheet;
    public Object parent;

    public double leftMargin = 0.7;
    public double rightMargin = 0.7;
    public double topMargin = 0.75;
    public double bottomMargin = 0.75;
    public double headerMargin = 0.3;
    public double footerMargin = 0.3;
    /** Whether the margins were changed from the defaults. */
    public boolean marginsChanged;

    public boolean centerHorizontally;
    public boolean centerVertically;
    public boolean printGridlines;
    public boolean printHeadings;
    public boolean blackAndWhite;
    /** Whether columns may be narrowed to fit the page when exporting. */
    public boolean shrinkColumns;
    /** Set when the sheet is scaled by zoom instead of being fitted to pages. */
    public boolean fitDisabled = true;

    public int paperSize = 9;
    /** 0 portrait, 1 landscape. */
    public int orientation;
    /** 0 down then over, 1 over then down. */
    public int pageOrder;
    /** The print scale in percent. */
    public int zoom = 100;
    public int fitWidth = 1;
    public int fitHeight = 1;
    public int firstPageNumber = 1;
    public boolean autoFirstPageNumber = true;

    /** Bit 0: odd and even pages differ; bit 1: the first page differs. */
    public int headerFooterFlags;
    public String header;
    public String footer;
    public String evenHeader;
    public String evenFooter;
    public String firstHeader;
    public String firstFooter;
    public String[] headerParts;
    public String[] footerParts;
    public String[] evenHeaderParts;
    public String[] evenFooterParts;

    /** The raw page setup record as read, written back unchanged. */
    public byte[] setupData;
    /** The header and footer pictures. */
    public ShapeList shapes;

    public Info(Worksheet2 worksheet, Object parent) {
        this.worksheet = worksheet;
        this.parent = parent;
    }

    public double getLeftMargin() {
        return leftMargin;
    }

    public double getRightMargin() {
        return rightMargin;
    }

    public double getTopMargin() {
        return topMargin;
    }

    public double getBottomMargin() {
        return bottomMargin;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    /** A scale read with fit-to-page on (the Numbers importer's name for setZoom). */
    public void setScale(int scale) {
        setZoom(scale);
    }

    public void setFitWidth(int pages) {
        this.fitWidth = pages;
        this.fitDisabled = false;
    }

    public void setFitHeight(int pages) {
        this.fitHeight = pages;
        this.fitDisabled = false;
    }

    public void setPaperSize(int paperSize) {
        this.paperSize = paperSize;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setPrintGridlines(int print) {
        this.printGridlines = print != 0;
    }

    public void setFirstPageNumber(int number) {
        this.firstPageNumber = number;
        this.autoFirstPageNumber = false;
    }

    public boolean isAutoFirstPageNumber() {
        return autoFirstPageNumber;
    }

    public boolean isAutoPageNumber() {
        return isAutoFirstPageNumber();
    }

    public boolean hasEvenPageHeader() {
        return (headerFooterFlags & 1) != 0;
    }

    public boolean hasFirstPageHeader() {
        return (headerFooterFlags & 2) != 0;
    }

    /** Sets part 0 (left), 1 (centre) or 2 (right) of the header. */
    public void setHeader(int part, String text) {
        headerParts = setPart(headerParts, part, text);
        header = join(headerParts);
    }

    public void setFooter(int part, String text) {
        footerParts = setPart(footerParts, part, text);
        footer = join(footerParts);
    }

    public void setEvenHeader(int part, String text) {
        evenHeaderParts = setPart(evenHeaderParts, part, text);
        evenHeader = join(evenHeaderParts);
    }

    public void setEvenFooter(int part, String text) {
        evenFooterParts = setPart(evenFooterParts, part, text);
        evenFooter = join(evenFooterParts);
    }

    /** The header (or footer) text of even pages (kind 0), odd pages (1) or the first page (2). */
    public String getText(int kind, boolean header) {
        switch (kind) {
            case 0:
                return header ? evenHeader : evenFooter;
            case 2:
                return header ? firstHeader : firstFooter;
            default:
                return header ? this.header : footer;
        }
    }

    private static String[] setPart(String[] parts, int part, String text) {
        if (parts == null) {
            parts = new String[3];
        }
        parts[part] = text;
        return parts;
    }

    private static String join(String[] parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            if (parts[i] != null && parts[i].length() != 0) {
                sb.append(PART_CODES[i]).append(parts[i]);
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    /** The picture name prefix of a header or footer part: 0 left, 1 centre, 2 right. */
    public static String positionPrefix(int position) {
        switch (position) {
            case 1:
                return "C";
            case 2:
                return "R";
            default:
                return "L";
        }
    }

    public ShapeList getShapes() {
        return shapes;
    }

    /** The index of the header/footer picture with this name, or -1. */
    public int indexOfName(String name) {
        if (shapes != null) {
            for (int i = 0; i < shapes.size(); i++) {
                if (name.equals(shapes.getShape(i).getName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** Sets the sheet's print area (the built-in name Print_Area); only a worksheet has one. */
    public void setPrintArea(String area) {
        if (parent instanceof Worksheet2) {
            worksheet.workbook.names.setBuiltInName(worksheet.sheetIndex, DefinedName.builtInName((byte) 6), area);
        }
    }

    /**
     * The sheet's print area as formula text without '=' (as setPrintArea takes it), or null when
     * it has none; restore puts it back.
     */
    public String getSnapshot() {
        if (!(parent instanceof Worksheet2)) {
            return null;
        }
        DefinedName name = worksheet.workbook.names.getEntry(worksheet.sheetIndex, DefinedName.builtInName((byte) 6));
        String text = name == null ? null : name.getFormula();
        return text == null ? null : text.substring(1);
    }

    /** Puts back a print area that getSnapshot gave; null clears it. */
    public void restore(String area) {
        setPrintArea(area);
    }

    /** The page background, or null for none. */
    public Background background;

    /**
     * Takes over another page setup (a copied chart sheet's): every setting and header/footer text,
     * each part array rebuilt with its three slots, the raw record copied when it is not empty, and
     * the header/footer pictures restored through mapper into this setup's picture list (a setup
     * without one takes none).
     */
    public void copyFrom(Info source, SheetMapper mapper) {
        leftMargin = source.leftMargin;
        rightMargin = source.rightMargin;
        topMargin = source.topMargin;
        bottomMargin = source.bottomMargin;
        headerMargin = source.headerMargin;
        footerMargin = source.footerMargin;
        marginsChanged = source.marginsChanged;
        centerHorizontally = source.centerHorizontally;
        centerVertically = source.centerVertically;
        printGridlines = source.printGridlines;
        printHeadings = source.printHeadings;
        blackAndWhite = source.blackAndWhite;
        shrinkColumns = source.shrinkColumns;
        fitDisabled = source.fitDisabled;
        paperSize = source.paperSize;
        orientation = source.orientation;
        pageOrder = source.pageOrder;
        zoom = source.zoom;
        fitWidth = source.fitWidth;
        fitHeight = source.fitHeight;
        firstPageNumber = source.firstPageNumber;
        autoFirstPageNumber = source.autoFirstPageNumber;
        headerFooterFlags = source.headerFooterFlags;
        header = source.header;
        footer = source.footer;
        evenHeader = source.evenHeader;
        evenFooter = source.evenFooter;
        firstHeader = source.firstHeader;
        firstFooter = source.firstFooter;
        headerParts = copyParts(source.headerParts);
        footerParts = copyParts(source.footerParts);
        evenHeaderParts = copyParts(source.evenHeaderParts);
        evenFooterParts = copyParts(source.evenFooterParts);
        background = source.background;
        if (source.setupData != null && source.setupData.length > 0) {
            setupData = source.setupData.clone();
        }
        if (source.shapes != null && shapes != null) {
            for (int i = 0; i < source.shapes.size(); i++) {
                ClipEntry copy = new ClipEntry(shapes);
                copy.restore((ClipEntry) source.shapes.getShape(i), mapper);
                shapes.addShape(copy);
            }
        }
    }

    private static String[] copyParts(String[] parts) {
        if (parts == null) {
            return null;
        }
        String[] copy = new String[3];
        for (int i = 0; i < 3; i++) {
            copy[i] = parts[i];
        }
        return copy;
    }

    /**
     * The sheet's print titles (its Print_Titles name): [0] the rows repeated at the top of each
     * page, [1] the columns repeated at the left, each null when not set; null when the setup is
     * not a worksheet's or the name is missing. The name's formula is read as a list of 3-D areas
     * (an optional memory-function head, areas, union operators): an area over all columns is the
     * title rows, any other the title columns. With whole set, a formula holding anything else
     * gives null.
     */
    public StyleSink[] getRanges(boolean whole) {
        if (!(parent instanceof Worksheet2)) {
            return null;
        }
        DefinedName name = worksheet.workbook.names.getEntry(worksheet.sheetIndex, DefinedName.builtInName((byte) 7));
        if (name == null || name.record == null || name.record.data == null) {
            return null;
        }
        byte[] data = name.record.data;
        StyleSink[] ranges = new StyleSink[2];
        int pos = 0;
        while (pos < data.length) {
            int token = data[pos] & 0x1F;
            if (token == 0x09) {
                pos += 3;
            } else if (token == 0x10) {
                pos++;
            } else if (token == 0x1B && pos + 11 <= data.length) {
                int firstRow = app.util.DocUtils.readUnsignedShort(pos + 3, data);
                int lastRow = app.util.DocUtils.readUnsignedShort(pos + 5, data);
                int firstColumn = data[pos + 7] & 0xFF;
                int lastColumn = data[pos + 9] & 0xFF;
                CellArea area = CellArea.create(firstRow, firstColumn, lastRow, lastColumn);
                StyleSink range = new StyleSink(area, worksheet.cellData);
                if (firstColumn == 0 && lastColumn == 255) {
                    ranges[0] = range;
                } else {
                    ranges[1] = range;
                }
                pos += 11;
            } else if (whole) {
                return null;
            } else {
                break;
            }
        }
        return ranges;
    }

    /** Headers and footers scale with the document (HEADERFOOTER fHFScaleWithDoc, flag 4). */
    public boolean useScaling() {
        return (headerFooterFlags & 4) != 0;
    }

    /** Headers and footers align with the page margins (HEADERFOOTER fHFAlignMargins, flag 8). */
    public boolean hasSideMargins() {
        return (headerFooterFlags & 8) != 0;
    }
}
