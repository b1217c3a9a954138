/*
 * Reads one pivot table view from a workbook record stream and attaches it to the host worksheet.
 * load first reads the view header and looks up its pivot cache by index. For cache source types 1
 * and 4 it decodes the cache stream found in the compound file directory. For any other source
 * type it removes that stream and copies the view's records verbatim. It then fills the table
 * geometry and loops over the following records, sending each known type to a read* helper until
 * an unknown type is pushed back for the caller. All helpers share recordData, the two-byte
 * opcodeBuffer, the context's string cursor and the sheet, so load must run before any of them.
 */
package app.shape;

import app.util.ListUtil;
import app.export2.Codes;
import app.io.ByteStream;
import app.util.DateText;
import app.util.DocUtils;
import java.util.ArrayList;

public final class SheetStreamParser {
   /**
    * Scratch buffer given to recordStream.readShort each time a record type is peeked. Every
    * method here reuses this one array.
    */
   public byte[] opcodeBuffer = new byte[2];
   /**
    * Entry counts of the two offset tables, read from the header at offsets 32 and 34.
    * readOffsetTable uses yListSize for the first table it reads and aListSize for the second.
    */
   public int yListSize;
   public int aListSize;
   /**
    * Header values from offsets 24 and 26. readOffsetTable adds 4 to get the number of shorts per
    * table entry. load also checks yOffset to decide whether the first field list holds row
    * fields.
    */
   public int yOffset;
   public int aOffset;
   public BiffStream recordStream;
   public Worksheet2 drawingHost;
   public Workbook3 workbook;
   /**
    * Payload of the most recently read record, copied from context.recordData by readRecord. Each
    * read replaces it, so a value must be taken out before the next record is read.
    */
   public byte[] recordData;
   /**
    * Reader that supplies record payloads, the shared cursor array used by readFixedString,
    * handleRecord for verbatim copying, and the compound file that holds cache streams.
    */
   public BiffWorkbookReader context;
   /**
    * Synthetic data field built in load when segmentCount is above 1. Negative indices in a field
    * list resolve to it, and readLinkRecord gives it one item for each data item it reads.
    */
   public ConnectionRequest lastCell;
   /**
    * Header value from offset 30. A value above 1 makes load create the synthetic data field in
    * lastCell.
    */
   public int segmentCount;
   /**
    * Pivot table being filled. load registers it with the host's table collection before parsing,
    * so it stays registered even when parsing returns early.
    */
   public PivotTable2 sheet;

