/*
 * A typed list of VbaModule entries whose index field starts at -1. findEntry walks the entries in
 * order, compares each fontName with StringUtil.compareIgnoreCase, and returns the first match, or
 * null when none matches.
 */
package app.shape;

import app.util.StringUtil;

public final class NameTable2 extends RecordList2
{
    public short index;
    
    public NameTable2() {
        this.index = -1;
    }
    
    public final VbaModule getEntry(final int n) {
        return (VbaModule) this.items.get(n);
    }
    
    public final VbaModule findEntry(final String s) {
        for (int i = 0; i < this.size(); ++i) {
            final VbaModule entry = this.getEntry(i);
            if (StringUtil.compareIgnoreCase(entry.fontName, s, true) == 0) {
                return entry;
            }
        }
        return null;
    }
}
