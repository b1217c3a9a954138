package app.shape;

/**
 * One entry of the shared table the save preparation pass compacts (SharedFormulaTable.entries):
 * the tokens the cells that point at it share, and how many cells do.
 */
public final class SharedFormula {
    public byte[] tokens;
    public int useCount;
}
