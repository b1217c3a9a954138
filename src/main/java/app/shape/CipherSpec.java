package app.shape;

/**
 * A sheet's window (view): the window flags, the top-left visible cell, the active cell, the grid
 * colour, the zoom, the frozen or split pane (pathBuilder) and the selected ranges (recordList).
 */
public final class CipherSpec
{
	public Worksheet2 owner;
	public int flags;
	/** The top visible row and the left visible column. */
	public int topRow;
	public int leftColumn;
	/** The active cell. */
	public int row;
	public int col;
	public int activeRow;
	/** The grid line colour's palette index (64 automatic). */
	public int styleIndex = 64;
	public int colorIndex;
	public int gridColorIndex = -1;
	public Color2 color;
	/** 0 normal view, 1 page break preview, 2 page layout view. */
	public int viewMode;
	public int mode;
	public int kind;
	public boolean textColored;
	public boolean hidden;
	public int state;
	/** 0 no pane, 1 frozen, 2 split. */
	public int paneState;
	public boolean paneSelected;
	/** The zoom of the current view mode (normal, page break preview, page layout), in percent. */
	public int[] paneValues = {100, 60, 100};
	public int originX;
	public int originY;
	public Object geometry;
	public SheetPane pathBuilder;
	public RecordList recordList;
	public CellArea selection;
	public RegionList regions;

	public CipherSpec(Worksheet2 owner)
	{
		this.owner = owner;
		this.recordList = new RecordList(1, this);
	}

	public final int zoom()
	{
		int index = viewMode >= 0 && viewMode < paneValues.length ? viewMode : 0;
		return paneValues[index];
	}

	public final int getMode()
	{
		return mode;
	}
	public final int getType()
	{
		return paneState;
	}

	public final int getCurrentCol()
	{
		return col;
	}

	public final boolean hasSelection()
	{
		return selection != null;
	}

	// A selection of more than one cell.
	public final boolean isRangeSelection()
	{
		return selection != null && !selection.isSingleCell();
	}

	public final boolean hasMargins()
	{
		return pathBuilder != null;
	}

	/** Sets the window option bits in option (the WINDOW2 flags: 2 formulas shown, 4 headers, 0x200 selected...). */
	public final void setOption(int option)
	{
		this.flags |= option;
	}

	/** Marks the window's panes frozen or not (WINDOW2 fFrozen, 0x8). */
	public final void updateLayout(boolean frozen) {
		this.flags = frozen ? this.flags | 0x8 : this.flags & ~0x8;
	}

	/** Whether frozen panes keep the split bars: no split sets WINDOW2 fFrozenNoSplit (0x100). */
	public final void setSplit(boolean split) {
		this.flags = split ? this.flags & ~0x100 : this.flags | 0x100;
	}
}
