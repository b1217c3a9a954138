package app.shape;

/**
 * An autofilter of a sheet, a table (NamedRange2.fontInfo) or a pivot field (PivotFilter.filter):
 * the sheet or workbook it belongs to (parent), the owner it was made for, its range, and its
 * filter columns (spans, also reached as rules: one ConditionalRule per column, keyed by the
 * column's index as priority, type and value the column's criteria). source is non-null while
 * the filter is set; a table's filter with none is not written.
 */
public final class FontInfo extends RecordList2
{
	public Object parent;
	public Object owner;
	public int flags;
	/** The cells the filter covers. */
	public CellArea range;
	/** What the filter was set from (its reference); null while no filter is set. */
	public Object source;
	/** The filter columns in column order. */
	public final SpanList spans = new SpanList(0, this);
	public final SpanList rules = this.spans;

	public FontInfo(Object parent, Object owner)
	{
		this.parent = parent;
		this.owner = owner;
	}

	/** The filter columns (spans). */
	public final SpanList getSpans()
	{
		return this.spans;
	}

	/** Sets the cells the filter covers. */
	public final void setRange(int startRow, int startColumn, int endRow, int endColumn)
	{
		this.range = CellArea.of(startRow, startColumn, endRow, endColumn);
	}
}
