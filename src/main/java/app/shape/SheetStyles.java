package app.shape;

/**
 * The workbook's cell styles (Workbook3.styles), addressed by index; 15 is the default cell style.
 * StyleIndexer (a sheet writer's view that registers each style it meets) and SingleSlotTable
 * (a read-only table with one extra slot) implement it.
 */
public interface SheetStyles {
    /** Adds the style if it is new and returns its index. */
    int registerStyle(CellStyle2 style);

    CellStyle2 getStyle(int index);

    int getStyleCount();

    /** False for the views over another table (SingleSlotTable, StyleIndexer). */
    boolean isLocked();

    CellStyle2 findStyle(String name);

    /** The index of the style when it is already in the table, else -1. */
    int findIndex(CellStyle2 style);

    /** The style's index, registering it when it is new. */
    int indexOf(CellStyle2 style);

    void setStyle(int index, CellStyle2 style);

    default int count() {
        return getStyleCount();
    }

    default int size() {
        return getStyleCount();
    }

    default CellStyle2 get(int index) {
        return getStyle(index);
    }

    default void set(int index, CellStyle2 style) {
        setStyle(index, style);
    }

    default boolean isChanged() {
        return isLocked();
    }

    default boolean isEditable() {
        return isLocked();
    }

    default int addStyle(CellStyle2 style) {
        return registerStyle(style);
    }

    default CellStyle2 getItem(int index) {
        return getStyle(index);
    }

    /** Whether this is the workbook's own table (WorkbookStyleTable) rather than a view over one. */
    default boolean isRowStore() {
        return false;
    }

    /** How far the table is filled: the number of styles it holds (WorkbookLoader fills a table short of the 15 built-in style records). */
    default int getLevel() {
        return getStyleCount();
    }

    /** Whether the loader may fill the table with the default styles: only the book's own table (WorkbookStyleTable), not a view over another. */
    default boolean needsUpgrade() {
        return false;
    }

    /**
     * The cell format that applies the named style at index (a row or cell takes a copy of a
     * named style without the name, as ODS row styles name a cell style): the copy's index, found
     * or added; an unnamed style is its own format.
     */
    default int register(int index, CellStyle2 style) {
        if (style.name == null || style.name.trim().length() == 0) {
            return index;
        }
        CellStyle2 format = new CellStyle2(style.workbook);
        format.copyFrom(style, null);
        format.name = null;
        return registerStyle(format);
    }
}
