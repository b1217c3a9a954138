package app.shape;

import java.util.ArrayList;

public final class ListEntry {
	public boolean expanded;
    public int flags;

	public int index;
	public String label;
	public ConnectionRequest format;
	public Object tag;
	public PivotItemList owner;
	/**
	 * Linear search by identity that returns -1 when this entry is not in owner.rows. Every
	 * element of rows must be a ListEntry, or the cast fails.
	 */
	public final int indexInOwner() {
		int loc = -1;
		int found = -1;
		for (Object item : owner.rows) {
			ListEntry entry = (ListEntry) item;
			++loc;
			if (this == entry) {
				found = loc;
				break;
			}
		}
		return found;
	}

	public ListEntry(PivotItemList owner) {
		this.owner = owner;
		this.index = -1;
	}

	public boolean visible;

	/**
	 * Clears the mask bits and then sets them again if requested. Flags 3 with setFlag(2, false)
	 * gives 1.
	 */
	public final void setFlag(int m, boolean set) {
        flags &= ~m;
        flags |= set ? m : 0;
    }

    public final boolean isSpecial() {
        return hasFlag(8);
    }

    public final void setFlagged(boolean c) {
        setFlag(16, c);
    }

    public final boolean hasFlag(int m) {
        return (flags & m &0xFFFF) != 0; // only the low 16 bits count
    }

    public final Cell4 getSheet() {
        return owner.table.ref;
    }

    /**
     * An index below 0, which is the value set by the constructor, means no value.
     */
    public final Object getValue() {
        if (index < 0) {
        	return null;
		}
        ArrayList values;
        // When the sheet has a cache, cache entries take precedence. A missing or null cache slot
        // falls back to the sheet's values.
        if (getSheet() != null && getSheet().cache != null) {
            if (getSheet().cache.entries != null && index < getSheet().cache.entries.size()) {
                if (getSheet().cache.entries.get(index) != null) {
                    values = getSheet().cache.entries;
                    return ((ValueSlot) values.get(index)).value;
                }
            }
            if (getSheet().values != null && index < getSheet().values.size()) {
                if (getSheet().values.get(index) != null) {
                    values = getSheet().values;
                    return ((ValueSlot) values.get(index)).value;
                }
            }
        } else {
            if (getSheet() != null && getSheet().values != null && index < getSheet().values.size()) {
                if (getSheet().values.get(index) != null) {
                    values = getSheet().values;
                    return ((ValueSlot) values.get(index)).value;
                }
            }
        }
        return null;
    }

    public boolean locked;

	public boolean active;

	/** The cache field whose number format (formatIndex) the item's values take. */
	public final Cell4 getStyle() {
		return getSheet();
	}

	/**
	 * What a calculated item is made from (its definition), where the item's value is not a cache
	 * value; null for the items read from the cache, so a null-valued item without it is the blank
	 * item (SheetPaginator.sortKeys). No reader sets it yet.
	 */
	public Object source;
}
