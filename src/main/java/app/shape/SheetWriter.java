/*
 * Serializes one worksheet into a sequence of binary records written to a Sink. The constructor
 * caches the sheet, its cell data, the owning book and that book's format table, and every writer
 * method reads from these cached references. writeWorkbookGlobals emits settings, print and
 * page-setup data, protection, column descriptors, auto-filter and sort data; writeSheetContent
 * then emits shapes, notes, windows, merged areas, conditional formats, hyperlinks, validations,
 * drawings, tables and the background. The static helpers writeAutoFilter, writeSortedRanges and
 * writeSortedRefs are shared with writeCustomViews, which repeats the page-setup sequence once per
 * view. writeWorkbookGlobals and writeCellIndex seek back to patch bytes already written, so the
 * sink must be seekable and the caller must pass the positions it recorded.
 */
package app.shape;

import app.cache.CacheStore;
import app.util.ListUtil;
import app.io.ByteSource;
import app.format.FunctionCodes;
import app.format.PasswordHash;
import app.format.Texts;
import app.office.util.OfficeMathUtil;
import app.text.ColumnNames;
import app.util.DocUtils;
import app.util.StringUtil;
import app.util.StringUtil2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Public fields hold the state of one write pass; all are set by the constructor except drawings,
 * which is created on demand, and outlineFlag, which keeps its initial value unless a caller
 * changes it.
 */
public final class SheetWriter {
    public Worksheet2 sheet;
    public Worksheet4 workbook;
    /**
     * Taken from context.sheets in the constructor; passed to ShapeSerializer and to
     * StringUtil2.resolveIndex when a column style index is needed.
     */
    public Workbook3 formatTable;
    /**
     * Supplies extraBlock to writeSheetContent and the first and last column that writeCellIndex
     * patches into the stream.
     */
    public IndexLookup rowBlock;
    public Workbook2 context;
    public CopyableOptions exportOptions;
    public ByteSource listener;
    /**
     * Stays null until writeSheetContent meets its first entry in cellTable; after that every
     * ShapeWriter shares this one DrawingWriter.
     */
    public DrawingWriter drawings;
    /**
     * Passed unchanged to every ShapeWriter; nothing in this class modifies it.
     */
    public byte outlineFlag = 3;

    /**
     * Requires a non-null sheet whose workbook and workbook.book are set, because formatTable is
     * read from that book; workbook is simply the sheet's cellData, so both fields name the same
     * object.
     */
    public SheetWriter(Worksheet2 sheet, IndexLookup rowBlock, CopyableOptions export, ByteSource listener) {
        this.sheet = sheet;
        this.workbook = sheet.cellData;
        this.context = sheet.workbook.book;
        this.formatTable = this.context.sheets;
        this.rowBlock = rowBlock;
        this.exportOptions = export;
        this.listener = listener;
    }

    /**
     * A null filter or one without columns writes nothing. Otherwise a 38-byte header record
     * carrying the filter range and column count is written, followed by one record per column
     * condition. Each payload starts with the same two fixed marker bytes and stores four-byte
     * integers produced by DocUtils.intToBytes.
     */
    public static void writeAutoFilter(RenderCache filter, Sink ss) {
        if (filter != null && filter.columns.size() > 0) {
            CellArea autoFilterRange = filter.range();
            RecordPayload jt = new BiffRecord(3);
            // optionBits doubles as the payload length here, so the array and the declared length
            // stay equal at 38.
            byte[] header = new byte[jt.optionBits = (short) 38];
            jt.data = header;
            header[0] = -107;
            header[1] = 8;
            // Byte 12 collects flags: bit 0 for a horizontal filter, bit 1 for case sensitivity,
            // bit 2 for a nonzero mode, and the value 2 shifted into bits 3 and 4 when the owner
            // is a FontInfo. For example, horizontal and case sensitive with a FontInfo owner
            // gives 1 | 2 | 16 = 19.
            if (filter.horizontal) {
                header[12] |= 1;
            }
            if (filter.caseSensitive) {
                header[12] |= 2;
            }
            if (filter.mode != 0) {
                header[12] |= 4;
            }
            header[12] = (byte) ((byte) (((filter.owner instanceof FontInfo ? 2 : 0) & 0xff) << 3) | header[12]);
            // The range corners go to offsets 14, 18, 22 and 26 and the column count to 30, which
            // fills the header to exactly 34 of its 38 bytes.
            System.arraycopy(DocUtils.intToBytes(autoFilterRange.startRow), 0, jt.data, 14, 4);
            System.arraycopy(DocUtils.intToBytes(autoFilterRange.endRow), 0, jt.data, 18, 4);
            System.arraycopy(DocUtils.intToBytes(autoFilterRange.startColumn), 0, jt.data, 22, 4);
            System.arraycopy(DocUtils.intToBytes(autoFilterRange.endColumn), 0, jt.data, 26, 4);
            System.arraycopy(DocUtils.intToBytes(filter.columns.size()), 0, jt.data, 30, 4);
            // The header is written before the loop so that every column record follows it in the
            // stream.
            jt.writeTo(ss);
            for (StyleState item : (Iterable<StyleState>) filter.columns) {
                PrefixedRecord jt2 = new ConstantRecord(1);
                byte[] bytes = null;
                // Every column record is at least 42 bytes; only a kind-0 condition with non-empty
                // text makes it longer.
                int i = 42;
                CellArea ret = new CellArea();
                // A horizontal filter gives each condition a single row (item.index) across the
                // filter's columns; otherwise it covers a single column (item.index) across the
                // filter's rows.
                if (filter.horizontal) {
                    ret.startRow = item.index;
                    ret.endRow = item.index;
                    ret.startColumn = autoFilterRange.startColumn;
                    ret.endColumn = autoFilterRange.endColumn;
                } else {
                    ret.startRow = autoFilterRange.startRow;
                    ret.endRow = autoFilterRange.endRow;
                    ret.startColumn = item.index;
                    ret.endColumn = item.index;
                }
                if (item.kind == 0) {
                    String str = item.text;
                    if (!StringUtil.isEmpty(str)) {
                        bytes = StringCodec.getInstance().encode(str);
                        // The extra byte holds a flag in front of the text. If the text encodes to
                        // 10 bytes, the record is 42 + 11 = 53 bytes: offsets 38–41 hold 5 (half
                        // the encoded length), byte 42 holds 1 and bytes 43–52 hold the text.
                        i = 42 + (bytes.length + 1);
                    }
                }
                jt2.optionBits = (short) i;
                jt2.data = new byte[i];
                jt2.data[0] = (byte) 127;
                jt2.data[1] = (byte) 8;
                // Order 1 sets bit 0 of byte 12; any other order leaves it clear.
                if (item.order == 1) {
                    jt2.data[12] |= 1;
                }
                int kind = item.kind;
                // Kind 3 adds the value 6 to byte 12 and writes item.value, converted by
                // BitUtil.toBits, at offset 30 and item.number at 34. Any other nonzero kind adds
                // nothing beyond the range fields, and kind 0 with empty text leaves bytes 38
                // onward zero.
                if (kind != 0) {
                    if (kind == 3) {
                        jt2.data[12] |= 6;
                        System.arraycopy(DocUtils.intToBytes(BitUtil.toBits(item.value)), 0, jt2.data, 30, 4);
                        System.arraycopy(DocUtils.intToBytes(item.number), 0, jt2.data, 34, 4);
                    }
                } else if (bytes != null) {
                    System.arraycopy(DocUtils.intToBytes(bytes.length / 2), 0, jt2.data, 38, 4);
                    jt2.data[42] = (byte) 1;
                    System.arraycopy(bytes, 0, jt2.data, 43, bytes.length);
                }
                // The per-condition range is written last, for every kind, at the same offsets
                // that the header uses for the whole range.
                System.arraycopy(DocUtils.intToBytes(ret.startRow), 0, jt2.data, 14, 4);
                System.arraycopy(DocUtils.intToBytes(ret.endRow), 0, jt2.data, 18, 4);
                System.arraycopy(DocUtils.intToBytes(ret.startColumn), 0, jt2.data, 22, 4);
                System.arraycopy(DocUtils.intToBytes(ret.endColumn), 0, jt2.data, 26, 4);
                jt2.writeTo(ss);
            }
        }
    }

    /**
     * Writes nothing when n is empty. Otherwise one record holds a two-byte count followed by six
     * bytes per range (first, last, value), so three ranges give 3 * 6 + 2 = 20 bytes. The ranges
     * are written in ItemOrderComparator(0) order, not in list order.
     */
    public static void writeSortedRanges(Sink ss, Row3 n) {
        if (n.size() > 0) {
            PrefixedRecord jt = new TypedRecord(0);
            int size = n.size();
            jt.data = new byte[jt.optionBits = (short) (size * 6 + 2)];
            System.arraycopy(DocUtils.intToBytes(size), 0, jt.data, 0, 2);
            // The CacheStore is keyed by each range itself, so valueIterator yields the ranges in
            // comparator order.
            CacheStore<IntRange, IntRange> sorted = new CacheStore<>(new ItemOrderComparator(0));
            for (int i3 = 0; i3 < size; i3++) {
                IntRange intRange = n.itemAt(i3);
                sorted.put(intRange, intRange);
            }
            Iterator<IntRange> it = sorted.valueIterator();
            int i4 = 0;
            while (it.hasNext()) {
                IntRange intRange2 = it.next();
                // Entry number i4 begins at offset 2 + 6 * i4: its first value goes at +2 and its
                // last value at +4.
                int offset = i4 * 6;
                System.arraycopy(DocUtils.intToBytes(intRange2.first), 0, jt.data, offset + 2, 2);
                System.arraycopy(DocUtils.intToBytes(intRange2.last), 0, jt.data, offset + 4, 2);
                i4 = android.support.v4.media.b_2.d(offset, 6, DocUtils.intToBytes(intRange2.value), 0, jt.data, 2, i4, 1);
            }
            jt.writeTo(ss);
        }
    }

    /**
     * Uses the same layout as writeSortedRanges (a two-byte count, then first, last and value in
     * six bytes per entry) for a RowRangeList. Entries are sorted with PairComparator and written
     * in a SupBookRecord; an empty list writes nothing.
     */
    public static void writeSortedRefs(Sink ss, RowRangeList sr) {
        if (sr.size() > 0) {
            PrefixedRecord jt = new SupBookRecord(1, 0);
            int size = sr.size();
            jt.data = new byte[jt.optionBits = (short) (size * 6 + 2)];
            System.arraycopy(DocUtils.intToBytes(size), 0, jt.data, 0, 2);
            CacheStore<IndexRange2, IndexRange2> sorted = new CacheStore<>(new PairComparator());
            for (int i3 = 0; i3 < size; i3++) {
                IndexRange2 range = sr.itemAt(i3);
                sorted.put(range, range);
            }
            Iterator<IndexRange2> it = sorted.valueIterator();
            int i4 = 0;
            while (it.hasNext()) {
                IndexRange2 range2 = it.next();
                int offset = i4 * 6;
                System.arraycopy(DocUtils.intToBytes(range2.first), 0, jt.data, offset + 2, 2);
                System.arraycopy(DocUtils.intToBytes(range2.last), 0, jt.data, offset + 4, 2);
                i4 = android.support.v4.media.b_2.d(offset, 6, DocUtils.intToBytes(range2.value), 0, jt.data, 2, i4, 1);
            }
            jt.writeTo(ss);
        }
    }

