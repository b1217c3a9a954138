/*
 * Holds a table store and series reader, plus a name and entry key assigned after construction.
 */
package app.shape;

public final class Binding
{
    public ChartSeriesReader context;
    public String name;
    public EntryRef key;
    public TableStore book;

    public Binding(TableStore book, ChartSeriesReader context) {
        this.book = book;
        this.context = context;
    }
}
