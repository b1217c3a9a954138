package app.shape;

/**
 * A cell change of the revision log (kind 2): the cell, its old and new values and formats, and the
 * change's flags.
 */
public final class FormulaRecord extends PptPart
{
	// the revision header
	public int weight;
	public boolean wrap;
	public boolean fill;
	public int gap;
	// the change
	public boolean locked;
	public boolean hidden;
	public boolean hasFirstStyle;
	public boolean calculated;
	public boolean shared;
	public boolean hasSecondStyle;
	public int precision;
	public boolean visible;
	public boolean enabled;
	public boolean selected;
	public short row;
	public short column;
	public StyleEntry firstStyle;
	public StyleEntry secondStyle;
	public CellValue2 firstValue;
	public CellValue2 secondValue;
	public CellStyle[] styles;

	@Override
	public final int getKind()
	{
		return 2;
	}
}
