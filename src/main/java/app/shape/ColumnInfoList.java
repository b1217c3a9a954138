package app.shape;

import java.util.ArrayList;

/**
 * The column records the save preparation pass walks (FormulaCompilerState.columns): the default
 * column and the others by position. The pass is not in the tree (see FormulaCompilerState), so
 * the list stays empty.
 */
public final class ColumnInfoList {
    public ColumnInfo defaultColumn;
    private final ArrayList<ColumnInfo> items = new ArrayList<>();

    public int size() {
        return this.items.size();
    }

    public ColumnInfo getColumn(int index) {
        return this.items.get(index);
    }
}
