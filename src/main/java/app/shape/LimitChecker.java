/*
 * Derives a sheet-index limit from the sheet count and the first default flag, and rejects any
 * worksheet at or below that limit.
 */
package app.shape;

public class LimitChecker {
    public final OffsetOptimizer context;
    public final int limit;
    public boolean hidden;
    public final Workbook3 sheet;

    public LimitChecker(final OffsetOptimizer context, Flushable sink) {
        this.context = context;
        this.sheet = context.source.sheets;
        final boolean flag = this.sheet.book.getDefaultFlags()[0];
        final int charts = this.sheet.getCount();
        if (!flag) {
            // With 5 sheets the limit is 4, or 3 when the flag is set.
            this.limit = charts - 1;
        } else {
            this.limit = charts - 2;
        }
    }

    public void handleEvent(final int n, final CellStyle2 cellStyle) {
    }

    public final CellCursor2 resolveOverflow(Worksheet2 worksheet) {
        if (worksheet.sheetIndex <= this.limit) {
            // throw null raises a NullPointerException for every index up to the limit; higher
            // indexes return null.
            throw null;
        }
        return null;
    }
}
