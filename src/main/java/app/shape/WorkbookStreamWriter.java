/*
 * Writes a workbook's global record stream to a Sink, one record after another, in a fixed order.
 * writeWorkbook drives the sequence: the encryption or protection header, the settings records,
 * fonts, cell-format records built by buildXfRecord, their extension records, the per-style
 * feature records from writeSheetFeatures, style names, palettes, the bound-sheet records, sheet
 * groups, the link table, the names from writeExternalNames, and the closing records.
 * buildXfRecord refills one shared record for each style. It sends that record's bytes into a
 * BufferWriter whose value later becomes a checksum, and it keeps properties that do not fit the
 * fixed bytes in a map keyed by style index. Encryption objects built along the way are stored on
 * the SheetLoader so they remain after the call.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.util.DocUtils;
import app.util.StringUtil;
import chart.render2.ChartUtils;
import cipher.StreamCipher;
import collection.IndexedMap;
import crypto.CryptoUtil;
import drawing.DrawingGroupWriter;
import app.core.Guid;
import java.util.ArrayList;
import java.util.HashMap;
import app.util.ListUtil;
import output.BufferWriter;
import app.office.util.OfficeMathUtil;

/**
 * Holds the workbook, its sheet collection and the loader state for a single write. All of these,
 * including the sheet count, are fixed when the object is constructed.
 */
public final class WorkbookStreamWriter {
    /**
     * The position of a style name in this list selects a built-in style id in writeWorkbook.
     * Positions 0 to 5 map to ids 0, 3, 4, 5, 6 and 7. A name at any other result is written as a
     * user-defined style.
     */
    public static final StringIndex cellStyleNames = new StringIndex("Normal", "Comma", "Currency", "Percent", "Comma [0]", "Currency [0]");
    /**
     * Cached copy of workbook.sheets, taken in the constructor. Most of the record content is read
     * from here.
     */
    public Workbook3 book;
    /**
     * Read once in the constructor and used to size the tab-id, bound-sheet and group loops. The
     * offsets array passed to writeWorkbook needs at least this many slots.
     */
    public final int sheetCount;
    /**
     * Supplies the template flag and the drawings, and receives the rc4Info and cryptoApiEncryptor
     * objects that the encryption branches create.
     */
    public SheetLoader writerState;
    public Workbook2 workbook;