   /**
    * Expects the header's type field to be consumed already, because readRecord reads the payload
    * directly. When load returns, the stream sits on the first record it did not handle, which has
    * been rewound by two bytes.
    */
   public final void load(Workbook3 workbook, Worksheet2 drawingHost, BiffWorkbookReader context, BiffStream recordStream) {
      this.drawingHost = drawingHost;
      this.workbook = workbook;
      this.recordStream = recordStream;
      this.context = context;
      // fromFile marks the table as read from a file. It is added to the host's collection at
      // once, so later steps can rely on it being present.
      this.sheet = new PivotTable2(drawingHost.getPivotTables());
      this.sheet.fromFile = true;
      drawingHost.getPivotTables().addTable(this.sheet);
      this.readRecord();
      // The cache index is an unsigned short at header offset 14. When it is not below the
      // workbook's cache count, no cache is attached and keepRaw stays false.
      int cacheIndex = DocUtils.readUnsignedShort(14, this.recordData) & 0xffff;
      boolean keepRaw;
      if (this.workbook.getPivotCaches().count() > cacheIndex) {
         CellRecord cache = this.workbook.getPivotCaches().getCache(cacheIndex);
         byte sourceType = cache.getSourceType();
         // Only source types 1 and 4 are decoded into fields and items. For any other type the
         // cache stream is taken out of the file and the view is kept as raw records.
         if (sourceType != 1 && sourceType != 4) {
            // Unsupported cache source: drop its stream and keep the view as raw records.
            LinkedStore current = (LinkedStore) this.context.borderState.root.getEntry("_SX_DB_CUR");
            if (current != null) {
               String key = Codes.toKey(cache.streamId);
               ByteStream stream = current.findCell(key);
               if (stream != null) {
                  current.remove(key);
                  cache.rawStreamData = stream.getBytes();
               }
            }

            // The second pass falls back to "_SX_DB" only when "_SX_DB_CUR" does not exist at all.
            // This removes the key from "_SX_DB" when the stream lives only there.
            CompoundFile files = this.context.borderState;
            LinkedStore directory = (LinkedStore) files.root.getEntry("_SX_DB_CUR");
            if (directory == null) {
               directory = (LinkedStore) files.root.getEntry("_SX_DB");
            }

            if (directory != null) {
               String key = Codes.toKey(cache.streamId);
               if (directory.findCell(key) != null) {
                  directory.remove(key);
               }
            }

            // keepRaw makes load rebuild the header record and copy every following record
            // unchanged, instead of parsing fields.
            keepRaw = true;
         } else {
            // The reader shares this parser's context as its table. Strings it reads therefore
            // move the same cursor array that load uses later.
            PivotCacheReader reader = new PivotCacheReader();
            Worksheet2 host = this.drawingHost;
            reader.table = this.context;
            CompoundFile files = reader.table.borderState;
            // Directory lookup as in the branch above: "_SX_DB_CUR" when present, else "_SX_DB".
            // The key is built from cache.streamId.
            LinkedStore directory = (LinkedStore) files.root.getEntry("_SX_DB_CUR");
            if (directory == null) {
               directory = (LinkedStore) files.root.getEntry("_SX_DB");
            }

            if (directory != null) {
               String key = Codes.toKey(cache.streamId);
               ByteStream stream = directory.findCell(key);
               // If no stream is found, nothing is decoded, yet the cache is still attached to the
               // sheet below.
               if (stream != null) {
                  reader.cache = cache;
                  // The entry is removed before decoding starts, and its stream is wrapped in a
                  // BiffStream that becomes the reader's input.
                  directory.remove(key);
                  reader.decoder = host;
                  reader.input = new BiffStream(stream);

                  // Reads cache stream records until the stream ends, a type 10 arrives, or a type
                  // 200 block has been read.
                  while(true) {
                     if (reader.input.atEnd) {
                        // initRecords(1, false) is called when the stream ends with no records
                        // created, so the cache never ends up with a null records list on this
                        // path.
                        if (reader.cache.records == null) {
                           reader.cache.initRecords(1, false);
                        }
                        break;
                     }

                     // reader.rowCount keeps the last type read. The type 217 handler later writes
                     // it back into a rebuilt record header.
                     int type = reader.input.readType(reader.header);
                     reader.rowCount = type;
                     // Type 10 ends the cache stream. The two bytes after its type are skipped and
                     // no body is read.
                     if (type == 10) {
                        reader.input.skip(2);
                        break;
                     }

                     // Type 290 skips this switch and goes on to the refresh block below. Case 200
                     // leaves the whole loop through the break after the switch.
                     if (type != 290) {
                        switch(type) {
                        // Cache header block. The user string length at offset 18 is -1 when there
                        // is no string. Otherwise the string is read from offset 20 through the
                        // shared cursor.
                        case 198: {
                           reader.readBlock();
                           reader.columnCount = DocUtils.readIntLE(reader.data, 0);
                           reader.cache.streamId = DocUtils.readUnsignedShort(4, reader.data) & 0xffff;
                           reader.cache.flags = DocUtils.readUnsignedShort(6, reader.data);
                           reader.cache.fieldCount = DocUtils.readUnsignedShort(8, reader.data) & 0xffff;
                           reader.offset = DocUtils.readUnsignedShort(10, reader.data) & 0xffff;
                           // This read's result is discarded.
                           DocUtils.readUnsignedShort(12, reader.data);
                           short userLength = DocUtils.readShortLE(18, reader.data);
                           if (userLength != -1) {
                              BiffWorkbookReader table = reader.table;
                              int[] position = table.cursor;
                              position[0] = 20;
                              reader.cache.refreshUser = table.readFixedString(reader.data, position, userLength);
                           }
                           continue;
                        }
                        // The two-byte rewind lets fieldLoop read this same type 199 record again.
                        // Its first pass creates the first field, and later records attach to the
                        // most recent field.
                        case 199: {
                           reader.input.skip(-2);
                           Cell4 field = null;

                           fieldLoop:
                           while(true) {
                              if (reader.input.atEnd) {
                                 break;
                              }

                              int fieldType = reader.input.readType(reader.header);
                              reader.rowCount = fieldType;
                              if (fieldType == 10) {
                                 reader.input.skip(2);
                                 break;
                              }

                              // Range holders are linked to the current field only when one
                              // exists. The holder's values are still read when there is no field.
                              if (fieldType == 246) {
                                 reader.readBlock();
                                 CellStyleHolder range = new CellStyleHolder();
                                 if (field != null) {
                                    ListUtil.add(range, field.rangeItems);
                                 }

                                 range.index = DocUtils.readUnsignedShort(0, reader.data);
                                 range.type = DocUtils.readUnsignedShort(2, reader.data);
                                 range.count = DocUtils.readUnsignedShort(4, reader.data);
                                 continue;
                              }

                              if (fieldType == 249) {
                                 reader.readBlock();
                                 // The copied length is the declared length, capped at the bytes
                                 // after the 4-byte prefix and never negative. With a declared 10
                                 // and a 8-byte payload, 4 bytes are copied. rangeItems is
                                 // replaced with a fresh list.
                                 int length = Math.min(DocUtils.readUnsignedShort(0, reader.data) & 0xffff, Math.max(reader.data.length - 4, 0));
                                 if (field != null) {
                                    byte[] rangeData = new byte[length];
                                    field.rangeData = rangeData;
                                    System.arraycopy(reader.data, 4, rangeData, 0, length);
                                    field.rangeItems = new ArrayList();
                                 }
                                 continue;
                              }

                              if (fieldType == 443) {
                                 reader.readBlock();
                                 if (field != null) {
                                    field.groupBaseField = DocUtils.readUnsignedShort(0, reader.data);
                                 }
                                 continue;
                              }

                              int length;
                              // Type 216 with no current field is ignored. When the field has no
                              // grouping object, the record is skipped by length at the bottom of
                              // the loop.
                              if (fieldType == 216) {
                                 if (field == null) {
                                    continue;
                                 }

                                 if (field.grouping != null) {
                                    reader.readBlock();
                                    ShapeSettings grouping = field.grouping;
                                    byte[] groupData = reader.data;
                                    // Bit 0 sets visible and bit 1 sets enabled. Bits 2 to 4 give
                                    // mode 1 to 7, and 0 falls to the default. For flags 0x0B:
                                    // visible and enabled are true, and (0x0B & 0x1f) >> 2 = 2, so
                                    // mode is 2.
                                    int groupFlags = groupData[0] & 0xff;
                                    grouping.visible = (groupFlags & 1) != 0;
                                    grouping.enabled = (groupFlags & 2) != 0;
                                    int groupBy;
                                    switch((groupFlags & 0x1f) >> 2) {
                                    case 1:
                                       groupBy = 1;
                                       break;
                                    case 2:
                                       groupBy = 2;
                                       break;
                                    case 3:
                                       groupBy = 3;
                                       break;
                                    case 4:
                                       groupBy = 4;
                                       break;
                                    case 5:
                                       groupBy = 5;
                                       break;
                                    case 6:
                                       groupBy = 6;
                                       break;
                                    case 7:
                                       groupBy = 7;
                                       break;
                                    default:
                                       groupBy = 0;
                                       break;
                                    }

                                    grouping.mode = groupBy;
                                    // The first two raw flag bytes are copied into grouping.data,
                                    // which must already have room for at least two bytes.
                                    System.arraycopy(groupData, 0, grouping.data, 0, 2);
                                    // Following records give start, end and interval of the grouping.
                                    int valueIndex = 0;

                                    // valueIndex counts every limit record. A type 204 record also
                                    // moves it on, even though it only sets scale at index 2.
                                    // Values past the first three go to field.items when that list
                                    // exists. Any other type is rewound and handed back to
                                    // fieldLoop.
                                    while(true) {
                                       if (reader.input.atEnd) {
                                          continue fieldLoop;
                                       }

                                       int limitType = reader.input.readType(reader.header);
                                       reader.rowCount = limitType;
                                       if (limitType == 201) {
                                          reader.readBlock();
                                          PivotCacheItem limit = new PivotCacheItem();
                                          Double number = DocUtils.bytesToDouble(0, reader.data);
                                          limit.value = number;
                                          // Numbers at positions 0, 1 and 2 become offsetX,
                                          // offsetY and scale. For example, 5.0, 100.0, 10.0 read
                                          // in that order set those three fields, and a fourth
                                          // number becomes an item.
                                          if (valueIndex == 0) {
                                             field.grouping.offsetX = number;
                                          } else if (valueIndex == 1) {
                                             field.grouping.offsetY = number;
                                          } else if (valueIndex == 2) {
                                             field.grouping.scale = number;
                                          } else if (field.items != null) {
                                             ListUtil.add(limit, field.items);
                                          }
                                       } else if (limitType == 204) {
                                          reader.readBlock();
                                          short number = DocUtils.readShortLE(0, reader.data);
                                          if (valueIndex == 2) {
                                             field.grouping.scale = number;
                                          }
                                       } else if (limitType == 206) {
                                          reader.readBlock();
                                          PivotCacheItem limit = new PivotCacheItem();
                                          DateValue date = reader.readDate();
                                          limit.value = date;
                                          // Dates at positions 0 and 1 become start and end. Later
                                          // dates are added as items.
                                          if (valueIndex == 0) {
                                             field.grouping.start = date;
                                          } else if (valueIndex == 1) {
                                             field.grouping.end = date;
                                          } else if (field.items != null) {
                                             ListUtil.add(limit, field.items);
                                          }
                                       } else {
                                          reader.input.skip(-2);
                                          continue fieldLoop;
                                       }

                                       ++valueIndex;
                                    }
                                 }

                                 // Records that are not decoded here fall through to this path.
                                 // The next short is read as the body length, and that many bytes
                                 // are skipped at the bottom of the loop.
                                 length = reader.input.readType(reader.header);
                              } else if (fieldType == 217) {
                                 reader.readBlock();
                                 if (field != null) {
                                    // The record is rebuilt with a 4-byte header: the first two
                                    // bytes of intToBytes(rowCount), then the body length as a
                                    // short, then the body. The field is marked as grouped.
                                    field.rawRecord = new byte[reader.data.length + 4];
                                    System.arraycopy(DocUtils.intToBytes(reader.rowCount), 0, field.rawRecord, 0, 2);
                                    System.arraycopy(DocUtils.shortToBytes((short) reader.data.length), 0, field.rawRecord, 2, 2);
                                    System.arraycopy(reader.data, 0, field.rawRecord, 4, reader.data.length);
                                    field.grouped = true;
                                 }
                                 continue;
                              } else {
                                 PivotCacheItem value;
                                 switch(fieldType) {
                                 // Starts a new cache field and appends it to the cache's field
                                 // list, creating the list when needed. The name is read from
                                 // offset 14 as a short-length string.
                                 case 199: {
                                    reader.readBlock();
                                    CellRecord owner = reader.cache;
                                    field = new Cell4(owner);
                                    if (owner.fields == null) {
                                       owner.fields = new ArrayList();
                                    }

                                    ListUtil.add(field, reader.cache.fields);
                                    field.flags = DocUtils.readUnsignedShort(0, reader.data);
                                    field.parentField = DocUtils.readUnsignedShort(2, reader.data) & 0xffff;
                                    field.baseField = DocUtils.readUnsignedShort(4, reader.data) & 0xffff;
                                    field.itemCount = DocUtils.readUnsignedShort(12, reader.data) & 0xffff;
                                    BiffWorkbookReader table = reader.table;
                                    int[] position = table.cursor;
                                    position[0] = 14;
                                    field.name = table.readShortLengthString(reader.data, position);
                                    // Only fields with flag bit 0 get an items list. A field that
                                    // also has shared items gets a grouping whose startIndex is
                                    // baseField, or computeSize() when baseField is 0. With bit 3
                                    // set, endIndex is parentField.
                                    if ((field.flags & 0xffff & 1) != 0) {
                                       field.items = new ArrayList();
                                       field.setFlag(false);
                                       if (field.hasShared()) {
                                          field.grouping = new ShapeSettings();
                                          field.grouping.segments = new ArrayList();
                                          if (field.baseField != 0) {
                                             field.grouping.startIndex = field.baseField;
                                          } else {
                                             field.grouping.startIndex = field.computeSize();
                                          }

                                          if ((field.flags & 0xffff & 8) != 0) {
                                             field.grouping.endIndex = field.parentField;
                                          }
                                       }
                                    }
                                    continue;
                                 }
                                 // Type 200 is rewound and handed whole to readValues, then field
                                 // parsing goes on.
                                 case 200:
                                    reader.input.skip(-2);
                                    reader.readValues();
                                    continue;
                                 // Each value record from 201 to 207 is routed the same way. A
                                 // field with shared items sends it to grouping.segments, any
                                 // other field sends it to items, and a value read with no current
                                 // field is dropped.
                                 case 201:
                                    reader.readBlock();
                                    value = new PivotCacheItem();
                                    value.value = DocUtils.bytesToDouble(0, reader.data);
                                    if (field != null) {
                                       if (field.hasShared()) {
                                          if (field.grouping != null && field.grouping.segments != null) {
                                             ListUtil.add(value, field.grouping.segments);
                                          }
                                       } else if (field.items != null) {
                                          ListUtil.add(value, field.items);
                                       }
                                    }
                                    continue;
                                 case 202:
                                    reader.readBlock();
                                    value = new PivotCacheItem();
                                    value.value = reader.data[0] != 0;
                                    if (field != null) {
                                       if (field.hasShared()) {
                                          if (field.grouping != null && field.grouping.segments != null) {
                                             ListUtil.add(value, field.grouping.segments);
                                          }
                                       } else if (field.items != null) {
                                          ListUtil.add(value, field.items);
                                       }
                                    }
                                    continue;
                                 case 203:
                                    reader.readBlock();
                                    value = new PivotCacheItem();
                                    // Error bytes 0, 7, 15, 23, 29, 36 and 42 map to the error
                                    // strings shown. Any other byte leaves the item's value null.
                                    switch(reader.data[0]) {
                                    case 0:
                                       value.value = "#NULL!";
                                       break;
                                    case 7:
                                       value.value = "#DIV/0!";
                                       break;
                                    case 15:
                                       value.value = "#VALUE!";
                                       break;
                                    case 23:
                                       value.value = "#REF!";
                                       break;
                                    case 29:
                                       value.value = "#NAME?";
                                       break;
                                    case 36:
                                       value.value = "#NUM!";
                                       break;
                                    case 42:
                                       value.value = "#N/A";
                                    }

                                    if (field != null) {
                                       if (field.hasShared()) {
                                          if (field.grouping != null && field.grouping.segments != null) {
                                             ListUtil.add(value, field.grouping.segments);
                                          }
                                       } else if (field.items != null) {
                                          ListUtil.add(value, field.items);
                                       }
                                    }
                                    continue;
                                 case 204:
                                    reader.readBlock();
                                    value = new PivotCacheItem();
                                    value.value = DocUtils.readShortLE(0, reader.data);
                                    if (field != null) {
                                       if (field.hasShared()) {
                                          if (field.grouping != null && field.grouping.segments != null) {
                                             ListUtil.add(value, field.grouping.segments);
                                          }
                                       } else if (field.items != null) {
                                          ListUtil.add(value, field.items);
                                       }
                                    }
                                    continue;
                                 case 205: {
                                    reader.readBlock();
                                    String text = reader.readString();
                                    PivotCacheItem textValue = new PivotCacheItem();
                                    textValue.value = text;
                                    if (field != null) {
                                       if (field.hasShared()) {
                                          if (field.grouping != null && field.grouping.segments != null) {
                                             ListUtil.add(textValue, field.grouping.segments);
                                          }
                                       } else if (field.items != null) {
                                          ListUtil.add(textValue, field.items);
                                       }

                                       // A text value calls setFlag(true) on a field without
                                       // shared items, undoing the setFlag(false) made when the
                                       // field was created.
                                       if (!field.hasShared()) {
                                          field.setFlag(true);
                                       }
                                    }
                                    continue;
                                 }
                                 case 206:
                                    reader.readBlock();
                                    value = new PivotCacheItem();
                                    value.value = reader.readDate();
                                    if (field != null) {
                                       if (field.hasShared()) {
                                          if (field.grouping != null && field.grouping.segments != null) {
                                             ListUtil.add(value, field.grouping.segments);
                                          }
                                       } else if (field.items != null) {
                                          ListUtil.add(value, field.items);
                                       }
                                    }
                                    continue;
                                 case 207:
                                    reader.readBlock();
                                    value = new PivotCacheItem();
                                    value.value = null;
                                    if (field != null) {
                                       if (field.hasShared()) {
                                          if (field.grouping != null && field.grouping.segments != null) {
                                             ListUtil.add(value, field.grouping.segments);
                                          }
                                       } else if (field.items != null) {
                                          ListUtil.add(value, field.items);
                                       }
                                    }
                                    continue;
                                 // Unknown type: the next short is taken as the body length and
                                 // skipped below.
                                 default:
                                    length = reader.input.readType(reader.header);
                                    break;
                                 }
                              }

                              reader.columnCount = length;
                              reader.input.skip(length & 0xffff);
                           }

                           // After fieldLoop, a field with no items but at least one group segment
                           // is marked grouped, and its grouping restarts at baseField.
                           for(int i = 0; i < reader.cache.fields.size(); ++i) {
                              Cell4 cacheField = (Cell4) reader.cache.fields.get(i);
                              boolean noItems = cacheField.items == null || cacheField.items.size() == 0;
                              boolean hasGroupItems = cacheField.hasShared() && cacheField.grouping != null && cacheField.grouping.segments != null && cacheField.grouping.segments.size() > 0;
                              if (noItems && hasGroupItems) {
                                 cacheField.grouped = true;
                                 cacheField.grouping.startIndex = cacheField.baseField;
                              }
                           }
                           continue;
                        }
                        case 200:
                           reader.input.skip(-2);
                           reader.readValues();
                           break;
                        default:
                           continue;
                        }
                        break;
                     }

                     // Type 290 body. A refresh date below zero is ignored. Otherwise it is
                     // formatted with the workbook's 1904 date setting and stored both as text and
                     // as a number.
                     reader.readBlock();
                     double refreshDate = DocUtils.bytesToDouble(0, reader.data);
                     if (refreshDate >= 0.0) {
                        boolean use1904 = reader.decoder.workbook.settings.options.dateSystem.use1904;
                        reader.cache.refreshDateText = DateText.format(refreshDate, use1904);
                        reader.cache.refreshDate = refreshDate;
                     }

                     // A non-zero unsigned short at offset 8 means rule records follow. They are
                     // read until a type 10, 199 or 200 record, which is rewound so the outer loop
                     // handles it.
                     if ((DocUtils.readUnsignedShort(8, reader.data) & 0xffff) != 0) {
                        PivotRuleEntry rule = null;
                        PivotAreaRule area = null;
                        BitFlags3 bits = null;
                        CellStyleHolder holder = null;

                        while(true) {
                           int ruleType = reader.input.readType(reader.header);
                           reader.rowCount = ruleType;
                           if (ruleType != 10) {
                              // Type 240 gives the current rule its area and replaces the area
                              // used by the next type 242 records. Without a rule the body is read
                              // and ignored.
                              if (ruleType == 240) {
                                 reader.readBlock();
                                 if (rule != null) {
                                    area = new PivotAreaRule();
                                    rule.format = area;
                                    byte[] areaData = reader.data;
                                    area.kind = areaData[0];
                                    area.flags = areaData[1];
                                    area.count = DocUtils.readUnsignedShort(2, areaData);
                                 }
                                 continue;
                              }

                              // Each type 242 record adds a flag set to the most recent area and
                              // becomes the target for type 245 index records.
                              if (ruleType == 242) {
                                 reader.readBlock();
                                 bits = new BitFlags3();
                                 ListUtil.add(bits, area.areas);
                                 bits.fieldIndex = DocUtils.readUnsignedShort(0, reader.data);
                                 bits.areaType = DocUtils.readUnsignedShort(2, reader.data);
                                 bits.unpackFlags(DocUtils.readUnsignedShort(4, reader.data));
                                 continue;
                              }

                              // Type 259 sets the current rule's position from the signed short at
                              // offset 2.
                              if (ruleType == 259) {
                                 reader.readBlock();
                                 if (rule != null) {
                                    rule.position = DocUtils.readShortLE(2, reader.data);
                                 }
                                 continue;
                              }

                              if (ruleType != 199 && ruleType != 200) {
                                 // Each type 245 record appends one unsigned index to the most
                                 // recent flag set, creating its list the first time.
                                 if (ruleType == 245) {
                                    reader.readBlock();
                                    if (bits != null) {
                                       if (bits.indices == null) {
                                          bits.indices = new ArrayList();
                                       }

                                       ArrayList indices = bits.indices;
                                       ListUtil.add(DocUtils.readUnsignedShort(0, reader.data) & 0xffff, indices);
                                    }
                                    continue;
                                 }

                                 // The holder becomes the parent for later type 248 columns. It is
                                 // added to the current rule's list only when a rule exists.
                                 if (ruleType == 246) {
                                    reader.readBlock();
                                    holder = new CellStyleHolder();
                                    if (rule != null) {
                                       if (rule.rules == null) {
                                          rule.rules = new RuleList();
                                       }

                                       ListUtil.add(holder, rule.rules.entries);
                                    }

                                    holder.index = DocUtils.readUnsignedShort(0, reader.data);
                                    holder.type = DocUtils.readUnsignedShort(2, reader.data);
                                    holder.count = DocUtils.readUnsignedShort(4, reader.data);
                                    continue;
                                 }

                                 if (ruleType == 248) {
                                    reader.readBlock();
                                    Column column = new Column();
                                    if (holder != null) {
                                       ListUtil.add(column, holder.getChildren().entries);
                                    }

                                    column.index = DocUtils.readUnsignedShort(0, reader.data);
                                    column.type = DocUtils.readUnsignedShort(2, reader.data);
                                    column.count = DocUtils.readUnsignedShort(6, reader.data);
                                    continue;
                                 }

                                 // Starts a new rule on the cache's rule set. Its data is clamped
                                 // as in the type 249 field record: declared length, capped at the
                                 // payload minus 4.
                                 if (ruleType == 249) {
                                    reader.readBlock();
                                    rule = new PivotRuleEntry(reader.cache);
                                    CellRecord owner = reader.cache;
                                    if (owner.ruleSet == null) {
                                       owner.ruleSet = new RuleCollection();
                                    }

                                    ListUtil.add(rule, reader.cache.ruleSet.entries);
                                    int length = Math.min(DocUtils.readUnsignedShort(0, reader.data) & 0xffff, Math.max(reader.data.length - 4, 0));
                                    byte[] ruleData = new byte[length];
                                    rule.data = ruleData;
                                    System.arraycopy(reader.data, 4, ruleData, 0, length);
                                    continue;
                                 }

                                 // Other rule-block types are skipped using the short after the
                                 // type as the body length.
                                 reader.columnCount = reader.input.readType(reader.header);
                                 reader.input.skip(reader.columnCount & 0xffff);
                                 continue;
                              }
                           }

                           // Reached for types 10, 199 and 200. The rewind lets the outer cache
                           // loop read the type again.
                           reader.input.skip(-2);
                           break;
                        }
                     }
                  }
               }
            }

            // The cache is attached even when its stream was not found and nothing was decoded.
            this.sheet.cache = cache;
            keepRaw = false;
         }
      } else {
         keepRaw = false;
      }

      this.sheet.enabled = true;
      this.sheet.visible = true;
      this.sheet.dirty = false;
      this.sheet.modified = false;
      // Header layout: unsigned shorts at 0, 2, 8 and 10, single bytes at 4, 6 and 12. The bytes
      // at 5 and 7 are not read.
      this.sheet.firstRow = DocUtils.readUnsignedShort(0, this.recordData) & 0xffff;
      this.sheet.lastRow = DocUtils.readUnsignedShort(2, this.recordData) & 0xffff;
      this.sheet.firstColumn = this.recordData[4] & 255;
      this.sheet.lastColumn = this.recordData[6] & 255;
      this.sheet.firstHeaderRow = DocUtils.readUnsignedShort(8, this.recordData) & 0xffff;
      this.sheet.columnItemStart = DocUtils.readUnsignedShort(10, this.recordData) & 0xffff;
      this.sheet.rowItemStart = this.recordData[12] & 255;
      this.yOffset = DocUtils.readUnsignedShort(24, this.recordData) & 0xffff;
      this.aOffset = DocUtils.readUnsignedShort(26, this.recordData) & 0xffff;
      // The value at offset 28 is read and not used.
      DocUtils.readUnsignedShort(28, this.recordData);
      this.segmentCount = DocUtils.readUnsignedShort(30, this.recordData) & 0xffff;
      this.yListSize = DocUtils.readUnsignedShort(32, this.recordData) & 0xffff;
      this.aListSize = DocUtils.readUnsignedShort(34, this.recordData) & 0xffff;
      this.sheet.table.options = DocUtils.readUnsignedShort(36, this.recordData);
      this.sheet.table.autoFormat = DocUtils.readShortLE(38, this.recordData);
      // The two name lengths are read up front because both strings follow each other from offset
      // 44. The table name sets the cursor, and the data field name starts where the table name
      // ended.
      int nameLength = DocUtils.readUnsignedShort(40, this.recordData);
      int dataNameLength = DocUtils.readUnsignedShort(42, this.recordData);
      int[] position = this.context.cursor;
      position[0] = 44;
      this.sheet.table.tableName = this.context.readFixedString(this.recordData, position, nameLength & 0xffff);
      Table table = this.sheet.table;
      table.dataFieldName = this.context.readFixedString(this.recordData, this.context.cursor, dataNameLength & 0xffff);
      // The synthetic data field has index -2 and its own source. It is saved both in lastCell and
      // as the sheet's dataField.
      if (this.segmentCount > 1) {
         ConnectionRequest dataField = new ConnectionRequest();
         this.lastCell = dataField;
         dataField.index = -2;
         dataField.pivot = this.sheet;
         dataField.owner = this.sheet.table.fields;
         dataField.source = dataField;
         this.sheet.dataField = dataField;
      }

      if (keepRaw) {
         // Rebuilds the header as a full record: type 176, then the payload length, then the
         // payload. A 44-byte payload gives a 48-byte record.
         byte[] record = new byte[this.recordData.length + 4];
         System.arraycopy(DocUtils.intToBytes(176), 0, record, 0, 2);
         System.arraycopy(DocUtils.shortToBytes((short) this.recordData.length), 0, record, 2, 2);
         byte[] header = this.recordData;
         System.arraycopy(header, 0, record, 4, header.length);
         ArrayList records = new ArrayList();
         ListUtil.add(record, records);
         this.sheet.rawRecords = records;

         // Each following record is copied through context.handleRecord until type 10, 176 or 574
         // appears. The terminating type is rewound so the caller reads it.
         while(true) {
            int type = this.recordStream.readShort(this.opcodeBuffer);
            if (type == 10 || type == 176 || type == 574) {
               break;
            }

            this.context.handleRecord(type & 0xffff, this.recordStream);
            this.recordData = this.context.recordData;
            ListUtil.add(this.recordData, records);
         }

         this.recordStream.skip(-2);
         return;
      }

      // These flags keep to the order of the records. The first field list goes to row fields only
      // when yOffset is non-zero, and the first offset table is read as rows.
      boolean firstFieldList = true;
      boolean firstOffsetTable = true;

      recordLoop:
      while(true) {
         int type = this.recordStream.readShort(this.opcodeBuffer);
         // Type 177 starts a view field. Its index is the field count before adding it, and its
         // ref is the cache field at that same position when the cache has one.
         if (type == 177) {
            ConnectionRequest field = new ConnectionRequest(this.sheet.table.fields);
            field.pivot = this.sheet;
            field.index = this.sheet.table.fields.count();
            int fieldIndex = field.index;
            CellRecord cache = this.sheet.cache;
            if (cache != null) {
               ArrayList cacheFields = cache.fields;
               if (cacheFields != null && fieldIndex < cacheFields.size()) {
                  field.ref = (Cell4) this.sheet.cache.fields.get(this.sheet.table.fields.count());
               }
            }

            this.sheet.table.fields.add(field);
            this.readRecord();
            // This read's result is discarded.
            DocUtils.readUnsignedShort(2, this.recordData);
            byte[] fieldData = this.recordData;
            // Bit 3 of byte 0 sets dataAxis on the field's source. The axis is the lowest set bit
            // of the low four bits. For 0x0A: axis 2, and dataAxis is true.
            int axisFlags = fieldData[0] & 255;
            field.source.dataAxis = (axisFlags & 8) != 0;
            int axes = axisFlags & 15;
            if ((axes & 1) != 0) {
               field.axis = 1;
            } else if ((axes & 2) != 0) {
               field.axis = 2;
            } else if ((axes & 4) != 0) {
               field.axis = 4;
            } else if ((axes & 8) != 0) {
               field.axis = 8;
            }

            field.header.flags = DocUtils.readUnsignedShort(4, fieldData);
            int itemCount = DocUtils.readUnsignedShort(6, this.recordData) & 0xffff;
            int captionLength = DocUtils.readUnsignedShort(8, this.recordData) & 0xffff;
            // A caption length of 65535 means no caption. Otherwise the caption is read from
            // offset 10.
            if (captionLength != 65535) {
               int[] captionPosition = this.context.cursor;
               captionPosition[0] = 10;
               field.header.caption = this.context.readFixedString(this.recordData, captionPosition, captionLength);
            }

            int visibleCount = 0;

            // At most itemCount type 178 records are read. Any other type is rewound and ends the
            // items early. Only records whose first byte is 0 create an item.
            for(int i = 0; i < itemCount; ++i) {
               if ((this.recordStream.readShort(this.opcodeBuffer) & 0xffff) != 178) {
                  this.recordStream.skip(-2);
                  break;
               }

               this.readRecord();
               if (this.recordData[0] == 0) {
                  CellRef item = new CellRef(field.items);
                  field.items.add(item);
                  item.flags = DocUtils.readUnsignedShort(2, this.recordData);
                  item.cacheIndex = DocUtils.readUnsignedShort(4, this.recordData);
                  // Items without flag 1 count as visible. Flag 16 marks the cache item at
                  // cacheIndex as missing, looked up through the field's position in the cache. An
                  // item that isMarked marks the matching item of field.ref.
                  if (!item.hasFlag(1)) {
                     ++visibleCount;
                  }

                  if (item.hasFlag(16)) {
                     CellRecord itemCache = this.sheet.cache;
                     ArrayList fields = itemCache != null ? itemCache.fields : null;
                     if (fields != null && field.index >= 0 && field.index < fields.size()) {
                        PivotCacheItem cachedItem = cacheItem((Cell4) fields.get(field.index), item.cacheIndex);
                        if (cachedItem != null) {
                           cachedItem.missing = true;
                        }
                     }
                  }

                  if (item.isMarked()) {
                     PivotCacheItem cachedItem = cacheItem(field.ref, item.cacheIndex);
                     if (cachedItem != null) {
                        cachedItem.marked = true;
                     }
                  }

                  int itemNameLength = DocUtils.readUnsignedShort(6, this.recordData) & 0xffff;
                  if (itemNameLength != 65535) {
                     int[] itemPosition = this.context.cursor;
                     itemPosition[0] = 8;
                     item.name = this.context.readFixedString(this.recordData, itemPosition, itemNameLength);
                  }
               }
            }

            // The field counts as filtered only when more than one item is visible but not all
            // are. With 5 items, 3 visible means filtered, while 1 or 5 visible does not.
            if (visibleCount > 1 && visibleCount < itemCount) {
               field.filtered = true;
            }

            // An optional type 256 record holds the field's format options and sort and show
            // settings. The format index is resolved to a number format through the workbook.
            if ((this.recordStream.readShort(this.opcodeBuffer) & 0xffff) == 256) {
               this.readRecord();
               ChartInfo format = field.format;
               format.options = DocUtils.readUnsignedShort(0, this.recordData);
               byte[] formatData = this.recordData;
               format.autoSortIndex = formatData[2];
               format.autoShowCount = formatData[3];
               format.autoSortField = DocUtils.readShortLE(4, formatData);
               format.autoShowField = DocUtils.readShortLE(6, this.recordData);
               short formatIndex = format.formatIndex = DocUtils.readShortLE(8, this.recordData);
               format.numberFormat = this.workbook.getNumberFormat(formatIndex);
               byte[] tail = this.recordData;
               // The subtotal name length sits at offset 10 and is -1 when there is no name.
               // Payloads of 10 bytes or fewer carry no name.
               if (tail.length > 10) {
                  short subtotalLength = DocUtils.readShortLE(10, tail);
                  if (subtotalLength != -1) {
                     String subtotalName;
                     // When length + 21 fits the payload, one byte per character is taken from
                     // offset 21 into the even positions of a UTF-16 buffer, leaving the odd bytes
                     // zero. For length 3 and a 24-byte payload, bytes 21 to 23 are used.
                     if (subtotalLength + 21 <= this.recordData.length) {
                        int byteCount = subtotalLength * 2;
                        byte[] chars = new byte[byteCount];

                        for(int i = 0; i < subtotalLength; ++i) {
                           chars[i * 2] = this.recordData[i + 21];
                        }

                        // A name that does not start with '?' is kept as decoded, and continue
                        // goes straight to the next view record.
                        if ((format.subtotalName = CharsetCodec.unicode().decode(0, byteCount, chars)).charAt(0) != '?') {
                           continue;
                        }

                        // A leading '?' stands for the field caption.
                        StringBuilder builder = new StringBuilder().append((String) field.header.caption);
                        subtotalName = androidx.appcompat.widget.o1_2.appendFrom(format.subtotalName, 1, builder);
                     } else {
                        // When the payload is too short for the byte-per-character path, length*2
                        // bytes are decoded as UTF-16 from offset 20.
                        subtotalName = CharsetCodec.unicode().decode(20, subtotalLength * 2, this.recordData);
                     }

                     format.subtotalName = subtotalName;
                  }
               }
            } else {
               this.recordStream.skip(-2);
            }
         } else if (type == 197) {
            this.readLinkRecord();
         } else if (type == 241) {
            this.readSeriesRecord();
         } else if (type == 2050) {
            this.readPictureRecord();
         } else if (type == 2064) {
            this.readAxisType();
         } else if (type == 2148) {
            this.readSheetRecord();
         } else {
            switch(type) {
            // Field lists hold 2-byte signed indices. A negative index adds lastCell and sets its
            // axis to this list's index, and any other index adds that view field. A 4-byte
            // payload of 1 and -2 adds field 1 and then the data field.
            case 180: {
               this.readRecord();
               FieldList fields;
               if (firstFieldList && this.yOffset != 0) {
                  fields = this.sheet.table.rowFields;
               } else {
                  fields = this.sheet.table.columnFields;
               }

               for(int offset = 0; offset < this.recordData.length; offset += 2) {
                  short fieldIndex = DocUtils.readShortLE(offset, this.recordData);
                  if (fieldIndex < 0) {
                     fields.add(this.lastCell);
                     this.lastCell.axis = fields.index;
                  } else {
                     fields.add(this.sheet.table.fields.getNode(fieldIndex));
                  }
               }

               firstFieldList = false;
               continue;
            }
            // The first offset table read fills column items using the y values, and every later
            // one fills row items using the a values.
            case 181:
               this.readOffsetTable(firstOffsetTable);
               firstOffsetTable = false;
               continue;
            // Each 6-byte entry holds a field index, a signed position and an object id. The field
            // is added to the page fields, and the first shape with that object id is removed from
            // the cell table. A 12-byte payload gives two page fields.
            case 182: {
               this.readRecord();
               int offset = 0;

               while(true) {
                  if (offset >= this.recordData.length) {
                     continue recordLoop;
                  }

                  ConnectionRequest pageField = this.sheet.table.fields.getNode(DocUtils.readUnsignedShort(offset, this.recordData) & 0xffff);
                  this.sheet.table.pageFields.add(pageField);
                  pageField.tag = new PageFieldSelection();
                  pageField.tag.position = DocUtils.readShortLE(offset + 2, this.recordData);
                  int objectId = DocUtils.readUnsignedShort(offset + 4, this.recordData) & 0xffff;
                  ParentBox shapes = this.drawingHost.getCellTable();

                  for(SheetShape shape : (Iterable<SheetShape>) shapes) {
                     if (shape.objectId == objectId) {
                        shapes.removeShape(shape);
                        break;
                     }
                  }

                  offset += 6;
               }
            }
            // Any type with no handler is rewound and ends the view, so the caller reads it.
            default:
               this.recordStream.skip(-2);
               return;
            }
         }
      }
   }

