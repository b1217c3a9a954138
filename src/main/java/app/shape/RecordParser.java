/*
 * Parses a stream of records, each a 16-bit code followed by a length-prefixed payload, into a
 * DocumentModel and its RevisionLog pages. readRecords reads each code and loads the payload
 * through readBlock into the shared buffer and length fields, then reads fields at fixed byte
 * offsets. The helper methods read that same shared buffer, so each must run right after the
 * readBlock that filled it. A 312 record opens a new RevisionLog, and the records after it are
 * added to that log's store, so a 312 must come before them. A 334 or 336 record sets nested,
 * which makes the next 320 or 311 record read its child 315 and 330 records until a closing 335 or
 * 337.
 */
package app.shape;

import app.util.DocUtils;
import app.export2.BinaryUtils;
import app.io.ByteSource;
import app.office.util.OfficeMathUtil;
import app.util.ListUtil;
import java.util.ArrayList;

/**
 * Keeps all parsing state in public fields that every method shares; each helper overwrites buffer
 * and length, so calls must run one after another in stream order.
 */
public final class RecordParser
{
    /**
     * Source of record codes and payloads: readShort reads a 16-bit value through scratch, skip
     * moves past bytes or steps back, and readFully loads a payload.
     */
    public BiffStream reader;
    /**
     * Two-byte work array handed to every readShort call.
     */
    public byte[] scratch;
    /**
     * Workbook passed on to ChunkReader, CellStyle and CellStyle2 when values and styles are
     * built.
     */
    public Workbook3 context;
    /**
     * Target model taken from context.getRevisionStore(). Pages from 312 records are added to it,
     * records 404, 405 and 406 set its header fields, and its refFormat decides how 2056 records
     * are read.
     */
    public DocumentModel entry;
    /**
     * Formula scanner that copyWithLength uses to measure how many bytes a formula takes; the
     * constructor turns useSkip on.
     */
    public BinaryFormulaReader tracker;
    /**
     * Payload of the latest readBlock, or null when that payload was empty; readMethod may leave
     * it pointing at a later continuation chunk.
     */
    public byte[] buffer;
    /**
     * Last length read, held as a signed short in an int, so every use masks it with 0xffff; a
     * stored -1 means 65535 bytes.
     */
    public int length;
    /**
     * Current RevisionLog; each 312 record replaces it, and records read afterwards go into its
     * store and relations.
     */
    public RevisionLog chunk;
    /**
     * Set by a 334 or 336 record and cleared only when a 320 or 311 record reads its closing 335
     * or 337.
     */
    public boolean nested = false;

    /**
     * chunk stays null until readRecords meets a 312 record, so no page record can be read before
     * that.
     */
    public RecordParser(BiffStream reader, Workbook3 context)
    {
        this.reader = reader;
        this.scratch = new byte[2];
        this.context = context;
        this.entry = context.getRevisionStore();
        this.tracker = new BinaryFormulaReader();
        this.tracker.useSkip = true;
    }

