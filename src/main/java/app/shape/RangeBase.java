/*
 * Sets up a walk over a formula cell's area. The cell's anchored, locked, hidden and wrapped
 * states choose which row and column ranges apply, and the traversal's position is primed.
 */
package app.shape;

public abstract class RangeBase extends AreaWalker {
public boolean done = false;
public boolean first = true;
public boolean dirty = false;
public final long rowRange;
public final long colRange;
public final boolean useRows;
public final boolean useCols;
public final boolean useColsAlt;
public final int maxRow;
public final int maxCol;
public Traversal cursor;
public int lastRow = -1;
public int lastCol = -1;
public RangeBase(final FormulaCell formulaCell, final Traversal traversal) {
	super(formulaCell.area);
	boolean isNotLocked = true, useCols = false;
	cursor = traversal;
	final CellArea ca = formulaCell.area;
	// These sit one before the area's start and are written into traversal.state and depth; depth
	// keeps only a short.
	maxRow = ca.startRow-1;
	maxCol = ca.startColumn-1;
	if(formulaCell.isAnchored()) {
		useRows = true;
		traversal.state = maxRow;
		traversal.depth = (short)maxCol;
		useCols = !formulaCell.isLocked();
		isNotLocked = !formulaCell.isHidden();
	}
	else {
		useRows = false;
		if(formulaCell.isWrapped()) {
			traversal.depth = (short)maxCol;
			isNotLocked = false;
			useCols = true;
		}
		else traversal.state = maxRow;
	}
	// rowRange is computed only when useCols is set and colRange only when useColsAlt is; -1 marks
	// a key not computed.
	useColsAlt = isNotLocked;
	this.useCols = useCols;
	if(useCols)
		rowRange = Cell7.rangeKey(traversal.sheet, formulaCell.rowStart, formulaCell.rowEnd);
	else rowRange = -1;

	if(isNotLocked)
		colRange = Cell7.rangeKey(traversal.sheet, formulaCell.colStart, formulaCell.colEnd);
	else
		colRange = -1;
}
}
