/*
 * Measures the rows of a sheet for a Mapper: one row's height, the total over a range of rows, and
 * the position reached after moving a distance from a row. Pixel values go through defaultSizer
 * and the other unit through scaledSizer. A row with a stored height uses it; any other row uses
 * the sheet default height, or 0 when default rows are hidden. The pixel scale is refreshed from
 * the current DPI before each pixel use.
 */
package app.shape;

import app.chart2.NameUtil;
import app.pdf.TimeSource;

public final class SizeProvider implements Mapper
{
    public final Worksheet4 sheet;
    public final RowSet cells;
    /**
     * Pixel codec whose factor is set from the DPI by syncScale.
     */
    public final PointScale defaultSizer;
    public SumAccumulator3 scaledSizer;

    public SizeProvider(Worksheet4 sheet, RowSet cells)
    {
        this.sheet = sheet;
        this.cells = cells;
        defaultSizer = new PointScale(1.0);
        scaledSizer = new SumAccumulator3(1.0);
    }

    @Override
    public final void locate(int[] array)
    {
        syncScale();
        seekIndex(array,  defaultSizer);
    }

    public final void syncScale()
    {
        // The DPI is truncated to int before dividing, so 96.5 DPI gives a factor of 96/1440.
        defaultSizer.setValue((int )TimeSource.getDpi() / 1440D);
    }

    @Override
    public final void locateCustom(int[] array)
    {
        scaledSizer.getClass();
        array[1]  = array[1];
        scaledSizer.getClass();
        array[2]  = array[2];
        seekIndex(array,  scaledSizer);
        scaledSizer.getClass();
        array[1]  = array[1];
        scaledSizer.getClass();
        array[2]  = array[2];
    }

    @Override
    public final int getSize(int i)
    {
        int rowIndex;
        // A seekRow result of 0 or more means the row has a stored height; otherwise the sheet
        // default applies.
        if((rowIndex = cells.seekRow(i)) > -1)
        {
            syncScale();
            return defaultSizer.encode(TableRow.readShortAttr(cells.columns, rowIndex));
        }
        else
            if(sheet.isDefaultRowHidden())
                return 0;
            else
            {
                syncScale();
                // Computed directly, not through the codec, and with 1 added to the default: a
                // default of 299 at 96 DPI gives 300/1440*96 = 20.
                return(int )((sheet.defaultRowHeight + 1) / 1440D * TimeSource.getDpi());
            }
    }

    @Override
    public final double getPointSize(int i)
    {
        int rowIndex;
        if((rowIndex = cells.seekRow(i)) > -1)
        {
            scaledSizer.getClass();
            // The stored height divided by 20; 300 gives 15.0.
            return TableRow.readShortAttr(cells.columns, rowIndex) / 20D;
        }
        else
            if(sheet.isDefaultRowHidden())
                return 0.0;
            else
            {
                scaledSizer.getClass();
                return sheet.defaultRowHeight / 20D;
            }
    }

    @Override
    public final int sumPixels(int startIdx, int endIdx)
    {
        syncScale();
        return sumSizes(startIdx, endIdx, defaultSizer);
    }

    @Override
    public final double sumPoints(int startIdx, int endIdx)
    {
        SumAccumulator3 sizer = scaledSizer;
        int total = sumSizes(startIdx, endIdx, sizer);
        sizer.getClass();
        return total / 20D;
    }

    public final int sumSizes(int startIdx, int endIdx, ValueCodec sizer)
    {
        boolean manual = sheet.isDefaultRowHidden();
        int defaultSize;
        int idx;
        int total = 0;

        // With default rows hidden, every row without a stored height adds 0.
        defaultSize = !manual ? sizer.encode(sheet.defaultRowHeight) : 0;
        ItemSequence node = sheet.currentRow;

        // Visits only the stored rows in the range, moving startIdx past each one so the unstored
        // gap before the next row can be counted.
        Cursor3 iter = node.iterate(startIdx, endIdx, false);
        if(iter != null)
        {
            while((idx = iter.next()) >= 0)
            {
                int actualPos = node.keyAt(idx);
                if(actualPos > startIdx)
                    total = androidx.fragment.app.l0_2.a(actualPos, startIdx, defaultSize, total);
                total += sizer.encode(TableRow.readShortAttr(node, idx));
                startIdx = actualPos + 1;
            }
        }

        // Rows after the last stored one take the default; a range of 0 to 9 whose last stored row
        // is 5 adds 4 default rows.
        if(startIdx <= endIdx)
            total += defaultSize * (endIdx - startIdx + 1);

        return total;
    }

