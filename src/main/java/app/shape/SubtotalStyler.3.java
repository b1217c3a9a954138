package app.shape;

import app.chart.math.FileInfoJsonAdapter;
import app.parse.IntParser;
import app.util.DocUtils;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;

// Styles the subtotal/total areas of a pivot table (bold, shading, borders and
// peripheral frames).
public final class SubtotalStyler {

   public Workbook3 workbook = null;
   public int rowCount = 0, columnCount = 0;
   public PivotTable2 sheet;
   public int[][] styleIds = null;
   public HashMap rowLabels = new HashMap();
   public ArrayList labelList = new ArrayList();
   public HashMap columnLabels = new HashMap();
   public int rowLevels = 0, columnLevels = 0;
   public boolean dirty;
   public ArrayList mergeRanges;
   public ArrayList cellStyles, regions;

   /**
    * Only tables with more than one column level have column subtitles to border; otherwise
    * nothing changes.
    */
   public final void applyColumnSubtitleBorders(CellStyle2 border) {
      if (this.columnLevels > 1) {
         // Converts the sheet's first data column into an index of this grid, which starts at
         // sheet.firstCol.
         int firstColumn = this.sheet.dataCols - this.sheet.firstCol;

         for (int col = firstColumn; col < this.columnCount; ++col) {
            String label = (String) android.support.v4.media.d_2.f(col, firstColumn, this.columnLabels);
            // 14 is the length of "columnsubtitle", so the text after that prefix is passed on;
            // only columns whose first entry there is 1 get the border.
            if (label != null && label.startsWith("columnsubtitle") && android.support.v4.media.a_2.l(label, 14, '+')[0] == 1) {
               this.applyRangeFilter(border, 1, col, true);
            }
         }
      }
   }