    /**
     * Reads records until code 10. Cases that end in break leave a record and its target store for
     * the shared add at the bottom of the loop. Cases that continue either store their result
     * themselves or only fill model fields. Unknown codes have their payload skipped by length, so
     * the next read lands on a code.
     */
    public final void readRecords()
    {
        while (true)
        {
            // Every record starts with its 16-bit code; its length is read afterwards, by
            // readBlock or by the skip branches.
            int code = this.reader.readShort(this.scratch);

            // record 10 ends the stream
            if (code == 10)
            {
                return;
            }

            PptPart record;
            RecordStore store;
            ConfigSnapshot header;
            WorkbookOptions info;

            switch (code)
            {
                // Named entry: the common header at offset 0, then one string at 14 and another at
                // 271.
                case 318:
                    store = this.chunk.store;
                    NamedEntry namedEntry = new NamedEntry();
                    record = namedEntry;
                    this.readBlock();
                    // The header covers bytes 0 to 13, which is why the record's own fields start
                    // at 14 here and in most cases below.
                    header = SheetReader.readRecordHeader(0, this.buffer);
                    record.index = header.weight;
                    namedEntry.locked = header.wrap;
                    namedEntry.hidden = header.fill;
                    record.id = header.gap;
                    namedEntry.path = OfficeMathUtil.readString(14, this.buffer);
                    namedEntry.name = OfficeMathUtil.readString(271, this.buffer);
                    break;

                case 333:
                    store = this.chunk.store;
                    IntegerColumnSpec columnSpec = new IntegerColumnSpec();
                    record = columnSpec;
                    this.readBlock();
                    header = SheetReader.readRecordHeader(0, this.buffer);
                    record.index = header.weight;
                    columnSpec.primaryKey = header.wrap;
                    columnSpec.nullable = header.fill;
                    record.id = header.gap;
                    // Read as unsigned, so a stored 0xFFFF gives 65535, not -1.
                    columnSpec.size = DocUtils.readUnsignedShort(14, this.buffer) & '\uffff';
                    columnSpec.name = OfficeMathUtil.readString(18, this.buffer);
                    break;

                case 331:
                    store = this.chunk.store;
                    RecordMethodReference reference = new RecordMethodReference();
                    record = reference;
                    this.readBlock();
                    // Only the header's gap is kept for this record; the owner is the 8-byte
                    // reference form that readRef reads.
                    record.id = SheetReader.readRecordHeader(0, this.buffer).gap;
                    reference.owner = readRef(14, this.buffer);
                    reference.startIndex = DocUtils.readShortLE(22, this.buffer);
                    reference.endIndex = DocUtils.readShortLE(24, this.buffer);
                    break;

                case 334:
                case 336:
                    // start of a nested block; the following children are read by the owning record
                    this.length = this.reader.readShort(this.scratch);
                    this.reader.skip(this.length & '\uffff');
                    // The flag only affects the next 320 or 311 record; other records read in
                    // between ignore it.
                    this.nested = true;
                    continue;

                // Column widths: the payload is a run of little-endian shorts stored on the
                // current log's relations, so a 312 must come first.
                case 317:
                    this.readBlock();
                    info = this.chunk.relations;
                    // One entry per two bytes: a 6-byte payload gives three widths, read from
                    // offsets 0, 2 and 4. An empty payload gives an empty array, and the loop does
                    // not run.
                    info.widths = new int[(this.length & '\uffff') / 2];

                    for (int widthOffset = 0; widthOffset < (this.length & '\uffff'); widthOffset += 2)
                    {
                        info.widths[widthOffset / 2] = DocUtils.readShortLE(widthOffset, this.buffer);
                    }

                    continue;

                // Opens a new page. The RevisionLog is created and registered before its fields
                // are read, and every later record lands in it until the next 312. Sixteen raw
                // bytes are copied from offsets 14 to 29, followed by fixed fields at 30, 32, 148
                // and 156.
                case 312:
                    this.readBlock();
                    this.chunk = new RevisionLog();
                    this.entry.addPage(this.chunk);
                    SheetReader.readRecordHeader(0, this.buffer);
                    info = this.chunk.relations;
                    byte[] data = new byte[16];
                    System.arraycopy(this.buffer, 14, data, 0, 16);
                    info.data = data;
                    info.dpi = DocUtils.readShortLE(30, this.buffer);
                    info.password = OfficeMathUtil.readString(32, this.buffer);
                    info.workbook = DrawableFactory.readRecord(148, this.buffer);
                    info.version = DocUtils.readShortLE(156, this.buffer);
                    continue;

                // Group record: two 8-byte references at 14 and 22, options at 30, then an
                // instruction count at 32 and the instructions packed from 36.
                case 320:
                    store = this.chunk.store;
                    GroupRecord group = new GroupRecord();
                    record = group;
                    this.readBlock();
                    header = SheetReader.readRecordHeader(0, this.buffer);
                    record.index = header.weight;
                    group.locked = header.wrap;
                    group.hidden = header.fill;
                    record.id = header.gap;
                    group.sourceRef = readRef(14, this.buffer);
                    group.targetRef = readRef(22, this.buffer);
                    group.options = DocUtils.readShortLE(30, this.buffer);
                    int instructionCount = DocUtils.readIntLE(this.buffer, 32);
                    int instructionOffset = 36;

                    // Stops at the count or at the buffer end, whichever comes first.
                    // readInstruction moves the one-element position array past each instruction,
                    // and that value becomes the next offset.
                    for (int i = 0; i < instructionCount && instructionOffset < this.buffer.length; ++i)
                    {
                        int[] position = new int[] {instructionOffset};
                        group.getChildren().add(this.readInstruction(position));
                        instructionOffset = position[0];
                    }

                    // Children are read only when a preceding 334 or 336 set nested. readMethod
                    // and readTable replace buffer, which is why the inline instructions must be
                    // read first.
                    if (this.nested)
                    {
                        // children follow until the closing record 335
                        while (true)
                        {
                            int childCode = this.reader.readShort(this.scratch);
                            RecordStore children;
                            PptPart child;

                            // Child 315 and 330 records go into the group's children, not the page
                            // store; any other code is skipped by its length.
                            if (childCode == 315)
                            {
                                children = group.getChildren();
                                child = this.readMethod();
                            }
                            else if (childCode == 330)
                            {
                                children = group.getChildren();
                                child = this.readTable();
                            }
                            else if (childCode == 335)
                            {
                                // Clearing nested here keeps the next group or container from
                                // looking for children.
                                this.nested = false;
                                this.length = this.reader.readShort(this.scratch);
                                this.reader.skip(this.length & '\uffff');
                                break;
                            }
                            else
                            {
                                this.length = this.reader.readShort(this.scratch);
                                this.reader.skip(this.length & '\uffff');
                                continue;
                            }

                            children.add(child);
                        }
                    }

                    break;

                // Text box: two parallel settings blocks, at 18 to 23 and at 24 to 29, each
                // holding a formula length, a flags byte, a type byte and a flags short.
                case 339:
                    store = this.chunk.store;
                    TextBoxRecord textBox = new TextBoxRecord();
                    record = textBox;
                    this.readBlock();
                    header = SheetReader.readRecordHeader(0, this.buffer);
                    record.index = header.weight;
                    textBox.locked = header.wrap;
                    textBox.hidden = header.fill;
                    textBox.framed = header.margin == 34;
                    textBox.objectId = DocUtils.readShortLE(14, this.buffer);
                    int options = this.buffer[16] & 255;
                    textBox.enabled = (options & 1) != 0;
                    textBox.readOnly = (options & 2) != 0;
                    short firstLength = DocUtils.readShortLE(18, this.buffer);
                    options = this.buffer[20] & 255;
                    textBox.firstRelative = (options & 2) != 0;
                    // The shift takes the top six bits of the byte: 0x0E gives relative true and
                    // shift 3.
                    textBox.firstShift = (byte)(options >> 2);
                    textBox.firstType = this.buffer[21];
                    short firstFlags = DocUtils.readShortLE(22, this.buffer);
                    textBox.firstHasText = (firstFlags & 1) != 0;
                    short secondLength = DocUtils.readShortLE(24, this.buffer);
                    options = this.buffer[26] & 255;
                    textBox.secondRelative = (options & 2) != 0;
                    textBox.secondShift = (byte)(options >> 2);
                    textBox.secondType = this.buffer[27];
                    short secondFlags = DocUtils.readShortLE(28, this.buffer);
                    textBox.secondHasText = (secondFlags & 1) != 0;
                    textBox.encoding = this.buffer[30];
                    // The name string starts right after the encoding byte when the encoding is 0,
                    // otherwise three bytes later; readNullableString advances textOffset past it.
                    int[] textOffset = new int[] {textBox.encoding == 0 ? 31 : 34};
                    textBox.name = OfficeMathUtil.readNullableString(this.buffer, textOffset);
                    int formulaOffset = textOffset[0];

                    // copyWithLength returns a 2-byte length prefix plus the scanned formula
                    // bytes, so the cursor moves by the array length minus 2: 12 bytes for a
                    // 14-byte copy.
                    if (firstLength > 0)
                    {
                        textBox.firstFormula = this.copyWithLength(formulaOffset, firstLength, this.buffer);
                    }

                    if (textBox.firstFormula != null)
                    {
                        formulaOffset += textBox.firstFormula.length - 2;
                    }

                    textOffset[0] = formulaOffset;

                    // Flag bits 2, 4, 8 and 16 each gate one optional string, read in this fixed
                    // order from the cursor; a string whose bit is clear takes no bytes.
                    if ((firstFlags & 2) != 0)
                    {
                        textBox.firstLabel = OfficeMathUtil.readNullableString(this.buffer, textOffset);
                    }

                    if ((firstFlags & 4) != 0)
                    {
                        textBox.firstCaption = OfficeMathUtil.readNullableString(this.buffer, textOffset);
                    }

                    if ((firstFlags & 8) != 0)
                    {
                        textBox.firstMessage = OfficeMathUtil.readNullableString(this.buffer, textOffset);
                    }

                    if ((firstFlags & 16) != 0)
                    {
                        textBox.firstNote = OfficeMathUtil.readNullableString(this.buffer, textOffset);
                    }

                    // The second formula and its strings start where the first block's strings
                    // ended.
                    formulaOffset = textOffset[0];

                    if (secondLength > 0)
                    {
                        textBox.secondFormula = this.copyWithLength(formulaOffset, secondLength, this.buffer);
                    }

                    if (textBox.secondFormula != null)
                    {
                        formulaOffset += textBox.secondFormula.length - 2;
                    }

                    textOffset[0] = formulaOffset;

                    if ((secondFlags & 2) != 0)
                    {
                        textBox.secondLabel = OfficeMathUtil.readNullableString(this.buffer, textOffset);
                    }

                    if ((secondFlags & 4) != 0)
                    {
                        textBox.secondCaption = OfficeMathUtil.readNullableString(this.buffer, textOffset);
                    }

                    if ((secondFlags & 8) != 0)
                    {
                        textBox.secondMessage = OfficeMathUtil.readNullableString(this.buffer, textOffset);
                    }

                    if ((secondFlags & 16) != 0)
                    {
                        textBox.secondNote = OfficeMathUtil.readNullableString(this.buffer, textOffset);
                    }

                    break;

                // Chart sheet: added to the store here before the loop continues, so it never
                // reaches the shared add.
                case 28:
                    store = this.chunk.store;
                    ChartSheet chartSheet = new ChartSheet();
                    this.readBlock();
                    chartSheet.id = SheetReader.readRecordHeader(0, this.buffer).gap;
                    int flags = this.buffer[14] & 255;

                    // Bit 1 sets direction 0 and bit 0 sets 1. Bit 0 is checked last, so it wins
                    // when both are set; with neither set, direction keeps its initial value.
                    if ((flags & 2) != 0)
                    {
                        chartSheet.direction = 0;
                    }

                    if ((flags & 1) != 0)
                    {
                        chartSheet.direction = 1;
                    }

                    chartSheet.width = DocUtils.readShortLE(16, this.buffer);
                    chartSheet.height = DocUtils.readShortLE(18, this.buffer);
                    flags = this.buffer[20] & 255;
                    chartSheet.visible = (flags & 2) != 0;
                    chartSheet.locked = (flags & 128) != 0;
                    flags = this.buffer[21] & 255;
                    chartSheet.hidden = (flags & 1) != 0;
                    byte[] sheetGuid = new byte[16];
                    System.arraycopy(this.buffer, 22, sheetGuid, 0, 16);
                    chartSheet.guid = sheetGuid;
                    chartSheet.start = DocUtils.readIntLE(this.buffer, 38);
                    // The value at 42 is a length added to start: start 100 and 20 give end 120.
                    chartSheet.end = DocUtils.readIntLE(this.buffer, 42) + chartSheet.start;
                    chartSheet.name = OfficeMathUtil.readString(46, this.buffer);
                    store.add(chartSheet);
                    continue;

                // Only the common header fields are read; the rest of the payload is not used.
                case 338:
                    store = this.chunk.store;
                    DataProvider provider = new DataProvider();
                    record = provider;
                    this.readBlock();
                    header = SheetReader.readRecordHeader(0, this.buffer);
                    record.index = header.weight;
                    provider.locked = header.wrap;
                    provider.hidden = header.fill;
                    record.id = header.gap;
                    break;

                // Any header margin other than 44 gives state 0; the GUID is copied from bytes 14
                // to 29.
                case 428:
                    store = this.chunk.store;
                    GuidRecord guidRecord = new GuidRecord();
                    record = guidRecord;
                    this.readBlock();
                    int margin = SheetReader.readRecordHeader(0, this.buffer).margin;

                    if (margin == 44)
                    {
                        guidRecord.state = 1;
                    }
                    else
                    {
                        guidRecord.state = 0;
                    }

                    byte[] recordGuid = new byte[16];
                    System.arraycopy(this.buffer, 14, recordGuid, 0, 16);
                    guidRecord.guid = recordGuid;
                    break;

                // Range record whose leading reference comes before its header; refFormat is set
                // by an earlier 406 record.
                case 2056:
                    store = this.chunk.store;
                    RangeRecord rangeRecord = new RangeRecord();
                    record = rangeRecord;
                    this.readBlock();
                    int headerOffset = 20;

                    // the reference format decides how wide the leading range is
                    if (this.entry.refFormat == 12)
                    {
                        rangeRecord.range = readRef(4, this.buffer);
                        headerOffset = 12;
                    }
                    else
                    {
                        rangeRecord.range = StringDecoder.readWideRef(4, this.buffer);
                    }

                    // With refFormat 12, the 8-byte reference puts the header at 12 and the count
                    // at 26. Otherwise the header sits at 20 and the count at 34.
                    header = SheetReader.readRecordHeader(headerOffset, this.buffer);
                    record.id = header.gap;
                    record.index = header.weight;
                    rangeRecord.count = DocUtils.readIntLE(this.buffer, headerOffset + 14);
                    break;

                // Container: the header margin maps 0, 1, 2 and 3 to kind 5, 4, 3 and 2; any other
                // margin leaves kind untouched.
                case 311:
                    store = this.chunk.store;
                    ContainerRecord container = new ContainerRecord();
                    record = container;
                    this.readBlock();
                    header = SheetReader.readRecordHeader(0, this.buffer);
                    record.index = header.weight;
                    container.locked = header.wrap;
                    container.hidden = header.fill;
                    record.id = header.gap;

                    switch (header.margin)
                    {
                        case 0:
                            container.kind = 5;
                            break;

                        case 1:
                            container.kind = 4;
                            break;

                        case 2:
                            container.kind = 3;
                            break;

                        case 3:
                            container.kind = 2;
                            break;
                    }

                    // Bit 0 of byte 14 sets enabled, and the range uses the 8-byte form at 16.
                    // Inline instructions follow from 28, with their count at 24, read as in the
                    // group case.
                    container.enabled = (this.buffer[14] & 255 & 1) != 0;
                    container.range = readRef(16, this.buffer);
                    int childCount = DocUtils.readIntLE(this.buffer, 24);
                    int childOffset = 28;

                    for (int i = 0; i < childCount && childOffset < this.buffer.length; ++i)
                    {
                        int[] position = new int[] {childOffset};
                        container.getChildren().add(this.readInstruction(position));
                        childOffset = position[0];
                    }

                    // Same child loop as the group, but it ends at record 337 instead of 335.
                    if (this.nested)
                    {
                        // children follow until the closing record 337
                        while (true)
                        {
                            int childCode = this.reader.readShort(this.scratch);
                            RecordStore children;
                            PptPart child;

                            if (childCode == 315)
                            {
                                children = container.getChildren();
                                child = this.readMethod();
                            }
                            else if (childCode == 330)
                            {
                                children = container.getChildren();
                                child = this.readTable();
                            }
                            else if (childCode == 337)
                            {
                                this.nested = false;
                                this.length = this.reader.readShort(this.scratch);
                                this.reader.skip(this.length & '\uffff');
                                break;
                            }
                            else
                            {
                                this.length = this.reader.readShort(this.scratch);
                                this.reader.skip(this.length & '\uffff');
                                continue;
                            }

                            children.add(child);
                        }
                    }

                    break;

                // Top-level formula and table records go into the page store; readMethod and
                // readTable do their own readBlock.
                case 315:
                    store = this.chunk.store;
                    record = this.readMethod();
                    break;

                case 330:
                    store = this.chunk.store;
                    record = this.readTable();
                    break;

                // Model header records 404 to 406 write straight to entry and store no record.
                case 404:
                    this.readBlock();
                    this.entry.active = this.buffer[0] != 0;
                    this.entry.label = OfficeMathUtil.readCompactString(4, 8, this.buffer);
                    this.entry.title = OfficeMathUtil.readString(12, this.buffer);
                    continue;

                case 405:
                    this.readBlock();
                    this.entry.number = DocUtils.readIntLE(this.buffer, 0);
                    this.entry.text = OfficeMathUtil.readString(4, this.buffer);
                    continue;

                case 406:
                    this.readBlock();
                    this.entry.version = DocUtils.readShortLE(0, this.buffer);
                    // Byte 4 carries five flags in bits 0 to 4.
                    int settings = this.buffer[4] & 255;
                    this.entry.shared = (settings & 1) != 0;
                    this.entry.tracked = (settings & 2) != 0;
                    this.entry.visible = (settings & 4) != 0;
                    this.entry.highlighted = (settings & 8) != 0;
                    this.entry.personal = (settings & 16) != 0;
                    byte[] firstGuid = new byte[16];
                    System.arraycopy(this.buffer, 6, firstGuid, 0, 16);
                    this.entry.guid = firstGuid;
                    byte[] lastGuid = new byte[16];
                    System.arraycopy(this.buffer, 22, lastGuid, 0, 16);
                    this.entry.lastGuid = lastGuid;
                    this.entry.revisionCount = DocUtils.readIntLE(this.buffer, 38);
                    this.entry.refFormat = DocUtils.readIntLE(this.buffer, 42);
                    // visible is set again from the inverted bit 0 of byte 46, and this later
                    // value replaces the one taken from byte 4.
                    settings = this.buffer[46] & 255;
                    this.entry.visible = (settings & 1) == 0;
                    this.entry.merged = (settings & 2) != 0;
                    this.entry.count = DocUtils.readShortLE(48, this.buffer);
                    continue;

                // Unknown codes: skip the payload so the next read sees a code.
                default:
                    this.length = this.reader.readShort(this.scratch);
                    this.reader.skip(this.length & '\uffff');
                    continue;
            }

            // Every case that reaches here has set store to the current page store; case 28 and
            // the cases that continue skip this add.
            store.add(record);
        }
    }

