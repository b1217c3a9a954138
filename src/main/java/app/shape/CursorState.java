/*
 * Holds a cursor's owner, type, format and flags, plus a column and a row.
 */
package app.shape;

public final class CursorState {
	public PropertyList owner;
	public byte type;
	public TableRow format;
	public int index;
	public int flags;
	public boolean hidden;
	public boolean locked;
	public int column;
	public int row;

	/**
	 * Both column and row start at the given value.
	 */
	public CursorState(int column) {
		this.column = column;
		this.row = column;
	}

	/**
	 * Copies every field except column and row, which keep their own values.
	 */
	public final void copyFrom(CursorState other) {
		this.owner = other.owner;
		this.type = other.type;
		this.format = other.format;
		this.index = other.index;
		this.flags = other.flags;
		this.hidden = other.hidden;
		this.locked = other.locked;
	}
}
