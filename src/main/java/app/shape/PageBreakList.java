/*
 * Keeps page breaks ordered by column and, within a column, by row span. A new span that overlaps
 * an existing break is merged into it. addPageBreak returns the index of the break that now holds
 * the span.
 */
package app.shape;

import app.util.ListUtil;

public final class PageBreakList
extends RecordList2 {
    public final int addPageBreak(int column, int firstRow, int lastRow) {
        // The cap is checked before any merge, so at 1024 entries even an overlapping span throws.
        if (this.items.size() >= 1024) {
            throw new SheetStateException(10, "The count of HPageBreaks cannot be larger than 1024.");
        }
        int insertPoint = -1;
        for (int i = 0; i < this.getCount(); ++i) {
            IntRange existing = this.getPageBreak(i);
            int existingColumn = existing.value;
            if (existingColumn == column) {
                int existingFirst = existing.min;
                // A span that ends before this break starts is inserted in front of it.
                if (lastRow < existingFirst) {
                    insertPoint = i;
                    break;
                }
                int mEnd = existing.max;
                // Overlapping spans merge in place: existing 5–10 with new 8–20 becomes 5–20.
                // Spans that only touch are kept apart, so 11–20 after 5–10 is added as a separate
                // break.
                if (firstRow <= mEnd) {
                    int newStart = Math.min(firstRow, existingFirst);
                    int newEnd = Math.max(lastRow, mEnd);
                    existing.min = newStart;
                    existing.max = newEnd;
                    return i;
                }
            } else if (existingColumn > column) {
                insertPoint = i;
                break;
            }
        }
        IntRange pageBreak = new IntRange(column);
        pageBreak.min = firstRow;
        pageBreak.max = lastRow;
        if (insertPoint != -1) {
            this.items.add(insertPoint, pageBreak);
            return insertPoint;
        }
        // With no insertion point found, the break goes at the end.
        ListUtil.add(pageBreak, this.items);
        return this.items.size() - 1;
    }

    @Override
    public final void removeAt(int index) {
        IntRange removed = (IntRange)this.items.get(index);
        super.removeAt(index);
    }

    public final IntRange getPageBreak(int index) {
        return (IntRange)this.items.get(index);
    }
}
