/*
 * Maps positions measured in units onto a row of cells: a prefix-sum table gives the widths of the
 * first cells, and every cell after it is period units wide. reset moves a {cell, offset,
 * distance} cursor to the cell and offset it reaches and leaves the distance to that cell's end.
 * indexOf gives one cell's width and combine sums a range of cells. In the sorted mode the array
 * instead holds distinct values that insert keeps in order, with period as their count.
 */
package app.shape;

import java.util.Arrays;

public final class CumulativeTable implements CellIndex {
	// 0: cumulative lengths followed by a repeating period; 1: sorted values, period holds their count
	public final int mode;
	public int period;
	public int[] cumulative;

	public CumulativeTable() {
		mode = 1;
		cumulative = new int[8];
	}

	@Override
	public final int indexOf(final int a) {
		switch (mode) {
		case 0:
			// Width of cell a is the difference of neighbouring prefix sums, or the first prefix
			// for cell 0; any cell past the table, or with no table, is period wide.
			return cumulative != null && a < cumulative.length ? a > 0 ? cumulative[a] - cumulative[a - 1] : cumulative[0] : period;
		default:
			return cumulative[a];
		}
	}

	public CumulativeTable(final int period, final int[] cumulative) {
		mode = 0;
		this.period = period;
		this.cumulative = cumulative;
		// Turns the caller's widths into prefix sums in place, so {3,2,4} becomes {3,5,9}.
		for (int i = 1; i < cumulative.length; i++)
			cumulative[i] += cumulative[i - 1];
	}

	// list holds {cell, offset in cell, distance to move}; a negative distance moves backwards
	@Override
	public final void reset(final int[] list) {
		int index = list[0], rest = list[2];
		if (rest < 0) {
			// A backward move first uses up the offset; if that covers it, the cursor goes to the
			// cell start and the leftover is replayed forwards.
			int move = -rest;
			move -= list[1];
			if (move <= 0) {
				list[1] = 0;
				list[2] = -move;
				reset(list);
				return;
			}
			int pos = index - 1;
			// Moving back before cell 0 clamps the cursor to the start of cell 0.
			if (pos < 0) {
				list[1] = 0;
				list[2] = cumulative == null ? period : cumulative[0];
				return;
			} else if (cumulative == null) {
				if (period == 0)
					return;
				// r counts whole cells skipped: period 5, cell 3, offset 2 and distance -9 give
				// move 7, r 1 and the cursor {1, 3, 2}.
				int r = (move - 1) / period;
				if (r > pos) {
					list[0] = 0;
					list[1] = 0;
					list[2] = period;
					return;
				}
				move -= r * period;
				list[0] = pos - r;
				list[1] = period - move;
				list[2] = move;
			} else if (pos < cumulative.length) {
				// len is the absolute target position, and the scan looks for the last prefix not
				// above it.
				int len = cumulative[pos] - move;
				if (len <= 0) {
					list[0] = 0;
					list[1] = 0;
					list[2] = cumulative[0];
					return;
				}
				for (int i = pos - 1; i > -1; i--) {
					if (len < cumulative[i])
						continue;
					list[0] = i + 1;
					list[1] = len - cumulative[i];
					list[2] = cumulative[i + 1] - len;
					return;
				}
				list[0] = 0;
				list[1] = len;
				list[2] = cumulative[0] - len;
			} else {
				if (period != 0) {
					int r = (move - 1) / period;
					pos -= r;
					if (pos < cumulative.length) {
						move -= (pos + r - cumulative.length + 1) * period;
					} else {
						move -= r * period;
						list[0] = pos;
						list[1] = period - move;
						list[2] = move;
						return;
					}
				}
				int len = cumulative[cumulative.length - 1] - move;
				if (len <= 0) {
					list[0] = 0;
					list[1] = 0;
					list[2] = cumulative[0];
					return;
				}
				for (int i = cumulative.length - 2; i > -1; i--) {
					if (len < cumulative[i])
						continue;
					list[0] = i + 1;
					list[1] = len - cumulative[i];
					list[2] = cumulative[i + 1] - len;
					return;
				}
				list[0] = 0;
				list[1] = len;
				list[2] = cumulative[0] - len;
			}
		} else {
			// With prefix {3,5,9}, cursor {0,1,3} reaches position 4 and ends as {1,1,1}.
			int move = rest + list[1];
			if (cumulative != null && index < cumulative.length) {
				if (index > 0)
					move += cumulative[index - 1];
				for (; index < cumulative.length; index++) {
					if (move <= cumulative[index]) {
						list[0] = index;
						list[1] = index > 0 ? move - cumulative[index - 1] : move;
						list[2] = cumulative[index] - move;
						return;
					}
				}
				move -= cumulative[cumulative.length - 1];
			}
			// With no period, the overshoot past the table stays in the offset, and the third slot
			// holds its negation.
			if (period == 0) {
				list[0] = index;
				list[1] = move;
				list[2] = -move;
				return;
			}
			// Using move - 1 keeps a position that lies exactly on a boundary in the earlier cell,
			// at offset period.
			int r = (move - 1) / period;
			move -= r * period;
			list[0] = index + r;
			list[1] = move;
			list[2] = period - move;
		}
	}

	public final boolean insert(final int data) {
		// Only the first period slots are searched; a value already present returns false.
		int i = Arrays.binarySearch(cumulative, 0, period, data);
		if (i > -1)
			return false;
		i = -i - 1;
		if (i == period) {
			if (cumulative.length == period) {
				final int[] array = new int[period <<= 1];
				System.arraycopy(cumulative, 0, array, 0, period >>= 1);
				cumulative = array;
			}
		} else if (cumulative.length == period) {
			final int[] array = new int[period << 1];
			if (i > 0)
				System.arraycopy(cumulative, 0, array, 0, i);
			System.arraycopy(cumulative, i, array, i + 1, period - i);
			cumulative = array;
		} else
			System.arraycopy(cumulative, i, cumulative, i + 1, period - i);
		period++;
		cumulative[i] = data;
		return true;
	}

	@Override
	public final int combine(final int a, final int ax) {
		if (cumulative != null)
			if (ax >= cumulative.length) {
				if (a == 0) {
					if (period == 0)
						return cumulative[cumulative.length - 1];
					// With prefix {3,5,9} and period 4, combine(1, 4) is 9 - 3 + 2 * 4 = 14.
					return cumulative[cumulative.length - 1] + (ax - cumulative.length + 1) * period;
				} else if (a < cumulative.length) {
					if (period == 0)
						return cumulative[cumulative.length - 1] - cumulative[a - 1];
					return cumulative[cumulative.length - 1] - cumulative[a - 1] + (ax - cumulative.length + 1) * period;
				}
			} else {
				if (a == 0)
					return cumulative[ax];
				return cumulative[ax] - cumulative[a - 1];
			}
		if (period == 0)
			return 0;
		return androidx.activity.l_2.d(ax, a, 1, period);
	}
}
