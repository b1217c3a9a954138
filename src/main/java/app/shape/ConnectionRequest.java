package app.shape;

import java.util.ArrayList;

/**
 * A field of a pivot table view: its axis, its items (entries), its subtotal functions, sort and
 * top-n settings and its layout (outline, compact, blank line, subtotals at top). The readers fill
 * it from the view field records (SheetReader2: the binary workbook's field record, whose flag
 * bits go through the setters below; SheetStreamParser: the BIFF8 field and extended field
 * records); SheetPaginator lays the table out from it, SubtotalStyler styles it and PivotTable
 * writes it to ODF.
 *
 * The same class also serves as a request of PacketBuilder (texts, flags and subpart count).
 */
public final class ConnectionRequest {
    /** The list the field is in. */
    public FieldList owner;
    public PivotTable2 sheet;
    public PivotTable2 pivot;
    /** The view field this one stands for (a data field's source field, or itself). */
    public ConnectionRequest source;
    public Cell4 ref;
    public Cell4 filter;
    public int id;
    public int index;
    /** The axis: 0 none, 1 rows, 2 columns, 4 page, 8 data. */
    public int kind;
    public int axis;
    public int orientation;
    public int width;
    public String name;
    public Header header = new Header();
    public PivotItemList entries;
    public ArrayList items = new ArrayList();
    /** The extended field record's options (BIFF8): sorting and top-n. */
    public ChartInfo format = new ChartInfo();
    public NumberFormatInfo numberFormat;
    public DataFieldInfo dataInfo;
    public CellSettings itemRef;
    public PageFieldSelection tag;
    public Object link;
    /** The field whose record holds this one's options: itself, or a data field's source field. */
    public ConnectionRequest cellStyle = this;
    /** The field is a data field's source. */
    public boolean flagged;
    /** The number format (index and text) and the drag flags of the field record. */
    public FieldFormat font = new FieldFormat();
    /** The data field the items are sorted by (-1: by the items themselves). */
    public int sortField = -1;
    /** The string id of the caption in the workbook's shared strings (0: none). */
    public int captionId;

    // The field record's options.
    public boolean selected;
    public boolean hidden;
    public boolean visible = true;
    public boolean protectedFlag;
    public boolean extendedFlag;
    public boolean hasFlaggedItems;
    public boolean filtered;
    public boolean collapsed;
    public boolean compact = true;
    public boolean compactForm = true;
    public boolean outlineForm = true;
    public boolean showAll = true;
    public boolean showSubtotal = true;
    public boolean groupStart;
    public boolean isDataSource;
    public boolean dataAxis;
    public boolean cachedShowEmpty;
    public boolean showEmptyCached;
    public boolean autoSort;
    public boolean ascending = true;
    public boolean blankLine;
    public boolean subtotalAtTop = true;
    /** Top-n filter of the binary workbook's field record: on, top (else bottom), item count. */
    public boolean autoShow;
    public boolean topAutoShow = true;
    public int autoShowCount = 10;
    public String title;
    public Integer defaultIndex;

    // The request role (PacketBuilder).
    public boolean reusable;
    public boolean simulated;
    public boolean transcoded;
    public boolean staffOnly;
    public String secondaryText;

    public ConnectionRequest() {
        this.entries = new PivotItemList(this);
    }

    public ConnectionRequest(FieldList owner) {
        this();
        this.owner = owner;
        if (owner != null)
            this.sheet = this.pivot = owner.owner;
    }

    /** The data-layout field ("Values") of a pivot table. */
    public ConnectionRequest(PivotTable2 sheet, FieldList owner) {
        this(owner);
        this.sheet = this.pivot = sheet;
        this.index = -2;
        this.source = this;
    }

    public final int getIndex() {
        return this.index;
    }

    /** The position of the field on its axis. */
    public final int getLevel() {
        FieldList list = axisList();
        return list == null ? -1 : list.items.indexOf(this);
    }

