/*
 * Holds plain layout values; applyTo copies weight, wrap, fill and gap onto a FormulaRecord.
 */
package app.shape;

public final class ConfigSnapshot
{
	public boolean fill;
	public int gap;
	public boolean wrap;
	public int margin;
	public int weight;

	public final void applyTo(FormulaRecord f)
	{
		f.weight = weight;
		f.wrap = wrap;
		f.fill = fill;
		f.gap = gap;
	}
}