   /**
    * Reads the payload of a record whose type has already been consumed, and mirrors the context's
    * buffer into recordData.
    */
   public final void readRecord() {
      this.context.readRecordPayload(0, this.recordStream);
      this.recordData = this.context.recordData;
   }

   /**
    * Returns null for a null field, a null item list, or an index outside 0..size-1, so the
    * flag-marking callers can skip missing entries.
    */
   private static PivotCacheItem cacheItem(Cell4 cacheField, int index) {
      if (cacheField == null || cacheField.items == null || index < 0 || index >= cacheField.items.size()) {
         return null;
      }

      return (PivotCacheItem) cacheField.items.get(index);
   }

   /**
    * Every record of this type has its payload after byte 4 saved in futureRecords. Byte 4 is the
    * kind and byte 5 the sub-kind. Kind 0 sets the style name or drill-down, kind 23 sets field
    * layout, and kind 29 sets the current field and its width.
    */
   public final void readSheetRecord() {
      this.readRecord();
      int length = this.recordData.length - 4;
      byte[] payload = new byte[length];
      System.arraycopy(this.recordData, 4, payload, 0, length);
      ListUtil.add(payload, this.sheet.futureRecords.entries);
      byte[] data = this.recordData;
      byte kind = data[4];
      if (kind == 0) {
         byte subKind = data[5];
         if (subKind == 30) {
            // The style name length is in characters and the name is UTF-16 from offset 16. Only a
            // positive length sets the sheet's style name.
            short styleLength = DocUtils.readShortLE(14, data);
            if (styleLength > 0) {
               int[] position = new int[]{16};
               String styleName = CharsetCodec.unicode().decode(position[0], styleLength * 2, this.recordData);
               position[0] += styleLength * 2;
               this.sheet.setStyleName(styleName);
            }
         } else if (subKind == 2) {
            // Bit 2 of byte 7 turns drill-down off, and its absence turns it on.
            if ((data[7] & 255 & 4) != 0) {
               this.sheet.drillEnabled = false;
            } else {
               this.sheet.drillEnabled = true;
            }
         }
      } else if (kind == 23) {
         ConnectionRequest field = null;
         // The field is looked up by the name at offset 14. Its layout flags come from a type 2148
         // record that must follow at once. If another type follows, it is rewound and nothing
         // else happens.
         if (data[5] == 0) {
            short nameLength = DocUtils.readShortLE(12, data);
            if (nameLength > 0) {
               int[] position = this.context.cursor;
               position[0] = 14;
               String name = this.context.readFixedString(this.recordData, position, nameLength);
               field = this.sheet.table.fields.findByName(name);
            }

            if (this.recordStream.readShort(this.opcodeBuffer) != 2148) {
               this.recordStream.skip(-2);
               return;
            }

            this.readRecord();
            int extraLength = this.recordData.length - 4;
            byte[] extraPayload = new byte[extraLength];
            System.arraycopy(this.recordData, 4, extraPayload, 0, extraLength);
            ListUtil.add(extraPayload, this.sheet.futureRecords.entries);
            byte[] next = this.recordData;
            // Sub-kind 25 applies only when a field was found. Flag bit 5 turns compact form off,
            // and bit 3 turns outline form on.
            if (next[5] == 25 && field != null) {
               int flags = next[6] & 255;
               if ((flags & 32) != 0) {
                  field.compactForm = false;
               } else {
                  field.compactForm = true;
               }

               if ((flags & 8) != 0) {
                  field.outlineForm = true;
               } else {
                  field.outlineForm = false;
               }
            }
            return;
         }
      } else if (kind == 29) {
         byte subKind = data[5];
         if (subKind == 56) {
            // Sub-kind 56 selects the current field by the 4-byte index at offset 6. Sub-kind 60
            // gives that field a width from the double at offset 26, truncated to int.
            int fieldIndex = DocUtils.readIntLE(data, 6);
            this.sheet.currentField = this.sheet.table.fields.getNode(fieldIndex);
         } else if (subKind == 60) {
            double width = DocUtils.bytesToDouble(26, data);
            ConnectionRequest current = this.sheet.currentField;
            if (current != null) {
               current.width = (int) width;
            }
         }
      }
   }

