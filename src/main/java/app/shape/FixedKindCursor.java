/*
 * A FillState of type 1 whose copyFrom leaves it unchanged.
 */
package app.shape;

public final class FixedKindCursor extends FillState
{
	
	@Override
	public final void copyFrom(FillState source, SheetMapper mapper)
	{
	}
	
	@Override
	public final int getType()
	{
  		return 1;
	}
}
