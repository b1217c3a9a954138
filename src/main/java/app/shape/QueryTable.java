package app.shape;

import java.util.ArrayList;

/**
 * A query table of a sheet (Worksheet2.getQueryTables): the table (NamedRange2, source type 3)
 * that a data connection's query fills, the connection by name and id, its options as flag bits
 * (setPreserveFormatting 0x1, setAdjustColumnWidth 0x2, setFillFormulas 0x4, setRefreshOnLoad
 * 0x8, setHeaders 0x10, setDisableEdit 0x20) and its fields, one a table column.
 */
public final class QueryTable {
    public final NamedRange2 table;
    public String connectionName;
    public int connectionId;
    public int flags;
    public int nextFieldId;
    private final ArrayList<QueryTableField> fields = new ArrayList<>();

    public QueryTable(NamedRange2 table) {
        this.table = table;
    }

    public final ArrayList<QueryTableField> getFields() {
        return this.fields;
    }

    private void setFlag(int bit, boolean on) {
        this.flags = on ? this.flags | bit : this.flags & ~bit;
    }

    public final void setPreserveFormatting(boolean on) {
        setFlag(0x1, on);
    }

    public final void setAdjustColumnWidth(boolean on) {
        setFlag(0x2, on);
    }

    public final void setFillFormulas(boolean on) {
        setFlag(0x4, on);
    }

    public final void setRefreshOnLoad(boolean on) {
        setFlag(0x8, on);
    }

    public final void setHeaders(boolean on) {
        setFlag(0x10, on);
    }

    public final void setDisableEdit(boolean on) {
        setFlag(0x20, on);
    }
}
