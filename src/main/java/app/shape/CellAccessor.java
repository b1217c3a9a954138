package app.shape;

/**
 * Gives access to cells by index together with two formula sinks.
 */
public interface CellAccessor {
    Session getCell(int index);

    ContentSink getFormulaSet();

    Session getCellAt(int index);

    ContentSink getFormulaTable();

    /** ChartConverter's names: the series at an index, a new series of a type, the primary and
     * secondary category trees. */
    default Session c(int index) { return getCell(index); }
    default Session f(int type) { return getCellAt(type); }
    default ContentSink h() { return getFormulaTable(); }
    default ContentSink e() { return getFormulaSet(); }
}
