package app.shape;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A pivot table on a worksheet: its place (first/last row and column, where the data and the
 * item labels start), its view options as read from the file (SheetReader2 for the binary
 * formats, SheetStreamParser for the view records), its fields by axis (fieldSet), the style
 * index grids that SubtotalStyler fills, and the layout that SheetPaginator computes.
 */
public final class PivotTable2 {
    /** The worksheet's pivot table list this table belongs to. */
    public NamedItemList owner;
    public Worksheet2 worksheet;

    // Place on the sheet (binary view record).
    public int firstRow;
    public int lastRow;
    public int firstCol;
    public int lastCol;
    public int firstColumn;
    public int lastColumn;
    public int dataFirstRow;
    public int dataFirstCol;
    public int dataFirstColumn;
    public int itemColBase;
    public int itemRowBase;
    public int dataCols;
    public int dataRow;
    public int dataCol;
    public int dataColumn;
    public int headerRow;
    public int firstHeaderRow;
    /** The sheet row of the first data row (the first of columnItems, GETPIVOTDATA's name for the row lines). */
    public int columnItemStart;
    /** The sheet column of the first data column (the first of rowItems, the column lines). */
    public int rowItemStart;
    public int labelWidth;
    public int labelIndent;
    public int posX;
    public int posY;
    public int rowIndex;
    public int colIndex;
    public int pageCount;
    public int pageWrap;
    public int fileFormatVersion;
    public int gridColumns;
    public int layoutType;
    public int autoSortFlag;
    public byte styleIndex;
    public byte tableFlags;

    // View options.
    public boolean autoFormat;
    public boolean autoRefresh;
    public boolean compactFlag;
    public boolean compactLayout;
    public boolean dirty;
    public boolean drillEnabled = true;
    public boolean enabled = true;
    public boolean fromFile;
    public boolean hasCustomLayout;
    public boolean hasDataFields;
    public boolean hasStyleName;
    public boolean hiddenItemsFlag;
    public boolean hiddenShown;
    public boolean includeHidden;
    public boolean layoutValid;
    public boolean mergeLabels;
    public boolean modified;
    public boolean outline;
    public boolean refreshOnLoad;
    public boolean showColGrand = true;
    public boolean showRowGrand = true;
    public boolean showColLabels = true;
    public boolean showRowLabels = true;
    public boolean showDataLabels;
    public boolean showError;
    public boolean showHeaders = true;
    public boolean showRowHeaders = true;
    public boolean showSubtotals = true;
    public boolean sortAscending;
    public boolean stale;
    public boolean tabular;
    public boolean visible = true;

    public String caption;
    public String tooltip;
    public String errorCaption = "";
    public String missingCaption = "";
    /** The style: null, a name, a RecordSet or a built-in index. */
    public Object styleId;

    // Fields and their data.
    public Table fieldSet;
    public Table table;
    public Table fields;
    /** The fields by axis as the pivot layout code reads them (the same set as fieldSet). */
    public Table layout;
    public ConnectionRequest valuesField;
    public ConnectionRequest currentField;
    public ConnectionRequest dataField;
    public CellRecord cache;
    /** The pivot cache the table shows. */
    public PivotTableModel dataSource;
    public CellArea sourceRange;
    public OptionBits options = new OptionBits();
    public ViewState viewState = new ViewState();
    public Table pivotInfo;
    public PropertySet properties;
    public AxisInfo2 axisInfo;
    public SheetPaginator layoutHelper;

    // Lists read from the file and kept for writing it back.
    public ArrayList conditionalFormats;
    public ArrayList dataFormats;
    public ArrayList filterFields;
    public ArrayList hiddenItems;
    public ArrayList sortProperties;
    public ArrayList sortFields = new ArrayList();
    public ArrayList rowItemRanges;
    public ArrayList colItemRanges;
    public ArrayList rowItems;
    public ArrayList columnItems;
    public ArrayList objectParts = new ArrayList();
    public EntryList futureRecords;
    public Object rawRecords;
    public Object extHeader;
    public EntryList pivotAreas;

    // Styles: index grids into the pivot's style lists, filled by SubtotalStyler.
    public ElementList itemLayout;
    public ElementList styleTable;
    public ElementList rowLayout;
    public RecordList colLayout;
    public int[][] cellIndexes = new int[0][0];
    public int[][] cellStyleIds = new int[0][0];
    public int[][] cellValues;
    public int[][] pageFieldStyles;
    public int[][] pageStyleIds;

