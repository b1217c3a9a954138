/*
 * Acts as a CandidateFilter that never accepts a position and uses each visit to rewrite style
 * indexes, collect style flag bits and encode rich-text chain entries. The constructor chooses
 * which of three mechanisms are on, based on options.count and on whether the workbook's styles
 * are a WorkbookStyleTable. These are a remap array for indexes above remapLimit, a byte map of
 * per-style flags, and a chain table of rich texts to resolve. matches records the cursor and
 * position, calling reset first whenever the cursor object changes. advanceAndResolve then either
 * encodes a chain entry or falls through to resolveStep. Per-cursor caches live in fields and
 * carry over between positions of the same cursor.
 */
package app.shape;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.util.ListUtil;
import app.cache.CacheStore;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import text.SpanUtils;
import app.util.DocUtils;
import app.util.StringUtil;

public final class ScriptRunHandler implements CandidateFilter {

    public final Workbook2 context;
    public final WorkbookStyleTable sourceTable;
    public boolean useByteMap;
    public boolean useRemap;
    public boolean hasChainTable;
    public final IndexedCache chainTable;
    public final int kind;
    /**
     * 65535 for kind 5 and 1048575 for every other kind.
     */
    public final int indexMask;
    /**
     * maxBlock + 1, which is 256 for kind 5 and 16384 otherwise; reset compares it with the
     * cursor's block count.
     */
    public final int blockCount;
    /**
     * Counts, per chain slot, how many positions resolved to that slot. It is allocated only if
     * the chain table is still enabled after the constructor's check.
     */
    public int[] seenCounts;
    /**
     * Maps a slot number read from a position to the slot that now holds its text. It starts as
     * the identity, and advanceAndResolve redirects an entry after merging it into a duplicate.
     */
    public int[] remapTable;
    public int[] remapArray;
    /**
     * Holds remapArray[0]; only indexes above it are looked up in remapArray.
     */
    public int remapLimit;
    /**
     * True only when byteMap is the full per-style array. That array never writes entries 0 to 14,
     * so its first byte is zero, while the one-byte form always holds a nonzero value.
     */
    public boolean isZeroPrefixed;
    public byte[] byteMap;
    /**
     * Holds the flags of style 15, or the single shared flags, widened so that bit 0x1 adds 0xC
     * and otherwise bit 0x4 adds 0x3.
     */
    public int styleMask;
    public ItemSequence cursor;
    public int currentPosition;
    public int currentIndex;
    public int cachedStartIndex;
    public boolean needsLookup;
    public int prevSeq;
    public ItemSequence cachedSpan;
    /**
     * Accumulates flag bits for the current cursor; reset shifts them left by two for each
     * consecutive sequence.
     */
    public int styleBits;
    /**
     * adjustFlags clears startPending once widened flags have bit 0x1 or 0x4, and clears
     * endPending once they have bit 0x2 or 0x8.
     */
    public boolean startPending;
    public boolean endPending;
    public CellValue2 reusableResult;
    public Worksheet4 fallbackResolver;

