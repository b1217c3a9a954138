/*
 * Serves records of a packaged document by record id and type, loading per-table index entries on
 * demand. The constructor switches to an in-memory archive when the package holds an "index.zip"
 * entry, then loads the "Metadata" index. loadIndex parses each named entry at most once through a
 * RecordSetParser given this store. fetchRecord looks a record up in indexById and, when it is
 * absent, resolves its table through tablesById and loads that table's index first. readTableModel
 * and the getReader methods wrap fetched chunks in a WireReader that shares one RepeatedFields.
 * dispose closes only the archive the constructor created.
 */
package app.shape;

import app.archive.ZipArchive;
import app.archive.ZipEntryInfo;
import app.chart2.ChunkDecoder;
import app.core.Disposable;
import app.export2.BinaryUtils;
import app.io.ByteStream;
import app.io.StreamInput;
import app.proto.RepeatedFields;
import app.util.StringUtil;
import app.util.StringUtil2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public final class TableStore implements Disposable {
    public ZipArchive baseArchive;
    public EntryRef currentStyle;
    /**
     * The table that owns the most recently fetched record, updated on each fetchRecord call.
     */
    public PropertyBag currentTable;
    public CallbackWrapper tableContext;
    public RepeatedFields reader;
    public ArrayList recordList;
    /**
     * Either baseArchive itself or an archive built in memory from its "index.zip" entry; dispose
     * tells the two apart by identity.
     */
    public ZipArchive archive;
    /**
     * Names of indexes already loaded, so each index is parsed at most once.
     */
    public HashMap loadedNames;
    public HashMap sheetCache;
    public HashMap formulaMap;
    public PairedList styleSheet;
    /**
     * Styles decoded by readTableModel, keyed by the shape reference id.
     */
    public HashMap cellCache;
    public HashMap idMap;
    /**
     * Tables by id, used by fetchRecord and findByName to find a record's owning table.
     */
    public HashMap tablesById;
    public Workbook2 document;
    /**
     * Record lists by record id, which fetchRecord consumes.
     */
    public HashMap indexById;
    public ArrayList pendingList;

    public TableStore(Workbook2 workbook, ZipArchive baseArchive0) {
        this.document = workbook;
        this.baseArchive = baseArchive0;
        this.archive = baseArchive0;
        this.reader = new RepeatedFields();
        this.loadedNames = new HashMap();
        this.sheetCache = new HashMap();
        this.cellCache = new HashMap();
        this.tableContext = new CallbackWrapper(1, this);
        this.recordList = new ArrayList();
        this.formulaMap = new HashMap();
        this.pendingList = new ArrayList();
        this.idMap = new HashMap();
        // When this entry exists, its bytes are copied into memory and opened as a nested archive,
        // so index lookups read from that archive and not from the base.
        ZipEntryInfo entry = this.baseArchive.findEntry("index.zip");
        if (entry != null) {
            StreamInput stream = this.baseArchive.getEntryData(entry);
            ByteStream byteStream = new ByteStream();
            try {
                StringUtil2.copy(stream, byteStream);
            } finally {
                stream.close();
            }
            // The stream is rewound after copying, because ZipArchive must read from the start.
            byteStream.seek(0, 0L);
            this.archive = new ZipArchive(byteStream);
        }
        // These maps are created before loadIndex runs, so parsing the "Metadata" index finds them
        // in place.
        this.indexById = new HashMap();
        this.tablesById = new HashMap();
        this.loadIndex("Metadata", null);
    }

    /**
     * When recordId is not yet indexed, the owning table is found and its index loaded. The table
     * is found either through table.properties, which maps the record id to a table id, or by
     * using recordId itself as a table id. The function returns null if no table can be found.
     * After the lookup, a list whose items are empty is dropped from indexById, so a later fetch
     * for that id goes through table resolution again.
     */
    public final ChunkBuffer fetchRecord(int recordId, int recordType, PropertyBag table) {
        this.currentTable = table;
        if (!this.indexById.containsKey(recordId)) {
            PropertyBag pb;
            if (table == null) {
                return null;
            }
            if (table.properties.containsKey(recordId)) {
                int localId = BinaryUtils.toInt(table.properties.get(recordId));
                if (!this.tablesById.containsKey(localId)) {
                    return null;
                }
                pb = (PropertyBag) this.tablesById.get(localId);
            } else {
                if (!this.tablesById.containsKey(recordId)) {
                    return null;
                }
                pb = (PropertyBag) this.tablesById.get(recordId);
            }
            this.currentTable = pb;
            String tableName = pb.tag;
            // The index entry is named by the table's tag, or by its label when the tag is null.
            if (tableName == null) {
                tableName = pb.label;
            }
            this.loadIndex(tableName, pb);
        }
        if (this.indexById.containsKey(recordId)) {
            EntryList3 list = (EntryList3) this.indexById.get(recordId);
            // A list that names its own owner overrides the table chosen above.
            if (list.owner != null) {
                this.currentTable = list.owner;
            }
            ChunkBuffer buf = list.removeById(recordType);
            ArrayList inner = list.items;
            if (inner == null || inner.size() == 0) {
                this.indexById.remove(recordId);
            }
            return buf;
        }
        return null;
    }

    /**
     * Tries record types 6004, 2022 and 2021 in that order and decodes the first chunk that opens
     * into a CellStyle2. Results are cached by shapeRef.id. A null result is not cached, so the
     * next call fetches again.
     */
    public final CellStyle2 readTableModel(PropertyBag table, EntryRef shapeRef) {
        if (shapeRef == null) return null;
        if (this.cellCache.containsKey(shapeRef.id)) {
            return (CellStyle2) this.cellCache.get(shapeRef.id);
        }
        int[] typeIds = new int[]{6004, 2022, 2021};
        ChunkBuffer chunk = this.fetchRecord(shapeRef.id, typeIds[0], table);
        WireReader reader = this.openReader(chunk);
        if (reader == null) {
            for (int i = 1; i < 3; i++) {
                chunk = this.fetchRecord(shapeRef.id, typeIds[i], table);
                reader = this.openReader(chunk);
                if (reader != null) break;
            }
        }
        if (reader == null) {
            return null;
        }

        CallbackWrapper ctx = this.tableContext;
        int dataType = chunk.width;
        // tableContext was built with this store as its target, so the style is created on this
        // document's sheets.
        CellStyle2 shape = new CellStyle2(((TableStore) ctx.target).document.sheets);

        // The loops read field tags until a zero field number. Field 11 carries properties, and
        // unknown fields are passed over with skipField.
        if (dataType == 2021) {
            while (true) {
                IndexRange tag;
                tag = reader.readTag();
                if (tag.maxIndex == 0) break;
                if (tag.maxIndex == 11) {
                    CallbackWrapper.readProperties(shape, reader);
                } else {
                    reader.skipField(tag.minIndex);
                }
            }
        } else if (dataType == 2022) {
            while (true) {
                IndexRange tag = reader.readTag();
                if (tag.maxIndex == 0) {
                    this.cellCache.put(shapeRef.id, shape);
                    return shape;
                }
                if (tag.maxIndex == 11) {
                    CallbackWrapper.readProperties(shape, reader);
                    continue;
                }
                if (tag.maxIndex == 12) {
                    reader.pushLimit();
                    while (true) {
                        IndexRange f = reader.readTag();
                        if (f.maxIndex == 0) {
                            break;
                        }
                        if (f.maxIndex == 1) {
                            // Record values 0 to 3 map to modes 7, 8, 1 and 6; any other value
                            // leaves the mode unchanged.
                            int mode = reader.readRawVarint32();
                            if (mode == 0) {
                                shape.setMode(7);
                            } else if (mode == 1) {
                                shape.setMode(8);
                            } else if (mode == 2) {
                                shape.setMode(1);
                            } else if (mode == 3) {
                                shape.setMode(6);
                            }
                        } else {
                            reader.skipField(f.minIndex);
                        }
                    }
                    continue;
                }
                reader.skipField(tag.minIndex);
            }
        } else if (dataType == 6004) {
            while (true) {
                IndexRange tag;
                tag = reader.readTag();
                if (tag.maxIndex == 0) break;
                if (tag.maxIndex == 11) {
                    reader.pushLimit();
                    while (true) {
                        IndexRange f = reader.readTag();
                        if (f.maxIndex == 0) break;
                        if (f.maxIndex == 1) {
                            reader.pushLimit();
                            while (true) {
                                IndexRange inner = reader.readTag();
                                if (inner.maxIndex == 0) break;
                                if (inner.maxIndex == 1) {
                                    // A nested field 1 sets the fill pattern to 1 and then reads
                                    // its color.
                                    shape.setFillPattern(1);
                                    shape.setFillColor(CallbackWrapper.readColor(reader));
                                } else {
                                    reader.skipField(inner.minIndex);
                                }
                            }
                        } else if (f.maxIndex == 3) {
                            shape.setFlag(reader.readBool());
                        } else if (f.maxIndex == 8) {
                            // Values 0, 1 and 2 map to alignments 9, 1 and 0; any other value is
                            // ignored.
                            int align = reader.readRawVarint32();
                            if (align == 0) {
                                shape.setAlignment(9);
                            } else if (align == 1) {
                                shape.setAlignment(1);
                            } else if (align == 2) {
                                shape.setAlignment(0);
                            }
                        } else {
                            reader.skipField(f.minIndex);
                        }
                    }
                } else {
                    reader.skipField(tag.minIndex);
                }
            }
        }

        this.cellCache.put(shapeRef.id, shape);
        return shape;
    }

    /**
     * The name is marked as loaded before parsing, so a missing entry or a parse that throws is
     * not tried again for the same name.
     */
    public final void loadIndex(String tableName, PropertyBag table) {
        if (this.loadedNames.get(tableName) != null) {
            return;
        }
        this.loadedNames.put(tableName, tableName);
        RecordSetParser parser = new RecordSetParser(this, table);
        // The entry is looked up in the parser's archive; when it is absent nothing is parsed.
        ZipEntryInfo entry = parser.book.archive.findEntry(androidx.activity.m_2.e("index/", tableName, ".iwa"));
        if (entry != null) {
            StreamInput stream = parser.book.archive.getEntryData(entry);
            try {
                new ChunkDecoder();
                parser.parse(ChunkDecoder.decode(stream));
            } finally {
                stream.close();
            }
        }
    }

    public final WireReader getReader(int recordId, int recordType, PropertyBag table) {
        ChunkBuffer buf = this.fetchRecord(recordId, recordType, table);
        return this.openReader(buf);
    }

    /**
     * Tries each type id in order and returns the first chunk that opens, or null. A failed
     * attempt still calls fetchRecord, which can load table indexes as a side effect.
     */
    public final WireReader getReaderAny(int recordId, int[] typeIds, PropertyBag table) {
        WireReader reader = this.openReader(this.fetchRecord(recordId, typeIds[0], table));
        if (reader == null && typeIds.length > 1) {
            for (int i = 1; i < typeIds.length; i++) {
                reader = this.openReader(this.fetchRecord(recordId, typeIds[i], table));
                if (reader != null) {
                    return reader;
                }
            }
        }
        return reader;
    }

    @Override
    public final void dispose() {
        // The base archive belongs to the caller, so only the in-memory archive built from
        // "index.zip" is closed.
        if (this.archive != this.baseArchive) {
            this.archive.close();
        }
    }

    /**
     * Returns null when there is no chunk or the chunk carries no bytes. Each reader shares this
     * store's RepeatedFields.
     */
    public final WireReader openReader(ChunkBuffer buf) {
        if (buf != null && buf.pixels != null) {
            return new WireReader(buf.pixels, this.reader);
        }
        return null;
    }

    /**
     * Scans tablesById for the first label equal to name. Because HashMap order is unspecified,
     * which table is returned when labels repeat is also unspecified.
     */
    public final PropertyBag findByName(String name) {
        for (PropertyBag entry : (Collection<PropertyBag>) this.tablesById.values()) {
            if (StringUtil.isEqual(entry.label, name)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * The document's custom number formats (NumberFormatRecord, matched by their extraData
     * identifier when a cell's format names one; RecordReader.readSharedString).
     */
    public ArrayList formats = new ArrayList();

    /** Strings of the document by object id (a comment's author; RecordReader.readTableRef). */
    public HashMap strings = new HashMap();
}
