/*
 * Puts back a workbook's style table and string pool as captured at construction and, when the
 * replaced tables had drifted, rewrites the indices that rows and cells hold. The constructor
 * reads sheets.styles, sheets.calcEngine and the sheet count. fixOffsets does work only if the
 * current tables differ from those captured. Style remapping walks every row and cell once through
 * getIndexMap. String remapping counts references per old index, lets the captured pool rebuild,
 * then walks again to apply the new indices.
 */
package app.shape;

public final class OffsetOptimizer {
   /**
    * Sheet count taken at construction; each walk in fixOffsets covers sheets fieldCount - 1 down
    * to 0.
    */
   public final int fieldCount;
   public Workbook2 source;
   public final short shortLimit;
   public final int shortMask;
   public final int intLimit;
   public boolean[] visited;
   public boolean[] visitedLong;
   public IndexedCache glyphRef;
   public WorkbookStyleTable layout;

   public OffsetOptimizer(int format, Workbook2 source) {
      this.source = source;
      Workbook3 sheets = source.sheets;
      this.fieldCount = sheets.size();
      // These casts throw ClassCastException unless the current calcEngine and styles are an
      // IndexedCache and a WorkbookStyleTable.
      this.glyphRef = (IndexedCache)sheets.calcEngine;
      this.layout = (WorkbookStyleTable)sheets.styles;
      // Format 5 picks 65535, 255 and 32767; every other format gets 1048575, 16383 and
      // Integer.MAX_VALUE.
      if (format == 5) {
         this.shortMask = 65535;
         this.shortLimit = (short)255;
         this.intLimit = 32767;
      } else {
         this.shortMask = 1048575;
         this.shortLimit = (short)16383;
         this.intLimit = Integer.MAX_VALUE;
      }

   }

