/*
 * Builds the type code, raw payload (data) and payload length (optionBits) for several kinds of
 * PrefixedRecord. The constructors pick a type code and sometimes fill a fixed layout; the write
 * methods replace data with a style, header or string layout; and two static methods size and
 * serialize a list of formatting ops into a caller's buffer. Each write method allocates a new
 * data array, so calling one discards any payload set earlier.
 */
package app.shape;

import app.shape.KeyBlock;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;

public final class ShapeRecordWriter extends PrefixedRecord {
    /**
     * Variants 2, 3, 5, 7 and 8 each map to their own type code with no payload set here; variant
     * 6 also gets the two-byte payload {1, 0}; and any other value falls back to type code 49.
     */
    public ShapeRecordWriter(int i) {
        super();
        // The variant selects the record type code
        if (i == 2) {
            this.typeCode = (short) 2155;
        } else if (i == 3) {
            this.typeCode = (short) 2131;
        } else if (i == 5) {
            this.typeCode = (short) 2213;
        } else if (i == 6) {
            this.typeCode = (short) 427;
            this.optionBits = (short) 2;
            this.data = new byte[]{1, 0};
        } else if (i == 7) {
            this.typeCode = (short) 2173;
        } else if (i == 8) {
            this.typeCode = (short) 442;
        } else {
            this.typeCode = (short) 49;
        }
    }

    /**
     * The payload is eight bytes: first at bytes 0-1, entryIndex at 2-3 and third at 6-7, with
     * bytes 4-5 left zero; only the first two bytes of each DocUtils.intToBytes result are copied.
     */
    public ShapeRecordWriter(IntTriple colRange) {
        super();
        this.typeCode = (short) 248;
        byte[] bArr = new byte[8];
        this.data = bArr;
        this.optionBits = (short) 8;
        System.arraycopy(DocUtils.intToBytes(colRange.first), 0, bArr, 0, 2);
        System.arraycopy(DocUtils.intToBytes(colRange.entryIndex), 0, this.data, 2, 2);
        System.arraycopy(DocUtils.intToBytes(colRange.third), 0, this.data, 6, 2);
    }

    public ShapeRecordWriter(Workbook2 workbook) {
        super();
        this.typeCode = (short) 91;
        String creator = workbook.settings.getAuthor();
        // A null author is replaced by a fixed default name, while an empty string is kept.
        if (creator == null) {
            creator = "Aspose";
        }
        CharsetCodec compact = CharsetCodec.latin1();
        byte[] encode = compact.encode(creator);
        // Layout (FILESHARING): byte 0 read-only recommended, bytes 2-3 the write-reservation
        // password hash (0 when there is none), byte 4 name length, name from byte 7.
        byte[] bArr = new byte[encode.length + 7];
        this.data = bArr;
        this.optionBits = (short) bArr.length;
        StyleCache props = workbook.settings.getCache();
        // Byte 0 is set only when the settings cache is enabled, bytes 1, 5 and 6 stay zero, and
        // byte 4 holds the encoded byte count.
        if (props.enabled) {
            this.data[0] = 1;
        }
        System.arraycopy(DocUtils.intToBytes(props.passwordHash), 0, this.data, 2, 2);
        byte[] bArr2 = this.data;
        bArr2[4] = (byte) encode.length;
        System.arraycopy(encode, 0, bArr2, 7, encode.length);
    }

    /**
     * Adds up a size for each op, using the same figures writeRecords stores in each op's header:
     * 20 for each colour op (types 4, 5, 7-11, 13), 52 plus 22 per keyframe for type 6, 5 for type
     * 14 and 6 for type 15, while other types add 0. One colour op plus one type 6 op with 2
     * keyframes gives 20 + 96 = 116.
     */
    public static int computeRecordSize(RecordState recordState) {
        int i = 0;
        for (int i2 = 0; i2 < recordState.size(); i2++) {
            switch (recordState.getOp(i2).type) {
                case 4:
                case 5:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 13:
                    i += 20;
                    break;
                case 6:
                    // The short cast wraps once a single op's size passes 32767, which first
                    // happens at 1488 keyframes (52 + 22 * 1488 = 32788).
                    i += (short) ((((MotionState) recordState.getOp(i2).value).keyframes.size() * 22) + 52);
                    break;
                case 14:
                    i += 5;
                    break;
                case 15:
                    i += 6;
                    break;
            }
        }
        return i;
    }