   /**
    * The format code at offset 12 maps 4096 to 4115 onto 2 to 21 (code minus 4094), and 4117 onto
    * 0. Any other code keeps 1. For example, 4100 gives 6.
    */
   public final void readAxisType() {
      this.readRecord();
      AxisInfo2 axisInfo = this.sheet.axisInfo;
      axisInfo.flags = DocUtils.readIntLE(this.recordData, 8);
      int formatType = 1;
      switch(DocUtils.readUnsignedShort(12, this.recordData)) {
      case 4096:
         formatType = 2;
         break;
      case 4097:
         formatType = 3;
         break;
      case 4098:
         formatType = 4;
         break;
      case 4099:
         formatType = 5;
         break;
      case 4100:
         formatType = 6;
         break;
      case 4101:
         formatType = 7;
         break;
      case 4102:
         formatType = 8;
         break;
      case 4103:
         formatType = 9;
         break;
      case 4104:
         formatType = 10;
         break;
      case 4105:
         formatType = 11;
         break;
      case 4106:
         formatType = 12;
         break;
      case 4107:
         formatType = 13;
         break;
      case 4108:
         formatType = 14;
         break;
      case 4109:
         formatType = 15;
         break;
      case 4110:
         formatType = 16;
         break;
      case 4111:
         formatType = 17;
         break;
      case 4112:
         formatType = 18;
         break;
      case 4113:
         formatType = 19;
         break;
      case 4114:
         formatType = 20;
         break;
      case 4115:
         formatType = 21;
         break;
      case 4117:
         formatType = 0;
      }

      // layoutDirty is cleared after the record's values are applied. The style name at offset 16
      // is read only when its length at offset 14 is positive.
      axisInfo.owner.layoutDirty = false;
      axisInfo.formatType = formatType;
      short nameLength = DocUtils.readShortLE(14, this.recordData);
      if (nameLength > 0) {
         int[] position = this.context.cursor;
         position[0] = 16;
         axisInfo.styleName = this.context.readFixedString(this.recordData, position, nameLength);
      }
   }

