/*
 * Looks up list records either by their position code or by sheet id, creating and appending a
 * StyleRef when no entry has the requested sheet id.
 */
package app.shape;

import app.util.ListUtil;
import java.util.Iterator;

public final class EntryList2 extends RecordList2
{
	public Object owner;
	
	public final NodeReference findItemByCode(final int code)
	{
  		// Linear scan; the first item with a matching position wins, and null means no match.
  		for(int i = 0; i < this.size(); ++i)
    	{
      		if(getItemAt(i).position == code)
        	{
          		return getItemAt(i);
        	}
    	}
  		return null;
	}
	
	public EntryList2(int index, Object owner)
	{
  		this.owner = owner;
	}
	
	public final StyleRef findEntryByKey(int key)
	{
		Iterator iterator = this.items.iterator();

  		while (iterator.hasNext())
		{
			StyleRef entry = (StyleRef)iterator.next();
			if (entry.sheetId == key)
			{
				return entry;
			}
		}
  		return null;
	}
	
	public final StyleRef getOrCreateEntry(final int key)
	{
  		// Creation requires owner to be a Chart, whose legend is passed to the new entry; an
  		// existing entry with the key is returned unchanged.
  		StyleRef entry = this.findEntryByKey(key);
  		if (entry == null)
    	{
			entry = new StyleRef(((Chart)this.owner).getLegend(), key);
    		
    		ListUtil.add(entry, this.items);
    	}
  
  		return entry;
	}
	
	public final NodeReference getItemAt(final int index)
	{
  		return (NodeReference)this.items.get(index);
	}

	/** The entry of one style element, or null when the style leaves it unset. */
	public final NodeReference getEntry(final int code)
	{
		return findItemByCode(code);
	}
}
