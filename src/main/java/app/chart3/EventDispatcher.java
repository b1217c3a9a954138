/*
 * Holds two untyped references, primary and secondary, whose meaning depends on which constructor
 * filled them; each method casts them to the types it needs, so a caller must pair a constructor
 * with the methods that expect its types. With a Workbook2 and save options, handleEvent writes
 * every sheet as JSON text. With an ExternalLinkBuilder in primary and an ImageStreamBase in
 * secondary, writeHeaderRecords and writeBinary emit binary records built from that cache. A name
 * with event data lets onStart forward an event; an emitter with an action string backs
 * dispatchError and dispatchSizeChanged. Mode 7 backs getUnmodifiableMap, and flush drops both
 * references.
 */
package app.chart3;

import app.chart.PivotCacheValues;
import events.EventData;
import app.chart.math.MiscHelpers;
import app.util.ListUtil;
import app.export2.Codes;
import app.office.util.OfficeMathUtil;
import app.pdf.DrawingUtils;
import app.shape.RecordWriter;
import app.shape.BinaryRecord3;
import app.shape.BitFlags3;
import app.shape.Cell4;
import app.shape.Cell7;
import app.shape.CellArea;
import app.shape.CellStyleHolder;
import app.shape.CopyableOptions;
import app.shape.JsonSaveOptions;
import app.shape.DataRecord;
import app.shape.DataRecord2;
import app.shape.DateValue;
import app.shape.ExternalLinkBuilder;
import app.shape.CompositeFunctionRunner;
import app.shape.FrameSink;
import app.shape.ImageRecord;
import app.shape.ImageStreamBase;
import app.shape.IntTriple;
import app.shape.ItemList;
import app.shape.MetadataRecord;
import app.shape.PacketHeader;
import app.shape.PropertyBlock;
import app.shape.ByteCodec;
import app.shape.RecordList2;
import app.shape.CellFormulaRef;
import app.shape.ShapeRecord;
import app.shape.ShapeRecordWriter;
import app.shape.ShapeSettings;
import app.shape.Sink;
import app.shape.StringAnalyzer;
import app.shape.StringPropertyRecord;
import app.shape.StyleSink;
import app.shape.Stylesheet;
import app.shape.TableRow;
import app.shape.TrackFooter;
import app.shape.TrackNameResolver;
import app.shape.ValueSlot;
import app.shape.Workbook2;
import app.shape.Worksheet4;
import app.io.ByteSource;
import app.io.ByteStream;
import app.io.OutputCloser;
import app.util.DocUtils;
import app.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import support.AdsLogger;

public class EventDispatcher implements FrameSink, ResultListener {
   /**
    * Its runtime type depends on the constructor used: a Workbook2, ByteArrayOutputStream,
    * HashMap, ExternalLinkBuilder, event-name String or any object given. Methods cast it without
    * checking.
    */
   public Object primary;
   /**
    * Companion to primary: JsonSaveOptions, a DataOutputStream over primary, the builder's owner,
    * EventData, an action string, or the cached unmodifiable map.
    */
   public Object secondary;

   /**
    * Options that are already JsonSaveOptions are used as given. Any other options are copied into a
    * new JsonSaveOptions, so handleEvent can always cast secondary to JsonSaveOptions.
    */
   public EventDispatcher(Workbook2 workbook, CopyableOptions options) {
      this.primary = workbook;
      JsonSaveOptions csv = null;
      if (JsonSaveOptions.class.isInstance(options)) {
         csv = (JsonSaveOptions)options;
      }

      if (csv == null) {
         csv = new JsonSaveOptions();
         csv.copyFrom(options);
      }

      this.secondary = csv;
   }

   /**
    * Mode 4 prepares an in-memory byte buffer with initial capacity 512 and a data stream writing
    * into it. Mode 7 prepares an empty map for getUnmodifiableMap. Any other mode leaves both
    * references null.
    */
   public EventDispatcher(int mode) {
      switch(mode) {
         case 4:
            this.primary = new ByteArrayOutputStream(512);
            // The data stream wraps the same buffer held in primary, so bytes written through
            // secondary accumulate there.
            this.secondary = new DataOutputStream((ByteArrayOutputStream)this.primary);
            return;
         case 7:
            this.primary = new HashMap();
            return;
         default:
      }
   }

