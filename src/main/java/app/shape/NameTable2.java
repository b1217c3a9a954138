package app.shape;

import app.util.StringUtil;

public final class NameTable2 extends RecordList2
{
    public short index;
    
    public NameTable2() {
        this.index = -1;
    }
    
    public final CellStyle3 getEntry(final int n) {
        return (CellStyle3) this.items.get(n);
    }
    
    /**
     * Returns the first entry whose fontName matches s ignoring case, or null when none does.
     */
    public final CellStyle3 findEntry(final String s) {
        for (int i = 0; i < this.size(); ++i) {
            final CellStyle3 entry = this.getEntry(i);
            if (StringUtil.compareIgnoreCase(entry.fontName, s, true) == 0) {
                return entry;
            }
        }
        return null;
    }
}
