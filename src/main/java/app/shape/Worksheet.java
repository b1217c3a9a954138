package app.shape;

public interface Worksheet extends CellCursor {
	// The names some formula functions use for the cursor operations: the cell count, the kind
	// (getStyleIndex), single cell / column / row tests, a line of the range, a cell by row and
	// column, and the walk's restart, current cell and release.
	default int getCellCount() {
		return getColumnWidth();
	}

	default int getKind() {
		return getStyleIndex();
	}

	default boolean isSingle() {
		return isLocked();
	}

	default boolean isVertical() {
		return isProtected();
	}

	default boolean isHorizontal() {
		return isWrapped();
	}

	default Worksheet slice(int start, int length, int type, boolean vertical) {
		return withBorder(start, length, type, vertical);
	}

	default Selectable getCell(int row, int column) {
		return getCellRange(row, column);
	}

	default void prepare() {
		refresh();
	}

	default Selectable next() {
		return getSelection();
	}

	default void finish(boolean active) {
		setActive(active);
	}


	/**
	 * This returns an ErrorValue, while fillFromArray returns a Selectable.
	 */
	ErrorValue fillFromValues(double[][] data, Traversal t, NumberCoercionOptions fmt);

	int getRowCount();

	boolean hasMerged();

	Selectable getUsedRange();

	Worksheet withOrientation(int orientation, boolean mirrored);

	boolean isHidden();

	int getFirstRow();

	boolean isLocked();

	int getFirstColumn();

	boolean isWrapped();

	int getColumnCount();

	boolean isVisible();

	/**
	 * Bounds are given as rows then columns: startRow, startCol, endRow, endCol.
	 */
	Worksheet subRange(int startRow, int startCol, int endRow, int endCol);

	Worksheet copy();

	Worksheet mergeRange(int startRow, int startCol, int endRow, int endCol);

	Selectable getSelection();

	Selectable getCell(int index);

	Worksheet withBorder(int bx, int by, int type, boolean flag);

	int getStyleIndex();

	void clearContents();

	Worksheet withIndent(int indent);

	Selectable getActiveCell();

	Selectable fillFromArray(double[] data, Traversal t, NumberCoercionOptions fmt);

	Worksheet windowOf(int row, int col, int rowSpan, int colSpan);

	Worksheet reset();

	Worksheet withFont(int fontIndex);

	Selectable getCellRange(int xMin, int xMax);

	int getRowHeight();

	Worksheet withFormat(Traversal t);

	int indexOf(Traversal t);

	int getColumnWidth();

	boolean isMerged(int x, int y);

	int getOutlineLevel();

	boolean isDirty();

	boolean isBold(int x);

	int getPrintArea();

	boolean containsRange(Selectable range);

	int getFillIndex();

	/**
	 * Unlike the range methods, this takes only three coordinates.
	 */
	Worksheet shiftRange(int xMin, int yMin, int xMax);

	boolean isItalic();

	boolean isProtected();

	boolean isUnderlined();

	int getZoom();

	Worksheet offsetRange(int xMin, int yMin, int xMax);

	/**
	 * Success is the return value; results are written into the caller's array.
	 */
	boolean tryFillInto(Traversal t, int[] out);

	void refresh();

	boolean isRotated();

	boolean tryReadFrom(Traversal t, int[] out);

	Worksheet getParentSheet();

	int getAlignment();

	int getLinearIndex();

	Worksheet createView(int startRow, int startCol, int rowSpan, int colSpan, int fmt);

	/** One row (isWrapped under the name the matrix functions use). */
	default boolean isRowVector() {
		return isWrapped();
	}

	/** One column (isProtected under the name the matrix functions use). */
	default boolean isColumnVector() {
		return isProtected();
	}

	/** The kind of values the view holds (4: one constant); getStyleIndex's other name. */
	default int getType() {
		return getStyleIndex();
	}

	/** The cell at a position along a one-row or one-column view; getCell's other name. */
	default Selectable getCellByIndex(int index) {
		return getCell(index);
	}

	/** A line view of length cells down (vertical) or across the range (withOrientation); PROB's pairing name. */
	default Worksheet subCursor(int length, boolean vertical) {
		return withOrientation(length, vertical);
	}

	/** TRANSPOSE's 2-D view: the transposed range (getParentSheet builds it; weaker reading). */
	default Worksheet normalize() {
		return getParentSheet();
	}

	/**
	 * Whether the view's skipped cells hold a value of their own (getActiveCell), as the views
	 * that convert their cells report; isDirty under the name the aggregation walk uses.
	 */
	default boolean hasDefault() {
		return isDirty();
	}

	/** The value the view's slots without an explicit cell hold (getUsedRange); null when not one. */
	default Selectable getCommonValue() {
		return getUsedRange();
	}

	/**
	 * Whether a formula mapped over a range needs a cursor over this view (AdResponse.applyRule):
	 * the view works its cells out on demand (isDirty: a CachedView; a CachedCursor or an array
	 * view already holds them).
	 */
	default boolean needsView() {
		return isDirty();
	}

	/**
	 * Whether the view can be scanned in the middle of an iteration without losing its place. No
	 * view in the tree declares so, so a scan during an iteration (FilteredCellIterator) works on
	 * a copy (reset) or puts the position back afterwards, which is right for every view.
	 */
	default boolean isStateless() {
		return false;
	}
}
