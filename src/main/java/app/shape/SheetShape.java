package app.shape;

/**
 * A drawing object on a sheet (shape, picture, text box, control, group ...). type is the kind of
 * object (0 a group); container is the sheet's shape list and parent the group that holds it, if
 * any. The object keeps its drawing records (properties, appState), its text frame and the raw
 * bytes the binary drawing records carry (formulas, data, extra).
 */
public class SheetShape {
    public ShapeList container;
    public int type;
    public GroupShape2 parent;
    public int zIndex;
    public int shapeId;
    public int objectId;
    public DocumentProperties properties;
    /** The shape's drawing record state (its FSP flags), as ShapeList sets them at creation. */
    public final DrawingRecordState appState = new DrawingRecordState();
    public TextDocument textFrame;
    public byte[] altData;
    public byte[] data;
    public byte[] imageData;
    public byte[] linkFormula;
    public boolean hasOwnFormat;
    public boolean locked = true;
    public boolean hidden;
    public boolean printable = true;
    public boolean flipH;
    public boolean flipV;
    public boolean wordWrap;
    public double rotation;
    public String name = "";
    public String text;
    public FieldSpec textProps;
    // anchor kind (2 two-cell: moves and sizes with its cells, 1 one-cell: moves with its top-left
    // cell, 0 absolute) and the cells and offsets it spans
    public int anchorMode;
    public int startRow;
    public int startRowOffset;
    public int startColumn;
    public int startColumnOffset;
    public int endRow;
    public int endRowOffset;
    public int endColumn;
    public int endColumnOffset;
    public float width;
    public float height;

    public SheetShape(ShapeList container, int type, Object owner) {
        this.container = container;
        this.type = type;
        this.properties = new DocumentProperties(this, null);
    }

    public final int getType() {
        return this.type;
    }

    public final boolean isGroup() {
        return this.type == 0;
    }

    public final boolean isInGroup() {
        return this.parent != null;
    }

    public final GroupShape2 getParent() {
        return this.parent;
    }

    public final TextDocument getTextFrame() {
        return this.textFrame;
    }

    /** The text frame's body settings (DisplaySettings), as getTextFrame().getFormat(). */
    public final DisplaySettings getLayout() {
        return this.textFrame.getFormat();
    }