    /**
     * Writes the ops one after another into bArr from offset i and returns the offset just past
     * the last one. Each op puts its type in its first byte and its size at byte 2, and the
     * colour, byte and short kinds advance by 20, 5 and 6 bytes, the same amounts
     * computeRecordSize counts.
     */
    public static int writeRecords(RecordState recordState, byte[] bArr, int i) {
        for (int i2 = 0; i2 < recordState.size(); i2++) {
            FormatChange recordOp = recordState.getOp(i2);
            bArr[i] = (byte) recordOp.type;
            switch (recordState.getOp(i2).type) {
                case 4:
                case 5:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 13:
                    bArr[i + 2] = 20;
                    EffectColor effectColor = (EffectColor) recordOp.value;
                    // Byte 4 holds the colour kind: 0 for EffectColor types 0 and 1, 2 for type 2,
                    // 1 for type 3 and 3 for type 4; any other type leaves bytes 4-19 as they
                    // already were in bArr.
                    int type = effectColor.getType();
                    if (type != 0 && type != 1) {
                        if (type == 2) {
                            bArr[i + 4] = 2;
                            int value = effectColor.getValue();
                            // Type 2 writes the value's three low bytes, highest first, followed
                            // by 0xFF, so 0x112233 becomes 11 22 33 FF at bytes 8-11.
                            bArr[i + 8] = (byte) ((value >> 16) & 255);
                            bArr[i + 9] = (byte) ((value >> 8) & 255);
                            bArr[i + 10] = (byte) (value & 255);
                            bArr[i + 11] = -1;
                        } else if (type == 3) {
                            bArr[i + 4] = 1;
                            System.arraycopy(DocUtils.intToBytes(effectColor.getValue()), 0, bArr, i + 8, 4);
                        } else if (type == 4) {
                            bArr[i + 4] = 3;
                            // Type 4 adds the alpha fraction scaled to 0-32767 at bytes 6-7 (0.5
                            // gives 16383 after truncation), then the value at bytes 8-11.
                            System.arraycopy(DocUtils.shortToBytes((short) (effectColor.getAlphaFraction() * 32767.0d)), 0, bArr, i + 6, 2);
                            System.arraycopy(DocUtils.intToBytes(effectColor.getValue()), 0, bArr, i + 8, 4);
                        }
                    } else {
                        bArr[i + 4] = 0;
                    }
                    i += 20;
                    break;
                case 6:
                    MotionState motionState = (MotionState) recordOp.value;
                    bArr[i] = 6;
                    int intToBytes = android.support.v4.media.b_2.d(i, 2, DocUtils.intToBytes((motionState.keyframes.size() * 22) + 52), 0, bArr, 2, i, 4);
                    int intToBytes2;
                    // Direction 2 writes flag 1 and the parameters from getScaleParams. Any other
                    // direction writes flag 0 and the getRotationDegrees value, and writes
                    // parameters only when getOrCreateScaleParams returns some. All four
                    // parameters are divided by 100000, so 50000 is stored as 0.5.
                    if (motionState.getDirection() != 2) {
                        bArr[intToBytes] = 0;
                        intToBytes2 = android.support.v4.media.b_2.d(intToBytes, 4, DocUtils.doubleToBytes(motionState.getRotationDegrees()), 0, bArr, 8, intToBytes, 12);
                        if (motionState.getOrCreateScaleParams() != null) {
                            System.arraycopy(DocUtils.doubleToBytes(motionState.getOrCreateScaleParams().left / 100000.0d), 0, bArr, intToBytes2 + 0, 8);
                            System.arraycopy(DocUtils.doubleToBytes(motionState.getOrCreateScaleParams().top / 100000.0d), 0, bArr, intToBytes2 + 8, 8);
                            System.arraycopy(DocUtils.doubleToBytes(motionState.getOrCreateScaleParams().right / 100000.0d), 0, bArr, intToBytes2 + 16, 8);
                            System.arraycopy(DocUtils.doubleToBytes(motionState.getOrCreateScaleParams().bottom / 100000.0d), 0, bArr, intToBytes2 + 24, 8);
                        }
                    } else {
                        bArr[intToBytes] = 1;
                        intToBytes2 = intToBytes + 12;
                        System.arraycopy(DocUtils.doubleToBytes(motionState.getScaleParams().left / 100000.0d), 0, bArr, intToBytes2 + 0, 8);
                        System.arraycopy(DocUtils.doubleToBytes(motionState.getScaleParams().top / 100000.0d), 0, bArr, intToBytes2 + 8, 8);
                        System.arraycopy(DocUtils.doubleToBytes(motionState.getScaleParams().right / 100000.0d), 0, bArr, intToBytes2 + 16, 8);
                        System.arraycopy(DocUtils.doubleToBytes(motionState.getScaleParams().bottom / 100000.0d), 0, bArr, intToBytes2 + 24, 8);
                    }
                    // The 32 bytes of parameters are followed by a 4-byte keyframe count and then
                    // 22 bytes per keyframe: a kind byte, the colour value at +2, the width
                    // divided by 100 as a double at +6, and the alpha fraction.
                    intToBytes2 += 32;
                    System.arraycopy(DocUtils.intToBytes(motionState.keyframes.size()), 0, bArr, intToBytes2, 4);
                    int i7 = intToBytes2 + 4;
                    for (int i8 = 0; i8 < motionState.keyframes.size(); i8++) {
                        StyleHolder2 styleHolder2 = motionState.keyframes.getEntry(i8);
                        int value2 = styleHolder2.formatInfo.getValue();
                        int type2 = styleHolder2.formatInfo.getType();
                        if (type2 == 0 || type2 == 1) {
                            bArr[i7] = 0;
                        } else if (type2 == 2) {
                            bArr[i7] = 2;
                            // Swap the red and blue bytes
                            value2 = ((((value2 & 255) << 16) + (65280 & value2)) + ((value2 & 16711680) >> 16));
                        } else if (type2 == 3) {
                            bArr[i7] = 1;
                        } else if (type2 == 4) {
                            bArr[i7] = 3;
                        }
                        System.arraycopy(DocUtils.intToBytes(value2), 0, bArr, i7 + 2, 4);
                        System.arraycopy(DocUtils.doubleToBytes(styleHolder2.getWidth() / 100.0d), 0, bArr, i7 + 6, 8);
                        i7 = android.support.v4.media.b_2.d(i7, 14, DocUtils.doubleToBytes(styleHolder2.formatInfo.getAlphaFraction()), 0, bArr, 8, i7, 22);
                    }
                    i = i7;
                    break;
                case 14:
                    bArr[i + 2] = 5;
                    // Type 14 stores one byte at offset 4 in a 5-byte op; its value must be a
                    // Byte, and a type 15 value a Short, or the cast throws ClassCastException.
                    bArr[i + 4] = ((Byte) recordOp.value).byteValue();
                    i += 5;
                    break;
                case 15:
                    bArr[i + 2] = 6;
                    i = android.support.v4.media.b_2.d(i, 4, DocUtils.shortToBytes(((Short) recordOp.value).shortValue()), 0, bArr, 2, i, 6);
                    break;
            }
        }
        return i;
    }

