/*
 * Holds two index bounds, a range end and a lazily created table of IntTriple entries, with three
 * constructors that fill them differently.
 */
package app.shape;

import app.util.ListUtil;

public final class CellStyleHolder {
	public int firstIndex;
	public int rangeEnd;
	public int lastIndex;
	public EventList styleTable;

	public CellStyleHolder(int firstXFIndex, int lastXFIndex) {
		// This form sets both lastIndex and rangeEnd to 65535, then adds one IntTriple holding the
		// first and last XF indices, which creates the table.
		this.lastIndex = '\uffff';
		this.rangeEnd = '\uffff';
		IntTriple triple = new IntTriple();
		triple.first = firstXFIndex;
		triple.entryIndex = lastXFIndex;
		ListUtil.add(triple, this.getStyleTable().items);
	}

	public CellStyleHolder() {
	}

	public CellStyleHolder(int xfIndex) {
		this.lastIndex = xfIndex;
		this.firstIndex = 0;
		this.rangeEnd = '\uffff';
	}

	/**
	 * Created on first call, so the no-argument and one-argument forms leave styleTable null until
	 * something asks for it.
	 */
	public final EventList getStyleTable() {
		if (this.styleTable == null) {
			this.styleTable = new EventList(1);
		}
		return this.styleTable;
	}
}