    /**
     * Sections are written in a fixed order, and most are skipped when their source is null or
     * empty. The notes list, windows list, column list, validations list, rowBlock and background
     * are read without null checks, so they must exist even when they are empty.
     */
    public final void writeSheetContent(Sink ss) {
        RecordList2 serialized = this.sheet.serializedShapes;
        // Shapes are serialized only when serializedShapes has entries; the serializer receives
        // the format table, the sink, the export options and the listener.
        if (serialized != null && serialized.size() != 0) {
            Worksheet2 owner;
            new ShapeSerializer(this.formatTable, owner = this.sheet, owner.serializedShapes, ss, this.exportOptions, this.listener)
                    .serialize(this.exportOptions);
        }
        // this.workbook is the sheet's cellData as set by the constructor, so the check and the
        // setObjects call read the same list unless one of the fields has been reassigned.
        RecordList2 objects = this.sheet.cellData.calcEngine.objects;
        if (objects != null && objects.size() != 0) {
            ObjectContainer objectContainer = new ObjectContainer();
            objectContainer.setObjects(this.workbook.calcEngine.objects);
            objectContainer.write(ss);
        }
        RecordList2 notes = this.sheet.notes;
        int noteCount = notes.size();
        if (noteCount > 0) {
            for (CellComment note : (RecordList2<CellComment>) notes) {
                // Disabled notes write nothing at all, not even a placeholder record.
                if (!note.enabled) {
                    continue;
                }
                ByteRecord gv = new ByteRecord(0);
                int row = note.row;
                // The column is narrowed to one byte, so column 300 is stored as 44.
                byte column = (byte) note.column;
                int objectId = note.shape.objectId;
                boolean shown = note.isShown();
                String str = note.author;
                byte[] encoded = StringCodec.getInstance().encode(str);
                // The payload is 12 fixed bytes plus the encoded author. Row goes at 0–1, column
                // at 2, the value 2 at byte 4 when the note is shown, object id at 6–7, author
                // length in characters at 8–9, the value 1 at 10, and the text from 11. An author
                // of 3 characters that encodes to 6 bytes gives an 18-byte payload.
                gv.data = new byte[gv.length = (short) (encoded.length + 12)];
                System.arraycopy(DocUtils.intToBytes(row), 0, gv.data, 0, 2);
                gv.data[2] = column;
                if (shown) {
                    gv.data[4] = 2;
                }
                System.arraycopy(DocUtils.intToBytes(objectId), 0, gv.data, 6, 2);
                System.arraycopy(DocUtils.intToBytes(str.length()), 0, gv.data, 8, 2);
                gv.data[10] = 1;
                System.arraycopy(encoded, 0, gv.data, 11, encoded.length);
                gv.writeTo(ss);
            }
        }

        RecordList2 pivots = this.sheet.pivotTables;
        if (pivots != null && pivots.size() != 0) {
            Iterator it2 = this.sheet.pivotTables.iterator();
            while (it2.hasNext()) {
                ((PivotTable2) it2.next()).write(ss);
            }
        }
        // Each window entry produces a group: a window record, a zoom record when zoom is not 100,
        // a pane record when paneState is 2, a selection record when one exists, and then one
        // record per region.
        for (CipherSpec cipherSpec : (ArrayList<CipherSpec>) this.sheet.windows) {
            FormulaValueRecord formulaValueRecord = new FormulaValueRecord(3);
            // The window flags fill bytes 0–1; paneState 1 additionally sets bit 3 of byte 1 after
            // the copy, so that bit cannot be cleared by the flags value.
            System.arraycopy(DocUtils.intToBytes(cipherSpec.flags), 0, formulaValueRecord.data, 0, 2);
            if (cipherSpec.paneState == 1) {
                formulaValueRecord.data[1] |= 8;
            }
            formulaValueRecord.setColor(cipherSpec.color);
            formulaValueRecord.data[4] = (byte) cipherSpec.colorIndex;
            // A gridColorIndex of -1 is replaced by 64 rather than stored as 0xFF.
            if (cipherSpec.gridColorIndex == -1) {
                formulaValueRecord.data[6] = (byte) 64;
            } else {
                formulaValueRecord.data[6] = (byte) cipherSpec.gridColorIndex;
            }
            // paneValues is read here without a null check, so it needs at least two entries;
            // index 1 goes to offset 10 and index 0 to offset 12.
            System.arraycopy(DocUtils.intToBytes(cipherSpec.paneValues[1]), 0, formulaValueRecord.data, 10, 2);
            System.arraycopy(DocUtils.intToBytes(cipherSpec.paneValues[0]), 0, formulaValueRecord.data, 12, 2);
            formulaValueRecord.writeTo(ss);
            if (cipherSpec.zoom() != 100) {
                new RecordData(cipherSpec.zoom()).writeTo(ss);
            }
            if (cipherSpec.paneState == 2) {
                // The pane record is 16 bytes. Byte 12 takes paneValues[2], or 100 when there is
                // no array. Because this block only runs for paneState 2, byte 14 always ends as
                // 65, or 67 when the pane is selected.
                PrefixedRecord paneRecord = new RecordTemplate(0);
                paneRecord.optionBits = (short) 16;
                paneRecord.data = new byte[paneRecord.optionBits];
                paneRecord.data[0] = (byte) -117;
                paneRecord.data[1] = (byte) 8;
                int[] paneValues = cipherSpec.paneValues;
                if (paneValues != null) {
                    System.arraycopy(DocUtils.intToBytes(paneValues[2]), 0, paneRecord.data, 12, 2);
                } else {
                    paneRecord.data[12] = (byte) 100;
                }
                paneRecord.data[14] = (byte) 64;
                if (cipherSpec.paneState == 2) {
                    paneRecord.data[14] = (byte) 65;
                }
                if (cipherSpec.paneSelected) {
                    paneRecord.data[14] |= 2;
                }
                paneRecord.writeTo(ss);
            }
            if (cipherSpec.selection != null) {
                RecordData gcVar = new RecordData(2, 0);
                // isRangeSelection chooses between a range payload and a single-cell payload for
                // the same record type.
                if (cipherSpec.isRangeSelection()) {
                    gcVar.setRange(cipherSpec.selection);
                } else {
                    gcVar.setCell(cipherSpec.selection);
                }
                gcVar.writeTo(ss);
            }
            RegionList regions = cipherSpec.regions;
            if (regions != null && regions.size() > 0) {
                for (RegionIndex regionIndex : (Iterable<RegionIndex>) regions) {
                    TextStyleRecord styleRecord = new TextStyleRecord(1);
                    styleRecord.setRegion(regionIndex);
                    styleRecord.writeTo(ss);
                }
            }
        }
        // For each column entry, the entry's index, masked to 0–255, picks bit index % 8 of data
        // byte index / 8 + 2, and that bit's value is subtracted from the byte. Index 10 therefore
        // subtracts 4 from data[3], and index 260 is treated as 4. The data array must already be
        // allocated by the StringTable(0) constructor.
        RecordPayload stringTable = new StringTable(0);
        ColumnList columns = this.workbook.columnInfos;
        for (int i = 0; i < columns.size(); i++) {
            int index = (byte) columns.entryAt(i).index & 0xff;
            byte byteIndex = (byte) (index / 8);
            byte bit = (byte) (1 << ((byte) (index % 8) & 0xff));
            byte[] bits = stringTable.data;
            int position = (byteIndex & 0xff) + 2;
            bits[position] = (byte) ((bits[position] & 0xff) - (bit & 0xff));
        }
        stringTable.writeTo(ss);
        ColumnList styledColumns = this.workbook.columnInfos;
        // The default-style record is emitted only when the column list reports a default style;
        // its format index comes from the format table.
        if (styledColumns.hasDefaultStyle) {
            new TextStyleRecord(styledColumns.defaultStyle, StringUtil2.resolveIndex(this.formatTable)).writeTo(ss);
        }
        if (this.sheet.customViews != null) {
            writeCustomViews(ss);
        }
        // Merged ranges are written in blocks of at most 1024. With 2500 ranges the loop writes
        // blocks for the start and end pairs (0, 1024), (1024, 2048) and (2048, 2500), then stops
        // once start reaches 2500.
        if (this.workbook.mergedRanges.size() > 0) {
            int count = this.workbook.mergedRanges.size();
            int end = 1024;
            if (count <= 1024) {
                new RecordBlock(this.workbook.mergedRanges).writeTo(ss);
            } else {
                int start = 0;
                while (start < this.workbook.mergedRanges.size()) {
                    new RecordBlock(this.workbook.mergedRanges, start, end).writeTo(ss);
                    int next = end + 1024;
                    if (next >= this.workbook.mergedRanges.size()) {
                        next = this.workbook.mergedRanges.size();
                    }
                    start = end;
                    end = next;
                }
            }
        }
        // Conditional formats go through three passes. The first splits formats with too many
        // ranges, in place. The second writes a header and the plain rules of each format while
        // collecting one SourceIndex per rule. The third writes records for the entries still
        // collected.
        RecordList2 formats = this.sheet.conditionalFormats;
        if (formats != null && formats.size() != 0) {
            BlockList conditionalFormats2 = this.sheet.conditionalFormats;
            int size = conditionalFormats2.size();
            if (size >= 1) {
                Worksheet2 owner;
                // cloneContext maps from and to the same owning sheet; the formula scan below runs
                // only when isSameSheet reports false and mode is 1 or 2.
                SheetMapper cloneContext = new SheetMapper(0, owner = conditionalFormats2.sheet, owner);
                int ruleIndex = 0;
                int formatIndex = 0;
                // a format with more than 1026 ranges is split into copies of at most 1026 ranges
                while (formatIndex < size) {
                    ConditionalFormats conditionalFormats = conditionalFormats2.elementAt(formatIndex);
                    int rangeCount = conditionalFormats.ranges.count;
                    // Splitting, traced for 2500 ranges: the first copy keeps ranges 1026–2051
                    // (chunk 1026, tail from 2052 removed); the second keeps 2052–2499 (chunk
                    // 448); then the original is cut to its first 1026. The limit matches the
                    // header size check below: 1026 * 8 + 14 = 8222 fits under 8224.
                    int start = 1026;
                    if (rangeCount > 1026) {
                        int chunk = 1026;
                        int next;
                        for (; start < rangeCount; start = next) {
                            int remaining = rangeCount - start;
                            if (remaining <= 1026) {
                                chunk = remaining;
                            }
                            // Each copy gets a fresh rules array sized to the original rule count
                            // and starts at ruleCount 0, so rules that are skipped leave unused
                            // slots at the end of the array.
                            ConditionalFormats copy = new ConditionalFormats(conditionalFormats2);
                            copy.needsRecalc = conditionalFormats.needsRecalc;
                            copy.ranges = new RunLengthTree(conditionalFormats.ranges);
                            copy.rules = new ConditionalFormatRule[conditionalFormats.ruleCount];
                            copy.ruleCount = 0;
                            copy.extra = conditionalFormats.extra;
                            // The copies are appended to the list, but the outer loop stops at
                            // size, which was read before any append, so copies are never split
                            // again.
                            for (; ruleIndex < conditionalFormats.ruleCount; ruleIndex++) {
                                if (!cloneContext.isSameSheet()) {
                                    int mode = cloneContext.mode;
                                    if (mode == 1 || mode == 2) {
                                        ConditionalFormatRule rule = conditionalFormats.getRule(ruleIndex);
                                        if (cloneContext.collector == null) {
                                            cloneContext.collector = cloneContext.source.newCollector();
                                        }
                                        RefsCollector refsCollector = cloneContext.collector;
                                        DirtyFlagSink dirty = new DirtyFlagSink(refsCollector);
                                        // rules whose formulas cannot be carried over are skipped
                                        boolean skip = false;
                                        byte[] formula1 = rule.formula1;
                                        if (formula1 != null) {
                                            refsCollector.load(0, -1, formula1);
                                            skip = !refsCollector.scan(dirty) && dirty.dirty;
                                        }
                                        if (!skip) {
                                            int operator = rule.operator;
                                            if (operator == 0 || operator == 7) {
                                                byte[] formula2 = rule.formula2;
                                                if (formula2 != null) {
                                                    refsCollector.load(0, -1, formula2);
                                                    skip = !refsCollector.scan(dirty) && dirty.dirty;
                                                }
                                            }
                                        }
                                        if (skip) {
                                            continue;
                                        }
                                    }
                                }
                                // Each kept rule is copied through copyFrom with the shared
                                // cloneContext and appended at the copy's current ruleCount.
                                ConditionalFormatRule copiedRule = new ConditionalFormatRule(copy);
                                copiedRule.copyFrom(conditionalFormats.getRule(ruleIndex), cloneContext);
                                copy.rules[copy.ruleCount++] = copiedRule;
                            }
                            next = chunk + start;
                            if (next < rangeCount) {
                                copy.ranges.removeRange(next, rangeCount - next);
                            }
                            RangeList copyRanges = copy.ranges;
                            ruleIndex = 0;
                            // Cutting the first start ranges after the tail has been removed
                            // leaves the copy with exactly the chunk beginning at start.
                            copyRanges.removeRange(0, start);
                            conditionalFormats2.append(copy);
                            chunk = 1026;
                        }
                        RangeList ranges = conditionalFormats.ranges;
                        rangeCount -= 1026;
                        ranges.removeRange(1026, rangeCount);
                    }
                    formatIndex++;
                    ruleIndex = 0;
                }
                // total is read again here, so formats appended by the split are written too; for
                // each format, its rules occupy the slots of arrayList starting at i3.
                int total = conditionalFormats2.size();
                ArrayList<SourceIndex> arrayList = new ArrayList<>();
                for (int i2 = 0; i2 < total; i2++) {
                    ConditionalFormats conditionalFormats = conditionalFormats2.elementAt(i2);
                    int i3 = arrayList.size();
                    int ruleCount = conditionalFormats.ruleCount;
                    int standard = 0;
                    for (int i4 = 0; i4 < ruleCount; i4++) {
                        ConditionalFormatRule rule;
                        SourceIndex sourceIndex = new SourceIndex(i2, standard, rule = conditionalFormats.getRule(i4));
                        // Each rule after the first is compared only with the entry just before
                        // it. For priorities 5 then 3, 3 < 5, so the second entry is inserted at
                        // slot i3 and the slice becomes [3, 5].
                        if (i4 != 0) {
                            int priority = rule.priority;
                            int i7 = i3 + i4 - 1;
                            if (priority < arrayList.get(i7).rule.priority) {
                                arrayList.add(i7, sourceIndex);
                            } else {
                                ListUtil.add(sourceIndex, arrayList);
                            }
                        } else {
                            ListUtil.add(sourceIndex, arrayList);
                        }
                        // standard counts rules whose SourceIndex kind is 0, 1 or 2. The running
                        // count is passed into the next SourceIndex as its second argument.
                        int kind = sourceIndex.kind;
                        if (kind > -1 && kind < 3) {
                            standard++;
                        }
                    }
                    // When no rule has kind 0–2, a header and one RuleExtensionRecord per rule are
                    // written, unless the first rule has type 4 with extension kind 21, in which
                    // case nothing is written. Either way this format's entries are then removed,
                    // so the final pass does not write them again.
                    if (standard < 1) {
                        if (conditionalFormats.getRule(0).ruleType != 4
                                || conditionalFormats.getRule(0).getExtension().getKind() != 21) {
                            RecordPayload constantRecord = new BiffRecord(5);
                            int s4 = conditionalFormats.ruleCount;
                            int s3 = conditionalFormats.ranges.count;
                            // The payload is 26 bytes plus 8 per range. The rule count goes at 12,
                            // the word (format index << 1 | needsRecalc) at 14, for example format
                            // 3 with recalc gives 7, the range count at 24, and the ranges from 26
                            // onward.
                            byte[] header = new byte[constantRecord.length = (short) (s3 * 8 + 26)];
                            constantRecord.data = header;
                            header[0] = (byte) 121;
                            header[1] = (byte) 8;
                            header[2] = (byte) 1;
                            System.arraycopy(DocUtils.shortToBytes((short) s4), 0, constantRecord.data, 12, 2);
                            System.arraycopy(DocUtils.shortToBytes((short) (i2 << 1 | (conditionalFormats.needsRecalc ? 1 : 0))), 0, constantRecord.data, 14, 2);
                            System.arraycopy(DocUtils.intToBytes(s3), 0, constantRecord.data, 24, 2);
                            byte[] bArr = constantRecord.data;
                            // The bounding box starts at min 65535 rows / 255 columns and max 0,
                            // and each range widens it.
                            int minColumn = 255;
                            int minRow = 65535;
                            int r = 0;
                            int maxColumn = 0;
                            int i5 = 26;
                            int maxRow = 0;
                            while (r < s3) {
                                CellArea ca = conditionalFormats.ranges.rangeAt(r);
                                int firstRow = ca.startRow;
                                minRow = firstRow < minRow ? firstRow : minRow;
                                int firstColumn = ca.startColumn;
                                if (firstColumn < minColumn) {
                                    minColumn = firstColumn;
                                }
                                int lastRow = ca.endRow;
                                if (lastRow > maxRow) {
                                    maxRow = lastRow;
                                }
                                int lastColumn = ca.endColumn;
                                // lastColumn becomes the larger of itself and the running maximum,
                                // which is stored back into maxColumn at the end of each pass.
                                if (lastColumn <= maxColumn) {
                                    lastColumn = maxColumn;
                                }
                                System.arraycopy(DocUtils.intToBytes(firstRow), 0, bArr, i5, 2);
                                System.arraycopy(DocUtils.intToBytes(ca.endRow), 0, bArr, i5 + 2, 2);
                                System.arraycopy(DocUtils.intToBytes(ca.startColumn), 0, bArr, i5 + 4, 2);
                                i5 = android.support.v4.media.b_2.d(i5, 6, DocUtils.intToBytes(ca.endColumn), 0, bArr, 2, i5, 8);
                                r++;
                                maxColumn = lastColumn;
                            }
                            System.arraycopy(DocUtils.intToBytes(minRow), 0, constantRecord.data, 4, 2);
                            System.arraycopy(DocUtils.intToBytes(maxRow), 0, constantRecord.data, 6, 2);
                            System.arraycopy(DocUtils.intToBytes(minColumn), 0, constantRecord.data, 8, 2);
                            System.arraycopy(DocUtils.intToBytes(maxColumn), 0, constantRecord.data, 10, 2);
                            byte[] headerData = constantRecord.data;
                            // Bytes 4–11, the bounding box, are copied to 16–23 so that both slots
                            // carry the same box.
                            System.arraycopy(headerData, 4, headerData, 16, 8);
                            constantRecord.writeTo(ss);
                            for (int s2 = 0; s2 < ruleCount; s2++) {
                                RuleExtensionRecord extension = new RuleExtensionRecord();
                                extension.setEntry(arrayList.get(i3 + s2));
                                extension.writeTo(ss);
                            }
                        }
                        // The entries are removed from the end back to i3, which keeps the indices
                        // of earlier entries valid while removing.
                        for (int i4 = arrayList.size() - 1; i4 >= i3; i4--) {
                            arrayList.remove(i4);
                        }
                    } else {
                        // This branch handles formats with at least one kind 0–2 rule. The header
                        // is 14 bytes plus 8 per range; above 8224 bytes, that is more than 1026
                        // ranges, it throws FormulaException instead of writing.
                        PrefixedRecord q0Var6 = new CodecState(2);
                        int rangeTotal = conditionalFormats.ranges.count;
                        int recordLength = rangeTotal * 8 + 14;
                        if (recordLength > 8224) {
                            throw new FormulaException(10, "There are too much ranges in one conditional formatting.");
                        }
                        q0Var6.data = new byte[q0Var6.optionBits = (short) recordLength];
                        byte[] standardBytes = DocUtils.shortToBytes((short) standard);
                        byte[] recordData = q0Var6.data;
                        int maxRow = 0;
                        System.arraycopy(standardBytes, 0, recordData, 0, 2);
                        // The same (format index << 1 | needsRecalc) word as the other header,
                        // here placed at offset 2 after the count of standard rules.
                        System.arraycopy(DocUtils.shortToBytes((short) (i2 << 1 | (conditionalFormats.needsRecalc ? 1 : 0))), 0, q0Var6.data, 2, 2);
                        System.arraycopy(DocUtils.intToBytes(rangeTotal), 0, q0Var6.data, 12, 2);
                        byte[] bArr2 = q0Var6.data;
                        int r = 0;
                        int minRow = 65535;
                        int maxColumn = 0;
                        int minColumn = 255;
                        int offset = 14;
                        while (r < rangeTotal) {
                            CellArea ca2 = conditionalFormats.ranges.rangeAt(r);
                            int firstRow = ca2.startRow;
                            if (firstRow < minRow) {
                                minRow = firstRow;
                            }
                            int firstColumn = ca2.startColumn;
                            // firstColumn becomes the running minimum and is stored back into
                            // minColumn at the end of the pass, while the raw startColumn is still
                            // what gets written.
                            if (firstColumn >= minColumn) {
                                firstColumn = minColumn;
                            }
                            int lastRow = ca2.endRow;
                            if (lastRow > maxRow) {
                                maxRow = lastRow;
                            }
                            int lastColumn = ca2.endColumn;
                            if (lastColumn > maxColumn) {
                                maxColumn = lastColumn;
                            }
                            System.arraycopy(DocUtils.intToBytes(firstRow), 0, bArr2, offset, 2);
                            System.arraycopy(DocUtils.intToBytes(ca2.endRow), 0, bArr2, offset + 2, 2);
                            System.arraycopy(DocUtils.intToBytes(ca2.startColumn), 0, bArr2, offset + 4, 2);
                            offset = android.support.v4.media.b_2.d(offset, 6, DocUtils.intToBytes(ca2.endColumn), 0, bArr2, 2, offset, 8);
                            r++;
                            minColumn = firstColumn;
                        }
                        System.arraycopy(DocUtils.intToBytes(minRow), 0, q0Var6.data, 4, 2);
                        System.arraycopy(DocUtils.intToBytes(maxRow), 0, q0Var6.data, 6, 2);
                        System.arraycopy(DocUtils.intToBytes(minColumn), 0, q0Var6.data, 8, 2);
                        System.arraycopy(DocUtils.intToBytes(maxColumn), 0, q0Var6.data, 10, 2);
                        q0Var6.writeTo(ss);
                        // entries stay listed only when some rule still needs an extension record
                        boolean removable = true;
                        // Each rule of kind 0–2 gets its own record. removable stays true only
                        // while every such rule has no conditions and ruleType 0 or 1; any other
                        // rule, or a rule of another kind, clears it, and the format's entries
                        // then stay for the final pass.
                        for (int k = 0; k < ruleCount; k++) {
                            SourceIndex sourceIndex = arrayList.get(i3 + k);
                            int kind = sourceIndex.kind;
                            if (kind > -1 && kind < 3) {
                                RowRecord b3RowRecord = new RowRecord(3, 0);
                                ConditionalFormatRule rkh = sourceIndex.rule;
                                RecordPayload instance = sourceIndex.extra;
                                // Without extra data the fixed part is 12 bytes; with it, the
                                // extra bytes are copied from offset 6 and the formula follows
                                // them. The first two bytes of each formula array are never
                                // copied.
                                int headerSize = instance == null ? 12 : instance.length + 6;
                                int ruleType = rkh.ruleType;
                                int operator = rkh.operator;
                                byte[] formula1 = sourceIndex.formula;
                                // A formula stored on the SourceIndex replaces the rule's formula1
                                // and forces ruleType 1, which in turn forces operator 6.
                                if (formula1 != null) {
                                    ruleType = 1;
                                } else {
                                    formula1 = rkh.formula1;
                                }
                                if (ruleType == 1) {
                                    operator = 6;
                                }
                                // formula1 must be non-null here. For example, a 9-byte formula1
                                // with no extra, ruleType 0, operator 0 and a 7-byte formula2
                                // gives 7 + 12 + 5 = 24 bytes: formula1's body at 12–18 and
                                // formula2's body at 19–23.
                                int totalLength = formula1.length - 2 + headerSize;
                                int formula1Length = formula1.length - 2;
                                byte[] formula2;
                                int formula2Length;
                                if (ruleType == 0 && (formula2 = rkh.formula2) != null && (operator == 0 || operator == 7)) {
                                    totalLength += formula2.length - 2;
                                    formula2Length = formula2.length - 2;
                                } else {
                                    formula2Length = 0;
                                }
                                byte[] ruleData = new byte[b3RowRecord.length = (short) totalLength];
                                b3RowRecord.data = ruleData;
                                // Byte 0 is 1 for ruleType 0, 2 for ruleType 1, and stays 0 for
                                // any other type.
                                if (ruleType != 0) {
                                    if (ruleType == 1) {
                                        ruleData[0] = (byte) 2;
                                    }
                                } else {
                                    ruleData[0] = (byte) 1;
                                }
                                ruleData[1] = RowRecord.operatorCode(operator);
                                System.arraycopy(DocUtils.shortToBytes((short) formula1Length), 0, b3RowRecord.data, 2, 2);
                                System.arraycopy(DocUtils.shortToBytes((short) formula2Length), 0, b3RowRecord.data, 4, 2);
                                RecordPayload extra = sourceIndex.extra;
                                int position;
                                if (extra != null) {
                                    System.arraycopy(extra.data, 0, b3RowRecord.data, 6, extra.length);
                                    position = sourceIndex.extra.length + 6;
                                } else {
                                    position = 12;
                                }
                                System.arraycopy(formula1, 2, b3RowRecord.data, position, formula1.length - 2);
                                int formula2Position = formula1.length - 2 + position;
                                if (formula2Length > 0) {
                                    byte[] bArr3 = rkh.formula2;
                                    System.arraycopy(bArr3, 2, b3RowRecord.data, formula2Position, bArr3.length - 2);
                                }
                                b3RowRecord.writeTo(ss);
                                if (!removable) {
                                    continue;
                                }
                                boolean needsExtension;
                                if (sourceIndex.conditions == null) {
                                    int type = sourceIndex.rule.ruleType;
                                    needsExtension = type != 0 && type != 1;
                                } else {
                                    needsExtension = true;
                                }
                                if (!needsExtension) {
                                    continue;
                                }
                            }
                            removable = false;
                        }
                        // When no rule needed an extension record, this format's entries are
                        // removed so the final pass writes nothing for them.
                        if (removable) {
                            for (int k = arrayList.size() - 1; k >= i3; k--) {
                                arrayList.remove(k);
                            }
                        }
                    }
                }
                // Each remaining entry of kind 0–2 produces one record sized from its conditions;
                // every other entry produces an 18-byte record followed by a RuleExtensionRecord.
                for (SourceIndex sourceIndex : arrayList) {
                    RecordPayload recordPair = new RecordPair(4);
                    int kind = sourceIndex.kind;
                    if (kind > -1 && kind < 3) {
                        ConditionalFormatRule attr = sourceIndex.rule;
                        ConditionList conditionList = sourceIndex.conditions;
                        int s;
                        // Size trace: with conditions, no extra and sizeOf 10, the size is 4 + 10
                        // + 8 = 22, then 22 + 26 = 48 and 48 + 17 = 65. Without conditions it is
                        // always 26 + 17 = 43.
                        if (conditionList != null) {
                            RecordPayload instance = sourceIndex.extra;
                            if (instance != null) {
                                s = instance.length + 4;
                            } else {
                                s = 4;
                            }
                            if (conditionList != null) {
                                s += ShapeRecordWriter.sizeOf(conditionList) + 8;
                            }
                            if (s <= 4) {
                                s = 6;
                            }
                            s += 26;
                        } else {
                            s = 26;
                        }
                        s += 17;
                        recordPair.optionBits = (short) s;
                        recordPair.data = new byte[s];
                        recordPair.data[0] = (byte) 123;
                        recordPair.data[1] = (byte) 8;
                        // id goes at 16 and kind at 18. Byte 20 holds the operator code, using the
                        // rule's own operator only for ruleType 0 and 6 otherwise; byte 21 holds
                        // the rule flags and 22–23 the priority.
                        System.arraycopy(DocUtils.shortToBytes((short) sourceIndex.id), 0, recordPair.data, 16, 2);
                        System.arraycopy(DocUtils.shortToBytes((short) sourceIndex.kind), 0, recordPair.data, 18, 2);
                        recordPair.data[20] = RowRecord.operatorCode(attr.ruleType == 0 ? attr.operator : 6);
                        recordPair.data[21] = (byte) RuleExtensionRecord.flagsOf(attr);
                        System.arraycopy(DocUtils.intToBytes(attr.priority), 0, recordPair.data, 22, 2);
                        byte[] bArr4 = recordPair.data;
                        bArr4[24] = (byte) 1;
                        if (attr.stopIfTrue) {
                            bArr4[24] = (byte) 3;
                        }
                        ConditionList conditions = sourceIndex.conditions;
                        int i3;
                        // Byte 25 marks that conditions follow from offset 26. writeConditions
                        // returns the next free offset, where writeRule continues.
                        if (conditions != null) {
                            bArr4[25] = (byte) 1;
                            i3 = RuleExtensionRecord.writeConditions(sourceIndex.extra, conditions, bArr4, 26);
                        } else {
                            i3 = 26;
                        }
                        RuleExtensionRecord.writeRule(attr, recordPair.data, i3);
                    } else {
                        int id = sourceIndex.id;
                        recordPair.data = new byte[recordPair.optionBits = (short) 18];
                        recordPair.data[0] = (byte) 123;
                        recordPair.data[1] = (byte) 8;
                        recordPair.data[12] = (byte) 1;
                        System.arraycopy(DocUtils.intToBytes(id), 0, recordPair.data, 16, 2);
                        recordPair.writeTo(ss);
                        RuleExtensionRecord extension = new RuleExtensionRecord();
                        // recordPair is rebound so that the shared writeTo below emits the
                        // extension record right after the 18-byte record.
                        recordPair = extension;
                        extension.setEntry(sourceIndex);
                    }
                    recordPair.writeTo(ss);
                }
            }
        }
        RecordList2 links = this.sheet.hyperlinks;
        if (links != null && links.size() != 0) {
            for (int i = 0; i < this.sheet.hyperlinks.size(); i++) {
                HyperlinkInfo hlv = this.sheet.hyperlinks.hyperlinkAt(i);
                // A hyperlink with an empty address is skipped completely, including its tooltip.
                if (!StringUtil.isEmpty(hlv.address)) {
                    new HyperlinkRecord(hlv.range, hlv.label, hlv.address, hlv).writeTo(ss);
                    if (!StringUtil.isEmpty(hlv.tooltip)) {
                        PrefixedRecord tooltipRecord = new CodecState();
                        CellArea ret2 = hlv.range;
                        String tooltip = hlv.tooltip;
                        // The tooltip payload is 12 bytes plus the encoded text. Rows take two
                        // bytes each at 2 and 4, columns are narrowed to single bytes at 6 and 8,
                        // and the text starts at 10, which leaves the last two bytes zero.
                        byte[] bArr5 = StringCodec.getInstance().encode(tooltip);
                        (tooltipRecord.data = new byte[tooltipRecord.optionBits = (short) (bArr5.length + 12)])[1] = 8;
                        System.arraycopy(DocUtils.intToBytes(ret2.startRow), 0, tooltipRecord.data, 2, 2);
                        System.arraycopy(DocUtils.intToBytes(ret2.endRow), 0, tooltipRecord.data, 4, 2);
                        tooltipRecord.data[6] = (byte) ret2.startColumn;
                        tooltipRecord.data[8] = (byte) ret2.endColumn;
                        System.arraycopy(bArr5, 0, tooltipRecord.data, 10, bArr5.length);
                        tooltipRecord.writeTo(ss);
                    }
                }
            }
        }
        // Only validations that StyleCodec.prepare accepts are kept. Each adds the ceiling of
        // totalLength / chunkSize to i9; for example, 250 / 100 adds 3. A chunkSize of 0 makes
        // this division throw ArithmeticException.
        if (this.sheet.validations.size() != 0) {
            ArrayList<StyleCodec> arrayList2 = new ArrayList<>();
            int i9 = 0;
            for (int i8 = 0; i8 < this.sheet.validations.size(); i8++) {
                ConditionalRule dataValidation = this.sheet.validations.get(i8);
                StyleCodec styleCodec = new StyleCodec(this.sheet);
                if (styleCodec.prepare(dataValidation)) {
                    ListUtil.add(styleCodec, arrayList2);
                    int totalLength = styleCodec.totalLength;
                    int chunkSize = styleCodec.chunkSize;
                    i9 = totalLength / chunkSize + i9;
                    if (totalLength % chunkSize != 0) {
                        i9++;
                    }
                }
            }
            // The header, with validation flags at 10 and the chunk total at 14, is written only
            // when at least one chunk exists; each codec then writes its chunks until hasNext
            // reports false.
            if (i9 > 0) {
                RowRecord header = new RowRecord(5, 0);
                System.arraycopy(DocUtils.intToBytes(this.sheet.validations.flags), 0, header.data, 10, 4);
                System.arraycopy(DocUtils.intToBytes(i9), 0, header.data, 14, 4);
                header.writeTo(ss);
                for (int i8 = 0; i8 < arrayList2.size(); i8++) {
                    StyleCodec styleCodec = arrayList2.get(i8);
                    while (styleCodec.hasNext()) {
                        styleCodec.writeNext(ss);
                    }
                }
            }
        }
        if (this.rowBlock.extraBlock != null) {
            new BitRecord(0).write(this.rowBlock.extraBlock, ss);
        }
        RecordList2 shapeList = this.sheet.cellTable;
        if (shapeList != null && shapeList.size() > 0) {
            for (int i = 0; i < this.sheet.cellTable.size(); i++) {
                ShapeOptions w6Var = this.sheet.cellTable.items.get(i);
                // The DrawingWriter is created on the first shape with this sink and kept in the
                // field for later shapes.
                if (this.drawings == null) {
                    this.drawings = new DrawingWriter(ss);
                }
                new ShapeWriter(this.context, w6Var, this.drawings, this.outlineFlag).write();
            }
        }
        if (!StringUtil.isEmpty(this.sheet.codeName)) {
            ShapeRecordWriter ycVar = new ShapeRecordWriter(8);
            ycVar.setText(this.sheet.codeName);
            ycVar.writeTo(ss);
        }
        // Raw records are written verbatim, with no added framing.
        Iterable raw = this.sheet.rawRecords;
        if (raw != null) {
            for (byte[] bytes : (Iterable<byte[]>) raw) {
                ss.write(bytes);
            }
        }
        if (this.sheet.protection != null) {
            ProtectionRecord protectionRecord = new ProtectionRecord(0);
            protectionRecord.setProtection(this.sheet.protection);
            protectionRecord.writeTo(ss);
        }
        // Tables come after the protection record and before the per-sheet table records and
        // content parts.
        writeTables(ss);
        RecordList2 tableRecords = this.sheet.tableRecords;
        if (tableRecords != null && tableRecords.size() > 0) {
            for (int i = 0; i < this.sheet.tableRecords.size(); i++) {
                CellTableRecord vcVar = new CellTableRecord();
                vcVar.setSource(this.sheet.tableRecords.recordAt(i));
                vcVar.writeTo(ss);
            }
        }
        RecordList2 parts = this.sheet.contentParts;
        if (parts != null) {
            for (int i = 0; i < parts.size(); i++) {
                ContentPart u6Var = (ContentPart) parts.items.get(i);
                SupBookRecord suk = new SupBookRecord(0, 0);
                suk.setPart(u6Var);
                suk.writeTo(ss);
            }
        }
        if (!this.sheet.background.isEmpty()) {
            int type = this.sheet.backgroundType();
            DataRecord dataRecord;
            // Any type other than 64 is stored directly. Type 64 first registers the background's
            // index in the workbook with the workbook's background list, retains it, and then
            // stores the registered id.
            if (type != 64) {
                dataRecord = new DataRecord(type, this.sheet.background);
            } else {
                if (type != 64) {
                    return;
                }
                Worksheet2 current = this.sheet;
                int index = current.background.indexIn(current.workbook.book);
                int registered = this.sheet.workbook.getBackgrounds().register(index);
                this.sheet.workbook.getBackgrounds().retain(registered);
                dataRecord = new DataRecord(registered, this.sheet.background, 0);
            }
            dataRecord.writeTo(ss);
        }
    }

