package app.shape;

/**
 * The state of Workbook3.prepareSave's preparation pass over the sheets before a save: compacting
 * the shared entries the cells point at (sharedFormulas, usage/remap), clearing or setting row and
 * column flags (rowOptions), walking every row and cell (processRow/processCell/processColumn).
 * That pass is not in the tree: nothing says which save options ask for which step or what each
 * step does to a row, cell or column. So the state asks for none of its steps (compactShared,
 * processRows, processColumns and processColumnStyles are off, the tables empty) and prepareSave
 * skips the pass; the step methods refuse with SheetStateException should they ever be reached.
 */
public final class FormulaCompilerState {
    public final Workbook2 book;
    public final CopyableOptions options;
    public boolean compactShared;
    public boolean processRows;
    public boolean processColumns;
    public boolean processColumnStyles;
    public int rowOptions;
    public int currentOptions;
    public boolean rowFlagsClear;
    public boolean columnFlagsClear;
    public int capacity;
    public int rowLimit;
    public int lastRow = -1;
    public int cursor = -1;
    public Worksheet4 sheet;
    public ItemSequence currentRow;
    public ItemSequence previousRow;
    public final ColumnInfoList columns = new ColumnInfoList();
    public final SharedFormulaTable sharedFormulas = new SharedFormulaTable();
    public int[] usage = new int[0];
    public int[] remap = new int[0];

    public FormulaCompilerState(Workbook2 book, CopyableOptions options) {
        this.book = book;
        this.options = options;
        this.capacity = book.sheets.size();
    }

    public void processRow() {
        throw unsupported();
    }

    public void processCell() {
        throw unsupported();
    }

    public void processColumn(ColumnInfo column) {
        throw unsupported();
    }

    public void compact() {
        throw unsupported();
    }

    private static SheetStateException unsupported() {
        return new SheetStateException(4, "Unsupported save preparation step.");
    }
}
