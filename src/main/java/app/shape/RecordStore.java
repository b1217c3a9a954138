package app.shape;

/**
 * The revision records of one revision log entry (or of a group record), in their order.
 */
public final class RecordStore extends ElementList
{
	public int kind;

	public RecordStore(int kind, Object owner)
	{
		super(kind, owner);
		this.kind = kind;
	}
}
