package app.shape;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Applies border, fill and alignment styles to regions of a pivot table's cell grid. Each change
 * is written both to styleIds and to sheet.cellIndexes for the same row and column.
 */
public final class SubtotalStyler {
   public boolean dirty;
   public PivotTable2 sheet;
   public Worksheet2 cellMap;
   public BorderStyle headerBorder;
   public BorderStyle colDefs;
   public boolean filterBottom;
   public ArrayList regions;
   public ArrayList cellStyles;
   public Workbook3 workbook = null;
   public int rowCount = 0;
   public int columnCount = 0;
   /**
    * Indexed [row][column] within rowCount by columnCount, in step with sheet.cellIndexes.
    */
   public int[][] styleIds = null;
   public HashMap rowLabels = new HashMap();
   public HashMap columnLabels = new HashMap();
   public int columnLevels = 0;

   /**
    * Styles the column-oriented layout one region at a time. Regions can share cells, and each
    * step starts from the cell's current style, so reordering the calls changes the result.
    */
   public final void formatColumns() {
      CellStyle2 cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyLeftBorder(cellStyle);
      this.applyRightBorder(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.getAlignment().setWrapText(true);
      this.applyInnerBorders(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      // This top border takes its color from the applyFlag result rather than black.
      cellStyle.setBorder(3, "thin", 2, app.chart.math.FileInfoJsonAdapter.applyFlag(cellStyle, true).argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyColumnBorders(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(0, "thin", 2, app.chart.math.FileInfoJsonAdapter.applyFlag(cellStyle, true).argb, (double)0.0F);
      this.applyTopBorder(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      // Header cells get a solid fill with black text. The fill color is set on the returned
      // object before the pattern is chosen.
      app.chart.math.MixedHelpers.setFlagAndGet(cellStyle, true).setFillColor(Color2.fromRgb(255, 204, 0));
      cellStyle.setPattern(1);
      cellStyle.setFontColor(Color2.black());
      PivotTable2 table = this.sheet;
      // Converts the absolute first data column into an index into this grid, where column 0 is
      // the table's first column.
      int column = table.dataCols - table.firstCol;
      // With any column levels the header row is row 1, otherwise row 0.
      int headerRow = this.columnLevels > 0 ? 1 : 0;

      for(; column < this.columnCount; ++column) {
         StyleFlagSet flags = new StyleFlagSet();
         // The cell is rebuilt from its current style index and the merged result is stored back.
         // Later steps in this method therefore work on what earlier steps left. styleIds and
         // cellIndexes for one cell must always be updated together.
         CellStyle2 cell = this.createCell(this.sheet.cellIndexes[headerRow][column]);
         int[] ids = this.styleIds[headerRow];
         ids[column] = styles.StringUtil.applyStyleIndex(cell, cellStyle, flags, 22, ids[column]);
         PivotTable2 target = this.sheet;
         target.cellIndexes[headerRow][column] = target.itemLayout.storeStyle(cell);
      }

      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyColumnSubtotals(cellStyle, cellStyle, cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyBlankRowBorders(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.getAlignment().setWrapText(true);
      cellStyle.getAlignment().setVerticalAlign(9);
      cellStyle.setHorizontalAlign(1);
      this.applyColumnStyles(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applySubtotalColumns(cellStyle, cellStyle, cellStyle);
      table = this.sheet;
      // These are the grid-relative starts of the item rows and data columns, used by the two
      // range calls below.
      int rowStart = table.itemRowBase - table.firstRow;
      int columnStart = table.dataCols - table.firstCol;
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      // The same style is applied from the first data column and again from column 0, starting at
      // the first item row both times.
      this.applyRangeFilter(cellStyle, rowStart, columnStart, true);
      this.applyRangeFilter(cellStyle, rowStart, 0, true);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, app.chart.math.FileInfoJsonAdapter.applyFlag(cellStyle, true).argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(8, "none", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setPattern(1);
      cellStyle.setFontColor(Color2.fromRgb(255, 204, 0));
      CellStyle2 sideStyle = new CellStyle2(this.workbook);
      sideStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      sideStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      sideStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      // The filled style is passed only in the first position. The other two positions share the
      // side-border style.
      this.applyRowSubtotalBorders(cellStyle, sideStyle, sideStyle);
      // This one flag decides both whether the next style gets borders and whether subtitle
      // borders are added afterwards.
      boolean compact = allRowsVisible(this.sheet.fieldSet.compact);
      cellStyle = new CellStyle2(this.workbook);
      if (compact) {
         cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
         cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
         cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      }

      // When compact is false, the style passed here carries no borders.
      this.applyRowSubtotals(cellStyle, cellStyle, cellStyle);
      if (compact) {
         this.applySubtitleBorders(app.util.DocUtils.singleThinBorder(this.workbook));
      }

      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setHorizontalAlign(1);
      this.formatColumnSubtitles(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      app.chart.math.MixedHelpers.setFlagAndGet(cellStyle, true).setFillColor(Color2.fromRgb(255, 204, 0));
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setPattern(1);
      cellStyle.setFontColor(Color2.black());
      this.applyColumnSubtitleBorders(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setHorizontalAlign(1);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyDataBorders(cellStyle);
      // Separators for multi-level column headers: thin for level 1, dotted for level 2 and hair
      // for level 3.
      if (this.columnLevels > 1) {
         CellStyle2 thinStyle = new CellStyle2(this.workbook);
         thinStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
         CellStyle2 dottedStyle = new CellStyle2(this.workbook);
         dottedStyle.setBorder(3, "dotted", 2, Color2.black().argb, (double)0.0F);
         CellStyle2 hairStyle = new CellStyle2(this.workbook);
         hairStyle.setBorder(3, "hair", 2, Color2.black().argb, (double)0.0F);
         table = this.sheet;
         rowStart = table.itemRowBase - table.firstRow;
         if (this.columnLevels > 1) {
            columnStart = table.dataCols - table.firstCol;

            for(int col = columnStart; col < this.columnCount; ++col) {
               String label = (String)android.support.v4.media.d_2.f(col, columnStart, this.columnLabels);
               if (label != null) {
                  if (label.startsWith("columnsubtitle")) {
                     // 14 is the length of "columnsubtitle", so only the part after that prefix is
                     // split on '+'.
                     int[] levels = android.support.v4.media.a_2.l(label, 14, '+');
                     if (levels[0] == 1) {
                        this.applyRangeFilter(thinStyle, 1, col, true);
                     }

                     // The columnLevels test runs first. So levels[1] is read, and header row 2 is
                     // touched, only when there are at least three column levels.
                     if (this.columnLevels >= 3 && levels[1] == 2) {
                        StyleFlagSet flags = new StyleFlagSet();
                        flags.includeEdge = true;
                        CellStyle2 cell = this.createCell(this.sheet.cellIndexes[2][col]);
                        int[] ids = this.styleIds[2];
                        ids[col] = styles.StringUtil.applyStyleIndex(cell, dottedStyle, flags, 50, ids[col]);
                        PivotTable2 target = this.sheet;
                        target.cellIndexes[2][col] = target.itemLayout.storeStyle(cell);
                     }

                     // In the same way, levels[2] is read and row 3 is written only with four or
                     // more column levels. A 3 in either the second or the third position selects
                     // the hair border.
                     if (this.columnLevels >= 4 && (levels[2] == 3 || levels[1] == 3)) {
                        StyleFlagSet flags = new StyleFlagSet();
                        flags.includeEdge = true;
                        CellStyle2 cell = this.createCell(this.sheet.cellIndexes[3][col]);
                        int[] ids = this.styleIds[3];
                        ids[col] = styles.StringUtil.applyStyleIndex(cell, hairStyle, flags, 50, ids[col]);
                        PivotTable2 target = this.sheet;
                        target.cellIndexes[3][col] = target.itemLayout.storeStyle(cell);
                     }

                     // For a level-2 subtitle, the dotted separator is applied to header row 2 and
                     // also down the item rows from rowStart.
                     if (this.columnLevels >= 3 && levels[0] == 2) {
                        StyleFlagSet flags = new StyleFlagSet();
                        flags.includeEdge = true;
                        CellStyle2 cell = this.createCell(this.sheet.cellIndexes[2][col]);
                        int[] ids = this.styleIds[2];
                        ids[col] = styles.StringUtil.applyStyleIndex(cell, dottedStyle, flags, 50, ids[col]);
                        PivotTable2 target = this.sheet;
                        target.cellIndexes[2][col] = target.itemLayout.storeStyle(cell);
                        this.applyRangeFilter(dottedStyle, rowStart, col, true);
                     }

                     if (this.columnLevels >= 4 && levels[0] == 3) {
                        StyleFlagSet flags = new StyleFlagSet();
                        flags.includeEdge = true;
                        CellStyle2 cell = this.createCell(this.sheet.cellIndexes[3][col]);
                        int[] ids = this.styleIds[3];
                        ids[col] = styles.StringUtil.applyStyleIndex(cell, hairStyle, flags, 50, ids[col]);
                        PivotTable2 target = this.sheet;
                        target.cellIndexes[3][col] = target.itemLayout.storeStyle(cell);
                        this.applyRangeFilter(hairStyle, rowStart, col, true);
                     }
                  } else if ("columnsubtotal1".equals(label)) {
                     this.applyRangeFilter(thinStyle, 1, col, true);
                  }
               }
            }
         }
      }

   }

   /**
    * Applies the style to every item row of each column whose label starts with "columnsubtitle".
    * Columns with no label are left as they are.
    */
   public final void formatColumnSubtitles(CellStyle2 style) {
      PivotTable2 table = this.sheet;
      int columnStart = table.dataCols - table.firstCol;
      int rowStart = table.itemRowBase - table.firstRow;

      for(int col = columnStart; col < this.columnCount; ++col) {
         String label = (String)android.support.v4.media.d_2.f(col, columnStart, this.columnLabels);
         if (label != null && label.startsWith("columnsubtitle")) {
            for(int row = rowStart; row < this.rowCount; ++row) {
               StyleFlagSet flags = new StyleFlagSet();
               CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
               int[] ids = this.styleIds[row];
               ids[col] = styles.StringUtil.applyStyleIndex(cell, style, flags, 50, ids[col]);
               PivotTable2 target = this.sheet;
               target.cellIndexes[row][col] = target.itemLayout.storeStyle(cell);
            }
         }
      }

   }

   /**
    * Styles the same regions as formatColumns, but with border-only styles, and finishes with the
    * inner filters.
    */
   public final void formatTable() {
      CellStyle2 cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyLeftFilterPlaceholder(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyLeftBorder(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyInnerBorders(cellStyle);
      this.applyRightFilter(app.util.DocUtils.thinBorders(this.workbook));
      this.applyOuterFilter(app.util.DocUtils.thinBorderStyleFour(this.workbook));
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(8, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyColumnBorders(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyTopBorder(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyColumnSubtotals(cellStyle, cellStyle, cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyBlankRowBorders(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applySubtotalColumns(cellStyle, cellStyle, cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyRowSubtotalBorders(cellStyle, cellStyle, cellStyle);
      boolean compact = allRowsVisible(this.sheet.fieldSet.compact);
      cellStyle = new CellStyle2(this.workbook);
      if (compact) {
         cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
         cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
         cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      }

      this.applyRowSubtotals(cellStyle, cellStyle, cellStyle);
      if (compact) {
         this.applySubtitleBorders(app.util.DocUtils.singleThinBorder(this.workbook));
      }

      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyColumnSubtitleBorders(cellStyle);
      cellStyle = new CellStyle2(this.workbook);
      cellStyle.setBorder(3, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(4, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(5, "thin", 2, Color2.black().argb, (double)0.0F);
      cellStyle.setBorder(0, "thin", 2, Color2.black().argb, (double)0.0F);
      this.applyDataBorders(cellStyle);
      this.applyInnerFilters(app.util.DocUtils.thinBorderStyle(this.workbook));
   }

   /**
    * Gives the label cells of subtitle, subtotal and grand total rows a wrapping, indented style
    * that follows the sheet's right-to-left setting.
    */
   public final void formatRows() {
      PivotTable2 table = this.sheet;
      int rowStart = table.itemRowBase - table.firstRow;
      int lastRow = this.rowCount - 1;
      boolean compact = allRowsVisible(table.fieldSet.compact);

      // lastRow is inclusive, so rows rowStart through rowCount - 1 are visited.
      for(int row = rowStart; row <= lastRow; ++row) {
         String label = (String)android.support.v4.media.d_2.f(row, rowStart, this.rowLabels);
         if (label != null) {
            if (label.startsWith("rowsubtitle")) {
               // 11 is the length of "rowsubtitle", so only the part after that prefix is split on
               // '+'. Each resulting entry is one level listed in the label.
               int[] levels = android.support.v4.media.a_2.l(label, 11, '+');

               for(int index = 0; index < levels.length; ++index) {
                  // Levels in the label count from 1, so they are shifted to zero-based before the
                  // column lookups.
                  int col = this.countLeadingColumns(levels[index] - 1);
                  int indent = this.countTrailingColumns(levels[index] - 1);
                  // In compact layout, a level with no trailing columns gets no indented style.
                  // Outside compact layout, every listed level is styled.
                  if (!compact || indent != 0) {
                     // The indent is the trailing-column count for this level. Text direction
                     // comes from the sheet.
                     CellStyle2 style = app.util.DocUtils.styleWithWrap(this.workbook, indent, this.cellMap.isRightToLeft());
                     StyleFlagSet flags = new StyleFlagSet();
                     CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                     int[] ids = this.styleIds[row];
                     ids[col] = styles.StringUtil.applyStyleIndex(cell, style, flags, 25, ids[col]);
                     PivotTable2 target = this.sheet;
                     target.cellIndexes[row][col] = target.itemLayout.storeStyle(cell);
                  }
               }
            } else if (label.startsWith("rowsubtotal")) {
               // The text after the 11-character "rowsubtotal" prefix holds the level, counted
               // from 1. For "rowsubtotal2" the remainder is "2", which becomes level index 1
               // after the subtraction.
               int level = parsing.IntParser.parseIndex(label.substring(11)) - 1;
               int col = this.countLeadingColumns(level);
               int indent = this.countTrailingColumns(level);
               if (!compact || indent != 0) {
                  CellStyle2 style = app.util.DocUtils.styleWithWrap(this.workbook, indent, this.cellMap.isRightToLeft());
                  StyleFlagSet flags = new StyleFlagSet();
                  CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
                  int[] ids = this.styleIds[row];
                  ids[col] = styles.StringUtil.applyStyleIndex(cell, style, flags, 25, ids[col]);
                  PivotTable2 target = this.sheet;
                  target.cellIndexes[row][col] = target.itemLayout.storeStyle(cell);
               }
            } else if ("grandtotalrow".equals(label) && !compact) {
               CellStyle2 style = app.util.DocUtils.styleWithWrap(this.workbook, 0, this.cellMap.isRightToLeft());
               StyleFlagSet flags = new StyleFlagSet();
               CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][0]);
               int[] ids = this.styleIds[row];
               ids[0] = styles.StringUtil.applyStyleIndex(cell, style, flags, 29, ids[0]);
               PivotTable2 target = this.sheet;
               target.cellIndexes[row][0] = target.itemLayout.storeStyle(cell);
            }
         }
      }

   }

   /**
    * Applies the style to every data cell except those in subtotal and grand total rows.
    */
   public final void formatRowSubtotals(CellStyle2 style) {
      PivotTable2 table = this.sheet;
      int col = table.dataCols - table.firstCol;
      int rowStart = table.itemRowBase - table.firstRow;

      // Columns form the outer loop, so a row's label is looked up again for each column.
      for(; col < this.columnCount; ++col) {
         for(int row = rowStart; row < this.rowCount; ++row) {
            String label = (String)android.support.v4.media.d_2.f(row, rowStart, this.rowLabels);
            // subtotal and grand total rows keep their own style
            if (label == null || !label.startsWith("rowsubtotal") && !"grandtotalrow".equals(label)) {
               StyleFlagSet flags = new StyleFlagSet();
               CellStyle2 cell = this.createCell(this.sheet.cellIndexes[row][col]);
               int[] ids = this.styleIds[row];
               ids[col] = styles.StringUtil.applyStyleIndex(cell, style, flags, 50, ids[col]);
               PivotTable2 target = this.sheet;
               target.cellIndexes[row][col] = target.itemLayout.storeStyle(cell);
            }
         }
      }

   }
}
