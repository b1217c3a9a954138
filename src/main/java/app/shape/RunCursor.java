/*
 * Views a sorted array of offsets through a window of count positions starting at shift, and
 * answers for each position whether it is listed by returning end or start. The constructor and
 * applyFormat map the window to the index slice [firstIndex, endIndex) by binary search, and
 * lookups stay inside that slice. Iteration uses refresh, then isHidden to step through listed
 * positions or isBold to seek one, with pos and value as the shared cursor. inverted decides
 * whether the row or the column coordinate is used, and the narrowing methods return either a new
 * RunCursor or a single-value SingleNodeSpan.
 */
package app.shape;

import java.util.Arrays;

public final class RunCursor extends AbstractArrayView
{
	public final Selectable start, end;
	public final int kind;
	/**
	 * Must be sorted ascending, as binarySearch requires; copies and narrowed cursors share the
	 * same array.
	 */
	public final int[] offsets;
	public final int count;
	public final boolean inverted;
	public final boolean clipped, open;
	/**
	 * Coordinate the view was last aligned to; applyFormat moves the window by the change in it.
	 */
	public int baseOffset;

	public int shift;
	public int firstIndex;
	public int endIndex;
	/**
	 * Number of offsets inside the window.
	 */
	public int size2;
	/**
	 * Index into offsets of the iteration cursor.
	 */
	public int pos;
	/**
	 * Current listed position relative to shift; -1 after refresh and after the last one.
	 */
	public int value;
	public boolean reversed = false;

	/**
	 * Copies the cursor state as well, but not reversed, which starts again as false.
	 */
	public RunCursor(RunCursor other)
	{
		start = other.start;
		end = other.end;
		kind = other.kind;
		offsets = other.offsets;
		inverted = other.inverted;
		count = other.count;
		clipped = other.clipped;
		open = other.open;
		baseOffset = other.baseOffset;
		shift = other.shift;
		firstIndex = other.firstIndex;
		endIndex = other.endIndex;
		size2 = other.size2;
		pos = other.pos;
		value = other.value;
	}

	public RunCursor(Selectable start, Selectable end, int kind, int[] offsets, int shift, int count, boolean inverted, int baseOffset, boolean clipped, boolean open)
	{
		this.start = start;
		this.end = end;
		this.kind = kind;
		this.offsets = offsets;
		this.shift = shift;
		this.count = count;
		this.inverted = inverted;
		this.baseOffset = baseOffset;
		this.clipped = clipped;
		this.open = open;

		// A miss gives the insertion point, which is the first offset at or above shift. Example:
		// offsets {2, 5, 9}, shift 3 and count 5 give firstIndex 1, endIndex 2 and size2 1, so
		// only 5, at relative position 2, is in the window.
		firstIndex = Arrays.binarySearch(offsets, 0, offsets.length, shift);
		if (firstIndex < 0) {
			firstIndex = -firstIndex - 1;
		}
		// shift + count is exclusive: an offset equal to it is found at endIndex and so lies
		// outside the slice.
		endIndex = Arrays.binarySearch(offsets, firstIndex, offsets.length - firstIndex + firstIndex, shift + count);
		if (endIndex < 0) {
			endIndex = -endIndex - 1;
		}
		size2 = endIndex - firstIndex;
	}

	@Override
	public final Worksheet subRange(int x, int firstIdx, int scanLen, int cc)
	{
		if (inverted) {
			// The full window needs no new view.
			if (firstIdx == 0 && scanLen == count) {
				return this;
			}

			Selectable s = start, e = end;
			int[] off = offsets;
			int sh = shift + firstIdx, bo = baseOffset;
			boolean cl = clipped, op = open;
			return new RunCursor(s, e, cc, off, sh, scanLen, true, bo, cl, op);
		} else {
			// firstIdx is relative; the absolute index is firstIndex + firstIdx
			int fi = firstIndex + firstIdx;
			int ti = firstIndex + firstIdx + scanLen;
			// The result is one value for position x, looked up only among the scanLen offsets
			// that start at that index.
			Selectable q = Arrays.binarySearch(offsets, fi, ti, x + shift) > -1 ? end : start;
			int t = kind;
			return new SingleNodeSpan(t, q);
		}
	}

