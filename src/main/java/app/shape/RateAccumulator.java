package app.shape;

/**
 * Collects positive numbers as a count and a sum of reciprocals, and newLeaf returns their
 * harmonic mean, count divided by that sum.
 */
public final class RateAccumulator extends CriteriaMatcher
{
    public int count;
    public double inverseSum;

    public RateAccumulator()
    {
        super(false, false, false);
        this.count = 0;
        this.inverseSum = 0.0;
    }
    @Override
    public final Selectable fromNumber( final double n )
    {
      // Zero or negative input yields the NUM error and leaves the totals unchanged.
      if ( n <= 0.0 )
      {
        return ErrorValue.NUM;
      }
      ++this.count;
      this.inverseSum += 1.0 / n;
      return null;
    }

    @Override
    public final Selectable fromNumberAt(final double n, final int n2)
    {
        if (n <= 0.0)
        {
            return ErrorValue.NUM;
        }
        this.count += n2;
        // Adds n2 copies of n at once: three copies of 2 add 3 to count and 1.5 to the reciprocal
        // sum.
        this.inverseSum += n2 / n;
        return null;
    }

    @Override
    public final Selectable fromIndex( final int n )
    {
      return ErrorValue.NUM;
    }

    @Override
    public final boolean isTrueResult()
    {
        return false;
    }

    @Override
    public final Selectable blankResult()
    {
        return ErrorValue.NUM;
    }

    @Override
    public final Selectable newLeaf()
    {
        // Example: inputs 1, 2 and 4 give 3 / 1.75, about 1.714; with no inputs the result is NA.
        return (this.count < 1) ? ErrorValue.NA : new NumberValue(this.count / this.inverseSum);
    }
}
