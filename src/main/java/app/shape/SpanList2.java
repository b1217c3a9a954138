/*
 * An ArrayList whose get returns an element only when it is a ListEntry, and null for any other
 * element.
 */
package app.shape;

import java.util.ArrayList;

public final class SpanList2 extends ArrayList {
	@Override
	public final Object get(int index) {
		return getTyped(index);
	}

	public final ListEntry getTyped(int index) {
		Object item = super.get(index);
		return (ListEntry) (!ListEntry.class.isInstance(item) ? null : item);
	}
}