    /**
     * Reads the 16-bit length and loads exactly that many bytes into a fresh buffer. A zero length
     * sets buffer to null, so code that indexes buffer relies on a non-empty payload.
     */
    public final void readBlock()
    {
        this.length = this.reader.readShort(this.scratch);

        if ((this.length & '\uffff') != 0)
        {
            this.buffer = new byte[this.length & '\uffff'];
            this.reader.readFully(this.buffer);
        }
        else
        {
            this.buffer = null;
        }
    }

    /**
     * Reads a formula record together with any 60 continuation records. It then decodes the
     * header, options, optional styles, up to two values and the following 340 style records. The
     * result is not stored here; callers add it to the page store or to a parent's children.
     */
    public final FormulaRecord readMethod()
    {
        RecordStore store = this.chunk.store;
        FormulaRecord formula = new FormulaRecord();
        this.readBlock();
        // All chunks are kept so that a string value can run across chunk boundaries through
        // ChunkReader.
        ArrayList chunks = new ArrayList();
        ListUtil.add(this.buffer, chunks);

        // record 60 continues the previous block
        while ((this.reader.readShort(this.scratch) & '\uffff') == 60)
        {
            this.readBlock();
            ListUtil.add(this.buffer, chunks);
        }

        // The loop consumed a code that is not 60; stepping back 2 bytes leaves that code for the
        // caller to read.
        this.reader.skip(-2);
        // Decoding restarts from the first chunk, because readBlock left the last one in buffer.
        this.buffer = (byte[])chunks.get(0);
        ConfigSnapshot header = SheetReader.readRecordHeader(0, this.buffer);
        header.applyTo(formula);
        // Options packs the second value's kind in bits 0 to 2, the first value's kind in bits 3
        // to 5, and single flags from bit 6 up.
        short options = DocUtils.readShortLE(14, this.buffer);
        formula.locked = (options & 64) != 0;
        formula.hidden = (options & 128) != 0;
        formula.hasFirstStyle = (options & 256) != 0;
        boolean firstStyleSkipped = (options & 512) != 0;
        formula.calculated = (options & 1024) != 0;
        formula.shared = (options & 2048) != 0;
        formula.hasSecondStyle = (options & 4096) != 0;
        boolean secondStyleSkipped = (options & 8192) != 0;
        formula.precision = this.buffer[16] & 255;
        byte state = this.buffer[17];
        formula.visible = (state & 1) != 0;
        formula.enabled = (state & 2) != 0;
        formula.selected = (state & 4) != 0;
        formula.row = DocUtils.readShortLE(18, this.buffer);
        formula.column = DocUtils.readShortLE(20, this.buffer);
        int valueSize = DocUtils.readIntLE(this.buffer, 22);
        short styleCount = DocUtils.readShortLE(26, this.buffer);
        // Running read cursor in the first chunk; each optional part advances it, and a first
        // style moves it to wherever readAttributes stops.
        int CELL_STYLE = 28;

        // A style is read only when present and not marked skipped, so a skipped style takes no
        // bytes.
        if (formula.hasFirstStyle && !firstStyleSkipped)
        {
            formula.firstStyle = new StyleEntry();
            CELL_STYLE = this.readAttributes(28, formula.firstStyle);
        }

        if (formula.hasSecondStyle && !secondStyleSkipped)
        {
            formula.secondStyle = new StyleEntry();
            CELL_STYLE = this.readAttributes(CELL_STYLE, formula.secondStyle);
        }

        int chunkIndex = 0;

        // The first value exists only when valueSize is positive. Each kind moves the cursor by
        // its width: 4 for an int, 8 for a double, 2 for kind 4.
        if (valueSize > 0)
        {
            int valueKind = options >> 3 & 7;

            switch (valueKind)
            {
                case 1:
                    formula.firstValue = new CellValue2(formula.column);
                    formula.firstValue.valueType = 6;
                    formula.firstValue.value = DocUtils.readIntLE(this.buffer, CELL_STYLE);
                    CELL_STYLE += 4;
                    break;

                case 2:
                    formula.firstValue = new CellValue2(formula.column);
                    formula.firstValue.valueType = 1;
                    formula.firstValue.value = DocUtils.bytesToDouble(CELL_STYLE, this.buffer);
                    CELL_STYLE += 8;
                    break;

                // String values go through ChunkReader, which may move into later chunks. Its
                // chunk, chunk index and offset are copied back, so the second value resumes from
                // there.
                case 3:
                    formula.firstValue = new CellValue2(formula.column);
                    formula.firstValue.valueType = 4;
                    ChunkReader firstReader = new ChunkReader(chunks, this.context);
                    firstReader.chunkIndex = 0;
                    firstReader.chunk = this.buffer;
                    firstReader.offset = CELL_STYLE;
                    formula.firstValue.value = firstReader.readEntry();
                    this.buffer = firstReader.chunk;
                    chunkIndex = firstReader.chunkIndex;
                    CELL_STYLE = firstReader.offset;
                    break;

                case 4:
                    formula.firstValue = new CellValue2(formula.column);

                    // A zero first byte gives type 3, holding the second byte as 0 to 255.
                    // Otherwise the type is 2, and the value is true only when the second byte is
                    // 1.
                    if (this.buffer[CELL_STYLE] == 0)
                    {
                        formula.firstValue.valueType = 3;
                        formula.firstValue.value = this.buffer[CELL_STYLE + 1] & 255;
                    }
                    else
                    {
                        formula.firstValue.valueType = 2;
                        formula.firstValue.value = this.buffer[CELL_STYLE + 1] == 1 ? WorkbookConstants.trueValue : WorkbookConstants.falseValue;
                    }

                    CELL_STYLE += 2;
                    break;

                // Length-prefixed formula: the cursor passes the 2-byte length, the scanned bytes
                // and one more byte, so a 10-byte formula moves it 2 + 10 + 1 = 13. With length 0,
                // no type or value is set and the cursor moves 3.
                case 5:
                    formula.firstValue = new CellValue2(formula.column);
                    short firstLength = DocUtils.readShortLE(CELL_STYLE, this.buffer);
                    CELL_STYLE += 2;

                    if (firstLength > 0)
                    {
                        byte[] firstData = this.copyWithLength(CELL_STYLE, firstLength, this.buffer);
                        CELL_STYLE += firstData.length - 2;
                        formula.firstValue.valueType = 5;
                        formula.firstValue.value = new BoxedValue(formula.row, formula.column, firstData);
                    }

                    ++CELL_STYLE;
            }
        }

        // The second value's kind comes from bits 0 to 2 and is read whether or not valueSize was
        // positive, starting at the cursor the first value left; nothing else is read from the
        // cursor after it.
        switch (options & 7)
        {
            case 1:
                formula.secondValue = new CellValue2(formula.column);
                formula.secondValue.valueType = 6;
                formula.secondValue.value = DocUtils.readIntLE(this.buffer, CELL_STYLE);
                break;

            case 2:
                formula.secondValue = new CellValue2(formula.column);
                formula.secondValue.valueType = 1;
                formula.secondValue.value = DocUtils.bytesToDouble(CELL_STYLE, this.buffer);
                break;

            case 3:
                formula.secondValue = new CellValue2(formula.column);
                formula.secondValue.valueType = 4;
                // Resumes at the chunk index the first string value reached, or 0 if there was
                // none.
                ChunkReader secondReader = new ChunkReader(chunks, this.context);
                secondReader.chunkIndex = chunkIndex;
                secondReader.chunk = this.buffer;
                secondReader.offset = CELL_STYLE;
                formula.secondValue.value = secondReader.readEntry();
                this.buffer = secondReader.chunk;
                break;

            case 4:
                formula.secondValue = new CellValue2(formula.column);

                if (this.buffer[CELL_STYLE] == 0)
                {
                    formula.secondValue.valueType = 3;
                    formula.secondValue.value = this.buffer[CELL_STYLE + 1] & 255;
                }
                else
                {
                    formula.secondValue.valueType = 2;
                    formula.secondValue.value = this.buffer[CELL_STYLE + 1] == 1 ? WorkbookConstants.trueValue : WorkbookConstants.falseValue;
                }

                break;

            case 5:
                formula.secondValue = new CellValue2(formula.column);
                short secondLength = DocUtils.readShortLE(CELL_STYLE, this.buffer);
                CELL_STYLE += 2;

                if (secondLength > 0)
                {
                    byte[] secondData = this.copyWithLength(CELL_STYLE, secondLength, this.buffer);
                    formula.secondValue.valueType = 5;
                    formula.secondValue.value = new BoxedValue(formula.row, formula.column, secondData);
                }
        }

        // Each declared style gets a CellStyle even when no 340 record follows, and then it keeps
        // its defaults. readBlock here replaces buffer, so all value fields must be decoded before
        // this loop.
        if (styleCount != 0)
        {
            formula.styles = new CellStyle[styleCount];

            for (int i = 0; i < styleCount; ++i)
            {
                formula.styles[i] = new CellStyle(this.context, null, false);
                CellStyle style = formula.styles[i];

                // only a following record 340 describes the style; otherwise step back
                if ((this.reader.readShort(this.scratch) & '\uffff') != 340)
                {
                    this.reader.source.seek(0, -2);
                }
                else
                {
                    this.readBlock();
                    DocUtils.readShortLE(0, this.buffer);
                    // The font name starts at 4, with its length in byte 2; whether byte 3 is 0 is
                    // passed as decodeString's flag.
                    style.setFontName(StringDecoder.decodeString(this.buffer, 4, this.buffer[2] & 255, this.buffer[3] == 0));
                    style.setFontHeight(DocUtils.readIntLE(this.buffer, 66));
                    style.setItalic((this.buffer[70] & 255 & 2) != 0);
                    style.setStrikeout((this.buffer[70] & 255 & 128) != 0);
                    style.setWeight(DocUtils.readShortLE(74, this.buffer));

                    // Byte 76 value 1 sets superscript and 2 sets subscript; any other value calls
                    // neither setter.
                    switch (this.buffer[76])
                    {
                        case 1:
                            style.setSuperscript(true);
                            break;

                        case 2:
                            style.setSubscript(true);
                    }

                    // Underline values 1 to 4 pass through unchanged; any other byte calls no
                    // setter.
                    switch (this.buffer[78])
                    {
                        case 1:
                            style.setUnderline(1);
                            break;

                        case 2:
                            style.setUnderline(2);
                            break;

                        case 3:
                            style.setUnderline(3);
                            break;

                        case 4:
                            style.setUnderline(4);
                    }

                    style.setFamily(this.buffer[79]);
                    style.setCharset(this.buffer[80]);
                    // The colour is the short at 81, stored through setValue with 3 as its first
                    // argument.
                    style.getColor().setValue(3, DocUtils.readShortLE(81, this.buffer));
                }
            }
        }

        return formula;
    }