    /**
     * Fills shapeRecord4.data from one style by OR-ing bit fields into fixed byte positions, then
     * feeds the finished bytes to bufferWriter. Colors, indents and fonts that the fixed bytes
     * cannot hold are gathered as numbered ops in a RecordState, which is stored in hashMap under
     * index i only when at least one op was added. The caller must write shapeRecord4 before the
     * next call, because that call resets the same array.
     */
    public static void buildXfRecord(CellStyle2 cellStyle2, int i, ShapeRecord4 shapeRecord4, BufferWriter bufferWriter, HashMap<Integer, RecordState> hashMap) {
        // The record instance is shared across styles, and most later steps only OR bits in, so
        // the previous style's bits must be cleared first.
        shapeRecord4.resetDefaults();
        CellStyle format = cellStyle2.getFont();
        shapeRecord4.setVariant(cellStyle2.getFont().styleIndex);
        RecordState recordState = new RecordState();
        if (cellStyle2.hasExtendedFlags()) {
            // Without extended flags, the inverted low byte is stored with its two lowest bits
            // cleared. For example, flags 0x0F gives ~0x0F & 0xFF = 0xF0, and 0xF0 & 0xFC = 0xF0.
            // Flags 0x03 gives 0xFC.
            shapeRecord4.data[9] = cellStyle2.flags;
        } else {
            shapeRecord4.data[9] = (byte) (~(cellStyle2.flags & 0xff) & 0xfc);
        }
        boolean extended = cellStyle2.hasExtendedFlags();
        boolean colorResolved = false;
        // The extended path starts bytes 4 and 5 at 1 and 0, so bit 0 of byte 4, which the lock
        // check later clears, begins set. A non-zero font index then replaces both bytes.
        if (extended) {
            byte[] data = shapeRecord4.data;
            data[4] = 1;
            data[5] = 0;
            int fontIndex = cellStyle2.fontIndex;
            if (fontIndex != 0) {
                // The font index is shifted into the upper 12 bits with 1 in the low nibble. Index
                // 3 gives 49. Index 4095 gives 65520 + 1 = 65521, and that value is skipped,
                // leaving bytes 4 and 5 as 1 and 0.
                int fontValue = (fontIndex << 4) + 1;
                if ((0xffff & fontValue) != 65521) {
                    System.arraycopy(DocUtils.intToBytes(fontValue), 0, shapeRecord4.data, 4, 2);
                }
            }
        } else {
            // The non-extended path puts the fixed byte pair -11, -1 into bytes 4 and 5.
            byte[] data = shapeRecord4.data;
            data[4] = -11;
            data[5] = -1;
        }
        // A style with a border record always adds op 6, the keyframes built from the foreground,
        // the background and both indexes. Such a style therefore always gets an extension entry.
        // Byte 17 is set to 4, and the foreground bits go into the low seven bits of byte 18,
        // while bit 7 of byte 18 is kept.
        if (cellStyle2.hasBorderRecord()) {
            shapeRecord4.data[17] = (byte) 4;
            // One-element array used as an in-out flag. When the helper leaves it false, the color
            // could not be expressed in the fixed bytes, so it is queued as an op instead.
            boolean[] resolved = {false};
            int readBitsForEntry = ShapeRecord4.readBitsForEntry(cellStyle2, resolved);
            if (!resolved[0]) {
                recordState.addOp(4, cellStyle2.foreground);
            }
            byte[] data = shapeRecord4.data;
            data[18] = (byte) ((data[18] & 0x80) | (byte) readBitsForEntry);
            RecordEntry2 recordEntry2 = new RecordEntry2(null, null);
            recordEntry2.buildKeyframes(cellStyle2.foreground, cellStyle2.background, cellStyle2.getFirstIndex(), cellStyle2.getSecondIndex());
            recordState.addOp(6, recordEntry2);
        } else {
            int fillMode;
            boolean fillResolved;
            // The fill is encoded only when the fill color is neither null nor transparent and
            // borderMode is non-zero. Otherwise fillResolved is false, and that value seeds the
            // foreground lookup below.
            if (!ChartUtils.isNullOrTransparent(cellStyle2.getFillColor()) && (fillMode = cellStyle2.borderMode) != 0) {
                boolean[] resolved = {false};
                resolved[0] = true;
                // The palette index defaults to 65. Mode 1 forces 64, and any other mode asks the
                // background color for its index, with 65 as the fallback.
                int paletteIndex = 65;
                if (fillMode != 0) {
                    if (fillMode != 1) {
                        paletteIndex = cellStyle2.background.toPaletteIndex(cellStyle2.colorTable, 65, true, resolved);
                    } else {
                        paletteIndex = 64;
                    }
                }
                fillResolved = resolved[0];
                if (!fillResolved) {
                    recordState.addOp(5, cellStyle2.background);
                }
                // A result of -1 skips the write. Otherwise the index is split: bit 0 goes to bit
                // 7 of byte 18 and the rest goes to byte 19. Index 65 sets bit 7 and stores 32,
                // while 64 clears bit 7 and also stores 32.
                if (paletteIndex != -1) {
                    int pattern = cellStyle2.borderMode << 2;
                    byte[] data = shapeRecord4.data;
                    data[17] = (byte) pattern;
                    if ((paletteIndex & 1) == 1) {
                        data[18] |= 0x80;
                    } else {
                        data[18] &= 0x7f;
                    }
                    data[19] = (byte) (paletteIndex >> 1);
                }
            } else {
                fillResolved = false;
            }
            // Whenever borderMode is non-zero, the pattern in byte 17 is written again and the
            // foreground bits are merged into byte 18. Bit 7, which may hold the background's low
            // bit from above, is kept.
            int mode = cellStyle2.borderMode;
            if (mode != 0) {
                shapeRecord4.data[17] = (byte) (mode << 2);
                // The flag is seeded with the fill outcome, so the foreground lookup starts from
                // whatever the background step produced.
                boolean[] resolved = {fillResolved};
                int readBitsForEntry2 = ShapeRecord4.readBitsForEntry(cellStyle2, resolved);
                if (!resolved[0]) {
                    recordState.addOp(4, cellStyle2.foreground);
                }
                byte[] data = shapeRecord4.data;
                data[18] = (byte) ((byte) readBitsForEntry2 | (data[18] & 0x80));
            }
        }
        // Option bit 64 sets bit 6 of byte 19, above the background bits stored there.
        if ((cellStyle2.options & 64) != 0) {
            shapeRecord4.data[19] |= 0x40;
        }
        // Border colors
        EffectColor effectColor = cellStyle2.getBorders().getSide(1).state;
        boolean bordersResolved;
        // Each of the four sides is handled the same way: its color bits are OR-ed into bytes 12
        // to 15 and its op is queued when unresolved. The resolved flag is carried from one side
        // to the next, so each lookup is seeded with the previous side's outcome. Side 1 fills the
        // low bits of byte 12.
        if (cellStyle2.getBorders().getSide(1).sign != 0) {
            boolean[] resolved = {false};
            int readRunBits2 = ShapeRecord4.readRunBits(cellStyle2, effectColor, resolved);
            bordersResolved = resolved[0];
            if (!bordersResolved) {
                recordState.addOp(9, effectColor);
            }
            byte[] data = shapeRecord4.data;
            data[12] = (byte) ((byte) readRunBits2 | data[12]);
        } else {
            bordersResolved = false;
        }
        EffectColor effectColor2 = cellStyle2.getBorders().getSide(2).state;
        if (cellStyle2.getBorders().getSide(2).sign != 0) {
            boolean[] resolved = {bordersResolved};
            int readRunBits3 = ShapeRecord4.readRunBits(cellStyle2, effectColor2, resolved);
            bordersResolved = resolved[0];
            if (!bordersResolved) {
                recordState.addOp(10, effectColor2);
            }
            // Side 2's value is split across bytes: bit 0 goes to bit 7 of byte 12 and the rest
            // goes to byte 13. A value of 11 sets bit 7 and ORs 5 into byte 13.
            int shifted = readRunBits3 >> 1;
            if ((readRunBits3 & 1) == 0) {
                shapeRecord4.data[12] &= 0x7f;
            } else {
                shapeRecord4.data[12] |= 0x80;
            }
            byte[] data = shapeRecord4.data;
            data[13] = (byte) ((byte) shifted | data[13]);
        }
        EffectColor effectColor3 = cellStyle2.getBorders().getSide(4).state;
        // Side 4's color bits are OR-ed straight into byte 14.
        if (cellStyle2.getBorders().getSide(4).sign != 0) {
            boolean[] resolved = {bordersResolved};
            int readRunBits4 = ShapeRecord4.readRunBits(cellStyle2, effectColor3, resolved);
            bordersResolved = resolved[0];
            if (!bordersResolved) {
                recordState.addOp(7, effectColor3);
            }
            byte[] data = shapeRecord4.data;
            data[14] = (byte) ((byte) readRunBits4 | data[14]);
        }
        EffectColor effectColor4 = cellStyle2.getBorders().getSide(8).state;
        if (cellStyle2.getBorders().getSide(8).sign != 0) {
            boolean[] resolved = {bordersResolved};
            int readRunBits5 = ShapeRecord4.readRunBits(cellStyle2, effectColor4, resolved);
            bordersResolved = resolved[0];
            if (!bordersResolved) {
                recordState.addOp(8, effectColor4);
            }
            // Side 8 follows the same split as side 2: bit 0 goes to bit 7 of byte 14 and the
            // remaining bits go to byte 15.
            if ((readRunBits5 & 1) == 0) {
                shapeRecord4.data[14] &= 0x7f;
            } else {
                shapeRecord4.data[14] |= 0x80;
            }
            int shifted = readRunBits5 >> 1;
            byte[] data = shapeRecord4.data;
            data[15] = (byte) ((byte) shifted | data[15]);
        }
        // The diagonal is encoded when the sign at index 2 of the sides array is non-zero, or, if
        // that sign is zero, when the sign at index 1 is non-zero.
        EffectColor diagonalColor = cellStyle2.getBorders().getDiagonalColor();
        MotionState2[] sides = cellStyle2.getBorders().sides;
        int diagonalSign = sides[2].sign;
        if ((diagonalSign == 0 ? sides[1].sign : diagonalSign) != 0) {
            boolean[] resolved = {bordersResolved};
            int readRunBits = ShapeRecord4.readRunBits(cellStyle2, diagonalColor, resolved);
            if (!resolved[0]) {
                recordState.addOp(11, diagonalColor);
            }
            // The low two bits land in bits 6 and 7 of byte 15, and the bits from bit 2 upward
            // land in byte 16. A value of 45 ORs 0x40 into byte 15 and 11 into byte 16.
            int lowBits = readRunBits & 3;
            if (lowBits != 0) {
                byte[] data = shapeRecord4.data;
                data[15] = (byte) ((byte) (lowBits << 6) | data[15]);
            }
            int highBits = 0xfffc & readRunBits;
            byte[] data = shapeRecord4.data;
            data[16] = (byte) ((byte) (highBits >> 2) | data[16]);
        }
        // Border line styles
        CellBorders borderSet = cellStyle2.getBorders();
        // Line styles are packed as nibbles: side 1 is the low nibble and side 2 the high nibble
        // of byte 10, and sides 4 and 8 do the same in byte 11. A style above 15 spills into the
        // neighbouring nibble, because nothing masks it.
        int style1 = borderSet.getSide(1).sign;
        if (style1 != 0) {
            byte[] data = shapeRecord4.data;
            data[10] = (byte) ((byte) style1 | data[10]);
        }
        int style2 = borderSet.getSide(2).sign;
        if (style2 != 0) {
            byte[] data = shapeRecord4.data;
            data[10] = (byte) ((byte) ((byte) style2 << 4) | data[10]);
        }
        int style4 = borderSet.getSide(4).sign;
        if (style4 != 0) {
            byte[] data = shapeRecord4.data;
            data[11] = (byte) ((byte) style4 | data[11]);
        }
        int style8 = borderSet.getSide(8).sign;
        if (style8 != 0) {
            byte[] data = shapeRecord4.data;
            data[11] = (byte) ((byte) ((byte) style8 << 4) | data[11]);
        }
        // The diagonal style uses the same fallback from index 2 to index 1 as the diagonal color
        // above.
        MotionState2[] diagonalSides = cellStyle2.getBorders().sides;
        int diagonalStyle = diagonalSides[2].sign;
        if (diagonalStyle == 0) {
            diagonalStyle = diagonalSides[1].sign;
        }
        if (diagonalStyle != 0) {
            // Shifting left by 5 puts the style's low three bits in bits 5 to 7 of byte 16 and its
            // bit 3 in bit 8, which is copied to bit 0 of byte 17. Style 9 gives 288: byte 16 gets
            // 0x20 and byte 17 gets bit 0 set.
            int shiftedStyle = (byte) diagonalStyle << 5;
            byte[] data = shapeRecord4.data;
            data[16] |= (byte) shiftedStyle;
            if ((shiftedStyle & 0x100) == 0) {
                data[17] &= 0xfe;
            } else {
                data[17] |= 1;
            }
            // The border orientation goes into the top two bits of byte 13.
            data[13] |= (byte) ((cellStyle2.getBorders().getOrientation() & 0xff) << 6);
        }
        // The mask 248 clears bits 0 to 2 of byte 6 before the code is stored. Patterns 1 to 8 map
        // to 2, 6, 7, 4, 0, 5, 1 and 3. Any other value leaves those bits as they were.
        switch (cellStyle2.getPattern()) {
            case 1: {
                byte[] data = shapeRecord4.data;
                data[6] = (byte) ((data[6] & 248) | 2);
                break;
            }
            case 2: {
                byte[] data = shapeRecord4.data;
                data[6] = (byte) ((data[6] & 248) | 6);
                break;
            }
            case 3: {
                byte[] data = shapeRecord4.data;
                data[6] = (byte) ((data[6] & 248) | 7);
                break;
            }
            case 4: {
                byte[] data = shapeRecord4.data;
                data[6] = (byte) ((data[6] & 248) | 4);
                break;
            }
            case 5: {
                byte[] data = shapeRecord4.data;
                data[6] = (byte) (data[6] & 248);
                break;
            }
            case 6: {
                byte[] data = shapeRecord4.data;
                data[6] = (byte) ((data[6] & 248) | 5);
                break;
            }
            case 7: {
                byte[] data = shapeRecord4.data;
                data[6] = (byte) ((data[6] & 248) | 1);
                break;
            }
            case 8: {
                byte[] data = shapeRecord4.data;
                data[6] = (byte) ((data[6] & 248) | 3);
                break;
            }
        }
        // The mask 143 clears bits 4 to 6 of byte 6. Alignments 0, 1, 3 and 6 store 2, 1, 4 and 3
        // in that field. Any value not listed keeps the old bits.
        switch (cellStyle2.getAlignment()) {
            case 0: {
                byte[] data = shapeRecord4.data;
                data[6] = (byte) ((data[6] & 143) | 32);
                break;
            }
            case 1: {
                byte[] data = shapeRecord4.data;
                data[6] = (byte) ((data[6] & 143) | 16);
                break;
            }
            case 3: {
                byte[] data = shapeRecord4.data;
                data[6] = (byte) ((data[6] & 143) | 64);
                break;
            }
            case 6: {
                byte[] data = shapeRecord4.data;
                data[6] = (byte) ((data[6] & 143) | 48);
                break;
            }
            // Alignment 9 only clears the field, storing 0.
            case 9:
                shapeRecord4.data[6] = (byte) (shapeRecord4.data[6] & 143);
                break;
        }
        // Shrink value 1 sets bit 6 of byte 8, and any other non-zero value sets bit 7.
        if (cellStyle2.isShrinkToFit() != 0) {
            if (cellStyle2.isShrinkToFit() == 1) {
                shapeRecord4.data[8] = (byte) (shapeRecord4.data[8] | 64);
            } else {
                shapeRecord4.data[8] = (byte) (shapeRecord4.data[8] | 128);
            }
        }
        // A format index of -1 keeps bytes 2 and 3 as resetDefaults left them.
        int formatId = cellStyle2.formatIndex;
        if (formatId != -1) {
            System.arraycopy(DocUtils.intToBytes(formatId), 0, shapeRecord4.data, 2, 2);
        }
        if (cellStyle2.isWrapText()) {
            shapeRecord4.data[6] = (byte) (shapeRecord4.data[6] | 8);
        }
        // Negative rotations are stored as 90 minus the angle, so -45 becomes 135 and -90 becomes
        // 180. Non-negative angles are stored as they are.
        int rotation = cellStyle2.rotation;
        if (rotation >= 0) {
            shapeRecord4.data[7] = (byte) rotation;
        } else {
            shapeRecord4.data[7] = (byte) (90 - rotation);
        }
        // Byte 4 carries the protection bits. Bit 0 is cleared for unlocked styles, bit 1 is set
        // when hidden, and bit 3 is set when isUnlocked reports true.
        if (!cellStyle2.isLocked()) {
            shapeRecord4.data[4] = (byte) (shapeRecord4.data[4] & 254);
        }
        if (cellStyle2.isHidden()) {
            shapeRecord4.data[4] = (byte) (shapeRecord4.data[4] | 2);
        }
        if (cellStyle2.isUnlocked()) {
            shapeRecord4.data[4] = (byte) (shapeRecord4.data[4] | 8);
        }
        if (cellStyle2.isPrintable()) {
            shapeRecord4.data[8] = (byte) (shapeRecord4.data[8] | 16);
        }
        // The indent occupies the low nibble of byte 8. Indents above 15 store 15 there and queue
        // the full value as op 15, so 20 becomes a nibble of 15 plus an op of 20, while 7 is
        // stored directly.
        if (cellStyle2.getIndent() != 0) {
            shapeRecord4.data[8] = (byte) (shapeRecord4.data[8] & 240);
            if (cellStyle2.getIndent() > 15) {
                shapeRecord4.data[8] = (byte) (shapeRecord4.data[8] | 15);
                recordState.addOp(15, (short) cellStyle2.getIndent());
            } else {
                shapeRecord4.data[8] = (byte) (shapeRecord4.data[8] | ((byte) cellStyle2.getIndent()));
            }
        }
        byte[] recordData = shapeRecord4.data;
        // This bit is set on every record. The bytes are then handed to the checksum writer before
        // the font and color checks below, which add ops only and never change the bytes.
        recordData[17] |= 2;
        bufferWriter.write(recordData);
        // A font scheme of 2 or 1 is queued as op 14, and any other scheme adds nothing.
        if (format.isSet(40)) {
            Byte scheme;
            if (format.getFontScheme() == 2) {
                scheme = (byte) 2;
                recordState.addOp(14, scheme);
            } else if (format.getFontScheme() == 1) {
                scheme = (byte) 1;
                recordState.addOp(14, scheme);
            }
        }
        // Color types 0, 1 and 3 count as resolved. Type 4 leaves the flag false, so op 13 is
        // always queued for it. Other types are checked by checkColor, starting from true.
        int colorType = format.getColor().getType();
        if (colorType != 0 && colorType != 1 && colorType != 3) {
            if (colorType != 4) {
                boolean[] resolved = {true};
                format.checkColor(resolved);
                colorResolved = resolved[0];
            }
        } else {
            colorResolved = true;
        }
        if (!colorResolved) {
            recordState.addOp(13, format.getColor());
        }
        // Styles with no ops get no map entry, which lets writeWorkbook skip the extension records
        // when the map is empty.
        if (recordState.count() != 0) {
            hashMap.put(i, recordState);
        }
    }

