package app.shape;

/**
 * Both constructors set the same defaults. Keep them in step when adding a field.
 */
public final class HtmlSaveOptions extends CopyableOptions {
    public boolean    autoSize;
    public boolean    bold;
    public boolean    italic;
    public boolean    kerning;
    public CellArea   alignment;
    public boolean    wrapText;
    public ExportOptions  paint;
    public boolean    visible;
    public String     title;
    public String     subtitle;
    public boolean    shadow;
    public boolean    outline;
    public boolean    smooth;
    public boolean    hinting;
    public boolean    antialias;
    public boolean    dither;
    public boolean    fill;
    public PartList   font;
    public int        alpha;
    public int        scale;

    public HtmlSaveOptions() {
        super();
        this.autoSize = true;
        this.bold = false;
        this.italic = false;
        this.kerning = true;
        this.alignment = CellArea.EMPTY;
        this.wrapText = true;
        this.paint = new ExportOptions();
        this.visible = true;
        this.title = "";
        this.subtitle = "";
        this.shadow = false;
        this.outline = true;
        this.smooth = true;
        this.hinting = true;
        this.antialias = true;
        this.dither = true;
        this.fill = true;
        this.alpha = 255;
        this.scale = 1;
        this.count = 12;
        this.paint.imageType = 6;
        this.paint.colorFormat = CellType.DEFAULT;
    }

    public HtmlSaveOptions(CopyableOptions other) {
        super();
        this.autoSize = true;
        this.bold = false;
        this.italic = false;
        this.kerning = true;
        this.alignment = CellArea.EMPTY;
        this.wrapText = true;
        this.paint = new ExportOptions();
        this.visible = true;
        this.title = "";
        this.subtitle = "";
        this.shadow = false;
        this.outline = true;
        this.smooth = true;
        this.hinting = true;
        this.antialias = true;
        this.dither = true;
        this.fill = true;
        this.alpha = 255;
        this.scale = 1;
        // copyFrom runs after the defaults so that values from other win. count, imageType and
        // colorFormat are set afterwards and are never taken from other.
        this.copyFrom(other);
        // The format asked for (17 for a web archive) is kept before count is reset.
        this.format = other.count;
        this.count = 12;
        this.paint.imageType = 6;
        this.paint.colorFormat = CellType.DEFAULT;
    }

    @Override
    public final int getMaxLength() {
        // Fixed at 512, whatever the option values are.
        return 512;
    }

    /** Where an HTML export writes its files (see ExportContext). */
    public ExportOutput output;

    /** The save format the options were made for: 12 a web page with its files, 17 a web archive. */
    public int format = 12;
    /** The file the export writes; empty takes the workbook's own path. */
    public String path;
    public boolean cancelled;
    /** Set while an export is running. */
    public boolean exporting;
    /** Every sheet is exported with a tab strip; otherwise only the active sheet. */
    public boolean allSheets = true;
    public boolean includeHiddenSheets;
    /** The Excel XML islands (worksheet options and data) are written into the page head. */
    public boolean excelXml = true;
    /** The id the exported table's style rules are scoped to ('table#id'); none by default. */
    public String tableId;
}
