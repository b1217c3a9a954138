/*
 * Sparse row heights: indexOf gives one row's height by binary search, combine sums a range of
 * rows, and reset moves a position through the rows by a distance. All three need rowIndexes
 * sorted ascending, with heights matching it entry for entry.
 */
package app.shape;

import java.util.Arrays;

/**
 * Sparse row heights: the rows listed in rowIndexes (ascending) have the matching heights, every
 * other row has defaultHeight.
 */
public final class OffsetSeries implements CellIndex {
    public final int[] rowIndexes;
    public final int[] heights;
    public final int defaultHeight;

    public OffsetSeries(int[] rowIndexes, int[] heights, int defaultHeight) {
        this.rowIndexes = rowIndexes;
        this.heights = heights;
        this.defaultHeight = defaultHeight;
    }

    @Override
    public int indexOf(int index) {
        int k = Arrays.binarySearch(this.rowIndexes, index);
        // A negative search result means the row is not listed, so it takes the default height.
        return k < 0 ? this.defaultHeight : this.heights[k];
    }

    /** Sum of the heights of rows first to second inclusive. */
    @Override
    public int combine(int first, int second) {
        if (second < first) {
            return 0;
        }
        // Every row in the range is first counted at the default height, then each listed row
        // inside it is corrected; e.g. rows {2,5}, heights {30,10}, default 20, combine(1,5) = 100
        // + 10 - 10 = 100.
        int total = (second - first + 1) * this.defaultHeight;
        int k = Arrays.binarySearch(this.rowIndexes, first);
        // A negative search result becomes its insertion point, which is the first listed row at
        // or after first.
        for (k = k < 0 ? -k - 1 : k; k < this.rowIndexes.length && this.rowIndexes[k] <= second; k++) {
            total += this.heights[k] - this.defaultHeight;
        }
        return total;
    }

    /**
     * state holds {row, offset in row, distance to move}; a negative distance moves backwards. It
     * ends as {row reached, offset in it, rest of that row}, as SizeProvider.seekIndex does.
     */
    @Override
    public void reset(int[] state) {
        int row = state[0];
        int[] rows = this.rowIndexes;
        int def = this.defaultHeight;
        if (state[2] < 0) {
            // span is how far the target lies before the start of the current row. Zero or less
            // keeps the target in this row, so the move is redone forwards from offset 0.
            int span = -state[2] - state[1];
            if (span <= 0) {
                state[1] = 0;
                state[2] = -span;
                this.reset(state);
                return;
            }
            int k = Arrays.binarySearch(rows, row - 1);
            // k becomes the last listed row at or before row - 1, or -1 when there is none.
            k = k < 0 ? -k - 2 : k;
            for (int idx = row - 1; idx >= 0; ) {
                if (k >= 0 && rows[k] == idx) {
                    int h = this.heights[k--];
                    if (span <= h) {
                        state[0] = idx;
                        state[1] = h - span;
                        state[2] = span;
                        return;
                    }
                    span -= h;
                    idx--;
                    continue;
                }
                // default rows from idx down to the next listed row (or row 0)
                int gap = idx - (k >= 0 ? rows[k] : -1);
                if (def > 0 && span <= gap * def) {
                    // E.g. default 20, no listed rows, state {3,5,-30}: span 25, back 1, rest 5,
                    // giving {1,15,5}.
                    int back = (span - 1) / def;
                    int rest = span - back * def;
                    state[0] = idx - back;
                    state[1] = def - rest;
                    state[2] = rest;
                    return;
                }
                span -= gap * def;
                idx -= gap;
            }
            // Moving back past row 0 stops at the start of row 0.
            state[0] = 0;
            state[1] = 0;
            state[2] = this.indexOf(0);
            return;
        }
        // Forwards, span counts from the start of the current row; e.g. default 20, no listed
        // rows, {0,5,30}: span 35, ahead 1, rest 15, giving {1,15,5}.
        int span = state[1] + state[2];
        int k = Arrays.binarySearch(rows, row);
        k = k < 0 ? -k - 1 : k;
        int idx = row;
        while (k < rows.length) {
            if (rows[k] == idx) {
                int h = this.heights[k++];
                // A target on a row's lower edge stays in that row with rest 0, and a listed row
                // of height 0 is never landed on.
                if (span <= h && h > 0) {
                    state[0] = idx;
                    state[1] = span;
                    state[2] = h - span;
                    return;
                }
                span -= h;
                idx++;
                continue;
            }
            int gap = rows[k] - idx;
            if (def > 0 && span <= gap * def) {
                break;
            }
            span -= gap * def;
            idx += gap;
        }
        if (def == 0) {
            state[0] = idx < 1 ? 0 : idx - 1;
            state[1] = span;
            state[2] = -span;
            return;
        }
        int ahead = span > 0 ? (span - 1) / def : 0;
        int rest = span - ahead * def;
        state[0] = idx + ahead;
        state[1] = rest;
        state[2] = def - rest;
    }
}
