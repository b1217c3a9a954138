/*
 * compareWith() stores the given style as current and sets four flags: geometry, style, size and
 * paint. Each flag is set when the style defines that part itself, or when it differs from
 * previous. When previous lacks that part, the workbook default style is compared instead. It also
 * fills region and cacheKey when the cell style or number format applies or has changed; otherwise
 * those fields keep their earlier values. previous starts null, so a caller must set it for any
 * comparison to happen.
 */
package app.shape;


/// Records which parts of a cell style differ from the previous style.
public final class StyleDiff
{
	public static final StringIndex NORMAL = new StringIndex("Normal");

	public StyleSnapshot region;

	/// Number-format key, set when the format is given or differs from the previous style.
	public String cacheKey;

	public String name;

	public String label;

	public CellStyle2 current;

	public CellStyle2 previous;

	public boolean needsUpdate;

	public boolean needsStyle;

	public boolean needsGeometry;

	public boolean needsSize;

	public boolean needsPaint;

	/// Compares 'style' with the previous style; with 'rhsRoundtrip' set every
	/// part is marked as changed.
	public final void compareWith(CellStyle2 style, boolean rhsRoundtrip)
	{
		// This is the fallback for every comparison when previous does not define the part being
		// checked.
		CellStyle2 baseStyle = style.workbook.getDefaultStyle();
		if (style.hasCellStyle())
			region = new StyleSnapshot(style.getCellStyle());
		else if (previous != null && style.parent != null)
		{
			CellStyle reference = previous.hasCellStyle() ?
							previous.getCellStyle() :
							style.workbook.defaultCellStyle();

			// Only a cell style with nonzero flags is compared; otherwise no snapshot is taken.
			if (style.getCellStyle().styleFlags != 0)
			{
				CellStyle s1 = style.getCellStyle();
				Workbook2 wb = style.book.book;
				if (!s1.isSameAs(reference, wb, wb))
					region = new StyleSnapshot(style.getCellStyle());
			}

		}


		current = style;
		String[] formatCodes = { null };
		int formatIndex = style.formatIndex;
		formatCodes[0] = style.numberFormat;
		// For example, formatIndex 14 gives the key "N14".
		if (style.hasFormat())
			cacheKey = "N" + formatIndex;
		else if (previous != null && formatIndex != previous.getFormatIndex())
			cacheKey = "N" + formatIndex;

		// Round-trip mode skips all comparisons.
		if (rhsRoundtrip)
		{
			needsGeometry = true;
			needsStyle = true;
			needsSize = true;
			needsPaint = true;
		}
		else
		{
			needsGeometry = current.hasGeometry();

			if (previous != null &&
			   !needsGeometry)
			{
				CellStyle2 other = previous.hasGeometry() ?
							previous :
							baseStyle;
				if (style.getFontIndex() != other.getFontIndex() ||
				   (style.getFontHeight() != other.getFontHeight() ||
					style.getFontWeight() != other.getFontWeight() ||
					style.getFontStyle() != other.getFontStyle()) ||
				   style.getFont().getUnderline() != other.getFont().getUnderline() ||
				   style.fontFlags != other.fontFlags ||
				   style.getFont().getColor() != other.getFont().getColor())
				{
					needsGeometry = true;
				}
			}

			needsStyle = current.hasStyle();

			// Style is only marked when previous had none and the style reports itself as applied.
			if (previous != null &&
				!previous.hasStyle() &&
				!needsStyle &&
				style.isStyleApplied())
			{
				needsStyle = true;
			}

			needsSize = current.hasSize();

			if (previous != null &&
				!needsSize)
			{
				CellStyle2 other = previous.hasSize() ?
							previous : baseStyle;
				if (style.getColumnWidth() != other.getColumnWidth() ||
					style.getRowHeight() != other.getRowHeight())
				{
					needsSize = true;
				}
			}
			needsPaint = current.hasPaint();
			if (previous != null &&
				!needsPaint)
			{
				CellStyle2 other = previous.hasPaint() ?
							previous : baseStyle;
				if (style.paintIndex != other.paintIndex)
				{
					needsPaint = true;
				}
			}

		}
	}

	/**
	 * With previous null, compareWith() relies only on the style's own has-checks.
	 */
	public StyleDiff(CellStyle2 style)
	{
		current = style;
		previous = null;
	}
}
