package app.shape;

/**
 * A named expression or named range of an ODS document, kept until its sheets exist: the sheet
 * it is local to (0 for the whole workbook), its name, its expression and, for a named range,
 * its cell range address, used when there is no expression.
 */
public final class NamedRangeDef {
    public int index;
    public String name;
    public String target;
    public String fallback;

    public NamedRangeDef(int index, String name, String target, String fallback) {
        this.index = index;
        this.name = name;
        this.target = target;
        this.fallback = fallback;
    }
}
