package app.shape;

import app.shape.StringIndex;

public final class PivotTableContext {
    public ConnectionRequest pivotCache;
    public SheetContext2 sheet;
    public PivotTable2 pivotTable;

    /**
     * pivotCache and pivotTable start null; only sheet is set here.
     */
    public PivotTableContext(SheetContext2 sheet) {
        this.sheet = sheet;
    }

    /**
     * These mirror the OpenDocument data-pilot names. One list holds both attribute names and
     * their enumerated values: orientations, subtotal functions, and sort and layout modes.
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
