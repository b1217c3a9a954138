/*
 * A list whose get casts each item by kind: 0 as GradientStop, 1 as PageState, anything else as
 * NamePair, while addEntry always adds a NamePair whatever the kind.
 */
package app.shape;

import app.util.ListUtil;

public final class TypedList2 extends RecordList2 {
	public final int kind;

	public final Object get(int index) {
		switch (this.kind) {
		case 0:
			return (GradientStop) this.items.get(index);
		case 1:
			return (PageState) this.items.get(index);
		default:
			return (NamePair) this.items.get(index);
		}
	}

	public TypedList2(final int kind) {
		super();
		this.kind = kind;
	}

	public final void addEntry(String str1, String str2) {
		ListUtil.add(new NamePair(str1, str2), this.items);
	}
	

	/** The number of gradient stops held. */
	public final int stopCount() {
		return this.items.size();
	}
}
