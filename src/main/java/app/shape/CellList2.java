package app.shape;

import app.util.ListUtil;

import java.util.ArrayList;

/**
 * Record list backed by items. The owner is cast to different types in different methods.
 */
public final class CellList2 extends RecordList2 implements ContentSink {
    public Object owner;

    /**
     * The owner must be a Worksheet2. The workbook's modCount is raised to this record's index
     * when the index is larger, so it never goes down here.
     */
    public final void loadRecord(ParseState ne) {
        Worksheet2 sheet = (Worksheet2) owner;
        Workbook3 workbook = sheet.workbook;
        int i = workbook.modCount;
        int i2 = ne.index;
        if (i < i2) {
            workbook.modCount = i2;
        }
        app.util.ListUtil.addEntry(ne, this.items);
        this.items.size();
    }

    /**
     * Only the owner is kept.
     */
    public CellList2(int i, Object obj) {
        this.owner = obj;
    }

    @Override // app.shape.RecordList2
    public final void putAt(int i, Setting setting) {
        this.items.add(i, setting);
    }

    @Override // app.shape.RecordList2
    public final Setting getAt(int i) {
        return (Setting) this.items.get(i);
    }

    @Override // app.shape.RecordList2
    public final void removeAt(int i) {
        this.items.remove(i);
    }

    @Override // app.shape.RecordList2
    public final void moveEntry(int i, int i2) {
        app.util.ListUtil.removeRange(this.items, 0, i2);
    }

    @Override // app.shape.RecordList2
    public final Setting findEntry(Object obj) {
        // Each call adds a new SpanNode built from the owner and obj. No existing entry is looked
        // up, and the owner must be a SpanNode here.
        SpanNode newSpanNode = new SpanNode((SpanNode) this.owner, obj);
        app.util.ListUtil.addEntry(newSpanNode, this.items);
        return newSpanNode;
    }

    @Override // app.shape.RecordList2
    public final void setAll(ArrayList arrayList) {
        // Inserts the whole list ahead of the existing items, keeping their order.
        this.items.addAll(0, arrayList);
    }
}
