/*
 * Wraps a delegate cursor with a CellCache so that cells, cell ranges and the selection fetched
 * from the delegate are stored and served again from the cache. Before caching, each fetched value
 * is either re-filtered through this cursor's Traversal, when its filterState reports 3, or copied
 * (unless the delegate is rotated) and unmarked. isHidden, isMerged and isBold answer from the
 * cache's range when one is present, setting pending. Otherwise they move the delegate and record
 * its resulting span in the cache. Derived cursors pair the delegate's derived worksheet with a
 * matching slice or view of the same cache.
 */
package app.shape;

public final class CachedCursor extends BaseCursor
{	
	
	/**
	 * Set when a navigation answer came from the cached range without moving the delegate, so the
	 * next isHidden re-seeks the delegate to the cached span instead of stepping it; cleared on a
	 * successful re-seek, a delegate hit in isBold or isMerged, and on refresh.
	 */
	public boolean pending;
	public final Traversal filter;
	public final CellCache state;
	
	@Override
	public final boolean isDirty()
	{
  		return false;
	}
	
	@Override
	public final int getRowCount()
	{
  		return this.state.getSize();
	}
	
	@Override
	public final int getFirstRow()
	{
  		return this.state.getColumnCount();
	}
	
	@Override
	public final int getLinearIndex()
	{
  		return this.state.getLastRow();
	}
	
	@Override
	public final Worksheet wrap(Worksheet worksheet)
	{
  		return new CachedCursor(worksheet, this.state.withStyle(worksheet), this.filter);
	}
	
	@Override
	public final boolean isHidden()
	{
		if (this.state.isEmpty())
    	{
      		// A cached range answers at once; pending notes that the delegate was not moved to
      		// match it.
      		if (this.state.getRange() != null)
        	{
          		this.pending = true;
          		return true;
        	}
	
      		if (this.pending)
        	{
          		// Sends the delegate back to the cached position (column count, size) and stores
          		// the span it lands on; if that seek fails, control falls through to reset and
          		// false.
          		if (this.delegate.isMerged(this.state.getColumnCount(), this.state.getSize()))
            	{
              		this.state.setSpan(this.delegate.getFirstRow(), this.delegate.getRowCount());
              		this.pending = false;
              		return true;
            	}
        	}
      		else if (this.delegate.isHidden())
        	{
          		// Example: cache at (5, 3) and delegate now at (5, 4) gives the same first row and
          		// 4 > 3, so the span widens to (5, 4); delegate at (4, 9) has 4 < 5, so the
          		// delegate is sent back to (5, 3) through isMerged.
          		int firstRow = this.delegate.getFirstRow();
          		int rowCount = this.delegate.getRowCount();
		
          		if (firstRow == this.state.getColumnCount())
            	{
              		if (rowCount >= this.state.getSize())
                	{
                  		if (rowCount > this.state.getSize())
                    	{
                      		this.state.setSpan(firstRow, rowCount);
                    	}
                  		return true;
                	}
		
              		if (this.delegate.isMerged(this.state.getColumnCount(), this.state.getSize()))
                	{
                  		this.state.setSpan(this.delegate.getFirstRow(), this.delegate.getRowCount());
                  		return true;
                	}
            	}
          		else
            	{
              		if (firstRow >= this.state.getColumnCount())
                	{
                  		this.state.setSpan(firstRow, rowCount);
                  		return true;
                	}
		
              		if (this.delegate.isMerged(this.state.getColumnCount(), this.state.getSize()))
                	{
                  		this.state.setSpan(this.delegate.getFirstRow(), this.delegate.getRowCount());
                  		return true;
                	}
            	}
        	}
      
      		this.state.reset();
    	}
		return false;
	}
	
	@Override
	public final void applyFormat(Traversal traversal)
	{
  		super.applyFormat(traversal);
  		this.state.applyPattern(traversal);
	}
	
	public CachedCursor(Worksheet worksheet, CellCache state, Traversal filter)
	{
  		super(1, worksheet);
  		this.filter = filter;
  		this.state = state;
	}
	
	@Override
	public final boolean isBold(int index)
	{
		// Same pattern as isMerged, gated on the cache's isSet check; on a delegate hit the cache
		// drops the row at the delegate's linear index instead of recording a span.
		if(this.state.isSet(index))
    	{
      		if(this.state.getRange() != null)
        	{
          		this.pending = true;
          		return true;
        	}
      
      		if(this.delegate.isBold(index))
        	{
          		this.state.removeRow(this.delegate.getLinearIndex());
          		this.pending = false;
			
          		return true;
        	}
      
      		this.state.reset();
    	}

  		return false;
	}
	
