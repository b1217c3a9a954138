/*
 * Reads one pivot-table definition from a binary record stream into a new PivotTable2 that is
 * registered with the worksheet's pivot-table list. readSheet is the entry point: it stores the
 * stream and context, then loops over record ids, handling simple records inline and passing the
 * rest to helper readers, until the closing id 315. Every helper works through the shared fields
 * stream, data, recordType and sheet, so each helper may only run after readSheet has set them. A
 * helper reads its own nested records until its closing id, skips one byte and returns, leaving
 * the stream at the next top-level record. Some records depend on earlier ones: row and column
 * item chunks take their width from field lists filled by the row and column id records.
 */
package app.shape;

import java.util.ArrayList;
import app.util.ListUtil;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

/**
 * Holds per-pivot parsing state in public fields, so an instance reads one definition at a time,
 * and readSheet replaces the stream and sheet on each call.
 */
public final class SheetReader2 {

    /**
     * Worksheet's workbook, set in readSheet; used to look up names for font and number-format
     * ids.
     */
    public Workbook3 workbook;

    /**
     * Record source shared by every reader method; each nextId, readPayload or skip call moves it
     * forward for all of them.
     */
    public RecordStream stream;

    /**
     * Pivot table being filled; created and registered at the start of readSheet and written by
     * every helper.
     */
    public PivotTable2 sheet;

    /**
     * Id of the record most recently read by nextId, overwritten by every loop in this class.
     */
    public int recordType;

    /**
     * Payload of the last record read. Each helper replaces it, so a caller must take the bytes it
     * needs before calling another reader.
     */
    public byte[] data;

    /**
     * Worksheet that owns the pivot table; its sheet index is used to find the filter-database
     * defined name.
     */
    public Worksheet2 bookContext;

    /**
     * Workbook taken from the part reader in the constructor; provides the presenter check and the
     * defined-name table.
     */
    public Workbook2 parent;

    /**
     * Reads a format entry whose header fields sit at offsets 20, 24 and 28. It then reads its
     * nested format and condition records until id 1162. It is the same work as readStyle plus
     * readXfs, but with record ids 1161/1165/1167 and every payload offset shifted four bytes
     * later.
     */
    public final void readStyles(EntryList stack) {
        data = stream.readPayload();

        // The entry is appended before any field is read, so an exception part-way through still
        // leaves a partly filled entry in the list.
        int index = stack.appendEntry();
        CellFormat container = stack.getEntry(index);

        // Maps the raw value to mode: 1 becomes 0, 2 becomes 1, and any other value, including 0,
        // becomes 2.
        switch (DocUtils.readIntLE(data, 20)) {
            case (1): {
                container.mode = 0;
                break;
            }
            case (2): {
                container.mode = 1;
                break;
            }
            default: {
                container.mode = 2;
                break;
            }
        }

        // Values 1 to 3 are kept as the level; anything else, including 0 or a negative number,
        // becomes 0.
        switch (DocUtils.readIntLE(data, 24)) {
            case (1): {
                container.level = 1;
                break;
            }
            case (2): {
                container.level = 2;
                break;
            }
            case (3): {
                container.level = 3;
                break;
            }
            default: {
                container.level = 0;
                break;
            }
        }
        container.depth = DocUtils.readIntLE(data, 28);
        // A single rule object receives every nested 1161 record, so a later format record
        // overwrites the fields an earlier one set.
        PivotAreaRule altFormat = new PivotAreaRule();
        ListUtil.addTo(altFormat, container.stack);

        // Tracks the condition item most recently created by a 1165 record; 1167 values attach to
        // it.
        BitFlags3 someFlag = null;
        int value;
        // The loop exits only through the return on id 1162; unknown ids are skipped by their
        // size.
        while (true) {
            switch (recordType = stream.nextId()) {
                case (1161): {
                    data = stream.readPayload();
                    altFormat.typeByte = data[4];
                    value = DocUtils.readIntLE(data, 8);
                    // The indent comes from the low byte of the same little-endian int whose
                    // higher bits carry the flags below.
                    altFormat.setIndent(data[8]);
                    altFormat.setWrapText((value & 0x100) != 0);
                    altFormat.setShrink((value & 0x200) != 0);
                    altFormat.setJustify((value & 0x400) != 0);
                    altFormat.setMerged((value & 0x800) != 0);
                    altFormat.setHidden((value & 0x1000) != 0);
                    altFormat.setIndentFlag((value & 0x2000) != 0);
                    altFormat.setRotated((value & 0x4000) != 0);
                    // Bit 15 of the int sets or clears bit 1 of extraFlags and leaves its other
                    // bits as they were.
                    altFormat.extraFlags = ((value & 0x8000) != 0) ? (altFormat.extraFlags | 0x2) : (altFormat.extraFlags & ~0x2);

                    // The low nibble of byte 10 is OR-ed into the flags. The top border packs the
                    // high nibble of byte 10 with the low nibble of byte 11: for bytes 0xA5 and
                    // 0x3C, orFlags gets 0x05 and borderTop is 0x0A + 0xC0 = 0xCA.
                    altFormat.orFlags((byte) ((data[10] & 0xff) & 0xf));
                    altFormat.borderTop = (byte) ((((data[10] & 0xff) & 0xf0) >> 4) + (((data[11] & 0xff) & 0xf) << 4));

                    // The four extra border bytes are read only when the style flag is set and the
                    // payload is exactly 28 bytes; otherwise they keep their previous values.
                    if (altFormat.isStyleFlag() && data.length == 28) {
                        altFormat.borderBottom = data[12];
                        altFormat.borderLeft = data[16];
                        altFormat.borderRight = data[20];
                        altFormat.diagonal = data[24];
                    }
                    break;
                }
                // Each condition record creates a new item, appends it to the rule's comments and
                // makes it the target for later 1167 values.
                case (1165): {
                    BitFlags3 item;
                    data = stream.readPayload();

                    item = new BitFlags3();
                    ListUtil.addTo(item, altFormat.comments);
                    someFlag = item;
                    item.setLevel(DocUtils.readIntLE(data, 4));
                    // Flag bits come from the little-endian short at offset 12.
                    value = DocUtils.readShortLE(12, data);

                    // Bit 0 is inverted: collapsed is true when the bit is clear.
                    item.collapsed = (value & 0x1) == 0;
                    item.locked = (value & 0x2) != 0;
                    item.readOnly = (value & 0x4) != 0;

                    item.strokeFlag = (value & 0x8) != 0;
                    item.bold = (value & 0x10) != 0;
                    item.italic = (value & 0x20) != 0;
                    item.underline = (value & 0x40) != 0;
                    item.strike = (value & 0x80) != 0;
                    item.fixed = (value & 0x100) != 0;
                    item.wrapped = (value & 0x200) != 0;
                    item.rotated = (value & 0x400) != 0;
                    item.mirrored = (value & 0x800) != 0;
                    item.hiddenRow = (value & 0x1000) != 0;

                    item.setStrokeFlag(((data[14] & 0xff) & 0x1) != 0);
                    break;
                }
                // Closing record; skip one byte past it and return to readSheet.
                case (1162): {
                    stream.skip(1);
                    return;
                }
                // Reads an int at offset 4 and appends it to the entries of the latest condition
                // item, creating the list on first use.
                case (1167): {
                    if (someFlag != null) {
                        data = stream.readPayload();
                        if (someFlag.entries == null)
                            someFlag.entries = new ArrayList<>();
                        ArrayList entries = someFlag.entries;
                        ListUtil.addTo(DocUtils.readIntLE(data, 4), entries);
                    }
                    break;
                }
                // Unrecognised records are passed over by reading their size and skipping that
                // many bytes.
                default: {
                    int size = stream.readSize();
                    stream.skip(size);
                    break;
                }
            }
        }
    }

