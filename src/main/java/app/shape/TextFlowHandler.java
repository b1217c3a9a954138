package app.shape;

/**
 * Kind 10 of a chart part's handlers (ChartSeriesReader.readPart): like every kind, it reads its
 * own sub-field (10) of the block, here a reference to a table part, and files it under the
 * block's depth in the reader's axisMap, where RecordReader.readTableRef looks a cell's table id up.
 */
public final class TextFlowHandler extends FlowHandler {
    /** The table part the block refers to; null until field 10 is read. */
    public EntryRef table;

    @Override
    public final void writeEnd(WireReader reader, IndexRange range) {
        this.table = EntryRef.read(reader);
    }

    @Override
    public final void writeAnnotation(TableStore store, ChartSeriesReader reader) {
        // Nothing is filed when no table reference was read; a later one at the same depth wins.
        if (this.table != null) {
            reader.axisMap.put(this.depth, this.table);
        }
    }
}
