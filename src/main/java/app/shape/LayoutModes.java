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

	/**
	 * The workbook's default storage layout of the cell tables (DocumentConfig.layoutMode, which
	 * Worksheet4's createCellTable takes as its mode: 1 the block-based table). It is the
	 * memory-preference flag the load options (TextStyle.alignment) start with.
	 */
	public static final int DEFAULT = WorkbookConstants.memoryPreferenceFlag;
}