    private FieldList axisList() {
        PivotTable2 table = this.sheet != null ? this.sheet : this.pivot;
        if (table == null || table.fieldSet == null)
            return null;
        switch (this.kind != 0 ? this.kind : this.axis) {
            case 1:
                return table.fieldSet.rowFields;
            case 2:
                return table.fieldSet.colFields;
            case 4:
                return table.fieldSet.pageFields;
            case 8:
                return table.fieldSet.dataFields;
            default:
                return null;
        }
    }

    public final int getPosition() {
        return getLevel();
    }

    public final int position() {
        return getLevel();
    }

    public final int getFilterRef() {
        return (this.format.options & 0x200) != 0 ? this.format.autoSortField : this.sortField;
    }

    /** Top-n filter (auto show): on, by which data field, top or bottom, how many items. */
    public final boolean hasLink() {
        return this.autoShow || (this.format.options & 0x800) != 0;
    }

    public final int getLinkIndex() {
        return this.format.autoShowField;
    }

    public final boolean isTopOrder() {
        return this.autoShow ? this.topAutoShow : (this.format.options & 0x1000) != 0;
    }

    public final int getLimit() {
        return this.autoShow ? this.autoShowCount : this.format.autoShowCount & 0xff;
    }

    public final int getCaptionId() {
        return this.captionId;
    }

    public final String getNumberFormat() {
        return this.font.fontName;
    }

    /**
     * The data function the paginator aggregates a data field's cells with unless a subtotal line
     * item (NodeHeader.sourceIndex) names another one; same numbering as getFunction.
     */
    public final int getSourceIndex() {
        return getFunction();
    }

    public final String getName() {
        return this.name;
    }

    public final String getCaption() {
        return this.header.caption != null ? (String) this.header.caption : this.name;
    }

    public final String getSourceName() {
        return this.source != null && this.source != this ? this.source.getName() : this.name;
    }

    public final String getDataLayoutName() {
        return this.name != null ? this.name : "Values";
    }

    /** The data-layout field ("Values") has no source field of its own. */
    public final boolean isDataLayoutField() {
        return this.index == -2 || this.id == -2;
    }

    public final boolean isDataField() {
        return this.kind == 8 || isDataLayoutField();
    }

    /** A field placed on no axis of the view. */
    public final boolean isBlank() {
        return this.kind == 0 && !isDataLayoutField();
    }