    /**
     * Replaces data with 16 bytes plus two per name character. The layout is: size times 20 at
     * bytes 0-1 (11.5 gives 230), flags at 2-3, palette index at 4-5, weight at 6-7, escapement at
     * 8-9, underline code at 10, family at 11, charset at 12, zero at 13, character count at 14, 1
     * at 15, and the name as encoded by CharsetCodec.unicode from 16.
     */
    public final void writeCellFormat(CellStyle cellStyle) {
        CharsetCodec utf16 = CharsetCodec.unicode();
        byte[] encode = utf16.encode(cellStyle.getName());
        int length = cellStyle.getName().length();
        int i = length * 2;
        byte[] bArr = new byte[i + 16];
        this.data = bArr;
        this.optionBits = (short) bArr.length;
        // The character count fits in one byte, and the name copy takes exactly two bytes per
        // character from the encoder's output.
        bArr[14] = (byte) length;
        bArr[15] = 1;
        System.arraycopy(encode, 0, bArr, 16, i);
        System.arraycopy(DocUtils.shortToBytes((short) Math.round(cellStyle.getSize() * 20.0d)), 0, this.data, 0, 2);
        // Flag bits: bold 1, italic 2, strikeout 8.
        int i3 = cellStyle.isBold() ? 1 : 0;
        if (cellStyle.isItalic()) {
            i3 |= 2;
        }
        if (cellStyle.isStrikeout()) {
            i3 |= 8;
        }
        System.arraycopy(DocUtils.intToBytes(i3), 0, this.data, 2, 2);
        int lookupIndex = cellStyle.getColor().paletteIndex(cellStyle.workbook, -1, true, new boolean[]{true});
        // When no palette entry matches, bytes FF 7F are stored in place of an index.
        if (lookupIndex == -1) {
            byte[] bArr2 = this.data;
            bArr2[4] = -1;
            bArr2[5] = Byte.MAX_VALUE;
        } else {
            System.arraycopy(DocUtils.intToBytes(lookupIndex), 0, this.data, 4, 2);
        }
        System.arraycopy(DocUtils.shortToBytes((short) cellStyle.getWeight()), 0, this.data, 6, 2);
        System.arraycopy(DocUtils.shortToBytes((short) cellStyle.escapement), 0, this.data, 8, 2);
        int underlineStyle = cellStyle.getUnderline();
        // Underline styles 1 and 2 are stored as they are and styles 3 and 4 as 33 and 34; any
        // other style leaves byte 10 at 0.
        if (underlineStyle == 1) {
            this.data[10] = 1;
        } else if (underlineStyle == 2) {
            this.data[10] = 2;
        } else if (underlineStyle == 3) {
            this.data[10] = 33;
        } else if (underlineStyle == 4) {
            this.data[10] = 34;
        }
        byte[] bArr3 = this.data;
        bArr3[11] = cellStyle.family;
        bArr3[12] = (byte) cellStyle.getCharset();
        bArr3[13] = 0;
    }