   @Override
   public final void flush() {
      this.primary = null;
      this.secondary = null;
   }

   public EventDispatcher(ExternalLinkBuilder builder) {
      this.primary = builder;
      // secondary takes the builder's owner, which writeHeaderRecords and writeBinary read as an
      // ImageStreamBase.
      this.secondary = builder.owner;
   }

   /**
    * Stores the pair unchanged; dispatchError, for example, reads secondary as its action String.
    */
   public EventDispatcher(Object first, Object second) {
      this.primary = first;
      this.secondary = second;
   }

   public EventDispatcher(String name, EventData data) {
      this.primary = name;
      this.secondary = data;
   }

   /**
    * Errors are ignored and no state changes.
    */
   @Override
   public final void onError(Throwable error) {
   }

   /**
    * Forwards the stored event to the result, which must be an events.EventReceiver; primary must
    * hold a String and secondary an EventData.
    */
   @Override
   public final void onStart(Object result) {
      ((events.EventReceiver)result).sendEvent((String)this.primary, (EventData)this.secondary);
   }

   /**
    * Writes one header record whose layout depends on the cache settings' kind. For kinds 1 and 4
    * it then writes every raw resource record of the cache. The length is computed first so the
    * array exactly fits the bytes written below.
    */
   public final void writeHeaderRecords(Sink sink) {
      // First pass, computing the length. Kind 1 holds the first target after a 12-byte prefix.
      // Kind 4 adds a 10-byte block, every target, each step and each page. Other kinds get only
      // the prefix.
      byte sourceType = ((ImageStreamBase)this.secondary).settings.getKind();
      int length;
      if (sourceType != 1) {
         if (sourceType == 4) {
            CompositeFunctionRunner fieldSource = (CompositeFunctionRunner)((ImageStreamBase)this.secondary).settings;
            int size = 10;
            CellFormulaRef[] parts = ((ExternalLinkBuilder)this.primary).targets;

            for(int i = 0; i < parts.length; i++) {
               size += parts[i].getSize();
            }

            for(int i = 0; i < fieldSource.steps.length; i++) {
               int[] indexes = fieldSource.steps[i].indexes;
               // Each step costs a 4-byte head plus 2 bytes per index, and a null index array
               // counts as zero indexes; 3 indexes, for example, cost 10 bytes.
               size += (indexes == null ? 0 : indexes.length * 2) + 4;
            }

            if (fieldSource.tableValues != null) {
               for(int i = 0; i < fieldSource.tableValues.length; i++) {
                  int count = fieldSource.tableValues[i].length;
                  // Each page costs a 6-byte head plus, per string, its encoded size and 6 bytes,
                  // mirroring the page loop further down.
                  size += 6;

                  for(int j = 0; j < count; j++) {
                     size += OfficeMathUtil.encodedStringSize(fieldSource.tableValues[i][j]) + 6;
                  }
               }
            }

            // Example: one target of size 8, one step with 3 indexes and no pages give 10 + 8 + 10
            // = 28, plus the 12-byte prefix for 40.
            length = size + 12;
         } else {
            length = 12;
         }
      } else {
         length = ((ExternalLinkBuilder)this.primary).targets[0].getSize() + 12;
      }

      byte[] record = new byte[length];
      byte type = ((ImageStreamBase)this.secondary).settings.getKind();
      int streamId = ((ImageStreamBase)this.secondary).objectId;
      // The 12-byte prefix is two 6-byte fields, each made of fixed leading bytes followed by a
      // short. The first short is the cache's object id, the second the kind.
      record[0] = -43;
      record[1] = 0;
      record[2] = 2;
      record[3] = 0;
      System.arraycopy(DocUtils.shortToBytes((short)streamId), 0, record, 4, 2);
      record[6] = -29;
      record[7] = 0;
      record[8] = 2;
      record[9] = 0;
      System.arraycopy(DocUtils.shortToBytes((short)type), 0, record, 10, 2);
      // Kinds other than 1 and 4 write only the prefix, then the owner's ByteCodec payload when
      // present, and return before any resource records.
      if (type != 1) {
         if (type != 4) {
            sink.writeAll(record);
            byte[] data = ((ByteCodec)((ExternalLinkBuilder)this.primary).owner.settings).payload;
            if (data != null) {
               sink.writeAll(data);
            }

            return;
         }

         CompositeFunctionRunner fieldSource = (CompositeFunctionRunner)((ImageStreamBase)this.secondary).settings;
         // The low bits carry the page count and bit 15 marks a dirty source; for example, 3 pages
         // and dirty give 0x8003.
         short pageInfo = (short)((fieldSource.tableValues == null ? 0 : fieldSource.tableValues.length) | (fieldSource.dirty ? 32768 : 0));
         record[12] = -48;
         record[13] = 0;
         record[14] = 6;
         record[15] = 0;
         System.arraycopy(DocUtils.shortToBytes((short)fieldSource.steps.length), 0, record, 16, 2);
         // Reads steps[0], so kind 4 requires at least one step whose indexes array is not null.
         System.arraycopy(DocUtils.shortToBytes((short)fieldSource.steps[0].indexes.length), 0, record, 18, 2);
         System.arraycopy(DocUtils.shortToBytes(pageInfo), 0, record, 20, 2);
         // The first 22 bytes are now filled: the 12-byte prefix and the 10-byte block. Each write
         // below adds its byte count, keeping offset in step with the length computed above.
         int offset = 22;
         CellFormulaRef[] parts = ((ExternalLinkBuilder)this.primary).targets;

         for(int i = 0; i < parts.length; i++) {
            offset += parts[i].write(record, offset);
         }

         for(int i = 0; i < fieldSource.steps.length; i++) {
            record[offset++] = -46;
            record[offset++] = 0;
            int[] indexes = fieldSource.steps[i].indexes;
            if (indexes == null) {
               // A null index array is written as a zero length with no index entries, matching
               // its 4-byte cost above.
               record[offset++] = 0;
               record[offset++] = 0;
            } else {
               int count = indexes.length;
               // The length field holds the byte count of the indexes, two per index.
               System.arraycopy(DocUtils.shortToBytes((short)(count * 2)), 0, record, offset, 2);
               offset += 2;

               for(int j = 0; j < count; j++) {
                  System.arraycopy(DocUtils.shortToBytes((short)fieldSource.steps[i].indexes[j]), 0, record, offset, 2);
                  offset += 2;
               }
            }
         }

         String[][] pages = fieldSource.tableValues;
         if (pages != null) {
            for(int i = 0; i < pages.length; i++) {
               int count = pages[i].length;
               // Each page starts with a 6-byte head whose last short is the page's string count.
               record[offset] = -47;
               record[offset + 1] = 0;
               record[offset + 2] = 2;
               record[offset + 3] = 0;
               System.arraycopy(DocUtils.shortToBytes((short)count), 0, record, offset + 4, 2);
               offset += 6;

               for(int j = 0; j < count; j++) {
                  offset += Cell4.writeString(pages[i][j], record, offset);
               }
            }
         }
      } else {
         ((ExternalLinkBuilder)this.primary).targets[0].write(record, 12);
      }

      // Kinds 1 and 4 reach here with a completely filled record; the cache's resource records
      // follow it in list order.
      sink.writeAll(record);
      app.shape.RawRecordList items = ((ImageStreamBase)this.secondary).resources;
      // With no items, the cache's default SXADDL future records (class 3, types 0, 52 and 255)
      // would follow; they are optional and their bodies' layout is nowhere in the tree, so none
      // is written.
      if (items.size() > 0) {
         for(int i = 0; i < items.size(); i++) {
            RecordWriter.writeItem(sink, items.getRecord(i));
         }
      }
   }