    // Layout caches that SheetPaginator drops when the table changes.
    public HashMap rowLabelCache;
    public HashMap colLabelCache;
    public HashMap valueCache;

    public PivotTable2(NamedItemList owner) {
        this.owner = owner;
        ShapeList cells = (ShapeList) owner.owner;
        this.worksheet = cells.sheet;
        this.fieldSet = new Table(this);
        this.table = this.fieldSet;
        this.fields = this.fieldSet;
        this.layout = this.fieldSet;
        this.pivotInfo = this.fieldSet;
        this.properties = new PropertySet(this);
        this.axisInfo = new AxisInfo2(this);
        Workbook3 workbook = getWorkbook();
        this.itemLayout = new ElementList(0, workbook);
        this.styleTable = this.itemLayout;
        this.rowLayout = new ElementList(0, this);
        this.futureRecords = new EntryList(this.worksheet);
    }

    public final Workbook3 getWorkbook() {
        return this.worksheet.workbook;
    }

    public final Workbook3 getDocument() {
        return getWorkbook();
    }

    /** The number of page fields laid out before wrapping to the next row or column (0: no wrap). */
    public final int getAxisPosition() {
        return this.pageWrap;
    }

    public final int pivotAxis() {
        return this.pageWrap;
    }

    /** 0 lays the page fields down, then over; otherwise over, then down. */
    public final int getAutoSortFlag() {
        return this.autoSortFlag;
    }

    public final int getRowsPerPage() {
        return this.pageCount;
    }

    /**
     * Marks the layout as lacking the page-field area: the table starts at its first row.
     * Returns whether a page area was there before.
     */
    public final boolean cellRangeBreak() {
        boolean had = this.firstHeaderRow > 0;
        this.firstHeaderRow = 0;
        return had;
    }

    public final String getEmptyCaption() {
        return this.missingCaption == null ? "" : this.missingCaption;
    }

    public final String getErrorCaption() {
        return this.errorCaption == null ? "" : this.errorCaption;
    }

    public final void setStyleName(String name) {
        this.styleId = name;
        this.hasStyleName = name != null;
    }

    public final void setCompactFlag(boolean compact) {
        this.compactFlag = compact;
    }

    public final boolean isCompact() {
        return this.compactFlag;
    }

    public final boolean isMerged() {
        return this.mergeLabels;
    }

    public final void setLayoutType(int type) {
        this.layoutType = type;
    }

    public final boolean hasColGrandTotals() {
        return this.showColGrand;
    }

    public final boolean hasRowGrandTotals() {
        return this.showRowGrand;
    }

    public final boolean showsGrandTotalColumn() {
        return this.showColGrand;
    }

    public final boolean showsGrandTotalRow() {
        return this.showRowGrand;
    }

    public final boolean hasTotalRow() {
        return this.showRowGrand;
    }

    /** The table's whole range on the sheet. */
    public final CellArea getTargetRange() {
        return CellArea.create(this.firstRow, this.firstCol, this.lastRow, this.lastCol);
    }

    /** The range of the source data the cache was made from, or null when not from a range. */
    public final CellArea getSourceRange() {
        return this.sourceRange;
    }

    /** The data cells: right of the row labels, below the column labels. */
    public final CellArea getDataArea() {
        return CellArea.create(this.dataFirstRow, this.dataFirstCol, this.lastRow, this.lastCol);
    }

    /** The row labels left of the data. */
    public final CellArea getLabelArea() {
        return CellArea.create(this.dataFirstRow, this.firstCol, this.lastRow, this.dataFirstCol - 1);
    }

    /** The column labels above the data. */
    public final CellArea getNameArea() {
        return CellArea.create(this.firstRow, this.dataFirstCol, this.dataFirstRow - 1, this.lastCol);
    }

    /** The pivot areas (formats and conditional formats' ranges) read with the table. */
    public final EntryList getPivotAreas() {
        return this.pivotAreas;
    }

    public final EntryList pageSetup2() {
        if (this.pivotAreas == null)
            this.pivotAreas = new EntryList(this.worksheet);
        return this.pivotAreas;
    }