    /**
     * Reads one whole pivot definition from the given stream. It returns at once when the
     * workbook's default presenter is active, and otherwise finishes when record 315 is reached.
     */
    public final void readSheet(Workbook book, RecordStream stream) {
        if (parent.defaultPresenter.isActive()) {
            return;
        }
        // The stream and contexts must be stored before any helper runs, because every helper
        // reads these fields and not parameters.
        this.stream = stream;
        Worksheet2 ws = bookContext = book.worksheet;
        this.workbook = ws.workbook;
        // The new table is registered before parsing, so it stays in the worksheet's list even if
        // reading stops part-way.
        sheet = new PivotTable2(ws.getPivotTables());
        sheet.layoutValid = false;
        bookContext.getPivotTables().register(sheet);
        while (true) {
            switch (recordType = this.stream.nextId()) {
                // These record groups are not decoded. Each payload is kept whole as a
                // BinaryRecord tagged with its id, in a list created the first time one appears.
                case 37:
                case 38:
                case 3072: {
                    if (sheet.dataFormats == null)
                        sheet.dataFormats = new ArrayList<>();
                    data = this.stream.readPayload();
                    BinaryRecord item = new BinaryRecord(recordType);
                    item.data = data;
                    ListUtil.addTo(item, sheet.dataFormats);
                    break;
                }
                case 5000:
                case 5001: {
                    if (sheet.sortProperties == null)
                        sheet.sortProperties = new ArrayList<>();
                    data = this.stream.readPayload();
                    BinaryRecord item = new BinaryRecord(recordType);
                    item.data = data;
                    ListUtil.addTo(item, sheet.sortProperties);
                    break;
                }
                case 316:
                case 317:
                case 318:
                case 319:
                case 328:
                case 329:
                case 330:
                case 331: {
                    if (sheet.conditionalFormats == null)
                        sheet.conditionalFormats = new ArrayList<>();
                    data = this.stream.readPayload();
                    BinaryRecord item = new BinaryRecord(recordType);
                    item.data = data;
                    ListUtil.addTo(item, sheet.conditionalFormats);
                    break;
                }
                case 320:
                case 321: {
                    if (sheet.hiddenItems == null)
                        sheet.hiddenItems = new ArrayList<>();
                    data = this.stream.readPayload();
                    BinaryRecord item = new BinaryRecord(recordType);
                    item.data = data;
                    ListUtil.addTo(item, sheet.hiddenItems);
                    break;
                }
                case 322:
                case 323: {
                    if (sheet.filterFields == null)
                        sheet.filterFields = new ArrayList<>();
                    data = this.stream.readPayload();
                    BinaryRecord item = new BinaryRecord(recordType);
                    item.data = data;
                    ListUtil.addTo(item, sheet.filterFields);
                    break;
                }
                // Main definition record: flag words at offsets 0, 4 and 8, table fields at fixed
                // offsets up to 28, then optional strings from offset 32.
                case 280: {
                    data = this.stream.readPayload();
                    // tableFlags keeps only the low byte of the first flag word; the full word is
                    // decoded again below.
                    sheet.tableFlags = data[0];
                    int flags0 = DocUtils.readIntLE(data, 0);
                    int flags1 = DocUtils.readIntLE(data, 4);
                    int flags2 = DocUtils.readIntLE(data, 8);

                    // Each flag word is decoded one nibble at a time: the mask picks the nibble
                    // and the shift brings it down to bits 0 to 3.
                    int nibble = (flags0 & 0xf00) >> 8;
                    sheet.setCompactFlag((nibble & 1) != 0);
                    sheet.showError = (nibble & 2) != 0;
                    // Several flags are inverted, so enabled, mergeLabels, showColLabels and
                    // autoRefresh are true when their bits are clear.
                    sheet.enabled = (nibble & 4) == 0;
                    nibble = (flags0 & 0xf00000) >> 20;
                    sheet.mergeLabels = (nibble & 1) == 0;
                    sheet.autoFormat = (nibble & 2) != 0;
                    sheet.showDataLabels = (nibble & 4) != 0;
                    sheet.showColLabels = (nibble & 8) == 0;
                    // Bits 24 to 30 give a column count from 0 to 127; bit 31 is kept out by the
                    // mask.
                    sheet.gridColumns = (0x7f000000 & flags0) >> 24;
                    // The long mask keeps bit 31 positive. An int constant 0x80000000 would be
                    // negative, while here the widened word masked with the long gives exactly 0
                    // or 1 after the shift.
                    sheet.autoRefresh = ((flags0 & 0x80000000L) >> 31 & 1L) == 0L;

                    nibble = flags1 & 0xf;
                    sheet.hiddenItemsFlag = (nibble & 4) != 0;
                    sheet.tabular = (nibble & 8) != 0;

                    nibble = (flags1 & 0xf0) >> 4;
                    sheet.pivotInfo.setFlag(1, (nibble & 1) != 0);
                    sheet.pivotInfo.setFlag(2, (nibble & 2) != 0);
                    sheet.pivotInfo.setFlag(4, (nibble & 4) != 0);
                    sheet.pivotInfo.setFlag(8, (nibble & 8) != 0);

                    nibble = (flags1 & 0xf00) >> 8;
                    boolean axisFlag = (nibble & 1) != 0;
                    sheet.fieldSet.setFlag(8, axisFlag);
                    // When bit 8 of the second word is clear, the layout type is set to 1.
                    // setLayoutType is called again further down in this case with the id from
                    // offset 20, and that call runs after this one.
                    if (!axisFlag) {
                        sheet.setLayoutType(1);
                    }
                    sheet.pivotInfo.setFlag(32, (nibble & 2) != 0);
                    sheet.pivotInfo.setFlag(64, (nibble & 4) != 0);
                    // Bit 11 of the second word sets or clears bit 0 of pivotInfo.flags directly.
                    if ((nibble & 8) != 0) {
                        sheet.pivotInfo.flags |= 1;
                    } else {
                        sheet.pivotInfo.flags &= 0xfffe;
                    }

                    nibble = (0xf000 & flags1) >> 12;
                    sheet.pivotInfo.setFlag(128, (nibble & 1) != 0);
                    sheet.fieldSet.setFlag(1, (nibble & 2) != 0);
                    sheet.fieldSet.setFlag(2, (nibble & 4) != 0);
                    // Bits 1 and 5 of radix are each cleared and then set from their own flag, so
                    // the other radix bits keep their values.
                    sheet.viewState.radix &= ~2;
                    sheet.viewState.radix |= (nibble & 8) != 0 ? 2 : 0;

                    nibble = (0xf0000 & flags1) >> 16;
                    sheet.viewState.radix &= ~0x20;
                    sheet.viewState.radix |= (nibble & 2) != 0 ? 32 : 0;
                    sheet.pivotInfo.setFlag(16, (nibble & 4) != 0);
                    // This and the following presence flags decide which optional strings follow
                    // the title; none of them is stored except hasStyleName.
                    boolean hasSubtitle = (nibble & 8) != 0;

                    nibble = (flags1 & 0xf00000) >> 20;
                    boolean hasFooter = (nibble & 1) != 0;
                    boolean hasItems = (nibble & 2) != 0;
                    boolean hasStyleName = (nibble & 4) != 0;
                    sheet.hasStyleName = hasStyleName;
                    boolean hasHelp = (nibble & 8) != 0;
                    // Bit 30 of the second word, read through a long mask so that the top nibble
                    // is not sign-extended.
                    boolean hasFontWeight = ((flags1 & 0xf0000000L) >> 28 & 4L) != 0L;

                    nibble = flags2 & 0xf;
                    sheet.showRowGrand = (nibble & 1) != 0;
                    sheet.showRowHeaders = (nibble & 2) != 0;
                    sheet.showSubtotals = (nibble & 4) != 0;
                    sheet.showColGrand = (nibble & 8) != 0;
                    nibble = (flags2 & 0xf0) >> 4;
                    sheet.refreshOnLoad = (nibble & 1) == 0;
                    // Font family and font style strings are present when their bits are clear,
                    // the opposite of the other presence flags.
                    boolean hasFontFamily = (nibble & 4) == 0;
                    boolean hasFontStyle = (nibble & 8) == 0;
                    nibble = (flags2 & 0xf00) >> 8;
                    boolean hasTooltip = (nibble & 4) != 0;
                    boolean hasCaption = (nibble & 8) != 0;
                    sheet.showRowLabels = (nibble & 2) == 0;
                    sheet.sortAscending = ((flags2 & 0x1000) >> 12 & 1) != 0;
                    sheet.visible = (flags2 & 0x4000) >> 12 == 0;

                    // Precedence gives (flags & ~0x7e) | (byte13 << 1), so bits 1 to 6 are
                    // replaced by byte 13 moved up one place; for byte 13 = 0x05 those bits become
                    // 0x0A.
                    sheet.pivotInfo.flags = sheet.pivotInfo.flags & ~0x7e | data[13] << 1;
                    sheet.hasCustomLayout = true;
                    sheet.outline = true;
                    // Both fields get the same unsigned byte at offset 14.
                    sheet.fileFormatVersion = sheet.pageWrap = data[14] & 0xff;
                    short layoutId = DocUtils.readShortLE(20, data);
                    sheet.setLayoutType(NumberParser.toLayoutType(layoutId));
                    sheet.pageCount = DocUtils.readIntLE(data, 28);
                    // readNullableString moves pos[0] past the string it reads, so each optional
                    // string starts where the one before it ended.
                    int[] pos = new int[]{32};
                    sheet.fieldSet.title = OfficeMathUtil.readNullableString(data, pos);
                    // The order of these reads must match the payload: each string's offset
                    // depends on every earlier string being present or absent. Reordering them or
                    // dropping a discarded read shifts every later string.
                    if (hasSubtitle) {
                        int[] pos1 = new int[]{pos[0]};
                        sheet.fieldSet.subtitle = OfficeMathUtil.readNullableString(data, pos1);
                        pos[0] = pos1[0];
                    }
                    // Present only to move the position forward; the string itself is discarded.
                    if (hasFooter) {
                        int[] pos1 = new int[]{pos[0]};
                        OfficeMathUtil.readNullableString(data, pos1);
                        pos[0] = pos1[0];
                    }
                    // Stored only when the flag bit was clear, since the presence flag above is
                    // inverted.
                    if (hasFontFamily) {
                        int[] pos1 = new int[]{pos[0]};
                        sheet.pivotInfo.fontFamily = OfficeMathUtil.readNullableString(data, pos1);
                        pos[0] = pos1[0];
                    }
                    if (hasFontStyle) {
                        int[] pos1 = new int[]{pos[0]};
                        sheet.pivotInfo.fontStyle = OfficeMathUtil.readNullableString(data, pos1);
                        pos[0] = pos1[0];
                    }
                    if (hasItems) {
                        int[] pos1 = new int[]{pos[0]};
                        OfficeMathUtil.readNullableString(data, pos1);
                        pos[0] = pos1[0];
                    }
                    if (hasStyleName) {
                        int[] pos1 = new int[]{pos[0]};
                        sheet.setStyleName(OfficeMathUtil.readNullableString(data, pos1));
                        pos[0] = pos1[0];
                    }
                    if (hasHelp) {
                        int[] pos1 = new int[]{pos[0]};
                        OfficeMathUtil.readNullableString(data, pos1);
                        pos[0] = pos1[0];
                    }
                    if (hasFontWeight) {
                        int[] pos1 = new int[]{pos[0]};
                        sheet.pivotInfo.fontWeight = OfficeMathUtil.readNullableString(data, pos1);
                        pos[0] = pos1[0];
                    }
                    if (hasCaption) {
                        int[] pos1 = new int[]{pos[0]};
                        sheet.caption = OfficeMathUtil.readNullableString(data, pos1);
                        pos[0] = pos1[0];
                    }
                    // The tooltip is the last string, so its end position is not copied back.
                    if (hasTooltip) {
                        int[] pos1 = new int[]{pos[0]};
                        sheet.tooltip = OfficeMathUtil.readNullableString(data, pos1);
                    }
                    break;
                }
                // Field definition record. It appends a new field to fieldSet.nodes, decodes its
                // flags and strings, then reads nested item, format and extension records until id
                // 286.
                case 285: {
                    ConnectionRequest field01 = new ConnectionRequest(sheet.fieldSet.nodes);
                    field01.sheet = sheet;
                    // The field id is its index in the node list before it is added; for example,
                    // a third field gets id 2.
                    int itemIndex = field01.id = sheet.fieldSet.nodes.size();
                    // The data-source child at the same index becomes the field's source, but only
                    // when that list exists and is long enough.
                    if (sheet.dataSource != null && sheet.dataSource.children != null && sheet.dataSource.children.size() > itemIndex)
                        field01.source = (Resolver) sheet.dataSource.children.get(sheet.fieldSet.nodes.size());
                    // These defaults are set before the payload is read; hidden, selected, locked
                    // and wrapped are then overwritten from the payload flags below.
                    field01.setHidden(true);
                    field01.selected = true;
                    field01.setWrapped(true);
                    field01.setLocked(true);
                    sheet.fieldSet.nodes.add(field01);
                    data = stream.readPayload();
                    // The kind comes from the lowest set bit of the first byte's low nibble: low
                    // nibble 0x6 gives kind 2, 0x8 gives 8, and 0 leaves kind unchanged.
                    int firstByte = 0xff & data[0];
                    byte styleFlags = (byte) (firstByte & 0xf);
                    boolean f1 = (firstByte & 0x08) != 0;
                    field01.cellStyle.flagged = f1;
                    if ((styleFlags & 0x1) != 0) {
                        field01.kind = 1;
                    } else if ((styleFlags & 0x2) != 0) {
                        field01.kind = 2;
                    } else if ((styleFlags & 0x4) != 0) {
                        field01.kind = 4;
                    } else if ((styleFlags & 0x8) != 0) {
                        field01.kind = 8;
                    }

                    int value = DocUtils.readIntLE(data, 4);
                    // The int at offset 4 is cut to a short and used both as the font size and as
                    // the key for the workbook name lookup.
                    field01.font.fontSize = ((short) value);
                    field01.font.fontName = this.workbook.getExternName((short) value);
                    // The kind is reset to 0 unless bit 0 of the short at offset 1 is set, or the
                    // low nibble of byte 0 is exactly 0x8, which makes both flagged and kind 8
                    // true.
                    if (!(((DocUtils.readShortLE(1, data)) & 0x1) != 0) &&
                            (!(field01.cellStyle.flagged && (field01.kind == 8)))) {
                        field01.setKind(0);
                    }

                    // firstByte now holds byte 3, and its bits give selected, hidden and the two
                    // string-presence flags used below.
                    firstByte = 0xff & data[3];

                    field01.selected = (firstByte & 0x10) != 0;
                    field01.hidden = (firstByte & 0x80) != 0;

                    // The flag bits below come from the little-endian short at offset 8.
                    value = DocUtils.readShortLE(8, data);

                    boolean f4 = (value & 0x1) != 0;
                    // The first four font flags are applied only when the field is not special;
                    // they are checked one by one, so each gate uses the field state at that
                    // point.
                    if (!(field01.isSpecial())) {
                        field01.cellStyle.font.setFlag(2, f4);
                    }
                    f4 = (value & 0x2) != 0;
                    if (!(field01.isSpecial())) {
                        field01.cellStyle.font.setFlag(4, f4);
                    }
                    f4 = (value & 0x4) != 0;
                    if (!(field01.isSpecial())) {
                        field01.cellStyle.font.setFlag(8, f4);
                    }
                    f4 = (value & 0x8) != 0;
                    if (!(field01.isSpecial())) {
                        field01.cellStyle.font.setFlag(16, f4);
                    }
                    f4 = (value & 0x10) != 0;
                    // Bit 4 is stored inverted, as font flag 32.
                    field01.cellStyle.font.setFlag(32, !f4);
                    f4 = (value & 0x20) != 0;
                    field01.setLocked(f4);
                    f4 = (value & 0x40) != 0;
                    field01.setHidden(f4);
                    f4 = (value & 0x80) != 0;
                    field01.setBold(f4);
                    f4 = (value & 0x100) != 0;
                    field01.setWrapped(f4);
                    f4 = (value & 0x800) != 0;
                    field01.cellStyle.font.setFlag(16384, f4);
                    f4 = (value & 0x1000) != 0;
                    field01.setUnderline(f4);
                    f4 = (value & 0x2000) != 0;
                    field01.setItalic(f4);

                    f4 = (value & 0x4000) != 0;
                    field01.setRotated(f4);
                    f4 = (value & 0x8000) != 0;
                    field01.setMirrored(f4);
                    // visible is true when bit 2 of the short at offset 10 is clear; protectedFlag
                    // follows bit 3.
                    value = DocUtils.readShortLE(10, data);
                    field01.visible = !((value & 0x4) != 0);
                    field01.protectedFlag = ((value & 0x8) != 0);

                    // Bit 6 of byte 3 means a name is present and bit 5 a title; the title comes
                    // first from offset 20.
                    boolean f5 = (firstByte & 0x40) != 0;
                    boolean f6 = (firstByte & 0x20) != 0;
                    // When there is no title the name starts at offset 20; otherwise it starts
                    // where the title ended.
                    int sum = 20;
                    if (f6) {
                        int[] pos = new int[]{20};
                        String title = OfficeMathUtil.readNullableString(data, pos);
                        field01.setTitle(title);
                        sum = pos[0];
                    }
                    if (f5) {
                        int[] pos = new int[]{sum};
                        String name = OfficeMathUtil.readNullableString(data, pos);
                        field01.name = name;
                    }

                    // Reads this field's nested records until id 286, then steps past it with
                    // skip(1).
                    while ((this.recordType = this.stream.nextId()) != 286) {
                        switch (recordType) {
                            // Each 282 record adds one item to the field; its first byte can also
                            // change the field's kind.
                            case (282): {
                                data = this.stream.readPayload();
                                byte itemKind = data[0];
                                // Item kinds 0 and 1 leave the field kind unchanged. Kinds 2 to 12
                                // map to single bits, for example 3 becomes 128 and 8 becomes 4,
                                // and any other value maps to 1. The last mapped item decides the
                                // kind.
                                if (itemKind != 0 && itemKind != 1) {
                                    int kindValue;
                                    switch (itemKind) {
                                        case (2):
                                            kindValue = 2;
                                            break;
                                        case (3):
                                            kindValue = 128;
                                            break;
                                        case (4):
                                            kindValue = 8;
                                            break;
                                        case (5):
                                            kindValue = 16;
                                            break;
                                        case (6):
                                            kindValue = 32;
                                            break;
                                        case (7):
                                            kindValue = 64;
                                            break;
                                        case (8):
                                            kindValue = 4;
                                            break;
                                        case (9):
                                            kindValue = 256;
                                            break;
                                        case (10):
                                            kindValue = 512;
                                            break;
                                        case (11):
                                            kindValue = 1024;
                                            break;
                                        case (12):
                                            kindValue = 2048;
                                            break;
                                        default:
                                            kindValue = 1;
                                            break;
                                    }
                                    field01.setKind(kindValue);
                                }
                                FieldItem fieldItem = new FieldItem(field01.items);
                                field01.items.add(fieldItem);
                                // Item flags come from the short at offset 1; the item index is
                                // the int at offset 3 and the name starts at offset 7.
                                short itemFlags = DocUtils.readShortLE(1, data);
                                fieldItem.setFlag(1, (itemFlags & 1) != 0);
                                fieldItem.setFlag(2, (itemFlags & 2) != 0);
                                // Once any item has bit 2 set, hasFlaggedItems stays true for the
                                // field; this loop never clears it.
                                if ((itemFlags & 4) != 0) {
                                    fieldItem.setFlag(8, true);
                                    field01.hasFlaggedItems = true;
                                } else {
                                    fieldItem.setFlag(8, false);
                                }
                                fieldItem.setCollapsed((itemFlags & 8) != 0);
                                fieldItem.calculated = (itemFlags & 0x20) != 0;
                                fieldItem.missing = (itemFlags & 0x40) != 0;
                                fieldItem.expanded = (itemFlags & 0x100) != 0;
                                fieldItem.index = DocUtils.readIntLE(data, 3);
                                fieldItem.name = OfficeMathUtil.readNullableString(data, new int[]{7});
                                break;
                            }
                            // Reads the field's format records into a new rule through readXfs.
                            case (459): {
                                data = this.stream.readPayload();
                                readXfs(field01.format = new PivotAreaRule());
                                if (field01.format.comments.size() > 0) {
                                    BitFlags3 first = (BitFlags3) field01.format.comments.get(0);
                                    // When the first condition item's level has 0xFFFE in its low
                                    // 16 bits, that item is switched to mode 8 and its first entry
                                    // becomes the field's default index.
                                    if ((first.getLevel() & 0xffff) == 65534) {
                                        first.setMode((byte) 8);
                                        if (first.entries.size() > 0) {
                                            field01.setDefaultIndex((Integer) first.entries.get(0));
                                        }
                                    }
                                }
                                break;
                            }
                            // Only bit 0 of byte 4 is used, as the extended flag.
                            case (1061): {
                                data = this.stream.readPayload();
                                field01.extendedFlag = (data[4] & 0xff & 1) != 0;
                                break;
                            }
                            default: {
                                int size = this.stream.readSize();
                                this.stream.skip(size);
                            }
                        }
                    }
                    // Steps past the closing 286 record that ended the nested loop.
                    this.stream.skip(1);
                    break;
                }
                // Data-field reference. The field is found or created by the id at offset 0,
                // appended to fieldSet.items, and given a fresh data info and item reference.
                case 289: {
                    data = this.stream.readPayload();
                    int fieldId = DocUtils.readIntLE(data, 0);
                    ConnectionRequest field = sheet.fieldSet.nodes.getOrCreate(fieldId);
                    sheet.fieldSet.items.add(field);
                    field.dataInfo = new DataFieldInfo();
                    field.itemRef = new CellSettings();
                    field.id = fieldId;
                    int baseItem = DocUtils.readIntLE(data, 4);
                    // The value 1048830 is a no-item marker, so itemRef.value is left at its
                    // default; any other value is stored cut down to a short.
                    if (baseItem != 1048830) {
                        field.itemRef.value = (short) baseItem;
                        int baseIndex = field.items.get(baseItem).index;
                    }
                    field.itemRef.count = DocUtils.readIntLE(data, 8);
                    // Byte 12 tells which strings follow: bit 0 means text from offset 13, and bit
                    // 1 means a label that starts after the text, or at 13 when there is no text.
                    int stringFlags = data[12] & 0xff;
                    int offset;
                    if ((stringFlags & 1) == 1) {
                        int[] pos = new int[]{13};
                        field.itemRef.text = OfficeMathUtil.readNullableString(data, pos);
                        offset = pos[0];
                    } else {
                        offset = 13;
                    }
                    if ((stringFlags & 2) != 0) {
                        int[] pos = new int[]{offset};
                        field.itemRef.label = OfficeMathUtil.readNullableString(data, pos);
                    }
                    break;
                }
                // Value-field record. It creates a data field in fieldSet.shapes, links it to its
                // source node, decodes the aggregate settings, and adds an entry to the values
                // field when one exists.
                case 293: {
                    data = this.stream.readPayload();
                    ConnectionRequest dataField = new ConnectionRequest();
                    dataField.owner = sheet.fieldSet.shapes;
                    // The id is the field's index in shapes, taken before it is added.
                    dataField.id = sheet.fieldSet.shapes.size();
                    sheet.fieldSet.shapes.add(dataField);
                    int sourceId = DocUtils.readIntLE(data, 0);
                    (dataField.cellStyle = sheet.fieldSet.nodes.getOrCreate(sourceId)).flagged = true;
                    DataFieldInfo info = new DataFieldInfo();
                    dataField.dataInfo = info;
                    info.field = dataField;
                    // Function codes 0 to 10 are copied as they are; any other byte leaves the
                    // function at its default.
                    switch (data[4]) {
                        case 0:
                            info.function = 0;
                            break;
                        case 1:
                            info.function = 1;
                            break;
                        case 2:
                            info.function = 2;
                            break;
                        case 3:
                            info.function = 3;
                            break;
                        case 4:
                            info.function = 4;
                            break;
                        case 5:
                            info.function = 5;
                            break;
                        case 6:
                            info.function = 6;
                            break;
                        case 7:
                            info.function = 7;
                            break;
                        case 8:
                            info.function = 8;
                            break;
                        case 9:
                            info.function = 9;
                            break;
                        case 10:
                            info.function = 10;
                            break;
                        default:
                            break;
                    }
                    info.showAs = data[8] & 0xff;
                    info.baseField = DocUtils.readIntLE(data, 12);
                    // Read as unsigned so that large values compare as positive numbers.
                    long baseItem = DocUtils.readIntLEUnsigned(16, data) & 0xffffffffL;
                    // The marker 4294967293 is stored as base item 0; every other value is
                    // narrowed back to int.
                    if (baseItem == 4294967293L) {
                        baseItem = 0L;
                    }
                    info.baseItem = (int) baseItem;
                    // The int at offset 20 is cut to a short to give the format id, which is then
                    // looked up as a workbook name.
                    short formatId = info.formatId = (short) DocUtils.readIntLE(data, 20);
                    info.formatCode = this.workbook.getExternName(formatId);
                    if (data[24] == 1) {
                        info.name = OfficeMathUtil.readNullableString(data, new int[]{25});
                    }
                    // The values field exists only when an earlier row or column id record
                    // contained -2. Each data field then adds an item whose index is this field's
                    // position in shapes; for example, the first data field gets index 0.
                    ConnectionRequest valuesField = sheet.valuesField;
                    if (valuesField != null) {
                        FieldItem fieldItem = new FieldItem(valuesField.items);
                        valuesField.items.add(fieldItem);
                        fieldItem.index = sheet.fieldSet.shapes.size() - 1;
                        fieldItem.field = dataField;
                    }
                    break;
                }
                // The following ids are passed to helper readers, each of which consumes its own
                // nested records.
                case 299: {
                    readRowItems();
                    break;
                }
                case 301: {
                    readColumnItems();
                    break;
                }
                case 303: {
                    readMasterStyle();
                    break;
                }
                case 309: {
                    readRowIds();
                    break;
                }
                case 311: {
                    readColumnIds();
                    break;
                }
                case 513: {
                    readWindowFlags();
                    break;
                }
                // Records 558 and 1147 both add entries to the same pageSetup2 list; 558 has its
                // header at offsets 0, 4 and 8 and 1147 at offsets 20, 24 and 28.
                case 558: {
                    readStyle(sheet.pageSetup2());
                    break;
                }
                case 601: {
                    readAutoFilter();
                    break;
                }
                // continue acts like break here, since nothing follows the switch inside the loop.
                case 1062: {
                    readPageSetup();
                    continue;
                }
                case 1147: {
                    readStyles(sheet.pageSetup2());
                    break;
                }
                case 314: {
                    readDimensions();
                    break;
                }
                // Closing record for the definition; step past it and finish.
                case 315: {
                    this.stream.skip(1);
                    return;
                }
                // Unknown top-level records are skipped by their size.
                default: {
                    int size = this.stream.readSize();
                    this.stream.skip(size);
                }
            }
        }
    }