   /**
    * Each pass below merges into the style the earlier passes left in the cell, so reordering the
    * passes changes the final look.
    */
   public final void applyTableStyles() {
      CellStyle2 style = new CellStyle2(this.workbook);
      style.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(4, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applyInnerFilters(style);
      style = new CellStyle2(this.workbook);
      style.setBorder(4, "thin", 2, Color2.black().argb, 0.0D);
      this.applyLeftBorder(style);
      this.applyOuterFilter(DocUtils.thinBorderStyleFour(this.workbook));
      style = new CellStyle2(this.workbook);
      style.setBorder(3, "none", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0.0D);
      style.setBorder(4, "none", 2, Color2.black().argb, 0.0D);
      style.setBorder(5, "none", 2, Color2.black().argb, 0.0D);
      style.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applyInnerBorders(style);
      style = new CellStyle2(this.workbook);
      style.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0.0D);
      style.setBorder(4, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(7, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(8, "thin", 2, Color2.black().argb, 0.0D);
      this.applyColumnBorders(style);
      CellStyle2 topStyle = new CellStyle2(this.workbook);
      topStyle.setBorder(4, "none", 2, FileInfoJsonAdapter.applyFlag(topStyle, true).argb, 0.0D);
      topStyle.setBorder(5, "none", 2, Color2.black().argb, 0.0D);
      topStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applyTopBorder(topStyle);
      CellStyle2 totalStyle = new CellStyle2(this.workbook);
      totalStyle.getFont().setBold(true);
      totalStyle.setAlignment(1);
      totalStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applyColumnSubtotals(totalStyle, totalStyle, totalStyle);
      CellStyle2 boldStyle = new CellStyle2(this.workbook);
      boldStyle.getFont().setBold(true);
      // Only the second slot gets a style here; how a null slot is treated is up to
      // applyRowSubtotals.
      this.applyRowSubtotals((CellStyle2) null, boldStyle, (CellStyle2) null);
      totalStyle = new CellStyle2(this.workbook);
      totalStyle.getFont().setBold(true);
      totalStyle.setFillPattern(1);
      totalStyle.setFillColor(Color2.fromRgb(255, 255, 204));
      totalStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applyRowSubtitles2(totalStyle);
      totalStyle = new CellStyle2(this.workbook);
      totalStyle.getFont().setBold(true);
      totalStyle.getFont().setItalic(true);
      totalStyle.setFillPattern(1);
      totalStyle.setFillColor(Color2.fromRgb(255, 255, 204));
      totalStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(0, "thick", 2, Color2.black().argb, 0.0D);
      CellStyle2 lineStyle = new CellStyle2(this.workbook);
      lineStyle.setBorder(5, "thin", 2, FileInfoJsonAdapter.applyFlag(lineStyle, true).argb, 0.0D);
      lineStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      // The null third style means rows whose level picks that slot are left untouched by
      // applyRowSubtotalBorders.
      this.applyRowSubtotalBorders(totalStyle, lineStyle, (CellStyle2) null);
      CellStyle2 blankStyle = new CellStyle2(this.workbook);
      blankStyle.setBorder(8, "thin", 2, Color2.black().argb, 0.0D);
      this.applyBlankRowBorders(blankStyle);
      blankStyle = new CellStyle2(this.workbook);
      blankStyle.setBorder(8, "none", 2, Color2.black().argb, 0.0D);
      // Clear the diagonal border on the label cells of blank rows
      int lastLabelColumn = this.sheet.dataCols - 1 - this.sheet.firstCol;
      int firstRow = this.sheet.itemRowBase - this.sheet.firstRow;
      for (int row = firstRow; row < this.rowCount; ++row) {
         String label = (String) android.support.v4.media.d_2.f(row, firstRow, this.rowLabels);
         if (label != null && label.startsWith("blank")) {
            for (int col = 0; col <= lastLabelColumn; ++col) {
               EdgeFlags flags = new EdgeFlags();
               setVerticalFlags(flags, col, 0, lastLabelColumn);
               flags.outer = true;
               flags.inner = true;
               // Every cell update follows the same steps: copy the cell's current style, merge
               // the new one in, register the result and store its index back. Later passes then
               // start from this merged style.
               CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
               // styleIds holds, per cell, the value mergeStyle returned last time, and it is
               // passed into the next merge of the same cell.
               this.styleIds[row][col] = StringUtil.mergeStyle(cell, blankStyle, flags, 19, this.styleIds[row][col]);
               this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
            }
         }
      }

      totalStyle = new CellStyle2(this.workbook);
      totalStyle.getFont().setBold(true);
      totalStyle.setFillPattern(1);
      totalStyle.setFillColor(Color2.fromRgb(255, 255, 204));
      totalStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(0, "thick", 2, Color2.black().argb, 0.0D);
      totalStyle.setBorder(8, "none", 2, Color2.black().argb, 0.0D);
      this.applyInnerBorders2(totalStyle);
      style = new CellStyle2(this.workbook);
      style.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
      this.applyDataBorders(style);
      style = new CellStyle2(this.workbook);
      style.getFont().setBold(true);
      this.styleColumnTotals(style, false);
      // Grid row of the first item row; the column framing and the row subtitle loop below both
      // start here.
      int headerRow = this.sheet.itemRowBase - this.sheet.firstRow;
      if (this.columnLevels >= 2) {
         int firstColumn = this.sheet.dataCols - this.sheet.firstCol;
         CellStyle2 frameStyle = new CellStyle2(this.workbook);
         frameStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
         boolean groupOpen = false;
         for (int col = firstColumn; col < this.columnCount; ++col) {
            String label = (String) android.support.v4.media.d_2.f(col, firstColumn, this.columnLabels);
            if (label != null && label.startsWith("columnsubtitle")) {
               // Only a first entry of 1 in the text after the 14-character prefix starts or
               // shades a group; other subtitles just get a frame edge.
               if (android.support.v4.media.a_2.l(label, 14, '+')[0] != 1) {
                  this.applyRangeFilter(frameStyle, headerRow, col, false);
               } else {
                  // A level-1 subtitle with no group open starts a frame (below). The next one,
                  // while the group is open, shades columns from itself up to the next level-1
                  // subtitle or "columnsubtotal1".
                  if (groupOpen) {
                     // Find where the current top-level group ends
                     int groupEnd;
                     for (groupEnd = col + 1; groupEnd < this.columnCount; ++groupEnd) {
                        String next = (String) android.support.v4.media.d_2.f(groupEnd, firstColumn, this.columnLabels);
                        if (next != null && ("columnsubtotal1".equals(next) || next.startsWith("columnsubtitle")
                              && android.support.v4.media.a_2.l(next, 14, '+')[0] == 1)) {
                           break;
                        }
                     }

                     // No ending label was found, so the group runs to the last column. This keeps
                     // the frame call after the loop inside the grid.
                     if (groupEnd == this.columnCount) {
                        groupEnd = this.columnCount - 1;
                     }

                     CellStyle2 shadeStyle = new CellStyle2(this.workbook);
                     shadeStyle.setFillPattern(1);
                     shadeStyle.setFillColor(Color2.fromRgb(192, 192, 192));
                     CellStyle2 subtitleShadeStyle = new CellStyle2(this.workbook);
                     subtitleShadeStyle.setAlignment(8);
                     subtitleShadeStyle.setFillPattern(1);
                     subtitleShadeStyle.setFillColor(Color2.fromRgb(192, 192, 192));

                     // The ending column is excluded, so it is not shaded and only gets the frame
                     // call after this loop.
                     for (int groupCol = col; groupCol < groupEnd; ++groupCol) {
                        if (groupCol == col) {
                           this.applyRangeFilter(frameStyle, headerRow, groupCol, true);
                        } else {
                           this.applyRangeFilter(frameStyle, headerRow, groupCol, false);
                        }

                        EdgeFlags flags = new EdgeFlags();
                        // Row 1 is the header row that gets the grey fill for each shaded column.
                        CellStyle2 headerCell = this.createCell(this.sheet.cellIndexes[1][groupCol]);
                        this.styleIds[1][groupCol] = StringUtil.mergeStyle(headerCell, shadeStyle, flags, 3, this.styleIds[1][groupCol]);
                        this.sheet.cellIndexes[1][groupCol] = this.sheet.itemLayout.addStyle(headerCell);
                        String groupLabel = (String) android.support.v4.media.d_2.f(groupCol, firstColumn, this.columnLabels);
                        CellStyle2 fillStyle = groupLabel != null && groupLabel.startsWith("columnsubtitle") ? subtitleShadeStyle : shadeStyle;
                        headerRow = this.sheet.itemRowBase - this.sheet.firstRow;
                        for (int row = headerRow; row < this.rowCount; ++row) {
                           String rowLabel = (String) android.support.v4.media.d_2.f(row, headerRow, this.rowLabels);
                           // Rows labelled exactly "blank" or "rowsubtotal1" keep their own
                           // styling and are not shaded.
                           if (rowLabel == null || !"blank".equals(rowLabel) && !"rowsubtotal1".equals(rowLabel)) {
                              CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][groupCol]);
                              this.styleIds[row][groupCol] = StringUtil.mergeStyle(cell, fillStyle, flags, 3, this.styleIds[row][groupCol]);
                              this.sheet.cellIndexes[row][groupCol] = this.sheet.itemLayout.addStyle(cell);
                           }
                        }
                     }

                     this.applyRangeFilter(frameStyle, headerRow, groupEnd, false);
                     // The scan resumes after the ending column, so that column's own label is
                     // never examined and cannot open a new group.
                     col = groupEnd;
                     groupOpen = false;
                     continue;
                  }

                  this.applyRangeFilter(frameStyle, headerRow, col, true);
                  groupOpen = true;
               }
            } else {
               this.applyRangeFilter(frameStyle, headerRow, col, false);
            }
         }
      }

      for (int row = headerRow; row < this.rowCount; ++row) {
         String label = (String) android.support.v4.media.d_2.f(row, headerRow, this.rowLabels);
         if (label != null && label.startsWith("rowsubtitle")) {
            // 11 is the length of "rowsubtitle".
            int[] levels = android.support.v4.media.a_2.l(label, 11, '+');
            // Only level-1 row subtitles get this border, and it spans every column, label columns
            // included.
            if (levels[0] == 1) {
               CellStyle2 subtitleStyle = new CellStyle2(this.workbook);
               subtitleStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
               for (int col = 0; col < this.columnCount; ++col) {
                  EdgeFlags flags = new EdgeFlags();
                  flags.outer = true;
                  CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                  this.styleIds[row][col] = StringUtil.mergeStyle(cell, subtitleStyle, flags, 50, this.styleIds[row][col]);
                  this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
               }
            }
         }
      }
   }

