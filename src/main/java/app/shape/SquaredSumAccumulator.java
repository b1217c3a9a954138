/*
 * Sums the squares of the numbers fed to it, weighting each repeated value by its count, and
 * reports the total as a NumberValue.
 */
package app.shape;

public final class SquaredSumAccumulator
	extends CriteriaMatcher
{
	public double sumSquares = 0.0D;

	public SquaredSumAccumulator()
	{
		super(false, false, false);
	}

	@Override
	public final boolean isTrueResult()
	{
		return true;
	}

	@Override
	public final Selectable blankResult()
	{
		return BoolValue.FALSE;
	}

	@Override
	public final Selectable newLeaf()
	{
		return new NumberValue(sumSquares);
	}

	@Override
	public final Selectable fromIndex(int index)
	{
		return BoolValue.FALSE;
	}

	@Override
	public final Selectable fromNumber(double value)
	{
		sumSquares += value * value;
		return null;
	}

	@Override
	public final Selectable fromNumberAt(double value, int count)
	{
		// A value seen count times adds count squares, so 3 with count 2 adds 18.
		sumSquares += value * value * count;
		return null;
	}
}