    /**
     * Reads one table record: the header, three flag bits, a list of 8-byte cell areas and an
     * optional style, returned to the caller for storing.
     */
    public final ListLevelEntry readTable()
    {
        RecordStore store = this.chunk.store;
        ListLevelEntry level = new ListLevelEntry();
        this.readBlock();
        ConfigSnapshot header = SheetReader.readRecordHeader(0, this.buffer);
        // Unlike the other records, the id is the header gap minus one: gap 5 gives id 4.
        level.id = header.gap - 1;
        int flags = this.buffer[14] & 255;
        level.visible = (flags & 1) != 0;
        boolean styleSkipped = (flags & 2) != 0;
        level.hidden = (flags & 4) != 0;
        ArrayList ranges = new ArrayList();
        int rangeCount = DocUtils.readShortLE(16, this.buffer);
        int offset = 18;

        // Each range is four shorts: start row, end row, start column and end column. The loop
        // stops at the count or the buffer end, so with two ranges the style starts at 18 + 16 =
        // 34.
        for (int i = 0; i < rangeCount && offset < this.buffer.length; offset += 8)
        {
            CellArea area = new CellArea();
            area.startRow = DocUtils.readShortLE(offset, this.buffer);
            area.endRow = DocUtils.readShortLE(offset + 2, this.buffer);
            area.startColumn = DocUtils.readShortLE(offset + 4, this.buffer);
            area.endColumn = DocUtils.readShortLE(offset + 6, this.buffer);
            ListUtil.add(area, ranges);
            ++i;
        }

        level.children = ranges;

        // The style follows the last range; its end offset is not kept, since nothing else is
        // read.
        if (!styleSkipped)
        {
            StyleEntry parent = new StyleEntry();
            level.parent = parent;
            this.readAttributes(offset, parent);
        }

        return level;
    }