   /**
    * Writes the workbook as JSON through an OutputCloser over source, with each sheet as an array
    * of row objects. With more than one sheet, the arrays become values of one object keyed by
    * formatted sheet names. Newlines and indentation are used only when the separator option is
    * not blank.
    */
   @Override
   public final void handleEvent(ByteSource source) {
      // Sheets are exported in workbook order; the index array maps export positions to sheet
      // positions.
      int sheetCount = ((Workbook2)this.primary).sheets.size();
      int[] sheetIndexes = new int[sheetCount];

      for(int i = 0; i < sheetCount; i++) {
         sheetIndexes[i] = i;
      }

      OutputCloser writer = new OutputCloser(source);
      // When hasHeader is set, the first row of each block supplies the keys and is not exported
      // as data.
      boolean hasHeader = ((JsonSaveOptions)this.secondary).hasHeader;
      String indent = ((JsonSaveOptions)this.secondary).separator;
      int multiSheet = 0;
      if (sheetIndexes.length > 1) {
         writer.write("{");
         multiSheet = 1;
      }

      for(int sheetIndex = 0; sheetIndex < sheetIndexes.length; sheetIndex++) {
         Worksheet4 worksheet = ((Workbook2)this.primary).sheets.getSheet(sheetIndexes[sheetIndex]).cellData;
         StyleSink block = null;
         // Inverted quoting exports the worksheet's used bounds. A sheet without a last row or
         // column yields no block, and only its separating comma is written.
         if (((JsonSaveOptions)this.secondary).quoting.isInverted()) {
            int firstIndex = worksheet.getFirstDataRow();
            int firstUsedRow = worksheet.getFirstRow();
            int lastColumn = worksheet.getLastColumn();
            int lastDataRow = worksheet.getLastRow();
            if (lastColumn >= 0 && lastDataRow >= 0) {
               // Width and height count inclusively, e.g. firstUsedRow 2 and lastColumn 5 give a
               // width of 4.
               block = worksheet.getRange(firstIndex, firstUsedRow, lastDataRow - firstIndex + 1, lastColumn - firstUsedRow + 1);
            }
         } else {
            // Otherwise the quoting option itself selects the area through StyleSink.
            block = new StyleSink(((JsonSaveOptions)this.secondary).quoting, worksheet);
         }

         if (block != null) {
            CellArea area = block.area;
            int endColumn = area.endColumn;
            int startColumn = area.startColumn;
            String[] labels = new String[endColumn - startColumn + 1];
            int row = area.startRow;
            int endRow = area.endRow;
            Worksheet4 blockSheet = block.sheet;
            boolean pretty = !StringUtil.isBlank(indent);
            String prefix;
            if (!pretty) {
               prefix = "";
            } else {
               prefix = indent;
            }

            String nullEntry = android.support.v4.media.a_2.g(prefix, "null");
            String labelIndent = android.support.v4.media.a_2.g(prefix, prefix);
            if (hasHeader) {
               // The header row is looked up without being created. If it is missing the labels
               // are left unset, yet row still advances past it.
               TableRow headerRow = blockSheet.sheetData.getRowAt(row, true, false, false);
               if (headerRow != null) {
                  labels = new String[area.endColumn - area.startColumn + 1];

                  for(int column = startColumn; column <= endColumn; column++) {
                     Cell7 cell = headerRow.getCellNoCreate(column);
                     // Non-empty header cells become formatted keys followed by a colon; empty
                     // ones get a generated Column key.
                     if (cell != null && !cell.isEmpty()) {
                        labels[column - startColumn] = DrawingUtils.newBuilder(labelIndent).append(Stylesheet.formatValue(cell.getValue())).append(": ").toString();
                     } else {
                        labels[column - startColumn] = android.support.v4.media.b_2.g(column, 1, MiscHelpers.concat(labelIndent, "\"Column"), "\": ");
                     }
                  }
               }

               ++row;
            }

            if (multiSheet != 0) {
               // With several sheets, each array is preceded by its formatted sheet name as the
               // key.
               writer.write(Stylesheet.formatValue(blockSheet.workbook.name) + ":");
            }

            writer.writeChar('[');
            if (pretty) {
               writer.newLine();
            }

            for(; row <= endRow; row++) {
               TableRow tableRow = blockSheet.sheetData.getRowAt(row, true, false, false);
               // A missing row is exported as a null entry followed by a comma; in compact mode
               // the loop continues without a newline.
               if (tableRow == null) {
                  writer.write(nullEntry);
                  writer.writeChar(',');
                  if (!pretty) {
                     continue;
                  }
               } else {
                  writer.write(indent + "{");
                  if (pretty) {
                     writer.newLine();
                  }

                  for(int column = startColumn; column <= endColumn; column++) {
                     writer.write(labels[column - startColumn]);
                     Cell7 cell = tableRow.getCellNoCreate(column);
                     String text = "null";
                     if (cell != null && !cell.isEmpty()) {
                        // Type 0 is written as a JSON boolean and type 4 as a number through
                        // Codes.encode. Every other type is written as a formatted value, and
                        // empty or absent cells stay null.
                        switch(cell.getType()) {
                           case 0:
                              text = cell.asBoolean() ? "true" : "false";
                              break;
                           case 4:
                              text = Codes.encode(cell.getNumber());
                              break;
                           default:
                              text = Stylesheet.formatValue(cell.getValue());
                        }
                     }

                     writer.write(text);
                     // Commas separate columns, so the last column of a row gets none.
                     if (column != endColumn) {
                        writer.write(",");
                     }

                     if (pretty) {
                        writer.newLine();
                     }
                  }

                  // Only the block's last row closes without a trailing comma.
                  String closing = row == endRow ? "}" : "},";
                  writer.write(DrawingUtils.newBuilder(indent).append(closing).toString());
                  if (!pretty) {
                     continue;
                  }
               }

               writer.newLine();
            }

            writer.writeChar(']');
            writer.closeBlock();
         }

         // Commas separate sheets and are written even when a sheet produced no block.
         if (sheetIndex != sheetIndexes.length - 1) {
            writer.write(",");
         }
      }

      // Closes the outer object opened for multiple sheets.
      if (sheetIndexes.length > 1) {
         writer.newLine();
         writer.write("}");
      }

      writer.finish(true, true);
   }

