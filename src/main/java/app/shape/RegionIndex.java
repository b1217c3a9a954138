/*
 * Maps a cell to the index of a stored rectangular region that contains it, adding a one-cell
 * region when none does. The cell and the result are left in row, column and regionIndex.
 */
package app.shape;

import app.util.ListUtil;
import java.util.ArrayList;

public final class RegionIndex
{
    public byte level;
    public ArrayList regions;
    public int row;
    public short column;
    public short regionIndex;

    public RegionIndex(int i)
    {
        level = (byte)i;
        regions = new ArrayList();
    }

    /**
     * Bounds are inclusive and the scan is linear, so when regions overlap the earliest one in the
     * list wins.
     */
    public final void indexRegion(int row, int column)
    {
        this.row = row;
        this.column = (short)column;
        regionIndex = -1;

        for(int i = 0; i < regions.size(); i++)
        {
            CellArea area = (CellArea)regions.get(i);
            if(row >= area.startRow && row <= area.endRow && column >= area.startColumn && column <= area.endColumn)
            {
                regionIndex = (short)i;
                break;
            }
        }

        // no existing region holds the cell: add a single-cell region
        if(regionIndex == -1)
        {
            CellArea area = new CellArea();
            area.startRow = row;
            area.endRow = row;
            area.startColumn = column;
            area.endColumn = column;
            // Read before the append, so it equals the position of the new region.
            regionIndex = (short)regions.size();
            ListUtil.append(area, regions);
        }
    }
}
