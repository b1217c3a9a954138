package app.shape;

/** A field of a query table: its id, name and the id of the table column it fills. */
public final class QueryTableField {
    public int id;
    public String name;
    public int tableColumnId;
}
