package app.shape;

public final class MergedRegions extends RecordList2<CellArea> {

	public final void addRegion(CellArea newRegion) {
		// Kept in CellArea order: by first row, then first column.
		int index = java.util.Collections.binarySearch(items, newRegion);
		items.add(index < 0 ? -index - 1 : index, newRegion);
	}

	public final void removeRegion(int firstRow, int firstColumn, int lastRow, int lastColumn) {
		if (lastRow==0 || lastColumn==0)
			throw new IllegalArgumentException("Row number or column number cannot be zero");
		int offsetRow = firstRow+lastRow-1;
		int offsetColumn = firstColumn+lastColumn-1;
		CoordinateChecker.check(firstRow, firstColumn, offsetRow, offsetColumn);

		boolean singleCell = lastRow == 1 && lastColumn == 1;
		int i = 0;
		for (i=0;i<items.size();i++) {
			CellArea region = (CellArea) items.get(i);
			if (singleCell) {
				if (region.startRow <= firstRow && region.endRow >= firstRow && region.startColumn <= firstColumn && region.endColumn >= firstColumn)
					break;
			} else if (region.startRow == firstRow && region.endRow == offsetRow && region.startColumn == firstColumn && region.endColumn == offsetColumn)
				break;
		}
		if (i<items.size()) {
			items.remove(i);			
		}
	}

	public final CellArea getRegion(int i) {
		return (CellArea) items.get(i);
	}

	/** size() under the name the merged-cells record uses. */
	public final int getRegionCount() {
		return items.size();
	}

	public final CellArea findMergedRegion(int row, int backupFirstColumn, int backupLastColumn) {
		int i;
		CellArea region;
		CellArea best = CellArea.EMPTY;
		int k = backupLastColumn;
		for (i=0;i<items.size();i++) {
			region= (CellArea) items.get(i);
			if (region.startRow <= row && region.endRow >= row && region.startColumn < k) {
				if (region.startColumn > backupFirstColumn) {
					best = region;
					k = region.startColumn;
				} else if (region.startColumn == backupFirstColumn)
					return region;
			}
		}
		return best;
	}

	/** addRegion under the name the sheet copier uses. */
	public final void add(CellArea region) {
		this.addRegion(region);
	}

	/** removeAt under the name the pivot merge pass uses (it drops regions inside the table by index). */
	public final void remove(int index) {
		this.removeAt(index);
	}
}
