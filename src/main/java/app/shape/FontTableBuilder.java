/*
 * Builds the bytes of a 0xF4 record from the next visible CellStyle2 of a VisibleShapeCursor, in
 * two passes over the same attribute groups. The first pass sets a presence bit in flags for each
 * group (name, font format, alignment, border, indent, hidden/locked) and sums their sizes into
 * optionBits. The second pass fills data in the same group order; in the alignment, border, indent
 * and hidden/locked groups each unset field also sets its own flags bit. flags and styleBits go
 * into the 6-byte header last, because the fill pass still changes them. Entries from the cursor's
 * following shape are appended after a marker.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class FontTableBuilder extends PrefixedRecord {

    public VisibleShapeCursor source;
    public long flags;         // accumulated flag bits
    public int styleBits;      // accumulated style flags
    /**
     * Style the record describes; it stays null, and no data is allocated, when the cursor has no
     * visible shape.
     */
    public CellStyle2 fontInfo;

    // === Constructor ===
    public FontTableBuilder(VisibleShapeCursor source) {
        this.fontInfo = null;
        this.flags = 0L;
        this.styleBits = 0x8006;
        this.source = source;
        this.typeCode = (short) 0xF4;

        this.fontInfo = source.nextVisibleShape();
        if (this.fontInfo == null) return;

        CellStyle2 font = fontInfo;

        // === Font Name ===
        int extraSize = 6;
        if (font.isSet(24)) {
            String name = font.getFont().fontName;
            if (name == null || name.length() <= 0) {
                // A null or empty name only adds a two-byte slot (size 8); a name adds 4 plus its
                // encoded size, e.g. 12 bytes give 22, and sets styleBits bit 1.
                extraSize = 8;
            } else {
                styleBits |= 1;
                int byteLen = OfficeMathUtil.encodedStringSize(name);
                extraSize += (4 + byteLen);
            }
            flags |= 0x2000000L;
        }

        // === Font Format Data ===
        if (font.isSet(11)) {
            // Block sizes are 118 for format, 8 alignment, 8 border, 4 indent and 2 hidden/locked;
            // all groups with an empty name total 148.
            flags |= 0x4000000L;
            extraSize += 118;
        }

        // === Alignment Data ===
        if (font.isSet(38)) {
            flags |= 0x8000000L;
            extraSize += 8;
        }

        // === Border Data ===
        if (font.isSet(1)) {
            flags |= 0x10000000L;
            extraSize += 8;
        }

        // === Indent Data ===
        if (font.isSet(32)) {
            flags |= 0x20000000L;
            extraSize += 4;
        }

        // === Hidden/Locked ===
        if (font.hasAlignExtras()) {
            flags |= 0x40000000L;
            extraSize += 2;
        }

        // === Extra records ===
        RecordState extraRecords = null;
        // Reads a second shape, so each builder consumes up to two from the cursor.
        CellStyle2 nextFont = source.nextVisibleShape();
        if (nextFont != null) {
            RecordState states = new RecordState();
            states.applyFlags(nextFont);
            if (states.entryCount() >= 1) {
                extraRecords = states;
            }
        }

        // === Total size ===
        int totalSize = extraSize;
        if (extraRecords != null) {
            // Eight bytes cover the prefix before the records: two untouched bytes, the 0xFFFF
            // marker, two more untouched, then a two-byte count.
            totalSize += ShapeRecordWriter.computeRecordSize(extraRecords) + 8;
        }
        // Sizes above 32767 wrap negative in this short, and the array allocation then throws
        // NegativeArraySizeException.
        this.optionBits = (short) totalSize;
        this.data = new byte[this.optionBits];

        int pos = 6;

        // === Font Name data ===
        if (font.isSet(24)) {
            String name = font.getFont().fontName;
            if (name != null && name.length() > 0) {
                // posHolder carries offset 8 in, and pos takes back whatever offset it holds after
                // the write; bytes 6..7 get the length next.
                int[] posHolder = new int[]{8};
                int stringBytes = OfficeMathUtil.writeOptionalString(data, posHolder, name);
                pos = posHolder[0];
                // Write the actual string data length
                System.arraycopy(DocUtils.shortToBytes((short)(2 + stringBytes)), 0, data, 6, 2);
            } else {
                pos = 8;
                this.data[6] = 0;
                // Empty name: byte 6 is 0 and byte 7 the low byte of getFontName().
                this.data[7] = (byte) font.getFont().getFontName();
            }
        }

        // === Font Format Data ===
        if (font.isSet(11)) {
            // Zero-fill font name area (64 bytes)
            for (int i = 0; i < 64; i++) {
                this.data[pos + i] = 0;
            }

            if (font.isSet(13)) {
                // Write font name, then its length in front of it
                OfficeMathUtil.writeStringBody(font.getFont().getName(), data, pos + 1);
                // The length byte precedes the name: a 5-character name puts 5 at pos and its body
                // from pos + 1; lengths over 255 keep only the low byte.
                data[pos] = (byte) font.getFont().getName().length();
            }

            // Size is stored times 20 at pos + 64, e.g. 11 gives 220; an unset size writes -1.
            if (font.isSet(12)) {
                System.arraycopy(DocUtils.intToBytes(font.getFont().getSize() * 20), 0, data, pos + 64, 4);
            } else {
                System.arraycopy(DocUtils.intToBytes(-1), 0, data, pos + 64, 4);
            }

            // For italic, weight, strikeout, bold and underline, an unset attribute writes a
            // marker in a later slot instead: bit 2 or 0x80 at pos + 88, or the int 1 at pos +
            // 100, 92 or 96.
            if (font.isSet(18)) {
                if (font.getFont().isItalic()) data[pos + 68] |= 2;
            } else {
                data[pos + 88] |= 2;
            }

            if (font.isSet(17)) {
                System.arraycopy(DocUtils.intToBytes(font.getFont().weight), 0, data, pos + 72, 2);
            } else {
                System.arraycopy(DocUtils.intToBytes(1), 0, data, pos + 100, 4);
            }

            if (font.isSet(20)) {
                if (font.getFont().isStrikeout()) data[pos + 68] |= (byte) 0x80;
            } else {
                data[pos + 88] |= (byte) 0x80;
            }

            if (font.isSet(23)) {
                short fontFlags = font.getFont().isBold() ? (short) 2 : (short) 1;
                System.arraycopy(DocUtils.shortToBytes(fontFlags), 0, data, pos + 74, 2);
            } else {
                System.arraycopy(DocUtils.intToBytes(1), 0, data, pos + 92, 4);
            }

            if (font.isSet(19)) {
                int underline = font.getFont().getUnderline();
                byte uVal = 0;
                // Underline styles 1 and 2 map to themselves, 3 to 33 and 4 to 34; any other value
                // writes 0.
                if (underline == 1) {
                    uVal = 1;
                } else if (underline == 2) {
                    uVal = 2;
                } else if (underline == 3) {
                    uVal = 33;
                } else if (underline == 4) {
                    uVal = 34;
                }
                data[pos + 76] = (byte) uVal;
            } else {
                System.arraycopy(DocUtils.intToBytes(1), 0, data, pos + 96, 4);
            }

            int charset = -1;
            if (font.isSet(16)) {
                charset = font.mapValue(32767, font.getFont().getCharset());
            }
            System.arraycopy(DocUtils.intToBytes(charset), 0, data, pos + 80, 4);

            pos = android.support.v4.media.b_2.d(pos, 116, DocUtils.shortToBytes((short) 1), 0, data, 2, pos, 118);
        }

        // === Alignment Data ===
        if (font.isSet(38)) {
            int alignWord;
            // Byte 0 packs horizontal alignment in the low bits, vertical alignment shifted into
            // the high nibble, and wrap as 8.
            if (font.isSet(25)) {
                alignWord = BitUtil.pack(font.getAlignment(), false);
                data[pos] |= (byte) alignWord;
            } else {
                flags |= 1L;
            }
            if (font.isSet(26)) {
                alignWord = BitUtil.pack(font.getVerticalAlignment(), true);
                data[pos] |= (byte)(alignWord << 4);
            } else {
                flags |= 2L;
            }
            if (font.isSet(29)) {
                alignWord = font.isWrapText() ? 8 : 0;
                data[pos] |= (byte) alignWord;
            } else {
                flags |= 4L;
            }
            int fontSettings;
            if (font.isSet(28)) {
                fontSettings = font.fontCharset;
                data[pos + 1] = (byte) fontSettings;
            } else {
                flags |= 8L;
            }
            // Bits 0x10 and 0x80 are set whenever this block is present, whatever the style holds.
            flags |= 0x10L;
            if (font.isSet(27)) {
                // A rotation up to 15, e.g. 10, goes into byte 2's low bits with 0xFF in byte 4;
                // larger values such as 45 go into byte 4 alone.
                if (font.getRotation() <= 15) {
                    fontSettings = font.getRotation();
                    data[pos + 2] |= (byte) fontSettings;
                    data[pos + 4] = (byte) 0xFF;
                } else {
                    fontSettings = font.getRotation();
                    data[pos + 4] = (byte) fontSettings;
                }
            } else {
                flags |= 0x20L;
            }
            if (font.isSet(30)) {
                alignWord = font.isShrinkToFit() ? 16 : 0;
                data[pos + 2] |= (byte) alignWord;
            } else {
                flags |= 0x40L;
            }
            flags |= 0x80L;
            if (font.isSet(31)) {
                int dirCode = 0;
                int textDir = font.getTextDirection();
                // Direction 1 or 2 sets the top two bits of byte 2 (0x40 or 0x80); any other value
                // leaves them 0.
                if (textDir == 1) {
                    dirCode = 1;
                } else if (textDir == 2) {
                    dirCode = 2;
                }
                byte mask = (byte) ((dirCode & 0xff) << 6);
                data[pos + 2] |= mask;
            } else {
                flags |= 0x80000000L;
            }
            pos += 8;
        }

        // === Border Data ===
        if (font.isSet(1)) {
            if (font.getBorders().enabled) { styleBits |= 4; }

            // Line styles, colors and the extended border word
            int styleWord;
            int colorWord;
            if (font.isSet(2)) {
                // Four-bit styles for sides 1, 2, 4 and 8 sit at shifts 0, 4, 8 and 12 of
                // styleWord; colours of sides 1 and 2 sit at 0 and 7 of colorWord, and those of
                // sides 4 and 8 at 0 and 7 of extWord.
                styleWord = font.getBorders().getSide(1).sign;
                colorWord = font.mapValue(64, font.getBorders().getSide(1).state);
            } else {
                flags |= 0x400L;
                styleWord = 0;
                colorWord = 0;
            }
            if (font.isSet(3)) {
                styleWord |= font.getBorders().getSide(2).sign << 4;
                colorWord |= font.mapValue(64, font.getBorders().getSide(2).state) << 7;
            } else { flags |= 0x800L; }
            long extWord;
            if (font.isSet(4)) {
                styleWord |= font.getBorders().getSide(4).sign << 8;
                extWord = font.mapValue(64, font.getBorders().getSide(4).state);
            } else {
                extWord = 0L;
                flags |= 0x1000L;
            }
            if (font.isSet(5)) {
                styleWord |= font.getBorders().getSide(8).sign << 12;
                extWord |= (long) (font.mapValue(64, font.getBorders().getSide(8).state) << 7);
            } else { flags |= 0x2000L; }
            if (font.isSet(9)) {
                // Sides 16 and 32 each mark a colorWord bit (0x4000, 0x8000) and OR their style at
                // shift 21 and colour at shift 14 into the same extWord bits.
                colorWord |= 0x4000;
                extWord = extWord | font.getBorders().getSide(16).sign << 21
                        | font.mapValue(64, font.getBorders().getSide(16).state) << 14;
            } else { flags |= 0x4000L; }
            if (font.isSet(10)) {
                colorWord |= 0x8000;
                extWord = extWord | font.getBorders().getSide(32).sign << 21
                        | font.mapValue(64, font.getBorders().getSide(32).state) << 14;
            } else { flags |= 0x8000L; }

            System.arraycopy(DocUtils.intToBytes(styleWord), 0, data, pos, 2);
            System.arraycopy(DocUtils.intToBytes(colorWord), 0, data, pos + 2, 2);
            pos = android.support.v4.media.b_2.d(pos, 4, DocUtils.longToBytes(extWord), 0, data, 4, pos, 8);
        }

        // === Indent Data ===
        if (font.isSet(32)) {
            int indentWord = 0;
            if (font.isSet(33)) {
                // The first short holds the indent level at bit 10, e.g. level 3 gives 3072.
                indentWord |= (font.indentLevel << 10);
            } else {
                flags |= 0x10000L;
            }

            System.arraycopy(DocUtils.shortToBytes((short) indentWord), 0, data, pos, 2);

            indentWord = 0;
            if (font.isSet(34)) {
                indentWord |= font.mapValue(64, font.fillBits);
            } else {
                flags |= 0x20000L;
            }
            if (font.isSet(35)) {
                indentWord |= (font.mapValue(65, font.alignBits) << 7);
            } else {
                flags |= 0x40000L;
            }

            pos = android.support.v4.media.b_2.d(pos, 2, DocUtils.shortToBytes((short) indentWord), 0, data, 2, pos, 4);
        }

        // === Hidden/Locked ===
        if (font.hasAlignExtras()) {
            if (font.isSet(36)) {
                if (font.isHidden()) {
                    data[pos] |= 1;
                }
            } else {
                flags |= 0x100L;
            }
            if (font.isSet(37)) {
                if (font.isLocked()) {
                    data[pos] |= 2;
                }
            } else {
                flags |= 0x200L;
            }
            pos += 2;
        }

        // === Commit flags ===
        System.arraycopy(DocUtils.longToBytes(flags), 0, data, 0, 4);
        System.arraycopy(DocUtils.intToBytes(styleBits), 0, data, 4, 2);

        // === Extra records ===
        if (extraRecords == null) {
            return;
        }

        int extraPos = pos + 2;
        // Marker at pos + 2, count at pos + 6 and records from pos + 8, all inside the 8 bytes
        // reserved with the record size.
        data[extraPos] = (byte) 0xFF;
        data[extraPos + 1] = (byte) 0xFF;
        extraPos += 4;
        int count = extraRecords.entryCount();
        System.arraycopy(DocUtils.intToBytes(count), 0, data, extraPos, 2);
        extraPos += 2;
        ShapeRecordWriter.writeRecords(extraRecords, data, extraPos);
    }
}
