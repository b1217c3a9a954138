package app.shape;

import android.support.v4.media.a_2;
import android.support.v4.media.d_2;
import app.chart.math.FileInfoJsonAdapter;
import app.chart.math.MixedHelpers;
import app.util.DocUtils;
import app.util.StringUtil;
import app.parse.IntParser;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Applies border, font and fill styles to the cells of a pivot table's
 * cell style index grid.
 */
public final class SubtotalStyler {

    public int offset = 0;
    public boolean dirty;
    public PivotTable2 sheet;
    public Workbook3 workbook = null;
    public int rowCount = 0;
    public int columnCount = 0;
    /**
     * styleIds and sheet.cellIndexes are indexed [row][col] in grid coordinates and must cover
     * rowCount by columnCount. Every pass writes both at the same cell.
     */
    public int[][] styleIds = null;
    public HashMap rowLabels = new HashMap<>();
    public ArrayList labelList = new ArrayList<>();
    public HashMap columnLabels = new HashMap<>();
    public ArrayList mergeRanges;
    public ArrayList regions;
    public boolean filterBottom;
    public boolean columnSubtotals;
    public int layoutMode = 0;
    public int rowLevels = 0;
    public int columnLevels = 0;
    public int diagLines = 0;

    public final void applyColumnSubtotals(CellStyle2 first, CellStyle2 second, CellStyle2 third)
    {
        if (this.columnSubtotals && (this.columnLevels > 0))
        {
            // Grid-relative index of the first data column. columnLabels is keyed by a column's
            // offset from it, as the next-column lookup shows, so the keys must be Integer values
            // for get to find them.
            int firstCol = this.sheet.dataCols - this.sheet.firstCol;
            // vertical borders down each column subtotal, from its level to the last header row
            for (int col = firstCol; col < this.columnCount; col++)
            {
                String label = (String)d_2.f(col, firstCol, this.columnLabels);
                if ((label != null) && label.startsWith("columnsubtotal"))
                {
                    // The level is the number after the 14-character "columnsubtotal" prefix, e.g.
                    // "columnsubtotal2" gives 2.
                    int level = IntParser.parse(label.substring(14));
                    Object[] picked = pickFontCell(level, new CellStyle2[] {first, second, third});
                    CellStyle2 template = (CellStyle2)picked[0];
                    int styleKey = (Integer)picked[1];
                    if (template != null)
                    {
                        // Last header row in grid coordinates: the row before itemRowBase, shifted
                        // by sheet.firstRow.
                        int lastRow = (this.sheet.itemRowBase - 1) - this.sheet.firstRow;
                        // Each subtotal column is bordered from the row of its own level down to
                        // the last header row. A level beyond lastRow styles nothing.
                        for (int row = level; row <= lastRow; row++)
                        {
                            EdgeFlags flags = new EdgeFlags();
                            setHorizontalFlags(flags, row, level, lastRow);
                            flags.topEdge = true;
                            flags.bottomEdge = true;
                            // Copy the cell's current style, merge the template in, and store the
                            // new index back. Every later pass starts from this result, so the
                            // order of passes in build decides which border wins where they
                            // overlap.
                            CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                            this.styleIds[row][col] = StringUtil.merge(cell, template, flags, styleKey, this.styleIds[row][col]);
                            this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
                        }
                    }
                }
            }
            int lastRow = (this.sheet.itemRowBase - 1) - this.sheet.firstRow;
            int lastCol = this.columnCount - 1;
            // In a merged layout the last column is left out of the runs. In layout mode 2 with
            // more than one column level, the last diagLines columns are left out instead. In
            // layout mode 2 with one column level, nothing is removed.
            if (this.sheet.isMerged())
            {
                if (this.layoutMode == 2)
                {
                    if (this.columnLevels > 1)
                    {
                        lastCol = lastCol - this.diagLines;
                    }
                }
                else
                {
                    lastCol = lastCol - 1;
                }
            }
            // horizontal runs of each header row, split at the subtotals of that level
            int skipNext = 0;
            // The level also serves as the row index: header row n carries level n. Row 0 is never
            // styled by this loop.
            for (int level = 1; level <= lastRow; level++)
            {
                Object[] picked = pickFontCell(level, new CellStyle2[] {first, second, third});
                CellStyle2 template = (CellStyle2)picked[0];
                int styleKey = (Integer)picked[1];
                if (template != null)
                {
                    int prevStart = firstCol;
                    int runEnd = lastCol;
                    int runStart = -1;
                    int nextStart = -1;
                    for (int col = firstCol; col <= lastCol; col++)
                    {
                        if (skipNext != 0)
                        {
                            skipNext = 0;
                        }
                        else
                        {
                            // A runStart of -1 means the current run goes on, and it is restored
                            // from prevStart. runEnd is exact only on the last column of a run. It
                            // becomes col only when the next column splits the run; otherwise it
                            // stays lastCol.
                            if (runStart != -1)
                            {
                                runEnd = lastCol;
                            }
                            else
                            {
                                nextStart = runStart;
                                runStart = prevStart;
                            }
                            String label = (String)d_2.f(col, firstCol, this.columnLabels);
                            // A subtotal at this level or a shallower one splits the header row.
                            // The subtotal cell gets no horizontal border on this row, and the
                            // next run starts one column to its right. Example: firstCol 2,
                            // lastCol 6, "columnsubtotal1" at column 4, level 1 gives runs 2..3
                            // and 5..6.
                            if ((label != null) && label.startsWith("columnsubtotal") && (IntParser.parse(label.substring(14)) <= level))
                            {
                                prevStart = runStart;
                                runStart = col + 1;
                            }
                            else
                            {
                                if (col < lastCol)
                                {
                                    String nextLabel = (String)this.columnLabels.get((col + 1) - firstCol);
                                    // If the next column is a splitting subtotal, this column
                                    // closes the run. That subtotal column is skipped, and the
                                    // next run begins two columns on.
                                    if ((nextLabel != null) && nextLabel.startsWith("columnsubtotal") && (IntParser.parse(nextLabel.substring(14)) <= level))
                                    {
                                        nextStart = col + 2;
                                        skipNext = 1;
                                        runEnd = col;
                                    }
                                }
                                EdgeFlags flags = new EdgeFlags();
                                setVerticalFlags(flags, col, runStart, runEnd);
                                flags.leftEdge = true;
                                flags.rightEdge = true;
                                CellStyle2 cell = this.createCell(this.sheet.cellIndexes[level][col]);
                                this.styleIds[level][col] = StringUtil.merge(cell, template, flags, styleKey, this.styleIds[level][col]);
                                this.sheet.cellIndexes[level][col] = this.sheet.itemLayout.addStyle(cell);
                                prevStart = runStart;
                                runStart = nextStart;
                            }
                        }
                        // Cleared on every column, skipped ones too, so a restart point never
                        // outlives the column that set it.
                        nextStart = -1;
                    }
                }
                // Cleared per header row so a pending skip never carries into the next row.
                skipNext = 0;
            }
        }
        return;
    }
    public final void applyRowSubtotals(CellStyle2 first, CellStyle2 second, CellStyle2 third)
    {
        // Row subtotals are styled only when filterBottom is set and there are at least two row
        // levels. The last row field never gets a pass of its own.
        if (this.filterBottom && (this.rowLevels > 1))
        {
            int firstRow = this.sheet.itemRowBase - this.sheet.firstRow;
            int lastRow = this.rowCount - 1;
            if (this.sheet.isCompact())
            {
                if (this.layoutMode == 1)
                {
                    if (this.rowLevels > 1)
                    {
                        lastRow = lastRow - this.diagLines;
                    }
                }
                else
                {
                    lastRow = lastRow - 1;
                }
            }
            // col and startRow carry across fields. A non-outline field that gets a template moves
            // one column right. An outline field moves the start one row down and, unless compact,
            // one column right.
            int col = 0;
            int startRow = firstRow;
            int skipNext = 0;
            // level is the zero-based row field index, while labels carry one-based levels, hence
            // every comparison against level + 1.
            for (int level = 0; level < (this.rowLevels - 1); level++)
            {
                ConnectionRequest field = this.sheet.fieldSet.rowFields.fieldAt(level);
                if (!field.isOutline())
                {
                    Object[] picked = pickAltCell(level, new CellStyle2[] {first, second, third});
                    CellStyle2 template = (CellStyle2)picked[0];
                    int styleKey = (Integer)picked[1];
                    if (template != null)
                    {
                        int nextStart = -1;
                        int runEnd = lastRow;
                        int runStart = startRow;
                        for (int row = startRow; row <= lastRow; row++)
                        {
                            if (skipNext != 0)
                            {
                                skipNext = 0;
                            }
                            else
                            {
                                if (nextStart != -1)
                                {
                                    runEnd = lastRow;
                                    runStart = nextStart;
                                    nextStart = -1;
                                }
                                String label = (String)d_2.f(row, firstRow, this.rowLabels);
                                if (label != null)
                                {
                                    if (label.startsWith("rowsubtotal"))
                                    {
                                        // "rowsubtotal" is 11 characters, so "rowsubtotal2" gives
                                        // 2. A subtotal at this field's level or shallower, or a
                                        // blank row, ends the run, and that row gets no border.
                                        // The continue skips the nextStart assignment at the
                                        // bottom, so the next run starts at row + 1.
                                        if (IntParser.parse(label.substring(11)) <= (level + 1))
                                        {
                                            nextStart = row + 1;
                                            continue;
                                        }
                                    }
                                    else if (label.startsWith("blank"))
                                    {
                                        nextStart = row + 1;
                                        continue;
                                    }
                                }
                                // where the run restarts after this row
                                int pending;
                                nextCheck:
                                {
                                    if (row < lastRow)
                                    {
                                        pending = row + 1;
                                        String nextLabel = (String)d_2.f(pending, firstRow, this.rowLabels);
                                        if (nextLabel != null)
                                        {
                                            if (nextLabel.startsWith("rowsubtotal"))
                                            {
                                                // A deeper subtotal below does not split the run for
                                                // this field.
                                                if (IntParser.parse(nextLabel.substring(11)) > (level + 1))
                                                {
                                                    pending = nextStart;
                                                }
                                                else
                                                {
                                                    // A splitting subtotal directly below closes the run
                                                    // on this row, and that row is skipped. Example: row
                                                    // 10 followed by "rowsubtotal1" while level is 0
                                                    // gives runEnd 10 and a restart at row 12.
                                                    pending = row + 2;
                                                    skipNext = 1;
                                                    runEnd = row;
                                                }
                                            }
                                            else if (!nextLabel.startsWith("blank"))
                                            {
                                                if (nextLabel.startsWith("rowsubtitle"))
                                                {
                                                    int[] levels = a_2.l(nextLabel, 11, '+');
                                                    if (levels != null)
                                                    {
                                                        for (int k = 0; k < levels.length; k++)
                                                        {
                                                            // If any of the subtitle's levels is at this field's
                                                            // level or shallower, the run ends on this row. The
                                                            // break leaves pending at row + 1, so the subtitle
                                                            // row is not skipped and starts the next run.
                                                            if (levels[k] <= (level + 1))
                                                            {
                                                                runEnd = row;
                                                                break nextCheck;
                                                            }
                                                        }
                                                    }
                                                    pending = nextStart;
                                                }
                                                else
                                                {
                                                    pending = nextStart;
                                                }
                                            }
                                            else
                                            {
                                                pending = row + 2;
                                                skipNext = 1;
                                                runEnd = row;
                                            }
                                        }
                                        else
                                        {
                                            pending = nextStart;
                                        }
                                    }
                                    else
                                    {
                                        pending = nextStart;
                                    }
                                }
                                EdgeFlags flags = new EdgeFlags();
                                setHorizontalFlags(flags, row, runStart, runEnd);
                                flags.topEdge = true;
                                flags.bottomEdge = true;
                                CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                                this.styleIds[row][col] = StringUtil.merge(cell, template, flags, styleKey, this.styleIds[row][col]);
                                this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
                                Object styleRef = this.sheet.styleId;
                                int styleValue;
                                // sheet.styleId may be null, a String, a RecordSet or an Integer.
                                // Any other type fails the cast with a ClassCastException.
                                if (styleRef == null)
                                {
                                    styleValue = 0;
                                }
                                else if (styleRef instanceof String)
                                {
                                    styleValue = 85;
                                }
                                else if (styleRef instanceof RecordSet)
                                {
                                    styleValue = ColorIndexer.indexOf(((RecordSet)styleRef).value);
                                }
                                else
                                {
                                    styleValue = ((Integer)styleRef).intValue();
                                }
                                // When styleValue is 0 and col + 2 equals dataCols, the same
                                // template goes on every column from col + 1 through dataFirstCol.
                                // These cells reuse this row's flags with the top and bottom edges
                                // cleared.
                                if ((styleValue == 0) && ((col + 2) == this.sheet.dataCols))
                                {
                                    flags.topEdge = false;
                                    flags.bottomEdge = false;
                                    for (int extraCol = col + 1; extraCol <= this.sheet.dataFirstCol; extraCol++)
                                    {
                                        CellStyle2 extraCell = this.createCell(this.sheet.cellIndexes[row][extraCol]);
                                        this.styleIds[row][extraCol] = StringUtil.merge(extraCell, template, flags, styleKey, this.styleIds[row][extraCol]);
                                        this.sheet.cellIndexes[row][extraCol] = this.sheet.itemLayout.addStyle(extraCell);
                                    }
                                }
                                // Applied on the next non-skipped row, where runStart moves to it
                                // and runEnd resets to lastRow.
                                nextStart = pending;
                            }
                        }
                        col++;
                    }
                }
                else
                {
                    startRow++;
                    if (!field.compact)
                    {
                        col++;
                    }
                }
                // Cleared per field so a pending skip never crosses into the next field's pass.
                skipNext = 0;
            }
            // borders of row subtitles that belong to outline fields
            for (int row = firstRow; row <= lastRow; row++)
            {
                String label = (String)d_2.f(row, firstRow, this.rowLabels);
                if ((label != null) && label.startsWith("rowsubtitle"))
                {
                    int[] levels = a_2.l(label, 11, '+');
                    // A subtitle whose only level is the last row level gets nothing from this
                    // loop.
                    if ((levels != null) && ((levels.length != 1) || (levels[levels.length - 1] != this.rowLevels)))
                    {
                        for (int k = 0; k < levels.length; k++)
                        {
                            if (this.sheet.fieldSet.rowFields.fieldAt(levels[k] - 1).isOutline())
                            {
                                int fieldIndex = levels[k] - 1;
                                boolean reachedLast = false;
                                Object[] picked = pickAltCell(fieldIndex, new CellStyle2[] {first, second, third});
                                CellStyle2 template = (CellStyle2)picked[0];
                                int styleKey = (Integer)picked[1];
                                if (template != null)
                                {
                                    int startCol = this.countLeadingColumns(levels[k] - 1);
                                    // Each level of the subtitle except the last gets one cell
                                    // boxed on all four edges at its leading column. The last
                                    // level gets a span.
                                    if (k != (levels.length - 1))
                                    {
                                        EdgeFlags flags = new EdgeFlags();
                                        flags.leftEdge = true;
                                        flags.rightEdge = true;
                                        flags.topEdge = true;
                                        flags.bottomEdge = true;
                                        CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][startCol]);
                                        this.styleIds[row][startCol] = StringUtil.merge(cell, template, flags, styleKey, this.styleIds[row][startCol]);
                                        this.sheet.cellIndexes[row][startCol] = this.sheet.itemLayout.addStyle(cell);
                                    }
                                    else
                                    {
                                        int nextLevel = levels[k];
                                        // A subtitle ending at the last row level gets no span.
                                        if (nextLevel != this.rowLevels)
                                        {
                                            int endCol = this.columnCount - 1;
                                            nextLevel--;
                                            while (true)
                                            {
                                                if (nextLevel >= (this.rowLevels - 1))
                                                {
                                                    reachedLast = true;
                                                    break;
                                                }
                                                if (this.sheet.fieldSet.rowFields.fieldAt(nextLevel).isOutline())
                                                {
                                                    break;
                                                }
                                                nextLevel++;
                                            }
                                            // With reachedLast the span stops at the last label
                                            // column rather than the last grid column.
                                            if (reachedLast)
                                            {
                                                endCol = (this.sheet.dataCols - 1) - this.sheet.firstCol;
                                            }
                                            for (int spanCol = startCol; spanCol <= endCol; spanCol++)
                                            {
                                                EdgeFlags flags = new EdgeFlags();
                                                setVerticalFlags(flags, spanCol, startCol, endCol);
                                                flags.leftEdge = true;
                                                flags.rightEdge = true;
                                                CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][spanCol]);
                                                this.styleIds[row][spanCol] = StringUtil.merge(cell, template, flags, styleKey, this.styleIds[row][spanCol]);
                                                this.sheet.cellIndexes[row][spanCol] = this.sheet.itemLayout.addStyle(cell);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Runs the styling passes in a fixed order. Each pass merges over the indexes stored by the
     * earlier ones, so reordering them changes the result wherever two passes touch the same cell.
     */
    public final void build()
    {
        CellStyle2 outline = new CellStyle2(this.workbook);
        outline.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
        outline.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        outline.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        outline.setBorder(7, "thin", 2, Color2.black().argb, 0.0);
        outline.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        this.applyLeftBorder(outline);
        this.applyRightBorder(outline);
        CellStyle2 blank = new CellStyle2(this.workbook);
        blank.getFont().setBold(true);
        this.applyInnerBorders(blank);
        CellStyle2 columnHeader = new CellStyle2(this.workbook);
        MixedHelpers.setFlagAndGet(columnHeader, true).setColor(Color2.white());
        columnHeader.setBorder(3, "medium", 2, Color2.black().argb, 0.0);
        columnHeader.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        columnHeader.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        columnHeader.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        columnHeader.setFillPattern(1);
        columnHeader.setFillColor(Color2.black());
        this.applyColumnBorders(columnHeader);
        CellStyle2 top = new CellStyle2(this.workbook);
        top.getFont().setBold(true);
        this.applyTopBorder(top);
        // Shading happens only with two or more column levels, and only in header row 1 from the
        // first data column on.
        if (this.columnLevels >= 2)
        {
            CellStyle2 shade = new CellStyle2(this.workbook);
            shade.setFillPattern(1);
            shade.setFillColor(Color2.fromRgb(192, 192, 192));
            int firstCol = this.sheet.dataCols - this.sheet.firstCol;
            for (int col = firstCol; col < this.columnCount; col++)
            {
                String label = (String)d_2.f(col, firstCol, this.columnLabels);
                // the first-level subtotal and the grand total column stay unshaded
                if ((label == null) || (!"columnsubtotal1".equals(label) && !"grandtotalcolumn".equals(label)))
                {
                    EdgeFlags flags = new EdgeFlags();
                    CellStyle2 cell = this.createCell(this.sheet.cellIndexes[1][col]);
                    this.styleIds[1][col] = StringUtil.merge(cell, shade, flags, 22, this.styleIds[1][col]);
                    this.sheet.cellIndexes[1][col] = this.sheet.itemLayout.addStyle(cell);
                }
            }
        }
        // COLUMN SUBTOTALS
        CellStyle2 subtotal = new CellStyle2(this.workbook);
        // One template serves all three levels of column subtotals.
        subtotal.setBorder(0, "thin", 2, FileInfoJsonAdapter.applyFlag(subtotal, true).argb, 0.0);
        this.applyColumnSubtotals(subtotal, subtotal, subtotal);
        CellStyle2 columnTitle = new CellStyle2(this.workbook);
        MixedHelpers.setFlagAndGet(columnTitle, true).setColor(Color2.white());
        columnTitle.setFillPattern(1);
        columnTitle.setFillColor(Color2.black());
        this.applyColumnStyles(columnTitle);
        // ROWSUBTOTALS
        CellStyle2 rowSubtotal = new CellStyle2(this.workbook);
        rowSubtotal.setBorder(0, "thin", 2, FileInfoJsonAdapter.applyFlag(rowSubtotal, true).argb, 0.0);
        rowSubtotal.setFillPattern(1);
        rowSubtotal.setFillColor(Color2.fromRgb(192, 192, 192));
        CellStyle2 rowSubtotalStart = new CellStyle2(this.workbook);
        rowSubtotalStart.setBorder(4, "thin", 2, FileInfoJsonAdapter.applyFlag(rowSubtotalStart, true).argb, 0.0);
        rowSubtotalStart.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        rowSubtotalStart.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        CellStyle2 rowSubtotalEnd = new CellStyle2(this.workbook);
        rowSubtotalEnd.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        rowSubtotalEnd.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        rowSubtotalEnd.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        this.applyRowSubtotalBorders(rowSubtotal, rowSubtotalStart, rowSubtotalEnd);
        // ROWSUBTOTALS/TITLE HORIZONTAL FILTERBOTTOM BORDERS
        boolean allVisible = allRowsVisible(this.sheet.fieldSet.rowFields);
        CellStyle2 filterRow = new CellStyle2(this.workbook);
        filterRow.getFont().setBold(true);
        if (allVisible)
        {
            filterRow.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
            filterRow.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
            filterRow.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        }
        CellStyle2 filterRowEnd = new CellStyle2(this.workbook);
        if (allVisible)
        {
            filterRowEnd.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
            filterRowEnd.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
            filterRowEnd.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        }
        this.applyRowSubtotals(filterRow, filterRow, filterRowEnd);
        // COLUMN SUBTITLE
        CellStyle2 subtitle = new CellStyle2(this.workbook);
        subtitle.setAlignment(1);
        this.formatColumnSubtitles(subtitle);
        CellStyle2 inner = new CellStyle2(this.workbook);
        inner.setBorder(5, "medium", 2, FileInfoJsonAdapter.applyFlag(inner, true).argb, 0.0);
        inner.setBorder(0, "medium", 2, Color2.black().argb, 0.0);
        inner.setBorder(4, "medium", 2, Color2.black().argb, 0.0);
        this.applyInnerBorders2(inner);
        // GRANDTOTAL BOTTOM
        CellStyle2 grandTotal = new CellStyle2(this.workbook);
        grandTotal.setBorder(3, "medium", 2, Color2.black().argb, 0.0);
        grandTotal.setBorder(4, "thin", 2, Color2.black().argb, 0.0);
        int lastLabelCol = (this.sheet.dataCols - 1) - this.sheet.firstCol;
        int bodyFirstRow = this.sheet.itemRowBase - this.sheet.firstRow;
        for (int row = bodyFirstRow; row < this.rowCount; row++)
        {
            String label = (String)d_2.f(row, bodyFirstRow, this.rowLabels);
            if ((label != null) && label.startsWith("grandtotalrow"))
            {
                // Grand total rows are bordered only across label columns 0..lastLabelCol, passed
                // to setVerticalFlags as a single run.
                for (int col = 0; col <= lastLabelCol; col++)
                {
                    EdgeFlags flags = new EdgeFlags();
                    setVerticalFlags(flags, col, 0, lastLabelCol);
                    flags.leftEdge = true;
                    flags.rightEdge = true;
                    CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                    this.styleIds[row][col] = StringUtil.merge(cell, grandTotal, flags, 19, this.styleIds[row][col]);
                    this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
                }
            }
        }
        CellStyle2 totalLabel = new CellStyle2(this.workbook);
        totalLabel.setBorder(3, "medium", 2, Color2.black().argb, 0.0);
        totalLabel.setBorder(4, "medium", 2, Color2.black().argb, 0.0);
        totalLabel.setAlignment(1);
        this.applyDataBorders(totalLabel);
        // CELL LABEL
        CellStyle2 cellLabel = new CellStyle2(this.workbook);
        cellLabel.getFont().setBold(true);
        cellLabel.setAlignment(1);
        cellLabel.setBorder(0, "thin", 2, Color2.black().argb, 0.0);
        this.styleColumnTotals(cellLabel, false);
        CellStyle2 topTitle = new CellStyle2(this.workbook);
        topTitle.setBorder(3, "medium", 2, Color2.black().argb, 0.0);
        // apply lefttop cell borders
        if (this.rowLevels > 1)
        {
            // The top title border starts at column 0 of the first body row and is applied only
            // with two or more row levels.
            this.applyRangeFilter(topTitle, this.sheet.itemRowBase - this.sheet.firstRow, 0, true);
        }
        // apply columnsubtitle1 borders
        if (this.columnLevels > 1)
        {
            int firstCol = this.sheet.dataCols - this.sheet.firstCol;
            for (int col = firstCol; col < this.columnCount; col++)
            {
                String label = (String)d_2.f(col, firstCol, this.columnLabels);
                // In header row 1, a column subtitle whose first level is 1, or the level-1
                // subtotal column, gets the top title border.
                if ((label != null) && (label.startsWith("columnsubtitle") ? (a_2.l(label, 14, '+')[0] == 1) : "columnsubtotal1".equals(label)))
                {
                    this.applyRangeFilter(topTitle, 1, col, true);
                }
            }
        }
        CellStyle2 blankRow = new CellStyle2(this.workbook);
        blankRow.setBorder(3, "none", 2, Color2.black().argb, 0.0);
        blankRow.setBorder(5, "medium", 2, Color2.black().argb, 0.0);
        blankRow.setBorder(0, "medium", 2, Color2.black().argb, 0.0);
        this.applyBlankRowBorders(blankRow);
        if (allVisible)
        {
            this.applySubtitleBorders(DocUtils.singleThinBorder(this.workbook));
        }
        CellStyle2 subtitleBottom = new CellStyle2(this.workbook);
        subtitleBottom.setBorder(5, "thin", 2, Color2.black().argb, 0.0);
        // first-level row subtitles get the border across all columns
        if (this.rowLevels > 1)
        {
            int subtitleFirstRow = this.sheet.itemRowBase - this.sheet.firstRow;
            for (int row = subtitleFirstRow; row < this.rowCount; row++)
            {
                String label = (String)d_2.f(row, subtitleFirstRow, this.rowLabels);
                // The first-level row subtitle rows get the subtitleBottom border on every grid
                // column, not only the label columns.
                if ((label != null) && label.startsWith("rowsubtitle") && (a_2.l(label, 11, '+')[0] == 1))
                {
                    for (int col = 0; col < this.columnCount; col++)
                    {
                        EdgeFlags flags = new EdgeFlags();
                        flags.leftEdge = true;
                        CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                        this.styleIds[row][col] = StringUtil.merge(cell, subtitleBottom, flags, 50, this.styleIds[row][col]);
                        this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
                    }
                }
            }
        }
        int titleFirstRow = this.sheet.itemRowBase - this.sheet.firstRow;
        for (int row = titleFirstRow; row < this.rowCount; row++)
        {
            String label = (String)d_2.f(row, titleFirstRow, this.rowLabels);
            if ((label != null) && label.startsWith("rowsubtitle"))
            {
                int[] levels = a_2.l(label, 11, '+');
                if (levels[0] == 1)
                {
                    int levelCount = this.rowLevels;
                    // A first-level subtitle whose last level is the deepest row level gets noTop
                    // on the last label column. Because this pass runs after the one above, it
                    // merges over that cell.
                    if ((levelCount > 1) && (levels[levels.length - 1] == levelCount))
                    {
                        CellStyle2 noTop = new CellStyle2(this.workbook);
                        noTop.setBorder(3, "none", 2, Color2.black().argb, 0.0);
                        int lastCol = (this.sheet.dataCols - 1) - this.sheet.firstCol;
                        EdgeFlags flags = new EdgeFlags();
                        flags.topEdge = true;
                        CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][lastCol]);
                        this.styleIds[row][lastCol] = StringUtil.merge(cell, noTop, flags, 50, this.styleIds[row][lastCol]);
                        this.sheet.cellIndexes[row][lastCol] = this.sheet.itemLayout.addStyle(cell);
                    }
                }
            }
        }
        // SPLIT TABLES META BORDER
        if ((this.rowLevels > 2) && (this.columnLevels > 2))
        {
            // Only cells where a row subtotal and a column subtotal both sit below level 1 get the
            // thin top border. Both axes need more than two levels for this pass to run.
            int splitFirstRow = this.sheet.itemRowBase - this.sheet.firstRow;
            int splitFirstCol = this.sheet.dataCols - this.sheet.firstCol;
            CellStyle2 thinTop = new CellStyle2(this.workbook);
            thinTop.setBorder(3, "thin", 2, Color2.black().argb, 0.0);
            for (int row = splitFirstRow; row < this.rowCount; row++)
            {
                String label = (String)d_2.f(row, splitFirstRow, this.rowLabels);
                if ((label != null) && label.startsWith("rowsubtotal") && (IntParser.parse(label.substring(11)) != 1))
                {
                    for (int col = splitFirstCol; col < this.columnCount; col++)
                    {
                        String columnLabel = (String)d_2.f(col, splitFirstCol, this.columnLabels);
                        if ((columnLabel != null) && columnLabel.startsWith("columnsubtotal") && (IntParser.parse(columnLabel.substring(14)) != 1))
                        {
                            EdgeFlags flags = new EdgeFlags();
                            flags.topEdge = true;
                            CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                            this.styleIds[row][col] = StringUtil.merge(cell, thinTop, flags, 50, this.styleIds[row][col]);
                            this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
                        }
                    }
                }
            }
        }
    }
}