    /**
     * Replaces data with 12 bytes: the fixed bytes 83 and 8 at 0-1, the first argument at 4-5, and
     * zeros everywhere else.
     */
    public final void writeHeader(int i, int i2, int i3, int i4) {
        byte[] bArr = new byte[12];
        this.data = bArr;
        this.optionBits = (short) bArr.length;
        bArr[0] = 83;
        bArr[1] = 8;
        System.arraycopy(DocUtils.intToBytes(i), 0, this.data, 4, 2);
        System.arraycopy(DocUtils.intToBytes(0), 0, this.data, 6, 2);
        System.arraycopy(DocUtils.intToBytes(0), 0, this.data, 8, 2);
        System.arraycopy(DocUtils.intToBytes(0), 0, this.data, 10, 2);
    }

    /**
     * Replaces data with a 3-byte header followed by the bytes from OfficeMathUtil.toCompactBytes.
     * The header holds the character count at 0-1 and byte 2 set to 1 when the byte count differs
     * from the character count, so a 3-character string converted to 3 bytes leaves byte 2 at 0.
     * When toCompactBytes returns null, data is three zero bytes.
     */
    public final void writeString(String str) {
        byte[] compactBytes = OfficeMathUtil.toCompactBytes(str);
        byte[] bArr = new byte[(compactBytes == null ? 0 : compactBytes.length) + 3];
        this.data = bArr;
        this.optionBits = (short) bArr.length;
        if (compactBytes != null) {
            System.arraycopy(DocUtils.intToBytes(str.length()), 0, this.data, 0, 2);
            if (compactBytes.length != str.length()) {
                this.data[2] = 1;
            }
            System.arraycopy(compactBytes, 0, this.data, 3, this.optionBits - 3);
        }
    }
}
