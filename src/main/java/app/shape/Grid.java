package app.shape;

/**
 * Rows of cells behind an array value: a formula array constant, a boolean or number matrix. Rows
 * may differ in length.
 */
public interface Grid {
    Selectable cellAt(int row, int column);

    /** The value type the grid's cells hold (4 for formula nodes, 2 for booleans). */
    int typeAt(int row);

    Object objectAt(int row, int column, Traversal traversal);

    int rowCount();

    int rowLength(int row);

    /** The longest row's length. */
    int columnCount();

    boolean matchesAt(int row, int column, Selectable selectable);

    void appendTo(int row, int column, StringBuilder builder, FormulaTextBuilder textBuilder);

    SegmentTree rowAt(int row);

    boolean sameAs(Grid grid);
}
