/*
 * Orders items by mode: mode 0 sorts CellArea by start row, then start column. Any other mode
 * sorts ShapeNode3 by textOffsetX, then by indexInParent. Both modes return 0 only when both keys
 * are equal, so the order is consistent for sorting.
 */
package app.shape;

import java.util.Comparator;

public final class PositionComparator implements Comparator
{
	public final int mode;
	
	@Override
	public final int compare(Object obj1, Object obj2)
	{
		switch (mode)
		{
		case 0:
		{
			CellArea area1 = (CellArea) obj1;
			CellArea area2 = (CellArea) obj2;

			if (area1.startRow > area2.startRow)
			{
				return 1;
			}
			else if (area1.startRow < area2.startRow)
			{
				return -1;
			}
			else
			{
				if (area1.startColumn > area2.startColumn)
				{
					return 1;
				}
				else if (area1.startColumn < area2.startColumn)
				{
					return -1;
				}
				else
				{
					return 0;
				}
			}
		}
		
		default:
		{
			ShapeNode3 node1 = (ShapeNode3) obj1;
			ShapeNode3 node2 = (ShapeNode3) obj2;

			if (node1.textOffsetX > node2.textOffsetX)
			{
				return 1;
			}
			else if (node1.textOffsetX < node2.textOffsetX)
			{
				return -1;
			}
			else if (node1.indexInParent() > node2.indexInParent())
			{
				return 1;
			}
			else if (node1.indexInParent() < node2.indexInParent())
			{
				return -1;
			}
			else
			{
				return 0;
			}
		}
		
		}
	}

	public PositionComparator(int mode)
	{
		this.mode = mode;
	}
}
