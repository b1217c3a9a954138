/*
 * Lays out one sheet cell for export. The constructor records position, style, any shared formula
 * and saved text. layout() then resolves the effective style through a cursor over the sheet grid,
 * applies the merge area, borders, hyperlink and images that reach this cell, and turns the value
 * into display text and measured widths. Style merging between neighbouring cells goes through
 * tryMergeWith, which caches its outcome in the export context. Data bars and icon sets are
 * rendered to images and attached as ImageData. The region lists are consumed by sweeps that
 * assume a row's cells are laid out in increasing column order.
 */
package app.shape;

import app.chart.geom.Rect2;
import app.chart2.NameUtil;
import app.util.ListUtil;
import app.io.ByteStream;
import app.pdf.DrawingUtils;
import app.pdf.TimeSource;
import text.FileNameFormatter;
import app.util.StringUtil;
import app.util.TextUtil;
import java.util.ArrayList;
import java.util.HashMap;

public final class CellLayout {
   /**
    * Sentinel stored in the context's borderCache to mean "merge allowed, no border to carry
    * over", so a cached success can be told apart from a cache miss.
    */
   public static MotionState2 EMPTY_BORDER = new MotionState2(null);
   public RowContext region;
   public Cell7 cell;
   public int row;
   public int column;
   /**
    * Despite its name, this counts covered columns: the constructor and the merge handling both
    * set it to endColumn - startColumn + 1, and layout() uses it to size the cell across columns.
    */
   public int rowSpan = 1;
   public int columnSpan = 1;
   public int minRows = 1;
   public int minColumns = 1;
   public String cellRef;
   /**
    * -1 means no explicit style; layout() then falls back to the table row style or the column
    * style.
    */
   public int styleId = -1;
   public CellStyle2 style = null;
   public boolean hasDataStyle;
   public boolean alignInCell;
   public int cellSize;
   public int maxWidth;
   public HyperlinkInfo hyperlink = null;
   public ArrayList tokens;
   public String formula;
   public ArrayList images = null;
   public MotionState2 leftBorder = null;
   public MotionState2 rightBorder = null;
   public String rawText;
   public String wrappedText;
   public boolean merged = false;
   public int indent;
   public boolean wrapText;
   public int valueType;
   public String sharedFormula = null;
   public int lineCount;
   public String comment;
   /**
    * Negative until getAvailableWidth() first computes and caches it.
    */
   public double textHeight = (double)-1.0F;
   public ExtentHolder rangeEntry;
   public ArrayList pendingItems;
   public String mappedText;
   public int sortKey;

   /**
    * Example: column 2 with lastColumn 4 gives rowSpan 3, while lastColumn -1 keeps the default
    * span of 1.
    */
   public CellLayout(RowContext region, Cell7 cell, int row, int column, int styleId, int lastColumn) {
      this.valueType = 3;
      this.region = region;
      this.cell = cell;
      this.row = row;
      this.column = column;
      Worksheet2 sheet = region.sheetLayout.sheet;
      this.style = sheet.workbook.styleSheet.cellStyles.cellStyleList.get(styleId);
      this.styleId = styleId;
      // Each shared reference is removed once it is read, so it attaches to a single cell only.
      // The key has the form "sheetName#column#row".
      if (region.sheetLayout.context.sharedRefs.size() > 0) {
         String key = sheet.name + "#" + column + "#" + row;
         this.sharedFormula = (String)region.sheetLayout.context.sharedRefs.get(key);
         region.sheetLayout.context.sharedRefs.remove(key);
      }

      String address = CellNames.toAddress(this.row, this.column);
      this.cellRef = address;
      HashMap savedEntries;
      if ((savedEntries = region.sheetLayout.savedEntries) != null) {
         this.mappedText = (String)savedEntries.get(address);
      }

      if (lastColumn != -1) {
         this.rowSpan = lastColumn - column + 1;
      }

      this.valueType = 3;
   }

   /**
    * A side counts only if it has a nonzero sign and its colour is not pure white (the RGB bits
    * masked by 0xFFFFFF are not all set). Styles without borders always report false.
    */
   public static boolean hasBorderSide(int side, CellStyle2 style) {
      CellBorders borders = style.borders;
      if (borders == null) {
         return false;
      }

      MotionState2 border = borders.getSide(side);
      return border.sign != 0 && (border.resolveValue().argb & 16777215) != 16777215;
   }

   /**
    * Sums the point widths, via Helpers.toPoints, of the signs on sides 4 and 8. getAvailableWidth
    * subtracts this total from the available size.
    */
   public final int getMarginWidth() {
      CellBorders borders = this.style.getBorders();
      int leftSign = borders.getSide(4).sign;
      int rightSign = borders.getSide(8).sign;
      leftSign = Helpers.toPoints(leftSign);
      rightSign = Helpers.toPoints(rightSign);
      return leftSign + rightSign;
   }