    /**
     * Fills the given rule from nested records until id 248. Record 247 sets alignment and border
     * fields, 251 adds a condition item, and 382 adds an int to the latest condition item. The
     * offsets are four bytes earlier than in readStyles.
     */
    public final void readXfs(PivotAreaRule goal) {
        BitFlags3 someFlag = null;
        boolean flag;
        int value;

        while (true) {
            switch (recordType = stream.nextId()) {
                // Same decoding as the 1161 case in readStyles: type byte at 0, flag int at 4, and
                // border nibbles in bytes 6 and 7.
                case (247): {
                    data = stream.readPayload();
                    goal.typeByte = (data[0]);
                    value = DocUtils.readIntLE(data, 4);
                    goal.setIndent(data[4]);
                    goal.setWrapText((value & 0x100) != 0);
                    goal.setShrink((value & 0x200) != 0);
                    goal.setJustify((value & 0x400) != 0);
                    goal.setMerged((value & 0x800) != 0);
                    goal.setHidden((value & 0x1000) != 0);
                    goal.setIndentFlag((value & 0x2000) != 0);
                    goal.setRotated((value & 0x4000) != 0);
                    flag = (value & 0x8000) != 0;
                    value = goal.extraFlags;
                    goal.extraFlags = ((flag) ? (value | 0x2) : (value & ~0x2));

                    goal.orFlags((byte) ((data[6] & 0xff) & 0xf));
                    goal.borderTop = (byte) ((((data[6] & 0xff) & 0xf0) >> 4) + (((data[7] & 0xff) & 0xf) << 4));

                    // The extra border bytes are read only for a 24-byte payload with the style
                    // flag set.
                    if (goal.isStyleFlag() && data.length == 24) {
                        goal.borderBottom = data[8];
                        goal.borderLeft = data[12];
                        goal.borderRight = data[16];
                        goal.diagonal = data[20];
                    }
                    break;
                }
                // Level is read from offset 0 and flags from the short at offset 8; bit 0 is
                // inverted into collapsed, as in readStyles.
                case (251): {
                    BitFlags3 item;
                    data = stream.readPayload();

                    item = new BitFlags3();
                    ListUtil.addTo(item, goal.comments);
                    someFlag = item;
                    item.setLevel(DocUtils.readIntLE(data, 0));
                    value = DocUtils.readShortLE(8, data);

                    item.collapsed = (value & 0x1) == 0;
                    item.locked = (value & 0x2) != 0;
                    item.readOnly = (value & 0x4) != 0;

                    item.strokeFlag = (value & 0x8) != 0;
                    item.bold = (value & 0x10) != 0;
                    item.italic = (value & 0x20) != 0;
                    item.underline = (value & 0x40) != 0;
                    item.strike = (value & 0x80) != 0;
                    item.fixed = (value & 0x100) != 0;
                    item.wrapped = (value & 0x200) != 0;
                    item.rotated = (value & 0x400) != 0;
                    item.mirrored = (value & 0x800) != 0;
                    item.hiddenRow = (value & 0x1000) != 0;

                    item.setStrokeFlag(((data[10] & 0xff) & 0x1) != 0);

                    break;
                }
                // Closing record for the format block.
                case (248): {
                    stream.skip(1);
                    return;
                }
                // Values that arrive before any condition item are not read here.
                case (382): {
                    if (someFlag != null) {
                        data = stream.readPayload();
                        if (someFlag.entries == null)
                            someFlag.entries = new ArrayList<>();
                        value = DocUtils.readIntLE(data, 0);
                        ArrayList container = someFlag.entries;
                        ListUtil.addTo(value, container);
                    }
                    break;
                }
                default: {
                    int size = stream.readSize();
                    stream.skip(size);
                    break;
                }
            }
        }
    }

