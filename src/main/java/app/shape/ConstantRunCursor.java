/*
 * Walks every position of a tileRows by tileColumns grid in row-major order, whether or not the
 * delegate has a cell there. isMerged seeks a start position and isHidden advances one position.
 * activeFlag is true when the delegate sits on the current grid position; getSelection then
 * returns the delegate's selection, otherwise the delegate's active cell. visibleFlag records
 * whether the delegate still has a position, held in offsetRow and offsetColumn, to compare
 * against.
 */
package app.shape;

public final class ConstantRunCursor extends TiledRange
{
	@Override
	public final boolean hasMerged()
	{
  		return true;
	}
	
	@Override
	public final Selectable getSelection()
	{
  		return this.activeFlag ? this.delegate.getSelection() : this.delegate.getActiveCell();
	}
	
	@Override
	public final Worksheet wrap(Worksheet source)
	{
  		return new ConstantRunCursor(source, this.rowCount, this.columnCount);
	}

	@Override
	public final Worksheet reset()
	{
		Worksheet worksheet = this.delegate.reset();
  		if(worksheet == null)
    	{
      		return null;
    	}
  		return new ConstantRunCursor(worksheet, this.rowCount, this.columnCount);
	}
	
	@Override
	public final Worksheet withFormat(final Traversal traversal)
	{
  		return new ConstantRunCursor(this.delegate.withFormat(traversal), this.rowCount, this.columnCount);
	}
	
	@Override
	public final boolean isMerged(final int row, final int column)
	{
		boolean matched = false;
		// The requested position is stored before any check; only a row past the grid returns
		// false, so any column is accepted.
		this.startFrame = row;
  		this.endFrame = column;
  		if(row >= this.tileRows)
    	{
      		return false;
    	}
  		
  		if(this.delegate.isMerged(row, column))
    	{
      		this.visibleFlag = true;
      		this.offsetRow = this.delegate.getFirstRow();
      		this.offsetColumn = this.delegate.getRowCount();
      		// Active only when the delegate landed exactly on the requested position; a delegate
      		// hit elsewhere leaves the cursor on a gap.
      		if(this.offsetRow == this.startFrame && this.offsetColumn == this.endFrame)
        	{
          		matched = true;
        	}
    	}
  		else
    	{
      		this.visibleFlag = false;
    	}
  		
  		this.activeFlag = matched;
  		return true;
	}
	
	@Override
	public final boolean isHidden()
	{
  		// Steps the column and wraps to the next row; with 3 columns, (0, 2) becomes (1, 0), and
  		// stepping past the last row ends the walk.
  		++this.endFrame;
  		if(this.endFrame >= this.tileColumns)
    	{
      		++this.startFrame;
      		if(this.startFrame >= this.tileRows)
        	{
          		return false;
        	}
	
      		this.endFrame = 0;
    	}
  		
  		// On a gap, the cursor becomes active when the walk reaches the delegate's remembered
  		// position; while active, the delegate is advanced and stays matched only if its next
  		// position is the one just reached.
  		if(!this.activeFlag)
    	{
      		if(this.visibleFlag && this.offsetColumn == this.endFrame && this.offsetRow == this.startFrame)
        	{
          		this.activeFlag = true;
        	}
    	}
  		else
    	{
      		if(this.delegate.isHidden())
        	{
          		this.offsetRow = this.delegate.getFirstRow();
          		this.offsetColumn = this.delegate.getRowCount();
          		if(this.offsetColumn == this.endFrame && this.offsetRow == this.startFrame)
            	{
              		return true;
            	}
        	}
      		else
        	{
          		// Once the delegate runs out, visibleFlag stays false and every remaining position
          		// is a gap.
          		this.visibleFlag = false;
        	}
      
      		this.activeFlag = false;
    	}
	
  		return true;
	}
	
	@Override
	public final int getOutlineLevel()
	{
  		return this.tileRows - 1;
	}
	
	@Override
	public final int getColumnCount()
	{
  		return this.tileColumns - 1;
	}
	
	@Override
	public final int getPrintArea()
	{
  		return 0;
	}
	
	@Override
	public final int getFillIndex()
	{
  		return 0;
	}
	
	@Override
	public final int getFirstColumn()
	{
  		// Last linear index of the grid; 3 rows by 4 columns gives 11.
  		return this.tileRows * this.tileColumns - 1;
	}
	
	@Override
	public final int getZoom()
	{
  		return 0;
	}
	
	public ConstantRunCursor(Worksheet worksheet, int rowCount, int columnCount)
	{
  		super(worksheet, rowCount, columnCount);
	}
	
	@Override
	public final Selectable getUsedRange()
	{
  		return ErrorValue.NA;
	}
	
	@Override
	public final Selectable getActiveCell()
	{
  		return ErrorValue.NA;
	}
}