   /**
    * Reads counts, flags and six string lengths, then the strings in order from offset 24 through
    * the shared cursor. A length of -1 means the string is absent and uses no bytes, so the next
    * string starts right after the previous one.
    */
   public final void readSeriesRecord() {
      this.readRecord();
      PropertySet properties = this.sheet.properties;
      properties.formatCount = DocUtils.readShortLE(0, this.recordData);
      short errorLength = DocUtils.readShortLE(2, this.recordData);
      short nullLength = DocUtils.readShortLE(4, this.recordData);
      short tagLength = DocUtils.readShortLE(6, this.recordData);
      properties.selectionCount = DocUtils.readShortLE(8, this.recordData);
      properties.flagsLow = DocUtils.readUnsignedShort(14, this.recordData);
      properties.flagsHigh = DocUtils.readUnsignedShort(16, this.recordData);
      short pageStyleLength = DocUtils.readShortLE(18, this.recordData);
      short tableStyleLength = DocUtils.readShortLE(20, this.recordData);
      short vacateStyleLength = DocUtils.readShortLE(22, this.recordData);
      int[] position = this.context.cursor;
      position[0] = 24;
      if (errorLength != -1) {
         properties.errorText = this.context.readFixedString(this.recordData, position, errorLength);
      }

      if (nullLength != -1) {
         properties.nullText = this.context.readFixedString(this.recordData, this.context.cursor, nullLength);
      }

      if (tagLength != -1) {
         properties.tag = this.context.readFixedString(this.recordData, this.context.cursor, tagLength);
      }

      if (pageStyleLength != -1) {
         properties.pageFieldStyle = this.context.readFixedString(this.recordData, this.context.cursor, pageStyleLength);
      }

      if (tableStyleLength != -1) {
         properties.tableStyle = this.context.readFixedString(this.recordData, this.context.cursor, tableStyleLength);
      }

      if (vacateStyleLength != -1) {
         properties.vacateStyle = this.context.readFixedString(this.recordData, this.context.cursor, vacateStyleLength);
      }

      // Following records are read only when formatCount plus selectionCount is non-zero. Type 10
      // or 176 stops before the records are copied. Type 251 builds an object part. Type 574 or
      // 2050 stops. Any other record is copied through handleRecord into properties.formats.
      if (properties.formatCount + properties.selectionCount != 0) {
         ArrayList records = new ArrayList();
         properties.formats = records;

         while(true) {
            int type = this.recordStream.readShort(this.opcodeBuffer);
            if (type == 10 || type == 176) {
               break;
            }

            // The part's type is the low four bits of byte 0. The part is added to objectParts
            // only after a type 240 area and a type 244 style both follow. If either is missing,
            // the record is rewound and the part is dropped.
            if (type == 251) {
               this.readRecord();
               ObjectPart part = new ObjectPart(this.sheet.objectParts);
               part.type = (byte) (this.recordData[0] & 255 & 15);
               DocUtils.readUnsignedShort(2, this.recordData);

               areaBlock:
               {
                  if ((this.recordStream.readShort(this.opcodeBuffer) & 0xffff) == 240) {
                     this.readRecord();
                     PivotAreaRule area = new PivotAreaRule();
                     part.area = area;
                     area.kind = this.recordData[0];
                     area.flags = this.recordData[1];
                     area.count = DocUtils.readUnsignedShort(2, this.recordData);
                     int areaCount = DocUtils.readUnsignedShort(6, this.recordData) & 0xffff;
                     // A colour is read from bytes 8 to 11 only when the area reports one and the
                     // payload is exactly 12 bytes long.
                     if (area.hasColor() && this.recordData.length == 12) {
                        area.red = this.recordData[8];
                        area.green = this.recordData[9];
                        area.blue = this.recordData[10];
                        area.alpha = this.recordData[11];
                     }

                     int areaIndex = 0;

                     // Each of areaCount sub-areas needs a type 242 record. One with a non-zero
                     // index count needs a type 245 list as well. A missing record is rewound, and
                     // the whole area block is left without adding the part.
                     while(areaIndex < areaCount) {
                        if ((this.recordStream.readShort(this.opcodeBuffer) & 0xffff) == 242) {
                           this.readRecord();
                           BitFlags3 bits = new BitFlags3();
                           ListUtil.add(bits, area.areas);
                           bits.fieldIndex = DocUtils.readUnsignedShort(0, this.recordData);
                           bits.areaType = DocUtils.readUnsignedShort(2, this.recordData);
                           bits.unpackFlags(DocUtils.readUnsignedShort(4, this.recordData));
                           int indexCount = DocUtils.readUnsignedShort(6, this.recordData) & 0xffff;
                           if (indexCount <= 0) {
                              ++areaIndex;
                              continue;
                           }

                           if ((this.recordStream.readShort(this.opcodeBuffer) & 0xffff) == 245) {
                              this.readRecord();
                              int offset = 0;

                              // Reads up to indexCount unsigned indices from the type 245 payload,
                              // stopping early at the end of the payload.
                              for(int i = 0; i < indexCount; ++i) {
                                 if (offset >= this.recordData.length) {
                                    break;
                                 }

                                 offset = android.support.v4.media.b_2.e(DocUtils.readUnsignedShort(offset, this.recordData) & 0xffff, bits.indices, offset, 2);
                              }

                              ++areaIndex;
                              continue;
                           }
                        }

                        this.recordStream.skip(-2);
                        break areaBlock;
                     }

                     if ((this.recordStream.readShort(this.opcodeBuffer) & 0xffff) == 244) {
                        this.readRecord();
                        // The style is built on this workbook, and its low mask bits decide which
                        // attributes are applied. Bits 0x2000000 through 0x40000000 mark blocks
                        // present in order: number format, font, alignment, border, fill,
                        // protection. Each present block moves offset forward by its size.
                        CellStyle2 state = new CellStyle2(this.workbook);
                        byte[] data = this.recordData;
                        if (data != null) {
                           long rawMask = DocUtils.readLongLE(0, data);
                           int optionFlags = DocUtils.readUnsignedShort(4, data);
                           boolean customFormat = (data[4] & 255 & 1) != 0;
                           // Bits set in the low word mark attributes that are not applied.
                           long mask = rawMask & 0xffffffffL;
                           if (mask != 0L) {
                              int offset;
                              if ((0x2000000L & mask) != 0L) {
                                 // A built-in format is looked up by the index in byte 7, and only
                                 // a non-empty format string is used. Index 10 is always given
                                 // "0.00%". A custom format string, when present, starts at offset
                                 // 10 with its length at offset 8.
                                 if (!customFormat) {
                                    int formatIndex = data[7] & 255;
                                    int i = 0;

                                    while(i < this.workbook.numberFormats.size()) {
                                       NameEntry entry = (NameEntry) this.workbook.numberFormats.get(i);
                                       if (entry.getIndex() != formatIndex) {
                                          ++i;
                                          continue;
                                       }

                                       if (entry.getFormat() != null && !"".equals(entry.getFormat())) {
                                          state.setNumberFormat(entry.getFormat());
                                       }
                                       break;
                                    }

                                    state.setFormatIndex(formatIndex);
                                    if (state.getFormatIndex() == 10) {
                                       state.setNumberFormat("0.00%");
                                    }

                                    offset = 8;
                                 } else if (DocUtils.readShortLE(6, this.recordData) > 0) {
                                    short formatLength = DocUtils.readShortLE(8, this.recordData);
                                    if (formatLength > 0) {
                                       int[] formatPosition = new int[]{10};
                                       state.setNumberFormat(this.readString(formatLength, formatPosition));
                                       offset = formatPosition[0];
                                    } else {
                                       offset = 10;
                                    }
                                 } else {
                                    offset = 8;
                                 }
                              } else {
                                 // With no number format block, the font block starts at offset 6.
                                 offset = 6;
                              }

                              if ((0x4000000L & mask) != 0L) {
                                 // The font block is 118 bytes. The name comes first, using the
                                 // length in its first byte, and is cut to 31 characters. A height
                                 // of -1 leaves the height unset. Otherwise it is divided by 20,
                                 // so 240 becomes 12.
                                 int fontNameLength = data[offset] & 255;
                                 if (fontNameLength > 0) {
                                    int[] namePosition = new int[]{offset + 1};
                                    CellStyle3 font = state.getFont();
                                    String fontName = this.readString(fontNameLength, namePosition);
                                    if (fontName.length() > 31) {
                                       fontName = fontName.substring(0, 31);
                                    }

                                    font.setName(fontName, 0, true);
                                 }

                                 // Zero ints at +92, +96 and +100 mean escapement, underline and
                                 // weight are applied. Set bits 1 and 7 of byte +88 mean italic
                                 // and strikeout are not applied.
                                 boolean applyEscapement = DocUtils.readIntLE(data, offset + 92) == 0;
                                 boolean applyUnderline = DocUtils.readIntLE(data, offset + 96) == 0;
                                 boolean applyWeight = DocUtils.readIntLE(data, offset + 100) == 0;
                                 int styleFlags = data[offset + 88] & 255;
                                 boolean applyItalic = (styleFlags & 2) == 0;
                                 boolean applyStrikeout = (styleFlags & 128) == 0;
                                 int height = DocUtils.readIntLE(data, offset + 64);
                                 if (height != -1) {
                                    state.getFont().setHeight((short) (height / 20));
                                 }

                                 if (applyItalic) {
                                    state.getFont().setItalic((data[offset + 68] & 255 & 2) != 0);
                                 }

                                 if (applyWeight) {
                                    state.getFont().setWeight(DocUtils.readUnsignedShort(offset + 72, data) & 0xffff);
                                 }

                                 if (applyStrikeout) {
                                    state.getFont().setStrikeout((data[offset + 68] & 255 & 128) != 0);
                                 }

                                 if (applyEscapement) {
                                    short escapement = DocUtils.readShortLE(offset + 74, data);
                                    if (escapement == 1) {
                                       state.getFont().setSuperscript(true);
                                    } else if (escapement == 2) {
                                       state.getFont().setSubscript(true);
                                    }
                                 }

                                 if (applyUnderline) {
                                    // Underline codes 0, 1, 2, 33 and 34 map to styles 0 to 4. Any
                                    // other code leaves the underline unset.
                                    switch(data[offset + 76]) {
                                    case 0:
                                       state.getFont().setUnderline(0);
                                       break;
                                    case 1:
                                       state.getFont().setUnderline(1);
                                       break;
                                    case 2:
                                       state.getFont().setUnderline(2);
                                       break;
                                    case 33:
                                       state.getFont().setUnderline(3);
                                       break;
                                    case 34:
                                       state.getFont().setUnderline(4);
                                    }
                                 }

                                 int color = DocUtils.readIntLE(data, offset + 80);
                                 if (color != -1) {
                                    state.getFont().setColor(this.workbook.getColorPalette().getColor(color));
                                 }

                                 offset += 118;
                              }

                              // The 8-byte alignment block: byte 0 holds horizontal (bits 0 to 2),
                              // wrap (bit 3) and vertical (bits 4 to 6). Byte 1 is rotation. Byte
                              // 2 holds indent (low nibble), shrink (bit 4) and reading order
                              // (bits 6 and 7). When byte 4 is not 255 it replaces the indent.
                              if ((0x8000000L & mask) != 0L) {
                                 if ((1L & mask) == 0L) {
                                    state.setHorizontalAlignment(BitUtil.toAlignment(data[offset] & 255 & 7, false));
                                 }

                                 if ((2L & mask) == 0L) {
                                    state.setVerticalAlignment(BitUtil.toAlignment((data[offset] & 255 & 112) >> 4, true));
                                 }

                                 if ((4L & mask) == 0L) {
                                    state.setWrapText((data[offset] & 255 & 8) != 0);
                                 }

                                 if ((8L & mask) == 0L) {
                                    state.setRotation(data[offset + 1]);
                                 }

                                 if ((32L & mask) == 0L) {
                                    int indent = data[offset + 2] & 255 & 15;
                                    int fullIndent = data[offset + 4] & 255;
                                    if (fullIndent != 255) {
                                       state.setIndent(fullIndent);
                                    } else {
                                       state.setIndent(indent);
                                    }
                                 }

                                 if ((64L & mask) == 0L) {
                                    state.setShrinkToFit((data[offset + 2] & 255 & 16) != 0);
                                 }

                                 if ((0x80000000L & mask) == 0L) {
                                    int readingOrder = (data[offset + 2] & 255 & 192) >> 6;
                                    if (readingOrder == 0) {
                                       state.setReadingOrder(0);
                                    } else if (readingOrder == 1) {
                                       state.setReadingOrder(1);
                                    } else if (readingOrder == 2) {
                                       state.setReadingOrder(2);
                                    }
                                 }

                                 offset += 8;
                              }

                              // Four 4-bit line styles in one short give edges 1, 2, 4 and 8, with
                              // 7-bit colour fields. For lineStyles 0x2101: edge 1 style 1, edge 2
                              // style 0, edge 4 style 1, edge 8 style 2.
                              if ((0x10000000L & mask) != 0L) {
                                 if ((optionFlags & 0xffff & 4) != 0) {
                                    state.getBorders().enabled = true;
                                 }

                                 int lineStyles = DocUtils.readUnsignedShort(offset, data);
                                 long lineColors = DocUtils.readUnsignedShort(offset + 2, data) & 0xffff;
                                 if ((0x400L & mask) == 0L) {
                                    state.getBorders().getEdge(1).setStyle(0xffff & lineStyles & 15);
                                    state.getBorders().getEdge(1).setColor(this.workbook.getColorPalette().getColor((int) (lineColors & 0xffffffffL & 0x7fL)));
                                 }

                                 if ((0x800L & mask) == 0L) {
                                    state.getBorders().getEdge(2).setStyle((0xffff & lineStyles & 240) >> 4);
                                    state.getBorders().getEdge(2).setColor(this.workbook.getColorPalette().getColor((int) ((0xffffffffL & lineColors & 0x3f80L) >> 7)));
                                 }

                                 long colorBits = 0xffffffffL & lineColors;
                                 // Bits 14 and 15 of the colour short turn on the two diagonal
                                 // edges. Both diagonals take their style from bits 21 to 24 and
                                 // their colour from bits 14 to 20 of the second colour word.
                                 boolean diagonalDown = (0x4000L & colorBits) != 0L;
                                 boolean diagonalUp = (colorBits & 0x8000L) != 0L;
                                 long moreColors = DocUtils.readLongLE(offset + 4, data);
                                 if ((mask & 0x1000L) == 0L) {
                                    state.getBorders().getEdge(4).setStyle((0xffff & lineStyles & 3840) >> 8);
                                    state.getBorders().getEdge(4).setColor(this.workbook.getColorPalette().getColor((int) (0x7fL & (moreColors & 0xffffffffL))));
                                 }

                                 if ((0x2000L & mask) == 0L) {
                                    state.getBorders().getEdge(8).setStyle((lineStyles & 0xffff & 61440) >> 12);
                                    state.getBorders().getEdge(8).setColor(this.workbook.getColorPalette().getColor((int) ((moreColors & 0xffffffffL & 0x3f80L) >> 7)));
                                 }

                                 if ((0x4000L & mask) == 0L && diagonalDown) {
                                    long diagonal = moreColors & 0xffffffffL;
                                    state.getBorders().getEdge(16).setStyle((int) ((0x1e00000L & diagonal) >> 21));
                                    state.getBorders().getEdge(16).setColor(this.workbook.getColorPalette().getColor((int) ((0x1fc000L & diagonal) >> 14)));
                                 }

                                 if ((mask & 0x8000L) == 0L && diagonalUp) {
                                    long diagonal = moreColors & 0xffffffffL;
                                    state.getBorders().getEdge(32).setStyle((int) ((0x1e00000L & diagonal) >> 21));
                                    state.getBorders().getEdge(32).setColor(this.workbook.getColorPalette().getColor((int) ((0x1fc000L & diagonal) >> 14)));
                                 }

                                 offset += 8;
                              }

                              // The 4-byte fill block: pattern in the top six bits of byte 1,
                              // foreground in the low 7 bits of byte 2, background in bits 7 to 13
                              // of the short at offset+2.
                              if ((0x20000000L & mask) != 0L) {
                                 if ((0x10000L & mask) == 0L) {
                                    state.setFillPattern((data[offset + 1] & 255) >> 2);
                                 }

                                 if ((0x20000L & mask) == 0L) {
                                    int foreground = data[offset + 2] & 255 & 127;
                                    state.setForegroundColor(this.workbook.getColorPalette().getColor(foreground));
                                 }

                                 if ((0x40000L & mask) == 0L) {
                                    int background = (DocUtils.readUnsignedShort(offset + 2, data) & 0xffff & 16256) >> 7;
                                    state.setBackgroundColor(this.workbook.getColorPalette().getColor(background));
                                 }

                                 offset += 4;
                              }

                              // The 2-byte protection block: bit 0 is locked and bit 1 is hidden,
                              // each applied only when its mask bit is clear.
                              if ((0x40000000L & mask) != 0L) {
                                 if ((0x100L & mask) == 0L) {
                                    state.setLocked((data[offset] & 255 & 1) != 0);
                                 }

                                 if ((mask & 0x200L) == 0L) {
                                    state.setHidden((data[offset] & 255 & 2) != 0);
                                 }

                                 offset += 2;
                              }

                              // When more than 8 bytes remain, an option list starting 6 bytes
                              // further on is parsed. It is applied to the style with the
                              // context's label and book name.
                              if (offset + 8 < data.length) {
                                 offset += 6;
                                 int optionLength = DocUtils.readUnsignedShort(offset, data);
                                 RecordState extra = new RecordState();
                                 BiffWorkbookReader.readOptionList(extra, data, offset + 2, optionLength & 0xffff);
                                 extra.applyTo(state, this.context.label, this.context.bookName);
                              }
                           }

                           // The style is registered with the document of the pivot table that
                           // owns the part, and the id returned is kept on the part.
                           part.styleId = ((PivotTable2) part.parent.owner).getDocument().styles.addStyle(state);
                        }

                        this.sheet.objectParts.add(part);
                     } else {
                        this.recordStream.skip(-2);
                     }
                  } else {
                     this.recordStream.skip(-2);
                  }
               }
               continue;
            }

            if (type == 574 || type == 2050) {
               break;
            }

            this.context.handleRecord(type & 0xffff, this.recordStream);
            this.recordData = this.context.recordData;
            ListUtil.add(this.recordData, records);
         }

         this.recordStream.skip(-2);
      }
   }