    public final boolean isEmpty() {
        return this.entries.size() == 0;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final boolean isShown() {
        return !this.hidden;
    }

    public final boolean isSpecial() {
        return isDataLayoutField();
    }

    /**
     * The subtotal functions (header.flags): 1 automatic, 2 sum, 4 count of values, 8 average,
     * 16 max, 32 min, 64 product, 128 count, 256 stdev, 512 stdevp, 1024 var, 2048 varp. A mask
     * of 0 asks whether the field has no subtotal at all.
     */
    public final boolean hasSubtotal(int mask) {
        if (mask == 0)
            return (this.header.flags & 0xffff) == 0;
        return (this.header.flags & mask) != 0;
    }

    public final boolean hidesSubtotal() {
        return hasSubtotal(0);
    }

    public final boolean isSubtotalHidden() {
        return hasSubtotal(0) || !this.showSubtotal;
    }

    /**
     * The data function of a data field: 0 sum, 1 count, 2 average, 3 max, 4 min, 5 product,
     * 6 count of numbers, 7 stdev, 8 stdevp, 9 var, 10 varp. Without a data field record it
     * follows the first subtotal function set (automatic counts as sum).
     */
    public final int getFunction() {
        if (this.dataInfo != null)
            return this.dataInfo.function;
        int bits = this.header.flags & 0xffe;
        return bits == 0 ? 0 : Integer.numberOfTrailingZeros(bits) - 1;
    }

    /**
     * A subtotal function of the field (bits as in header.flags; item records add them one by
     * one). 0: the field has no default subtotal, so the functions start empty.
     */
    public final void setKind(int function) {
        if (function == 0) {
            this.header.flags = 0;
            this.header.code &= ~1;
        } else {
            this.header.flags |= function;
            if (function == 1)
                this.header.code |= 1;
        }
    }

    // The binary workbook's field record flags (0x20 up), by their bit in the record; the
    // field record writer (PacketBuilder) reads them back through isNamed .. hasMapping.
    public final void setLocked(boolean on) {
        this.showAll = on;
    }

    public final void setHidden(boolean on) {
        this.outlineForm = on;
    }

    public final void setBold(boolean on) {
        this.blankLine = on;
    }

    public final void setWrapped(boolean on) {
        this.subtotalAtTop = on;
    }

    public final void setUnderline(boolean on) {
        this.autoSort = on;
    }

    public final void setItalic(boolean on) {
        this.ascending = on;
    }

    public final void setRotated(boolean on) {
        this.autoShow = on;
    }

    public final void setMirrored(boolean on) {
        this.topAutoShow = on;
    }

    public final boolean isNamed() {
        return this.showAll;
    }

    public final boolean isProgram() {
        return this.outlineForm;
    }

    public final boolean isConstant() {
        return this.blankLine;
    }

    public final boolean needsRecalc() {
        return this.subtotalAtTop;
    }

    public final boolean hasAction() {
        return this.autoSort;
    }

    public final boolean hasOutput() {
        return this.ascending;
    }

    public final boolean parsesSubparts() {
        return this.autoShow;
    }

    public final boolean hasMapping() {
        return this.topAutoShow;
    }

    public final int getSubpartCount() {
        return this.autoShowCount;
    }

    /** The drag flags (0x1-0x8 of the record), kept in the source field's format flags. */
    public final boolean hasSchema() {
        return (this.cellStyle.font.flags & 2) != 0;
    }

    public final boolean hasButton() {
        return (this.cellStyle.font.flags & 4) != 0;
    }

    public final boolean hasCheckBox() {
        return (this.cellStyle.font.flags & 8) != 0;
    }

    /** The data-layout field's flags are not read from a record: the writer sets its defaults. */
    public final boolean isCoreDefined() {
        return isDataLayoutField();
    }

    public final boolean hasSubtotals() {
        return this.header.flags != 0;
    }

    public final void setTitle(String title) {
        this.title = title;
        this.header.caption = title;
    }

    public final void setDefaultIndex(Integer index) {
        this.defaultIndex = index;
    }

    public final boolean showsEmptyItems() {
        return this.showAll;
    }

    public final boolean isCollapsed() {
        return this.collapsed;
    }

    public final boolean isGrouped() {
        return this.ref != null && this.ref.grouping != null;
    }

    public final boolean isValues() {
        return isDataLayoutField();
    }

    public final boolean hasSortKeys() {
        return this.autoSort || (this.format.options & 0x200) != 0;
    }

    public final boolean isAscending() {
        return (this.format.options & 0x200) != 0 ? (this.format.options & 0x400) != 0 : this.ascending;
    }

    public final boolean isDescending() {
        return !isAscending();
    }

    public final boolean isDefaultSort() {
        return !hasSortKeys();
    }

    public final boolean isOutline() {
        return this.outlineForm;
    }

    public final boolean isOutlineForm() {
        return this.outlineForm;
    }

    public final boolean isSubtotalAtTop() {
        return this.subtotalAtTop;
    }

    public final boolean isSubtotalsAtTop() {
        return this.subtotalAtTop;
    }

    public final boolean hasBlankLine() {
        return this.blankLine;
    }

    public final boolean isAddEmptyLines() {
        return this.blankLine;
    }

    public final boolean isShowEmpty() {
        return this.showAll;
    }

    /** The field is on the row axis of a tabular (non-compact, non-outline) layout. */
    public final boolean isPinned() {
        return !this.compactForm && !this.outlineForm;
    }

    /** A compact field starts a group of fields laid out in one column. */
    public final boolean startsGroup() {
        return this.compactForm && this.outlineForm;
    }

    /** The last field of a compact group: the next one does not join its column. */
    public final boolean isEndOfGroup() {
        FieldList list = axisList();
        int level = getLevel();
        return list == null || level < 0 || level + 1 >= list.size() || !list.get(level + 1).compactForm;
    }

    public final boolean hasDetail() {
        return !this.collapsed;
    }

    public final boolean isExpandedOnly() {
        return !this.collapsed && !this.filtered;
    }

    /** The page item shown (0x7FFD: all items). */
    public final int getSubIndex() {
        return this.defaultIndex != null ? this.defaultIndex : 32765;
    }

    public final boolean isCalculated() {
        return this.ref != null && this.ref.isBlank();
    }

    public final int getType() {
        return this.kind;
    }

    // The request role (PacketBuilder).
    public final String getPrimaryText() {
        return this.title;
    }

    public final boolean isNumeric() {
        return this.numberFormat != null;
    }

    /** The field's heading: caption flags and the caption text. */
    public static final class Header {
        /** The subtotal functions; 1, the automatic one, by default. */
        public int flags = 1;
        /** Bit 0: the field has its default subtotal. */
        public int code = 1;
        public Object caption;

        public final String getName() {
            return (String) this.caption;
        }
    }

    /** A field's number format (index and text) and its drag flags. */
    public static final class FieldFormat {
        public short fontSize;
        public String fontName;
        public int flags;

        public final void setFlag(int mask, boolean on) {
            this.flags = on ? (this.flags | mask) : (this.flags & ~mask);
        }
    }

    /** The field's subtotals stand on its items' own rows (at the top of each group). */
    public final boolean showsSubtotal() {
        return isSubtotalAtTop();
    }

    /** The key GETPIVOTDATA orders a field's pairs by: the field's index in the view. */
    public final Integer getKey() {
        return Integer.valueOf(this.index);
    }

    /** The field's number format code (a chart's category format), null without a number format. */
    public final String o() {
        return this.numberFormat == null ? null : this.numberFormat.formatCode;
    }

    /** The field's number format index, used when it has no format code; 0 without a number format. */
    public final int n() {
        return this.numberFormat == null ? 0 : this.numberFormat.formatIndex;
    }

    // The field options as the ODS data pilot reader sets them (the fields the getters above read).
    public final void setName(String name) {
        this.name = name;
    }

    public final void setShowEmpty(boolean show) {
        this.showAll = show;
    }

    public final void setAutoSort(boolean on) {
        this.autoSort = on;
    }

    public final void setAscending(boolean on) {
        this.ascending = on;
    }

    public final void setOutlineForm(boolean on) {
        this.outlineForm = on;
    }

    public final void setSubtotalAtTop(boolean on) {
        this.subtotalAtTop = on;
    }

    public final void setInsertBlankRow(boolean on) {
        this.blankLine = on;
    }

    /** The data field record (dataInfo), made when the field has none yet. */
    public final void ensureDataSettings() {
        if (this.dataInfo == null) {
            this.dataInfo = new DataFieldInfo();
        }
    }

    /** Adds one subtotal function (a header.flags bit, as setKind). */
    public final void addSubtotal(int function) {
        this.setKind(function);
    }

    /**
     * Whether each of the field's items stands once on its axis, so that GETPIVOTDATA takes only
     * the first line found for an item of it. No reader sets it: off, and every line found counts.
     */
    public boolean unique;

    /**
     * How a data field's values are shown against its base item (the data item writer): 0 the
     * previous item (0x1000FC), 1 the next item (0x1000FD), 2 the item dataInfo.baseItem names.
     */
    public final int getMode() {
        if (this.dataInfo == null) {
            return 2;
        }
        return this.dataInfo.baseItem == 0x1000FC ? 0 : this.dataInfo.baseItem == 0x1000FD ? 1 : 2;
    }

    /**
     * The field's own cell style, laid over its cells' pivot style when the table is styled
     * (SubtotalStyler.applySubtotalStyles); null when the field has none (no reader sets one yet).
     */
    public CellStyle2 style;

    public final CellStyle2 getStyle() {
        return this.style;
    }
}
