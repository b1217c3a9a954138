/*
 * Walks the columns covered by runs inside a window of an axis. Each run i spans from points[i] up
 * to, but not including, ends[i], and columns are given relative to offset. computeBounds turns
 * the window into a slice of runs plus the first and last covered relative columns, and setRange
 * stores those in minStart and lastEnd. getCell says whether one column is covered by returning
 * end or start. Iteration starts with refresh; isHidden then steps position through each run, and
 * isBold jumps to the first covered column at or after a given one, moving index, position and
 * limit together.
 */
package app.shape;

import java.util.Arrays;

public final class IndexedRunCursor extends RunSegmentIterator
{
	/**
	 * Exclusive end of each run, parallel to the run starts in points; the copy constructor and
	 * subSegment share the same array reference.
	 */
	public final int[] ends;
	/**
	 * First covered column of the window, relative to offset.
	 */
	public int minStart;
	/**
	 * Last covered column relative to offset, or -1 when the window touches no run; getCell and
	 * refresh test it for emptiness.
	 */
	public int lastEnd;
	/**
	 * Current column of the iteration, relative to offset.
	 */
	public int position;
	/**
	 * Exclusive end, relative to offset, of the run the iteration is in.
	 */
	public int limit;

	public IndexedRunCursor(
			int boxfield, int fieldbox, int digit,
			int hashindex, Selectable topcursor, Selectable slicecursor,
			boolean buttons, boolean hashcode, int[] valstream, int[] keystream)
	{
		// The bounds come straight from the start and end arrays, so they can be computed before
		// ends is assigned.
		super(boxfield, fieldbox, digit, hashindex, topcursor, slicecursor, buttons, hashcode, valstream, computeBounds(fieldbox, digit, valstream, keystream));
		ends = keystream;
	}

	public IndexedRunCursor(Selectable outside, Selectable inside, int[] starts, int[] ends, int offset, int count, boolean reversed, int[] bounds)
	{
		super(15, offset, count, -1, outside, inside, reversed, false, starts, bounds);
		this.ends = ends;
	}

	public IndexedRunCursor(IndexedRunCursor src)
	{
		super(src);
		ends = src.ends;
		minStart = src.minStart;
		lastEnd = src.lastEnd;
		position = src.position;
		limit = src.limit;
	}

	/**
	 * Fills ai[0] and ai[1] through computeRange, then fills ai[2] and ai[3] with the first and
	 * last covered columns relative to fieldbox, capping the last at fieldbox01 - 1. A run before
	 * ai[0] that ends past fieldbox already covers the window's start, so the slice is widened
	 * back to it and the first covered column becomes 0. Example: fieldbox 10, fieldbox01 5, equal
	 * ai[0] and ai[1], and a preceding run ending at 12 give ai[2] = 0 and ai[3] = min(2, 5) - 1 =
	 * 1.
	 */
	public static int[] computeBounds(int fieldbox, int fieldbox01, int[] valstream, int[] keystream)
	{
		int[] ai = new int[4];
		RunSegmentIterator.computeRange(fieldbox, fieldbox01, valstream, ai);
		int startSlices = ai[0], endSlices = ai[1];

		if (startSlices == endSlices) {
			if (startSlices > 0 && keystream[startSlices - 1] > fieldbox) {
				// The preceding segment reaches into the range: start from it
				ai[0] = startSlices - 1;
				ai[2] = 0;
				ai[3] = Math.min(keystream[startSlices - 1] - fieldbox, fieldbox01) - 1;
			} else {
				// No run reaches the window, so both bounds are -1, which marks it empty.
				ai[2] = -1;
				ai[3] = -1;
			}
		} else {
			// The last covered column is the end of the slice's last run, capped at the window
			// length.
			ai[3] = Math.min(keystream[endSlices - 1] - fieldbox, fieldbox01) - 1;
			if (startSlices > 0 && keystream[startSlices - 1] > fieldbox) {
				ai[0]--;
				ai[2] = 0;
			} else {
				// Otherwise coverage begins at the first run's own start.
				ai[2] = valstream[startSlices] - fieldbox;
			}
		}

		return ai;
	}

	@Override
	public final void recompute()
	{
		// Recomputes the bounds for the current offset and count over the same arrays.
		setRange(computeBounds(offset, count, points, ends));
	}

	@Override
	public final void setRange(int[] ai)
	{
		super.setRange(ai);
		minStart = ai[2];
		lastEnd = ai[3];
		// Setting index to height leaves the iteration unpositioned, so the next isBold searches
		// from scratch; limit starts just past the last covered column.
		index = height;
		limit = lastEnd + 1;
	}