   /**
    * Adds a data item at the end of the data fields, whose source is the view field indexed at
    * offset 0. A link object holds the summary function, display format, base field and item,
    * number format and name.
    */
   public final void readLinkRecord() {
      this.readRecord();
      FieldList dataFields = this.sheet.table.dataFields;
      ConnectionRequest dataItem = new ConnectionRequest();
      dataItem.owner = dataFields;
      dataItem.index = dataFields.count();
      dataFields.add(dataItem);
      int fieldIndex = DocUtils.readUnsignedShort(0, this.recordData) & 0xffff;
      dataItem.source = this.sheet.table.fields.getNode(fieldIndex);
      AxisLink link = new AxisLink();
      dataItem.link = link;
      link.owner = dataItem;
      // Function bytes 0 to 10 are copied unchanged. Any other byte leaves the link's function at
      // its default.
      switch(this.recordData[2]) {
      case 0:
         link.function = 0;
         break;
      case 1:
         link.function = 1;
         break;
      case 2:
         link.function = 2;
         break;
      case 3:
         link.function = 3;
         break;
      case 4:
         link.function = 4;
         break;
      case 5:
         link.function = 5;
         break;
      case 6:
         link.function = 6;
         break;
      case 7:
         link.function = 7;
         break;
      case 8:
         link.function = 8;
         break;
      case 9:
         link.function = 9;
         break;
      case 10:
         link.function = 10;
         break;
      }

      link.displayFormat = this.recordData[4] & 255;
      link.baseField = DocUtils.readShortLE(6, this.recordData);
      link.baseItem = DocUtils.readShortLE(8, this.recordData);
      short formatIndex = link.formatIndex = DocUtils.readShortLE(10, this.recordData);
      link.numberFormat = this.workbook.getNumberFormat(formatIndex);
      int nameLength = DocUtils.readUnsignedShort(12, this.recordData);
      // A name length of 65535 means no name. Otherwise the name is read from offset 14.
      if (nameLength != 65535) {
         int[] position = this.context.cursor;
         position[0] = 14;
         link.name = this.context.readFixedString(this.recordData, position, 0xffff & nameLength);
      }

      // When the synthetic data field exists, it gets one item pointing to this data item, whose
      // cacheIndex is the data item's position.
      ConnectionRequest dataField = this.lastCell;
      if (dataField != null) {
         CellRef item = new CellRef(dataField.items);
         dataField.items.add(item);
         item.cacheIndex = dataItem.index;
         item.target = dataItem;
      }
   }

