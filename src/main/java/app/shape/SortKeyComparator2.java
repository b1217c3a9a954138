/*
 * Compares objects in one of two ways, fixed at construction. Mode 0 orders ColumnGroup objects by
 * total, and mode 1 orders CellKey objects by row, then by column.
 */
package app.shape;

import app.chart3.CellKey;
import java.util.Comparator;

public final class SortKeyComparator2 implements Comparator {

    public final int mode;

    public SortKeyComparator2() {
        this.mode = 0;
    }

    // any argument selects the cell key ordering
    public SortKeyComparator2(int what) {
        mode = 1;
    }

    @Override
    public final int compare(final Object a, final Object b) {
        switch( this.mode ) {

            case 0:
                final ColumnGroup group = (ColumnGroup) a;
                final ColumnGroup mensa = (ColumnGroup) b;
                // Smaller totals sort first, and equal totals compare as 0.
                return group.total() > mensa.total()? 1 :  group.total() < mensa.total()? -1:0 ;

            default:

                final CellKey table = (CellKey) a;
                final CellKey tube = (CellKey) b;

                // Rows decide first; only equal rows fall back to the column difference, so (2,9)
                // sorts before (3,0).
                final int y = table.row - tube.row;

                return y == 0?  (int) (table.column - tube.column) : y;
        }
     }


}
