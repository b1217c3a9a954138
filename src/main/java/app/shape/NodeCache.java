/*
 * Keeps one Cell7 as a single-entry cache keyed by the cell's value code, and records a position
 * that starts at -1 until setPosition is called.
 */
package app.shape;

public final class NodeCache extends RowAccessor {

	public Cell7 cell;
	public int position;

	public NodeCache(TableRow iXSSFRow) {
		super(iXSSFRow);
		position = -1;
	}

	@Override
	public final Cell7 get(int index) {
		CellValue2 value = new CellValue2();
		value = ((TableRow) owner).rowCursor.readRange(index, 7, value);
		// The cached cell is replaced when its code differs from the one just read; otherwise it
		// is reused and updated in place.
		if (cell == null || cell.value.code != value.code) {
			cell = new Cell7(index, (TableRow) owner);
		} else {
			cell.value = value;
			cell.index = index;
		}
		return cell;
	}

	@Override
	public final Cell7 getCell(int index, boolean create, boolean keepEmpty) {
		Cell7 result;
		if (cell != null && cell.value.code == index) {
			if (refreshCell(cell, index, create, keepEmpty)) {
				return cell;
			}
			// A failed refresh clears the cache, and null is returned.
			result = null;
		} else {
			result = createCell(index, -1, create, keepEmpty);
		}
		cell = result;
		return cell;
	}

	@Override
	public final int getPosition() {
		return position;
	}

	@Override
	public final Cell7 peekCell(int index) {
		if (cell == null || cell.value.code != index) {
			return null;
		}
		return cell;
	}

	@Override
	public final void clear() {
		cell = null;
	}

	@Override
	public final void setPosition(int index) {
		position = index;
	}

}
