/*
 * Builds a dense table that maps a column to its xfIndex from the sheet's columnInfos entries,
 * optionally limited to entries before row, and answers lookups through map. A miss gives the head
 * entry's xfIndex from start onward and -1 below start.
 */
package app.shape;

import java.util.Arrays;

public final class CharWidths implements IntMapper {
	public final int start;
	public final int fallback;
	public final int firstIndex;
	public final int[] widths;

	public CharWidths(Worksheet4 sheet, int index, int row) {
		int firstColumn = -1;
		IntervalSeries cellRanges = sheet.columnInfos;
		Cell6 anchor = cellRanges.head;
		// start and fallback come from the head entry only when it has a reference and lies at or
		// before row (any row below zero counts); otherwise start is 16384 and fallback is -1.
		if (anchor != null && (row < 0 || anchor.column <= row) && anchor.hasReference()) {
			anchor = cellRanges.head;
			this.start = anchor.column;
			this.fallback = anchor.xfIndex;
		} else {
			this.start = 16384;
			this.fallback = -1;
		}
		int[] sources = null;
		if (cellRanges.entryCount() >= 1) {
			int end;
			if (row < 0) {
				end = cellRanges.entryCount() - 1;
			} else {
				// A negative result other than -1 is decoded as -end-2, so -4 gives entry 2; a
				// result of -1 means no entry qualifies and no table is built.
				end = cellRanges.indexOf(row);
				if (end == -1) {
					this.firstIndex = -1;
					this.widths = sources;
					return;
				}
				if (end < 0) {
					end = -end - 2;
				}
			}
			// The table is built only when the end entry's column reaches index; otherwise
			// firstIndex stays -1 and widths stays null.
			if (cellRanges.entryAt(end).column >= index) {
				// Steps end back to the nearest entry with a reference, and gives up with no table
				// once an entry's column falls below index.
				if (!cellRanges.entryAt(end).hasReference()) {
					if (index < 0) {
						index = 0;
					}
					while (end >= index) {
						if (cellRanges.entryAt(end).column < index) {
							this.firstIndex = -1;
							this.widths = sources;
							return;
						}
						if (cellRanges.entryAt(end).hasReference()) {
							break;
						}
						--end;
					}
				}
				// index changes from a column into the position of the first entry at or past that
				// column within 0..end; a miss decodes -it-1 to its insertion point.
				if (index >= 0) {
					if (index > 0) {
						int it = cellRanges.binarySearch(index, 0, end);
						index = it;
						if (it < 0) {
							index = -it - 1;
						}
					}
				} else {
					index = 0;
				}
				// The first referenced entry fixes firstIndex and sizes the table to reach the end
				// entry's column, and gaps stay -1. For example, entries at columns 3 (xf 7) and 5
				// (xf 9) give firstIndex 3 and widths [7, -1, 9].
				for (int i = index; i <= end; ++i) {
					if (cellRanges.entryAt(i).hasReference()) {
						if (firstColumn < 0) {
							firstColumn = cellRanges.entryAt(i).column;
							int size = cellRanges.entryAt(end).column - firstColumn + 1;
							sources = new int[size];
							Arrays.fill(sources, 1, size, -1);
							sources[0] = cellRanges.entryAt(i).xfIndex;
						} else {
							sources[cellRanges.entryAt(i).column - firstColumn] = cellRanges.entryAt(i).xfIndex;
						}
					}
				}
				this.firstIndex = firstColumn;
				this.widths = sources;
				return;
			}
		}
		this.firstIndex = -1;
		this.widths = sources;
	}

	@Override
	public int map(int column) {
		int index;
		// With that table and start at or below 3, map(5) gives 9 and map(4) gives the -1 gap
		// value.
		if (column < start) {
			if (firstIndex <= -1 || column < firstIndex) {
				return -1;
			}
			index = column - firstIndex;
			return index >= widths.length ? -1 : widths[index];
		}
		if (firstIndex < 0 || column < firstIndex) {
			return fallback;
		}
		index = column - firstIndex;
		return index >= widths.length ? fallback : widths[index];
	}
}
