/*
 * Maps long keys to SeekableSource objects and has two modes for choosing keys. In sparse mode the
 * first twenty objects get generated keys with bit 31 set, and later objects use their own
 * position. In dense mode removed slots hold null and are reused by the next non-null insert.
 */
package app.pdf;

import java.util.HashMap;
import java.util.Hashtable;

import app.shape.SessionRegistry;
import app.shape.SheetStateException;

public final class ObjectTable extends HashMap {

	public long nextSlot = 0;

	public final boolean sparse;

	public ObjectTable(boolean flag) {
		this.sparse = flag;
	}

	public final void insert(SeekableSource obj) {
		long key;
		long i3;
		if (this.sparse) {
			if (this.size() <= 19) {
				i3 = 0x80000000L;
				// With nextSlot 0 the key is 0x80000000, 2147483648; seek stores that key in the
				// object itself.
				key = nextSlot++ | i3;
				obj.seek(key);
			} else {
				key = obj.position();
			}
		} else {
			if (obj == null) {
				// A null object appends at nextSlot, leaving a slot that later inserts can reuse.
				key = nextSlot++;
			} else {
				// reuse the first freed slot
				i3 = 0xffffffffL;
				// Scans keys from 0 up to size-1 and stops at the first null slot. For example,
				// with 0→A, 1→null and 2→B, inserting C stops at key 1 and puts C there.
				for (key = 0L; (i3 & key) < this.size(); ++key) {
					// Dense keys must run without gaps from 0; a missing key throws.
					if (this.containsKey(key)) {
						if (this.get(key) != null) {
							continue;
						}
					} else {
						Hashtable ht = SessionRegistry.sessionCache;
						throw new SheetStateException(6, "WMF Objects find slot error");
					}

					break;
				}
				// No null slot below size means there is nothing to reuse, so it throws.
				if ((i3 & key) >= this.size()) {
					Hashtable ht = SessionRegistry.sessionCache;
					throw new SheetStateException(6, "Object count is out of range.");
				}
			}
		}

		this.put(key, obj);
	}

	public final void removeAt(long index) {
		if (this.sparse) {
			long ha = 0x80000000L;
			long lv = 0xffffffffL;
			// keys generated with the high bit set are kept
			if ((lv & index & ha) == ha) {
				return;
			}

			this.remove(index);
		} else {
			// Dense mode keeps the key with a null value, so insert can reuse the slot.
			this.put(index, null);
		}
	}
}
