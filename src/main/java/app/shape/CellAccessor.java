package app.shape;

/**
 * Gives access to cells by index together with two formula sinks.
 */
public interface CellAccessor {
    Session getCell(int index);

    ContentSink getFormulaSet();

    Session getCellAt(int index);

    ContentSink getFormulaTable();
}
