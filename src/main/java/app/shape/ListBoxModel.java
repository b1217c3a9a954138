/*
 * List box shape that keeps its selection as a list of indexes and can mirror it to a linked cell.
 * setSelectedIndex writes the linked cell first and records the index afterwards. As a result, an
 * index it rejects throws only after the cell has already been written. The item count from the
 * alt data table caps every value written to the cell.
 */
package app.shape;

import app.util.ListUtil;
import java.util.ArrayList;

public final class ListBoxModel extends SheetShape {
    public int selectionMode;
    public int style;
    public int firstRow;
    public int firstCol;
    public int stepSize;
    public int maxItems;
    public int maxRows;
    public ArrayList selectedIndexes;

    /**
     * Returns 0 when there is no alt data or no table; otherwise it returns the table's item
     * count.
     */
    public final int getMaxValue() {
        if (this.altData == null) {
            return 0;
        }
        StyleSink styleSink = this.getAltTable();
        if (styleSink == null) {
            return 0;
        }
        return styleSink.getItemCount();
    }

    /**
     * Only the first recorded index is returned; -1 means nothing is selected.
     */
    public final int getFirstSelected() {
        if (this.selectedIndexes == null || this.selectedIndexes.size() == 0) {
            return -1;
        }
        return (Integer)this.selectedIndexes.get(0);
    }

    public final void setSelectedIndex(int index) {
        int maxValue;
        int selection;
        Cell7 linkedCell = this.getCellRange(true);
        if (linkedCell != null) {
            // In selection mode 1 the cell's own value is written back instead of the index
            // argument. A type 4 cell is recalculated if it has a formula and its result is read.
            // Any other cell type writes 0.
            if (this.selectionMode == 1) {
                if (linkedCell.getType() != 4) {
                    selection = 0;
                } else {
                    if (linkedCell.hasFormula()) {
                        linkedCell.recalculate();
                    }
                    CellValue2 result = linkedCell.getResult();
                    switch (result.valueType) {
                        case 1: {
                            double d = (Double)result.value;
                            // A double must fit in int before rounding; otherwise a state
                            // exception with code 7 is thrown. Empty and non-numeric results throw
                            // the same way.
                            if (d <= Integer.MAX_VALUE && d >= Integer.MIN_VALUE) {
                                selection = (int)android.support.v4.media.g_2.zeroSafeRound(d);
                                break;
                            }
                            throw new SheetStateException(7, "Cell value type is double , but the value is out of integer range.");
                        }
                        case 6: {
                            selection = (Integer)result.value;
                            break;
                        }
                        case 0: {
                            throw new SheetStateException(7, "Cell contains no data in Cell " + linkedCell.getAddress());
                        }
                        default: {
                            throw new SheetStateException(7, "Not a numeric value in Cell " + linkedCell.sheet.workbook.name + "!" + linkedCell.getAddress());
                        }
                    }
                    // Caps the value at the item count, so 12 with 10 items writes 10. No lower
                    // bound is applied.
                    selection = (maxValue = this.getMaxValue()) > selection ? selection : maxValue;
                }
                linkedCell.setIntValue(selection);
            } else if (index < 0) {
                linkedCell.setValue(null);
            } else {
                // Other modes store the one-based position: index 2 writes 3, capped at the item
                // count. A negative index clears the cell.
                selection = index + 1;
                maxValue = this.getMaxValue();
                if (selection > maxValue) {
                    selection = maxValue;
                }
                linkedCell.setIntValue(selection);
            }
        }
        // -1 clears the selection. Other negatives and values above 65535 throw.
        if (index == -1) {
            this.selectedIndexes = null;
            return;
        }
        if (index < 0 || index > 65535) {
            throw new IllegalArgumentException("Invalid selected index.");
        }
        if (this.selectedIndexes == null) {
            this.selectedIndexes = new ArrayList();
        }
        // The list is emptied before the add, so it always holds a single index after this call.
        this.selectedIndexes.clear();
        ArrayList arrayList = this.selectedIndexes;
        ListUtil.add(Integer.valueOf(index), arrayList);
    }

    public ListBoxModel(ShapeList shapeList) {
        // Defaults: step 1, 8 items, 15 rows, first row and column 0.
        super(shapeList, 18, shapeList);
        this.firstRow = 0;
        this.firstCol = 0;
        this.stepSize = 1;
        this.maxItems = 8;
        this.maxRows = 15;
    }

    /*
     * Taken over by a copy of the list box (ShapeList), as the scroll bar and spinner keep theirs:
     * the visible row count, the state and flags, and the linked cell's formula bytes.
     */
    public int rowCount;
    public int state;
    public byte[] linkedCell;
    public int flags;
}