   public final void applyRowSubtotalBorders(CellStyle2 firstStyle, CellStyle2 secondStyle, CellStyle2 thirdStyle) {
      // With a single row level there are no intermediate subtotal rows to border.
      if (this.rowLevels > 1) {
         int firstRow = this.sheet.itemRowBase - this.sheet.firstRow;
         for (int row = firstRow; row < this.rowCount; ++row) {
            String label = (String) android.support.v4.media.d_2.f(row, firstRow, this.rowLabels);
            if (label != null && label.startsWith("rowsubtotal")) {
               // The text after the 11-character "rowsubtotal" prefix, e.g. "2" for
               // "rowsubtotal2".
               int level = IntParser.parseInt(label.substring(11));
               // Returns the style chosen for this level and the merge mode to use with it; a null
               // style skips the row.
               Object[] picked = pickFillCell(level, new CellStyle2[]{firstStyle, secondStyle, thirdStyle});
               CellStyle2 style = (CellStyle2) picked[0];
               int mode = (Integer) picked[1];
               if (style != null) {
                  // The leading-column count uses the level above the subtotal, e.g.
                  // countLeadingColumns(1) for "rowsubtotal2".
                  level--;
                  int startColumn = this.countLeadingColumns(level);
                  for (int col = startColumn; col < this.columnCount; ++col) {
                     EdgeFlags flags = new EdgeFlags();
                     // Tells mergeStyle where col sits within the span from startColumn to the
                     // last column.
                     setVerticalFlags(flags, col, startColumn, this.columnCount - 1);
                     flags.outer = true;
                     flags.inner = true;
                     CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                     this.styleIds[row][col] = StringUtil.mergeStyle(cell, style, flags, mode, this.styleIds[row][col]);
                     this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
                  }
               }
            }
         }
      }
   }