    /**
     * Writes one feature record for each entry of the sheets' font table, not the cell-style
     * table. Each record is built from length-tagged items that are added only for the property
     * groups the style marks with isSet. The items are then packed behind an 18-byte header.
     */
    public final void writeSheetFeatures(Sink frameSink) {
        ItemList palette = this.workbook.sheets.palette;
        // Nothing is written when the palette is missing or empty, or when the font table is
        // empty.
        if (palette == null || palette.count() == 0) {
            return;
        }
        StyleList fontTable = this.workbook.sheets.fontTable;
        if (fontTable.count() == 0) {
            return;
        }
        for (int i = 0; i < fontTable.count(); i++) {
            CellStyle2 style = fontTable.getStyle(i);
            SeriesFormatRecord record = new SeriesFormatRecord();
            Workbook2 workbook2 = this.workbook;
            record.items = new ArrayList<>();
            // Font items need both a font source and flag 11. Inside that group, each property has
            // its own flag, apart from the baseline, which is written whenever it is non-null.
            if (style.fontSource != null && style.isSet(11)) {
                CellStyle format = style.getFont();
                if (style.isSet(16)) {
                    // The color is checked before it is encoded. The result of the check is
                    // discarded.
                    format.checkColor(new boolean[]{false});
                    ListUtil.addAll(record.buildFormatRecord(5, format.getColor(), workbook2), record.items);
                }
                if (style.isSet(13) && format.getName() != null) {
                    ListUtil.addAll(SeriesFormatRecord.encodeStringRecord(24, format.getName()), record.items);
                }
                if (style.isSet(17)) {
                    ListUtil.addAll(SeriesFormatRecord.encodePairRecord(25, format.height), record.items);
                }
                if (style.isSet(19)) {
                    ListUtil.addAll(SeriesFormatRecord.encodePairRecord(26, CellStyleMapper.mapAlignmentFromCode(format.getUnderline())), record.items);
                }
                if (style.isSet(23)) {
                    ListUtil.addAll(SeriesFormatRecord.encodePairRecord(27, format.getWeight()), record.items);
                }
                if (style.getFont().getBaseline() != null) {
                    ListUtil.addAll(SeriesFormatRecord.encodeFlagRecord(CellStyleMapper.parseAxisType(style.getFont().getBaseline()), 37), record.items);
                }
                if (style.isSet(18)) {
                    ListUtil.addAll(SeriesFormatRecord.encodeFlagRecord((byte) (format.isItalic() ? 1 : 0), 28), record.items);
                }
                if (style.isSet(20)) {
                    ListUtil.addAll(SeriesFormatRecord.encodeFlagRecord((byte) (format.isStrikeout() ? 1 : 0), 29), record.items);
                }
                if (style.isSet(14)) {
                    ListUtil.addAll(SeriesFormatRecord.encodeFlagRecord(format.charset, 35), record.items);
                }
                // The family item is built by hand as 8 bytes: tag 36 in bytes 0 and 1, 8 in byte
                // 2, and the family value in bytes 4 to 7.
                if (style.isSet(12)) {
                    ArrayList<byte[]> items = record.items;
                    int family = format.family;
                    byte[] bytes = new byte[8];
                    System.arraycopy(DocUtils.intToBytes(36), 0, bytes, 0, 2);
                    bytes[2] = (byte) 8;
                    System.arraycopy(DocUtils.intToBytes(family), 0, bytes, 4, 4);
                    ListUtil.addAll(bytes, items);
                }
            }
            // Flag 24 writes two items: the number-format string and the format index.
            if (style.isSet(24)) {
                int formatId = style.formatIndex;
                ListUtil.addAll(SeriesFormatRecord.encodeStringRecord(38, style.numberFormat), record.items);
                ListUtil.addAll(SeriesFormatRecord.encodePairRecord(41, formatId), record.items);
            }
            // The fill items share one theme-color code derived from borderMode. Flag 33 writes
            // that code, and flags 34 and 35 write the foreground and background colors.
            if (style.isSet(33) || style.isSet(34) || style.isSet(35)) {
                int themeColorCode = CellStyleMapper.mapThemeColorToCode(style.borderMode);
                if (style.isSet(33)) {
                    ListUtil.addAll(SeriesFormatRecord.encodeFlagRecord((byte) themeColorCode, 0), record.items);
                }
                if (style.isSet(34)) {
                    EffectColor leftColor = style.foreground;
                    style.getLeftColor();
                    ListUtil.addAll(record.buildFormatRecord(1, leftColor, workbook2), record.items);
                }
                if (style.isSet(35)) {
                    EffectColor rightColor = style.background;
                    style.getRightColor();
                    ListUtil.addAll(record.buildFormatRecord(2, rightColor, workbook2), record.items);
                }
            }
            // Flag 31 writes all the alignment items together. Shrink is written only for values 1
            // or 2, while wrap and print are always written as 0 or 1.
            if (style.isSet(31)) {
                ListUtil.addAll(SeriesFormatRecord.encodeFlagRecord((byte) CellStyleMapper.mapFontSchemeToCode(style.getPattern()), 15), record.items);
                ListUtil.addAll(SeriesFormatRecord.encodeFlagRecord((byte) CellStyleMapper.mapOrientationFromCode(style.getAlignment()), 16), record.items);
                // Rotation uses the same negative mapping as buildXfRecord, so -30 is written as
                // 120.
                int rotation = style.rotation;
                if (rotation < 0) {
                    rotation = 90 - rotation;
                }
                ListUtil.addAll(SeriesFormatRecord.encodeFlagRecord((byte) rotation, 17), record.items);
                ListUtil.addAll(SeriesFormatRecord.encodePairRecord(18, style.getIndent()), record.items);
                if (style.isShrinkToFit() == 1) {
                    ListUtil.addAll(SeriesFormatRecord.encodeFlagRecord((byte) 1, 19), record.items);
                } else if (style.isShrinkToFit() == 2) {
                    ListUtil.addAll(SeriesFormatRecord.encodeFlagRecord((byte) 2, 19), record.items);
                }
                ListUtil.addAll(SeriesFormatRecord.encodeFlagRecord((byte) (style.isWrapText() ? 1 : 0), 20), record.items);
                ListUtil.addAll(SeriesFormatRecord.encodeFlagRecord((byte) (style.isPrintable() ? 1 : 0), 22), record.items);
            }
            // Border items need flag 1 and a non-null borders object. Flags 4, 5, 2 and 3 map
            // sides 4, 8, 1 and 2 to tags 6, 7, 8 and 9.
            if (style.isSet(1)) {
                CellBorders borders = style.borders;
                if (borders != null) {
                    if (style.isSet(4)) {
                        MotionState2 side = borders.getSide(4);
                        ListUtil.addAll(record.buildSeriesRecord(6, side, workbook2), record.items);
                    }
                    if (style.isSet(5)) {
                        MotionState2 side2 = borders.getSide(8);
                        ListUtil.addAll(record.buildSeriesRecord(7, side2, workbook2), record.items);
                    }
                    if (style.isSet(2)) {
                        MotionState2 side3 = borders.getSide(1);
                        ListUtil.addAll(record.buildSeriesRecord(8, side3, workbook2), record.items);
                    }
                    if (style.isSet(3)) {
                        MotionState2 side4 = borders.getSide(2);
                        ListUtil.addAll(record.buildSeriesRecord(9, side4, workbook2), record.items);
                    }
                    // When both diagonal flags are set, flag 9's side 16 replaces flag 10's side
                    // 32, so at most one tag-10 item is built from the side.
                    MotionState2 diagonalSide = null;
                    if (style.isSet(10)) {
                        diagonalSide = borders.getSide(32);
                        ListUtil.addAll(new byte[0], record.items);
                    }
                    if (style.isSet(9)) {
                        diagonalSide = borders.getSide(16);
                        ListUtil.addAll(new byte[0], record.items);
                    }
                    if (diagonalSide != null) {
                        ListUtil.addAll(record.buildSeriesRecord(10, diagonalSide, workbook2), record.items);
                    }
                    if (style.isSet(7)) {
                        MotionState2 side5 = borders.getSide(64);
                        ListUtil.addAll(record.buildSeriesRecord(11, side5, workbook2), record.items);
                    }
                    if (style.isSet(6)) {
                        MotionState2 side6 = borders.getSide(128);
                        ListUtil.addAll(record.buildSeriesRecord(12, side6, workbook2), record.items);
                    }
                }
            }
            // Flag 36 writes the locked and hidden states as two 0-or-1 items.
            if (style.isSet(36)) {
                ListUtil.addAll(SeriesFormatRecord.encodeFlagRecord((byte) (style.isLocked() ? 1 : 0), 43), record.items);
                ListUtil.addAll(SeriesFormatRecord.encodeFlagRecord((byte) (style.isHidden() ? 1 : 0), 44), record.items);
            }
            // The size is the 18-byte header plus every item. Items of 6 and 8 bytes give 32, with
            // the count 2 in bytes 16 and 17 and the items copied to offsets 18 and 24.
            int totalLength = 18;
            for (byte[] item : record.items) {
                totalLength += item.length;
            }
            byte[] recordBytes = new byte[totalLength];
            record.data = recordBytes;
            record.length = (short) totalLength;
            // Bytes 0, 1 and 12 are fixed values, and the rest of the header stays zero.
            recordBytes[0] = (byte) 141;
            recordBytes[1] = (byte) 8;
            recordBytes[12] = (byte) 3;
            System.arraycopy(DocUtils.intToBytes(record.items.size()), 0, record.data, 16, 2);
            int offset = 18;
            for (byte[] item : record.items) {
                System.arraycopy(item, 0, record.data, offset, item.length);
                offset += item.length;
            }
            record.writeTo(frameSink);
        }
    }

