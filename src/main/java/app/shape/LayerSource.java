package app.shape;

public final class LayerSource extends RowAccessor {

    /**
     * Creates a new LayerSource instance.
     *
     * @param parent The owning TableRow.
     */
    public LayerSource(TableRow parent) {
        super(parent);
    }

    /**
     * Creates a Cell7 object.
     *
     * @param index The index of the cell.
     * @return The new Cell7.
     */
    @Override
    public final Cell7 get(int index) {
        // owner must be a TableRow. fillValue runs on its rowCursor before the Cell7 is built.
        CellValue2 cell = new CellValue2();
        ((TableRow) owner).rowCursor.readRange(index, 7, cell);
        return new Cell7(index, (TableRow) owner);
    }

    /**
     * Opens a new Cell7 object with no end index.
     *
     * @param index       The index of the cell.
     * @param useEndMReg  Passed on to openCursorRange.
     * @param noDeadLands Passed on to openCursorRange.
     * @return The newly created Cell7 object.
     */
    @Override
    public final Cell7 getCell(int index, boolean useEndMReg, boolean noDeadLands) {
        // -1 as the end index leaves the range open-ended.
        return createCell(index, -1, useEndMReg, noDeadLands);
    }

    /**
     * Always returns null.
     */
    @Override
    public final Cell7 peekCell(int i) {
        // Entries aren't held here. Cursors come only from createCursor and openCursor.
        return null;
    }

    /**
     * Does nothing.
     */
    @Override
    public final void clear() {
    }

    /**
     * Always returns -1.
     *
     * @return -1
     */
    @Override
    public final int getPosition() {
        return -1;
    }

    /**
     * Does nothing.
     *
     * @param index
     */
    @Override
    public final void setPosition(int index) {

    }
}
