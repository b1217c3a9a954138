package app.shape;

/**
 * A shared formula: the formula tokens that the cells of its range share (relative references are
 * taken from each cell's own position), and the extra tokens some functions keep with it.
 */
public final class RawCell extends RangeStyleApplier
{
	public byte[] sharedTokens;
	public byte[] extraFormula;
	public int state;

	public RawCell(int row, int column, CellArea range, byte[] sharedTokens)
	{
		super(row, column, range);
		this.sharedTokens = sharedTokens;
	}

	@Override
	public final boolean isArrayFormula()
	{
		return true;
	}
}
