/*
 * Stores table-style tiles, names and style holders in one record list, each read back with a cast
 * to the type its accessor names. removeTile detaches a tile and everything its source sections
 * reference. Each section is removed from the row store of every worksheet in the tile's kernel
 * and from the tile's own source. Its helper shape is removed from the owning sheet and its style
 * from the workbook's style list, and only then does the tile leave the list.
 */
package app.shape;

import app.util.ListUtil;
import java.util.Iterator;

public final class TileList extends RecordList2
{
	public Object owner;
	
	public TileList(int index, Object owner)
	{
  		this.owner = owner;
	}
	
	public TableStyleBuilder getTile(int index)
	{
  		return (TableStyleBuilder)this.items.get(index);
	}
	
	public NameRef getElement(int index)
	{
  		return (NameRef)this.items.get(index);
	}
	
	public void add(StyleHolder2 entry)
	{
  		ListUtil.add(entry, this.items);
	}
	
	public StyleHolder2 getEntry(int index)
	{
  		return (StyleHolder2)this.items.get(index);
	}
	
	public void removeTile(TableStyleBuilder target)
	{
		TableStyleBuilder tile;
  		// Matches by identity and removes every occurrence of the target; stepping i back after
  		// removeAt keeps the next item from being skipped.
  		for (int i = 0; i < this.size(); ++i)
    	{
      		tile = this.getTile(i);
      		if (tile == target)
        	{
          		if (tile.source == null)
            	{
              		// A missing source becomes an empty collection, so such a tile is simply
              		// removed from the list.
              		tile.source = new DataCollection(1);
                }
      
          		if (tile.source.size() != 0)
            	{
            		SlicerStyleHolder holder;
            		Worksheet2 sheet;
            		DataCollection collection;
            		ShapeList shapes;
            		SlicerStyle style;
            		Iterator iterator;
            		RecordList2 styles;
	  
              		// The first section is handled each round; removing all its occurrences from
              		// tile.source below is what shrinks the collection and ends the loop.
              		while (tile.source.size() > 0)
                	{
	            		holder = tile.source.getSection(0);
	            		iterator = tile.getKernel().iterator();
	            		
	            		while(iterator.hasNext())
		          		{
		        			sheet = (Worksheet2)iterator.next();
		        			collection = sheet.getRowStore();
		        			for (int j = 0; j < collection.size(); ++j)
		                	{
		                		if (collection.getSection(j) == holder)
		                  		{
		                			collection.items.remove(j);
		                      		--j;
		                  		}
		                	}
		        		}
	                	
	                	collection = tile.source;
	                	
	                	for (int j = 0; j < collection.size(); ++j)
	                	{
	                		if (collection.getSection(j) == holder)
		                  	{
	                			collection.items.remove(j);
		                      	--j;
		                  	}
	                	}
	                	
	                    if (holder.helper != null)
	                    {
	                    	sheet = (Worksheet2)holder.workbook.cache;
	                    	shapes = sheet.getCellTable();
	                    	
	                        SheetShape shape = holder.helper;
	                    	// A grouped helper shape throws, by which point this section is
	                    	// already out of the row stores and the source; shapes of type 25 stay
	                    	// in the sheet.
	                    	if (shape.isInGroup())
	                    	{
	                    		throw new SheetStateException(7,"The grouped shape could not be deleted, Please ungroup shapes first.");
	                    	}
	                    	else if (shape.getType() != 25)
		                    {
		                    	shapes.removeShape(shape);
		                    }
		            	}
	                	
	                    if (holder.style != null)
	                    {
	                    	sheet = (Worksheet2)holder.workbook.cache;
	                    	styles = sheet.workbook.getStyleList();
	                    	style = holder.resolveStyle();
	                    
	                    	// Every occurrence of the resolved style is removed, stepping j back
	                    	// after each removal.
	                    	for (int j = 0; j < styles.size(); ++j)
	                    	{
	                    		if ((SlicerStyle)styles.items.get(j) == style)
	                        	{
	                    			styles.removeAt(j);
	                    			--j;
	                        	}
	                    	}
	                    }
	                }
              
              		tile.source.clear();
                }
      
	          	this.removeAt(i);
          		--i;
            }
    	}
	}

	/** Appends a gradient stop or keyframe (the name its fill and motion callers use). */
	public void addEntry(StyleHolder2 entry)
	{
		add(entry);
	}

	public void addStop(StyleHolder2 stop)
	{
		add(stop);
	}

	/** getElement under the name ShapeList's slicer-cache copy uses. */
	public NameRef getName(int index)
	{
		return getElement(index);
	}
}