    /**
     * Takes the sheets and the sheet count from the workbook at construction, so the writer
     * reflects the workbook as it was at that moment.
     */
    public WorkbookStreamWriter(Workbook2 workbook2, SheetLoader sheetLoader) {
        this.workbook = workbook2;
        this.book = this.workbook.sheets;
        this.sheetCount = this.book.count();
        this.writerState = sheetLoader;
    }

    /**
     * Writes the whole global stream in a fixed order; later records depend on state set earlier
     * in the call, such as the encryption objects and the clamped first visible tab. offsets must
     * hold at least sheetCount slots. Each slot receives the sink position of one bound-sheet
     * record.
     */
    public final void writeWorkbook(Sink frameSink, WriteContext context, int[] offsets) {
        new VariantRecord(4, 0).writeTo(frameSink);
        WriteProtection writeProtection = this.workbook.settings.writeProtection;
        if (writeProtection != null && writeProtection.isEnabled()) {
            frameSink.writeEmptyRecord(134);
        }
        ShapeRecord5 shapeRecord5;
        BinaryRc4Info rc4Info;
        // A non-empty password selects the scheme from encryptionType. Type 0 writes a key and
        // verifier, type 1 runs the hand-built digest and cipher path, and every other type uses
        // the provider-based encryptor.
        if (!StringUtil.isNullOrEmpty(this.workbook.settings.password)) {
            WorkbookSettings encryptionSettings = this.workbook.settings;
            int encryptionType = encryptionSettings.encryptionType;
            if (encryptionType == 0) {
                // XOR obfuscation
                shapeRecord5 = new ShapeRecord5(0);
                String password = this.workbook.settings.password;
                // This is a 6-byte record: the key derived from the password characters goes in
                // bytes 2 and 3, and the verifier goes in bytes 4 and 5.
                shapeRecord5.data = new byte[shapeRecord5.length = (short) 6];
                System.arraycopy(DocUtils.intToBytes(XorObfuscation.createKey(password.toCharArray())), 0, shapeRecord5.data, 2, 2);
                System.arraycopy(DocUtils.intToBytes(XorObfuscation.createVerifier(password.toCharArray())), 0, shapeRecord5.data, 4, 2);
                shapeRecord5.writeTo(frameSink);
            } else if (encryptionType != 1) {
                // RC4 with a cryptographic provider
                String password = encryptionSettings.password;
                // A fresh random GUID supplies the salt, so two saves with the same password
                // produce different records.
                int keyBits = encryptionSettings.keyBits;
                byte[] salt = Guid.newGuid().toByteArray();
                // Types 2 and 3 each select a fixed provider name, and every other type gets an
                // empty name.
                String providerName = encryptionType != 2 ? encryptionType != 3 ? "" : "Microsoft Strong Cryptographic Provider"
                        : "Microsoft Enhanced Cryptographic Provider v1.0";
                CryptoApiEncryptor encryptor = new CryptoApiEncryptor(password, salt, providerName, 1L, keyBits);
                encryptor.salt = salt;
                encryptor.encryptedVerifier = new byte[16];
                encryptor.verifierHash = new byte[20];
                // The cipher is started at block 0 before the salt is encrypted into the 16-byte
                // verifier.
                encryptor.startBlock(0L);
                CryptoUtil.process(encryptor.cipher, salt, 16, encryptor.encryptedVerifier, 16);
                byte[] saltBytes = encryptor.salt;
                // The verifier hash is the digest of the salt. It is encrypted with the same
                // cipher straight after the verifier, so the keystream continues rather than
                // restarting, and swapping the two steps would change both outputs.
                System.arraycopy(encryptor.hasher.digest(saltBytes), 0, encryptor.verifierHash, 0, 20);
                StreamCipher cipher = encryptor.cipher;
                byte[] verifierHash = encryptor.verifierHash;
                CryptoUtil.process(cipher, verifierHash, 20, verifierHash, 20);
                BiffRecord record = new ShapeRecord5(0);
                // The size is twice the salt length plus 18 plus the hash length, with the
                // provider-name header added next. A 16-byte salt and a 20-byte hash give 70 plus
                // headerSize.
                record.length = (short) (encryptor.salt.length * 2 + 18 + encryptor.verifierHash.length);
                int headerSize = RecordUtil.stringSize(encryptor.providerName, 2, 36 + 2);
                byte[] bytes = new byte[record.length += (short) headerSize];
                record.data = bytes;
                bytes[0] = 1;
                bytes[2] = 2;
                bytes[4] = 2;
                bytes[6] = 12;
                // The header size minus 4 goes at offset 10. Fixed algorithm words follow at 22
                // and 26, then the key size and provider type at 30 and 34.
                System.arraycopy(DocUtils.intToBytes(headerSize - 4), 0, record.data, 10, 4);
                record.data[14] = 12;
                System.arraycopy(DocUtils.intToBytes(26625), 0, record.data, 22, 4);
                System.arraycopy(DocUtils.intToBytes(32772), 0, record.data, 26, 4);
                System.arraycopy(DocUtils.longToBytes(encryptor.keySize), 0, record.data, 30, 4);
                System.arraycopy(DocUtils.longToBytes(encryptor.providerType), 0, record.data, 34, 4);
                byte[] nameBytes = TextEncoder.getInstance().encode(encryptor.providerName);
                // The provider name starts at 46 and is followed by 2 further bytes. After that
                // come the salt size, the salt, the verifier, the hash size and the hash, each
                // placed right after the one before.
                System.arraycopy(nameBytes, 0, record.data, 46, nameBytes.length);
                int saltSizeOffset = nameBytes.length + 2 + 46;
                System.arraycopy(DocUtils.intToBytes(encryptor.salt.length), 0, record.data, saltSizeOffset, 4);
                int saltOffset = saltSizeOffset + 4;
                byte[] saltCopy = encryptor.salt;
                System.arraycopy(saltCopy, 0, record.data, saltOffset, saltCopy.length);
                byte[] saltForLength = encryptor.salt;
                int verifierOffset = saltOffset + saltForLength.length;
                System.arraycopy(encryptor.encryptedVerifier, 0, record.data, verifierOffset, saltForLength.length);
                int hashSizeOffset = verifierOffset + encryptor.salt.length;
                System.arraycopy(DocUtils.intToBytes(encryptor.verifierHash.length), 0, record.data, hashSizeOffset, 4);
                byte[] hash = encryptor.verifierHash;
                System.arraycopy(hash, 0, record.data, hashSizeOffset + 4, hash.length);
                record.writeTo(frameSink);
                // The encryptor is kept on the loader state once its record is written.
                this.writerState.cryptoApiEncryptor = encryptor;
            } else {
                // RC4 key and verifier derived from the password and the salt
                byte[] salt = Guid.newGuid().toByteArray();
                // The encoded password is copied into a 32-byte buffer. An encoding longer than 32
                // bytes makes the copy throw.
                byte[] passwordBuffer = new byte[32];
                byte[] passwordBytes = TextEncoder.getInstance().encode(this.workbook.settings.password);
                System.arraycopy(passwordBytes, 0, passwordBuffer, 0, passwordBytes.length);
                CryptoUtil.createCipher();
                DigestState digest = DocUtils.newDigest();
                byte[] truncatedHash = new byte[16];
                byte[] encryptedVerifier = new byte[16];
                byte[] encryptedVerifierHash = new byte[16];
                byte[] block = new byte[64];
                int charCount;
                // Two-byte units are copied until a zero pair is found or 16 units have been read.
                // charCount ends as the number of units taken.
                for (charCount = 0; charCount < 16; charCount++) {
                    int position = charCount * 2;
                    byte low = passwordBuffer[position];
                    if (low == 0 && passwordBuffer[position + 1] == 0) {
                        break;
                    }
                    block[position] = (byte) (low & 0xff);
                    position++;
                    block[position] = (byte) (passwordBuffer[position] & 0xff);
                }
                // The digest block is padded with 0x80 after the data, and the data length in bits
                // goes at byte 56. A 3-unit password puts 0x80 at byte 6 and 3 << 4 = 48 at byte
                // 56.
                block[charCount * 2] = -128;
                block[56] = (byte) (charCount << 4);
                DocUtils.updateDigest(digest, block, 0, 64);
                DocUtils.finishDigest(digest, block, 16);
                // Sixteen rounds each feed the first 5 hash bytes and the 16 salt bytes, which is
                // 336 bytes in all.
                for (int round = 0; round < 16; round++) {
                    DocUtils.updateDigest(digest, block, 0, 5);
                    DocUtils.updateDigest(digest, salt, 0, 16);
                }
                // This pads the 336 bytes out to 384 (six 64-byte blocks). The bit length 2688,
                // which is 0x0A80, is stored low byte first at bytes 56 and 57, and the 48 bytes
                // from offset 16 are fed in.
                block[16] = -128;
                int padIndex = 17;
                for (int k = 17; k < 64; k++) {
                    block[k] = 0;
                }
                block[56] = -128;
                block[57] = 10;
                DocUtils.updateDigest(digest, block, 16, 48);
                DocUtils.finishDigest(digest, truncatedHash, 16);
                byte[] keyBlock = new byte[64];
                // The key input is the first 5 truncated-hash bytes plus 4 zero bytes for block 0,
                // which makes 9 bytes. It is padded with 0x80 at byte 9 and a bit length of 72 at
                // byte 56.
                for (int k = 0; k < 5; k++) {
                    keyBlock[k] = truncatedHash[k];
                }
                byte zero = (byte) 0;
                keyBlock[5] = zero;
                keyBlock[6] = zero;
                keyBlock[7] = zero;
                keyBlock[8] = zero;
                keyBlock[9] = -128;
                keyBlock[56] = 72;
                StreamCipher cipher = CryptoUtil.createCipher();
                DigestState keyDigest = DocUtils.newDigest();
                DocUtils.updateDigest(keyDigest, keyBlock, 0, 64);
                DocUtils.finishDigest(keyDigest, keyBlock, 16);
                // The 16-byte digest becomes the cipher key. The salt is then encrypted as the
                // verifier.
                CryptoUtil.initKey(cipher, keyBlock, 16);
                CryptoUtil.process(cipher, salt, 16, encryptedVerifier, 16);
                // The salt is hashed as a single padded block: 16 bytes with 0x80 at byte 16 and a
                // bit length of 128 (0x80) at byte 56. padIndex is still 17 because the earlier
                // zeroing loop used its own counter.
                byte[] verifierBlock = new byte[64];
                System.arraycopy(salt, 0, verifierBlock, 0, 16);
                verifierBlock[16] = -128;
                for (; padIndex < 64; padIndex++) {
                    verifierBlock[padIndex] = 0;
                }
                verifierBlock[56] = -128;
                byte[] verifierHash = new byte[16];
                DocUtils.updateDigest(keyDigest, verifierBlock, 0, 64);
                DocUtils.finishDigest(keyDigest, verifierHash, 16);
                // The hash is encrypted with the same cipher after the verifier, and only the
                // first 16 output bytes are kept.
                CryptoUtil.process(cipher, verifierHash, 16, verifierBlock, 64);
                System.arraycopy(verifierBlock, 0, encryptedVerifierHash, 0, 16);
                rc4Info = new BinaryRc4Info(this.workbook.settings.password, salt, encryptedVerifier, encryptedVerifierHash);
                this.writerState.rc4Info = rc4Info;
                shapeRecord5 = new ShapeRecord5(0);
                shapeRecord5.setRc4Info(rc4Info);
                shapeRecord5.writeTo(frameSink);
            }
        } else {
            Workbook3 sheets = this.workbook.sheets;
            WorkbookProtection sheetProtection = sheets.protection;
            // Without a password, a default RC4 record is still written when structure or windows
            // are locked and the low 16 bits of the protection hash are non-zero.
            if (sheetProtection != null && (sheetProtection.lockStructure || sheetProtection.lockWindows) && (sheets.getProtectionState().getPasswordHash() & 0xffff) != 0) {
                this.writerState.rc4Info = BinaryRc4Info.createDefault();
                shapeRecord5 = new ShapeRecord5(0);
                rc4Info = this.writerState.rc4Info;
                shapeRecord5.setRc4Info(rc4Info);
                shapeRecord5.writeTo(frameSink);
            }
        }
        // A record with id 96 and no payload marks the workbook as a template.
        TemplateInfo template = this.writerState.template;
        if (template != null && template.isTemplate) {
            frameSink.writeEmptyRecord(96);
        }
        WriteProtection recommendation = this.workbook.settings.writeProtection;
        // The write-protection record is written when protection is recommended or enabled.
        if (recommendation != null && (recommendation.recommended || recommendation.isEnabled())) {
            new DataRecord(this.workbook).writeTo(frameSink);
        }
        // Preserved header records are copied as raw bytes, in their stored order.
        PreservedRecords preserved = this.book.preserved;
        if (preserved != null) {
            ArrayList headerRecords = preserved.headerRecords;
            if (headerRecords != null && headerRecords.size() != 0) {
                for (int i = 0; i < this.book.preserved.headerRecords.size(); i++) {
                    frameSink.writeAll((byte[]) this.book.preserved.headerRecords.get(i));
                }
            }
        }
        // This record is built by hand: id 66 with a 2-byte payload, into which the codepage is
        // copied at bytes 4 and 5.
        byte[] codepageRecord = {66, 0, 2, 0, 0, 0};
        System.arraycopy(DocUtils.intToBytes(this.workbook.settings.codepage), 0, codepageRecord, 4, 2);
        frameSink.writeAll(codepageRecord);
        Workbook3 currentBook = this.book;
        // VBA records are written only when the storage root has the project entry and either flag
        // bit 0 is set or a project object exists. Flag bit 1 adds the second record.
        if (((currentBook.vbaFlags & 0xff & 1) != 0 || currentBook.vbaProject != null) && currentBook.storage.root.getEntry("_VBA_PROJECT_CUR") != null) {
            frameSink.writeEmptyRecord(211);
            if ((this.book.vbaFlags & 0xff & 2) != 0) {
                frameSink.writeEmptyRecord(445);
            }
        }
        // The tab-id record is a 2-byte id 317, a length of 2 bytes per sheet, and one tab id per
        // sheet. It is omitted when there are 4113 or more sheets.
        if (this.sheetCount < 4113) {
            frameSink.writeShort(317);
            frameSink.writeShort(this.sheetCount * 2);
            for (int i = 0; i < this.sheetCount; i++) {
                frameSink.writeShort(this.book.getSheet(i).tabId);
            }
        }
        if (this.book.bookExtension != null) {
            DataRecord extensionRecord = new DataRecord(8);
            extensionRecord.setContent(this.book.bookExtension);
            extensionRecord.writeTo(frameSink);
        }
        Object objectInfo = this.book.objectInfo;
        if (objectInfo != null) {
            new ObjectRecord((ObjectInfo) objectInfo).writeTo(frameSink);
        }
        // The three protection records each carry a 2-byte payload: the window lock as 0 or 1, the
        // structure lock as 0 or 1, and the password hash.
        WorkbookProtection protection = this.book.protection;
        if (protection != null && (protection.lockStructure || protection.lockWindows)) {
            frameSink.writeShort(25);
            frameSink.writeShort(2);
            if (protection.lockWindows) {
                frameSink.writeShort(1);
            } else {
                frameSink.writeShort(0);
            }
            frameSink.writeShort(18);
            frameSink.writeShort(2);
            if (protection.lockStructure) {
                frameSink.writeShort(1);
            } else {
                frameSink.writeShort(0);
            }
            frameSink.writeShort(19);
            int passwordHash = protection.getPasswordHash();
            frameSink.writeShort(2);
            frameSink.writeShortValue(passwordHash);
        }
        // When preserved data exists, both blob records are written. A null blob becomes a 2-byte
        // zero payload. Blob lengths above 32767 wrap when cast to short.
        PreservedRecords blobs = this.book.preserved;
        if (blobs != null) {
            frameSink.writeShort(431);
            byte[] firstBlob = blobs.firstBlob;
            if (firstBlob == null) {
                frameSink.writeShort(2);
                frameSink.writeShort(0);
            } else {
                frameSink.writeShortValue((short) firstBlob.length);
                frameSink.writeAll(blobs.firstBlob);
            }
            frameSink.writeShort(444);
            byte[] secondBlob = blobs.secondBlob;
            if (secondBlob == null) {
                frameSink.writeShort(2);
                frameSink.writeShort(0);
            } else {
                frameSink.writeShortValue((short) secondBlob.length);
                frameSink.writeAll(blobs.secondBlob);
            }
        }
        WorkbookSettings settings = this.workbook.settings;
        // This keeps the active tab within 10 of the first visible tab by changing the book
        // itself. An active tab of 15 with a first visible tab of 2 moves the first visible tab to
        // 5.
        if (this.book.getActiveSheetIndex() - this.book.getFirstVisibleTab() > 10) {
            Workbook3 tabs = this.book;
            tabs.setFirstVisibleTab(tabs.getActiveSheetIndex() - 10);
        }
        for (FormatEntry formatEntry : (ArrayList<FormatEntry>) settings.formatEntries) {
            new GenericRecord(formatEntry).writeTo(frameSink);
        }
        // These fixed settings records each use a 2-byte payload.
        frameSink.writeShort(64);
        frameSink.writeShort(2);
        frameSink.writeShort(0);
        frameSink.writeShort(141);
        frameSink.writeShort(2);
        // Object-display values 1 and 2 are written as they are, and every other value is written
        // as 0.
        int hideObjects = settings.hideObjects;
        if (hideObjects != 0) {
            if (hideObjects == 1) {
                frameSink.writeShort(1);
            } else if (hideObjects == 2) {
                frameSink.writeShort(2);
            } else {
                frameSink.writeShort(0);
            }
        } else {
            frameSink.writeShort(0);
        }
        frameSink.writeShort(34);
        frameSink.writeShort(2);
        if (settings.calcOptions.date1904) {
            frameSink.writeShort(1);
        } else {
            frameSink.writeShort(0);
        }
        frameSink.writeShort(14);
        frameSink.writeShort(2);
        // The flag is written inverted: precision as displayed gives 0, otherwise 1.
        if (settings.precisionAsDisplayed) {
            frameSink.writeShort(0);
        } else {
            frameSink.writeShort(1);
        }
        frameSink.writeShort(439);
        frameSink.writeShort(2);
        frameSink.writeShort(0);
        frameSink.writeShort(218);
        frameSink.writeShort(2);
        frameSink.writeShortValue(settings.bookFlags);
        // One font record is reused, with its content replaced before each write.
        DataRecord fontRecord = new DataRecord(1);
        for (int i = 0; i < this.book.fontTable.count(); i++) {
            CellStyle font = this.book.fontTable.getFont(i);
            TemplateInfo currentTemplate = this.writerState.template;
            fontRecord.setFont(font);
            fontRecord.writeTo(frameSink);
        }
        for (int i = 0; i < this.book.styleRecords.size(); i++) {
            ((StyleRecord) this.book.styleRecords.get(i)).writeTo(frameSink);
        }
        // Each cell style fills the shared record and writes it straight away. Along the way, all
        // record bytes go into the checksum writer and the overflow ops go into the map.
        ShapeRecord4 xfRecord = new ShapeRecord4(5);
        HashMap<Integer, RecordState> extensions = new HashMap<>();
        BufferWriter checksum = new BufferWriter();
        CellStyleTable cellStyles = this.book.cellStyles;
        int styleCount = cellStyles.size();
        for (int i = 0; i < styleCount; i++) {
            buildXfRecord(cellStyles.get(i), i, xfRecord, checksum, extensions);
            xfRecord.writeTo(frameSink);
        }
        // Extension records follow all the format records, and only when some style queued ops.
        // The header record carries the style count at bytes 14 and 15 and the checksum at bytes
        // 16 to 19.
        if (extensions.size() != 0) {
            BiffRecord checksumRecord = new ShapeRecord5(7);
            int total = this.book.cellStyles.size();
            long checksumValue = checksum.value;
            byte[] checksumData = checksumRecord.data;
            checksumData[0] = 124;
            checksumData[1] = 8;
            System.arraycopy(DocUtils.intToBytes(total), 0, checksumRecord.data, 14, 2);
            System.arraycopy(DocUtils.longToBytes(checksumValue), 0, checksumRecord.data, 16, 4);
            checksumRecord.writeTo(frameSink);
            // Each style with ops gets a record with its index at bytes 14 and 15, its op count at
            // bytes 18 and 19, and its entries from byte 20. The record length is 20 plus the
            // measured size of the entries.
            for (int i = 0; i < this.book.cellStyles.size(); i++) {
                RecordState entries = extensions.get(i);
                if (entries != null) {
                    BiffRecord extensionRecord = new DataRecord(7);
                    byte[] extensionData = new byte[extensionRecord.length = (short) ((extensionRecord.length = (short) 20) + (short) DataRecord.measure(entries))];
                    extensionRecord.data = extensionData;
                    extensionData[0] = 125;
                    extensionData[1] = 8;
                    System.arraycopy(DocUtils.intToBytes(i), 0, extensionRecord.data, 14, 2);
                    System.arraycopy(DocUtils.intToBytes(entries.count()), 0, extensionRecord.data, 18, 2);
                    DataRecord.writeEntries(entries, extensionRecord.data, 20);
                    extensionRecord.writeTo(frameSink);
                }
            }
        }
        writeSheetFeatures(frameSink);
        // Only styles with a non-empty name get a style-name record. The name's position in
        // cellStyleNames decides whether the style is built-in or user-defined.
        for (int i = 0; i < styleCount; i++) {
            CellStyle2 style = cellStyles.get(i);
            if (!StringUtil.isNullOrEmpty(style.name)) {
                StyleNameRecord styleRecord = new StyleNameRecord();
                int builtInIndex = WorkbookStreamWriter.cellStyleNames.indexOf(style.name);
                if (builtInIndex == 0) {
                    styleRecord.setBuiltIn((byte) 0, i);
                } else if (builtInIndex == 1) {
                    styleRecord.setBuiltIn((byte) 3, i);
                } else if (builtInIndex == 2) {
                    styleRecord.setBuiltIn((byte) 4, i);
                } else if (builtInIndex == 3) {
                    styleRecord.setBuiltIn((byte) 5, i);
                } else if (builtInIndex == 4) {
                    styleRecord.setBuiltIn((byte) 6, i);
                } else if (builtInIndex == 5) {
                    styleRecord.setBuiltIn((byte) 7, i);
                } else {
                    styleRecord.setUserDefined(i, style.name);
                }
                styleRecord.writeTo(frameSink);
            }
        }
        // Palette records are written as a header, then each group followed by its entries, in
        // order.
        PaletteList palette = this.workbook.sheets.palette;
        if (palette != null) {
            int groupCount = palette.count();
            if (groupCount != 0) {
                new PaletteHeaderRecord(palette).writeTo(frameSink);
                for (int i = 0; i < groupCount; i++) {
                    PaletteGroup group = palette.getGroup(i);
                    new PaletteGroupRecord(group).writeTo(frameSink);
                    int entryCount = group.entries.count();
                    for (int j = 0; j < entryCount; j++) {
                        PaletteEntry paletteEntry = group.entries.getEntry(j);
                        new GenericRecord(paletteEntry).writeTo(frameSink);
                    }
                }
            }
        }
        // Colors 8 through 63, which is 56 in all, are copied 4 bytes each from offset 2 to offset
        // 225. Byte 0 is set to 56, the number of entries copied. A missing color throws when it
        // is unboxed.
        BiffRecord paletteRecord = new PaletteRecord(0);
        IndexedMap colors = (IndexedMap) this.book.getColorPalette().colors;
        (paletteRecord.data = new byte[paletteRecord.length])[0] = 56;
        int colorOffset = 2;
        for (int i = 8; i < 64; i++) {
            System.arraycopy(DocUtils.intToBytes((Integer) colors.get(i)), 0, paletteRecord.data, colorOffset, 4);
            colorOffset += 4;
        }
        paletteRecord.writeTo(frameSink);
        // Each external entry gets its own record. When the list exists, a 352 record carrying the
        // useSelfs flag follows.
        ItemList externEntries = this.book.externEntries;
        if (externEntries != null) {
            for (int i = 0; i < externEntries.count(); i++) {
                VariantRecord entryRecord = new VariantRecord(3, 0);
                entryRecord.setEntry((ExternEntry) externEntries.items.get(i));
                entryRecord.writeTo(frameSink);
            }
            frameSink.writeShort(352);
            frameSink.writeShort(2);
            frameSink.writeShort(this.book.useSelfs ? 1 : 0);
        }
        DrawingGroup[] drawings = this.writerState.drawings;
        if (drawings != null) {
            for (DrawingGroup drawingGroup : drawings) {
                new DrawingGroupWriter(drawingGroup).write(frameSink);
            }
        }
        int nonEmpty;
        // When useSelfs is set, a 352 record with the value 1 is written here as well. Both
        // branches leave nonEmpty at 1 for the group loop.
        if (this.book.useSelfs) {
            frameSink.writeShort(352);
            frameSink.writeShort(2);
            nonEmpty = 1;
            frameSink.writeShort(1);
        } else {
            nonEmpty = 1;
        }
        for (int i = 0; i < this.sheetCount; i++) {
            // The position is taken just before each bound-sheet record, plus 4, and stored for
            // the caller.
            offsets[i] = (int) (frameSink.available() + 4L);
            SheetInfo sheet = this.book.getSheet(i);
            String name = sheet.name;
            // The low byte of the sheet flags is kept, and the sheet type adds a high part. Type 0
            // adds 1536, type 2 adds 512, type 3 adds 256, and other types add nothing. Flags 1
            // with type 0 give 1537.
            int flags = (short) (sheet.flags & 0xff);
            int type = sheet.type;
            if (type == 0) {
                flags += 1536;
                flags = (short) flags;
            } else if (type == 2) {
                flags += 512;
                flags = (short) flags;
            } else if (type == 3) {
                flags += 256;
                flags = (short) flags;
            }
            new BoundSheetRecord((short) flags, name).writeTo(frameSink);
        }
        // Preserved trailer records are copied raw, after the bound sheets.
        PreservedRecords trailer = this.book.preserved;
        if (trailer != null) {
            ArrayList trailerRecords = trailer.trailerRecords;
            if (trailerRecords != null) {
                for (byte[] bytes : (ArrayList<byte[]>) trailerRecords) {
                    frameSink.writeAll(bytes);
                }
            }
        }
        WorkbookSettings currentSettings = this.workbook.settings;
        new SheetWindowRecord(currentSettings.windowSettings, currentSettings.calcOptions.options).writeTo(frameSink);
        ItemList groupItems = this.book.sheetGroups;
        // Sheet groups are prepared once. Each group is then written as its record, its entries
        // and its non-empty ranges.
        if (groupItems != null && groupItems.count() != 0) {
            GroupList groups = this.book.sheetGroups;
            SheetGroupHelper.prepare(this.workbook);
            int groupIndex = 0;
            while (groupIndex < groups.count()) {
                SheetGroup group = groups.getGroup(groupIndex);
                SheetGroupRecord groupRecord = new SheetGroupRecord();
                groupRecord.setGroup(group, this.sheetCount);
                groupRecord.writeTo(frameSink);
                for (int j = 0; j < group.entries.size(); j++) {
                    GenericRecord entryRecord = new GenericRecord(0, 0);
                    entryRecord.setEntry((GroupEntry) group.entries.get(j));
                    entryRecord.writeTo(frameSink);
                }
                ArrayList ranges = group.ranges;
                if (ranges != null) {
                    int rangeIndex = 0;
                    while (rangeIndex < ranges.size()) {
                        RangeList range = (RangeList) ranges.get(rangeIndex);
                        if (range != null) {
                            // A range with no cells turns off nonEmpty, so only that range's row
                            // records are skipped.
                            if (range.cells.size() == 0) {
                                nonEmpty = 0;
                            }
                            if (nonEmpty != 0) {
                                RangeIterator iterator = new RangeIterator(range, 0, 0, 65535, 255, false);
                                if (iterator.hasNext()) {
                                    long start = frameSink.available();
                                    // The 8-byte header holds id 89, length 4, a count placeholder
                                    // at bytes 4 and 5, and the range index at bytes 6 and 7.
                                    byte[] header = new byte[8];
                                    header[0] = 89;
                                    header[2] = 4;
                                    System.arraycopy(DocUtils.intToBytes(rangeIndex), 0, header, 6, 2);
                                    frameSink.writeAll(header);
                                    ArrayList rowItems = new ArrayList<>();
                                    int row = iterator.getRow();
                                    // The count starts at 1 and goes up once for every row record,
                                    // so two rows give a count of 3.
                                    int recordCount = 1;
                                    while (true) {
                                        ListUtil.addAll(iterator.next(), rowItems);
                                        if (!iterator.hasNext()) {
                                            RowRecord rowRecord = new RowRecord();
                                            rowRecord.setData(row, rowItems);
                                            rowRecord.writeTo(frameSink);
                                            recordCount++;
                                            long end = frameSink.available();
                                            // Patch the record count into the header written above
                                            frameSink.seek(start + 4L);
                                            frameSink.writeShortValue((short) recordCount);
                                            frameSink.seek(end);
                                            break;
                                        }
                                        // When the iterator moves to a new row, the items gathered
                                        // so far are flushed as one row record and the list is
                                        // cleared.
                                        if (iterator.getRow() != row) {
                                            recordCount++;
                                            RowRecord rowRecord = new RowRecord();
                                            rowRecord.setData(row, rowItems);
                                            rowRecord.writeTo(frameSink);
                                            rowItems.clear();
                                            row = iterator.getRow();
                                        }
                                    }
                                }
                            }
                        }
                        rangeIndex++;
                        // nonEmpty is reset after every range and every group, so an empty range
                        // affects only itself.
                        nonEmpty = 1;
                    }
                }
                groupIndex++;
                nonEmpty = 1;
            }
        }
        LinkTableRecord linkTable = new LinkTableRecord();
        ItemList linkEntries = this.book.linkEntries;
        ArrayList linkItems = linkTable.items;
        LinkEntry entry;
        // Each entry adds its first and second parts. The loop update, which is given the entry's
        // third part and the item list, produces the next index.
        for (int i = 0; i < linkEntries.count(); i = android.support.v4.media.b_2.e(entry.third, linkItems, i, 1)) {
            entry = (LinkEntry) linkEntries.items.get(i);
            ListUtil.addAll(entry.first, linkItems);
            ListUtil.addAll(entry.second, linkItems);
        }
        linkTable.writeTo(frameSink);
        writeExternalNames(frameSink);
        // If the configuration cannot be converted, the exception is dropped and the record is
        // left out, and writing continues.
        try {
            new ConvertedRecord(Converters.convert(this.book.owner.app.config)).writeTo(frameSink);
        } catch (Exception e) {
        }
        PivotCacheSet pivotCaches = this.book.pivotCaches;
        if (pivotCaches != null && pivotCaches.getItems().count() != 0) {
            PivotCacheRecord pivotRecord = new PivotCacheRecord();
            pivotRecord.setSource(this.book.pivotCaches);
            pivotRecord.write(frameSink);
        }
        if (this.book.externalData != null) {
            ExternalDataRecord externalRecord = new ExternalDataRecord(0);
            externalRecord.setData(this.book.externalData);
            externalRecord.writeTo(frameSink);
        }
        // The properties record is always written, even when properties are empty.
        PropertiesRecord propertiesRecord = new PropertiesRecord();
        propertiesRecord.setProperties(this.book.properties);
        propertiesRecord.writeTo(frameSink);
        RawRecord extraRecord = this.workbook.settings.extraRecord;
        if (extraRecord != null && extraRecord.length != 0) {
            frameSink.writeAll(extraRecord.toBytes());
        }
        PreservedRecords remaining = this.book.preserved;
        if (remaining != null) {
            remaining.writeRemaining(frameSink);
        }
        ItemList customItems = this.workbook.customItems;
        // Custom items are passed to a writer bound to the context instead of being written to
        // this sink here.
        if (customItems != null) {
            CustomItemWriter itemWriter = new CustomItemWriter(context);
            for (CustomItem item : (ItemList<CustomItem>) customItems) {
                itemWriter.add(item);
            }
        }
        ThemeSet theme = this.workbook.flags;
        ThemeRecord themeRecord;
        // A default theme writes its value. A custom theme is rebuilt from the workbook. Otherwise
        // a value of -1 means no theme record is written.
        if (theme.isDefault) {
            themeRecord = new ThemeRecord(theme.value);
            themeRecord.writeTo(frameSink);
        } else if (theme.isCustom()) {
            themeRecord = new ThemeRecord(2, 0);
            Workbook2 themeOwner = this.workbook;
            themeRecord.setTheme(theme.value, themeOwner);
            themeRecord.writeTo(frameSink);
        } else {
            int value = theme.value;
            if (value != -1) {
                themeRecord = new ThemeRecord(value);
                themeRecord.writeTo(frameSink);
            }
        }
        // The extension record and the trailer always close the stream, in this order.
        new BookExtRecord(this.book.owner.app.extraData).writeTo(frameSink);
        new TrailerRecord(3).writeTo(frameSink);
    }

