/*
 * Holds the context for reading a pivot table: the workbook, plus a data field and a table that
 * callers fill in later. It also holds one static list of the data-pilot names that are read,
 * covering attribute names, orientations, layout modes and subtotal function names.
 */
package app.shape;

import app.shape.StringIndex;

public final class PivotTableContext {
    public ConnectionRequest dataField;
    /**
     * Despite its name, this field is a SheetContext2, taken from the constructor's sheet
     * argument.
     */
    public SheetContext2 workbook;
    public PivotTable2 table;

    /**
     * dataField and table start null; only workbook is set here.
     */
    public PivotTableContext(SheetContext2 sheet) {
        this.workbook = sheet;
    }

    /**
     * One list shared by every instance. It mixes attribute names such as target-range-address
     * with values such as row, column and page, and with function names from sum to varp.
     */
    public static final StringIndex ATTRIBUTE_NAMES = new StringIndex(
            "name",
            "target-range-address",
            "show-filter-button",
            "buttons",
            "grand-total",
            "source-cell-range",
            "data-pilot-field",
            "none",
            "row",
            "column",
            "source-field-name",
            "orientation",
            "function",
            "is-data-layout-field",
            "data-pilot-level",
            "show-empty",
            "data-pilot-subtotals",
            "data-pilot-sort-info",
            "data-pilot-layout-info",
            "sort-mode",
            "order",
            "layout-mode",
            "add-empty-lines",
            "outline-subtotals-top",
            "outline-subtotals-bottom",
            "tabular-layout",
            "data-pilot-subtotal",
            "average",
            "sum",
            "count",
            "countnums",
            "max",
            "min",
            "product",
            "stdev",
            "stdevp",
            "var",
            "varp",
            "data",
            "page"
    );
}
