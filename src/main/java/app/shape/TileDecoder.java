/*
 * Reads line-border records from an encoded tag stream and paints them onto a worksheet as cell,
 * row or column borders. processEntries walks each entry's outer message, where field 1 sets the
 * line index and each field 2 carries a range and a stroke description. When a field 2 message
 * ends, the stroke is mapped to a border style and applied along the side named by index1.
 * Whole-row and whole-column ranges are styled at row or column level, together with the adjoining
 * row or column. Other ranges are styled cell by cell with a per-style cache.
 */
package app.shape;

import app.pdf.DoubleList;
import java.util.ArrayList;
import java.util.HashMap;

public final class TileDecoder {
   public ArrayList   tileList;
   public ArrayList   edgeList;
   public ArrayList   shapeList;
   public ArrayList   markerList;
   /**
    * The host's table store, read once at construction; processEntries asks it for a reader for
    * each entry.
    */
   public TableStore  engine;
   public ChartSeriesReader  host;

   public TileDecoder(ChartSeriesReader host) {
      this.host = host;
      this.engine = host.context;
      this.tileList = new ArrayList();
      this.edgeList = new ArrayList();
      this.shapeList = new ArrayList();
      this.markerList = new ArrayList();
   }

   /**
    * index1 names the side to draw: 1 and 2 use the area's start and end column, and 4 and 8 its
    * start and end row. Any other value still reads the stream but applies nothing. Throws
    * SheetStateException when an entry yields no reader.
    */
   public final void processEntries(int index1, ArrayList entries, PropertyBag table) {
      for (EntryRef ref : (ArrayList<EntryRef>) entries) {
         WireReader reader = this.engine.getReader(ref.id, 6306, table);
         if (reader == null) {
            throw new SheetStateException(18, "Corrupted file.");
         }
         PropertyBag currentTable = this.engine.currentTable;
         // Reset for each entry. Borders are applied as each field 2 message closes, so field 1
         // must come before the field 2 messages it should govern; otherwise they use 0 or the
         // earlier value.
         int lineIndex = 0;

         tags:
         while (true) {
            IndexRange tag = reader.readTag();
            // A field number of 0 marks the end of the current message; unknown fields are skipped
            // using the tag's minIndex.
            if (tag.maxIndex == 0) {
               break;
            }

            switch (tag.maxIndex) {
               case 1:
                  lineIndex = reader.readRawVarint32();
                  break;
               case 2:
                  reader.pushLimit();
                  // Range and stroke start fresh for each field 2 message, so each such message
                  // yields its own border.
                  int rangeStart = 0;
                  int rangeEnd = 0;
                  StrokeRecord record = null;

                  while (true) {
                     tag = reader.readTag();
                     if (tag.maxIndex == 0) {
                        // With no recognised pattern the style stays 3. Kind 0 becomes 4 when its
                        // first value is below 2.0. Kind 1 picks by scale: for example 0.4 gives
                        // 7, 0.75 gives 1, 1.5 gives 2 and 3.0 gives 5. A message without a stroke
                        // record applies nothing.
                        int borderStyle = 3;
                        if (record != null) {
                           switch (record.kind) {
                              case 0:
                                 if (record.values != null && record.values.get(0) < 2.0) {
                                    borderStyle = 4;
                                 }
                                 break;
                              case 1:
                                 if (record.scale <= 0.5) {
                                    borderStyle = 7;
                                 } else if (record.scale <= 1.0) {
                                    borderStyle = 1;
                                 } else if (record.scale <= 2.0) {
                                    borderStyle = 2;
                                 } else {
                                    borderStyle = 5;
                                 }
                                 break;
                              default:
                                 borderStyle = 0;
                           }

                           // unknown line kinds are ignored
                           if (borderStyle == 0) {
                              // continue tags resumes the outer loop at its next tag, bypassing
                              // the break that would otherwise end this message.
                              continue tags;
                           }

                           Worksheet4 sheet = this.host.workbook.sheets;
                           int opposite = 8;
                           StyleSink sink = null;
                           // The line index and the range go to different constructor arguments
                           // for column sides (1, 2) and row sides (4, 8); no sink is built for
                           // any other index1.
                           if (index1 == 1 || index1 == 2) {
                              sink = new StyleSink(rangeStart, lineIndex, rangeEnd, 1, sheet);
                           } else if (index1 == 4 || index1 == 8) {
                              sink = new StyleSink(lineIndex, rangeStart, 1, rangeEnd, sheet);
                           }

                           if (sink != null) {
                              Color2 color = record.color;
                              // A range covering column 0 through at least 16383 spans whole rows,
                              // so a row side is styled once at row level instead of cell by cell.
                              if (sink.area.startColumn == 0 && sink.area.endColumn >= 16383 && (index1 == 4 || index1 == 8)) {
                                 CellStyle2 style = new CellStyle2(sink.sheet.workbook.workbook);
                                 BorderFlags flags = StyleSink.flagsFor(index1);
                                 style.getBorders().getSide(index1).setSignAndApply(borderStyle);
                                 style.getBorders().getSide(index1).setValue(color);
                                 // Side 4 styles the area's start row and side 8 its end row.
                                 int index = index1 == 4 ? sink.area.startRow : sink.area.endRow;
                                 sink.sheet.sheetData.getRow(index).applyStyleToRows(style, flags);
                                 // The adjoining row, one above for 4 and one below for 8, gets
                                 // the opposite side in the same style and colour. For a range
                                 // starting at row 0 the index is -1, which is out of range, so
                                 // that step is skipped.
                                 int neighbourIndex = index1 == 4 ? sink.area.startRow - 1 : sink.area.endRow + 1;
                                 TablePerspective neighbourRow = null;
                                 if (neighbourIndex >= 0 && neighbourIndex <= 1048575) {
                                    neighbourRow = sink.sheet.sheetData.getRowAt(neighbourIndex, true, true, false);
                                 }

                                 if (neighbourRow != null) {
                                    opposite = index1 == 4 ? 8 : 4;
                                    CellStyle2 oppositeStyle = new CellStyle2(sink.sheet.workbook.workbook);
                                    BorderFlags oppositeFlags = StyleSink.flagsFor(opposite);
                                    oppositeStyle.getBorders().getSide(opposite).setSignAndApply(borderStyle);
                                    oppositeStyle.getBorders().getSide(opposite).setValue(color);
                                    neighbourRow.applyStyleToRows(oppositeStyle, oppositeFlags);
                                 }
                              } else if (sink.area.isFullColumn(1048575) && (index1 == 1 || index1 == 2)) {
                                 CellStyle2 style = new CellStyle2(sink.sheet.workbook.workbook);
                                 BorderFlags flags = StyleSink.flagsFor(index1);
                                 style.getBorders().getSide(index1).setSignAndApply(borderStyle);
                                 style.getBorders().getSide(index1).setValue(color);
                                 int index = index1 == 1 ? sink.area.startColumn : sink.area.endColumn;
                                 sink.sheet.columnInfos.getColumnWidth(index).applyStyle(style, flags);
                                 int neighbourIndex = index1 == 1 ? sink.area.startColumn - 1 : sink.area.endColumn + 1;
                                 Cell6 neighbourColumn = null;
                                 if (neighbourIndex >= 0 && neighbourIndex <= 16383) {
                                    neighbourColumn = sink.sheet.columnInfos.getColumnAt(neighbourIndex);
                                 }

                                 if (neighbourColumn != null) {
                                    int side = index1 == 1 ? 2 : 1;
                                    CellStyle2 oppositeStyle = new CellStyle2(sink.sheet.workbook.workbook);
                                    BorderFlags oppositeFlags = StyleSink.flagsFor(side);
                                    oppositeStyle.getBorders().getSide(side).setSignAndApply(borderStyle);
                                    oppositeStyle.getBorders().getSide(side).setValue(color);
                                    neighbourColumn.applyStyle(oppositeStyle, oppositeFlags);
                                 }
                              } else {
                                 // A sink only exists for 1, 2, 4 or 8, so exactly one of these
                                 // bit tests matches.
                                 int[] sides = new int[]{1, 2, 4, 8};

                                 for (int n = 0; n < 4; n++) {
                                    if ((index1 & sides[n]) == sides[n]) {
                                       CellArea area = sink.area;
                                       // styleCache maps a cell's original style index to the
                                       // style index built for it, so cells sharing a style reuse
                                       // one new style instead of cloning again. aboveStyleCache
                                       // does the same for the row above, which gets a different
                                       // side.
                                       HashMap styleCache = new HashMap();
                                       HashMap aboveStyleCache = new HashMap();
                                       switch (sides[n]) {
                                          case 1:
                                             for (int row = area.startRow; row <= area.endRow; row++) {
                                                Cell7 cell = sink.sheet.getCell(row, area.startColumn, false);
                                                int styleKey = cell.getStyleIndex();
                                                if (styleCache.get(styleKey) != null) {
                                                   cell.setCachedStyle((Integer) styleCache.get(styleKey));
                                                } else {
                                                   CellStyle2 cellStyle = cell.cloneStyle();
                                                   MotionState2 entry = cellStyle.getBorders().getSide(1);
                                                   entry.setSignAndApply(borderStyle);
                                                   entry.setValue(color);
                                                   cell.setStyle(cellStyle);
                                                   // Records the style reference the cell holds after
                                                   // setStyle, so later cells with the same original
                                                   // style reuse it.
                                                   styleCache.put(styleKey, cell.value.refIndex);
                                                }
                                             }
                                             break;
                                          case 2:
                                             for (int row = area.startRow; row <= area.endRow; row++) {
                                                Cell7 cell = sink.sheet.getCell(row, area.endColumn, false);
                                                int styleKey = cell.getStyleIndex();
                                                if (styleCache.get(styleKey) != null) {
                                                   cell.setCachedStyle((Integer) styleCache.get(styleKey));
                                                } else {
                                                   CellStyle2 cellStyle = cell.cloneStyle();
                                                   MotionState2 entry = cellStyle.getBorders().getSide(2);
                                                   entry.setSignAndApply(borderStyle);
                                                   entry.setValue(color);
                                                   cell.setStyle(cellStyle);
                                                   styleCache.put(styleKey, cell.value.refIndex);
                                                }
                                             }
                                             break;
                                          case 4:
                                             for (int column = area.startColumn; column <= area.endColumn; column++) {
                                                Cell7 cell = sink.sheet.getCell(area.startRow, column, false);
                                                StyleSink.applyStyle(cell, styleCache, 4, borderStyle, color);
                                                // For side 4, the cell above the start row also gets
                                                // side 8 unless the range starts at row 0. That
                                                // lookup passes true and may give null, in which
                                                // case it is skipped. Sides 1, 2 and 8 touch only
                                                // the area's own cells here.
                                                if (area.startRow != 0) {
                                                   cell = sink.sheet.getCell(area.startRow - 1, column, true);
                                                   if (cell != null) {
                                                      StyleSink.applyStyle(cell, aboveStyleCache, 8, borderStyle, color);
                                                   }
                                                }
                                             }
                                             break;
                                          case 8:
                                             for (int column = area.startColumn; column <= area.endColumn; column++) {
                                                Cell7 cell = sink.sheet.getCell(area.endRow, column, false);
                                                int styleKey = cell.getStyleIndex();
                                                if (styleCache.get(styleKey) != null) {
                                                   cell.setCachedStyle((Integer) styleCache.get(styleKey));
                                                } else {
                                                   CellStyle2 cellStyle = cell.cloneStyle();
                                                   MotionState2 entry = cellStyle.getBorders().getSide(8);
                                                   entry.setSignAndApply(borderStyle);
                                                   entry.setValue(color);
                                                   cell.setStyle(cellStyle);
                                                   styleCache.put(styleKey, cell.value.refIndex);
                                                }
                                             }
                                             break;
                                       }
                                    }
                                 }
                              }
                           }
                        }
                        // Ends the field 2 message after any border is applied and returns to the
                        // outer tag loop.
                        break;
                     }

                     switch (tag.maxIndex) {
                        case 1:
                           rangeStart = reader.readRawVarint32();
                           break;
                        case 2:
                           rangeEnd = reader.readRawVarint32();
                           break;
                        case 3:
                           // Field 3 holds the stroke: field 1 is its colour, field 2 its scale,
                           // and nested message 9 holds its kind (field 1) and repeated float
                           // values (field 4).
                           record = new StrokeRecord();
                           reader.pushLimit();

                           while (true) {
                              tag = reader.readTag();
                              if (tag.maxIndex == 0) {
                                 break;
                              }

                              switch (tag.maxIndex) {
                                 case 1:
                                    record.color = CallbackWrapper.readColor(reader);
                                    break;
                                 case 2:
                                    record.scale = reader.readFloat();
                                    break;
                                 default:
                                    reader.skipField(tag.minIndex);
                                    break;
                                 case 9:
                                    reader.pushLimit();

                                    while (true) {
                                       tag = reader.readTag();
                                       if (tag.maxIndex == 0) {
                                          break;
                                       }

                                       switch (tag.maxIndex) {
                                          case 1:
                                             record.kind = reader.readRawVarint32();
                                             break;
                                          case 4:
                                             // The value list is created on the first value, so a
                                             // kind 0 stroke with no values keeps style 3.
                                             if (record.values == null) {
                                                record.values = new DoubleList(4, 4);
                                             }

                                             record.values.append(reader.readFloat());
                                             break;
                                          default:
                                             reader.skipField(tag.minIndex);
                                       }
                                    }
                              }
                           }
                           break;
                        default:
                           reader.skipField(tag.minIndex);
                     }
                  }
                  break;
               default:
                  reader.skipField(tag.minIndex);
            }
         }
      }
   }
}
