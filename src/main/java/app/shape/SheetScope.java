package app.shape;

/**
 * The sheet scope an ODS document's references are read against when they name no sheet: the
 * conversion state and the sheet that was active when the scope was first asked for
 * (SheetContext2.getContext).
 */
public final class SheetScope {
    public SheetContext2 context;
    public Worksheet2 sheet;

    public SheetScope(SheetContext2 context, Worksheet2 sheet) {
        this.context = context;
        this.sheet = sheet;
    }
}