    /**
     * Fills fieldSet.rows from a count at offset 0 followed by that many 4-byte field ids. For
     * count 2 with ids 3 and -2, rows becomes node 3 followed by a new values field.
     */
    public final void readRowIds() {
        data = stream.readPayload();
        int columnCount = DocUtils.readIntLE(data, 0);
        int columnFieldId;
        int pc = 4;

        FieldList rows = sheet.fieldSet.rows;

        for (int p = 0; p < columnCount; p++, pc += 4) {
            columnFieldId = DocUtils.readIntLE(data, pc);
            // -2 stands for the synthetic values field
            if (columnFieldId == -2) {
                // Each -2 id creates a new values field and replaces any earlier one on the sheet.
                // Kind 1 marks it as a row field, which readRowItems checks.
                sheet.valuesField = new ConnectionRequest(sheet, sheet.fieldSet.shapes);
                sheet.valuesField.id = -2;
                sheet.valuesField.kind = 1;
                rows.add(sheet.valuesField);
            } else {
                ConnectionRequest item = sheet.fieldSet.nodes.getOrCreate(columnFieldId);
                item.id = columnFieldId;
                rows.add(item);
            }
        }
    }

    /**
     * Same layout as readRowIds but fills fieldSet.columns; a -2 id gives a values field of kind
     * 2, which readColumnItems checks.
     */
    public final void readColumnIds() {
        data = stream.readPayload();
        int columnCount = DocUtils.readIntLE(data, 0);
        int columnFieldId;
        int pc = 4;

        FieldList columns = sheet.fieldSet.columns;

        for (int p = 0; p < columnCount; p++, pc += 4) {
            columnFieldId = DocUtils.readIntLE(data, pc);
            // -2 stands for the synthetic values field
            if (columnFieldId == -2) {
                sheet.valuesField = new ConnectionRequest(sheet, sheet.fieldSet.shapes);
                sheet.valuesField.id = -2;
                sheet.valuesField.kind = 2;
                columns.add(sheet.valuesField);
            } else {
                ConnectionRequest item = sheet.fieldSet.nodes.getOrCreate(columnFieldId);
                item.id = columnFieldId;
                columns.add(item);
            }
        }
    }