    /**
     * j is the stream position of an earlier record, and its low 32 bits are used. The method
     * patches offset j + 16 with the position of the record built from columnInfos.defaultValue,
     * so the sink must support seek and position.
     */
    public final void writeWorkbookGlobals(Sink ss, long j) {
        // Simple settings are each written as a tag short, a length short (2, or 8 before a
        // double) and the value.
        ss.writeShort(13);
        ss.writeShort(2);
        int calcMode = this.sheet.workbook.book.settings.calcMode;
        boolean writeSort = true;
        // calcMode 1 writes 2 through writeValue, 2 writes 0, and any other mode writes 1.
        if (calcMode != 1) {
            if (calcMode != 2) {
                ss.writeShort(1);
            } else {
                ss.writeShort(0);
            }
        } else {
            ss.writeValue(2);
        }
        ss.writeShort(12);
        ss.writeShort(2);
        ss.writeValue(this.sheet.workbook.book.settings.calcCount);
        ss.writeShort(15);
        ss.writeShort(2);
        // The value is inverted: referenceMode false writes 1 and true writes 0.
        ss.writeShort(!this.sheet.workbook.book.settings.referenceMode ? 1 : 0);
        ss.writeShort(17);
        ss.writeShort(2);
        if (this.sheet.workbook.book.settings.iteration) {
            ss.writeShort(1);
        } else {
            ss.writeShort(0);
        }
        ss.writeShort(16);
        ss.writeShort(8);
        ss.writeDouble(this.sheet.workbook.book.settings.maxChange);
        ss.writeShort(95);
        ss.writeShort(2);
        if (this.sheet.workbook.book.settings.saveRecalc) {
            ss.writeShort(1);
        } else {
            ss.writeShort(0);
        }
        Worksheet4 a = this.sheet.cellData;
        Info aVar = a.calcEngine;
        ss.writeShort(42);
        ss.writeShort(2);
        if (aVar.printHeadings) {
            ss.writeShort(1);
        } else {
            ss.writeShort(0);
        }
        ss.writeShort(43);
        ss.writeShort(2);
        if (aVar.printGridlines) {
            ss.writeShort(1);
        } else {
            ss.writeShort(0);
        }
        ss.writeShort(130);
        ss.writeShort(2);
        ss.writeShort(1);
        // The outline record appears only when the low byte of the column or row outline level is
        // positive. Its gutter is level * 12 + 17 and its stored level is level + 1, so level 2
        // gives gutter 41 and byte value 3 (byte 6 for columns, byte 4 for rows).
        if ((a.columnInfos.outlineLevel & 255) > 0 || (a.rows.outlineLevel & 255) > 0) {
            TableHeader bkVar = new TableHeader(0);
            int i = a.columnInfos.outlineLevel & 255;
            if (i > 0) {
                bkVar.setColumnGutter(i * 12 + 17);
                byte level = (byte) ((a.columnInfos.outlineLevel & 255) + 1);
                bkVar.data[6] = level;
            }
            int i5 = a.rows.outlineLevel & 255;
            if (i5 > 0) {
                bkVar.setRowGutter(i5 * 12 + 17);
                byte level = (byte) ((a.rows.outlineLevel & 255) + 1);
                bkVar.data[4] = level;
            }
            bkVar.writeTo(ss);
        }
        RecordPayload pvVar = new DefaultRowRecord(2);
        Worksheet4 a2 = this.workbook;
        int height = a2.defaultRowHeight;
        // A negative default height leaves the record bytes exactly as DefaultRowRecord(2) created
        // them.
        if (height >= 0) {
            byte rowFlags = a2.defaultRowFlags;
            pvVar.data[0] = rowFlags;
            System.arraycopy(DocUtils.intToBytes(height), 0, pvVar.data, 2, 2);
        }
        pvVar.writeTo(ss);
        ss.writeInt(131201);
        // The sheet options word is adjusted before writing. Bit 0 of the second byte is cleared
        // when fitDisabled and set otherwise; in the first byte, sheetType 6 sets 0x10, and 0x40
        // and 0x80 are forced on or off to match the two visibility flags.
        byte[] shortToBytes = DocUtils.shortToBytes(this.sheet.options);
        if (aVar.fitDisabled) {
            shortToBytes[1] &= 0xfe;
        } else {
            shortToBytes[1] |= 1;
        }
        Worksheet2 current = this.sheet;
        if (current.sheetType == 6) {
            shortToBytes[0] = (byte) (0x10 | shortToBytes[0]);
        }
        VisibilityFlags nhVar = current.visibility;
        if (nhVar.altExpressionEval) {
            shortToBytes[0] |= 0x40;
        } else {
            shortToBytes[0] &= 0xbf;
        }
        if (nhVar.altFormulaEntry) {
            shortToBytes[0] |= 0x80;
        } else {
            shortToBytes[0] &= 0x7f;
        }
        ss.write(shortToBytes);
        // Row breaks and column breaks use the shared sorted writers, which write nothing for
        // empty lists.
        writeSortedRanges(ss, this.sheet.cellData.rowBreaks);
        writeSortedRefs(ss, this.sheet.cellData.columnBreaks);
        DataRecord qcVar = new DataRecord(true);
        qcVar.setText(aVar.header);
        qcVar.writeTo(ss);
        DataRecord qcVar2 = new DataRecord(false);
        qcVar2.setText(aVar.footer);
        qcVar2.writeTo(ss);
        ss.writeShort(131);
        ss.writeShort(2);
        if (aVar.centerHorizontally) {
            ss.writeShort(1);
        } else {
            ss.writeShort(0);
        }
        ss.writeShort(132);
        ss.writeShort(2);
        if (aVar.centerVertically) {
            ss.writeShort(1);
        } else {
            ss.writeShort(0);
        }
        // Each margin is tested through its getter but written from the field; a negative getter
        // result leaves that margin record out.
        if (aVar.getLeftMargin() >= 0.0d) {
            ss.writeShort(38);
            ss.writeShort(8);
            ss.writeDouble(aVar.leftMargin);
        }
        if (aVar.getRightMargin() >= 0.0d) {
            ss.writeShort(39);
            ss.writeShort(8);
            ss.writeDouble(aVar.rightMargin);
        }
        if (aVar.getTopMargin() >= 0.0d) {
            ss.writeShort(40);
            ss.writeShort(8);
            ss.writeDouble(aVar.topMargin);
        }
        if (aVar.getBottomMargin() >= 0.0d) {
            ss.writeShort(41);
            ss.writeShort(8);
            ss.writeDouble(aVar.bottomMargin);
        }
        if (aVar.setupData != null) {
            ByteRecord gvVar = new ByteRecord(1);
            gvVar.data = aVar.setupData;
            gvVar.writeTo(ss);
        }
        PrefixedRecord hcVar = new RecordBlock();
        hcVar.setValue(aVar.getSetup());
        hcVar.writeTo(ss);
        StringPropertyRecord bmVar = new StringPropertyRecord(0);
        bmVar.d(aVar, null);
        bmVar.writeTo(ss);
        Worksheet2 viewOwner = this.sheet;
        // viewRecords is preferred over viewData. An ArrayList is written as raw byte arrays, a
        // byte[] goes through IconWriter, and any other type writes nothing.
        Object obj = viewOwner.viewRecords;
        if (obj == null) {
            obj = viewOwner.viewData;
        }
        if (obj != null) {
            if (obj instanceof ArrayList) {
                Iterator it = ((ArrayList) obj).iterator();
                while (it.hasNext()) {
                    ss.write((byte[]) it.next());
                }
            } else if (obj instanceof byte[]) {
                IconWriter iconWriter = new IconWriter();
                iconWriter.setData((byte[]) obj);
                iconWriter.writeTo(ss);
            }
        }
        Worksheet2 rangeOwner = this.sheet;
        if (rangeOwner.protectedRanges != null && rangeOwner.getProtectedRanges().size() > 0) {
            for (int i = 0; i < this.sheet.getProtectedRanges().size(); i++) {
                ProtectedRange range = this.sheet.getProtectedRanges().items.get(i);
                new StringRecord(range).writeTo(ss);
            }
        }
        Worksheet2 protectionOwner = this.sheet;
        // Each disabled protection option (contents, scenarios, objects) writes a record with
        // value 1 and sets i.
        if (protectionOwner.protection != null) {
            int i;
            if (!protectionOwner.getProtection().contents) {
                ss.writeShort(18);
                ss.writeShort(2);
                ss.writeShort(1);
                i = 1;
            } else {
                i = 0;
            }
            if (!this.sheet.getProtection().scenarios) {
                ss.writeShort(221);
                ss.writeShort(2);
                ss.writeShort(1);
                i = 1;
            }
            if (!this.sheet.getProtection().objects) {
                ss.writeShort(99);
                ss.writeShort(2);
                ss.writeShort(1);
                i = 1;
            }
            // The password hash record follows only when at least one of those records was written
            // and the low 16 bits of the hash are nonzero. Password data of exactly 20 bytes is
            // treated as hash 0, so no hash record is written for it.
            if (i != 0) {
                StyleFlags flags = this.sheet.getProtection();
                PasswordHash password = flags.password;
                int hash;
                if (password != null) {
                    hash = password.hash();
                    if (hash != 0 && ((byte[]) flags.password.data).length == 20) {
                        hash = 0;
                    }
                } else {
                    hash = 0;
                }
                if ((hash & 0xffff) != 0) {
                    ss.writeShort(19);
                    ss.writeShort(2);
                    PasswordHash current2 = this.sheet.getProtection().password;
                    ss.write(DocUtils.shortToBytes((short) (0xffff & (current2 == null ? 0 : current2.hash()))));
                }
            }
        }
        // Back-patch: the current position p is saved, the sink seeks to j (taken as unsigned) +
        // 16, the low 32 bits of p are written, and the sink returns to p. With j = 100 and p =
        // 5000, the value 5000 lands at offset 116.
        if (a.columnInfos.defaultValue >= 0.0d) {
            long position = ss.position();
            ss.seek((j & 0xffffffffL) + 16L);
            ss.write(DocUtils.intToBytes((int) (0xffffffffL & position)));
            ss.seek(position);
            new RecordBlock((int) this.workbook.columnInfos.defaultValue).writeTo(ss);
        }
        ColumnList cell = this.workbook.columnInfos;
        ArrayList<ColumnInfoRecord> arrayList3 = new ArrayList<>();
        // The template is used only when it is custom. It is then copied with the list's default
        // style, and limit becomes the smaller of its column and 256; otherwise template is null
        // and limit has no effect.
        Cell6 template = cell.template;
        int limit = 16383;
        if (template != null) {
            if (template.isCustom()) {
                template = new Cell6(template.column, cell.sheet, cell.defaultStyle, template);
                short templateIndex = template.column;
                limit = templateIndex > 256 ? 256 : (int) templateIndex;
            } else {
                template = null;
            }
        }
        int nextIndex = 0;
        // Runs of entries with consecutive columns and the same format collapse into one record.
        // Trace for columns 3, 4, 5 and 9: the first record covers 3–5 and nextIndex becomes 6;
        // then, if a template exists and 9 > limit, a template record fills columns 6–8 before the
        // record for 9.
        for (int i = 0; i < cell.size(); i++) {
            Cell6 cell3 = cell.entryAt(i);
            short index = cell3.column;
            if (index - nextIndex != 0 && template != null && index > limit) {
                if (nextIndex < limit) {
                    nextIndex = limit;
                }
                ColumnInfoRecord row = new ColumnInfoRecord();
                Workbook3 book = cell.sheet.workbookRef;
                row.set(template, StringUtil2.resolveIndex(book), nextIndex, cell3.column - 1);
                ListUtil.add(row, arrayList3);
            }
            short first = cell3.column;
            i++;
            int extra = 0;
            for (; i < cell.size(); i++) {
                Cell6 cell4 = cell.entryAt(i);
                if (cell4.column != cell3.column + extra + 1 || !cell3.sameFormat(cell4)) {
                    // Stepping back undoes the inner loop's advance so that the outer i++ lands on
                    // the entry that broke the run.
                    i--;
                    break;
                }
                extra++;
            }
            ColumnInfoRecord row = new ColumnInfoRecord();
            Workbook3 book = cell.sheet.workbookRef;
            int style = StringUtil2.resolveIndex(book);
            int last = extra + first;
            row.set(cell3, style, first, last);
            ListUtil.add(row, arrayList3);
            nextIndex = last + 1;
        }
        if (template != null) {
            // The trailing template record starts at the larger of nextIndex and limit and runs to
            // 256.
            int start = nextIndex >= limit ? nextIndex : limit;
            ColumnInfoRecord sy0Var = new ColumnInfoRecord();
            Workbook3 book = cell.sheet.workbookRef;
            sy0Var.set(template, StringUtil2.resolveIndex(book), start, 256);
            ListUtil.add(sy0Var, arrayList3);
        }
        // Records are collected first and written afterwards, so template fillers stay in column
        // order between the real groups.
        for (ColumnInfoRecord sy0Var : arrayList3) {
            sy0Var.writeTo(ss);
        }
        RecordList2 sharedItems = this.sheet.sharedItems;
        if (sharedItems != null && sharedItems.size() > 0) {
            new StringTable(this.sheet.sharedItems).writeTo(ss);
            for (int i = 0; i < this.sheet.sharedItems.size(); i++) {
                new ContinuedStringRecord(this.sheet.sharedItems.items.get(i)).writeTo(ss);
            }
        }
        // Filtered sheets write the column-count setting, one FilterColumnRecord per non-null
        // filter column, and then the filter's range through writeAutoFilter.
        if (this.sheet.hasAutoFilter()) {
            RecordList2 q0Var7 = this.sheet.getAutoFilter().columns;
            if (q0Var7 != null && q0Var7.size() > 0) {
                ss.writeInt(155);
            }
            ss.writeShort(157);
            ss.writeShort(2);
            ss.writeValue(this.sheet.getAutoFilter().columnCount());
            if (this.sheet.getAutoFilter().columns != null && this.sheet.getAutoFilter().columns.size() > 0) {
                if (this.sheet.getAutoFilter().dirty) {
                    FontInfo autoFilter = this.sheet.getAutoFilter();
                    IndexCollector collector = new IndexCollector();
                    autoFilter.collect(collector);
                    IntList indices = collector.indices;
                    int count = indices.size;
                    if (count > 0) {
                        int[] values = indices.values;
                        if (count != values.length) {
                            System.arraycopy(values, 0, new int[count], 0, count);
                        }
                    }
                }
                FilterColumnList q0Var8 = this.sheet.getAutoFilter().columns;
                for (int i = 0; i < q0Var8.size(); i++) {
                    FormulaReformatter cfVar = q0Var8.columnAt(i);
                    if (cfVar != null) {
                        FilterColumnRecord filterColumnRecord = new FilterColumnRecord();
                        filterColumnRecord.setColumn(cfVar);
                        filterColumnRecord.writeTo(ss);
                    }
                }
            }
            writeAutoFilter(this.sheet.getAutoFilter().filter, ss);
        }
        boolean truncated;
        // Up to three column captions become sort keys. A fourth column sets truncated and stops
        // the scan; for fewer columns, truncated reflects whether the last caption read was null.
        // The record is written only when the first caption exists, and truncated later triggers
        // writeAutoFilter with the sort info.
        if (this.sheet.sortInfo != null) {
            SpacingRecord yeVar = new SpacingRecord();
            RenderCache sortInfo = this.sheet.sortInfo;
            RecordList2 sortColumns = sortInfo.columns;
            if (sortColumns != null && sortColumns.size() != 0) {
                String key1 = null;
                String key2 = null;
                String key3 = null;
                for (int i = 0; i < sortInfo.columns.size(); i++) {
                    StyleState prVar = (StyleState) sortInfo.columns.items.get(i);
                    if (i > 2) {
                        yeVar.truncated = true;
                        break;
                    }
                    boolean missing;
                    if (i == 0) {
                        key1 = prVar.caption;
                        missing = key1 == null;
                    } else if (i == 1) {
                        key2 = prVar.caption;
                        missing = key2 == null;
                    } else if (i == 2) {
                        key3 = prVar.caption;
                        missing = key3 == null;
                    } else {
                        continue;
                    }
                    yeVar.truncated = missing;
                }
                if (key1 != null) {
                    byte[] compactBytes = OfficeMathUtil.toCompactBytes(key1);
                    // The size is 6 fixed bytes plus the compact bytes plus one flag byte per key.
                    // If key1 compacts to 4 bytes and key2 to 3, the size is 6 + 5 + 4 = 15.
                    int i = compactBytes.length + 1 + 6;
                    byte[] bArr7;
                    if (key2 != null) {
                        bArr7 = OfficeMathUtil.toCompactBytes(key2);
                        i += bArr7.length + 1;
                    } else {
                        bArr7 = null;
                    }
                    byte[] bArr8;
                    if (key3 != null) {
                        bArr8 = OfficeMathUtil.toCompactBytes(key3);
                        i += bArr8.length + 1;
                    } else {
                        bArr8 = null;
                    }
                    byte[] sortData = yeVar.data = new byte[i];
                    short s;
                    // The flag word: bit 0 for horizontal, 0xa for case sensitive, 0x400 for a
                    // nonzero mode, 0x2 when any of the first three columns has order 1, and
                    // extraFlags shifted left by 5 ORed in. It is written to bytes 0–1 after all
                    // keys are placed.
                    if (sortInfo.horizontal) {
                        s = (short) 1;
                    } else {
                        s = 0;
                    }
                    if (sortInfo.caseSensitive) {
                        s |= 0xa;
                    }
                    if (sortInfo.mode != 0) {
                        s |= 0x400;
                    }
                    // Bytes 2–4 hold each key's character count; a flag byte is set to 1 when a
                    // key's compact byte length differs from its character count, with key1's flag
                    // at byte 5 and each later key's flag just before its text.
                    sortData[2] = (byte) key1.length();
                    if (compactBytes.length != key1.length()) {
                        yeVar.data[5] = (byte) 1;
                    }
                    if ((sortInfo.columns.size() > 0 ? ((StyleState) sortInfo.columns.items.get(0)).order : 0) == 1) {
                        s |= 2;
                    }
                    System.arraycopy(compactBytes, 0, yeVar.data, 6, compactBytes.length);
                    int i3 = compactBytes.length + 6;
                    if (bArr7 != null) {
                        yeVar.data[3] = (byte) key2.length();
                        if (bArr7.length != key2.length()) {
                            yeVar.data[i3] = (byte) 1;
                        }
                        if ((sortInfo.columns.size() > 1 ? ((StyleState) sortInfo.columns.items.get(1)).order : 0) == 1) {
                            s |= 2;
                        }
                        i3++;
                        System.arraycopy(bArr7, 0, yeVar.data, i3, bArr7.length);
                        i3 += bArr7.length;
                    }
                    if (bArr8 != null) {
                        yeVar.data[4] = (byte) key3.length();
                        if (bArr8.length != key3.length()) {
                            yeVar.data[i3] = (byte) 1;
                        }
                        if ((sortInfo.columns.size() > 2 ? ((StyleState) sortInfo.columns.items.get(2)).order : 0) == 1) {
                            s |= 2;
                        }
                        int i2 = i3 + 1;
                        System.arraycopy(bArr8, 0, yeVar.data, i2, bArr8.length);
                    }
                    byte extraFlags = sortInfo.extraFlags;
                    System.arraycopy(DocUtils.shortToBytes(extraFlags != 0 ? (short) ((short) ((extraFlags & 0xff) << 5) | s) : s), 0, yeVar.data, 0, 2);
                    yeVar.length = (short) i;
                } else {
                    writeSort = false;
                }
            } else {
                writeSort = false;
            }
            if (writeSort) {
                yeVar.writeTo(ss);
            }
            truncated = yeVar.truncated;
        } else {
            truncated = false;
        }
        if (truncated) {
            writeAutoFilter(this.sheet.sortInfo, ss);
        }
    }