   /**
    * Alternate look for the same table areas; as in applyTableStyles, each pass merges over the
    * previous ones.
    */
   public final void applyAlternateStyles() {
      this.applyLeftBorder(DocUtils.createEdgeStyle(this.workbook));
      this.applyRightBorder(DocUtils.createEdgeStyle(this.workbook));
      CellStyle2 style = new CellStyle2(this.workbook);
      style.getFont().setBold(true);
      this.applyInnerBorders(style);
      style = new CellStyle2(this.workbook);
      style.setBorder(0, "medium", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0.0D);
      this.applyColumnBorders(style);
      style = new CellStyle2(this.workbook);
      style.getFont().setBold(true);
      this.applyTopBorder(style);
      style = new CellStyle2(this.workbook);
      style.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(4, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      style.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applySubtotalColumns(style, style, style);
      CellStyle2 rotatedStyle = new CellStyle2(this.workbook);
      rotatedStyle.getFont().setBold(true);
      rotatedStyle.getFont().setSize(12);
      rotatedStyle.setRotation(90);
      int firstColumn = this.sheet.dataCols - this.sheet.firstCol;
      int titleRow;
      // With column levels the titles sit in grid row 1; without them, in row 0.
      if (this.columnLevels > 0) {
         titleRow = 1;
      } else {
         titleRow = 0;
      }
      // Rotate the titles of top-level subtitle, subtotal and grand total columns
      for (int col = firstColumn; col < this.columnCount; ++col) {
         String label = (String) android.support.v4.media.d_2.f(col, firstColumn, this.columnLabels);
         // Level-1 subtitles qualify by their first entry after the 14-character prefix; subtotal
         // and grand total columns qualify by exact label.
         if (label != null && (label.startsWith("columnsubtitle") ? android.support.v4.media.a_2.l(label, 14, '+')[0] == 1
               : "columnsubtotal1".equals(label) || "grandtotalcolumn".equals(label))) {
            EdgeFlags flags = new EdgeFlags();
            CellStyle2 cell = this.createCell(this.sheet.cellIndexes[titleRow][col]);
            this.styleIds[titleRow][col] = StringUtil.mergeStyle(cell, rotatedStyle, flags, 22, this.styleIds[titleRow][col]);
            this.sheet.cellIndexes[titleRow][col] = this.sheet.itemLayout.addStyle(cell);
         }
      }

      CellStyle2 outerStyle = new CellStyle2(this.workbook);
      outerStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
      outerStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      CellStyle2 innerStyle = new CellStyle2(this.workbook);
      innerStyle.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(innerStyle, true).argb, 0.0D);
      innerStyle.setBorder(4, "thin", 2, Color2.black().argb, 0.0D);
      innerStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      innerStyle.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applyColumnSubtotals(outerStyle, innerStyle, innerStyle);
      CellStyle2 headerStyle = new CellStyle2(this.workbook);
      headerStyle.getFont().setColor(Color2.white());
      headerStyle.getFont().setBold(true);
      headerStyle.setFillPattern(1);
      headerStyle.setFillColor(Color2.black());
      this.applyColumnStyles(headerStyle);
      CellStyle2 boldStyle = new CellStyle2(this.workbook);
      boldStyle.getFont().setBold(true);
      this.applyRowSubtotals(boldStyle, (CellStyle2) null, (CellStyle2) null);
      // With more than one row level, the row above the first item row is cleared from the last
      // label column to the right edge.
      if (this.rowLevels > 1) {
         int col = this.sheet.dataCols - 1 - this.sheet.firstCol;
         // One row above the first item row in grid coordinates.
         int labelRow = this.sheet.itemRowBase - this.sheet.firstRow - 1;
         CellStyle2 noneStyle = new CellStyle2(this.workbook);
         noneStyle.setBorder(0, "none", 2, Color2.black().argb, 0.0D);
         for (; col < this.columnCount; ++col) {
            EdgeFlags flags = new EdgeFlags();
            flags.inner = true;
            CellStyle2 cell = this.createCell(this.sheet.cellIndexes[labelRow][col]);
            this.styleIds[labelRow][col] = StringUtil.mergeStyle(cell, noneStyle, flags, 22, this.styleIds[labelRow][col]);
            this.sheet.cellIndexes[labelRow][col] = this.sheet.itemLayout.addStyle(cell);
         }
      }

      this.applyRowSubtitles(DocUtils.createTotalStyle(this.workbook));
      this.applyColumnHeaders(DocUtils.createTotalStyle(this.workbook));
      style = new CellStyle2(this.workbook);
      style.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0.0D);
      style.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      this.applyRowSubtotalBorders(style, (CellStyle2) null, (CellStyle2) null);
      CellStyle2 subtotalStyle = new CellStyle2(this.workbook);
      subtotalStyle.setBorder(3, "thin", 2, Color2.black().argb, 0.0D);
      subtotalStyle.setBorder(5, "thin", 2, Color2.black().argb, 0.0D);
      // Same level and column choice as in applyRowSubtotalBorders, but limited to the label
      // columns: it stops at the last label column, inclusive.
      if (this.rowLevels > 1) {
         int firstRow = this.sheet.itemRowBase - this.sheet.firstRow;
         for (int row = firstRow; row < this.rowCount; ++row) {
            String label = (String) android.support.v4.media.d_2.f(row, firstRow, this.rowLabels);
            if (label != null && label.startsWith("rowsubtotal")) {
               int level = IntParser.parseInt(label.substring(11));
               // A null first slot means level-1 subtotal rows are skipped if that level picks it.
               Object[] picked = pickFillCell(level, new CellStyle2[]{null, subtotalStyle, subtotalStyle});
               CellStyle2 fillStyle = (CellStyle2) picked[0];
               int mode = (Integer) picked[1];
               if (fillStyle != null) {
                  level--;
                  int startColumn = this.countLeadingColumns(level);
                  int lastLabelColumn = this.sheet.dataCols - 1 - this.sheet.firstCol;
                  for (int col = startColumn; col <= lastLabelColumn; ++col) {
                     EdgeFlags flags = new EdgeFlags();
                     setVerticalFlags(flags, col, startColumn, lastLabelColumn);
                     flags.outer = true;
                     flags.inner = true;
                     CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                     this.styleIds[row][col] = StringUtil.mergeStyle(cell, fillStyle, flags, mode, this.styleIds[row][col]);
                     this.sheet.cellIndexes[row][col] = this.sheet.itemLayout.addStyle(cell);
                  }
               }
            }
         }
      }