   /**
    * secondary must be an ImageStreamBase. While its stream bytes are not decoded (rawData), they
    * are written as is and nothing else follows, not even the closing int.
    */
   public final void writeBinary(ByteStream stream) {
      Sink sink = new Sink(2, stream);
      ImageStreamBase cache = (ImageStreamBase)this.secondary;
      if (cache.rawData != null) {
         sink.writeAll(cache.rawData);
      } else {
         (new BinaryRecord3(cache)).writeTo(sink);
         (new ImageRecord((ImageStreamBase)this.secondary)).writeTo(sink);
         // Each image info writes its data record, then, per track style holder, a property block
         // followed by its style records. Its metadata record and entries come next, and a footer
         // comes last.
         RecordList2 infos = ((ImageStreamBase)this.secondary).imageInfo;
         if (infos != null) {
            for(TrackNameResolver info : (RecordList2<TrackNameResolver>)infos) {
               (new DataRecord(info)).writeTo(sink);
               if (info.trackTable != null) {
                  for(int i = 0; i < info.trackTable.size(); i++) {
                     CellStyleHolder holder = info.trackTable.getItem(i);
                     (new PropertyBlock(holder)).writeTo(sink);

                     for(int j = 0; j < holder.getStyleTable().size(); j++) {
                        IntTriple triple = holder.getStyleTable().getRecord(j);
                        (new ShapeRecordWriter(triple)).writeTo(sink);
                     }
                  }
               }

               (new MetadataRecord(info.metadata)).writeTo(sink);
               if (info.metadata.entries != null) {
                  for(int i = 0; i < info.metadata.entries.size(); i++) {
                     BitFlags3 flags = (BitFlags3)info.metadata.entries.get(i);
                     (new DataRecord2(flags)).writeTo(sink);
                     // One 6-byte record is reused for every entry value. It has fixed bytes at 0
                     // and 2, and the first two bytes of the value's DocUtils.intToBytes form at
                     // offset 4.
                     byte[] entryRecord = new byte[6];
                     entryRecord[0] = -11;
                     entryRecord[2] = 2;

                     for(int j = 0; j < flags.entries.size(); j++) {
                        System.arraycopy(DocUtils.intToBytes((Integer)flags.entries.get(j)), 0, entryRecord, 4, 2);
                        sink.writeAll(entryRecord);
                     }
                  }
               }

               (new TrackFooter(info)).writeTo(sink);
            }
         }

         ArrayList children = ((ImageStreamBase)this.secondary).children;
         // wide starts at 1, so it stays set when the search below breaks out early.
         int wide = 1;
         if (children != null) {
            // Each child writes a string property record and a packet header. After that it writes
            // either group data with its style holders or the child's values.
            for(int i = 0; i < ((ImageStreamBase)this.secondary).children.size(); i++) {
               Cell4 child = (Cell4)((ImageStreamBase)this.secondary).children.get(i);
               (new StringPropertyRecord(child)).writeTo(sink);
               (new PacketHeader(child.header)).writeTo(sink);
               if (child.isGroup()) {
                  (new DataRecord(child)).writeTo(sink);

                  for(CellStyleHolder holder : (ArrayList<CellStyleHolder>)child.styleHolders) {
                     (new PropertyBlock(holder)).writeTo(sink);
                  }
               } else {
                  // A shaped child writes its segments, then a group range record, then a value
                  // list built from the shape's fields followed by the child's own values.
                  if (child.hasShape()) {
                     ShapeSettings shape = child.shape;
                     // A child that claims a shape but has no shape or no segments writes nothing
                     // more, not even its trailer.
                     if (shape == null) {
                        continue;
                     }

                     ArrayList segments = shape.segments;
                     if (segments == null) {
                        continue;
                     }

                     // each value takes 4 bytes when empty, 6 for short, boolean and plain text, 12 for wide numbers and dates
                     int segmentsSize = 0;
                     for(Object item : segments) {
                        Object value = item == null ? null : ((ValueSlot)item).value;
                        if (value == null) {
                           segmentsSize += 4;
                        } else if (value instanceof String) {
                           boolean[] flag = new boolean[]{false};
                           String text = (String)value;
                           boolean analyzed = StringAnalyzer.analyze(text, flag);
                           if (!analyzed || flag[0]) {
                              segmentsSize += OfficeMathUtil.encodedStringSize(text) + 6;
                           } else {
                              segmentsSize += 6;
                           }
                        } else if (value instanceof Double || value instanceof Integer || value instanceof Long || value instanceof DateValue) {
                           segmentsSize += 12;
                        } else if (value instanceof Short || value instanceof Boolean) {
                           segmentsSize += 6;
                        }
                     }

                     // The array is sized by the loop above so that Cell4.writeValues fills it
                     // exactly.
                     byte[] segmentBytes = new byte[segmentsSize];
                     Cell4.writeValues(segmentBytes, child.shape.segments);
                     sink.writeAll(segmentBytes);
                     (new app.shape.GroupRangeRecord(child.shape)).writeTo(sink);
                     ArrayList slots = new ArrayList();
                     ArrayList values;
                     // Mode 0 starts with offsetX, offsetY and scale. Other modes start with
                     // start, end and scale narrowed to a short.
                     if (child.shape.mode == 0) {
                        ValueSlot offsetX = new ValueSlot();
                        offsetX.value = child.shape.offsetX;
                        ListUtil.add(offsetX, slots);
                        ValueSlot offsetY = new ValueSlot();
                        offsetY.value = child.shape.offsetY;
                        ListUtil.add(offsetY, slots);
                        ValueSlot scale = new ValueSlot();
                        scale.value = child.shape.scale;
                        ListUtil.add(scale, slots);
                        values = child.values;
                        if (values != null) {
                           slots.addAll(values);
                        }
                     } else {
                        ValueSlot start = new ValueSlot();
                        start.value = child.shape.start;
                        ListUtil.add(start, slots);
                        ValueSlot end = new ValueSlot();
                        end.value = child.shape.end;
                        ListUtil.add(end, slots);
                        ValueSlot scale = new ValueSlot();
                        // As a Short, the scale falls under the 6-byte size rule rather than the
                        // 12-byte one used for int, long and double values.
                        scale.value = (short)(int)child.shape.scale;
                        ListUtil.add(scale, slots);
                        values = child.values;
                        if (values != null) {
                           slots.addAll(values);
                        }
                     }

                     // Same size rule as for the segments; values of types not listed add nothing.
                     int slotsSize = 0;
                     for(Object item : slots) {
                        Object value = item == null ? null : ((ValueSlot)item).value;
                        if (value == null) {
                           slotsSize += 4;
                        } else if (value instanceof String) {
                           boolean[] flag = new boolean[]{false};
                           String text = (String)value;
                           boolean analyzed = StringAnalyzer.analyze(text, flag);
                           if (!analyzed || flag[0]) {
                              slotsSize += OfficeMathUtil.encodedStringSize(text) + 6;
                           } else {
                              slotsSize += 6;
                           }
                        } else if (value instanceof Double || value instanceof Integer || value instanceof Long || value instanceof DateValue) {
                           slotsSize += 12;
                        } else if (value instanceof Short || value instanceof Boolean) {
                           slotsSize += 6;
                        }
                     }

                     byte[] slotBytes = new byte[slotsSize];
                     Cell4.writeValues(slotBytes, slots);
                     sink.writeAll(slotBytes);
                  } else {
                     // An unshaped child writes only its values; with none, it skips its trailer
                     // as well.
                     ArrayList values = child.values;
                     if (values == null) {
                        continue;
                     }

                     int valuesSize = 0;
                     for(Object item : values) {
                        Object value = item == null ? null : ((ValueSlot)item).value;
                        if (value == null) {
                           valuesSize += 4;
                        } else if (value instanceof String) {
                           boolean[] flag = new boolean[]{false};
                           String text = (String)value;
                           boolean analyzed = StringAnalyzer.analyze(text, flag);
                           if (!analyzed || flag[0]) {
                              valuesSize += OfficeMathUtil.encodedStringSize(text) + 6;
                           } else {
                              valuesSize += 6;
                           }
                        } else if (value instanceof Double || value instanceof Integer || value instanceof Long || value instanceof DateValue) {
                           valuesSize += 12;
                        } else if (value instanceof Short || value instanceof Boolean) {
                           valuesSize += 6;
                        }
                     }

                     byte[] valueBytes = new byte[valuesSize];
                     Cell4.writeValues(valueBytes, child.values);
                     sink.writeAll(valueBytes);
                  }

                  // A non-empty trailer follows the child's values; group children never write
                  // one.
                  byte[] trailer = child.trailer;
                  if (trailer != null && trailer.length > 0) {
                     sink.writeAll(trailer);
                  }
               }
            }
         }

         // When the render state has rows, it adds one index header and one value run per row.
         PivotCacheValues table = ((ImageStreamBase)this.secondary).getRenderState();
         if (table != null && table.rows != null) {
            int indexedCount = table.indexedCount();
            int large;
            // 256 or more indexed columns need two bytes per index; 300 columns, for example, give
            // a 604-byte header.
            if (indexedCount >= 256) {
               large = 1;
            } else {
               large = 0;
            }

            // a long value list without a shape forces two-byte indexes
            search: {
               if (large == 0) {
                  // Even with fewer than 256 indexed columns, a child with 256 or more values and
                  // no shape keeps wide at 1. Otherwise wide becomes 0.
                  for(int i = 0; i < table.owner.children.size(); i++) {
                     Cell4 child = (Cell4)table.owner.children.get(i);
                     ArrayList values = child.values;
                     if (values != null && values.size() >= 256 && child.shape == null) {
                        break search;
                     }
                  }
               }

               wide = large;
            }

            byte[] header;
            // The wide header stores the index byte count in bytes 2 and 3 and two bytes per
            // index. The narrow header stores the column count in byte 2 and one byte per index.
            if (wide != 0) {
               int indexBytes = indexedCount * 2;
               header = new byte[indexBytes + 4];
               System.arraycopy(DocUtils.intToBytes(indexBytes), 0, header, 2, 2);
            } else {
               header = new byte[indexedCount + 4];
               header[2] = (byte)indexedCount;
            }

            header[0] = -56;
            // Reused across rows and grown only when a row needs more bytes than it holds.
            byte[] buffer = null;

            // Each row takes two passes. The first fills the header's index slots and sums the
            // sizes of non-indexed values; the second writes those values into the buffer.
            for(int r = 0; r < table.rows.size(); r++) {
               Object[] row = (Object[])table.rows.get(r);
               int rowSize = 0;
               int indexPos = 0;

               for(int c = 0; c < row.length; c++) {
                  // Indexed columns fill the next header slot; null values take no slot.
                  if (table.indexed[c]) {
                     Object value = row[c];
                     if (value != null) {
                        if (wide != 0) {
                           if (value instanceof Double) {
                              // Doubles are truncated toward zero before their first two bytes are
                              // stored.
                              System.arraycopy(DocUtils.intToBytes((int)((Double)value).doubleValue()), 0, header, indexPos * 2 + 4, 2);
                           } else {
                              System.arraycopy(DocUtils.intToBytes((Integer)value), 0, header, indexPos * 2 + 4, 2);
                           }
                        } else {
                           header[indexPos + 4] = (byte)androidx.activity.n_2.y(value);
                        }

                        ++indexPos;
                     }
                  } else {
                     Object value = row[c];
                     if (value == null) {
                        rowSize += 4;
                     } else {
                        // The write pass's casts show codes 3, 9, 14, 16 and 18 to be booleans,
                        // integers, doubles, dates and strings. Any other type adds no bytes and
                        // is not written. For example, non-indexed values null, true and 2.5 give
                        // 4 + 6 + 12 = 22.
                        switch(StringUtil.typeCodeOf(value.getClass())) {
                           case 3:
                              rowSize += 6;
                              break;
                           case 9:
                           case 14:
                           case 16:
                              rowSize += 12;
                              break;
                           case 18:
                              rowSize = OfficeMathUtil.encodedStringSize((String)row[c]) + 6 + rowSize;
                              break;
                           default:
                        }
                     }
                  }
               }

               // The header is shared across rows, so it goes out right after this row's indexes
               // were stored into it.
               sink.writeAll(header);
               if (buffer == null || buffer.length < rowSize) {
                  buffer = new byte[rowSize];
               }

               int offset = 0;

               for(int c = 0; c < row.length; c++) {
                  if (!table.indexed[c]) {
                     if (row[c] == null) {
                        Cell4.writeNull(buffer, offset);
                        offset += 4;
                     } else {
                        switch(StringUtil.typeCodeOf(row[c].getClass())) {
                           case 3:
                              Cell4.writeBoolean(offset, buffer, (Boolean)row[c]);
                              offset += 6;
                              break;
                           case 9:
                              Cell4.writeDoubleAt(buffer, offset, ((Integer)row[c]).intValue());
                              offset += 12;
                              break;
                           case 14:
                              Cell4.writeDoubleAt(buffer, offset, (Double)row[c]);
                              offset += 12;
                              break;
                           case 16:
                              Cell4.writeDate(offset, (DateValue)row[c], buffer);
                              offset += 12;
                              break;
                           case 18:
                              offset += Cell4.writeString((String)row[c], buffer, offset);
                              break;
                           default:
                        }
                     }
                  }
               }

               // rowSize is passed because the buffer may be longer, left over from an earlier
               // row.
               sink.writeBytes(rowSize, buffer);
            }
         }

         // This is always the last write when the stream was decoded.
         sink.writeInt(10);
      }
   }