    /**
     * Saves the current position, then patches three spots: at i - 14 the first and last rows as
     * ints followed by rowBlock's first and last columns as shorts, at j + 8 the rows again, and
     * from j + 20 each cell offset plus i. With i = 4000 and offsets {0, 120}, the values 4000 and
     * 4120 are written. It returns to the saved position at the end.
     */
    public final void writeCellIndex(IndexLookup so, Sink ss, long j, int i) {
        int k = (int) ss.position();
        ss.seek(i - 14);
        ss.writeInt(so.firstRow);
        ss.writeInt(so.lastRow);
        ss.putShort((short) this.rowBlock.firstColumn);
        ss.putShort((short) this.rowBlock.lastColumn);
        ss.seek(8L + j);
        ss.writeInt(so.firstRow);
        ss.writeInt(so.lastRow);
        ss.seek(j + 20L);
        int size = so.cellOffsets.size;
        for (int i2 = 0; i2 < size; i2++) {
            ss.writeInt(so.cellOffsets.values[i2] + i);
        }
        ss.seek(k);
    }

    /**
     * Returns without writing anything when both tables and lists are null or empty. Otherwise it
     * writes a start record; then, for each table, a main record, a 54-byte record, any filter
     * extensions, a style record and a name record; then, for each list, a main record and a
     * 54-byte record.
     */
    public final void writeTables(Sink ss) {
        RecordList2 q0Var = this.sheet.tables;
        if (q0Var == null || q0Var.size() <= 0) {
            RecordList2 q0Var2 = this.sheet.lists;
            if (q0Var2 == null || q0Var2.size() == 0) {
                return;
            }
        }
        TableList y4Var = this.sheet.tables;
        new TableStartRecord(1).writeTo(ss);
        int i4 = 0;
        if (y4Var != null && y4Var.size() > 0) {
            int i3 = 0;
            while (i4 < y4Var.size()) {
                NamedRange2 x4Var = y4Var.elementAt(i4);
                TableRecordWriter writer = new TableRecordWriter();
                writer.table = x4Var;
                byte[] raw = x4Var.rawData;
                // Stored raw data is reused verbatim, and its first two bytes supply the record
                // id.
                if (raw != null) {
                    writer.recordId = DocUtils.readShortLE(0, raw);
                    byte[] rawData = x4Var.rawData;
                    writer.size = rawData.length;
                    writer.data = rawData;
                } else {
                    // Otherwise the size is computed first and the buffer filled afterwards. The
                    // sizing loop and the filling loop below must account for exactly the same
                    // fields, or the writes run past or fall short of the buffer.
                    writer.filterRecords = new HashMap<>();
                    int i = TableRecordWriter.stringSize(x4Var.name) + 101;
                    int i5 = TableRecordWriter.stringSize(Integer.toString(x4Var.position)) + i;
                    int filterIndex = 0;
                    while (i3 < x4Var.ref.size()) {
                        TableColumn v4Var = x4Var.ref.columnAt(i3);
                        String name = v4Var.name;
                        if (name == null) {
                            int id = v4Var.id;
                            String[] names = ColumnNames.DEFAULTS;
                            // A column without a name falls back to its id as decimal text, in
                            // both sizing and writing.
                            name = Integer.toString(id);
                        }
                        int c = TableRecordWriter.stringSize(name) + 36;
                        int b = TableRecordWriter.stringSize(v4Var.caption) + c;
                        Segment fVar = v4Var.getMiddleSegment();
                        if (fVar != null) {
                            b += TableRecordWriter.segmentSize(new DataBlock(fVar), TableColumn.wrapInList(fVar));
                        }
                        Segment startSegment = v4Var.getStartSegment();
                        if (startSegment != null) {
                            b += TableRecordWriter.segmentSize(new DataBlock(startSegment), TableColumn.wrapInList(startSegment));
                        }
                        Segment lv = v4Var.getEndSegment();
                        // The end segment and its 4-byte length are counted only when the table
                        // has neither totals nor a link, matching the condition under which it is
                        // written.
                        if (!writer.table.hasTotals() && !writer.table.isLinked()) {
                            b += 4;
                            if (lv != null) {
                                b += TableRecordWriter.segmentSize(new DataBlock(lv), TableColumn.wrapInList(lv));
                            }
                        }
                        Object owner = v4Var.owner.table;
                        FontInfo r6 = ((NamedRange2) owner).autoFilter;
                        // The filter columns are scanned from index 0 and the scan stops at a
                        // match or as soon as an index passes the target, so it relies on
                        // ascending order. A match is cached in filterRecords for the writing loop
                        // and the extension pass; it adds 6 bytes plus its own length.
                        if (r6 != null && r6.source != null) {
                            b += 6;
                            FontInfo autoFilter = ((NamedRange2) owner).autoFilter;
                            FormulaReformatter found = null;
                            if (autoFilter != null) {
                                FilterColumnList filterColumns = autoFilter.columns;
                                int index = v4Var.filterIndex();
                                for (; filterIndex < filterColumns.items.size(); filterIndex++) {
                                    FormulaReformatter candidate = (FormulaReformatter) filterColumns.items.get(filterIndex);
                                    int candidateIndex = candidate.index;
                                    if (candidateIndex == index) {
                                        found = candidate;
                                        break;
                                    }
                                    if (candidateIndex > index) {
                                        break;
                                    }
                                }
                            }
                            if (found != null) {
                                FilterColumnRecord cfVar = new FilterColumnRecord();
                                cfVar.setColumn(found);
                                writer.filterRecords.put(v4Var, cfVar);
                                b += cfVar.length;
                            }
                        }
                        CalculatedFormula rVar = v4Var.formula;
                        if (rVar != null) {
                            b += OfficeMathUtil.compactLength(rVar.formula) + 12;
                        }
                        byte[] qvar = v4Var.extra;
                        if (qvar != null) {
                            b += qvar.length;
                        }
                        // sourceType 3 reserves four more bytes per column for styleId.
                        if (writer.table.sourceType == 3) {
                            b += 4;
                        }
                        i5 += b;
                        i3++;
                        filterIndex = 0;
                    }
                    writer.size = i5;
                    writer.data = new byte[i5];
                    System.arraycopy(DocUtils.shortToBytes(writer.recordId), 0, writer.data, 0, 2);
                    // Byte 2 is 0 for sourceType 3 and 1 otherwise; the table bounds appear twice,
                    // at 4–11 and again at 27–34.
                    writer.data[2] = (byte) (writer.table.sourceType == 3 ? 0 : 1);
                    System.arraycopy(DocUtils.intToBytes(x4Var.firstRow), 0, writer.data, 4, 2);
                    System.arraycopy(DocUtils.intToBytes(x4Var.lastRow), 0, writer.data, 6, 2);
                    System.arraycopy(DocUtils.intToBytes(x4Var.firstCol), 0, writer.data, 8, 2);
                    System.arraycopy(DocUtils.intToBytes(x4Var.lastCol), 0, writer.data, 10, 2);
                    writer.data[12] = (byte) 5;
                    writer.data[19] = (byte) 1;
                    System.arraycopy(DocUtils.intToBytes(x4Var.firstRow), 0, writer.data, 27, 2);
                    System.arraycopy(DocUtils.intToBytes(x4Var.lastRow), 0, writer.data, 29, 2);
                    System.arraycopy(DocUtils.intToBytes(x4Var.firstCol), 0, writer.data, 31, 2);
                    System.arraycopy(DocUtils.intToBytes(x4Var.lastCol), 0, writer.data, 33, 2);
                    writer.data[35] = (byte) x4Var.sourceType;
                    System.arraycopy(DocUtils.intToBytes(x4Var.position), 0, writer.data, 39, 4);
                    writer.data[43] = (byte) (x4Var.hasTotals() ? 1 : 0);
                    writer.data[47] = (byte) (x4Var.hasHeaders() ? 1 : 0);
                    writer.data[51] = (byte) 0;
                    writer.data[55] = (byte) 64;
                    writer.data[59] = (byte) 102;
                    writer.data[60] = (byte) 50;
                    int flags = x4Var.flags;
                    FontInfo tableFilter = x4Var.autoFilter;
                    // The flag bits 0x806 are forced on when the table's filter has a source and
                    // forced off otherwise.
                    System.arraycopy(DocUtils.intToBytes((tableFilter != null && tableFilter.source != null) ? flags | 0x806 : flags & ~0x806), 0,
                            writer.data, 63, 4);
                    // The strings start at 99; after the name come the column count (lastCol -
                    // firstCol + 1) in two bytes and the position as text.
                    int position = writer.putString(99, x4Var.name);
                    System.arraycopy(DocUtils.intToBytes(x4Var.lastCol - x4Var.firstCol + 1), 0, writer.data, position, 2);
                    position = writer.putString(position + 2, Integer.toString(x4Var.position));
                    for (int i7 = 0; i7 < x4Var.ref.size(); i7++) {
                        TableColumn rVar = x4Var.ref.columnAt(i7);
                        // This is the 36-byte per-column template: bytes 20–23 and 32–35 are -1
                        // and byte 24 is 1. It receives the id at 0, the aggregate at 4, the
                        // function code at 8, the kind at 12 and the middle and start segment
                        // sizes at 16 and 28.
                        byte[] bArr = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, 1, 0,
                                0, 0, 0, 0, 0, 0, -1, -1, -1, -1};
                        bArr[0] = (byte) rVar.id;
                        System.arraycopy(DocUtils.intToBytes(rVar.aggregate), 0, bArr, 4, 4);
                        CalculatedFormula qvar2 = rVar.formula;
                        if (qvar2 != null) {
                            System.arraycopy(DocUtils.intToBytes(FunctionCodes.codeOf(qvar2.function)), 0, bArr, 8, 4);
                        }
                        bArr[12] = (byte) rVar.kind;
                        Segment fVar = rVar.getMiddleSegment();
                        DataBlock middleBlock;
                        ConditionList middleList;
                        if (fVar != null) {
                            middleBlock = new DataBlock(fVar);
                            middleList = TableColumn.wrapInList(fVar);
                            System.arraycopy(DocUtils.intToBytes(TableRecordWriter.segmentSize(middleBlock, middleList)), 0, bArr, 16, 4);
                        } else {
                            middleList = null;
                            middleBlock = null;
                        }
                        Segment startSegment = rVar.getStartSegment();
                        DataBlock ceVar;
                        ConditionList ceList2;
                        if (startSegment != null) {
                            ceVar = new DataBlock(startSegment);
                            ceList2 = TableColumn.wrapInList(startSegment);
                            System.arraycopy(DocUtils.intToBytes(TableRecordWriter.segmentSize(ceVar, ceList2)), 0, bArr, 28, 4);
                        } else {
                            ceList2 = null;
                            ceVar = null;
                        }
                        Segment lv = rVar.getEndSegment();
                        DataBlock i6Var;
                        ConditionList i6List;
                        if (lv != null) {
                            i6Var = new DataBlock(lv);
                            i6List = TableColumn.wrapInList(lv);
                        } else {
                            i6List = null;
                            i6Var = null;
                        }
                        FontInfo r6 = ((NamedRange2) rVar.owner.table).autoFilter;
                        // Byte 24 is reset to 0 without a sourced filter; a formula then adds 4,
                        // and extra data adds 0x80, with bit 0 of byte 25 set when extraEnabled.
                        if (!(r6 != null && r6.source != null)) {
                            bArr[24] = (byte) 0;
                        }
                        if (rVar.formula != null) {
                            bArr[24] |= 4;
                        }
                        if (rVar.extra != null) {
                            bArr[24] |= 0x80;
                            if (rVar.extraEnabled) {
                                bArr[25] |= 1;
                            }
                        }
                        System.arraycopy(bArr, 0, writer.data, position, 36);
                        int i10 = position + 36;
                        String columnName = rVar.name;
                        if (columnName == null) {
                            int id = rVar.id;
                            String[] names = ColumnNames.DEFAULTS;
                            columnName = Integer.toString(id);
                        }
                        // After the block come the name and caption strings, then the middle and
                        // start segments, the filter block, the formula, the extra bytes, the
                        // styleId and the end segment, in the same order as the sizing loop.
                        position = writer.putString(writer.putString(i10, columnName), rVar.caption);
                        if (middleBlock != null) {
                            position = TableRecordWriter.putSegment(middleBlock, middleList, writer.data, position);
                        }
                        if (ceVar != null) {
                            position = TableRecordWriter.putSegment(ceVar, ceList2, writer.data, position);
                        }
                        FontInfo ownerFilter = ((NamedRange2) rVar.owner.table).autoFilter;
                        if (ownerFilter != null && ownerFilter.source != null) {
                            RecordPayload cfVar = (FilterColumnRecord) writer.filterRecords.get(rVar);
                            if (cfVar != null) {
                                // The filter block holds its length, two skipped bytes, 0xFFFF and
                                // then the record data, which is 6 bytes plus the length, matching
                                // the sizing loop.
                                System.arraycopy(DocUtils.shortToBytes(cfVar.length), 0, writer.data, position, 2);
                            }
                            position += 4;
                            byte[] tableData = writer.data;
                            tableData[position] = (byte) -1;
                            tableData[position + 1] = (byte) -1;
                            position += 2;
                            if (cfVar != null) {
                                System.arraycopy(cfVar.data, 0, tableData, position, cfVar.length);
                                position += cfVar.length;
                            }
                        }
                        CalculatedFormula calculated = rVar.formula;
                        if (calculated != null) {
                            byte[] tableData = writer.data;
                            // The formula block is a 1 byte, then the type at +2 (6 for array, 2
                            // otherwise), the value at +6 and the compact formula at +10; the
                            // sizing loop reserved compactLength + 12 bytes for it.
                            tableData[position] = (byte) 1;
                            position += 2;
                            tableData[position] = (byte) (calculated.array ? 6 : 2);
                            int valuePosition = position + 4;
                            System.arraycopy(DocUtils.intToBytes(calculated.value), 0, writer.data, valuePosition, 4);
                            int formulaPosition = valuePosition + 4;
                            byte[] bArr2 = writer.data;
                            position = formulaPosition + OfficeMathUtil.writeCompact(calculated.formula, bArr2, formulaPosition);
                        }
                        byte[] qvar = rVar.extra;
                        if (qvar != null) {
                            System.arraycopy(qvar, 0, writer.data, position, qvar.length);
                            position += rVar.extra.length;
                        }
                        if (writer.table.sourceType == 3) {
                            System.arraycopy(DocUtils.intToBytes(rVar.styleId), 0, writer.data, position, 4);
                            position += 4;
                        }
                        if (!writer.table.hasTotals() && !writer.table.isLinked()) {
                            // i10 - 36 is the start of this column's 36-byte block, so this sets
                            // bit 1 of its byte 25 to announce the end segment that follows.
                            writer.data[i10 - 36 + 25] |= 2;
                            System.arraycopy(DocUtils.intToBytes(TableRecordWriter.segmentSize(i6Var, i6List)), 0, writer.data, position, 4);
                            position += 4;
                            position = TableRecordWriter.putSegment(i6Var, i6List, writer.data, position);
                        }
                    }
                }
                writer.writeTo(ss);
                RecordPayload zeroArgRecord = new ZeroArgRecord();
                // The 54-byte record carries the table position at 14, and three four-byte fields
                // at 22, 30 and 38 are filled from the same constant.
                byte[] header = new byte[zeroArgRecord.length = (short) 54];
                zeroArgRecord.data = header;
                header[0] = (byte) 119;
                header[1] = (byte) 8;
                System.arraycopy(DocUtils.intToBytes(x4Var.position), 0, zeroArgRecord.data, 14, 4);
                System.arraycopy(DocUtils.longToBytes(4294967295L), 0, zeroArgRecord.data, 22, 4);
                System.arraycopy(DocUtils.longToBytes(4294967295L), 0, zeroArgRecord.data, 30, 4);
                System.arraycopy(DocUtils.longToBytes(4294967295L), 0, zeroArgRecord.data, 38, 4);
                zeroArgRecord.writeTo(ss);
                HashMap filterRecords = writer.filterRecords;
                if (filterRecords != null) {
                    Iterator it = x4Var.ref.iterator();
                    while (it.hasNext()) {
                        // Filter extensions follow the table's column order; columns without a
                        // cached record or without an extension write nothing.
                        FilterColumnRecord columnRecord = (FilterColumnRecord) filterRecords.get((TableColumn) it.next());
                        if (columnRecord != null) {
                            ExtensionRecord extension = columnRecord.extension;
                            if (extension == null) {
                                continue;
                            }
                            extension.writeTo(ss);
                        }
                    }
                }
                RecordPayload styleRecord = new ZeroArgRecord();
                String str = x4Var.getText();
                // A null or empty style name is replaced by "TableStyleMedium9".
                if (str == null || str.length() == 0) {
                    str = "TableStyleMedium9";
                }
                byte[] styleBytes = OfficeMathUtil.toCompactBytes(str);
                // The style record is 18 + 5 bytes plus the compact text. The character count goes
                // at 20, a flag at 22 that is 0 only when the compact length equals the character
                // count, and the text from 23.
                byte[] styleData = new byte[styleRecord.length = (short) (styleBytes.length + 5 + 18)];
                styleRecord.data = styleData;
                styleData[0] = (byte) 119;
                styleData[1] = (byte) 8;
                styleData[12] = (byte) 1;
                System.arraycopy(DocUtils.intToBytes(x4Var.position), 0, styleRecord.data, 14, 4);
                styleRecord.data[18] = x4Var.styleFlags;
                System.arraycopy(DocUtils.intToBytes(str.length()), 0, styleRecord.data, 20, 2);
                if (str.length() == styleBytes.length) {
                    styleRecord.data[22] = (byte) 0;
                } else {
                    styleRecord.data[22] = (byte) 1;
                }
                System.arraycopy(styleBytes, 0, styleRecord.data, 23, styleBytes.length);
                styleRecord.writeTo(ss);
                RecordPayload nameRecord = new ZeroArgRecord();
                String str2 = x4Var.getName();
                String description = x4Var.description;
                // The name record is 24 bytes plus the compact name and description. If the name
                // compacts to 6 bytes, the description's length goes at 27, its flag at 29 and its
                // text from 30; with no name, the description starts at 21.
                nameRecord.length = (short) 24;
                byte[] nameBytes;
                if (!StringUtil.isEmpty(str2)) {
                    nameBytes = OfficeMathUtil.toCompactBytes(str2);
                    nameRecord.length += (short) nameBytes.length;
                } else {
                    nameBytes = null;
                }
                byte[] compactBytes;
                if (!StringUtil.isEmpty(description)) {
                    compactBytes = OfficeMathUtil.toCompactBytes(description);
                    nameRecord.length += (short) compactBytes.length;
                } else {
                    compactBytes = null;
                }
                byte[] nameData = new byte[nameRecord.length];
                nameRecord.data = nameData;
                nameData[0] = (byte) 119;
                nameData[1] = (byte) 8;
                nameData[12] = (byte) 2;
                System.arraycopy(DocUtils.intToBytes(x4Var.position), 0, nameRecord.data, 14, 4);
                boolean noName = StringUtil.isEmpty(str2);
                int i5 = 21;
                if (!noName) {
                    System.arraycopy(DocUtils.intToBytes(str2.length()), 0, nameRecord.data, 18, 2);
                    if (str2.length() == nameBytes.length) {
                        nameRecord.data[20] = (byte) 0;
                    } else {
                        nameRecord.data[20] = (byte) 1;
                    }
                    System.arraycopy(nameBytes, 0, nameRecord.data, 21, nameBytes.length);
                    i5 = nameBytes.length + 3 + 18;
                }
                if (!StringUtil.isEmpty(description)) {
                    System.arraycopy(DocUtils.intToBytes(description.length()), 0, nameRecord.data, i5, 2);
                    if (description.length() == compactBytes.length) {
                        nameRecord.data[i5 + 2] = (byte) 0;
                    } else {
                        nameRecord.data[i5 + 2] = (byte) 1;
                    }
                    byte[] recordData = nameRecord.data;
                    i5 += 3;
                    System.arraycopy(compactBytes, 0, recordData, i5, compactBytes.length);
                }
                nameRecord.writeTo(ss);
                i4++;
                // i3 is reset so that the next table's column loops start at its first column.
                i3 = 0;
            }
        }
        RecordList2 q0Var2 = this.sheet.lists;
        if (q0Var2 != null && q0Var2.size() > 0) {
            // Each list becomes a one-column table named "Table" followed by its id. Its
            // sourceType byte is 2, byte 39 keeps only the low byte of the id, and a fixed flag
            // value is used; its size follows the same 101-byte base as tables.
            for (int i11 = 0; i11 < q0Var2.size(); i11++) {
                SimpleTable r = (SimpleTable) q0Var2.items.get(i11);
                TableRecordWriter writer = new TableRecordWriter();
                int nameSize = TableRecordWriter.stringSize(Texts.builder("Table").append(r.id).toString()) + 101;
                int i = TableRecordWriter.stringSize(Integer.toString(r.id)) + nameSize;
                String columnName = r.column.name;
                if (columnName == null) {
                    int id = r.id;
                    String[] names = ColumnNames.DEFAULTS;
                    columnName = Integer.toString(id);
                }
                int d = TableRecordWriter.stringSize(columnName) + 36;
                CalculatedFormula rVar3 = r.column.formula;
                if (rVar3 != null) {
                    d += OfficeMathUtil.compactLength(rVar3.formula) + 12;
                }
                writer.data = new byte[writer.size = i + d];
                System.arraycopy(DocUtils.shortToBytes(writer.recordId), 0, writer.data, 0, 2);
                writer.data[2] = (byte) 1;
                CellArea b2 = r.range;
                System.arraycopy(DocUtils.intToBytes(b2.startRow), 0, writer.data, 4, 2);
                System.arraycopy(DocUtils.intToBytes(b2.endRow), 0, writer.data, 6, 2);
                System.arraycopy(DocUtils.intToBytes(b2.startColumn), 0, writer.data, 8, 2);
                System.arraycopy(DocUtils.intToBytes(b2.endColumn), 0, writer.data, 10, 2);
                writer.data[12] = (byte) 5;
                writer.data[19] = (byte) 1;
                System.arraycopy(DocUtils.intToBytes(b2.startRow), 0, writer.data, 27, 2);
                System.arraycopy(DocUtils.intToBytes(b2.endRow), 0, writer.data, 29, 2);
                System.arraycopy(DocUtils.intToBytes(b2.startColumn), 0, writer.data, 31, 2);
                System.arraycopy(DocUtils.intToBytes(b2.endColumn), 0, writer.data, 33, 2);
                writer.data[35] = (byte) 2;
                writer.data[39] = (byte) r.id;
                writer.data[51] = (byte) 0;
                writer.data[55] = (byte) 64;
                writer.data[59] = (byte) -33;
                writer.data[60] = (byte) 84;
                System.arraycopy(DocUtils.intToBytes(14617088), 0, writer.data, 63, 4);
                int j = writer.putString(99, "Table" + r.id);
                System.arraycopy(DocUtils.intToBytes(b2.endColumn - b2.startColumn + 1), 0, writer.data, j, 2);
                j = writer.putString(j + 2, Integer.toString(r.id));
                byte[] bArr4 = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, 1, 0, 0, 0, 0,
                        0, 0, 0, -1, -1, -1, -1};
                ListColumn column = r.column;
                bArr4[0] = (byte) column.id;
                // Byte 24 is fixed at 4 here, whether or not the column has a formula.
                bArr4[24] = (byte) 4;
                CalculatedFormula qvar2 = column.formula;
                if (qvar2 != null) {
                    System.arraycopy(DocUtils.intToBytes(FunctionCodes.codeOf(qvar2.function)), 0, bArr4, 8, 4);
                }
                System.arraycopy(bArr4, 0, writer.data, j, 36);
                j += 36;
                String caption = r.column.name;
                if (caption == null) {
                    int id = r.id;
                    String[] names = ColumnNames.DEFAULTS;
                    caption = Integer.toString(id);
                }
                j = writer.putString(j, caption);
                CalculatedFormula formula = r.column.formula;
                // The formula block has the same layout as for tables: a 1 byte, the type at +2,
                // the value at +6 and the compact formula at +10.
                if (formula != null) {
                    byte[] tableData = writer.data;
                    tableData[j] = (byte) 1;
                    int type = 2;
                    int typePosition = j + 2;
                    if (formula.array) {
                        type = 6;
                    }
                    tableData[typePosition] = (byte) type;
                    int valuePosition = typePosition + 4;
                    System.arraycopy(DocUtils.intToBytes(formula.value), 0, writer.data, valuePosition, 4);
                    byte[] recordData = writer.data;
                    OfficeMathUtil.writeCompact(formula.formula, recordData, valuePosition + 4);
                }
                writer.writeTo(ss);
                RecordPayload zeroArgRecord = new ZeroArgRecord();
                zeroArgRecord.length = 54;
                byte[] header = new byte[54];
                zeroArgRecord.data = header;
                header[0] = (byte) 119;
                header[1] = (byte) 8;
                System.arraycopy(DocUtils.intToBytes(r.id), 0, zeroArgRecord.data, 14, 4);
                System.arraycopy(DocUtils.longToBytes(4294967295L), 0, zeroArgRecord.data, 22, 4);
                System.arraycopy(DocUtils.longToBytes(4294967295L), 0, zeroArgRecord.data, 30, 4);
                System.arraycopy(DocUtils.longToBytes(4294967295L), 0, zeroArgRecord.data, 38, 4);
                zeroArgRecord.writeTo(ss);
            }
        }
    }

    /**
     * For each custom view this writes a 64-byte view record and its region records, then the same
     * break, header, footer, centering, margin and setup sequence as writeWorkbookGlobals using
     * the view's own info, then its filter data and a closing record.
     */
    public final void writeCustomViews(Sink ss) {
        for (int i = 0; i < this.sheet.customViews.size(); i++) {
            CustomView view = this.sheet.customViews.recordAt(i);
            RecordPayload shapeRecord5 = new ShapeRecord5(6);
            // The print area value defaults to 64 and is replaced by the resolved value only when
            // the view has a print area.
            int printArea = 64;
            shapeRecord5.data = new byte[64];
            // The view id fills bytes 0–15, so toByteArray must return at least 16 bytes; the
            // scale goes at 16 and the tab index at 20.
            System.arraycopy(view.id.toByteArray(), 0, shapeRecord5.data, 0, 16);
            System.arraycopy(DocUtils.intToBytes(view.scale), 0, shapeRecord5.data, 16, 2);
            System.arraycopy(DocUtils.intToBytes(view.getTabIndex()), 0, shapeRecord5.data, 20, 2);
            if (!view.printArea.isEmpty()) {
                boolean[] resolved = {false};
                printArea = view.printArea.resolve(view.sheet.workbookRef, 64, false, resolved);
            }
            System.arraycopy(DocUtils.intToBytes(printArea), 0, shapeRecord5.data, 24, 2);
            shapeRecord5.data[28] = view.getSelection().pane;
            // The view's flags, display options, print info and pane state are gathered into one
            // int. For example, flag 8 set with gridlines shown gives 1 | 4 = 5.
            int n11;
            if ((view.flags & 8) != 0) {
                n11 = 1;
            } else {
                n11 = 0;
            }
            if (view.showsFormulas()) {
                n11 |= 2;
            }
            if (view.showsGridlines()) {
                n11 |= 4;
            }
            if (view.showsHeadings()) {
                n11 |= 8;
            }
            if (view.showsOutline()) {
                n11 |= 0x10;
            }
            if (view.showsZeros()) {
                n11 |= 0x20;
            }
            if (view.getInfo().centerHorizontally) {
                n11 |= 0x40;
            }
            if (view.getInfo().centerVertically) {
                n11 |= 0x80;
            }
            if (view.getInfo().printHeaders) {
                n11 |= 0x100;
            }
            if (view.getInfo().printGridlines) {
                n11 |= 0x200;
            }
            if (view.getInfo().fitDisabled) {
                n11 |= 0x400;
            }
            short flags = view.flags;
            if ((flags & 0x200) != 0) {
                n11 |= 0x800;
            }
            if ((flags & 0x400) != 0) {
                n11 |= 0x1000;
            }
            if ((flags & 4) != 0) {
                n11 |= 0x2000;
            }
            if ((flags & 0x20) != 0) {
                n11 |= 0x4000;
            }
            int printFlags = view.printFlags;
            if ((printFlags & 0xffff & 8) != 0) {
                n11 |= 0x8000;
            }
            if ((printFlags & 0xffff & 0x100) != 0) {
                n11 |= 0x10000;
            }
            if ((flags & 0x1000) != 0) {
                n11 |= 0x20000;
            }
            if ((flags & 0x800) != 0) {
                n11 |= 0x40000;
            }
            if ((flags & 1) != 0) {
                n11 |= 0x80000;
            }
            if ((flags & 2) != 0) {
                n11 |= 0x200000;
            }
            if ((flags & 0x100) != 0) {
                n11 |= 0x2000000;
            }
            CipherSpec window = view.window;
            int paneState = window.paneState;
            // paneState 1 sets 0x4000000 and state 2 sets 0x8000000; the selected-pane bit
            // 0x20000000 is added only for state 1.
            if (paneState != 1) {
                if (paneState == 2) {
                    n11 |= 134217728;
                }
            } else {
                n11 |= 67108864;
            }
            if (window.paneSelected && paneState == 1) {
                n11 |= 0x20000000;
            }
            System.arraycopy(DocUtils.intToBytes(n11), 0, shapeRecord5.data, 32, 4);
            System.arraycopy(DocUtils.intToBytes(view.range.firstRow), 0, shapeRecord5.data, 36, 2);
            System.arraycopy(DocUtils.intToBytes(view.range.lastRow), 0, shapeRecord5.data, 38, 2);
            System.arraycopy(DocUtils.intToBytes(view.range.firstColumn), 0, shapeRecord5.data, 40, 2);
            System.arraycopy(DocUtils.intToBytes(view.range.lastColumn), 0, shapeRecord5.data, 42, 2);
            double horizontalSplit = view.horizontalSplit;
            // Each split is written only when positive; otherwise its eight bytes stay zero.
            if (horizontalSplit > 0.0d) {
                System.arraycopy(DocUtils.doubleToBytes(horizontalSplit), 0, shapeRecord5.data, 44, 8);
            }
            double verticalSplit = view.verticalSplit;
            if (verticalSplit > 0.0d) {
                System.arraycopy(DocUtils.doubleToBytes(verticalSplit), 0, shapeRecord5.data, 52, 8);
            }
            // Without a selection, bytes 60–63 are all 0xFF; with one, the active column goes at
            // 60 and the active row at 62.
            if (!view.hasSelection) {
                byte[] viewData = shapeRecord5.data;
                viewData[63] = (byte) -1;
                viewData[62] = (byte) -1;
                viewData[61] = (byte) -1;
                viewData[60] = (byte) -1;
            } else {
                System.arraycopy(DocUtils.intToBytes(view.getSelection().activeColumn), 0, shapeRecord5.data, 60, 2);
                System.arraycopy(DocUtils.intToBytes(view.getSelection().activeRow), 0, shapeRecord5.data, 62, 2);
            }
            shapeRecord5.writeTo(ss);
            RegionList regionRecord = view.window.regions;
            if (regionRecord != null && regionRecord.size() > 0) {
                for (RegionIndex regionIndex : (Iterable<RegionIndex>) regionRecord) {
                    TextStyleRecord styleRecord = new TextStyleRecord(1);
                    styleRecord.setRegion(regionIndex);
                    styleRecord.writeTo(ss);
                }
            }
            Info visibilityFlags = view.getInfo();
            writeSortedRanges(ss, view.getRowBreaks());
            writeSortedRefs(ss, view.getColumnBreaks());
            DataRecord headerRecord = new DataRecord(true);
            headerRecord.setText(visibilityFlags.header);
            headerRecord.writeTo(ss);
            DataRecord footerRecord = new DataRecord(false);
            footerRecord.setText(visibilityFlags.footer);
            footerRecord.writeTo(ss);
            ss.writeShort(131);
            ss.writeShort(2);
            if (visibilityFlags.centerHorizontally) {
                ss.writeShort(1);
            } else {
                ss.writeShort(0);
            }
            ss.writeShort(132);
            ss.writeShort(2);
            if (visibilityFlags.centerVertically) {
                ss.writeShort(1);
            } else {
                ss.writeShort(0);
            }
            if (visibilityFlags.getLeftMargin() >= 0.0d) {
                ss.writeShort(38);
                ss.writeShort(8);
                ss.writeDouble(visibilityFlags.leftMargin);
            }
            if (visibilityFlags.getRightMargin() >= 0.0d) {
                ss.writeShort(39);
                ss.writeShort(8);
                ss.writeDouble(visibilityFlags.rightMargin);
            }
            if (visibilityFlags.getTopMargin() >= 0.0d) {
                ss.writeShort(40);
                ss.writeShort(8);
                ss.writeDouble(visibilityFlags.topMargin);
            }
            if (visibilityFlags.getBottomMargin() >= 0.0d) {
                ss.writeShort(41);
                ss.writeShort(8);
                ss.writeDouble(visibilityFlags.bottomMargin);
            }
            if (visibilityFlags.setupData != null) {
                ByteRecord setupRecord = new ByteRecord(1);
                setupRecord.data = visibilityFlags.setupData;
                setupRecord.writeTo(ss);
            }
            PrefixedRecord recordPair = new RecordBlock();
            recordPair.setValue(visibilityFlags.getSetup());
            recordPair.writeTo(ss);
            StringPropertyRecord propertyRecord = new StringPropertyRecord(0);
            propertyRecord.d(visibilityFlags, view.id.toByteArray());
            propertyRecord.writeTo(ss);
            FontInfo autoFilter = view.autoFilter;
            // The filter column-count setting is written only when the view has a filter with a
            // nonzero count.
            if ((autoFilter == null ? 0 : autoFilter.columnCount()) != 0) {
                ss.writeShort(157);
                ss.writeShort(2);
                FontInfo currentFilter = view.autoFilter;
                ss.writeValue(currentFilter == null ? 0 : currentFilter.columnCount());
            }
            if (view.autoFilter != null && view.getAutoFilter().columns != null && view.getAutoFilter().columns.size() > 0) {
                FilterColumnList arrayList = view.getAutoFilter().columns;
                for (int n = 0; n < arrayList.size(); n++) {
                    FormulaReformatter formulaReformatter = arrayList.columnAt(n);
                    if (formulaReformatter != null) {
                        FilterColumnRecord columnRecord = new FilterColumnRecord();
                        columnRecord.setColumn(formulaReformatter);
                        columnRecord.writeTo(ss);
                    }
                }
            }
            new ShapeRecordWriter(6).writeTo(ss);
        }
    }
}