    /**
     * Maps five bits of byte 0 onto styleIndex and keeps its other bits: 0x02 goes to 0x10, 0x04
     * to 0x04, 0x08 to 0x08, 0x10 to 0x01, and 0x20 to 0x02. Then it reads the style name from
     * offset 2.
     */
    public final void readWindowFlags() {
        data = stream.readPayload();

        byte flags = data[0];
        int flag1 = flags & 0xff;
        // Each step sets or clears one styleIndex bit. For byte 0 = 0x12, bits 0x10 and 0x01 are
        // set and bits 0x04, 0x08 and 0x02 are cleared.
        flags = (byte) ((((flag1 & 0x2) != 0)) ? (sheet.styleIndex | 0x10)
                : (sheet.styleIndex & (0xef)));
        sheet.styleIndex = flags;
        flags = (byte) ((((flag1 & 0x4) != 0)) ? (sheet.styleIndex | 0x4)
                : (sheet.styleIndex & (0xfb)));
        sheet.styleIndex = flags;
        flags = (byte) ((((flag1 & 0x8) != 0)) ? (sheet.styleIndex | 0x8)
                : (sheet.styleIndex & (0xf7)));
        sheet.styleIndex = flags;
        flags = (byte) ((((flag1 & 0x10) != 0)) ? (sheet.styleIndex | 0x1)
                : (sheet.styleIndex & (0xfe)));
        sheet.styleIndex = flags;
        flags = (byte) ((((flag1 & 0x20) != 0)) ? (sheet.styleIndex | 0x2)
                : (sheet.styleIndex & (0xfd)));
        sheet.styleIndex = flags;

        int[] pos = new int[]{2};
        sheet.setStyleName(OfficeMathUtil.readNullableString(data, pos));
    }