	@Override
	public final RunSegmentIterator subSegment(int digit, int fieldbox01)
	{
		Selectable condobj = start, thisobj = end;
		int boxfield = segments;
		int[] valstream = points, keystream = ends;
		// The sub-cursor's window starts digit columns into this one and spans fieldbox01 columns
		// over the same arrays.
		int fieldbox = offset + digit;
		boolean series = reversed;
		return new IndexedRunCursor(boxfield, fieldbox, fieldbox01, lastIndex, condobj, thisobj, series, closed, valstream, keystream);
	}

	@Override
	public final Worksheet reset()
	{
		return new IndexedRunCursor(this);
	}

	@Override
	public final Worksheet withFormat(Traversal slot)
	{
		return new IndexedRunCursor(this);
	}

	@Override
	public final Selectable getCell(int pos)
	{
		// With no covered column, every position maps to start.
		if (lastEnd < 0) {
			return start;
		}

		pos += offset;
		if (pos - offset >= minStart && pos - offset <= lastEnd) {
			// A slice with a single run covers the whole range from minStart to lastEnd, so no
			// search is needed.
			if (width + 1 == height) {
				return end;
			}

			int pointer = width, fork = height;
			int position = Arrays.binarySearch(points, pointer, fork - pointer + pointer, pos);

			// An exact hit is a run start. A miss is covered only if a run inside the slice comes
			// before the insertion point and ends past pos; otherwise the answer is start.
			return position <= -1 && (-position - 1 <= width || ends[-position - 2] <= pos) ? start : end;
		} else {
			return start;
		}
	}

	/**
	 * Seeks the first covered column at or after col, setting index, position and limit, and
	 * returns false when none is left. It reuses the current run where it can and falls back to a
	 * binary search over the slice.
	 */
	@Override
	public final boolean isBold(int col)
	{
		// Past the last covered column: index is parked at height so the next call searches again.
		if (col > lastEnd) {
			index = height;
			return false;
		}

		if (width + 1 == height) {
			index = width;
			position = Math.max(minStart, col);
			return true;
		}

		int center;
		// At or before the first covered column, the first run's start is the answer.
		if (col <= minStart) {
			index = width;
			position = minStart;
			limit = ends[width] - offset;
			return true;
		}

		// Unpositioned, so the whole slice is searched.
		if (index >= height) {
			center = Arrays.binarySearch(points, width, height - width + width, offset + col);
		} else if (col >= limit) {
			// col is at or beyond the current run's end, so the next run is tried.
			center = index + 1;
			index = center;
			// When col is exactly the old run's end, the next run's start is the answer without a
			// search.
			if (col == limit) {
				if (center >= height) {
					return false;
				}

				position = points[center] - offset;
				limit = ends[center] - offset;
				return true;
			} else {
				if (center == height) {
					return false;
				}

				center = Arrays.binarySearch(points, center, height - center + center, offset + col);
			}
		} else if (col >= points[index] - offset) {
			position = col;
			return true;
		} else if (index == width || ends[index - 1] - offset <= col) {
			position = points[index] - offset;
			return true;
		} else {
			// col is before the current run's gap, so only the runs before the current one are
			// searched.
			center = index;
			center = Arrays.binarySearch(points, width, center - width + width, offset + col);
		}

		index = center;
		if (index > -1) {
			position = points[index] - offset;
			limit = ends[index] - offset;
			return true;
		} else {
			// A miss gives the index of the first run starting after col. If the run before it
			// ends past col, col itself is covered; otherwise the next run's start is used.
			// Example: runs [10,14) and [20,25), offset 0 and col 12 give insertion point 1, and
			// since 14 > 12 the position is 12 inside the first run.
			int insertionIndex = -index - 1;
			index = insertionIndex;
			int firstIndicator = ends[insertionIndex - 1];
			limit = firstIndicator - offset;
			if (limit > col) {
				index = insertionIndex - 1;
				position = col;
			} else {
				position = points[insertionIndex] - offset;
				limit = ends[insertionIndex] - offset;
			}

			return true;
		}
	}

	@Override
	public final int getFillIndex()
	{
		return minStart;
	}

	@Override
	public final void refresh()
	{
		// Rewinds to the first run; position sits one before minStart so the first isHidden lands
		// on it.
		index = width;
		if (lastEnd < 0) {
			position = 0;
		} else {
			position = minStart - 1;
			// With several runs, limit becomes the first run's end; with one run, it keeps lastEnd
			// + 1 from setRange.
			if (width + 1 < height) {
				limit = ends[width] - offset;
			}
		}
	}

	@Override
	public final boolean isHidden()
	{
		// Steps one column. At a run's end it moves to the next run's start, and it returns false
		// once the slice is exhausted.
		if (++position < limit) {
			return true;
		} else if (++index >= height) {
			return false;
		} else {
			int pos;
			pos = points[index] - offset;
			position = pos;
			limit = ends[index] - offset;
			return true;
		}
	}

	@Override
	public final int getFirstColumn()
	{
		return lastEnd;
	}

	@Override
	public final int getLinearIndex()
	{
		return position;
	}
}
