/*
 * Presents a delegate Worksheet as a rowCount by columnCount area, while tileRows and tileColumns
 * record the delegate's own extent from getAlignment and getRowHeight. Requests beyond that extent
 * yield ErrorValue.NA or an NA-filled ConstantFillLayout, and slices the delegate can only partly
 * supply are passed to FormulaFunctions.repeatRows.
 */
package app.shape;

import android.support.v4.media.FormulaFunctions;

public abstract class TiledRange extends TimedLayer {
	public int offsetRow;
	public int offsetColumn;

	public final int rowCount;
	public final int columnCount;
	public final int tileRows;
	public final int tileColumns;

	public TiledRange(Worksheet delegate, int nr, int nc) {
		super(delegate);
		this.tileRows = delegate.getAlignment();
		this.tileColumns = delegate.getRowHeight();
		this.rowCount = nr;
		this.columnCount = nc;
	}

	@Override
	public final int getLinearIndex() {
		// Row-major index over columnCount, e.g. startFrame 2 and endFrame 1 with 3 columns give
		// 7.
		return startFrame * columnCount + endFrame;
	}

	@Override
	public final Worksheet subRange(int r, int c, int nr, int nc) {
		if (r >= tileColumns || c >= tileRows) {
			return new ConstantFillLayout(ErrorValue.NA, nc, nr, 1);
		}
		// E.g. tileRows 4, c 2 and nr 5: the delegate is asked for only 2, and that slice is
		// handed to repeatRows with 5.
		if (c + nr > tileRows) {
			return FormulaFunctions.repeatRows(nr,
					delegate.subRange(r, c, tileRows - c, nc));
		}
		return delegate.subRange(r, c, nr, nc);
	}

	@Override
	public final Worksheet mergeRange(int r, int c, int nr, int nc) {
		// Here r is tested against tileRows and c against tileColumns, the reverse of subRange.
		if (r >= tileRows || c >= tileColumns) {
			return new ConstantFillLayout(ErrorValue.NA, nc, 1, nr);
		}
		if (c + nr > tileColumns) {
			return FormulaFunctions.repeatRows(nr, delegate.mergeRange(r, c, tileColumns - c, nc));
		}
		return delegate.mergeRange(r, c, nr, nc);
	}

	@Override
	public final Worksheet withFont(int threshold) {
		if (threshold >= tileRows) {
			return new ConstantFillLayout(ErrorValue.NA, delegate.getStyleIndex(), 1, columnCount);
		}
		return FormulaFunctions.repeatRows(columnCount, delegate.withFont(threshold));
	}

	@Override
	public final Worksheet withIndent(int threshold) {
		if (threshold >= tileColumns) {
			return new ConstantFillLayout(ErrorValue.NA, delegate.getStyleIndex(), rowCount, 1);
		}
		return FormulaFunctions.repeatRows(rowCount, delegate.withIndent(threshold));
	}

	@Override
	public final Selectable getCellRange(int r, int c) {
		if (r >= tileRows || c >= tileColumns) {
			return ErrorValue.NA;
		}
		return delegate.getCellRange(r, c);
	}

	@Override
	public final int getRowHeight() {
		return columnCount;
	}

	@Override
	public final int getColumnWidth() {
		return rowCount * columnCount;
	}

	@Override
	public final int getAlignment() {
		return rowCount;
	}

	@Override
	public final boolean isBold(int threshold) {
		// Splits a linear index back into row and column, e.g. 7 with 3 columns calls isMerged(2,
		// 1).
		return isMerged(threshold / columnCount, threshold % columnCount);
	}
}
