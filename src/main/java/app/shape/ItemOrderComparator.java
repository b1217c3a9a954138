/*
 * Orders items by mode: mode 0 sorts IntRange by value, then min, and never returns 0, so equal
 * items give -1; any other mode sorts CellRecord by start difference.
 */
package app.shape;

import java.util.Comparator;

public final class ItemOrderComparator implements Comparator
{
	public final int mode;
	
	@Override
	public final int compare(Object obj1, Object obj2)
	{
		switch (mode)
		{
		case 0:
		{
			IntRange item1 = (IntRange) obj1;
			IntRange item2 = (IntRange) obj2;

			if (item1.value > item2.value || (item1.value == item2.value && item1.min > item2.min))
			{
				return 1;
			}
			
			return -1;
		}
		
		default:
		{
			CellRecord rec1 = (CellRecord) obj1;
			CellRecord rec2 = (CellRecord) obj2;
			return rec1.start - rec2.start;
		}
		
		}
	}
	
	public ItemOrderComparator(int mode)
	{
		this.mode = mode;
	}
}