	@Override
	public final Worksheet mergeRange(int bitIdx, int portIdx, int scanLen, int dataType)
	{
		if (inverted) {
			// portIdx is relative; the absolute index is firstIndex + portIdx
			int fromIndexAbs = firstIndex + portIdx;
			// The end is capped at the window's last offset, so the search never leaves the slice.
			int toIndexAbs = firstIndex + portIdx + Math.min(scanLen, size2 - portIdx);
			Selectable q = Arrays.binarySearch(offsets, fromIndexAbs, toIndexAbs, bitIdx + shift) > -1 ? end : start;
			return new SingleNodeSpan(dataType, q);
		}

		if (portIdx == 0 && scanLen == count) {
			return this;
		}

		Selectable n = start, s = end;
		int[] off = offsets;
		int sh = shift + portIdx, bo = baseOffset;
		boolean c = clipped, u = open;
		return new RunCursor(n, s, dataType, off, sh, scanLen, false, bo, c, u);
	}

	@Override
	public final Selectable getUsedRange()
	{
		// Only a one-position window whose position is listed reports end.
		return count == 1 && size2 > 0 ? end : start;
	}

	@Override
	public final Selectable getSelection()
	{
		return end;
	}

	@Override
	public final Selectable getActiveCell()
	{
		return count == 1 && size2 > 0 ? end : start;
	}

	@Override
	public final Selectable getCell(int index)
	{
		Selectable q = Arrays.binarySearch(offsets, firstIndex, firstIndex + size2, index + shift) > -1 ? end : start;
		return q;
	}

	@Override
	public final Worksheet reset()
	{
		return new RunCursor(this);
	}

	@Override
	public final int getFillIndex()
	{
		// First listed position relative to shift, or -1 for an empty window.
		return size2 > 0 ? offsets[firstIndex] - shift : -1;
	}

	@Override
	public final Selectable getCellRange(int row, int column)
	{
		// Non-inverted views key on the column, and inverted ones on the row.
		int idx = !inverted ? column : row;
		Selectable q = Arrays.binarySearch(offsets, firstIndex, firstIndex + size2, idx + shift) > -1 ? end : start;
		return q;
	}

	@Override
	public final int getFirstColumn()
	{
		// Last listed position relative to shift, or -1 for an empty window.
		return size2 > 0 ? offsets[endIndex - 1] - shift : -1;
	}

	@Override
	public final int getStyleIndex()
	{
		return kind;
	}

	@Override
	public final boolean isActive()
	{
		return reversed;
	}

	@Override
	public final int getLinearIndex()
	{
		return value;
	}

	@Override
	public final boolean isMerged(int row, int column)
	{
		return isBold(!inverted ? column : row);
	}

	@Override
	public final int getFirstRow()
	{
		return inverted ? value : 0;
	}

	@Override
	public final int getRowCount()
	{
		return inverted ? 0 : value;
	}

	@Override
	public final int getColumnWidth()
	{
		return count;
	}

	@Override
	public final int getRowHeight()
	{
		return inverted ? 1 : count;
	}

	@Override
	public final int getColumnCount()
	{
		// This getter and the three below return -1 for an empty window; otherwise each gives the
		// first or last listed position in one orientation and 0 in the other.
		return size2 > 0 ? inverted ? 0 : offsets[endIndex - 1] - shift : -1;
	}

	@Override
	public final int getOutlineLevel()
	{
		return size2 > 0 ? inverted ? offsets[endIndex - 1] - shift : 0 : -1;
	}

	@Override
	public final int getZoom()
	{
		return size2 > 0 ? inverted ? offsets[firstIndex] - shift : 0 : -1;
	}

	@Override
	public final int getPrintArea()
	{
		return size2 > 0 ? inverted ? 0 : offsets[firstIndex] - shift : -1;
	}

	@Override
	public final boolean isLocked()
	{
		return count == 1;
	}

	@Override
	public final int getAlignment()
	{
		return inverted ? count : 1;
	}