   /**
    * collectSeries yields the image stream followed by its width and height, and those two values
    * are written back into size. A null list or a null stream gives null with size unchanged. The
    * stream is rewound first, because both branches read it from the start.
    */
   public final String renderStyleImage(PlotDrawer drawer, Rect2 bounds, String fileName, int[] size) {
      ArrayList series;
      if ((series = drawer.collectSeries(bounds)) == null) {
         return null;
      } else {
         ByteStream stream;
         if ((stream = (ByteStream)series.get(0)) == null) {
            return null;
         } else {
            size[0] = (Integer)series.get(1);
            size[1] = (Integer)series.get(2);
            stream.seek(0, 0L);
            ExportContext context = this.region.sheetLayout.context;
            String imageName;
            // With this option set, the bytes are encoded into the returned name by toBase64.
            // Otherwise they are written out as a separate file through the export handler, and
            // the name comes from context.finish.
            if (context.options.italic) {
               byte[] bytes = stream.toBytes();
               imageName = androidx.activity.n_2.toBase64((int)stream.length(), bytes);
            } else {
               LoadRequest request;
               (request = new LoadRequest()).enabled = true;
               request.path = context.buildName(fileName);
               context.exportHandler.begin(request);
               imageName = context.finish(request);
               byte[] bytes = stream.toBytes();
               request.stream.write(bytes, 0, (int)stream.length());
               context.exportHandler.end(request);
            }

            return imageName;
         }
      }
   }

   /**
    * Data bars get one image per cell (the name includes the sheet and cell reference). Icon set
    * images are shared across cells through context.imageCache, keyed by file name. imageId -2 is
    * passed for data bars and -1 for icon sets.
    */
   public final void addStyleDrawing(Rect2 bounds, PlotDrawer drawer, int imageId) {
      ExportContext context = this.region.sheetLayout.context;
      IconSetRenderer iconSet = drawer instanceof IconSetRenderer ? (IconSetRenderer)drawer : null;
      BarRenderer dataBar = drawer instanceof BarRenderer ? (BarRenderer)drawer : null;
      // Default 21x21 size. renderStyleImage overwrites it when it succeeds.
      int[] size = new int[]{21, 21};
      int x = 0;
      String imageName;
      if (iconSet != null) {
         StringBuilder nameBuilder = new StringBuilder();
         TickMarkManager ticks = iconSet.ticks;
         int lastIndex = ticks.tickList.getLastIndex();
         int index = iconSet.getIndex();
         int format;
         // A tick count of 21 takes both the format and the index from the tick pair. Otherwise,
         // when ticks are visible, the index is mirrored. Example: lastIndex 3 becomes 2, so index
         // 0 maps to 2.
         if (ticks.getCount() == 21) {
            format = ticks.getTickMarks().getTick(index).first;
            index = ticks.getTickMarks().getTick(index).second;
         } else {
            if (ticks.visible) {
               --lastIndex;
               index = lastIndex - index;
            }

            format = ticks.getCount();
         }

         String formatName = NumberParser.toFormatName(format);
         StringBuilder suffix = new StringBuilder();
         if (!StringUtil.isBlank(formatName)) {
            suffix.append(formatName);
         }

         // Gives names such as formatName + "_2.png", or just "_2.png" when the format name is
         // blank.
         String fileName = nameBuilder.append(TextUtil.toText(suffix.append("_").append(index))).append(".png").toString();
         imageName = (String)context.imageCache.get(fileName);
         // Only successful renders are cached, so a failed render is retried for the next cell
         // with the same name.
         if (imageName == null) {
            imageName = this.renderStyleImage(iconSet, bounds, fileName, size);
            if (imageName != null) {
               context.imageCache.put(fileName, imageName);
            }
         }

         double fontSize = this.style.getFont().getSize();
         // Icons are always resized to follow the cell font, with 8 as the lower limit on the font
         // size, scaled for the current DPI.
         size[0] = size[1] = NameUtil.sizeOf(fontSize < 8.0 ? 8.0 : fontSize, (int)TimeSource.getDpi());
      } else if (dataBar != null) {
         imageName = this.renderStyleImage(dataBar, bounds, DrawingUtils.newBuilder("DataBar_").append(Cell7.makeRef(this.region.sheetLayout.sheet.sheetIndex, this.row, this.column)).append(".png").toString(), size);
      } else {
         imageName = null;
      }

      // A blank or null image name adds nothing, so images stays null when no style image is
      // rendered.
      if (!StringUtil.isBlank(imageName)) {
         int width = size[0];
         int height = size[1];
         int y;
         if (iconSet != null) {
            // Centres the icon vertically. Example: available 15 gives 15 * 4/3 = 20, and a height
            // of 16 gives y = 2.
            y = (int)((this.getAvailableWidth() * 4.0 / 3.0 - height) / 2.0);
            // Horizontal placement applies only when alignInCell is set: alignment 1 centres the
            // icon, alignment 8 places it 3 units in from the right edge, and any other value
            // leaves x at 0.
            if (this.alignInCell) {
               if (this.style.getAlignment() == 1) {
                  x = 0 + (int)((bounds.width - width) / 2.0F);
               } else if (this.style.getAlignment() == 8) {
                  x = 0 + ((int)(bounds.width - width) - 3);
               }
            }
         } else {
            // Scans every area of the rule's group to find the value range, which decides whether
            // the bar needs an axis offset.
            BarRenderer bar = (BarRenderer)drawer;
            FormulaGroup group = bar.options.rule.group;
            CellAreaList areas = group.areas;
            int areaCount = areas.size;
            Worksheet4 grid = group.engine.cellGrid;
            BoundsTracker tracker = new BoundsTracker();

            for(int i = 0; i < areaCount; ++i) {
               CellArea area = areas.get(i);
               grid.scanArea(area, area.startRow, area.startColumn, tracker, false, false);
            }

            // Only bars with negative values need an axis offset
            ArrayList limits;
            if (tracker.minValue < 0) {
               limits = new ArrayList();
               ListUtil.add(tracker.maxValue, limits);
               ListUtil.add(tracker.minValue, limits);
            } else {
               limits = null;
            }

            int axisOffset;
            if (limits != null) {
               // The range is the first entry minus the second (max minus min, as they were
               // added). Example: max 50, min -50 and width 100 give range 100 and an offset of
               // |-50| * 100 / 100 = 50.
               int range = ((Integer)limits.get(0)).intValue() - ((Integer)limits.get(1)).intValue();
               axisOffset = (int)(Math.abs(((Integer)limits.get(1)).intValue()) * bounds.width / range);
            } else {
               axisOffset = 0;
            }

            // Direction 2 anchors the bar at the right edge of the cell. Otherwise it
            // starts at the axis offset.
            x = bar.options.direction == 2 ? this.cellSize - width : axisOffset;
            y = 0;
         }

         ImageData image = new ImageData(imageId, imageName);
         image.row = this.row;
         image.column = this.column;
         image.x = x;
         image.y = y;
         image.height = height;
         image.width = width;
         image.visible = true;
         if (this.images == null) {
            this.images = new ArrayList();
         }

         ListUtil.add(image, this.images);
      }
   }

