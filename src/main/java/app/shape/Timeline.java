/*
 * Tracks IntPoint2 entries of key and count and hands out ids in blocks of 1024. cursor.red holds
 * the current id limit and cursor.green the running total of inserted deltas.
 */
package app.shape;

import app.util.ListUtil;
import java.util.ArrayList;

public final class Timeline
{
	public ArrayList entries;
	public ColorTriple cursor;
	public int position;
	
	public final void copyFrom(Timeline other)
	{
		ColorTriple target = this.cursor;
		ColorTriple source = other.cursor;
  		target.red = source.red;
  		target.green = source.green;
  		target.blue = source.blue;
  		this.position = other.position;
  		this.entries.clear();
  		for (int i = 0; i < other.entries.size(); ++i)
    	{
      		IntPoint2 entry = (IntPoint2)other.entries.get(i);
      		IntPoint2 copy = new IntPoint2();
      		copy.x = entry.x;
      		copy.y = entry.y;
      
      		ListUtil.add(copy, this.entries);
    	}
	}
	
	public final int computeNextId()
	{
		// Start of the next block: 2 entries give 2049, but with cursor.red at 5000, ceil(4999 /
		// 1024) = 5 > 2, so the id jumps to (4 + 1) * 1024 + 1 = 5121.
		int nextId = (1024 * this.entries.size()) + 1;
		int limit = this.cursor.red;
  		if (nextId < limit)
    	{
      		limit--;
      		if ((int)Math.ceil(limit / 1024.0) > this.entries.size())
        	{
				nextId = (this.cursor.red / 1024 + 1) * 1024 + 1;
        	}
    	}
  		return nextId;
	}
	
	public Timeline()
	{
	  	this.entries = new ArrayList();
	  	this.cursor = new ColorTriple();
	}
	
	public final int insertEntry(final int key, final int delta)
	{
  		this.cursor.green += delta;
  		int index = this.entries.size() - 1;
  		
  		// Only the last entry with the key is updated; a missing key returns -1 after green has
  		// already been adjusted.
  		while (index >= 0)
    	{
      		IntPoint2 entry = (IntPoint2)this.entries.get(index);
      		if (entry.x != key)
        	{
          		--index;
          		continue;
        	}
      
      		// When the match is the newest entry and red lags the entry count, red first moves to
      		// the start of the next block.
      		if (index == this.entries.size() - 1 && this.cursor.red / 1024 <= this.entries.size())
        	{
				this.cursor.red = (this.entries.size() + 1) * 1024 + 1;
        	}
      
      		int count = entry.y + delta;
      		entry.y = count;
      		// A count reaching 1025, 2049 and so on by a single increment overflows its block: it
      		// is held at 1024, 2048 and so on, a new entry for the key starts at 1, and the new
      		// block start is stored in red and returned.
      		if (delta == 1 && count != 1 && count % 1024 == 1)
        	{
          		entry.y = count - 1;
          		IntPoint2 added = new IntPoint2();
          		added.x = key;
          		added.y = 1;
          		
          		ListUtil.add(added, this.entries);
          		int nextId = 1024 * this.entries.size() + 1;
          		int limit = this.cursor.red;
          		if (nextId < limit && (int)Math.ceil((limit - 1) / 1024.0) > this.entries.size())
            	{
              		nextId = (this.cursor.red / 1024 + 1) * 1024 + 1;
            	}
	
          		this.cursor.red = nextId;
          		return nextId;
        	}
	
      		break;
    	}
	
  		return -1;
	}
}