    // array holds {index, offset, remaining}; a negative remaining walks backwards
    public final void seekIndex(int[] array, ValueCodec codec)
    {
        // On return, array[0] is the row reached, array[1] the offset into that row and array[2]
        // the distance left to its end.
        int endIdx, targetPos, remain, s;

        targetPos = array[0];
        if((endIdx  = array[2]) < 0)
        {
            // A move that stays inside the current row restarts forward: {5, 30, -10} gives remain
            // -20, becomes {5, 0, 20} and ends 20 into row 5.
            if((remain = -endIdx  - array[1]) <= 0)
            {
                array[1]  = 0;
                array[2]  = -remain;
                seekIndex(array, codec);
                return;
            }

            ItemSequence n = sheet.currentRow;
            int idx = targetPos - 1;
            // Nothing lies above row 0, so the result is the start of row 0 with its full height
            // remaining.
            if(idx < 0)
            {
                array[1]  = 0;
                int itemIdx;
                array[2]  = (itemIdx = n.findIndex(0)) < 0 ? sheet.isDefaultRowHidden() ? 0 : codec.encode(sheet.defaultRowHeight) : codec.encode(TableRow.readShortAttr(n, itemIdx));
                return;
            }

            int defSize = sheet.isDefaultRowHidden() ? 0 : codec.encode(sheet.defaultRowHeight);

            Cursor3 iter = n.iterate(idx, -1, true);
            if(iter != null)
            {
                int i;
                while((i = iter.next()) >= 0)
                {
                    int actualPos;
                    if((actualPos = n.keyAt(i)) < idx && defSize > 0)
                    {
                        // Skips whole default rows in the gap above a stored row; remain 40 with a
                        // default of 20 gives span 1, offset 0 and 20 remaining.
                        int span = (remain - 1) / defSize;
                        if(idx - span > actualPos)
                        {
                            remain -= span * defSize;
                            idx -= span;
                            array[0] = idx;
                            array[1] = defSize - remain;
                            array[2] = remain;
                            return;
                        }
                        remain -= (idx - actualPos) * defSize;
                    }
                    // A stored row at least as tall as the distance left holds the result, with
                    // the offset measured from its top.
                    if((s = codec.encode(TableRow.readShortAttr(n, i))) >= remain)
                    {
                        array[0] = actualPos;
                        array[1] = s - remain;
                        array[2] = remain;
                        return;
                    }
                    remain -= s;
                    idx = actualPos - 1;
                }
            }

            // Rows of zero height absorb nothing, so the walk stops on the row after the last one
            // visited, at offset 0.
            if(defSize == 0)
            {
                array[0] = idx + 1;
                array[1] = 0;
                array[2] = defSize;
                return;
            }

            int span = (remain - 1) / defSize;
            if(idx >= span)
            {
                remain -= span * defSize;
                array[0] = idx - span;
                array[1] = defSize - remain;
                array[2] = remain;
                return;
            }

            // A distance that goes past the first row is clamped to the start of row 0.
            array[0] = 0;
            array[1] = 0;
            array[2] = defSize;
            return;
        }

        // Forward, the distance is measured from the top of array[0], so it is the offset plus the
        // remaining distance.
        endIdx  = array[1] + endIdx;
        int defSize = sheet.isDefaultRowHidden() ? 0 : codec.encode(sheet.defaultRowHeight);

        ItemSequence n = sheet.currentRow;
        Cursor3 iter = n.iterate(targetPos, -1, false);
        if(iter != null)
        {
            int i;
            while((i = iter.next()) >= 0)
            {
                int actualPos;
                if((actualPos = n.keyAt(i)) > targetPos && defSize > 0)
                {
                    // The same default-gap skip, going down: a distance of 50 over default rows of
                    // 20 stops two rows on, with 10 used and 10 left.
                    int span = (endIdx - 1) / defSize;
                    if(targetPos + span < actualPos)
                    {
                        endIdx -= span * defSize;
                        targetPos += span;
                        array[0] = targetPos;
                        array[1] = endIdx;
                        array[2] = defSize - endIdx;
                        return;
                    }
                    endIdx -= (actualPos - targetPos) * defSize;
                }
                if((s = codec.encode(TableRow.readShortAttr(n, i))) >= endIdx)
                {
                    array[0] = actualPos;
                    array[1] = endIdx;
                    array[2] = s - endIdx;
                    return;
                }
                endIdx -= s;
                targetPos = actualPos + 1;
            }
        }

        // With default rows hidden, the walk stays on the last row visited and reports the
        // leftover as its offset and its negation as the remaining distance.
        if(defSize == 0)
        {
            array[0] = targetPos < 1 ? 0 : targetPos - 1;
            array[1] = endIdx;
            array[2] = -endIdx;
            return;
        }

        int span = (endIdx - 1) / defSize;
        endIdx -= span * defSize;
        targetPos += span;
        array[0] = targetPos;
        array[1] = endIdx;
        array[2] = defSize - endIdx;
    }
}
