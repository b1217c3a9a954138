package app.shape;

import java.util.ArrayList;

/**
 * Holds a list of items plus head and tail references; both references start as null.
 */
public final class PairedList
{
	public ArrayList items;
	public EntryRef tail;
	public EntryRef head;

	public PairedList()
	{
		super();
		this.items = new ArrayList();
		this.tail = null;
		this.head = null;

	}
}
