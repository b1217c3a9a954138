package app.shape;

/**
 * A number format of the workbook: its index and its format string.
 */
public final class NameEntry {
    public int index;
    public String format;

    public final void set(int index, String format) {
        this.index = index;
        this.format = format;
    }

    public final int getIndex() {
        return this.index;
    }

    public final String getFormat() {
        return this.format;
    }
}