   public final void fixOffsets() {
      Workbook3 sheets = this.source.sheets;
      boolean remapStyles = false;
      boolean remapStrings = false;
      SheetStyles currentStyles = sheets.styles;
      WorkbookStyleTable layout = this.layout;
      if (currentStyles != layout) {
         if (currentStyles instanceof StyleIndexer) {
            StyleIndexer indexer = (StyleIndexer)currentStyles;
            int limit = indexer.styleCount;
            // Reindexing is requested only once lastStyleIndex has passed styleCount. With
            // styleCount 40 and lastStyleIndex 45, reindex(40, 2) runs, and a positive result
            // marks styles for remapping.
            if (indexer.lastStyleIndex <= limit) {
               limit = -1;
            }

            if (limit > -1 && layout.reindex(limit, 2) > 0) {
               remapStyles = true;
            }
         }

         // The captured table goes back into the workbook whether or not a remap follows.
         sheets.styles = this.layout;
      }

      ListStore calcEngine = sheets.calcEngine;
      IndexedCache glyphRef = this.glyphRef;
      if (calcEngine != glyphRef) {
         // hitCount is widened as unsigned, so any nonzero value, even one negative as an int,
         // counts.
         if (calcEngine instanceof StringPool2 && (((StringPool2)calcEngine).hitCount & 0xffffffffL) > 0L) {
            remapStrings = true;
         }

         sheets.setCalcEngine(glyphRef);
      }

      // With neither flag set, the swaps above are all that happens and no cell is visited.
      if (!remapStyles && !remapStrings) {
         return;
      }

      // rewrite the style indices of every row and cell through the compacted style table
      if (remapStyles) {
         int[] styleMap = this.layout.getIndexMap();
         if (styleMap != null) {
            Workbook3 workbook = this.source.sheets;
            int sheetIndex = this.fieldCount - 1;
            while (sheetIndex > -1) {
               ItemSequence rows = workbook.getSheet(sheetIndex).content.rows;
               Cursor3 rowCursor = rows.cellIterator();
               while (true) {
                  // A negative index means the cursor is exhausted; for rows it also moves to the
                  // previous sheet.
                  int rowIndex = rowCursor.next();
                  if (rowIndex < 0) {
                     sheetIndex--;
                     break;
                  }

                  ItemSequence row = rows.getChildAt(rowIndex);
                  // The row's own style, read through getLength, is written back through deleteAt
                  // only when the map changes it.
                  int style = row.getLength();
                  int mappedStyle = styleMap[style];
                  if (style != mappedStyle) {
                     row.deleteAt(mappedStyle);
                  }

                  if (row.size() > 0) {
                     Cursor3 cellCursor = row.cellIterator();
                     while (true) {
                        int cellIndex = cellCursor.next();
                        if (cellIndex < 0) {
                           break;
                        }

                        int cellStyle = row.indexOfKey(cellIndex);
                        int mappedCellStyle = styleMap[cellStyle];
                        if (cellStyle != mappedCellStyle) {
                           row.setValueAt(cellIndex, mappedCellStyle);
                        }
                     }
                  }
               }
            }
         }
      }

      // count the references to each string, then remap them if the string table was rebuilt
      if (remapStrings) {
         // calcEngine still refers to the replaced pool, so usage has one slot per old string
         // index.
         int count = calcEngine.size();
         int[] usage = new int[count];
         Workbook3 workbook = this.source.sheets;
         CellValue2 scratch = new CellValue2();
         int sheetIndex = this.fieldCount - 1;
         while (sheetIndex > -1) {
            ItemSequence rows = workbook.getSheet(sheetIndex).content.rows;
            Cursor3 rowCursor = rows.cellIterator();
            while (true) {
               int rowIndex = rowCursor.next();
               if (rowIndex < 0) {
                  sheetIndex--;
                  break;
               }

               ItemSequence row = rows.getChildAt(rowIndex);
               if (row.size() > 0) {
                  Cursor3 cellCursor = row.cellIterator();
                  while (true) {
                     int cellIndex = cellCursor.next();
                     if (cellIndex < 0) {
                        break;
                     }

                     // Only cells whose sizeOf is 4 hold a string index. A negative index resets
                     // the cell from one shared scratch CellValue2 and is not counted.
                     if (row.sizeOf(cellIndex) == 4) {
                        int stringIndex = row.getBlockSize(cellIndex);
                        if (stringIndex < 0) {
                           row.setSegment(cellIndex, scratch);
                           continue;
                        }

                        // Example: if three cells refer to string 7, usage[7] ends at 3.
                        usage[stringIndex]++;
                     }
                  }
               }
            }
         }

         int[] newIndices = new int[count];
         // rebuild fills newIndices from the counts. A return of zero means no index moved, and
         // the second walk is skipped.
         if (this.glyphRef.rebuild(usage, newIndices, calcEngine) > 0) {
            Workbook3 rebuiltWorkbook = this.source.sheets;
            int rebuiltSheetIndex = this.fieldCount - 1;
            while (rebuiltSheetIndex > -1) {
               ItemSequence rows = rebuiltWorkbook.getSheet(rebuiltSheetIndex).content.rows;
               Cursor3 rowCursor = rows.cellIterator();
               while (true) {
                  int rowIndex = rowCursor.next();
                  if (rowIndex < 0) {
                     rebuiltSheetIndex--;
                     break;
                  }

                  ItemSequence row = rows.getChildAt(rowIndex);
                  if (row.size() > 0) {
                     Cursor3 cellCursor = row.cellIterator();
                     while (true) {
                        int cellIndex = cellCursor.next();
                        if (cellIndex < 0) {
                           break;
                        }

                        if (row.sizeOf(cellIndex) == 4) {
                           int stringIndex = row.getBlockSize(cellIndex);
                           int mappedIndex = newIndices[stringIndex];
                           if (stringIndex != mappedIndex) {
                              // Only indices that the map changes are rewritten, through
                              // removeRange.
                              row.removeRange(cellIndex, mappedIndex);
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
