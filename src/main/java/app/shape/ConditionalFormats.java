/*
 * Holds one block of conditional formatting, a list of cell ranges and a growable array of rules,
 * and answers questions about the values inside those ranges. readRanges fills the ranges from a
 * binary record, and addRule, getRule and removeRule manage the rules. matchesCell tells whether a
 * cell's value repeats elsewhere in the ranges: with runIt true it returns true only on a repeat,
 * and with runIt false only for a non-empty cell whose value does not repeat. getNumericRange
 * finds the smallest and largest number in the ranges. When the event handler's flag 16777216 is
 * set, both methods keep results in the Sample cache. isSharedCache may take that cache from a
 * sibling block with identical ranges, and clearRules drops it.
 */
package app.shape;

import app.util.DocUtils;
import app.util.StringUtil;
import text.FileNameFormatter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public final class ConditionalFormats {
    /**
     * Order matters here. Cache bit positions number the cells range by range in this order, and
     * isSharedCache compares two lists entry by entry.
     */
    public CellAreaList ranges;
    /**
     * Only the first ruleCount slots are live. addRule doubles the array when it is full, so the
     * initial 3 slots grow to 6, then to 12.
     */
    public ConditionalFormatRule[] rules;
    public int ruleCount = 0;
    public boolean enabled = false;
    /**
     * Set by readRanges from bit 0 of byte 2 of the record.
     */
    public boolean legacyFormat;
    public BlockList sheet;
    /**
     * source holds one bit per cell of the ranges, set for each cell whose value repeats. A
     * zero-length source makes matchesCell use its per-call scan instead. sum and weight hold the
     * minimum and maximum from getNumericRange once valid is set. The object may be the same one a
     * sibling block holds.
     */
    public Sample cache;
    /**
     * Taken from sheet.sheet at construction. Its workbook.book supplies the LookupTable and the
     * lifecycle settings used when text values are compared.
     */
    public Worksheet2 engine;

    public ConditionalFormats(BlockList sheet) {
        this.sheet = sheet;
        this.ranges = new CellAreaList(4);
        this.rules = new ConditionalFormatRule[3];
        this.legacyFormat = false;
        this.engine = sheet.sheet;
    }

    /**
     * Narrows a range using four bounds read from its span in context, and returns CellArea.EMPTY
     * when getOutlineLevel() is negative. The bounds are offsets from the range's start. For a
     * range starting at row 100, column 5, with values 2, 0, 9 and 3 from getZoom, getPrintArea,
     * getOutlineLevel and getColumnCount, the result runs from (102, 5) to (109, 8). matchesCell
     * calls this for ranges wider than 8192 columns or taller than 16384 rows.
     */
    public static CellArea clipRangeToCell(CellArea range, Traversal context) {
        AreaRef.Area areaRef = new AreaRef.Area(range.startRow, range.startColumn, range.endRow, range.endColumn);
        Worksheet table = new ReferenceValue(32, areaRef).getSpan(context, false);
        table.setActive(true);
        if (table.getOutlineLevel() < 0) {
            return CellArea.EMPTY;
        } else {
            return CellArea.create(table.getZoom() + range.startRow, table.getPrintArea() + range.startColumn,
                    table.getOutlineLevel() + range.startRow, table.getColumnCount() + range.startColumn);
        }
    }

    /**
     * Orders rules by descending priority. For priorities 5 and 2, comparing the priority-5 rule
     * with the priority-2 rule gives 2 - 5 = -3, so the priority-5 rule sorts first.
     */
    public final class DescendingPriorityComparator implements Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            return ((ConditionalFormatRule) o2).priority - ((ConditionalFormatRule) o1).priority;
        }
    }

    /**
     * Marks every position whose value repeats an earlier one in the target bit vector.
     */
    public final class ValueIndex {
        /**
         * Passed to WildcardFilter.buildMatcher when a text value is turned into a pattern
         * matcher.
         */
        public final androidx.lifecycle.s_2 context;
        /**
         * Maps a text to a Double when the text reads as a number, so numeric text is indexed
         * together with the numbers.
         */
        public final LookupTable lookup;
        /**
         * Holds two bits per code, at 2 * code and 2 * code + 1, for codes 0 to 8. The first bit
         * is set once markCell has seen the code, and the second once the code has repeated.
         */
        public int flagBits;
        /**
         * Holds one stack per code in 9 slots, so codes must lie in 0..8. Each stack keeps
         * positions waiting for their code to repeat, and is set to null once it does.
         * createBucket allocates the array on first use.
         */
        public IntStack[] buckets;
        public final BitVector target;
        /**
         * intKeys and intRows are parallel over [0, intCount) and sorted ascending by key. Each
         * row is the first position where that key appeared, kept so that both cells can be marked
         * when a later position repeats the key.
         */
        public int[] intKeys;
        public int[] intRows;
        public int intCount;
        /**
         * Same layout as the int table, for numbers that fail the Q test against their int cast. A
         * search here also tests the neighbouring keys with Q.
         */
        public double[] doubleKeys;
        public int[] doubleRows;
        public int doubleCount;
        /**
         * Sorted by stringHashes, the hash of the lowercased text, not by the text itself. Texts
         * with equal hashes sit next to each other and are told apart with a case-insensitive
         * comparison.
         */
        public String[] stringKeys;
        public long[] stringHashes;
        public int[] stringRows;
        public int stringCount;
        /**
         * Matchers built from earlier texts that have not yet matched another text. formulaRows
         * holds the position that built each matcher, and an entry is removed once a later text
         * matches it.
         */
        public CriterionMatcher[] formulas;
        public int[] formulaRows;
        public int formulaCount;

        public final void markCell(int value, int cell) {
            // Two flag bits drive a code. Bit `1 << cell * 2` is set once one value of that code has
            // arrived, and the bit above it once the code has repeated. On the repeat, the bucket
            // of earlier positions is flushed into target and dropped; after that each further
            // value is marked on arrival.
            int bit = 1 << cell * 2;
            if ((this.flagBits & bit << 1) != 0) {
                this.target.setBit(value, true);
            } else if ((this.flagBits & bit) != 0) {
                this.target.setBit(value, true);
                IntStack indices = this.buckets[cell];

                for (int i = indices.size - 1; i > -1; --i) {
                    this.target.setBit(indices.data[i], true);
                }

                this.buckets[cell] = null;
                this.flagBits |= bit << 1;
            } else {
                this.flagBits |= bit;
                this.createBucket(value, cell);
            }

        }

        /**
         * Records a position for codes that come from text: TRUE, FALSE or an error literal.
         * Unlike markCell it never sets a flag bit. If markCell has seen the code twice, the
         * position is marked at once; otherwise it joins the bucket. A bucketed position is marked
         * only when markCell later flushes that bucket.
         */
        public final void addToBucket(int _value, int _code) {
            int bit = 1 << _code * 2;
            if ((this.flagBits & bit << 1) != 0) {
                this.target.setBit(_value, true);
            } else if ((this.flagBits & bit) != 0) {
                this.buckets[_code].push(_value);
            } else {
                this.createBucket(_value, _code);
            }

        }

        /**
         * Pushes idx onto the bucket for code, creating the 9-slot array and a 4-entry stack on
         * first use. markCell and addToBucket both call it when the code's first flag bit is
         * clear.
         */
        public final void createBucket(int idx, int code) {
            if (this.buckets == null) {
                this.buckets = new IntStack[9];
                IntStack storage = new IntStack(4);
                storage.push(idx);
                this.buckets[code] = storage;
            } else {
                IntStack lst = this.buckets[code];
                if (lst == null) {
                    lst = new IntStack(4);
                    lst.push(idx);
                    this.buckets[code] = lst;
                } else {
                    lst.push(idx);
                }
            }

        }

        /**
         * Tracks empty text and blank positions. -1 means none seen yet. A value of 0 or more is
         * the one empty-text position still waiting for a partner. -2 means blanks already repeat,
         * so each later empty text is marked on arrival.
         */
        public int pendingRow = -1;
        /**
         * After construction this equals the number of positions still to come, and matchesCell
         * lowers it as positions are handled or skipped. Each table grows by min(size, capacity),
         * so growth is capped by the positions left: a full table of 8 with 3 positions left grows
         * to 11, not 16.
         */
        public int capacity;

        /**
         * The initial table size comes from the vector length. Up to 4 positions use that many
         * slots, 5 to 16 use 4, and more use 8, so lengths 3, 10 and 100 give 3, 4 and 8. capacity
         * is then reset to the full length.
         */
        public ValueIndex(BitVector _flags, LookupTable loc, androidx.lifecycle.s_2 con) {
            this.target = _flags;
            this.lookup = loc;
            this.context = con;
            this.capacity = _flags.length();
            if (this.capacity > 16) {
                this.capacity = 8;
            } else if (this.capacity > 4) {
                this.capacity = 4;
            }

            this.intKeys = new int[this.capacity];
            this.intRows = new int[this.capacity];
            this.doubleKeys = new double[this.capacity];
            this.doubleRows = new int[this.capacity];
            this.stringKeys = new String[this.capacity];
            this.stringHashes = new long[this.capacity];
            this.stringRows = new int[this.capacity];
            this.capacity = _flags.length();
        }
    }

    /**
     * Writes the first range's top-left cell into entry, narrowing the column to short, or writes
     * (0, 0) when there are no ranges.
     */
    public final void fillFirstRange(FormulaToken2 entry) {
        if (this.ranges.size == 0) {
            entry.row = 0;
            entry.column = 0;
        } else {
            CellArea ref = this.ranges.get(0);
            entry.row = ref.startRow;
            entry.column = (short) ref.startColumn;
        }

    }

    /**
     * Looks at the cell at context.row and context.column. With the event flag set, it builds or
     * reuses a bit vector marking every repeated cell of all ranges, then reads the cell's bit at
     * its computed position. Without the flag, or once a range proves too large even after
     * clipping, it compares the cell's value with every range on each call.
     */
    public final boolean matchesCell(Traversal context, boolean runIt) {
        // Flag 16777216 enables the cached bit-vector path. Without it, control goes straight to
        // the per-call scan further down.
        if (this.sheet.sheet.eventHandler.hasHighFlags(16777216)) {
            Sample cached = this.cache;
            BitVector cachedFlags;
            // A cache whose source has length 0 marks that the vector must not be used; it is set
            // below when a range stays too large after clipping. Such a cache sends control to the
            // per-call scan.
            if (cached == null || (cachedFlags = cached.source) == null || cachedFlags.length() >= 1) {
                BitVector flags;
                int offset;
                // isSharedCache runs only when this block has no cache, and it may adopt a
                // sibling's cache. A cache without a source goes to the else branch, which builds
                // the vector.
                if ((this.cache != null || this.isSharedCache()) && (flags = this.cache.source) != null) {
                    // An adopted cache may carry the zero-length marker. Calling again then
                    // reaches the per-call scan through the test above.
                    if (flags.length() < 1) {
                        return this.matchesCell(context, runIt);
                    }

                    // The cell's bit position counts cells range by range, and row by row within
                    // each range. For a first range of 3 columns by 2 rows and a second range
                    // starting at row 10, column 0 with 4 columns, cell (11, 2) gets 6 + 4 * 1 + 2
                    // = 12.
                    if (this.ranges.size > 1) {
                        Iterator iterator = this.ranges.iterator();
                        boolean firstRun = true;
                        offset = 0;

                        while (iterator.hasNext()) {
                            CellArea val = (CellArea) iterator.next();
                            // Ranges wider than 8192 columns or taller than 16384 rows are clipped
                            // first. The offset counts the clipped area, as the build below does.
                            if (val.columnCount() > 8192 || val.rowCount() > 16384) {
                                CellArea clipped = clipRangeToCell(val, context);
                                if (clipped.isInverted()) {
                                    // An empty clip adds nothing to the offset, which matches the
                                    // build, since the build leaves that range out. The answer is
                                    // false only if the cell lies inside that range.
                                    if (firstRun && val.containsCell(context.row, context.column)) {
                                        return false;
                                    }
                                    continue;
                                }

                                // The clipped range is still too large in both directions. Storing
                                // the zero-length marker makes this call, and every later call
                                // using this cache, take the per-call scan.
                                if (clipped.columnCount() > 8192 && clipped.rowCount() > 16384) {
                                    this.cache.source = BitVector.create(0);
                                    return this.matchesCell(context, runIt);
                                }

                                // The cell lies in the range but outside its clipped part, so it
                                // has no bit of its own.
                                if (firstRun && !clipped.containsCell(context.row, context.column)
                                        && val.containsCell(context.row, context.column)) {
                                    return false;
                                }

                                val = clipped;
                            }

                            // Once the cell's range is found, later ranges are still walked for
                            // their clipping checks but add nothing to the offset.
                            if (firstRun) {
                                if (val.containsCell(context.row, context.column)) {
                                    offset += val.columnCount() * (context.row - val.startRow) + context.column - val.startColumn;
                                    firstRun = false;
                                } else {
                                    offset += val.cellCount();
                                }
                            }
                        }

                        // No range contains the cell.
                        if (firstRun) {
                            return false;
                        }
                    } else {
                        // A single range needs no running sum: the offset is the cell's row-major
                        // index within it. In a 4-column range starting at (10, 0), cell (11, 2)
                        // gets 4 * 1 + 2 = 6.
                        CellArea val = this.ranges.get(0);
                        if (val.columnCount() > 8192 || val.rowCount() > 16384) {
                            val = clipRangeToCell(val, context);
                            if (val.isInverted()) {
                                return false;
                            }

                            if (val.columnCount() > 8192 && val.rowCount() > 16384) {
                                this.cache.source = BitVector.create(0);
                                return this.matchesCell(context, runIt);
                            }
                        }

                        if (!val.containsCell(context.row, context.column)) {
                            return false;
                        }

                        offset = val.columnCount() * (context.row - val.startRow) + context.column - val.startColumn + 0;
                    }
                } else {
                    // Builds the vector. It makes one span per range, joins them into a
                    // CompositeLine when there are several, then makes one pass over all values
                    // through a ValueIndex. The offset is worked out on the way with the same
                    // clipping rules as the cached path, so both paths count cells the same way.
                    if (this.cache == null) {
                        this.cache = new Sample();
                    }

                    int count = this.ranges.size;
                    Worksheet selectable;
                    if (count > 1) {
                        Worksheet[] boxes = new Worksheet[count];
                        int idx = 0;
                        offset = 0;
                        boolean firstRun = true;

                        for (int i = 0; i < count; ++i) {
                            CellArea lst = this.ranges.get(i);
                            if (lst.columnCount() > 8192 || lst.rowCount() > 16384) {
                                CellArea clipped = clipRangeToCell(lst, context);
                                if (clipped.isInverted()) {
                                    if (firstRun && lst.containsCell(context.row, context.column)) {
                                        return false;
                                    }
                                    continue;
                                }

                                if (clipped.columnCount() > 8192 && clipped.rowCount() > 16384) {
                                    this.cache.source = BitVector.create(0);
                                    return this.matchesCell(context, runIt);
                                }

                                if (firstRun && !clipped.containsCell(context.row, context.column)
                                        && lst.containsCell(context.row, context.column)) {
                                    return false;
                                }

                                lst = clipped;
                            }

                            if (firstRun) {
                                if (lst.containsCell(context.row, context.column)) {
                                    offset = lst.columnCount() * (context.row - lst.startRow) + context.column - lst.startColumn + offset;
                                    firstRun = false;
                                } else {
                                    offset = lst.cellCount() + offset;
                                }
                            }

                            AreaRef ref;
                            if (lst.isSingleCell()) {
                                ref = new AreaRef(lst.startRow, lst.startColumn);
                            } else {
                                ref = new AreaRef.Area(lst.startRow, lst.startColumn, lst.endRow, lst.endColumn);
                            }
                            // Only kept ranges get a span, so idx can end below count.
                            boxes[idx++] = new ReferenceValue(32, ref).getSpan(context, false);
                        }

                        if (firstRun) {
                            return false;
                        }

                        // Ranges skipped for an empty clip leave unused slots, which are trimmed
                        // off before the spans are joined.
                        if (idx < count) {
                            Worksheet[] trimmed = new Worksheet[idx];
                            System.arraycopy(boxes, 0, trimmed, 0, idx);
                            boxes = trimmed;
                        }

                        selectable = new CompositeLine(boxes);
                    } else {
                        CellArea boxes = this.ranges.get(0);
                        // A one-cell block has no other cell to repeat. With runIt the answer is
                        // false; otherwise it is whether the cell holds a value. No vector is
                        // stored, so this branch runs on each call.
                        if (boxes.isSingleCell()) {
                            if (runIt) {
                                return false;
                            }

                            short column = context.column;
                            CellValue2 result = new CellValue2(column);
                            CellValue2 rv = context.owner.sheetData.cache.find(context.row, 4, result);
                            return rv != null && rv.valueType != 0;
                        }

                        if (boxes.columnCount() > 8192 || boxes.rowCount() > 16384) {
                            boxes = clipRangeToCell(boxes, context);
                            if (boxes.isInverted()) {
                                return false;
                            }

                            if (boxes.columnCount() > 8192 && boxes.rowCount() > 16384) {
                                this.cache.source = BitVector.create(0);
                                return this.matchesCell(context, runIt);
                            }
                        }

                        if (!boxes.containsCell(context.row, context.column)) {
                            return false;
                        }

                        offset = boxes.columnCount() * (context.row - boxes.startRow) + context.column - boxes.startColumn + 0;
                        AreaRef ref;
                        if (boxes.isSingleCell()) {
                            ref = new AreaRef(boxes.startRow, boxes.startColumn);
                        } else {
                            ref = new AreaRef.Area(boxes.startRow, boxes.startColumn, boxes.endRow, boxes.endColumn);
                        }
                        selectable = new ReferenceValue(32, ref).getSpan(context, false);
                    }

                    // Its length is the span's getColumnWidth(). It is stored in the cache before
                    // filling, so it is the vector that later calls, and siblings sharing this
                    // cache, will read.
                    flags = BitVector.create(selectable.getColumnWidth());
                    this.cache.source = flags;
                    LookupTable loc = new LookupTable(this.engine.workbook.book);
                    androidx.lifecycle.s_2 con = this.engine.workbook.book.settings.lifecycle;
                    ValueIndex index = new ValueIndex(flags, loc, con);
                    selectable.refresh();
                    int rowStep = 0;

                    // Each step yields a value and its linear position, and positions the span
                    // does not yield count as gaps. rowStep is the position expected next.
                    while (selectable.isHidden()) {
                        int position = selectable.getLinearIndex();
                        Selectable obj1 = selectable.getSelection();
                        // A jump past rowStep means some cells were not yielded, and they count as
                        // blanks. A waiting empty-text position is marked, pendingRow becomes -2,
                        // and the skipped count comes off capacity. The skipped positions
                        // themselves stay unmarked.
                        if (position > rowStep) {
                            int skipped = position - rowStep;
                            int pending = index.pendingRow;
                            if (pending > -1) {
                                index.target.setBit(pending, true);
                            }

                            index.pendingRow = -2;
                            index.capacity -= skipped;
                            rowStep = position;
                        }

                        // Dispatches on getType(): 1 is a NumberValue, 2 a TextValue, 3 a
                        // BoolValue, 4 an ErrorValue, and 5 behaves like a skipped blank. Any
                        // other type is passed over without lowering capacity. The labelled blocks
                        // send text that reads as a number into the same integer and fraction
                        // tables as type 1.
                        int type = obj1.getType();
                        known: {
                            handled: {
                                double n;
                                fraction: {
                                    int whole;
                                    integer: {
                                        if (type != 1) {
                                            int code = 7;
                                            recorded: {
                                                if (type == 2) {
                                                    TextValue textValue = (TextValue) obj1;
                                                    duplicate: {
                                                        if (!textValue.isEmpty()) {
                                                            String text = textValue.text;
                                                            char ch = text.charAt(0);
                                                            plainText: {
                                                                // Text beginning with '#' that ErrorValue.parse
                                                                // accepts takes the code getIndex(), the same code
                                                                // error values of type 4 use.
                                                                if (ch != '#') {
                                                                    falseWord: {
                                                                        if (ch != 'F') {
                                                                            if (ch != 'T') {
                                                                                if (ch == 'f') {
                                                                                    break falseWord;
                                                                                }
                                                                                if (ch != 't') {
                                                                                    break plainText;
                                                                                }
                                                                            }
                                                                            // OR-ing with 0x20 folds ASCII capitals to lower
                                                                            // case, so TRUE, True and tRUE all take code 7, the
                                                                            // code a true BoolValue uses. FALSE below takes code
                                                                            // 8. Text that fails these checks falls through to
                                                                            // the number and string tables.
                                                                            if (text.length() == 4
                                                                                    && (text.charAt(1) | 0x20) == 'r'
                                                                                    && (text.charAt(2) | 0x20) == 'u'
                                                                                    && (text.charAt(3) | 0x20) == 'e') {
                                                                                index.addToBucket(position, 7);
                                                                                break recorded;
                                                                            }
                                                                            break plainText;
                                                                        }
                                                                    }
                                                                    if (text.length() == 5
                                                                            && (text.charAt(1) | 0x20) == 'a'
                                                                            && (text.charAt(2) | 0x20) == 'l'
                                                                            && (text.charAt(3) | 0x20) == 's'
                                                                            && (text.charAt(4) | 0x20) == 'e') {
                                                                        index.addToBucket(position, 8);
                                                                        break recorded;
                                                                    }
                                                                } else {
                                                                    ErrorValue err = ErrorValue.parse(text);
                                                                    if (err != null) {
                                                                        index.addToBucket(position, err.getIndex());
                                                                        break recorded;
                                                                    }
                                                                }
                                                            }

                                                            // Text the lookup reads as a number is indexed by
                                                            // that number, so the text 5 and the number 5 count
                                                            // as repeats of each other.
                                                            Object key = index.lookup.get(text);
                                                            if (key != null) {
                                                                n = (Double) key;
                                                                whole = (int) n;
                                                                // A value that passes the Q test against its int
                                                                // cast goes to the int table; otherwise it goes to
                                                                // the double table.
                                                                if (android.support.v4.media.g_2.Q(n, whole)) {
                                                                    break integer;
                                                                }
                                                                break fraction;
                                                            }

                                                            // The key is the lowercased text's int hash widened
                                                            // to long. Case variants therefore share a hash, and
                                                            // equalsIgnoreCase tells them apart below.
                                                            long strHash = text.toLowerCase().hashCode();
                                                            int stringCount = index.stringCount;
                                                            if (stringCount < 1) {
                                                                index.stringKeys[0] = text;
                                                                index.stringHashes[0] = strHash;
                                                                index.stringRows[0] = position;
                                                                index.stringCount = 1;
                                                            } else {
                                                                int idx1 = Arrays.binarySearch(index.stringHashes, 0, stringCount, strHash);
                                                                insert: {
                                                                    // binarySearch may land anywhere in a run of equal
                                                                    // hashes. The run is therefore scanned backwards,
                                                                    // then forwards, for a text that is equal ignoring
                                                                    // case.
                                                                    if (idx1 >= 0) {
                                                                        int duplicateRow;
                                                                        matched: {
                                                                            if (!StringUtil.equalsIgnoreCase(text, index.stringKeys[idx1])) {
                                                                                if (idx1 > 0) {
                                                                                    int before = idx1 - 1;
                                                                                    if (index.stringHashes[before] == strHash) {
                                                                                        do {
                                                                                            if (StringUtil.equalsIgnoreCase(text, index.stringKeys[before])) {
                                                                                                duplicateRow = index.stringRows[before];
                                                                                                break matched;
                                                                                            }
                                                                                        } while (--before >= 0 && index.stringHashes[before] == strHash);
                                                                                    }
                                                                                }

                                                                                // If no equal text is found in the run, idx1 ends
                                                                                // inside or just past the run. Inserting there keeps
                                                                                // the hash order.
                                                                                idx1++;
                                                                                if (idx1 < index.stringCount && index.stringHashes[idx1] == strHash) {
                                                                                    do {
                                                                                        if (StringUtil.equalsIgnoreCase(text, index.stringKeys[idx1])) {
                                                                                            duplicateRow = index.stringRows[idx1];
                                                                                            break matched;
                                                                                        }
                                                                                        idx1++;
                                                                                    } while (idx1 != index.stringCount && index.stringHashes[idx1] == strHash);
                                                                                }
                                                                                break insert;
                                                                            }
                                                                            duplicateRow = index.stringRows[idx1];
                                                                        }
                                                                        // A repeat marks both positions. The new text is not
                                                                        // stored, since the earlier row already stands for
                                                                        // it.
                                                                        index.target.setBit(position, true);
                                                                        index.target.setBit(duplicateRow, true);
                                                                        break recorded;
                                                                    }
                                                                    idx1 = -idx1 - 1;
                                                                }

                                                                int size = index.stringCount;
                                                                String[] keys = index.stringKeys;
                                                                if (size == keys.length) {
                                                                    // Growth is capped by the positions left: 8 stored
                                                                    // keys with 50 positions left grow to 16, and with 3
                                                                    // left grow to 11. The new text goes into its slot
                                                                    // during the copy.
                                                                    int newLength = Math.min(size, index.capacity) + size;
                                                                    String[] newKeys = new String[newLength];
                                                                    int[] newRows = new int[newLength];
                                                                    long[] newHashes = new long[newLength];
                                                                    if (idx1 > 0) {
                                                                        System.arraycopy(index.stringKeys, 0, newKeys, 0, idx1);
                                                                        System.arraycopy(index.stringRows, 0, newRows, 0, idx1);
                                                                        System.arraycopy(index.stringHashes, 0, newHashes, 0, idx1);
                                                                    }

                                                                    if (idx1 < index.stringCount) {
                                                                        System.arraycopy(index.stringKeys, idx1, newKeys, idx1 + 1, index.stringCount - idx1);
                                                                        System.arraycopy(index.stringRows, idx1, newRows, idx1 + 1, index.stringCount - idx1);
                                                                        System.arraycopy(index.stringHashes, idx1, newHashes, idx1 + 1, index.stringCount - idx1);
                                                                    }

                                                                    newKeys[idx1] = text;
                                                                    newRows[idx1] = position;
                                                                    newHashes[idx1] = strHash;
                                                                    index.stringKeys = newKeys;
                                                                    index.stringRows = newRows;
                                                                    index.stringHashes = newHashes;
                                                                } else {
                                                                    if (idx1 < size) {
                                                                        System.arraycopy(keys, idx1, keys, idx1 + 1, size - idx1);
                                                                        System.arraycopy(index.stringRows, idx1, index.stringRows, idx1 + 1, index.stringCount - idx1);
                                                                        System.arraycopy(index.stringHashes, idx1, index.stringHashes, idx1 + 1, index.stringCount - idx1);
                                                                    }

                                                                    index.stringKeys[idx1] = text;
                                                                    index.stringHashes[idx1] = strHash;
                                                                    index.stringRows[idx1] = position;
                                                                }

                                                                ++index.stringCount;
                                                            }

                                                            // Pending matchers built from earlier texts are
                                                            // tried against this text. Each one that matches
                                                            // marks the position that built it, not this
                                                            // position, and is removed.
                                                            int formulaCount = index.formulaCount;
                                                            if (formulaCount > 0) {
                                                                if (formulaCount == 1) {
                                                                    if (index.formulas[0].matchesString(text)) {
                                                                        index.target.setBit(index.formulaRows[0], true);
                                                                        index.formulaCount = 0;
                                                                    }
                                                                } else {
                                                                    // Walking downwards means a removal shifts only the
                                                                    // higher, already-tested entries down, so no
                                                                    // untested entry is skipped.
                                                                    while (--formulaCount > -1) {
                                                                        if (index.formulas[formulaCount].matchesString(text)) {
                                                                            index.target.setBit(index.formulaRows[formulaCount], true);
                                                                            int remaining = index.formulaCount - 1;
                                                                            index.formulaCount = remaining;
                                                                            if (remaining > formulaCount) {
                                                                                CriterionMatcher[] formulas = index.formulas;
                                                                                System.arraycopy(formulas, formulaCount + 1, formulas, formulaCount, remaining - formulaCount);
                                                                                int[] formulaRows = index.formulaRows;
                                                                                System.arraycopy(formulaRows, formulaCount + 1, formulaRows, formulaCount, index.formulaCount - formulaCount);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            // The matcher built from this text (mode 3) is tried
                                                            // against every stored key but the one just inserted
                                                            // for this text. If isSimple() holds and a
                                                            // key matches, this position is marked. If
                                                            // isSimple() holds and nothing matches, the matcher
                                                            // waits for later texts. A matcher that is not
                                                            // simple is dropped.
                                                            CriterionMatcher mat = WildcardFilter.buildMatcher(text, 3, index.context);
                                                            if (mat.isSimple()) {
                                                                // The key stored for this text carries this
                                                                // position, so the test skips it and looks only at
                                                                // other texts.
                                                                for (int k = index.stringCount - 1; k > -1; --k) {
                                                                    if (index.stringRows[k] != position && mat.matchesString(index.stringKeys[k])) {
                                                                        break duplicate;
                                                                    }
                                                                }

                                                                int matcherCount = index.formulaCount;
                                                                // With no pending matchers left, fresh 4-slot arrays
                                                                // replace the old ones. When full, the arrays grow
                                                                // by min(count, capacity).
                                                                if (matcherCount < 1) {
                                                                    index.formulas = new CriterionMatcher[4];
                                                                    index.formulaRows = new int[4];
                                                                } else if (matcherCount == index.formulas.length) {
                                                                    int newLength = Math.min(matcherCount, index.capacity) + matcherCount;
                                                                    CriterionMatcher[] newFormulas = new CriterionMatcher[newLength];
                                                                    System.arraycopy(index.formulas, 0, newFormulas, 0, index.formulaCount);
                                                                    index.formulas = newFormulas;
                                                                    int[] newRows = new int[newLength];
                                                                    System.arraycopy(index.formulaRows, 0, newRows, 0, index.formulaCount);
                                                                    index.formulaRows = newRows;
                                                                }

                                                                int slot = index.formulaCount;
                                                                index.formulas[slot] = mat;
                                                                index.formulaRows[slot] = position;
                                                                index.formulaCount = slot + 1;
                                                            }
                                                            break handled;
                                                        }

                                                        // Empty text: a first one waits in pendingRow until a second one shows up.
                                                        int pending = index.pendingRow;
                                                        // Only state -1 and a waiting position reach this
                                                        // test. At -2, control falls to the marking below.
                                                        if (pending >= -1) {
                                                            if (pending > -1) {
                                                                index.target.setBit(pending, true);
                                                                index.target.setBit(position, true);
                                                                index.pendingRow = -2;
                                                                break recorded;
                                                            }
                                                            index.pendingRow = position;
                                                            break recorded;
                                                        }
                                                    }
                                                    // Reached in two cases: a simple matcher matched
                                                    // another key, or empty text arrived while
                                                    // pendingRow is -2.
                                                    index.target.setBit(position, true);
                                                } else if (type == 3) {
                                                    // True keeps code 7 and false takes code 8, the same
                                                    // codes that TRUE and FALSE text use, so text and
                                                    // boolean positions collect in the same bucket.
                                                    if (!((BoolValue) obj1).value()) {
                                                        code = 8;
                                                    }
                                                    index.markCell(position, code);
                                                } else if (type == 4) {
                                                    index.markCell(position, ((ErrorValue) obj1).getIndex());
                                                } else {
                                                    if (type != 5) {
                                                        break known;
                                                    }
                                                    // Type 5 is handled like a skipped position. It
                                                    // completes a waiting empty-text pair and sets
                                                    // pendingRow to -2, but it is not marked itself.
                                                    int pending = index.pendingRow;
                                                    if (pending > -1) {
                                                        index.target.setBit(pending, true);
                                                    }
                                                    index.pendingRow = -2;
                                                }
                                            }
                                            break handled;
                                        }

                                        // Type 1 values arrive here. The Q test against the int
                                        // cast decides between the int and double tables.
                                        n = ((NumberValue) obj1).value;
                                        whole = (int) n;
                                        if (!android.support.v4.media.g_2.Q(n, whole)) {
                                            break fraction;
                                        }
                                    }

                                    // The first int key fills slot 0 of the initial array.
                                    int intCount = index.intCount;
                                    if (intCount < 1) {
                                        index.intKeys[0] = whole;
                                        index.intRows[0] = position;
                                        index.intCount = 1;
                                        break handled;
                                    }

                                    // A hit marks both this position and the key's first position;
                                    // the key is not stored twice.
                                    int idx1 = Arrays.binarySearch(index.intKeys, 0, intCount, whole);
                                    if (idx1 > -1) {
                                        index.target.setBit(position, true);
                                        index.target.setBit(index.intRows[idx1], true);
                                        break handled;
                                    }

                                    // A miss inserts at the point binarySearch reports. Later keys
                                    // and rows shift one slot up, or are copied into a grown pair
                                    // of arrays when the arrays are full.
                                    int pos = -idx1 - 1;
                                    int size = index.intCount;
                                    int[] keys = index.intKeys;
                                    if (size == keys.length) {
                                        int lastPos = Math.min(size, index.capacity) + size;
                                        int[] newKey = new int[lastPos];
                                        int[] newRows = new int[lastPos];
                                        if (pos > 0) {
                                            System.arraycopy(index.intKeys, 0, newKey, 0, pos);
                                            System.arraycopy(index.intRows, 0, newRows, 0, pos);
                                        }

                                        if (pos < index.intCount) {
                                            System.arraycopy(index.intKeys, pos, newKey, pos + 1, index.intCount - pos);
                                            System.arraycopy(index.intRows, pos, newRows, pos + 1, index.intCount - pos);
                                        }

                                        newKey[pos] = whole;
                                        newRows[pos] = position;
                                        index.intKeys = newKey;
                                        index.intRows = newRows;
                                    } else {
                                        if (pos < size) {
                                            System.arraycopy(keys, pos, keys, pos + 1, size - pos);
                                            System.arraycopy(index.intRows, pos, index.intRows, pos + 1, index.intCount - pos);
                                        }

                                        index.intKeys[pos] = whole;
                                        index.intRows[pos] = position;
                                    }

                                    ++index.intCount;
                                    break handled;
                                }

                                int doubleCount = index.doubleCount;
                                if (doubleCount < 1) {
                                    index.doubleKeys[0] = n;
                                    index.doubleRows[0] = position;
                                    index.doubleCount = 1;
                                } else {
                                    // Exact equality is tried first. On a miss, both neighbours of
                                    // the insertion point are tested with Q before the value is
                                    // inserted.
                                    int found = Arrays.binarySearch(index.doubleKeys, 0, doubleCount, n);
                                    if (found > -1) {
                                        index.target.setBit(position, true);
                                        index.target.setBit(index.doubleRows[found], true);
                                    } else {
                                        // pos starts at the key just below the insertion point.
                                        // With keys [1.5, 2.5] and n = 2.0, binarySearch gives -2,
                                        // so pos is 0 and tests 1.5, then pos 1 tests 2.5. If
                                        // neither passes, 2.0 is inserted at index 1.
                                        int pos = -found - 2;
                                        if (pos <= -1 || !android.support.v4.media.g_2.Q(n, index.doubleKeys[pos])) {
                                            ++pos;
                                            if (pos < index.doubleCount && android.support.v4.media.g_2.Q(n, index.doubleKeys[pos])) {
                                                index.target.setBit(position, true);
                                                index.target.setBit(index.doubleRows[pos], true);
                                            } else {
                                                int size = index.doubleCount;
                                                double[] keys = index.doubleKeys;
                                                if (size == keys.length) {
                                                    int newSize = Math.min(size, index.capacity) + size;
                                                    double[] newKeys = new double[newSize];
                                                    int[] newRows = new int[newSize];
                                                    if (pos > 0) {
                                                        System.arraycopy(index.doubleKeys, 0, newKeys, 0, pos);
                                                        System.arraycopy(index.doubleRows, 0, newRows, 0, pos);
                                                    }

                                                    if (pos < index.doubleCount) {
                                                        System.arraycopy(index.doubleKeys, pos, newKeys, pos + 1, index.doubleCount - pos);
                                                        System.arraycopy(index.doubleRows, pos, newRows, pos + 1, index.doubleCount - pos);
                                                    }

                                                    newKeys[pos] = n;
                                                    newRows[pos] = position;
                                                    index.doubleKeys = newKeys;
                                                    index.doubleRows = newRows;
                                                } else {
                                                    if (pos < size) {
                                                        System.arraycopy(keys, pos, keys, pos + 1, size - pos);
                                                        System.arraycopy(index.doubleRows, pos, index.doubleRows, pos + 1, index.doubleCount - pos);
                                                    }

                                                    index.doubleKeys[pos] = n;
                                                    index.doubleRows[pos] = position;
                                                }

                                                ++index.doubleCount;
                                            }
                                        } else {
                                            index.target.setBit(position, true);
                                            index.target.setBit(index.doubleRows[pos], true);
                                        }
                                    }
                                }
                            }

                            // Counts this position off capacity. Unknown types break out before
                            // this line.
                            --index.capacity;
                        }

                        ++rowStep;
                    }

                    selectable.setActive(true);
                }

                // An offset outside the vector reports false.
                if (offset >= flags.length()) {
                    return false;
                }

                // A marked cell repeats, so the answer is runIt.
                if (flags.getBit(offset)) {
                    return runIt;
                }

                // For an unmarked cell with runIt false, the answer is whether the cell holds a
                // value (valueType not 0). With runIt true, the answer is false.
                if (!runIt) {
                    short column = context.column;
                    CellValue2 result = new CellValue2(column);
                    CellValue2 rv = context.owner.sheetData.cache.find(context.row, 4, result);
                    return rv != null && rv.valueType != 0;
                }

                return false;
            }
        }

        // Per-call scan: the cell's own value is compared with every value of each range. An empty
        // cell, meaning no entry or valueType 0, gives false.
        short column = context.column;
        CellValue2 result = new CellValue2(column);
        CellValue2 cellValue = context.owner.sheetData.cache.find(context.row, 4, result);
        if (cellValue != null && cellValue.valueType != 0) {
            // The cell's value becomes a literal, and its kind picks one of the comparisons below.
            Selectable ln1 = android.support.v4.media.FormulaFunctions.toLiteral(cellValue.unwrapValue());
            boolean foundBlock = false;

            // Ranges are walked from last to first. ownBlock is true only for the first of them
            // found to contain the cell, and the full-row and full-column blank check uses it.
            for (int i = this.ranges.size - 1; i > -1; --i) {
                CellArea ref = this.ranges.get(i);
                boolean ownBlock;
                if (foundBlock || !ref.containsCell(context.row, context.column)) {
                    ownBlock = false;
                } else {
                    foundBlock = true;
                    ownBlock = true;
                }

                AreaRef cellRef;
                if (ref.isSingleCell()) {
                    cellRef = new AreaRef(ref.startRow, ref.startColumn);
                } else {
                    cellRef = new AreaRef.Area(ref.startRow, ref.startColumn, ref.endRow, ref.endColumn);
                }
                // Each range is traversed as its own span, and every exit from the traversal calls
                // setActive(true) on it first.
                Worksheet startRow = new ReferenceValue(32, cellRef).getSpan(context, false);

                scanned: {
                    if (ln1.isText()) {
                        TextValue t2 = (TextValue) ln1;
                        // Empty text repeats if any other cell of the range is blank or empty
                        // text, including cells the span does not yield.
                        if (t2.isEmpty()) {
                            startRow.refresh();
                            if (!ref.isFullRow() && !ref.isFullColumn()) {
                                // The walk keeps an expected position. pos counts slots along a
                                // line and wraps to 0 after slots (getRowHeight()) entries, which
                                // bumps offset.
                                int slots = startRow.getRowHeight();
                                int offset = 0;
                                int pos = 0;

                                while (startRow.isHidden()) {
                                    int lastRow = startRow.getFirstRow();
                                    int col = startRow.getRowCount();
                                    // getFirstRow() and getRowCount() are read as the entry's row
                                    // and column within the range; the self-test below compares
                                    // them with the cell's relative row and column. An entry
                                    // beyond the expected position means a cell was not yielded,
                                    // so a blank exists and runIt is returned.
                                    if (col <= pos && lastRow <= offset) {
                                        Selectable obj1 = startRow.getSelection();
                                        // A non-empty value, or the cell's own empty text,
                                        // advances the expected position. Any other blank or empty
                                        // text is a repeat.
                                        if (!obj1.isEmpty() && (!obj1.isText() || !((TextValue) obj1).isEmpty()
                                                || lastRow == context.row - ref.startRow && col == context.column - ref.startColumn)) {
                                            if (++pos == slots) {
                                                ++offset;
                                                pos = 0;
                                            }
                                            continue;
                                        }

                                        startRow.setActive(true);
                                        return runIt;
                                    }

                                    startRow.setActive(true);
                                    return runIt;
                                }

                                // Lines left unvisited after the walk also hold blanks. With slots
                                // 3 and getAlignment() 2, a walk that stops after four entries
                                // leaves offset at 1, which is below 2, so runIt is returned.
                                if (offset < startRow.getAlignment()) {
                                    startRow.setActive(true);
                                    return runIt;
                                }
                            } else {
                                int lastRow;
                                // For full rows or columns the walk is linear. lastRow is the
                                // cell's index along the line (the column offset for a full row,
                                // the row offset otherwise) when this is the cell's own range.
                                // Otherwise it is -1, which no linear index equals.
                                if (ownBlock) {
                                    if (ref.isFullRow()) {
                                        lastRow = context.column - ref.startColumn;
                                    } else {
                                        lastRow = context.row - ref.startRow;
                                    }
                                } else {
                                    lastRow = -1;
                                }

                                int col = 0;
                                while (startRow.isHidden()) {
                                    int border = startRow.getLinearIndex();
                                    // A linear index ahead of the count means a cell was not
                                    // yielded, so a blank exists.
                                    if (border > col) {
                                        startRow.setActive(true);
                                        return runIt;
                                    }

                                    Selectable obj1 = startRow.getSelection();
                                    if (obj1.isEmpty() || border != lastRow && obj1.isText() && ((TextValue) obj1).isEmpty()) {
                                        startRow.setActive(true);
                                        return runIt;
                                    }

                                    ++col;
                                }

                                // Fewer entries than getColumnWidth() also leaves blanks at the
                                // end.
                                if (col < startRow.getColumnWidth()) {
                                    startRow.setActive(true);
                                    return runIt;
                                }
                            }

                            // This range holds no other blank, so the next range is tried.
                            startRow.setActive(true);
                            continue;
                        }

                        // Non-empty text is parsed. If it stays text it is compared as text; if it
                        // becomes a number it falls to the numeric comparison; other kinds are
                        // compared by reference below.
                        ln1 = android.support.v4.media.FormulaFunctions.parseLiteral(t2.text, context);
                        if (ln1 instanceof TextValue) {
                            // The ConditionRule built from this text is tested against each text
                            // value of the range, excluding the cell's own position.
                            ConditionRule chk = (new FragmentFactory(3)).create((byte) 11, ln1, context);
                            startRow.refresh();

                            while (startRow.isHidden()) {
                                Selectable cv1 = startRow.getSelection();
                                if (cv1.isText() && chk.matches((TextValue) cv1)
                                        && (startRow.getFirstRow() != context.row - ref.startRow || startRow.getRowCount() != context.column - ref.startColumn)) {
                                    startRow.setActive(true);
                                    return runIt;
                                }
                            }

                            startRow.setActive(true);
                            continue;
                        }

                        // A parse result that is neither text nor number is compared with ==. No
                        // position check excludes the cell itself here, so two identical hits are
                        // needed.
                        if (!(ln1 instanceof NumberValue)) {
                            startRow.refresh();
                            boolean foundx = false;

                            while (startRow.isHidden()) {
                                if (startRow.getSelection() == ln1) {
                                    if (foundx) {
                                        startRow.setActive(true);
                                        return runIt;
                                    }

                                    foundx = true;
                                }
                            }
                            break scanned;
                        }
                    }

                    // Numbers are compared with Q against number values, and against text the
                    // LookupTable reads as a number, skipping the cell's own position. Values that
                    // are neither number, boolean nor error move on to the next range.
                    if (!ln1.isBoolean() && !ln1.isError()) {
                        if (ln1.isNumber()) {
                            LookupTable lookup = new LookupTable(this.engine.workbook.book);
                            double number = ((NumberValue) ln1).value;
                            startRow.refresh();

                            while (startRow.isHidden()) {
                                Selectable vx = startRow.getSelection();
                                if (vx.isNumber()) {
                                    if (android.support.v4.media.g_2.Q(number, ((NumberValue) vx).value)
                                            && (startRow.getFirstRow() != context.row - ref.startRow || startRow.getRowCount() != context.column - ref.startColumn)) {
                                        startRow.setActive(true);
                                        return runIt;
                                    }
                                    continue;
                                }

                                if (vx.isText()) {
                                    Object key = lookup.get(((TextValue) vx).text);
                                    if (key != null && android.support.v4.media.g_2.Q(number, (Double) key)
                                            && (startRow.getFirstRow() != context.row - ref.startRow || startRow.getRowCount() != context.column - ref.startColumn)) {
                                        startRow.setActive(true);
                                        return runIt;
                                    }
                                }
                            }
                        }

                        startRow.setActive(true);
                        continue;
                    }

                    // Booleans and errors are compared with == against each value, skipping the
                    // cell's own position.
                    startRow.refresh();

                    while (startRow.isHidden()) {
                        if (startRow.getSelection() == ln1
                                && (startRow.getFirstRow() != context.row - ref.startRow || startRow.getRowCount() != context.column - ref.startColumn)) {
                            startRow.setActive(true);
                            return runIt;
                        }
                    }
                }

                startRow.setActive(true);
            }

            // No range held a repeat.
            return !runIt;
        } else {
            return false;
        }
    }

    /**
     * Returns {minimum, maximum} over the numbers in all ranges, evaluating each value first, or
     * {0, 0} when there are no numbers. With the event flag set, a valid cache answers without a
     * scan. That cache may be this block's own or one adopted from a sibling with identical
     * ranges.
     */
    public final double[] getNumericRange(Evaluation ctx) {
        if (this.sheet.sheet.eventHandler.hasHighFlags(16777216)) {
            Sample cached = this.cache;
            if (cached == null) {
                if (this.isSharedCache()) {
                    Sample shared = this.cache;
                    // An adopted cache that is not yet valid falls through, and the scan below
                    // then fills the shared object.
                    if (shared.valid) {
                        return new double[]{shared.sum, shared.weight};
                    }
                } else {
                    this.cache = new Sample();
                }
            } else if (cached.valid) {
                return new double[]{cached.sum, cached.weight};
            }
        }

        Traversal context = ctx.traversal();
        int count = this.ranges.size;
        Worksheet selectable;
        if (count > 1) {
            Worksheet[] boxes = new Worksheet[count];
            for (int i = 0; i < count; i++) {
                CellArea ref = this.ranges.get(i);
                AreaRef cellRef;
                if (ref.isSingleCell()) {
                    cellRef = new AreaRef(ref.startRow, ref.startColumn);
                } else {
                    cellRef = new AreaRef.Area(ref.startRow, ref.startColumn, ref.endRow, ref.endColumn);
                }
                boxes[i] = new ReferenceValue(32, cellRef).getSpan(context, false);
            }
            selectable = new CompositeLine(boxes);
        } else {
            CellArea ref = this.ranges.get(0);
            AreaRef cellRef;
            if (ref.isSingleCell()) {
                cellRef = new AreaRef(ref.startRow, ref.startColumn);
            } else {
                cellRef = new AreaRef.Area(ref.startRow, ref.startColumn, ref.endRow, ref.endColumn);
            }
            selectable = new ReferenceValue(32, cellRef).getSpan(context, false);
        }

        // first turns true once a number has been seen, and that first number sets both bounds.
        boolean first = false;
        double minVal = 0.0D;
        double maxVal = 0.0D;

        selectable.refresh();

        while (selectable.isHidden()) {
            Selectable obj = selectable.getSelection();
            obj = obj.evaluate(context);
            if (obj.isNumber()) {
                double val = ((NumberValue) obj).value;
                // With values 4, 9 and 2, min and max start at 4, then 9 raises max and 2 lowers
                // min, giving {2, 9}. The else-if is enough, because a value below min cannot also
                // exceed max.
                if (first) {
                    if (val < minVal) {
                        minVal = val;
                    } else if (val > maxVal) {
                        maxVal = val;
                    }
                } else {
                    first = true;
                    maxVal = minVal = val;
                }
            }
        }

        selectable.setActive(true);
        // The cache is written even when the event flag is off. Without numbers it is marked
        // valid, with sum and weight left as they were.
        if (this.cache != null) {
            this.cache.valid = true;
            if (first) {
                this.cache.sum = minVal;
                this.cache.weight = maxVal;
            }
        }

        return new double[]{minVal, maxVal};
    }

    public final void clearRules() {
        // Without a cache, the next matchesCell or getNumericRange call adopts a sibling's cache
        // or builds a new one.
        this.cache = null;

        for (int x = this.ruleCount - 1; x > -1; --x) {
            ConditionalFormatRule p = this.rules[x];
            switch (p.type) {
                case 2:
                    SeriesState lst = p.colorScale;
                    if (lst != null) {
                        CellFormula end = lst.block2;
                        CellFormula start = lst.block1;
                    }
                    break;
                case 3:
                    BarOptions dr = p.barOptions;
                    if (dr != null) {
                        CellFormula formula = dr.minValue;
                    }
                    break;
                case 4:
                    TickMarkManager iconSet = p.tickMarks;
                    if (iconSet != null) {
                        Iterator iterator = iconSet.tickList.iterator();

                        while (iterator.hasNext()) {
                            ((CellFormula) iterator.next()).getClass();
                        }
                    }
            }
        }

    }

    /**
     * Returns null when there are no ranges, else {startRow, startColumn} of the first range.
     */
    public final int[] getFirstRangeOrigin() {
        if (this.ranges.size == 0) {
            return null;
        } else {
            CellArea ref = this.ranges.get(0);
            return new int[]{ref.startRow, ref.startColumn};
        }
    }

    /**
     * Looks for another block in the same BlockList that has an identical range list and a cache.
     * On finding one it adopts that cache object and returns true; both blocks then read and write
     * the same vector and bounds.
     */
    public final boolean isSharedCache() {
        Iterator iterator = this.sheet.iterator();
        while (iterator.hasNext()) {
            ConditionalFormats other = (ConditionalFormats) iterator.next();
            if (other == this) {
                continue;
            }

            boolean sameRanges = false;
            if (other.ranges.size == this.ranges.size) {
                sameRanges = true;
                for (int i = other.ranges.size - 1; i > -1; --i) {
                    // Ranges are compared slot by slot through the list's raw arrays, so the same
                    // ranges in a different order do not match.
                    if (other.ranges.rowStarts[i] != this.ranges.rowStarts[i] || other.ranges.colStarts[i] != this.ranges.colStarts[i] || other.ranges.packedEnds[i] != this.ranges.packedEnds[i]) {
                        sameRanges = false;
                        break;
                    }
                }
            }

            // The first qualifying sibling in iteration order wins.
            if (sameRanges && other.cache != null) {
                this.cache = other.cache;
                return true;
            }
        }

        return false;
    }

    /**
     * Valid positions run from 0 to ruleCount - 1. Any other position throws
     * IllegalArgumentException naming the index.
     */
    public final ConditionalFormatRule getRule(int position) {
        if (position >= 0 && position < this.ruleCount) {
            return this.rules[position];
        } else {
            throw new IllegalArgumentException(FileNameFormatter.format("Invalid formatting condition index : ", position));
        }
    }

    /**
     * Reads the range list from a binary record. Bit 0 of byte 2 sets legacyFormat, and ranges
     * start at byte 14, continuing while the offset is below length.
     */
    public final void readRanges(int length, byte[] data) {
        this.legacyFormat = (data[2] & 0xff & 1) != 0;
        DocUtils.readInt(data, 12);
        // Each range takes 8 bytes: first row, last row, first column, last column.
        for (int offset = 14; offset < length; offset += 8) {
            CellArea area = new CellArea();
            // Values are read as unsigned 16-bit, so 0xFFFF becomes 65535. The start row comes
            // from offset, the end row from offset + 2, the start column from offset + 4 and the
            // end column from offset + 6. With length 30, ranges are read at offsets 14 and 22.
            area.startRow = DocUtils.readShort(offset, data) & 0xffff;
            area.startColumn = DocUtils.readShort(offset + 4, data) & 0xffff;
            area.endRow = DocUtils.readShort(offset + 2, data) & 0xffff;
            area.endColumn = DocUtils.readShort(offset + 6, data) & 0xffff;
            this.ranges.addEntry(area);
        }
    }

    /**
     * Appends entry, doubling the array when it is full.
     */
    public final void addRule(ConditionalFormatRule entry) {
        if (this.ruleCount == this.rules.length) {
            ConditionalFormatRule[] grown = new ConditionalFormatRule[this.ruleCount << 1];
            System.arraycopy(this.rules, 0, grown, 0, this.ruleCount);
            this.rules = grown;
        }

        this.rules[this.ruleCount++] = entry;
    }

    /**
     * Returns true as soon as any rule's matches(val) holds, trying rules from last to first.
     */
    public final boolean anyRuleMatches(boolean val) {
        ConditionalFormatRule p;
        for (int x = this.ruleCount - 1; x > -1; --x) {
            p = this.rules[x];
            if (p.matches(val)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts the rules whose matches(val) holds.
     */
    public final int countRulesMatching(boolean val) {
        int res = 0;

        ConditionalFormatRule p;
        for (int x = this.ruleCount - 1; x > -1; --x) {
            p = this.rules[x];
            if (p.matches(val)) {
                ++res;
            }
        }

        return res;
    }

    /**
     * Returns false if any rule is of type 2, 3 or 4, the types whose colorScale, barOptions and
     * tickMarks fields clearRules reads. Returns true for an empty list.
     */
    public final boolean hasOnlySimpleRules() {
        ConditionalFormatRule p;
        for (int x = this.ruleCount - 1; x > -1; --x) {
            p = this.rules[x];
            if (p.type == 3 || p.type == 2 || p.type == 4) {
                return false;
            }
        }

        return true;
    }

    /**
     * Shifts the rules after idx down one slot. ruleCount is lowered first, so ruleCount - idx is
     * exactly the number of rules after idx: with 5 rules and idx 1, rules 2..4 move to slots
     * 1..3. The caller must pass idx within 0..ruleCount - 1.
     */
    public final void removeRule(int idx) {
        --this.ruleCount;
        System.arraycopy(this.rules, idx + 1, this.rules, idx, this.ruleCount - idx);
    }
}