    /**
     * Adds a filter to the sheet's column layout from a fixed header, optional strings and nested
     * filter records up to id 602. Rules of type 5 then set the caption on the field the filter
     * points to.
     */
    public final void readAutoFilter() {
        data = stream.readPayload();
        int val;
        PivotFilter info = new PivotFilter(bookContext);
        ListUtil.addTo(info, sheet.colLayout.items);

        info.index = (DocUtils.readIntLE(data, 0));
        info.column = (DocUtils.readIntLE(data, 4));

        // The mode at offset 8 is mapped through a fixed table: for example, 1 becomes 14, 2
        // becomes 43 and 6 becomes 0.
        int mode = DocUtils.readIntLE(data, 8);

        switch (mode) {
            case 1:
                val = 14;
                break;
            case 2:
                val = 43;
                break;
            case 3:
                val = 48;
                break;
            case 4:
                val = 4;
                break;
            case 5:
                val = 13;
                break;
            case 6:
                val = 0;
                break;
            case 7:
                val = 9;
                break;
            case 8:
                val = 3;
                break;
            case 9:
                val = 12;
                break;
            case 10:
                val = 2;
                break;
            case 11:
                val = 11;
                break;
            case 12:
                val = 5;
                break;
            case 13:
                val = 6;
                break;
            case 14:
                val = 7;
                break;
            case 15:
                val = 8;
                break;
            case 16:
                val = 1;
                break;
            case 17:
                val = 10;
                break;
            case 18:
                val = 57;
                break;
            case 19:
                val = 63;
                break;
            case 20:
                val = 58;
                break;
            case 21:
                val = 59;
                break;
            case 22:
                val = 60;
                break;
            case 23:
                val = 61;
                break;
            case 24:
                val = 56;
                break;
            case 25:
                val = 62;
                break;
            case 26:
                val = 16;
                break;
            case 27:
                val = 21;
                break;
            case 28:
                val = 17;
                break;
            case 29:
                val = 15;
                break;
            case 30:
                val = 54;
                break;
            case 31:
                val = 53;
                break;
            case 32:
                val = 65;
                break;
            case 33:
                val = 41;
                break;
            case 34:
                val = 51;
                break;
            case 35:
                val = 25;
                break;
            case 36:
                val = 39;
                break;
            case 37:
                val = 49;
                break;
            case 38:
                val = 23;
                break;
            case 39:
                val = 40;
                break;
            case 40:
                val = 50;
                break;
            case 41:
                val = 24;
                break;
            case 42:
                val = 42;
                break;
            case 43:
                val = 52;
                break;
            case 44:
                val = 26;
                break;
            case 45:
                val = 64;
                break;
            case 46:
                val = 44;
                break;
            case 47:
                val = 45;
                break;
            case 48:
                val = 46;
                break;
            case 49:
                val = 47;
                break;
            case 50:
                val = 27;
                break;
            case 51:
                val = 28;
                break;
            case 52:
                val = 29;
                break;
            case 53:
                val = 30;
                break;
            case 54:
                val = 31;
                break;
            case 55:
                val = 32;
                break;
            case 56:
                val = 33;
                break;
            case 57:
                val = 34;
                break;
            case 58:
                val = 35;
                break;
            case 59:
                val = 36;
                break;
            case 60:
                val = 37;
                break;
            case 61:
                val = 38;
                break;
            case 62:
                val = 20;
                break;
            case 63:
                val = 22;
                break;
            case 64:
                val = 18;
                break;
            case 65:
                val = 19;
                break;
            // Any mode outside 1 to 65 becomes 55.
            default:
                val = 55;
        }
        info.kind = val;

        info.width = DocUtils.readIntLE(data, 12);
        info.height = DocUtils.readIntLE(data, 16);
        info.depth = DocUtils.readIntLE(data, 20);

        // Byte 28 gives optional-string flags: bit 0 note, bit 2 label, bit 3 tooltip. They are
        // read in that order from offset 30, sharing one position.
        int flags = data[28] & 0xff;
        boolean hasWeight = (flags & 0x4) != 0;
        boolean hasCaption = (flags & 0x8) != 0;
        boolean hasTitle = (flags & 0x1) != 0;
        int[] pos = new int[]{30};
        if (hasTitle)
            info.note = OfficeMathUtil.readNullableString(data, pos);
        if (hasWeight)
            info.label = OfficeMathUtil.readNullableString(data, pos);
        if (hasCaption)
            info.tooltip = OfficeMathUtil.readNullableString(data, pos);
        while ((recordType = stream.nextId()) != 602) {
            switch (recordType) {
                case (161): {
                    FontInfo model = info.filter;
                    // When the workbook has a _FILTERDATABASE name for this sheet index, its range
                    // is added to the filter model before the filter records are read.
                    DefinedName named = parent.sheets.names.getEntry(bookContext.sheetIndex, "_FILTERDATABASE");
                    if (named != null) {
                        model.append(named.toRange(true));
                    }
                    FilterReader.readFilter(model, stream);
                    break;
                }
                default: {
                    int size = stream.readSize();
                    stream.skip(size);
                    break;
                }
            }
        }
        // Each type-5 rule writes its label as the caption of the node at the filter's index,
        // creating the node if needed; the last such rule wins.
        for (int p = 0; p < info.filter.rules.count(); p++) {
            ConditionalRule item = info.filter.rules.get(p);
            if (item.type == 5) {
                sheet.fieldSet.nodes.getOrCreate(info.index).caption = ((LabelPayload) item.value).label;
            }
        }

        // Steps past the closing 602 record.
        stream.skip(1);
    }