    public final boolean hasTextBody() {
        return this.textFrame != null;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final void setVisible(boolean visible) {
        this.hidden = !visible;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final boolean isPrintable() {
        return this.printable;
    }

    public final void setWordWrap(boolean wrap) {
        this.wordWrap = wrap;
    }

    public final double getRotation() {
        return this.rotation;
    }

    public final boolean isFlipH() {
        return this.flipH;
    }

    public final boolean isFlipV() {
        return this.flipV;
    }

    public final void setFlipped(boolean flipped) {
        this.flipV = flipped;
    }

    /** True when the rotation is nearer to a quarter or three-quarter turn than to upright. */
    public final boolean isRotatedQuarter() {
        double angle = this.rotation % 360.0d;
        if (angle < 0.0d) {
            angle += 360.0d;
        }
        return angle >= 45.0d && angle < 135.0d || angle >= 225.0d && angle < 315.0d;
    }

    /** The width (true) or the height (false) in pixels, rounded. */
    public final int getRoundedSize(boolean horizontal) {
        return Math.round(horizontal ? this.width : this.height);
    }

    public final int getAnchorMode() {
        return this.anchorMode;
    }

    public final void setAnchorMode(int mode) {
        this.anchorMode = mode;
    }

    /** Places the shape at a top-left cell and pixel offsets within it, with a size in pixels. */
    public final void place(int row, int top, int column, int left, int height, int width) {
        this.startRow = row;
        this.startRowOffset = top;
        this.startColumn = column;
        this.startColumnOffset = left;
        this.height = height;
        this.width = width;
    }

    /** The anchor as the binary drawing records give it: mode, then row/offset and column/offset of both corners. */
    public final void setAnchor(int mode, short row1, short dy1, short col1, short dx1, short row2, short dy2, short col2, short dx2) {
        this.anchorMode = mode;
        this.startRow = row1;
        this.startRowOffset = dy1;
        this.startColumn = col1;
        this.startColumnOffset = dx1;
        this.endRow = row2;
        this.endRowOffset = dy2;
        this.endColumn = col2;
        this.endColumnOffset = dx2;
    }

    public final int getLastRow() {
        return this.endRow;
    }

    public final int getLastColumn() {
        return this.endColumn;
    }

    /** The font of the whole text: the base style of the text frame. */
    public final CellStyle getTextEffects() {
        return this.textFrame.getCurrentStyle();
    }

    /** The kind of object (25 a comment), as getType. */
    public final int getShapeType() {
        return this.type;
    }

    public final int t0() {
        return getType();
    }

    /** The top row of the anchor. */
    public final int G0() {
        return this.startRow;
    }

    public final int r0() {
        return getLastRow();
    }

    public final int q0() {
        return getLastColumn();
    }

    /** The width (true) or the height (false) in pixels. */
    public final double getExtent(boolean horizontal) {
        return horizontal ? this.width : this.height;
    }

    public final double I0(boolean horizontal) {
        return getExtent(horizontal);
    }

    /**
     * Takes over the drawing state of other: flags, rotation and flips, name and text, the anchor
     * and size, and the record bytes (shared). Ids and the place in the list stay this shape's own.
     */
    public void copyFrom(SheetShape other, SheetMapper mapper) {
        this.hasOwnFormat = other.hasOwnFormat;
        this.locked = other.locked;
        this.hidden = other.hidden;
        this.printable = other.printable;
        this.flipH = other.flipH;
        this.flipV = other.flipV;
        this.wordWrap = other.wordWrap;
        this.rotation = other.rotation;
        this.name = other.name;
        this.text = other.text;
        this.anchorMode = other.anchorMode;
        this.startRow = other.startRow;
        this.startRowOffset = other.startRowOffset;
        this.startColumn = other.startColumn;
        this.startColumnOffset = other.startColumnOffset;
        this.endRow = other.endRow;
        this.endRowOffset = other.endRowOffset;
        this.endColumn = other.endColumn;
        this.endColumnOffset = other.endColumnOffset;
        this.width = other.width;
        this.height = other.height;
        this.altData = other.altData;
        this.data = other.data;
        this.imageData = other.imageData;
        this.linkFormula = other.linkFormula;
    }

    /** Sets the width (true) or the height (false) in pixels; the callers' name, see I0. */
    public final void x(double size, boolean horizontal) {
        if (horizontal) {
            this.width = (float) size;
        } else {
            this.height = (float) size;
        }
    }

    /**
     * The shape's style (DrawingML xdr:style): the theme references for its line (fontScript), fill
     * (fontCharset), effect (fontFamily) and font (fontScheme), each with its colour.
     */
    public FontResolver extension;

    /** The shape's geometry: a preset with its adjust values (content) or custom guides (ShapeGuides). */
    public EntryArchive sizing;

    /** Whether the shape lies on a chart (its list belongs to a Chart) rather than on a sheet. */
    public final boolean isInChart() {
        return this.container != null && this.container.owner instanceof Chart;
    }

    /**
     * The preset geometry of the shape, as the drawing format numbers its shape types (1 rectangle,
     * 20 line, 61 to 63 callouts ...); 0 for a shape that is not a preset.
     */
    public int presetType;

    public final int getFillType() {
        return this.presetType;
    }

    /** The shape's own record data (a form control's, an OLE object's): its record tag, state flags, payload and record blocks. */
    public RecordBundle shapeData;

    /**
     * The size in bytes of the shape's drawing records: its container's 8-byte header and the
     * records the container holds.
     */
    public int computeHeight() {
        return 8 + this.properties.computeSize();
    }

    /** The anchor's start column and the offset into it, as a pair. */
    public final double[] getStartColumn() {
        return new double[] { this.startColumn, this.startColumnOffset };
    }

    /** The anchor's start row and the offset into it, as a pair. */
    public final double[] getStartRow() {
        return new double[] { this.startRow, this.startRowOffset };
    }

    /** The anchor's end column and the offset into it, as a pair. */
    public final double[] getEndColumn() {
        return new double[] { this.endColumn, this.endColumnOffset };
    }

    /** The anchor's end row and the offset into it, as a pair. */
    public final double[] getEndRow() {
        return new double[] { this.endRow, this.endRowOffset };
    }

    /** The theme of the shape's workbook, whose fill and line styles shape style references index. */
    public final ThemeSet getTheme() {
        return this.container.workbook.book.flags;
    }
    /*
     * The anchor's start cell and offsets under the names the placement, anchor-bounds and
     * formula-token code use: getRightX is the start row and getLeftX the start column (formula
     * tokens write them as the cell name row, column); getTopY is the offset into the start column
     * and getBottomY the offset into the start row (the anchor-bounds walk adds getTopY to column
     * widths and getBottomY to row heights; Placement takes them in place()'s order).
     */
    public final int getRightX() {
        return this.startRow;
    }

    public final int getLeftX() {
        return this.startColumn;
    }

    public final int getTopY() {
        return this.startColumnOffset;
    }

    public final int getBottomY() {
        return this.startRowOffset;
    }

    /** The shape's fill and line format, made on first use against its sheet's book. */
    public Owner format;

    /** The fill and line format the drawing reader fills in (line through getSettings). */
    public final Owner getWrappingInfo() {
        if (this.format == null) {
            Workbook3 book = this.container == null ? null : this.container.workbook;
            this.format = new Owner(book == null ? null : book.book, this);
        }
        return this.format;
    }

    /** The shape's area fill. */
    public final FillHolder getTextHolder() {
        return getWrappingInfo().getFill();
    }

    /** place() under the name OdsSheetReader calls it by (row, offset, column, offset, height, width). */
    public final void setPlacement(int row, int top, int column, int left, int height, int width) {
        place(row, top, column, left, height, width);
    }

    /** The anchor kind (getAnchorMode) under the name the row-copy code uses. */
    public final int D() {
        return this.anchorMode;
    }

    /** The anchor's start row and its offset (getStartRow), the row-copy code's name. */
    public final double[] F() {
        return getStartRow();
    }

    /** The anchor's end row and its offset (getEndRow), the row-copy code's name. */
    public final double[] H() {
        return getEndRow();
    }

    /** Whether the shape sits in a group (isInGroup): it is copied and measured with its group. */
    public final boolean z() {
        return isInGroup();
    }

    /** A connector's ends (the shapes it joins), or null for a shape that joins none. */
    public ShapeAnchor anchor;

    /** The address the shape links to (an ODS frame inside draw:a). */
    public String hyperlink;

    /** The drawing object's number as its reader gives it (the ODS frame's ordinal); weaker reading: the object id. */
    public final void setId(int id) {
        this.objectId = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /** The points one pixel of the sheet takes across (true) or down (false): 72 / the screen's dpi (weaker reading). */
    public final double getUnitSize(boolean horizontal) {
        return 72.0 / app.pdf.TimeSource.getDpi();
    }

    /**
     * The cell and the pixel offset into it that lie the given points right of (across) or below
     * the given cell and pixel offset, walking the sheet's column widths or row heights (hidden
     * ones are passed over).
     */
    public final int[] offsetsFrom(boolean across, int index, int offset, double points) {
        Worksheet4 cells = this.container.sheet.cellData;
        int pixels = offset + (int) Math.round(points * app.pdf.TimeSource.getDpi() / 72.0);
        int last = across ? 16383 : 1048575;
        while (index < last) {
            int size = across ? cells.getColumnWidthPixels(index) : cells.getRowHeightPixels(index);
            if (pixels < size) {
                break;
            }
            pixels -= size;
            index++;
        }
        return new int[] {index, pixels};
    }

    /**
     * Places the shape by its position on the sheet: x, y from the sheet's top-left corner, width
     * and height, in points (in pixels when pixels is set; weaker reading of the flag), as its
     * start cell and pixel offsets (place); mode is the anchor kind (0 absolute).
     */
    public final void setBoundsPoints(int mode, boolean pixels, int x, int y, int width, int height) {
        double toPoints = pixels ? 72.0 / app.pdf.TimeSource.getDpi() : 1.0;
        double toPixels = app.pdf.TimeSource.getDpi() / 72.0;
        int[] row = offsetsFrom(false, 0, 0, y * toPoints);
        int[] column = offsetsFrom(true, 0, 0, x * toPoints);
        place(row[0], row[1], column[0], column[1], (int) Math.round(height * toPoints * toPixels), (int) Math.round(width * toPoints * toPixels));
        this.anchorMode = mode;
    }

    /** The width in points (width is in pixels at the screen's dpi). */
    public final double getWidthPoints() {
        return this.width * 72.0 / app.pdf.TimeSource.getDpi();
    }

    /** The height in points. */
    public final double getHeightPoints() {
        return this.height * 72.0 / app.pdf.TimeSource.getDpi();
    }

    /**
     * An anchor offset (pixels, as AnchorBounds takes them) into row of the shape's sheet, in
     * 1/256 of that row's height: 256 at its bottom edge; 0 for a row without height.
     */
    public final double rowFraction(int row, double offset) {
        int height = this.container.sheet.cellData.getRowHeightPixels(row);
        return height == 0 ? 0 : offset * 256.0 / height;
    }

    /**
     * Whether the shape is left out when the used range is measured (Worksheet4.getUsedRange):
     * a hidden shape, like one in a group (z()), does not widen it.
     */
    public final boolean P0() {
        return isHidden();
    }

    /** The shape's text body (its runs, default font and body settings), made on first use. */
    public final TextDocument getFormat() {
        if (this.textFrame == null) {
            this.textFrame = new TextDocument(this.container.workbook, this);
        }
        return this.textFrame;
    }

    /** The shape's fill (format.fill); a picture fill's picture is its image state's handle in the picture store. */
    public final FillHolder getFillInfo() {
        return getWrappingInfo().getFill();
    }

    /**
     * Drawing flags of the shape. Bit 1 (value 1): its picture fill tiles the picture (a DefaultPaint
     * payload, DrawingML a:tile) rather than stretching it (ScanParams), as applyFormatting turns the
     * fill's payload. Nothing sets it yet.
     */
    public int bits;

    /**
     * The block of cells a control formula (data, altData or imageData) refers to: a leading cell
     * or area reference token, 2-D on this shape's sheet (0x24/0x25 and their other classes: row
     * as 4 bytes, column as 2, the renderer's layout) or 3-D into a sheet of this workbook
     * (0x3A/0x3B: the reference-table index first, as DefinedName.getReferencedSheet); null for
     * any other formula or a sheet outside the workbook.
     */
    public StyleSink parseTable(byte[] tokens) {
        if (tokens == null || tokens.length < 7) {
            return null;
        }
        int token = tokens[0] & 0x1F;
        Worksheet2 sheet = this.container.sheet;
        int pos = 1;
        if (token == 0x1A || token == 0x1B) {
            Workbook3 book = this.container.workbook;
            int ref = app.util.DocUtils.readUnsignedShort(1, tokens) & 0xFFFF;
            if (book.refTable == null || book.refTable.getBookIndex(ref) != book.activeSheetId) {
                return null;
            }
            int index = book.refTable.getSheetIndex(ref);
            if (index < 0 || index >= book.getSheetCount()) {
                return null;
            }
            sheet = book.getSheet(index);
            pos = 3;
            token -= 0x16;
        }
        if (sheet == null) {
            return null;
        }
        if (token == 0x04 && tokens.length >= pos + 6) {
            int row = app.util.DocUtils.readIntLE(tokens, pos);
            int column = calc.AngleMath.readColumn(tokens, pos + 4);
            return new StyleSink(row, column, 1, 1, sheet.cellData);
        }
        if (token == 0x05 && tokens.length >= pos + 12) {
            int firstRow = app.util.DocUtils.readIntLE(tokens, pos);
            int lastRow = app.util.DocUtils.readIntLE(tokens, pos + 4);
            int firstColumn = calc.AngleMath.readColumn(tokens, pos + 8);
            int lastColumn = calc.AngleMath.readColumn(tokens, pos + 10);
            return new StyleSink(CellArea.create(firstRow, firstColumn, lastRow, lastColumn), sheet.cellData);
        }
        return null;
    }

    /** The list's input range (fmlaRange, altData) as a block of cells, or null. */
    public StyleSink getAltTable() {
        return parseTable(this.altData);
    }

    /**
     * The control's linked cell (fmlaLink, data): the top-left cell of its reference, made when
     * create is set (a control writing its value back), else null when it does not exist.
     */
    public Cell7 getCellRange(boolean create) {
        StyleSink sink = parseTable(this.data);
        return sink == null ? null : sink.sheet.getCell(sink.area.startRow, sink.area.startColumn, create);
    }

    /**
     * Whether other would come out as the same picture (HtmlTableWriter reuses the image written
     * for such a shape): same kind, size, rotation, flips and text. ClipEntry adds its picture
     * index, level and link to this.
     */
    public boolean isSameShape(SheetShape other) {
        return other != null && other.type == this.type && other.width == this.width && other.height == this.height
                && other.rotation == this.rotation && other.flipH == this.flipH && other.flipV == this.flipV
                && java.util.Objects.equals(other.text, this.text);
    }

    /*
     * The one-build flags of the chart a drawing lies on (Chart.hidden/flipped), which
     * ChartConverter hands to each of the chart's drawings before converting it to a renderer
     * shape (the converter then passes them to the ShapeElement3, as a grouped chart takes them).
     */
    public boolean renderHidden;
    public boolean renderFlipped;

    /**
     * The left edge in pixels from the origin of the sheet the shape's list belongs to: the
     * widths of the columns before the anchor's start column plus the pixel offset into it (a
     * drawing on a chart, placed at column 0, gives its offset from the chart's corner).
     */
    public final int m0() {
        int left = this.startColumnOffset;
        Worksheet4 cells = this.container == null || this.container.sheet == null ? null : this.container.sheet.cellData;
        for (int column = 0; cells != null && column < this.startColumn; column++) {
            left += cells.getColumnWidthPixels(column);
        }
        return left;
    }

    /** The top edge in pixels, as m0 the left: the heights of the rows before the start row plus the offset. */
    public final int D0() {
        int top = this.startRowOffset;
        Worksheet4 cells = this.container == null || this.container.sheet == null ? null : this.container.sheet.cellData;
        for (int row = 0; cells != null && row < this.startRow; row++) {
            top += cells.getRowHeightPixels(row);
        }
        return top;
    }

    /** The control's formula data (the linked-cell tokens); SharedStringEntry drops its string cache when it changes. */
    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /** A text box (object type 6, TextBoxObject). */
    public final boolean isTextBox() {
        return this.type == 6;
    }

    /**
     * The shape's hyperlink: the link entry of its drawing properties (pihlShape, complex property
     * 0xC382), while it is kept as a HyperlinkInfo (AttributeMap.computeSize turns it into record
     * bytes when the shape is written); null when the shape has none.
     */
    public HyperlinkInfo getHyperlink() {
        // Read without making the property table: an empty one would be written with the shape.
        AttributeMap attributes = this.properties == null ? null : this.properties.attributes;
        DrawingProperty entry = attributes == null ? null : attributes.getEntry(0xC382);
        return entry != null && entry.value instanceof HyperlinkInfo ? (HyperlinkInfo) entry.value : null;
    }

    /** getHyperlink under the name the HTML and drawing-part writers use. */
    public HyperlinkInfo getTextBody() {
        return getHyperlink();
    }

    /**
     * Makes the anchor whole before its area is read (AnchorBounds, ImageData): a shape placed by
     * its start cell and size only (place, setBoundsPoints) gets its end cell and pixel offsets by
     * walking the sheet's row heights and column widths.
     */
    public void prepare() {
        if (this.container == null || this.container.sheet == null) {
            return;
        }
        boolean noEnd = this.endRow == 0 && this.endColumn == 0 && this.endRowOffset == 0 && this.endColumnOffset == 0;
        if (noEnd && (this.width > 0 || this.height > 0)) {
            int[] row = offsetsFrom(false, this.startRow, this.startRowOffset, getHeightPoints());
            int[] column = offsetsFrom(true, this.startColumn, this.startColumnOffset, getWidthPoints());
            this.endRow = row[0];
            this.endRowOffset = row[1];
            this.endColumn = column[0];
            this.endColumnOffset = column[1];
        }
    }

    /**
     * The anchor as ten numbers: start column and its pixel offset, start row and its offset, the
     * same for the end cell, then the width and height in pixels (AnchorBounds puts [0] and [4] into
     * its box's columns, [2] and [6] into its rows; HtmlTableWriter sums column widths up to [0]
     * and row heights up to [2]).
     */
    public double[] getPrintArea() {
        return new double[] {this.startColumn, this.startColumnOffset, this.startRow, this.startRowOffset,
                this.endColumn, this.endColumnOffset, this.endRow, this.endRowOffset, this.width, this.height};
    }

    /**
     * The shape's left edge in pixels from the sheet's left edge: the widths of the columns before
     * its start column plus the offset into that column (BinaryRecord3's CHART position).
     */
    public final int getLeft() {
        Worksheet4 cells = this.container.sheet.cellData;
        int pixels = this.startColumnOffset;
        for (int column = 0; column < this.startColumn; column++) {
            pixels += cells.getColumnWidthPixels(column);
        }
        return pixels;
    }

    /** The shape's top edge in pixels from the sheet's top edge (row heights, then the offset). */
    public final int getTop() {
        Worksheet4 cells = this.container.sheet.cellData;
        int pixels = this.startRowOffset;
        for (int row = 0; row < this.startRow; row++) {
            pixels += cells.getRowHeightPixels(row);
        }
        return pixels;
    }

    /**
     * Renders the shape as a picture of its own size into target (the slide and Word exporters'
     * pictures, stored as .png parts): a chart through its own image rendering with options, any
     * other drawing as the chart renderers draw it (DrawingShapeConverter, ShapeElement3) on a
     * canvas, written as PNG.
     */
    public void draw(app.io.ByteSource target, ExportOptions options) {
        if (this instanceof WidgetCopier && ((WidgetCopier) this).widget != null) {
            ((WidgetCopier) this).widget.drawWithOptions(target, options);
            return;
        }
        int width = Math.max(1, (int) Math.ceil(getExtent(true)));
        int height = Math.max(1, (int) Math.ceil(getExtent(false)));
        CanvasDrawingContext context = new CanvasDrawingContext(0, 0, CellType.DEFAULT, options, null, null, new FontFallback((String) null));
        ShapeElement3 element = new ShapeElement3(DrawingShapeConverter.kindOf(this.t0()));
        DrawingShapeConverter.convert(this, element);
        element.x = 0;
        element.y = 0;
        element.setHost(context);
        element.draw(context, false);
        app.chart.geom.Canvas image = new app.chart.geom.Canvas(width, height);
        context.paint(app.chart.geom.TextPainter.snapshot(image).renderer.platformCanvas(), 1.0f);
        image.writeTo(target, ImageFormat.PNG);
    }

    /**
     * The shape's size in points along the rows (true: its height) or the columns (false: its
     * width), as AnchorBounds rebuilds a oneCellAnchor's end row and column from them.
     */
    public final double getScaledSize(boolean rows) {
        return rows ? getHeightPoints() : getWidthPoints();
    }

    /** The first row the shape's anchor spans (ShapeElement3's page data: the rows it takes). */
    public final int getStartIndex() {
        return this.startRow;
    }

    /** The last row the shape's anchor spans. */
    public final int getEndIndex() {
        return this.endRow;
    }

    /**
     * The link-table entry (Workbook3.linkTable) the shape's text style refers to; ShapeList.updateLinks
     * releases it when the text holds more than one style run. Nothing sets it yet (weaker reading).
     */
    public ImageStreamBase styleRef;
}
