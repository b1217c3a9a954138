package app.shape;

/**
 * Value object holding a weight, two flags and an optional payload.
 */

public final class OptionSet
{
    public boolean filled;
    
    public boolean outlined;
    
    public int weight;
    
	/**
	 * Neither constructor sets payload, so it stays null until a caller assigns it.
	 */
	public Object payload;

    /**
     * Creates a new OptionSet object with the given weight and flags.
     */
    public OptionSet(int weight, boolean filled, boolean outlined)
    {
        this.filled = filled;
        this.outlined = outlined;
        this.weight = weight;
    }
    
    /**
	 * Construct an OptionSet with unassigned properties
	 */
	public OptionSet() {}
}