   /**
    * Emits an onError event whose JSON holds the message and the action string from secondary.
    * Nothing is sent when primary is null, and a JSON failure is logged rather than thrown.
    */
   public final void dispatchError(String message) {
      try {
         JSONObject event = (new JSONObject()).put("message", message).put("action", (String)this.secondary);
         events.EventEmitter emitter = (events.EventEmitter)this.primary;
         if (emitter != null) {
            emitter.emit("onError", event);
         }
      } catch (JSONException e) {
         AdsLogger.error("Error occurred while dispatching error event.", e);
      }
   }

   /**
    * Emits onSizeChanged with the four values as JSON; primary must be an events.EventEmitter, and
    * a JSON failure is logged.
    */
   public final void dispatchSizeChanged(int x, int y, int width, int height) {
      try {
         JSONObject event = (new JSONObject()).put("x", x).put("y", y).put("width", width).put("height", height);
         ((events.EventEmitter)this.primary).emit("onSizeChanged", event);
      } catch (JSONException e) {
         AdsLogger.error("Error occurred while dispatching size change.", e);
      }
   }

   /**
    * Builds an unmodifiable copy of the primary map on the first call and caches it in secondary,
    * so later changes to primary are not reflected. Synchronization keeps concurrent first calls
    * from building two copies.
    */
   public final synchronized Map getUnmodifiableMap() {
      if ((Map)this.secondary == null) {
         this.secondary = Collections.unmodifiableMap(new HashMap((Map)this.primary));
      }

      return (Map)this.secondary;
   }

    /** Read by CallbackWrapper.onAccept before it hands an event on (the touch that loads this class). */
    public static int instanceCount;
}
