/*
 * Plain field holder whose constructor stores only the workbook and options; the other fields keep
 * their defaults until assigned.
 */
package app.shape;

public final class SymbolEntry
{
    public Workbook3 kind;
    public ImportOptions info;
    public int count;
    public String label;
    public String text;
    public int index;
    public boolean selected;

    public SymbolEntry(Workbook3 workbook, ImportOptions options)
    {
        this.kind = workbook;
        this.info = options;
    }
}