    /**
     * Reads display flags from byte 4 and two strings from offset 9: error caption, then missing
     * caption, sharing one position.
     */
    public final void readPageSetup() {
        data = stream.readPayload();
        byte flags = data[4];
        // compactFlag is true when bit 4 is clear; showError follows bit 2.
        sheet.compactFlag = (flags & 0x10) == 0;
        sheet.showError = (flags & 0x4) != 0;
        if (sheet.showError)
            sheet.hasDataFields = true;
        int[] pos = new int[]{9};
        sheet.errorCaption = OfficeMathUtil.readNullableString(data, pos);
        // hasDataFields is set after each string read, so it ends up true on every call that
        // completes.
        sheet.hasDataFields = true;
        sheet.missingCaption = OfficeMathUtil.readNullableString(data, pos);
        sheet.hasDataFields = true;
    }

    /**
     * Takes only the workbook from the part reader; the stream and sheet are set later by
     * readSheet.
     */
    public SheetReader2(XlsbPartReader zr) {
        parent = zr.workbook;
        new ArrayList<>();
    }

    // Reads the item indices that follow a row or column item record into the chunk.
    public final void readContinued(int[] list) {
        // Writing starts after the four header slots and the list[0] slots already copied from an
        // earlier chunk.
        int offset = 4 + list[0];
        int consumed = 0;
        while ((recordType = stream.nextId()) != 298) {
            switch (recordType) {
                case (388):
                    data = stream.readPayload();
                    int numInts = data.length / 4;
                    int pc = 0;
                    for (int p = 0; p < numInts; p++) {
                        int value = DocUtils.readIntLE(data, pc);
                        // Values past the end of the chunk are read but dropped, and consumed
                        // counts only the stored ones. For a 7-slot chunk with list[0] = 1, three
                        // ints fill slots 5 and 6 and the third is dropped.
                        if (offset >= 4 && offset < list.length) {
                            list[offset++] = value;
                            consumed++;
                        }
                        pc += 4;
                    }
                    break;
                case (389):
                    // Slot 2 records how many item slots are now filled: the copied ones plus
                    // those read here. In the example above that is 1 + 2 = 3.
                    list[2] = consumed + list[0];
                    stream.skip(1);
                    return;
                default:
                    int size = stream.readSize();
                    stream.skip(size);
                    break;
            }
        }
        // When the loop ends at 298 instead of 389, slot 2 is not set.
        stream.skip(1);
    }