    /**
     * Decodes one inline instruction from buffer starting at position[0] and writes the offset
     * just past it back into position[0]; the local named kind is the running offset. The first
     * four bytes are skipped, then come a count, a kind byte and a flags byte.
     */
    public final TextRecord readInstruction(int[] position)
    {
        RecordStore store = this.chunk.store;
        TextRecord text = new TextRecord();
        int kind = position[0];
        kind += 4;
        text.count = DocUtils.readUnsignedShort(kind, this.buffer) & '\uffff';
        kind += 2;
        text.kind = this.buffer[kind];
        ++kind;
        int flags = this.buffer[kind] & 255;
        text.visible = (flags & 1) != 0;
        text.enabled = (flags & 2) != 0;
        ++kind;

        // Kind 24 carries five extra bytes before the reference slot.
        if (text.kind == 24)
        {
            kind += 5;
        }

        CellArea area;

        // Only the low five bits choose the reference form. Values 4 and 26 hold a row short and a
        // column byte, making a one-cell area; 5 and 27 hold the 8-byte form. Any other value sets
        // no owner.
        switch (text.kind & 255 & 31)
        {
            case 4:
            case 26:
                text.rowIndex = DocUtils.readShortLE(kind, this.buffer);
                text.colIndex = this.buffer[kind + 2] & 255;
                area = CellArea.create(text.rowIndex, text.colIndex, text.rowIndex, text.colIndex);
                text.owner = area;
                break;

            case 5:
            case 27:
                area = readRef(kind, this.buffer);
                text.owner = area;
        }

        // The reference slot is always 8 bytes wide, whichever form was read from it.
        kind += 8;

        // A visible instruction ends with a short, a level byte and a string that starts 1 byte
        // after the level when the level is 0, else 4 bytes after. Otherwise three shorts follow,
        // and the last two replace any row and column set above. From offset 36 with kind 4 and
        // level 0, the slot is at 44, the level at 54 and the string at 55.
        if (text.visible)
        {
            text.lastIndex = DocUtils.readShortLE(kind, this.buffer);
            kind += 2;
            text.level = this.buffer[kind];
            position[0] = kind + (text.level == 0 ? 1 : 4);
            text.label = OfficeMathUtil.readNullableString(this.buffer, position);
            kind = position[0];
        }
        else
        {
            text.lastIndex = DocUtils.readShortLE(kind, this.buffer);
            kind += 2;
            text.rowIndex = DocUtils.readShortLE(kind, this.buffer);
            kind += 2;
            text.colIndex = DocUtils.readShortLE(kind, this.buffer);
            kind += 2;
        }

        position[0] = kind;
        return text;
    }

