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

	/**
	 * Whether the filter hides the value (a pivot label or value filter, SheetPaginator: hidden
	 * items are the ones it matches). A value is shown only when every filter column accepts it:
	 * custom criteria (type 1, CustomFilterCriteria: operator 0 &lt;=, 1 &lt;, 2 =, 3 &gt;, 4 &lt;&gt;, 5 &gt;=, as
	 * SheetWriter3 writes them; joined with AND when matchAll, else OR; text compared without case,
	 * with * and ? wildcards for = and &lt;&gt;; numbers compared as numbers) and value lists (type 3,
	 * DateFormatRule: one of the listed texts). Other column kinds (top N, dynamic, colour and icon
	 * criteria) need the whole column and do not hide a single value here.
	 */
	public final boolean matches(Object value)
	{
		Object plain = value instanceof TextValue ? ((TextValue) value).text : value;
		for (int i = 0; i < this.spans.count(); i++)
		{
			ConditionalRule column = this.spans.itemAt(i);
			if (column.type == 1 && column.value instanceof CustomFilterCriteria)
			{
				CustomFilterCriteria criteria = (CustomFilterCriteria) column.value;
				if (criteria.count() == 0)
				{
					continue;
				}
				boolean all = criteria.matchAll;
				boolean accepted = all;
				for (int k = 0; k < criteria.count(); k++)
				{
					Item item = criteria.entryAt(k);
					boolean ok = accepts(item.operator(), plain, item.value());
					if (all ? !ok : ok)
					{
						accepted = ok;
						break;
					}
				}
				if (!accepted)
				{
					return true;
				}
			}
			else if (column.type == 3 && column.value instanceof DateFormatRule)
			{
				DateFormatRule list = (DateFormatRule) column.value;
				String text = plain == null ? "" : app.util.TextUtil.asString(plain);
				boolean listed = text.length() == 0 && list.includeBlanks;
				for (int k = 0; !listed && k < list.count(); k++)
				{
					Object entry = list.items.get(k);
					listed = entry instanceof String && ((String) entry).equalsIgnoreCase(text);
				}
				if (!listed)
				{
					return true;
				}
			}
		}
		return false;
	}

	/** One custom criterion on a value: numbers as numbers, else text without case. */
	private static boolean accepts(int operator, Object value, Object operand)
	{
		int order;
		if (value instanceof Number && operand instanceof Number)
		{
			order = Double.compare(((Number) value).doubleValue(), ((Number) operand).doubleValue());
		}
		else
		{
			String text = value == null ? "" : app.util.TextUtil.asString(value);
			String pattern = operand == null ? "" : app.util.TextUtil.asString(operand);
			if (operator == 2 || operator == 4)
			{
				boolean equal = (pattern.indexOf('*') >= 0 || pattern.indexOf('?') >= 0)
						? WildcardFilter.buildMatcher(pattern, 1, null).matchesString(text.toUpperCase())
						: text.equalsIgnoreCase(pattern);
				return operator == 2 ? equal : !equal;
			}
			order = text.compareToIgnoreCase(pattern);
		}
		switch (operator)
		{
			case 0: return order <= 0;
			case 1: return order < 0;
			case 2: return order == 0;
			case 3: return order > 0;
			case 4: return order != 0;
			case 5: return order >= 0;
			default: return true;
		}
	}
}