   /**
    * A flag byte at position decides the encoding: 0 means Latin-1 at one byte per character,
    * anything else means UTF-16 at two. Position moves past the flag and the text. With length 5
    * at position 10: Latin-1 ends at 16, UTF-16 at 21.
    */
   public final String readString(int length, int[] position) {
      String text;
      if (this.recordData[position[0]] == 0) {
         text = CharsetCodec.latin1().decode(position[0] + 1, length, this.recordData);
         position[0] = length + 1 + position[0];
      } else {
         int byteCount = length * 2;
         text = CharsetCodec.unicode().decode(position[0] + 1, byteCount, this.recordData);
         position[0] = byteCount + 1 + position[0];
      }

      return text;
   }

   /**
    * Each entry is width = offset + 4 signed shorts. With offset 2, an entry is 6 shorts, or 12
    * bytes. The list is created with capacity count and stored on the sheet before any entry is
    * read.
    */
   public final void readOffsetTable(boolean rows) {
      this.readRecord();
      int count;
      ArrayList list;
      int width;
      if (rows) {
         count = this.yListSize;
         list = new ArrayList(count);
         this.sheet.columnItems = list;
         width = this.yOffset;
      } else {
         count = this.aListSize;
         list = new ArrayList(count);
         this.sheet.rowItems = list;
         width = this.aOffset;
      }

      width += 4;
      int position = 0;

      for(int i = 0; i < count; ++i) {
         // With 12-byte entries and a 20-byte payload, the second entry starts at 12 and needs 24
         // bytes. It takes 4 shorts here and the other 2 from the next record.
         if (width * 2 + position > this.recordData.length) {
            // The entry continues in the next CONTINUE record.
            int[] entry = new int[width];
            ListUtil.add(entry, list);
            int column = 0;

            while(position < this.recordData.length) {
               entry[column] = DocUtils.readShortLE(position, this.recordData);
               position += 2;
               ++column;
            }

            // When no type 60 record follows, the type is rewound and the table stops with a
            // partly filled last entry, whose remaining slots stay 0.
            if ((this.recordStream.readShort(this.opcodeBuffer) & 0xffff) != 60) {
               this.recordStream.skip(-2);
               return;
            }

            this.readRecord();

            for(position = 0; column < width; ++column) {
               entry[column] = DocUtils.readShortLE(position, this.recordData);
               position += 2;
            }

            // When the continuation payload is used up exactly and the next type is 181, that type
            // is rewound and the table ends.
            if (position == this.recordData.length && (this.recordStream.readShort(this.opcodeBuffer) & 0xffff) == 181) {
               this.recordStream.skip(-2);
               return;
            }

            continue;
         }

         int[] entry = new int[width];
         ListUtil.add(entry, list);

         for(int column = 0; column < width; ++column) {
            entry[column] = DocUtils.readShortLE(position, this.recordData);
            position += 2;
         }
      }
   }

   /**
    * Stores the 14 bytes at offsets 2 to 15 as the sheet's header data. It then reads a
    * short-length name from offset 16 and the unsigned short that follows the name, found through
    * the shared cursor.
    */
   public final void readPictureRecord() {
      this.readRecord();
      ExtHeaderRecord header = new ExtHeaderRecord();
      this.sheet.extHeader = header;
      byte[] headerData = new byte[14];
      header.data = headerData;
      System.arraycopy(this.recordData, 2, headerData, 0, 14);
      int[] position = this.context.cursor;
      position[0] = 16;
      header.name = this.context.readShortLengthString(this.recordData, position);
      header.trailer = DocUtils.readUnsignedShort(this.context.cursor[0], this.recordData);
   }
}
