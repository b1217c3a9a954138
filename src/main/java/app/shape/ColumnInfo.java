/*
 * Holds one column's settings; the constructor copies the entry's guid as groupKey and numbers the
 * column from the entry's counter.
 */
package app.shape;

import java.util.ArrayList;
import java.util.HashMap;

public final class ColumnInfo
{
    public String format;
    public String groupKey;
    public String sourceName;
    public String mode;
    public String subtotal = null;
    public String sortKey = null;
    public String sortOrder = null;
    public boolean hidden = false;
    public HashMap properties = null;
    public ArrayList children = new ArrayList();
    public String layoutName;
    public String displayName;
    public int index;
    
    public ColumnInfo(final IdentifiedEntry identifiedEntry) {
        this.groupKey = identifiedEntry.guid;
        // Pre-increment: an entry counter of 0 gives index 1 and leaves the counter at 1.
        this.index = ++identifiedEntry.index;
    }
}