    /**
     * Reads the 8-byte reference form: start and end rows as little-endian shorts at 0 and 2, and
     * start and end columns as unsigned bytes at 4 and 6; bytes 5 and 7 are not read. Being
     * static, it works on any array passed in.
     */
    public static CellArea readRef(int offset, byte[] data)
    {
        CellArea area = new CellArea();
        area.startRow = DocUtils.readShortLE(offset, data);
        area.endRow = DocUtils.readShortLE(offset + 2, data);
        area.startColumn = data[offset + 4] & 255;
        area.endColumn = data[offset + 6] & 255;
        return area;
    }

    /**
     * Reads a style block at offset: hidden comes from bit 2 of the byte at offset + 4, and the
     * rest is parsed into a new CellStyle2 by applyParagraphProps. Callers use the returned end
     * offset as their next read position.
     */
    public final int readAttributes(int offset, StyleEntry style)
    {
        style.hidden = (this.buffer[offset + 4] & 255 & 4) != 0;
        CellStyle2 paragraphStyle = new CellStyle2(this.context);
        int end = BiffWorkbookReader.applyParagraphProps(offset, paragraphStyle, this.buffer);
        style.colorRef = paragraphStyle;
        return end;
    }

    /**
     * Copies a formula as a 2-byte length prefix followed by its bytes. The tracker scans from
     * offset to offset + length, and its cursor after the scan, not length, decides how many bytes
     * are copied. Offset 40 with a cursor of 52 gives a 14-byte array holding bytes 40 to 51. The
     * prefix always holds the given length.
     */
    public final byte[] copyWithLength(int offset, int length, byte[] data)
    {
        this.tracker.setArray(offset, offset + length, data);
        FormulaTokenReader scanner = this.tracker;
        scanner.visit(new SheetHolder(0, scanner));
        byte[] newArray = new byte[this.tracker.cursor - offset + 2];
        BinaryUtils.writeShort(0, (short)length, newArray);
        System.arraycopy(data, offset, newArray, 2, newArray.length - 2);
        return newArray;
    }
}