   /**
    * checkBorders false applies the text checks: hidden cells, alignment 6, shrink-to-fit unless
    * alignment is 2, and rotated text all refuse to merge. checkBorders true applies the border
    * checks instead. Null styles on either side fall back to the context default style.
    */
   public final boolean canMergeStyle(CellStyle2 other, boolean checkBorders) {
      if (!checkBorders) {
         if (this.style.isHidden()) {
            return false;
         }

         if (this.style.getAlignment() == 6) {
            return false;
         }

         if (this.style.isShrinkToFit() && this.style.getAlignment() != 2) {
            return false;
         }

         if (this.style.rotationValue != 0) {
            return false;
         }
      }

      CellStyle2 defaultStyle = this.region.sheetLayout.context.defaultStyle;
      CellStyle2 own = this.style;
      if (own == null) {
         own = defaultStyle;
      }

      if (other == null) {
         other = defaultStyle;
      }

      if (checkBorders) {
         CellBorders ownBorders = null;
         CellBorders otherBorders = null;
         if (own.borders != null) {
            ownBorders = own.borders;
         } else if (defaultStyle.borders != null) {
            ownBorders = defaultStyle.borders;
         }

         if (other.borders != null) {
            otherBorders = other.borders;
         } else if (defaultStyle.borders != null) {
            otherBorders = defaultStyle.borders;
         }

         // Passes when neither side has borders, or when own side 2 and other side 1 are both
         // empty and sides 4 and 8 match.
         if (!(ownBorders == null && otherBorders == null || VbaProjectWriter.getEntry(ownBorders, 2) == null && VbaProjectWriter.getEntry(otherBorders, 1) == null && VbaProjectWriter.isSameEntry(ownBorders, otherBorders, 4) && VbaProjectWriter.isSameEntry(ownBorders, otherBorders, 8))) {
            return false;
         }
      }

      int ownAlign = (own.hasAlignment() ? own : defaultStyle).getAlignment();
      int otherAlign = (other.hasAlignment() ? other : defaultStyle).getAlignment();
      // Alignments 8 and 1 never merge. Alignment 2 merges only with another alignment 2.
      if (ownAlign == 2 && otherAlign != 2 || ownAlign == 8 || ownAlign == 1) {
         return false;
      }

      boolean sameFont;
      // Fonts are compared by id and properties only when at least one style has its own font.
      // When neither does, both use the default and count as equal.
      if (own.hasOwnFont() || other.hasOwnFont()) {
         CellStyle2 ownFont = own.hasOwnFont() ? own : defaultStyle;
         CellStyle2 otherFont = other.hasOwnFont() ? other : defaultStyle;
         sameFont = ownFont.fontId == otherFont.fontId && ownFont.fontProps.equalsValue(otherFont.fontProps) && ownFont.fontExtras.equalsValue(otherFont.fontExtras);
      } else {
         sameFont = true;
      }

      if (!sameFont) {
         return false;
      } else {
         // On success, the other style's side 2 entry (from the default style if it has no
         // borders) is remembered as this cell's leftBorder.
         this.leftBorder = VbaProjectWriter.getEntry((other.borders != null ? other : defaultStyle).borders, 2);
         return true;
      }
   }

