package app.shape;

/**
 * The revision records of one revision log entry (or of a group record), in their order.
 */
public final class RecordStore extends RecordList2<PptPart>
{
	public int kind;
	public Object owner;

	public RecordStore(int kind, Object owner)
	{
		this.kind = kind;
		this.owner = owner;
	}

	public final void add(PptPart record)
	{
		this.items.add(record);
	}
}
