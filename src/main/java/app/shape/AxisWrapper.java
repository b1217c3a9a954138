/*
 * Presents a delegate worksheet as a one-dimensional strip along one axis, fixed once from the
 * delegate's isProtected flag: a vertical strip indexes by row, a horizontal one by column.
 * Positions at or past count, the node's column width, read as ErrorValue.NA. The strip reports
 * span along its axis and 1 across it. lastX and lastY hold the last visited position, and refresh
 * resets them.
 */
package app.shape;

public abstract
class AxisWrapper extends BaseCursor {
	public boolean invalidated;
	public final int span;
	public int lastX;
	public int lastY;
	public final int count;
	public final boolean vertical;
	
	public AxisWrapper(int span, Worksheet node) {
		super(0, node);
		this.span = span;
		// This is read after super(0, node), so the inherited delegate must already be set; the
		// axis never changes afterwards.
		this.vertical = this.delegate.isProtected();
		this.count = node.getColumnWidth();
	}
	@Override
	public final
	Selectable getCell(int row) {
		return (row < this.count) ? this.delegate.getCell(row) : ErrorValue.NA;
	}
	@Override
	public final
	boolean isLocked() {
		return false;
	}
	@Override
	final
	public boolean isWrapped() {
		return (!this.vertical);
	}
	@Override
	public final
	boolean isMerged(int row, int len) {
		return (this.isBold(this.vertical ? row : len));
	}
	@Override
	public final
	Worksheet withIndent(int indent) {
		if (this.vertical) {
			Selectable t1 = this.getCellRange(indent, 0);
			return new SingleNodeSpan(this.getStyleIndex(), t1);
		}
		return this;
	}
	@Override
	public final
	Selectable getCellRange(int row, int col) {
		if (this.vertical) {
			return (row < this.count) ? this.delegate.getCellRange(row, 0) : ErrorValue.NA;
		}
		return (col < this.count) ? this.delegate.getCellRange(0, col) : ErrorValue.NA;
	}
	@Override
	public final
	int getColumnWidth() {
		return this.span;
	}
	@Override
	public final
	void refresh() {
		this.delegate.refresh();
		// -1 marks that no position has been visited; getFirstRow and getRowCount report lastY, so
		// they read -1 until it is set again.
		this.lastX = -1;
		this.lastY = -1;
		this.invalidated = true;
	}
	@Override
	public final
	int getAlignment() {
		return (this.vertical) ? this.span : 1;
	}
	@Override
	public final
	int getRowCount() {
		return (this.vertical) ? 0 : this.lastY;
	}
	@Override
	public final
	int getRowHeight() {
		return (this.vertical) ? 1 : this.span;
	}
	@Override
	public final
	int getFirstRow() {
		return (this.vertical) ? this.lastY : 0;
	}
	@Override
	public final
	boolean isProtected() {
		return this.vertical;
	}
	@Override
	public final
	Worksheet withFont(int weight) {
		if (this.vertical) {
			return this;
		}
		Selectable t1 = this.getCellRange(0, weight);
		return new SingleNodeSpan(this.getStyleIndex(), t1);
	}
	public final
	int getLastRow() {
		return this.lastY;
	}
}
