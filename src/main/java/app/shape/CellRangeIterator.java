/*
 * Iterates the cells of a rectangular window over a grid whose filled cells are stored as runs.
 * references holds each run's source start (row times sourceStride plus column) and runEnds its
 * exclusive end. computeIndexes scans those runs once to find which ones touch the window and the
 * window's bounds, and the constructor and recalculate pass the result to applyRange. Once refresh
 * or isBold has placed it, isHidden steps cursor through window cell ids (row times spanCols plus
 * column) run by run. getCell and getCellRange answer single lookups by binary search, and derived
 * or reset iterators share the same run arrays.
 */
package app.shape;

import java.util.Arrays;

public final class CellRangeIterator
    extends RegionIterator {
	
	/**
	 * Exclusive source end of each run, parallel to the run starts in references.
	 */
	public final int[] runEnds;
	
	/**
	 * cursor is the current window cell id, and runEnd is the window id just past the current
	 * run's visible part.
	 */
	public int cursor, runEnd;

	public CellRangeIterator( final int sourceHeight, final int sourceWidth, final int sourceStride,
			final int rowOffset, final int colOffset,
			final int spanRows, final int spanCols,
			final int rowPad, final int colPad, 
			final Selectable emptyValue, final Selectable filledValue,
			final boolean wrap, final int[] references, final int[] runEnds ) {
		// computeIndexes is static, so it can derive the range from the arguments before super
		// runs.
		super( sourceHeight, sourceWidth, sourceStride, rowOffset, colOffset, spanRows, spanCols, 
			rowPad, colPad, emptyValue, filledValue, wrap, references,
			computeIndexes( sourceStride, rowOffset, colOffset, spanRows, spanCols, references, runEnds ) );
	
		this.runEnds = runEnds;
	}

	// Result: first run, end run, first row, min column, last row, max column, first cell, last cell
	public static int[] computeIndexes(
			final int sourceStride, final int rowOffset, final int colOffset,
			final int spanRows, final int spanCols, final int[] cellIds, final int[] runEnds ) {
		int first, last = -1, end,
			firstRow = -1, lastRow = -1, lastCol = -1,
			minCol = spanCols, maxCol = -1, firstCellId = -1, lastCellId;
		// Start at the first run that begins at or after the window's first source row. On a miss,
		// the previous run is taken instead if its end reaches past that point, so a run begun
		// above the window is kept.
		int probe = rowOffset * sourceStride;
		int idx = Arrays.binarySearch( cellIds, probe );
		if ( idx < 0 ) {
			idx = -idx - 1;
			if ( idx > 0 && runEnds[ idx - 1 ] > probe ) --idx;
		}
		first = idx;
		int row, col, endRow, endCol;
		// With full-width rows a run cannot leave the window sideways, so only rows need clipping.
		if ( spanCols == sourceStride ) {
			for ( ; idx < cellIds.length; ++idx ) {
				probe = cellIds[ idx ];
				if ( ( row = probe / sourceStride - rowOffset ) >= spanRows ) break;
				// A run starting above the window is counted from the window's first cell.
				if ( row < 0 ) row = col = 0;
				else col = probe % sourceStride - colOffset;
				// A longer run has its exclusive end turned into its last cell. Example: stride
				// 10, rowOffset 2, run 25 to 33 gives row 0, col 5 and last row 1, col 2, so
				// firstCellId is 5 and lastCellId is 12; because it spans two rows, the columns
				// become 0 to 9.
				if ( runEnds[ idx ] == probe + 1 ) {
					lastRow = row;
					lastCol = col;
				} else {
					lastRow = runEnds[ idx ] / sourceStride - rowOffset;
					lastCol = runEnds[ idx ] % sourceStride - colOffset;
					if ( lastCol > 0 ) {
						lastCol -= 1;
					} else {
						lastRow -= 1;
						lastCol = spanCols - 1;
					}
					if ( lastRow >= spanRows ) {
						lastRow = spanRows - 1; lastCol = spanCols - 1;
					}
					if ( lastRow > row ) {
						minCol = 0;
						maxCol = spanCols - 1;
					}
				}
				if ( firstRow < 0 ) {
					firstCellId = row * spanCols + col;
					first = idx;
					firstRow = row;
				}
				if ( col < minCol ) minCol = col;
				if ( lastCol > maxCol ) maxCol = lastCol;
				last = idx;
			}
		} else {
			boolean single;
			for ( ; idx < cellIds.length; ++idx ) {
				probe = cellIds[ idx ];
				if ( ( row = probe / sourceStride - rowOffset ) >= spanRows ) break;
				if ( row < 0 ) {
					single = false;
					row = col = 0;
				} else {
					single = runEnds[ idx ] == probe + 1;
					// A run starting right of the window begins on the next window row, or ends
					// the scan if that row is past the window. A run starting left of it begins at
					// column 0, and single cells outside the columns are skipped.
					if ( ( col = probe % sourceStride - colOffset ) >= spanCols ) {
						if ( single ) continue;
						if ( row == spanRows - 1 ) break;
						row++;
						col = 0;
					} else if ( col < 0 ) {
						if ( single ) continue;
						col = 0;
					}
				}
				if ( single ) {
					lastCol = col;
					lastRow = row;
				} else {
					endRow = runEnds[ idx ] / sourceStride - rowOffset;
					endCol = runEnds[ idx ] % sourceStride - colOffset;
					// An end at or left of column 0 puts the run's last visible cell on the row
					// above.
					if ( endCol <= 0 ) {
						endRow -= 1;
						endCol = spanCols - 1;
					} else endCol = endCol < spanCols ? endCol - 1 : spanCols - 1;
					// A run that ends before the window cell it was moved to, such as one lying
					// wholly right of the window, is skipped.
					if ( endRow < row ) continue;
					if ( endRow >= spanRows ) {
						endRow = spanRows - 1;
						endCol = spanCols - 1;
					}
					if ( endRow > row ) {
						minCol = 0;
						maxCol = spanCols - 1;
					}
					lastCol = endCol;
					lastRow = endRow;
				}
				if ( firstRow < 0 ) {
					firstCellId = row * spanCols + col;
					first = idx;
					firstRow = row;
				}
				if ( col < minCol ) minCol = col;
				if ( lastCol > maxCol ) maxCol = lastCol;
				last = idx;
			}
		}
		// If no run touched the window, end equals first so the run range is empty, and minCol and
		// lastCellId are -1.
		if ( last < 0 ) { end = first; minCol = lastCellId = -1; }
		else { end = last + 1; lastCellId = lastRow * spanCols + lastCol; }
		return new int[] { first, end, 
			firstRow, minCol, lastRow, maxCol, firstCellId, lastCellId };
	}

	@Override
	public final boolean isHidden() {
		// Steps within the current run first, moves to the next run only past runEnd, and returns
		// false once index reaches height.
		if ( ++cursor < runEnd ) return true;
		if ( ++index >= height ) return false;
		// In this mode a source position minus rowStep is already the window id, so no clipping is
		// needed.
		if ( rowStep > -1 ) {
			cursor = points[ index ] - rowStep;
			runEnd = runEnds[ index ] - rowStep;
			return true;
		}
		top:
		{
			// Runs that advanceRun reports as having no visible cell are passed over.
			if ( advanceRun() ) break top;
			do index++; while ( !advanceRun() );
		}
		return true;
	}

	// Places cursor and runEnd on the current run; false when the run holds no visible cell
	private boolean advanceRun() {
		final int start = points[ index ],
			runStart = start / sourceStride - rowOffset,
			startCol = start % sourceStride - colOffset;
		// A start left of the window maps to its row's first cell, and a start right of it maps to
		// the next row's first cell.
		cursor = startCol < 0 ? runStart * spanCols :
			startCol >= spanCols ? ( runStart + 1 ) * spanCols :
			runStart * spanCols + startCol;
		// The last run in range ends just after maxKey.
		if ( index + 1 == height ) { runEnd = maxKey + 1; return true; }
		// The run's exclusive end is mapped to a window id; a column inside the window maps
		// directly.
		final int nextRunStart = runEnds[ index ] / sourceStride - rowOffset,
			lastCol = runEnds[ index ] % sourceStride - colOffset;
		if ( lastCol >= 0 && lastCol < spanCols ) {
			runEnd = nextRunStart * spanCols + lastCol;
			return true;
		}
		runEnd = lastCol < 0 ? ( nextRunStart - 1 ) * spanCols : nextRunStart * spanCols;
		// false tells the caller that this run has no part inside the window.
		return runEnd > cursor;
	}

	@Override
	public final void recalculate() {
		final int[] compRef = computeIndexes( sourceStride, rowOffset, colOffset, spanRows, spanCols, points,
			runEnds );
		applyRange( compRef );
	}

	@Override
	public final void applyRange( final int[] compRef ) {
		super.applyRange( compRef );
		// After new bounds, the iterator sits past its last run until refresh or isBold
		// repositions it.
		index = height;
		runEnd = maxKey + 1;
	}

	@Override
	public final RegionIterator withOffset( int rowOffset, int columnOffset, int height, int width ) {
		// The offsets are added to this window's own, so the new window is placed relative to this
		// one and shares points and runEnds.
		return new CellRangeIterator( segments, sourceWidth, sourceStride, 
			rowOffset + this.rowOffset, columnOffset + this.colOffset,
			height, width, 
			rowPad, colPad, start, end, closed, points, runEnds );
	}

	@Override
	public final Worksheet reset() {
		return new CellRangeIterator( segments, sourceWidth, sourceStride, 
			rowOffset, colOffset,
			spanRows, spanCols, 
			rowPad, colPad, start, end, closed, points, runEnds );
	}

	@Override
	public final Worksheet withFormat( Traversal format ) {
		return new CellRangeIterator( segments, sourceWidth, sourceStride, 
			rowOffset, colOffset,
			spanRows, spanCols,
			rowPad, colPad, start, end, closed, points, runEnds );
	}

	@Override
	public final Selectable getCell( final int cellId ) {
		if ( cellId > maxKey || cellId < minKey ) return start;
		// With one run in range, every id from minKey to maxKey is covered, because a contiguous
		// run clipped to the window covers all window cells between its first and last.
		if ( width + 1 == height ) return end;
		int x = ( cellId / spanCols + rowOffset ) * sourceStride + cellId % spanCols + colOffset,
			idx = Arrays.binarySearch( points, width, height - width + width, x );
		return idx > -1 ? end : 
			( idx = -idx - 1 ) == width ? start : x < runEnds[ idx - 1 ] ?
				end : start;
	}

	@Override
	public final boolean isBold( int index ) {
		// Seeks so that the cursor is on a covered cell at or after index; past maxKey the
		// iterator is exhausted and false is returned.
		if ( index > maxKey ) {
			this.index = height;
			return false;
		}
		if ( width + 1 == height ) {
			this.index = width;
			cursor = Math.max( minKey, index );
			return true;
		}
		// At or before the first covered cell, the walk restarts and takes its first cell.
		if ( index <= minKey ) {
			refresh();
			return isHidden();
		}
		int x;
		if ( this.index < height ) {
			// Inside the current run, moving forward (or moving anywhere in the first run) only
			// moves cursor; moving back is checked against the run's start before earlier runs are
			// searched.
			if ( index == cursor ) return true;
			if ( index < runEnd ) {
				if ( index > cursor || this.index == width ) {
					cursor = index;
					return true;
				}
				x = points[ this.index ];
				if ( rowStep > -1 ) {
					if ( x - rowStep <= index ) {
						cursor = index;
						return true;
					}
					x = Arrays.binarySearch( points, width, this.index 
						- width + width, rowStep + index );
				} else {
					final int row = x / sourceStride - rowOffset,
						col = x % sourceStride - colOffset;
					x = col < 0 ? row * spanCols :
						col >= spanCols ? ( row + 1 ) * spanCols : row * spanCols + col;
					if ( index >= x ) {
						cursor = index;
						return true;
					}
					x = ( index / spanCols + rowOffset ) * sourceStride;
					x = Arrays.binarySearch( points, width, this.index
						- width + width, x + index % spanCols + colOffset );
				}
				this.index = x;
			} else {
				// Past the current run, the search continues from the next run. Landing exactly on
				// runEnd in rowStep mode takes the next run's start directly.
				++this.index;
				if ( index == runEnd ) {
					if ( rowStep > -1 ) {
						cursor = points[ this.index ] - rowStep;
						runEnd = runEnds[ this.index ] - rowStep;
						return true;
					}
				} else if ( rowStep > -1 ) {
					this.index = Arrays.binarySearch( points, this.index,
						height - this.index + this.index, rowStep + index );
				} else {
					x = ( index / spanCols + rowOffset ) * sourceStride;
					this.index = Arrays.binarySearch( points, this.index,
						height - this.index + this.index, x + index % spanCols + colOffset );
				}
			}
		} else if ( rowStep > -1 ) {
			this.index = Arrays.binarySearch( points, width,
				height - width + width, rowStep + index );
		} else {
			x = ( index / spanCols + rowOffset ) * sourceStride;
			this.index = Arrays.binarySearch( points, width,
				height - width + width, x + index % spanCols + colOffset );
		}
		if ( rowStep > -1 ) {
			if ( this.index < 0 ) {
				this.index = -this.index - 1;
				// On a miss, the previous run is kept when its end lies past index; otherwise the
				// cursor goes to the start of the next run.
				if ( this.index > width && ( runEnd = runEnds[ this.index - 1 ] - rowStep ) > index ) {
					cursor = index;
					this.index--;
					return true;
				}
			}
			cursor = points[ this.index ] - rowStep;
			runEnd = runEnds[ this.index ] - rowStep;
			return true;
		}
		// An exact hit on a run start sets cursor to index and recomputes runEnd the same way
		// advanceRun does.
		if ( this.index > -1 ) {
			cursor = index;
			if ( this.index + 1 == height ) {
				runEnd = maxKey + 1;
				return true;
			}
			final int nextRunStart = runEnds[ this.index ] / sourceStride - rowOffset,
				lastCol = runEnds[ this.index ] % sourceStride - colOffset;
			runEnd = lastCol < 0 ? ( nextRunStart - 1 ) * spanCols :
				lastCol < spanCols ? nextRunStart * spanCols + lastCol : nextRunStart * spanCols;
			return true;
		}
		// A miss moves forward to the first later run with a visible cell.
		this.index = -this.index - 1;
		if ( advanceRun() ) return true;
		do this.index++; while ( !advanceRun() );
		return true;
	}

	@Override
	public final void refresh() {
		index = width;
		// An empty range leaves cursor at 0; otherwise cursor sits one before minKey so the first
		// isHidden lands on it.
		if ( maxKey < 0 ) {
			cursor = 0;
			return;
		}
		cursor = minKey - 1;
		if ( width + 1 == height ) return;
		if ( rowStep > -1 ) {
			runEnd = runEnds[ width ] - rowStep;
			return;
		}
		final int nextRunStart = runEnds[ width ] / sourceStride - rowOffset,
			lastCol = runEnds[ width ] % sourceStride - colOffset;
		runEnd = lastCol < 0 ? ( nextRunStart - 1 ) * spanCols :
			lastCol < spanCols ? nextRunStart * spanCols + lastCol : nextRunStart * spanCols;
	}

	@Override
	public final Selectable getCellRange( final int x, final int y ) {
		// x and y are a window row and column; they are checked against the computed bounds before
		// cell id x * spanCols + y is looked up.
		return x > maxRow || x < minRow || y > maxCol || y < minCol ?
			start : getCell( x * spanCols + y );
	}

}