    /**
     * Builds sheet.rowItemRanges, one int chunk per 297 record, until id 300. Slot 0 holds the
     * copy offset, slot 1 the item type, slot 2 the filled count and slot 3 the flags, and one
     * slot per row field follows.
     */
    private void readRowItems() {
        sheet.layoutValid = true;
        data = stream.readPayload();
        int chunkCount = DocUtils.readIntLE(data, 0);
        // The count at offset 0 is used only as the list's starting capacity; the actual number of
        // chunks comes from the records.
        ArrayList chunks = sheet.rowItemRanges = new ArrayList(chunkCount);
        // The width depends on the rows list at this moment, so the row id record must already
        // have been read; without it, chunks hold only the four header slots.
        int chunkSize = 4 + sheet.fieldSet.rows.size();

        int[] chunk;

        int chunkOffset;
        int dataFlags;

        chunkLoop:
        while (true) {
            switch (recordType = stream.nextId()) {
                case (297): {
                    // Item slots start at 32767, and the chunk is added to the list before its
                    // payload is read.
                    chunk = new int[chunkSize];
                    for (int p = 4; p < chunkSize; p++) {
                        chunk[p] = 32767;
                    }
                    ListUtil.addTo(chunk, chunks);
                    if (sheet.valuesField != null && sheet.valuesField.kind == 1) {
                        chunk[3] |= 0x1000;
                    }
                    data = stream.readPayload();
                    chunkOffset = DocUtils.readShortLE(0, data);
                    int chunkType = DocUtils.readShortLE(2, data);
                    // The flag int at offset 8 is shifted up one place and combined with any
                    // values-field bit. For flags 0x5 with values on rows this gives 0x100A, and
                    // type 1 then adds 0x200 to make 0x120A.
                    dataFlags = DocUtils.readIntLE(data, 8);
                    dataFlags <<= 1;
                    dataFlags |= chunk[3];
                    chunk[3] = dataFlags;
                    chunk[1] = chunkType;
                    // Type 13 adds 0xA00, and also bit 0x1 when there is more than one field node.
                    if (chunkType == 13) {
                        dataFlags |= 0xa00;
                        chunk[3] = dataFlags;
                        if (sheet.fieldSet.nodes.count() > 1)
                            chunk[3] |= 0x1;
                    } else {
                        // Type 14 replaces all flags with 0x2000, which also drops the
                        // values-field bit.
                        if (chunkType == 14) {
                            chunk[3] = 0x2000;
                        } else if (chunkType == 1) {
                            chunk[3] |= 0x200;
                        }
                    }
                    // For every type except 1, the 32767 fillers are reset to 0.
                    if (chunkType != 1) {
                        for (int p = 4; p < chunkSize; p++) {
                            chunk[p] = 0;
                        }
                    }
                    chunk[0] = chunkOffset;
                    // A positive offset copies that many leading item slots from the chunk before
                    // this one, limited by the slot count of both chunks.
                    if (chunkOffset > 0) {
                        ArrayList y = sheet.rowItemRanges;
                        int previous = y.size();
                        // The new chunk is already at the end of the list, so the chunk before it
                        // is at size minus 2. When the list holds only this chunk, the index is 0
                        // and the chunk copies from itself.
                        if (previous > 1) {
                            previous = previous - 2;
                        } else {
                            previous--;
                        }
                        int[] previousChunk = (int[]) y.get(previous);
                        // With 3 row fields each chunk has 7 slots; offset 2 copies slots 4 and 5,
                        // and offset 9 is limited to 3.
                        int copyLimit = Math.min(chunkOffset, Math.min(chunk.length, previousChunk.length) - 4);
                        for (int p = 0; p < copyLimit; p++) {
                            chunk[p + 4] = previousChunk[p + 4];
                        }
                    }
                    // readContinued fills the rest of the item slots from the records that follow
                    // and sets slot 2.
                    readContinued(chunk);
                    continue chunkLoop;
                }
                case (300):
                    stream.skip(1);
                    break chunkLoop;
                default: {
                    int size = stream.readSize();
                    stream.skip(size);
                    continue chunkLoop;
                }
            }
        }
    }

    /**
     * Column version of readRowItems: it builds sheet.colItemRanges up to id 302 and marks values
     * on columns with kind 2. It does not touch layoutValid.
     */
    private void readColumnItems() {
        data = stream.readPayload();
        int count = DocUtils.readIntLE(data, 0);
        ArrayList chunks = sheet.colItemRanges = new ArrayList(count);
        int chunkSize = 4 + sheet.fieldSet.columns.size();

        int[] chunk;

        while (true) {
            switch (recordType = stream.nextId()) {
                case (297): {
                    chunk = new int[chunkSize];
                    for (int p = 4; p < chunkSize; p++) {
                        chunk[p] = 32767;
                    }
                    ListUtil.addTo(chunk, chunks);
                    if (sheet.valuesField != null && sheet.valuesField.kind == 2) {
                        chunk[3] |= 0x1000;
                    }
                    data = stream.readPayload();
                    // chunkType holds the short at offset 0, which is used as the copy offset, and
                    // itemCount2 holds the short at offset 2, which is used as the item type; this
                    // is the same layout as in readRowItems.
                    int chunkType = DocUtils.readShortLE(0, data);
                    int itemCount2 = DocUtils.readShortLE(2, data);
                    int some2 = DocUtils.readIntLE(data, 8);
                    some2 <<= 1;

                    some2 |= chunk[3];
                    chunk[3] = some2;
                    chunk[1] = itemCount2;
                    if (itemCount2 == 13) {
                        chunk[3] |= 0xa00;
                        if (sheet.fieldSet.nodes.count() > 1)
                            chunk[3] |= 0x1;
                    } else {
                        if (itemCount2 == 14) {
                            chunk[3] = 0x2000;
                        } else if (itemCount2 == 1) {
                            chunk[3] |= 0x200;
                        }
                    }
                    if (itemCount2 != 1) {
                        for (int p = 4; p < chunkSize; p++) {
                            chunk[p] = 0;
                        }
                    }
                    // The offset goes into slot 0 and copying follows the same rule as for rows,
                    // using the chunk before this one in colItemRanges.
                    chunk[0] = chunkType;
                    if (chunkType > 0) {
                        ArrayList y = sheet.colItemRanges;
                        int previous = y.size();
                        if (previous > 1) {
                            previous = previous - 2;
                        } else {
                            previous--;
                        }
                        int[] previousChunk = (int[]) y.get(previous);
                        int copyLimit = Math.min(chunkType, Math.min(chunk.length, previousChunk.length) - 4);
                        for (int p = 0; p < copyLimit; p++) {
                            chunk[p + 4] = previousChunk[p + 4];
                        }
                    }
                    readContinued(chunk);
                    continue;
                }
                case (302):
                    stream.skip(1);
                    break;
                default: {
                    int size = stream.readSize();
                    stream.skip(size);
                    continue;
                }
            }
            // Reached only after the closing 302 record, whose break exits just the switch.
            break;
        }
    }

    /**
     * Copies seven little-endian ints from offsets 0 to 24 into the sheet's position and size
     * fields.
     */
    public final void readDimensions() {
        data = stream.readPayload();
        sheet.firstRow = DocUtils.readIntLE(data, 0);
        sheet.dataFirstRow = DocUtils.readIntLE(data, 4);
        sheet.firstCol = DocUtils.readIntLE(data, 8);
        sheet.dataFirstCol = DocUtils.readIntLE(data, 12);
        sheet.itemColBase = DocUtils.readIntLE(data, 16);
        sheet.itemRowBase = DocUtils.readIntLE(data, 20);
        sheet.dataCols = DocUtils.readIntLE(data, 24);
    }

    /**
     * Adds a format entry with its header at offsets 0, 4 and 8, using the same mode and level
     * mapping as readStyles. The nested format records are then read by readXfs.
     */
    public final void readStyle(EntryList stack) {
        data = stream.readPayload();

        int index = stack.appendEntry();
        CellFormat container = stack.getEntry(index);

        switch (DocUtils.readIntLE(data, 0)) {
            case (1): {
                container.mode = 0;
                break;
            }
            case (2): {
                container.mode = 1;
                break;
            }
            default: {
                container.mode = 2;
                break;
            }
        }

        switch (DocUtils.readIntLE(data, 4)) {
            case (1): {
                container.level = 1;
                break;
            }
            case (2): {
                container.level = 2;
                break;
            }
            case (3): {
                container.level = 3;
                break;
            }
            default: {
                container.level = 0;
                break;
            }
        }
        container.depth = DocUtils.readIntLE(data, 8);
        PivotAreaRule altFormat = new PivotAreaRule();
        ListUtil.addTo(altFormat, container.stack);
        // The rule is already in the entry's stack before readXfs fills it, and readXfs consumes
        // everything up to record 248.
        readXfs(altFormat);
    }

    /**
     * Appends a layout cursor to the sheet's row layout, with its version from byte 0 and its
     * position from the int at offset 2. The nested format records are then read into its scratch
     * rule.
     */
    public final void readMasterStyle() {
        data = stream.readPayload();
        VisibleShapeCursor layout = new VisibleShapeCursor(sheet.rowLayout);
        sheet.rowLayout.add(layout);
        layout.version = data[0];
        layout.cursor = DocUtils.readIntLE(data, 2);
        readXfs(layout.scratch);
    }
}
