package app.shape;

import app.shape.StringIndex;

public final class LayoutModes
{
	/**
	 * Names are indexed in this order; reordering changes every index.
	 */
	public static final StringIndex modeNames = new StringIndex( "cycle", "withinLinear", "acrossLinear", "withinLinearReversed" );

	public ListPair layout;

	public LayoutModes( Chart chart )
	{
		this.layout = chart.getProperties();
	}
}
