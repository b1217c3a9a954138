package app.shape;

import app.core.Disposable;

/**
 * Snapshot of an anchor's bounds, its rounded sizes and the view scale.
 */
public final class LayoutSnapshot2 implements Disposable
{
	public int state;
	public SheetShape source;
	public int offset;
	public int startIndex;
	public int firstRow;
	public int endIndex;
	public int lastRow;

	public double scaleX;
	public double scaleY;

	/**
	 * firstRow and lastRow hold the anchor's rounded sizes for true and false, not row numbers,
	 * and endIndex takes minRow.
	 */
	public LayoutSnapshot2(AnchorBounds layout, ViewScale config)
	{
		this.source = layout.anchor;
		this.scaleX = config.scaleX;
		this.scaleY = config.scaleY;
		this.startIndex = layout.minCol;
		this.endIndex = layout.minRow;
		this.firstRow = this.source.getRoundedSize(true);
		this.lastRow = layout.anchor.getRoundedSize(false);
		this.offset = layout.index;
	}

	/** The number WordDocumentWriter gave the shape's picture (its media file and relationship id). */
	public int lineCount;
}
