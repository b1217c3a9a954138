/*
 * Base for array views over one sheet that look cells up by column and fall back to one fixed
 * value when nothing is found. That fallback is chosen at construction and is also returned as the
 * used range and the active cell. containsRange matches only that exact object. The visible flag
 * is written by setActive and read by isActive.
 */
package app.shape;

public abstract class AbstractRecordFilter extends AbstractArrayView {
    public final CellValue2 cellRef = new CellValue2();
    public final Traversal sheet;
    public boolean visible;
    public final Selectable emptyValue;

    public AbstractRecordFilter(Traversal sheet, boolean errorOnEmpty) {
        this.visible = false;
        this.sheet = sheet;
        // With errorOnEmpty set, the fallback is the REF error value; otherwise it is the shared
        // empty value.
        this.emptyValue = errorOnEmpty ? ErrorValue.REF : EmptyValue.INSTANCE;
    }

    public AbstractRecordFilter(Traversal sheet, Selectable basicVal) {
        this.visible = false;
        this.sheet = sheet;
        this.emptyValue = basicVal;
    }

    @Override
    public final Selectable getUsedRange() {
        return this.emptyValue;
    }

    public final Selectable readCell(BinaryValueBuffer buffer, int column) {
        this.cellRef.code = (short)column;
        // The single cellRef field is reused by every lookup. A hit is detected when cellRef.code
        // still equals the column after findEntry. The code is then decremented before readAt
        // fills cellRef, and the result is turned into a literal.
        int index = buffer.findEntry(this.cellRef, -1, (short)-1, true, true);
        if (this.cellRef.code == column) {
            --this.cellRef.code;
            buffer.readAt(index, this.cellRef);
            return android.support.v4.media.FormulaFunctions.toLiteral(this.cellRef);
        }
        return this.emptyValue;
    }

    public final boolean isBlank(CellValue2 cell) {
        if (cell.valueType == 0) {
            return this.emptyValue.isEmpty();
        }
        // Type 0 follows whether the fallback is empty. Type 3 counts as blank only when its byte
        // is 23. Every other type is never blank.
        return cell.valueType == 3 && ((Byte)cell.value).byteValue() == 23;
    }

    @Override
    public final int getStyleIndex() {
        return 11;
    }

    @Override
    public final Selectable getActiveCell() {
        return this.emptyValue;
    }

    @Override
    public final void setActive(boolean active) {
        this.visible = active;
    }

    @Override
    public final boolean containsRange(Selectable range) {
        return range == this.emptyValue;
    }

    @Override
    public final boolean isActive() {
        return this.visible;
    }
}
