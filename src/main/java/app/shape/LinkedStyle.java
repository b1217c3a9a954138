/*
 * writeHeader reads parent from the wire via EntryRef.read. If a parent was read, writeAnnotation
 * then stores it in the listener's byName map under this node's depth, creating the map on first
 * use. A later node with the same depth replaces the earlier entry.
 */
package app.shape;

import java.util.HashMap;

public final class LinkedStyle extends FlowHandler {
    public final void writeAnnotation(TableStore store, ChartSeriesReader reader) {
        if(this.parent != null) {
            PartContext context = reader.listener;
            int key = this.depth;
            if(context.byName == null) {
                context.byName = new HashMap();
            }

            context.byName.put(key, this.parent);
        }

    }

    public final void writeHeader(WireReader reader, IndexRange range) {
        this.parent = EntryRef.read(reader);
    }
}
