package app.shape;

/**
 * The value list of a filter column (ConditionalRule type 3): the texts shown, and the date
 * groups (FormatKey) kept, in order; includeBlanks keeps empty cells too.
 */
public final class DateFormatRule extends RecordList2
{
	public boolean includeBlanks;

	/** The number of texts and date groups in the list. */
	public final int valueCount()
	{
		return size();
	}
}
