package app.shape;

/**
 * A cell of a sheet row: the row (TableRow) that holds it, its storage position in the row and
 * the value read from the row's storage.
 */
public final class Cell7 {

    public TableRow owner;
    public int index;
    public CellValue2 value;

    public Cell7(int index, TableRow owner) {
        this.index = index;
        this.owner = owner;
        this.value = owner.rowCursor.readRange(index, 7, new CellValue2());
    }

    public final Worksheet4 getSheet() {
        return this.owner.table;
    }

    public final int getRowIndex() {
        return this.owner.getRowId();
    }

    public final boolean isEmpty() {
        return this.value.value == null;
    }

    public final Object getValue() {
        return this.value.value;
    }

    /** The numeric value; a value that is not a number gives 0. */
    public final double getNumber() {
        return this.value.asDouble();
    }

    public final boolean isNumeric() {
        return this.value.isNumeric();
    }
}