    /**
     * Writes one record per name-table entry. An entry with a non-empty comment gets an extra
     * record that carries both the name and the comment.
     */
    public final void writeExternalNames(Sink frameSink) {
        NameTable nameTable = this.book.names;
        for (int i = 0; i < nameTable.count(); i++) {
            SheetNameEntry entry = nameTable.getEntry(i);
            new ShapeRecord5(entry).writeTo(frameSink);
            if (!StringUtil.isNullOrEmpty(entry.comment)) {
                BiffRecord record = new VariantRecord(0, 0);
                String name = entry.info.name;
                String str = entry.comment;
                // The size is 16 plus the name bytes, 2 flag bytes and the comment bytes. With one
                // byte per character, the name "Tax" and the comment "Rate" give 25: a flag at 16,
                // the name at 17 to 19, a flag at 20 and the comment at 21 to 24.
                record.length = (short) 16;
                byte[] nameBytes = OfficeMathUtil.encode(name);
                byte[] commentBytes = OfficeMathUtil.encode(str);
                record.length += (short) (nameBytes.length + 2 + commentBytes.length);
                record.data = new byte[record.length];
                record.data[0] = (byte) 148;
                record.data[1] = (byte) 8;
                // The character counts are stored here rather than the byte counts.
                System.arraycopy(DocUtils.intToBytes(name.length()), 0, record.data, 12, 2);
                System.arraycopy(DocUtils.intToBytes(str.length()), 0, record.data, 14, 2);
                // The flag is 0 when the encoding used one byte per character and 1 otherwise. The
                // comment gets its own flag byte in the same way.
                if (nameBytes.length == name.length()) {
                    record.data[16] = 0;
                } else {
                    record.data[16] = 1;
                }
                System.arraycopy(nameBytes, 0, record.data, 17, nameBytes.length);
                int length = 17 + nameBytes.length;
                if (commentBytes.length == str.length()) {
                    int commentOffset = length + 1;
                    record.data[length] = 0;
                    System.arraycopy(commentBytes, 0, record.data, commentOffset, commentBytes.length);
                } else {
                    int commentOffset = length + 1;
                    record.data[length] = 1;
                    System.arraycopy(commentBytes, 0, record.data, commentOffset, commentBytes.length);
                }
                record.writeTo(frameSink);
            }
        }
    }
}
