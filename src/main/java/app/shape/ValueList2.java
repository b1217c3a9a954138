/*
 * Keeps ValueEntry records in entries, which is the base class's items list, so
 * getFirstVisibleColumn counts them. addValue pairs s with a string of "val " and the number times
 * 100000 cast to long: 1.5 gives 150000, and 0.000004 gives 0. lookupValue returns the value of
 * the first entry whose key equals the argument, and 0.0 when none matches.
 */
package app.shape;

import app.pdf.DrawingUtils;
import app.util.ListUtil;

public final class ValueList2 extends RecordList2
{
    public ValueList2(final int n) {
    }
    
    public void addValue(final double n, final String s) {
        final StringBuilder newBuilder = DrawingUtils.newBuilder("val ");
        newBuilder.append(Long.toString((long)(n * 100000.0)));
        final String string = newBuilder.toString();
        ListUtil.add(new ValueEntry(s, string), this.entries);
        this.entries.size();
    }
    
    public void addEntry(final ValueEntry valueEntry) {
        ListUtil.add(valueEntry, this.entries);
        this.entries.size();
    }
    
    public double lookupValue(final Object o) {
        for (final ValueEntry valueEntry : this.entries) {
            if (valueEntry.key.equals(o)) {
                return valueEntry.value;
            }
        }
        return 0.0;
    }
    
    public ValueEntry getEntry(final int n) {
        return this.entries.get(n);
    }
    
    public ValueEntry getEntryAt(final int n) {
        return this.entries.get(n);
    }

    /** The number of values held. */
    public int getFirstVisibleColumn() {
        return this.items.size();
    }

    public ValueEntry getColumn(final int n) {
        return getEntryAt(n);
    }

    /** The values, in the list the base class counts. */
    public final java.util.ArrayList<ValueEntry> entries = this.items;
}