      int dataColumn = this.sheet.dataCols - this.sheet.firstCol;
      int dataRow = this.sheet.itemRowBase - this.sheet.firstRow;
      CellStyle2 levelOneStyle = DocUtils.thinBorderStyleForRule(1, this.workbook);
      CellStyle2 levelTwoStyle = DocUtils.thinBorderStyleForRule(2, this.workbook);
      CellStyle2 levelFiveStyle = DocUtils.thinBorderStyleForRule(5, this.workbook);
      // Frames the data area starting at its top-left grid cell.
      this.applyRangeFilter(levelOneStyle, dataRow, dataColumn, true);
      if (this.columnLevels > 1) {
         for (int col = dataColumn; col < this.columnCount; ++col) {
            String label = (String) android.support.v4.media.d_2.f(col, dataColumn, this.columnLabels);
            if (label != null && label.startsWith("columnsubtitle")) {
               int[] levels = android.support.v4.media.a_2.l(label, 14, '+');
               if (levels[0] == 1) {
                  // Level-1 subtitles are framed in header row 1; level-2 ones are framed in row 2
                  // below.
                  this.applyRangeFilter(levelTwoStyle, 1, col, true);
               }
               // A level of 2 may appear as the first or second entry; the length check keeps the
               // second read within the array when there is only one entry.
               if (levels[0] == 2 || levels.length >= 2 && levels[1] == 2) {
                  this.applyRangeFilter(levelFiveStyle, 2, col, true);
               }
            }
         }
      }

      // Data borders are set near the end so they merge over the header and subtotal styling
      // applied above.
      style = new CellStyle2(this.workbook);
      style.setBorder(3, "medium", 2, Color2.black().argb, 0.0D);
      style.setBorder(4, "medium", 2, Color2.black().argb, 0.0D);
      this.applyDataBorders(style);
      style = new CellStyle2(this.workbook);
      style.setBorder(3, "thin", 2, FileInfoJsonAdapter.applyFlag(style, true).argb, 0.0D);
      style.setBorder(5, "thick", 2, Color2.black().argb, 0.0D);
      style.setBorder(0, "thin", 2, Color2.black().argb, 0.0D);
      this.applyInnerBorders2(style);
   }
}