	@Override
	public final void refresh()
	{
  		// The cache is cleared before the delegate refreshes, so no entry from before the refresh
  		// is served afterwards.
  		this.state.clearAll();
  		this.delegate.refresh();
  		this.pending = false;
	}
	
	@Override
	public final boolean isMerged(int row, int column)
	{
		if (this.state.inBounds(row, column))
    	{
      		if(this.state.getRange() != null)
        	{
          		this.pending = true;
          		return true;
        	}
      
      		if (this.delegate.isMerged(row, column))
        	{
          		this.state.setSpan(this.delegate.getFirstRow(), this.delegate.getRowCount());
          		this.pending = false;
          		return true;
        	}
      
      		this.state.reset();
    	}
  		return false;
	}
	
	@Override
	public final Worksheet getCell(final Traversal traversal)
	{
		Worksheet view = this.state.createView(this.delegate.getStyleIndex(), traversal);
    	if(view != null)
    	{
      		view.setActive(true);
      		return view;
    	}
  		return this;
	}
	
	@Override
	public final Selectable getCell(final int index)
	{
		// On a miss the delegate's cell is prepared and stored at the same index, so later calls
		// return that same object; when the delegate is rotated, its own cell is unmarked and
		// cached without a copy.
		Selectable cell = this.state.getItem(index);
		if (cell == null)
    	{
			cell = this.delegate.getCell(index);
			Selectable result = cell;
			if (cell.filterState(this.filter, false) == 3)
			{
				result = cell.withFilter(this.filter);
			}
			else
			{
				if(!this.delegate.isRotated())
				{
					result = cell.copy();
				}
		
				result.setMarked(false);
			}
      		this.state.insertAt(index, result);
      		return result;
    	}
  		return cell;
	}
	
	@Override
	public final Worksheet withFont(final int index)
	{
		// Protected delegates return this cursor; wrapped ones give a single-node span over the
		// cell at (index, 0); otherwise the delegate's font view is paired with the cache's column
		// slice.
		if (this.delegate.isProtected())
    	{
      		return this;
    	}
  		
  		if (this.delegate.isWrapped())
		{
			return new SingleNodeSpan(this.getCellRange(index, 0));
		}
  		
  		return new CachedCursor(this.delegate.withFont(index), this.state.columnAt(index), this.filter);
	}
	
	@Override
	public final Worksheet withIndent(final int index)
	{
		if (this.delegate.isWrapped())
    	{
      		return this;
    	}
  		
  		if (this.delegate.isProtected())
		{
			return new SingleNodeSpan(this.getCellRange(0, index));
		}
  		
  		return new CachedCursor(this.delegate.withIndent(index), this.state.rowAt(index), this.filter);
	}
	
	@Override
	public final Selectable getSelection()
	{
  		// The delegate's selection is prepared and added only while the cache has no range; the
  		// method then returns the cache's range, not the prepared value.
  		if (this.state.getRange() == null)
    	{
			Selectable r = this.delegate.getSelection();
	  		Selectable r2 = r;
	  		if (r.filterState(this.filter, false) == 3)
	    	{
	      		r2 = r.withFilter(this.filter);
	    	}
	  		else
	    	{
	  			if(!this.delegate.isRotated())
      			{
      				r2 = r.copy();
      			}
	        	
	      		r2.setMarked(false);
	    	}
	  		
	  		this.state.addItem(r2);
    	}
  		return this.state.getRange();
	}
	
	@Override
	public final Worksheet reset()
	{
  		Worksheet r = this.delegate.withFormat(this.filter);
  		
  		return new CachedCursor(r, this.state.withStyle(r), this.filter);
	}
	
	@Override
	public final Selectable getCellRange(final int row, final int column)
	{
		Selectable cell = this.state.getAt(row, column);
    	if (cell == null)
    	{
      		cell = this.delegate.getCellRange(row, column);
      		Selectable result = cell;
      		if(cell.filterState(this.filter, false) == 3)
        	{
          		result = cell.withFilter(this.filter);
        	}
      		else 
        	{
      			if (!this.delegate.isRotated())
          		{
          			result = cell.copy();
          		}
          
        		result.setMarked(false);
	        }
	      
        	this.state.set(row, column, result);
	      	return result;
    	}
  		
  		return cell;
	}
	
	@Override
	public final Worksheet withFormat(final Traversal traversal)
	{
		Worksheet r = this.delegate.withFormat(traversal);
  		
  		return new CachedCursor(r, this.state.withStyle(r), traversal);
	}
}