	@Override
	public final boolean isBold(int index)
	{
		// Already positioned on index, so nothing moves.
		if (index == value) {
			return true;
		}

		int key = index + shift;
		// Tries the offset just after the cursor first, which hits directly when positions are
		// asked for in rising order.
		int x = ++pos;
		int m;

		if (x < endIndex) {
			m = offsets[x];

			if (m <= key) {
				if (m == key) {
					value = m - shift;
					return true;
				}

				// The next offset is still below key, so it is skipped and the rest of the slice
				// is searched.
				x++;
				pos = x;
				if (x >= endIndex) {
					value = -1;
					return false;
				}

				m = Arrays.binarySearch(offsets, x, endIndex - x + x, key);
			} else if (x > 0 && offsets[x - 1] > key) {
				int l0 = firstIndex;
				m = Arrays.binarySearch(offsets, l0, x - l0 - 1 + l0, key);
				pos = m;
				if (m < 0) {
					pos = -m - 1;
				}

				key = offsets[pos];
				value = key - shift;
				return true;
			} else {
				pos = x;
				key = offsets[pos];
				value = key - shift;
				return true;
			}
		} else {
			// The cursor is at or past the slice end, so the search restarts over the whole
			// window.
			x = firstIndex;
			m = Arrays.binarySearch(offsets, x, size2 + x, key);
		}

		pos = m;
		// A miss past the slice end means no position at or after index is listed.
		if (pos < 0) {
			pos = -pos - 1;
			if (pos >= endIndex) {
				value = -1;
				return false;
			}
		}

		key = offsets[pos];
		value = key - shift;
		return true;
	}

	@Override
	public final Worksheet withFont(int index)
	{
		if (inverted) {
			return this;
		}

		Selectable q = Arrays.binarySearch(offsets, firstIndex, firstIndex + size2, index + shift) > -1 ? end : start;
		int t = kind;
		return new SingleNodeSpan(t, q);
	}

	@Override
	public final void applyFormat(Traversal format)
	{
		if (!clipped) {
			return;
		}

		// Only clipped views follow a traversal; the orientation picks its row or its column.
		int a = inverted ? format.row : format.column;

		if (a == baseOffset) {
			return;
		}

		int b = baseOffset;
		// Moving the base one way moves the window the other. Example: baseOffset 4, shift 10 and
		// a new coordinate 6 give shift (4 - 6) + 10 = 8.
		int wx = b - a;
		shift = wx + shift;
		baseOffset = a;

		// The slice is rebuilt the same way as in the constructor.
		firstIndex = Arrays.binarySearch(offsets, 0, offsets.length, shift);
		if (firstIndex < 0) {
			firstIndex = -firstIndex - 1;
		}
		endIndex = Arrays.binarySearch(offsets, firstIndex, offsets.length - firstIndex + firstIndex, shift + count);
		if (endIndex < 0) {
			endIndex = -endIndex - 1;
		}
		// 更新 size2
		size2 = endIndex - firstIndex;
	}

	@Override
	public final Worksheet withFormat(Traversal slot)
	{
		return new RunCursor(this);
	}

	@Override
	public final Worksheet withIndent(int index)
	{
		// Inverted views collapse to one position; others are returned whole.
		if (inverted) {
			Selectable q = Arrays.binarySearch(offsets, firstIndex, firstIndex + size2, index + shift) > -1 ? end : start;
			int t = kind;
			return new SingleNodeSpan(t, q);
		}

		return this;
	}

	@Override
	public final boolean hasMerged()
	{
		return true;
	}

	@Override
	public final boolean isVisible()
	{
		return clipped && !inverted;
	}

	@Override
	public final boolean isWrapped()
	{
		return !inverted;
	}

	@Override
	public final boolean isItalic()
	{
		return open;
	}

	@Override
	public final boolean isProtected()
	{
		return inverted;
	}

	@Override
	public final boolean isUnderlined()
	{
		return clipped && inverted;
	}

	@Override
	public final boolean isHidden()
	{
		// Advances to the next listed offset; after the last one, value becomes -1 and false is
		// returned.
		int x = ++this.pos;
		if (x < endIndex) {
			value = offsets[x] - shift;
			return true;
		}

		value = -1;
		return false;
	}

	@Override
	public final void setActive(boolean flag)
	{
		reversed = flag;
	}

	@Override
	public final void refresh()
	{
		// Places the cursor just before the slice, so the first isHidden reads firstIndex.
		pos = firstIndex - 1;
		value = -1;
	}
}