   /**
    * A merged (conditional) style is always re-checked without the cache, because its style object
    * is not identified by styleId. Equal style ids merge at once when borders are not checked.
    */
   public final boolean tryMergeWith(CellLayout other, boolean checkBorders) {
      if (this.merged) {
         return this.canMergeStyle(other.style, checkBorders);
      } else if (this.styleId == other.styleId && !checkBorders) {
         return true;
      } else {
         // Example key: "12_15_true". Only successes are cached, so failing pairs are recomputed
         // every time. A cached value that is not a MotionState2 counts as a miss.
         String key = this.styleId + "_" + other.styleId + "_" + checkBorders;
         HashMap borderCache = this.region.sheetLayout.context.borderCache;
         Object cached = borderCache.get(key);
         MotionState2 border = MotionState2.class.isInstance(cached) ? (MotionState2)cached : null;
         if (border != null) {
            if (border != EMPTY_BORDER) {
               this.leftBorder = border;
            }

            return true;
         } else if (this.canMergeStyle(other.style, checkBorders)) {
            borderCache.put(key, this.leftBorder != null ? this.leftBorder : EMPTY_BORDER);
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Parses an address such as "B3" into row and column, then returns that cell's markup. A null
    * result tells the hyperlink parsing to drop the link.
    */
   public final String getReferencedText(String reference) {
      int[] rows = new int[]{0};
      int[] columns = new int[]{0};
      CellNames.parseCellName(reference, rows, columns);
      int targetRow = rows[0];
      int targetColumn = columns[0];
      Cell7 target = this.region.sheetLayout.sheet.cellData.getOrCreateCell(targetRow, targetColumn);
      return target == null ? null : target.getMarkup();
   }

   /**
    * True when this cell lies inside a merge area but is not its top-left cell.
    */
   public final boolean isRangeMismatch() {
      ExtentHolder entry;
      if ((entry = this.rangeEntry) != null) {
         CellArea area = entry.extent;
         if (!(area.startRow == this.row && area.startColumn == this.column)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Resolves the effective style, applies pending merges, formats the value, parses a HYPERLINK
    * formula, renders conditional images, measures text, and picks up region hyperlinks and
    * images. Region lists are shrunk as a side effect.
    */
   public final void layout() {
      // Style index 15 is the fallback when the grid lookup yields no usable index, and it is
      // treated as "no column style" below.
      int styleIndex = 15;
      if (this.styleId == -1) {
         TableRow tableRow = this.region.tableRow;
         if (tableRow != null && tableRow.getStyleIndex() != -1) {
            this.styleId = tableRow.getStyleIndex();
            this.style = tableRow.getStyle();
         } else {
            int columnStyle = this.region.sheetLayout.sheet.cellData.rowMap.styleIndexAt(this.column);
            if (columnStyle != -1 && columnStyle != 15) {
               this.styleId = columnStyle;
               this.style = this.region.sheetLayout.sheet.workbook.styleList.get(columnStyle);
            }
         }
      }

      Worksheet2 sheet = this.region.sheetLayout.sheet;
      Worksheet4 grid;
      CellCursor cursor = new CellCursor(grid = sheet.cellData);
      Cell7 currentCell = this.cell;
      MotionState2 leftCandidate = null;
      if (currentCell != null) {
         cursor.setRow(currentCell.index.column);
         CellValue2 content = currentCell.value;
         cursor.simple = true;
         cursor.style = null;
         cursor.conditionalStyles = null;
         cursor.overrides = null;
         cursor.column = content.code;
         cursor.content = content;
         // Only an index inside [0, columnCount) replaces the fallback.
         int index = Cell7.findValueIndex(grid, cursor.rowSlot, content);
         if (index >= 0 && index < cursor.grid.columnCount()) {
            styleIndex = index;
         }

         cursor.styleIndex = styleIndex;
         cursor.style = cursor.grid.styleAt(styleIndex);
      } else {
         TableRow tableRow = this.region.tableRow;
         if (tableRow != null) {
            cursor.setRow(tableRow.rowCursor);
         } else {
            int currentRow = this.row;
            cursor.simple = true;
            cursor.style = null;
            cursor.conditionalStyles = null;
            cursor.overrides = null;
            cursor.row = currentRow;
            cursor.rowSlot = -1;
            cursor.rowData = null;
         }

         int currentColumn = this.column;
         cursor.simple = true;
         cursor.style = null;
         cursor.conditionalStyles = null;
         cursor.overrides = null;
         cursor.column = currentColumn;
         cursor.content = null;
         int index = Cell7.findColumnIndex(grid, cursor.rowSlot, currentColumn);
         if (index >= 0 && index < cursor.grid.columnCount()) {
            styleIndex = index;
         }

         cursor.styleIndex = styleIndex;
         cursor.style = cursor.grid.styleAt(styleIndex);
      }

      // Applies conditional formatting. A cursor that is no longer simple marks the style as
      // merged, and tryMergeWith then always re-checks it without the cache.
      Cell7.applyCursor(cursor, true);
      this.style = cursor.style;
      if (!cursor.simple) {
         this.merged = true;
      }

      HashMap conditionalStyles = cursor.conditionalStyles;
      ArrayList pendingMerges = this.region.pendingMerges;
      if (pendingMerges != null) {
         Worksheet2 mergeSheet = this.region.sheetLayout.sheet;

         // pendingMerges is swept in order: the loop stops at an area starting right of this cell,
         // and areas ending left of it are discarded for good.
         while(pendingMerges.size() > 0) {
            ExtentHolder entry = (ExtentHolder)pendingMerges.get(0);
            CellArea area = entry.extent;
            int currentColumn = this.column;
            int startColumn = area.startColumn;
            if (currentColumn < startColumn) {
               break;
            }

            int endColumn = area.endColumn;
            if (currentColumn > endColumn) {
               pendingMerges.remove(0);
               continue;
            }

            this.rangeEntry = entry;
            this.rowSpan = endColumn - startColumn + 1;
            // Only the top-left cell of an area records its height and computes the outer borders.
            // Other covered cells just keep rangeEntry and the width.
            if (area.startRow == this.row && startColumn == currentColumn) {
               int startRow = area.startRow;
               this.columnSpan = area.endRow - startRow + 1;
               this.rowSpan = endColumn - startColumn + 1;
               Worksheet4 mergeGrid = mergeSheet.cellData;
               int rowCursor = this.region.cellCursor;

               // The merged area keeps a border only if every covered cell has it
               for(int mergeRow = startRow; mergeRow <= area.endRow; ++mergeRow) {
                  int ownRow = this.row;
                  CellStyle2 rowStyle;
                  if (mergeRow == ownRow && area.endColumn == this.column) {
                     rowStyle = this.style;
                  } else {
                     RowContext context = this.region;
                     TableRow tableRow;
                     if (mergeRow == ownRow) {
                        tableRow = context.tableRow;
                     } else {
                        tableRow = context.rowAt(rowCursor, mergeRow);
                     }

                     // rowCursor is advanced only when a different row's table row was found, so
                     // later lookups continue from there.
                     if (mergeRow != this.row && tableRow != null && rowCursor != -1) {
                        ++rowCursor;
                     }

                     rowStyle = mergeGrid.getCellStyle(tableRow, mergeRow, area.endColumn, false);
                  }

                  if (!hasBorderSide(2, rowStyle)) {
                     leftCandidate = null;
                     break;
                  }

                  if (leftCandidate == null) {
                     leftCandidate = rowStyle.getBorders().getSide(2);
                  }
               }

               int lastRow = area.endRow;
               // A single-row area reuses the current table row. Otherwise the last row is looked
               // up from the advanced cursor.
               TableRow lastRowData = lastRow == area.startRow ? this.region.tableRow : this.region.rowAt(rowCursor, lastRow);
               MotionState2 rightCandidate = null;
               TableRow nextRow = null;
               boolean needNextRow = true;

               // Walks the last row right to left. The first column with side 8 supplies the
               // candidate. After that, a column without side 8 is tolerated only if the cell
               // below has side 4. Example: if neither holds at the end column, no right border is
               // kept.
               for(int mergeColumn = area.endColumn; mergeColumn >= area.startColumn; --mergeColumn) {
                  CellStyle2 columnStyle;
                  if (mergeColumn == this.column && area.endRow == this.row) {
                     columnStyle = this.style;
                  } else {
                     columnStyle = mergeGrid.getCellStyle(lastRowData, area.endRow, mergeColumn, false);
                  }

                  if (hasBorderSide(8, columnStyle)) {
                     if (rightCandidate == null) {
                        rightCandidate = columnStyle.getBorders().getSide(8);
                     }
                  } else {
                     if (rightCandidate == null) {
                        break;
                     }

                     if (needNextRow) {
                        // The row below is fetched once, on first need.
                        nextRow = this.region.rowAt(rowCursor, area.endRow + 1);
                        needNextRow = false;
                     }

                     if (!hasBorderSide(4, mergeGrid.getCellStyle(nextRow, area.endRow + 1, mergeColumn, false))) {
                        break;
                     }
                  }
               }

               if (leftCandidate != null && leftCandidate.sign != 0) {
                  CellStyle2 ownStyle = this.style;
                  MotionState2 ownBorder;
                  if (ownStyle.borders == null) {
                     ownBorder = null;
                  } else {
                     ownBorder = ownStyle.getBorders().getSide(2);
                  }

                  // Only borders that differ from the cell's own style are stored as overrides.
                  if (ownBorder == null || ownBorder != leftCandidate && !ownBorder.equals(leftCandidate)) {
                     this.leftBorder = leftCandidate;
                  }
               }

               if (rightCandidate != null && rightCandidate.sign != 0) {
                  CellStyle2 ownStyle = this.style;
                  MotionState2 ownBorder;
                  if (ownStyle.borders == null) {
                     ownBorder = null;
                  } else {
                     ownBorder = ownStyle.getBorders().getSide(8);
                  }

                  if (ownBorder == null || ownBorder != rightCandidate && !ownBorder.equals(rightCandidate)) {
                     this.rightBorder = rightCandidate;
                  }
               }
            }

            // The head entry is removed after it is applied and only one entry is used per call,
            // so each entry is applied to a single cell.
            pendingMerges.remove(0);
            break;
         }
      }

      SheetLayout sheetLayout = this.region.sheetLayout;
      int firstColumn = this.column;
      int lastColumn = this.rowSpan + firstColumn - 1;
      // Example: column 3 with rowSpan 2 sums the sizes of columns 3 and 4.
      this.cellSize = sheetLayout.sheet.cellData.columnIndex.totalSize(firstColumn, lastColumn);
      TextLayoutHelper textLayout = this.region.textLayout;
      CellStyle2 cellStyle = this.style;
      int indentWidth;
      if (cellStyle.getIndent() == 0) {
         indentWidth = 0;
      } else {
         // Each indent level is the width of one "O". Example: indent 2 with an "O" width of 7
         // gives 14.
         int unitWidth = textLayout.measureText(cellStyle.fontIndex, "O", true);
         indentWidth = cellStyle.getIndent() * unitWidth;
      }

      this.indent = indentWidth;
      Cell7 valueCell;
      if ((valueCell = this.cell) != null) {
         int type = valueCell.value.valueType;
         // For formulas (type 5), the formula text is kept only under the outline option, when no
         // cached layout is reused, and when kerning is set or the first visible column is 0. The
         // type then becomes the formula result's code.
         if (type == 5) {
            SheetLayout layout = this.region.sheetLayout;
            HtmlSaveOptions options = layout.context.options;
            if (options.outline && !layout.reuseCached && (options.kerning || valueCell.owner.table.workbook.getFirstVisibleColumn() == 0)) {
               this.formula = valueCell.getFormulaText();
            }

            type = ((CellValue3)valueCell.value.value).code;
         }

         if (type == 0) {
            this.valueType = 3;
         } else {
            String text;
            switch(type) {
            case 1:
            case 6:
               this.valueType = 4;
               this.rawText = valueCell.value.asText(valueCell.owner.table.workbook.styleSheet.settings);
               // Leaves 2 units besides the indent. When nothing is left, the cell's own display
               // text is used without width-aware formatting.
               int available = this.cellSize - this.indent - 2;
               if (available > 0) {
                  FragmentLifecycleHolder formatContext = this.region.sheetLayout.context.formatContext;
                  LineWrapper wrapper = (LineWrapper)formatContext.manager;
                  wrapper.width = available;
                  int id = this.styleId;
                  // A style id outside the wrapper's cell table falls back to slot 0.
                  wrapper.index = id <= -1 || id >= wrapper.cells.length ? 0 : id;
                  text = Cell7.formatDisplay(this.cell.value.getValue(), formatContext, this.style, this.cell.owner);
                  // Formatted numbers that do not fit are shown as a run of '#'
                  if ((this.style.getFormatType() != 0 || !StringUtil.isBlank(this.style.numberFormat)) && !this.style.isHidden() && this.region.textLayout.measureRun(this.style, text) > available) {
                     // Example: available 40 and a '#' width of 7 gives 40 / 7.5 = 5.33, truncated
                     // to 5 characters.
                     int count = (int)(available / (this.region.textLayout.measureRun(this.style, "#") + 0.5F));
                     StringBuilder builder = new StringBuilder(count + 1);

                     for(int i = 0; i < count; ++i) {
                        builder.append('#');
                     }

                     text = TextUtil.toText(builder);
                  }
               } else {
                  text = this.cell.getDisplayText();
               }

               // Rotation value 255 stacks the characters one per line.
               this.wrappedText = this.style.rotationValue == 255 ? toVerticalText(text) : text;
               break;
            case 2:
               this.valueType = 0;
               text = valueCell.isTrue() ? "TRUE" : "FALSE";
               this.rawText = text;
               this.wrappedText = text;
               break;
            case 3:
               this.valueType = 2;
               this.rawText = "#VALUE!";
               this.wrappedText = "#VALUE!";
               // "#VALUE!" stays unless the cell has error text, in which case the value's own
               // text replaces it.
               if (valueCell.getErrorText() != null) {
                  text = valueCell.value.getText();
                  this.rawText = text;
                  this.wrappedText = text;
               }
               break;
            default:
               this.valueType = 5;
               text = valueCell.getDisplayText();
               this.rawText = text;
               this.wrappedText = text;
               // Formula results keep their tokens, which the measuring step below sizes segment
               // by segment.
               if (valueCell.hasFormulaResult()) {
                  this.tokens = valueCell.getTokens();
               }
            }
         }
      }

      String formulaText;
      hyperlinkParse:
      if ((formulaText = this.formula) != null && formulaText.startsWith("=HYPERLINK(")) {
         // Skips the 11-character "=HYPERLINK(" prefix and keeps everything up to the first ')',
         // split on commas. Example: =HYPERLINK(A1,B1) gives ["A1", "B1"].
         String[] arguments = StringUtil.split(',', formulaText.substring(11, formulaText.indexOf(41)));
         this.hyperlink = new HyperlinkInfo();
         String argument = arguments[0];
         boolean isReference;
         if (!StringUtil.isBlank(argument)) {
            isReference = Helpers.nameValidator.isValid(argument);
         } else {
            char[] buffer = Helpers.charBuffer;
            isReference = false;
         }

         // A valid name is treated as a cell reference and its trimmed text becomes the target. A
         // missing cell drops the hyperlink and skips the display text.
         if (isReference) {
            String referenced = this.getReferencedText(arguments[0]);
            if (referenced == null) {
               this.hyperlink = null;
               break hyperlinkParse;
            }

            this.hyperlink.target = referenced.trim();
         } else {
            // Non-reference arguments are passed through FileNameFormatter.format with the same
            // flags for target and display text.
            this.hyperlink.target = FileNameFormatter.format(arguments[0], -2, 1, 1);
         }

         if (arguments.length > 1) {
            argument = arguments[1];
            // The display text follows the same rule as the target. A reference to a missing cell
            // drops the whole hyperlink here too.
            if (!StringUtil.isBlank(argument) && Helpers.nameValidator.isValid(argument)) {
               String referenced = this.getReferencedText(arguments[1]);
               if (referenced == null) {
                  this.hyperlink = null;
               } else {
                  this.hyperlink.displayText = referenced;
               }
            } else {
               this.hyperlink.displayText = FileNameFormatter.format(arguments[1], -2, 1, 1);
            }
         }
      }

      if (conditionalStyles != null) {
         this.hasDataStyle = true;
         // The height uses the same 4/3 scaling as icon placement, less 2, with the top starting
         // at 1.
         Rect2 bounds = new Rect2(0.0F, 1.0F, (float)this.cellSize, (float)(this.getAvailableWidth() * 4.0 / 3.0 - 2.0));
         PlotDrawer dataBarDrawer = (PlotDrawer)conditionalStyles.get("DataBarStyle");
         boolean ready;
         if (dataBarDrawer != null) {
            ready = dataBarDrawer.isReady();
            this.addStyleDrawing(bounds, dataBarDrawer, -2);
         } else {
            ready = false;
         }

         PlotDrawer iconSetDrawer = (PlotDrawer)conditionalStyles.get("IconSetStyle");
         if (iconSetDrawer != null) {
            ready |= iconSetDrawer.isReady();
            // The icon set is placed using the combined readiness of both drawers. alignInCell is
            // set before addStyleDrawing reads it.
            this.alignInCell = !ready;
            this.addStyleDrawing(bounds, iconSetDrawer, -1);
         }

         this.alignInCell = !ready;
      }

      // Measures only text-valued cells that are not hidden. Formula results sum their segment
      // widths, caching each width in sizeHint. Multi-line text takes its widest line.
      if (this.cell != null && this.valueType == 5 && !this.style.isHidden()) {
         TextLayoutHelper measure = this.region.textLayout;
         if (this.cell.hasFormulaResult()) {
            ArrayList segments = this.cell.getTokens();

            for(int i = 0; i < segments.size(); ++i) {
               TextSegment segment = (TextSegment)segments.get(i);
               int segmentWidth = segment.sizeHint = measure.measureText(segment.style, segment.text, true);
               this.maxWidth += segmentWidth;
            }
         } else if (!StringUtil.isBlank(this.wrappedText)) {
            if (this.wrappedText.indexOf("\n") != -1) {
               String[] lines = StringUtil.split('\n', this.wrappedText);

               for(int i = 0; i < lines.length; ++i) {
                  int lineWidth = measure.measureRun(this.style, lines[i]);
                  if (lineWidth > this.maxWidth) {
                     this.maxWidth = lineWidth;
                  }
               }
            } else {
               this.maxWidth = measure.measureRun(this.style, this.wrappedText);
            }
         }
      }

      ArrayList links = this.region.hyperlinkList;
      if (links != null) {
         // Uses the same ordered sweep as the merges: links ending left are removed, and if
         // several links cover this column, the last one wins.
         for(int i = 0; i < links.size(); ++i) {
            HyperlinkInfo link = (HyperlinkInfo)links.get(i);
            CellArea linkArea = link.cellRef;
            int currentColumn = this.column;
            if (currentColumn < linkArea.startColumn) {
               break;
            }

            if (currentColumn > linkArea.endColumn) {
               links.remove(i);
               --i;
            } else {
               this.hyperlink = link;
            }
         }
      }

      ArrayList items = this.region.pendingItems;
      if (items != null) {
         for(int i = 0; i < items.size(); ++i) {
            ImageData item = (ImageData)items.get(i);
            int itemColumn = item.column;
            int currentColumn = this.column;
            // Images whose column falls in [column, column + rowSpan) move from the region to this
            // cell. i is stepped back after each removal so no item is skipped.
            if (itemColumn >= currentColumn && itemColumn < currentColumn + this.rowSpan) {
               if (this.images == null) {
                  this.images = new ArrayList();
               }

               ListUtil.add(item, this.images);
               items.remove(i);
               --i;
            }
         }
      }
   }

   /**
    * Computed once and cached in textHeight. It sums rowSpans sizes for columnSpan entries
    * starting at region.startColumn. For cells with a value it then subtracts the border margin,
    * scaled with scaleByDpi(96, ...).
    */
   public final double getAvailableWidth() {
      if (this.textHeight < 0.0) {
         RowContext context = this.region;
         int start = context.startColumn;
         int end = this.columnSpan + start - 1;
         this.textHeight = context.sheetLayout.sheet.cellData.sheetData.rowSpans.totalSize(start, end);
         if (this.cell != null) {
            int margin = this.getMarginWidth();
            this.textHeight -= Helpers.scaleByDpi(96, margin);
         }
      }

      return this.textHeight;
   }

   /**
    * Puts "\r" between characters but not after the last. Example: "ab" becomes "a\rb", and an
    * empty string stays empty.
    */
   public static String toVerticalText(String text) {
      StringBuilder builder = new StringBuilder(50);

      for(int i = 0; i < text.length(); ++i) {
         if (i == text.length() - 1) {
            builder.append(text.charAt(i));
         } else {
            builder.append(text.charAt(i));
            builder.append("\r");
         }
      }

      return TextUtil.toText(builder);
   }

   /**
    * True only when the cell has no text, formula, merge entry, images, shared formula or
    * hyperlink.
    */
   public final boolean isEmpty() {
      return StringUtil.isBlank(this.rawText) && StringUtil.isBlank(this.formula) && this.rangeEntry == null && this.images == null && this.sharedFormula == null && this.hyperlink == null;
   }

   /**
    * Records the integer-truncated extremes of the values it visits. Both start at 0, so minValue
    * goes below 0 only if a negative value is seen. matches returns false for every value it
    * visits.
    */
   public final class BoundsTracker implements CandidateFilter {
      public final CellValue2 cache = new CellValue2();
      public int maxValue = 0;
      public int minValue = 0;

      @Override
      public final boolean matches(RowTable table, int index) {
         int value = (int)table.readRange(index, 5, this.cache).asDouble();
         if (value > this.maxValue) {
            // Because of the else, one value updates only one bound. With both bounds starting at
            // 0, no value can be needed for both.
            this.maxValue = value;
         } else if (value < this.minValue) {
            this.minValue = value;
         }

         return false;
      }
   }
}
