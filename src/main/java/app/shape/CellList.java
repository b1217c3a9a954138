package app.shape;

import java.util.ArrayList;

final public
class CellList extends ArrayList {
	
	// Returns the element at the index, or null if it is not a CellEntry.
	final public
	CellEntry getTypedAt(int index) {
		Object o = super.get(index);
		Class c = CellEntry.class;
		return (CellEntry)(c.isInstance(o) ? o : null);
	}
	
	
	
	/**
	 * Callers of get see null for elements that are not CellEntry instead of failing on a cast.
	 * Out-of-range indexes still throw.
	 */
	final public
	Object get(int index) {
		return getTypedAt(index);
	}
}