    /**
     * useByteMap and useRemap start false. sourceTable is set only when the style list is a row
     * store, and every later byte-map or remap step relies on it being non-null.
     */
    public ScriptRunHandler(Workbook2 workbook, CopyableOptions options) {
        this.reusableResult = new CellValue2();
        this.needsLookup = true;
        this.context = workbook;
        Workbook3 wb = workbook.sheets;
        boolean hasSourceTable;
        if (wb.styles.isRowStore()) {
            this.sourceTable = (WorkbookStyleTable)workbook.sheets.styles;
            hasSourceTable = true;
        }
        else {
            this.sourceTable = null;
            this.useByteMap = false;
            this.useRemap = false;
            hasSourceTable = false;
        }
        if (wb.calcEngine.isFixed()) {
            this.hasChainTable = true;
            this.chainTable = (IndexedCache)wb.calcEngine;
        }
        else {
            this.hasChainTable = false;
            this.chainTable = null;
        }
        final int count = options.count;
        int maxBlock = 16383;
        this.kind = count;
        // Kinds not listed here use the remap array and no byte map whenever the sheet list is a
        // WorkbookStyleTable.
        switch (count) {
            default: {
                if (hasSourceTable) {
                    this.useByteMap = false;
                    this.useRemap = true;
                }
                this.indexMask = 1048575;
                break;
            }
            // These kinds turn on the byte map and use remapping only if prepareRemap with mode 1
            // reports a positive count. They also replace the control character U+0015 with '_' in
            // every defined-name record.
            case 6:
            case 7:
            case 8:
            case 9:
            case 16: {
                if (hasSourceTable) {
                    this.useByteMap = true;
                    this.useRemap = (this.sourceTable.prepareRemap(options.getMaxLength(), 1) > 0);
                }
                final Iterator<DefinedName> iterator = ((Iterable<DefinedName>)wb.names).iterator();
                while (iterator.hasNext()) {
                    final RowStore3 record = iterator.next().record;
                    if (record.name != null) {
                        record.name = record.name.replace('\u0015', '_');
                    }
                }
                this.indexMask = 1048575;
                break;
            }
            // Applies only to a table with more than 32 records; otherwise both switches keep
            // their false defaults.
            case 12:
            case 17: {
                if (hasSourceTable && this.sourceTable.getRecordCount() > 32) {
                    this.useByteMap = false;
                    this.useRemap = (this.sourceTable.prepareRemap(options.getMaxLength(), 0) > 0);
                }
                this.indexMask = 1048575;
                break;
            }
            // Uses the smaller index mask and block limit, so blockCount becomes 256.
            case 5: {
                this.indexMask = 65535;
                if (hasSourceTable) {
                    this.useByteMap = true;
                    this.useRemap = (this.sourceTable.prepareRemap(options.getMaxLength(), 1) > 0);
                }
                maxBlock = 255;
                break;
            }
            // These kinds never resolve the chain table, never remap and never use a byte map.
            case 1:
            case 11:
            case 13:
            case 20:
            case 21:
            case 28:
            case 30: {
                this.indexMask = 1048575;
                this.hasChainTable = false;
                if (hasSourceTable) {
                    this.useByteMap = false;
                    this.useRemap = false;
                }
                break;
            }
        }
        this.blockCount = maxBlock + 1;
        if (this.hasChainTable) {
            // the chain table only needs resolving when it has gaps or rich texts not yet encoded
            final IndexedCache cache = this.chainTable;
            final int slotCount = cache.count;
            boolean needsResolve = false;
            // An empty table (count below 1) skips every check and disables resolving. For
            // example, count 3 with a single free slot at index 1 resolves, because that free slot
            // lies below count.
            if (slotCount >= 1) {
                final int freeCount = cache.freeSlots.size;
                if (freeCount > 1) {
                    needsResolve = true;
                }
                else {
                    if (freeCount == 1) {
                        final int firstFree = cache.freeSlots.values[0];
                        if (firstFree < slotCount) {
                            needsResolve = true;
                        }
                        else {
                            for (int i = firstFree + 1; i < cache.slots.length; ++i) {
                                if (cache.slots[i] != null) {
                                    needsResolve = true;
                                    break;
                                }
                            }
                        }
                    }
                    // With no evidence from the free list, the scan runs up to the first null
                    // slot. A null before index count is a gap, and an editable slot with no
                    // rawData still needs encoding.
                    if (!needsResolve) {
                        for (int i = 0; i < cache.slots.length; ++i) {
                            final IntHolder2 slot = cache.slots[i];
                            if (slot == null) {
                                needsResolve = i < cache.count;
                                break;
                            }
                            if (slot.isEditable() && ((RichText)slot).rawData == null) {
                                needsResolve = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (!needsResolve) {
                this.hasChainTable = false;
            }
            // remapTable starts as the identity, so slot n maps to n until a duplicate is merged.
            if (this.hasChainTable) {
                final int length = this.chainTable.slots.length;
                this.seenCounts = new int[length];
                this.remapTable = new int[length];
                for (int j = 0; j < this.remapTable.length; ++j) {
                    this.remapTable[j] = j;
                }
            }
        }
        // A null remap array disables remapping even when prepareRemap reported work.
        if (this.useRemap) {
            this.remapArray = this.sourceTable.getRemapArray();
            if (this.remapArray == null) {
                this.useRemap = false;
            }
            else {
                this.remapLimit = this.remapArray[0];
            }
        }
        this.isZeroPrefixed = false;
        if (this.useByteMap) {
            final RecordList2 recordList = this.sourceTable;
            byte[] byteMap = null;
            // Tables with fewer than 16 records get no byte map. The scan runs from the
            // second-to-last record down to index 15, comparing each record with the last record's
            // flags. At the first difference, a full array is made: entries above that index get
            // the last flags, and each lower index down to 15 is stored. For example, with 20
            // records whose flags at 15..19 are 0,0,4,0,0, index 17 differs, so 18 and 19 get 0
            // and 15 to 17 are copied.
            if (recordList.items.size() >= 16) {
                final byte lastFlags = WorkbookStyleTable.toFlags((CellStyle2)RecordUtil.fromEnd(recordList.items, 1));
                boolean differs = false;
                byte[] array = null;
                for (int i = recordList.items.size() - 2; i > 14; --i) {
                    final byte flags = WorkbookStyleTable.toFlags((CellStyle2)recordList.items.get(i));
                    if (differs) {
                        array[i] = flags;
                    }
                    else if (flags != lastFlags) {
                        final int size = recordList.items.size();
                        array = new byte[size];
                        Arrays.fill(array, i + 1, size, lastFlags);
                        array[i] = flags;
                        differs = true;
                    }
                }
                // If every record from 15 up shares the last flags, one byte holds them. When
                // those flags are zero, there is no map at all and the byte map is switched off.
                if (differs) {
                    byteMap = array;
                }
                else if (lastFlags != 0) {
                    byteMap = new byte[] { lastFlags };
                }
            }
            this.byteMap = byteMap;
            if (byteMap == null) {
                this.useByteMap = false;
            }
            else {
                // For the full array the first byte is zero, so style 15's flags become the mask.
                // A mask with bit 0x1 gets 0xC added (0x1 becomes 0xD); otherwise bit 0x4 adds
                // 0x3.
                this.styleMask = (this.byteMap[0] & 0xFF);
                if (this.styleMask == 0) {
                    this.isZeroPrefixed = true;
                    this.styleMask = (this.byteMap[15] & 0xFF);
                }
                if ((this.styleMask & 0x1) != 0x0) {
                    this.styleMask |= 0xC;
                }
                else if ((this.styleMask & 0x4) != 0x0) {
                    this.styleMask |= 0x3;
                }
            }
        }
    }
    
    /**
     * Rewrites the cell's xfIndex through the remap array when it is above remapLimit, then reads
     * its flags from the byte map: by index for the full array, or the one shared byte otherwise.
     * The flags get the same widening as styleMask, and each pending marker stays set only while
     * the widened flags lack its bits. For example, flags 0x2 are not widened, so startPending
     * survives (0x2 & 0x5 is 0) while endPending clears.
     */
    public final void adjustFlags(final Cell6 cell) {
        int n = cell.xfIndex;
        if (this.useRemap && n > this.remapLimit) {
            n = this.remapArray[n];
            cell.xfIndex = n;
        }
        if (this.useByteMap && n > -1) {
            int n2 = this.byteMap[this.isZeroPrefixed ? n : 0] & 0xFF;
            if ((n2 & 0x1) != 0x0) {
                n2 |= 0xC;
            }
            else if ((n2 & 0x4) != 0x0) {
                n2 |= 0x3;
            }
            if (this.startPending) {
                this.startPending = ((n2 & 0x5) == 0x0);
            }
            if (this.endPending) {
                this.endPending = ((n2 & 0xA) == 0x0);
            }
        }
    }
    
    /**
     * Handles a chain entry at the current position only when sizeOf returns 4; every other case
     * goes to resolveStep. The slot number n comes from the block size. When remapping or the full
     * byte map is on, it comes instead from the value read with readRange, and the style index is
     * first remapped and its flags added to styleBits.
     */
    public final void advanceAndResolve() {
        this.currentIndex = -1;
        if (this.hasChainTable) {
            final int sizeOf = this.cursor.sizeOf(this.currentPosition);
            if (sizeOf != 0 && sizeOf != 3 && sizeOf == 4) {
                boolean remapped = false;
                CellValue2 readRange;
                int n;
                if (!this.useRemap && !this.isZeroPrefixed) {
                    n = this.cursor.getBlockSize(this.currentPosition);
                    readRange = null;
                }
                else {
                    readRange = this.cursor.readRange(this.currentPosition, 7, this.reusableResult);
                    this.currentIndex = readRange.refIndex;
                    if (this.useRemap && this.currentIndex > this.remapLimit) {
                        readRange.refIndex = (this.currentIndex = this.remapArray[this.currentIndex]);
                        remapped = true;
                    }
                    // Flags stop being added once all four low bits are set; a negative index is
                    // first replaced through loadFallbackIndex.
                    if (this.isZeroPrefixed && (this.styleBits & 0xF) != 0xF) {
                        if (this.currentIndex < 0) {
                            this.loadFallbackIndex(readRange.code);
                        }
                        this.styleBits |= this.byteMap[this.currentIndex];
                    }
                    if (readRange.value == null) {
                        n = this.cursor.getBlockSize(this.currentPosition);
                    }
                    else {
                        n = ((IntHolder2)readRange.value).index;
                    }
                }
                // Goes through remapTable, so a position whose slot was merged earlier reaches the
                // surviving slot.
                IntHolder2 chained = this.chainTable.slots[this.remapTable[n]];
                resolved: {
                    // Only an editable entry without rawData is encoded; an entry that is already
                    // encoded skips straight to the reference update.
                    if (chained.isEditable() && ((RichText)chained).rawData == null) {
                        final RichText richText = (RichText)chained;
                        if (readRange == null) {
                            this.currentIndex = this.cursor.indexOfKey(this.currentPosition);
                        }
                        // Uses the same fallback order as loadFallbackIndex: the cursor's start
                        // style, then the column style for the code, then 15.
                        if (this.currentIndex < 0) {
                            if (this.needsLookup) {
                                this.cachedStartIndex = TableRow.getStyleIndex(this.cursor);
                                this.needsLookup = false;
                            }
                            if (this.cachedStartIndex >= 0) {
                                this.currentIndex = this.cachedStartIndex;
                            }
                            else {
                                this.currentIndex = this.fallbackResolver.getColumnStyleIndex((readRange == null) ? this.cursor.getCode(this.currentPosition) : readRange.code);
                                if (this.currentIndex < 0) {
                                    this.currentIndex = 15;
                                }
                            }
                        }
                        final IndexedCache chainTable = this.chainTable;
                        // k is the font of the cell's style and acts as the base font for text
                        // outside any run.
                        final int k = this.sourceTable.getStyle(this.currentIndex).getFont().index;
                        final Workbook3 sheets = this.context.sheets;
                        SpanUtils.mergeSpans(richText.runs, richText.text.length(), sheets.fontTable.getStyleAt(k));
                        final List<CellRecord> runs = richText.runs;
                        final int size = runs.size();
                        final CellRecord[] array = new CellRecord[size];
                        for (int i = 0; i < size; ++i) {
                            array[i] = runs.get(i);
                        }
                        final String text = richText.text;
                        final int ownIndex = richText.index;
                        // run start offsets mapped to font indexes, kept in key order
                        final CacheStore<Integer, Integer> cacheStore = new CacheStore<Integer, Integer>();
                        // Each styled run maps its start to its font. A run reaching the text end
                        // drops every later key. Otherwise the font in force after the run is
                        // restored at start+length: k if no key follows, or the value of the last
                        // key inside the run, which moves to the run end. For example, with text
                        // length 10 and k 0, run 2+3 font 5 gives {2:5, 5:0}. Run 4+4 font 7 then
                        // removes 5 and gives {2:5, 4:7, 8:0}.
                        runLoop:
                        for (int j = 0; j < size; ++j) {
                            final CellRecord cellRecord = array[j];
                            if (cellRecord.style != null) {
                                sheets.fontTable.registerFont(cellRecord.style);
                                if (cellRecord.start + cellRecord.length >= text.length()) {
                                    cacheStore.put(cellRecord.start, cellRecord.getStyle().index);
                                    for (int first = cacheStore.indexOfKey(cellRecord.start), last = cacheStore.size - 1; last > first; --last) {
                                        cacheStore.removeAt(last);
                                    }
                                }
                                else {
                                    cacheStore.put(cellRecord.start, cellRecord.getStyle().index);
                                    int pos = cacheStore.indexOfKey(cellRecord.start);
                                    Integer endKey;
                                    Integer endValue;
                                    if (pos == cacheStore.size - 1) {
                                        endKey = cellRecord.start + cellRecord.length;
                                        endValue = k;
                                    }
                                    else {
                                        while (true) {
                                            ++pos;
                                            if (pos >= cacheStore.size) {
                                                continue runLoop;
                                            }
                                            final int key = cacheStore.keyAt(pos);
                                            if (key < cellRecord.start + cellRecord.length) {
                                                final int nextKey = (pos + 1 < cacheStore.size) ? cacheStore.keyAt(pos + 1) : text.length();
                                                if (nextKey <= cellRecord.start + cellRecord.length) {
                                                    cacheStore.removeAt(pos);
                                                    --pos;
                                                }
                                                else if (nextKey > cellRecord.start + cellRecord.length) {
                                                    endKey = cellRecord.start + cellRecord.length;
                                                    endValue = cacheStore.valueAt(pos);
                                                    cacheStore.removeAt(pos);
                                                    break;
                                                }
                                            }
                                            else {
                                                // A key exactly at the run end already sets the font
                                                // after the run, so nothing is added. A key beyond
                                                // the run end makes the run end fall back to k.
                                                if (key <= cellRecord.start + cellRecord.length) {
                                                    continue runLoop;
                                                }
                                                cacheStore.put(cellRecord.start + cellRecord.length, k);
                                            }
                                        }
                                    }
                                    cacheStore.put(endKey, endValue);
                                }
                            }
                        }
                        // Each kept key becomes 4 bytes, a 2-byte start followed by a 2-byte font.
                        // Keys that repeat the previous font are skipped unless they sit at the
                        // text end, so {2:5, 4:7, 8:0} gives 12 bytes.
                        int lastFont = -10;
                        final byte[] encoded = new byte[cacheStore.size * 4];
                        int written = 0;
                        for (int l = 0; l < cacheStore.size; ++l) {
                            final int start = cacheStore.keyAt(l);
                            final int font = cacheStore.valueAt(l);
                            if (font != lastFont || start == text.length()) {
                                lastFont = font;
                                System.arraycopy(DocUtils.intToBytes(start), 0, encoded, written, 2);
                                written = android.support.v4.media.b_2.d(written, 2, DocUtils.intToBytes(lastFont), 0, encoded, 2, written, 4);
                            }
                        }
                        byte[] data;
                        // Trims the buffer to the bytes actually written when some keys were
                        // skipped.
                        if (written == encoded.length) {
                            data = encoded;
                        }
                        else {
                            data = new byte[written];
                            ListUtil.copyBytes(encoded, 0, 0, data, written);
                        }
                        // reuse an earlier slot holding the same text and runs
                        int slot = 0;
                        while (slot < ownIndex) {
                            final IntHolder2 intHolder2 = chainTable.slots[slot];
                            if (intHolder2 != null && intHolder2.isEditable()) {
                                final RichText other = (RichText)intHolder2;
                                boolean same = false;
                                if (StringUtil.areEqual(other.text, text)) {
                                    final byte[] rawData = other.rawData;
                                    if (rawData != null && rawData.length == data.length) {
                                        int pos = 0;
                                        while (pos < data.length && rawData[pos] == data[pos]) {
                                            ++pos;
                                        }
                                        same = pos == data.length;
                                    }
                                }
                                // On a match, this slot's entry is dropped: the earlier entry
                                // gains a reference, ownIndex returns to the free list and count
                                // falls by one.
                                if (same) {
                                    ++intHolder2.refCount;
                                    chainTable.freeSlots.push(ownIndex);
                                    chainTable.slots[ownIndex] = null;
                                    --chainTable.count;
                                    chained = other;
                                    break resolved;
                                }
                            }
                            ++slot;
                        }
                        // With no match, the entry keeps its own slot, stores the encoding and
                        // drops its run list, so it no longer counts as needing encoding.
                        richText.rawData = data;
                        richText.runs = null;
                        chained = richText;
                    }
                }
                // When the resolved slot differs from n, the position's reference is rewritten in
                // one of four ways, depending on how it was read. remapTable[n] is then pointed at
                // the new slot, so later positions carrying n go straight there.
                if (chained.index != n) {
                    if (remapped) {
                        readRange.value = chained;
                        this.cursor.setRange(this.currentPosition, 6, readRange);
                        remapped = false;
                    }
                    else if (!this.cursor.isNotSpecial()) {
                        this.cursor.removeRange(this.currentPosition, chained.index);
                    }
                    else if (readRange != null) {
                        readRange.value = chained;
                    }
                    else {
                        this.reusableResult.valueType = 4;
                        this.reusableResult.value = chained;
                        this.cursor.setSegment(this.currentPosition, this.reusableResult);
                    }
                    this.remapTable[n] = chained.index;
                }
                // A remapped style index that setRange has not already written back is stored now.
                if (remapped) {
                    this.cursor.setValueAt(this.currentPosition, readRange.refIndex);
                }
                final int[] seenCounts = this.seenCounts;
                final int slotIndex = chained.index;
                ++seenCounts[slotIndex];
                return;
            }
        }
        this.resolveStep();
    }
    
    /**
     * Handles a position that is not a chain entry. With the full byte map, it reads the style
     * index, falling back through loadFallbackIndex when negative and otherwise remapping and
     * writing it back, then ORs that style's flags into styleBits. With only remapping on, it
     * rewrites the index in place; with neither on, it does nothing.
     */
    public final void resolveStep() {
        if (this.isZeroPrefixed) {
            final CellValue2 range = this.cursor.readRange(this.currentPosition, 3, this.reusableResult);
            this.currentIndex = range.refIndex;
            if (this.currentIndex < 0) {
                this.loadFallbackIndex(range.code);
            }
            else if (this.useRemap && this.currentIndex > this.remapLimit) {
                this.cursor.setValueAt(this.currentPosition, this.currentIndex = this.remapArray[this.currentIndex]);
            }
            this.styleBits |= this.byteMap[this.currentIndex];
        }
        else if (this.useRemap) {
            this.currentIndex = this.cursor.indexOfKey(this.currentPosition);
            if (this.currentIndex > this.remapLimit) {
                this.cursor.setValueAt(this.currentPosition, this.currentIndex = this.remapArray[this.currentIndex]);
            }
        }
    }
    
    /**
     * Sets currentIndex from the cursor's start style, which is looked up at most once per cursor
     * through needsLookup. A negative result falls back to the column style for code, and a
     * negative column style falls back to 15.
     */
    public final void loadFallbackIndex(final int code) {
        if (this.needsLookup) {
            this.cachedStartIndex = TableRow.getStyleIndex(this.cursor);
            this.needsLookup = false;
        }
        if (this.cachedStartIndex >= 0) {
            this.currentIndex = this.cachedStartIndex;
        }
        else {
            this.currentIndex = this.fallbackResolver.getColumnStyleIndex(code);
            if (this.currentIndex < 0) {
                this.currentIndex = 15;
            }
        }
    }
    
    /**
     * Clears the per-cursor cache. When remapping is on, the start index comes from
     * cursor.getLength() and is remapped and written back with deleteAt when above remapLimit.
     * needsLookup is also cleared, so TableRow is not asked again for this cursor.
     */
    public final void reset() {
        this.cachedStartIndex = -1;
        this.needsLookup = true;
        if (this.useRemap) {
            this.needsLookup = false;
            this.cachedStartIndex = this.cursor.getLength();
            if (this.cachedStartIndex > this.remapLimit) {
                this.cursor.deleteAt(this.cachedStartIndex = this.remapArray[this.cachedStartIndex]);
            }
        }
        if (this.isZeroPrefixed) {
            // A sequence number other than prevSeq + 1 starts over: styleBits become 0 when the
            // mask is 0 or the block count equals blockCount, and otherwise take the mask's 0xC
            // bits. A consecutive number instead shifts styleBits left by two, so 0x3 becomes 0xC.
            if (this.cursor.getCount() != this.prevSeq + 1) {
                this.prevSeq = this.cursor.getCount();
                this.cachedSpan = null;
                if (this.styleMask == 0 || this.cursor.getBlockCount() == this.blockCount) {
                    this.styleBits = 0;
                }
                else {
                    this.styleBits = this.styleMask & 0xC;
                    if ((this.styleMask & 0x4) == 0x0 && this.prevSeq > 0 && (0x1 & this.styleMask) != 0x0) {
                        this.styleBits |= 0xC;
                    }
                }
            }
            else {
                ++this.prevSeq;
                this.styleBits <<= 2;
            }
            // Unless the low four bits are already full, the start style's flags are added, with
            // style 15 used when no start style was found.
            if ((this.styleBits & 0xF) != 0xF) {
                if (this.needsLookup) {
                    this.cachedStartIndex = TableRow.getStyleIndex(this.cursor);
                    this.needsLookup = false;
                }
                this.styleBits |= this.byteMap[this.cachedStartIndex >= 0 ? this.cachedStartIndex : 15];
            }
        }
    }
    
    /**
     * Always returns false, so the filter is used only for its side effects; a new cursor object
     * triggers reset before the position is processed.
     */
    @Override
    public final boolean matches(final ItemSequence cursor, final int currentPosition) {
        if (this.cursor != cursor) {
            this.cursor = cursor;
            this.reset();
        }
        this.currentPosition = currentPosition;
        this.advanceAndResolve();
        return false;
    }
}