    /** The fields on the table's row axis, the first count of them when count is smaller. */
    public final FieldList getFieldList(int count) {
        FieldList rows = this.fieldSet.table1;
        if (count >= rows.size())
            return rows;
        FieldList first = new FieldList(this, rows.axis);
        for (int i = 0; i < count; i++)
            first.items.add(rows.get(i));
        return first;
    }

    /** The table's style from the workbook's catalog: by name, as set, or built-in by index. */
    public final RecordSet getPivotStyleInfo() {
        Object style = this.styleId;
        if (style instanceof RecordSet)
            return (RecordSet) style;
        StyleCatalog catalog = getWorkbook().getStyleCatalog();
        if (style instanceof String)
            return catalog.findStyleByName((String) style);
        if (style instanceof Integer)
            return catalog.buildPivotStyle((Integer) style);
        return null;
    }

    /**
     * Where a field sits for GETPIVOTDATA: for a column field the sheet row of its item labels
     * (the row below the first row, one per column field), for any other field its position on
     * its axis (for a data field, its index among the data fields).
     */
    public final int fieldPosition(ConnectionRequest field) {
        int level = field.getLevel();
        return field.axis == 2 ? this.firstRow + 1 + level : level;
    }

    /**
     * The label cells holding condition's item, as {sheet row, sheet column}: with columnLabels the
     * column fields' label rows above the data (from the first data column plus offset), else the
     * row labels in column firstColumn + offset below the column labels.
     */
    public final ArrayList findMatches(calc.PivotLookup.Condition condition, boolean columnLabels, Traversal traversal, int offset) {
        ArrayList matches = new ArrayList();
        int fromRow = columnLabels ? this.firstRow : this.columnItemStart;
        int toRow = columnLabels ? this.columnItemStart - 1 : this.lastRow;
        int fromColumn = columnLabels ? this.rowItemStart + offset : this.firstColumn + offset;
        int toColumn = columnLabels ? this.lastColumn : fromColumn;
        for (int row = fromRow; row <= toRow; row++) {
            for (int column = fromColumn; column <= toColumn; column++) {
                Selectable cell = android.support.v4.media.FormulaFunctions.cellValue(this.worksheet.cellData, row, column, false, traversal);
                if (condition.matches(cell, traversal)) {
                    matches.add(new int[]{row, column});
                }
            }
        }
        return matches;
    }

    /**
     * The sheet row of the total line of the row item at sheet row row on row-field level level:
     * the first total line from there whose items agree with it up to that level; row itself when
     * there is none.
     */
    public final int totalRowFor(int row, int level) {
        int first = row - this.columnItemStart;
        if (first < 0 || first >= this.columnItems.size()) {
            return row;
        }
        int[] item = (int[]) this.columnItems.get(first);
        for (int i = first; i < this.columnItems.size(); i++) {
            int[] line = (int[]) this.columnItems.get(i);
            if (!new NodeHeader(line).isTotal()) {
                continue;
            }
            boolean same = true;
            for (int d = 0; d <= level && same; d++) {
                same = line[d + 4] == item[d + 4];
            }
            if (same) {
                return this.columnItemStart + i;
            }
        }
        return row;
    }

    /**
     * An ODS data pilot table over the cache, its output starting at row and column; the table's
     * name is its field set's name (Table.name).
     */
    public PivotTable2(NamedItemList owner, PivotTableModel cache, int row, int column, String name) {
        this(owner);
        this.dataSource = cache;
        this.firstRow = row;
        this.firstColumn = column;
        // The field lists are built again over the cache, whose fields the table's fields are.
        this.fieldSet = new Table(this, name);
        this.table = this.fieldSet;
        this.fields = this.fieldSet;
        this.layout = this.fieldSet;
        this.pivotInfo = this.fieldSet;
    }

    /**
     * Puts the field on an axis (1 row, 2 column, 4 page, 8 data) at the end of that axis' list;
     * other axes leave it where it is (the ODS data pilot reader).
     */
    public final void addField(int axis, ConnectionRequest field) {
        FieldList list = axis == 1 ? fieldSet.table1 : axis == 2 ? fieldSet.table2
                : axis == 4 ? fieldSet.table4 : axis == 8 ? fieldSet.table8 : null;
        if (list != null) {
            field.axis = axis;
            list.add(field);
        }
    }
}
