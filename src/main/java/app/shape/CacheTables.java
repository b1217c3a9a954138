package app.shape;

import java.util.ArrayList;

/**
 * The pivot areas of the pivot tables built on one cache (PivotTableModel.pivotTables), whose
 * item references PivotTableModel.resetPosition moves from the old cache items to the new ones
 * after a refresh. One entry per area: the table and the area's rule (PivotAreaRule), taken from the
 * table's pivot formats (rowLayout) and pivot conditional formats (getPivotAreas). The list is
 * gathered from the workbook's sheets each time count() is asked.
 */
public final class CacheTables {
    /** One pivot area of a table on the cache. */
    public static final class Entry {
        public final PivotTable2 table;
        public final PivotAreaRule format;

        public Entry(PivotTable2 table, PivotAreaRule format) {
            this.table = table;
            this.format = format;
        }
    }

    private final PivotTableModel cache;
    private final ArrayList<Entry> entries = new ArrayList<>();

    public CacheTables(PivotTableModel cache) {
        this.cache = cache;
    }

    public final int count() {
        this.entries.clear();
        if (this.cache.document == null || this.cache.document.book == null)
            return 0;
        for (Worksheet2 sheet : (Iterable<Worksheet2>) this.cache.document.book) {
            if (sheet.pivotTables == null)
                continue;
            for (PivotTable2 table : (Iterable<PivotTable2>) sheet.getPivotTables()) {
                if (table.dataSource != this.cache)
                    continue;
                if (table.rowLayout != null) {
                    for (Object item : table.rowLayout.items) {
                        if (item instanceof VisibleShapeCursor)
                            this.entries.add(new Entry(table, ((VisibleShapeCursor) item).scratch));
                    }
                }
                EntryList areas = table.getPivotAreas();
                if (areas != null) {
                    for (int i = 0; i < areas.size(); i++) {
                        FormulaEvaluator format = areas.getEntry(i);
                        if (format.stack == null)
                            continue;
                        for (Object rule : format.stack) {
                            if (rule instanceof PivotAreaRule)
                                this.entries.add(new Entry(table, (PivotAreaRule) rule));
                        }
                    }
                }
            }
        }
        return this.entries.size();
    }

    public final Entry getTable(int i) {
        return this.entries.get(i);
    }
}
