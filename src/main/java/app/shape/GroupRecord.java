package app.shape;

/**
 * A revision record that groups others (kind 8): a range moved or copied from sourceRef to targetRef,
 * with the cell changes and texts that came with it.
 */
public final class GroupRecord extends PptPart
{
	public boolean locked;
	public boolean hidden;
	public CellArea sourceRef;
	public CellArea targetRef;
	public int options;
	public RecordStore children;

	public final RecordStore getChildren()
	{
		if(children == null)
		{
			children = new RecordStore(8, this);
		}
		return children;
	}

	@Override
	public final int getKind()
	{
		return 8;
	}
}
