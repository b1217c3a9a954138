package app.shape;

/**
 * The data validations of a sheet (or of a table): the rules in their order, the sheet or workbook
 * they belong to (parent), the owner they were made for, and the validation list's flags.
 */
public final class FontInfo extends RecordList2
{
	public Object parent;
	public Object owner;
	public int flags;

	public FontInfo(Object parent, Object owner)
	{
		this.parent = parent;
		this.owner = owner;
	}
}
