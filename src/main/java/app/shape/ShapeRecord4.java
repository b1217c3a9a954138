/*
 * Builds and patches the fixed-size byte payload of several record kinds, with the two
 * constructors choosing type code, length and initial bytes by variant. In each branch that
 * allocates data, optionBits matches the payload length, and setVariant reuses it as the size when
 * reallocating. buildParams fills a text-layout payload from a ParagraphHandler, calling
 * applyOptions along the way, and returns five derived ints. The static helpers resolve palette
 * indexes for CellStyle2 entries, while applyColor, setVariant and applyStyle rewrite specific
 * bytes.
 */
package app.shape;

import app.util.DocUtils;
import app.util.StringUtil;
import chart.render2.ChartUtils;
import java.util.Arrays;

public final class ShapeRecord4 extends PrefixedRecord {
    /**
     * Chosen once in a constructor; it picks the payload layout there and the branch taken by
     * resetDefaults and setVariant.
     */
    public final int variant;

    public ShapeRecord4(int i) {
        this.variant = i;
        // Variant 3 only gets its type code here; setVariant's variant-3 branch is where a 12-byte
        // payload is allocated.
        if (i != 3) {
            if (i != 4) {
                if (i != 5) {
                    this.typeCode = (short) 4117;
                    this.optionBits = (short) 20;
                    byte[] bytes = new byte[20];
                    this.data = bytes;
                    bytes[16] = 3;
                    bytes[17] = 1;
                    bytes[18] = 31;
                    bytes[0] = 103;
                    bytes[1] = 13;
                    bytes[4] = -5;
                    bytes[5] = 5;
                    bytes[8] = 24;
                    bytes[9] = 2;
                    bytes[12] = 94;
                    bytes[13] = 2;
                    return;
                }
                // Variant 5 starts zeroed and takes its bytes from resetDefaults, whose default
                // branch applies because the variant is not 1.
                this.typeCode = (short) 224;
                this.optionBits = (short) 20;
                this.data = new byte[20];
                resetDefaults();
                return;
            }
            this.typeCode = (short) 4133;
            this.optionBits = (short) 32;
            byte[] bytes = new byte[32];
            this.data = bytes;
            bytes[0] = 2;
            bytes[1] = 2;
            bytes[2] = 1;
            bytes[8] = -42;
            bytes[9] = -1;
            bytes[10] = -1;
            bytes[11] = -1;
            bytes[12] = -70;
            bytes[13] = -1;
            bytes[14] = -1;
            bytes[15] = -1;
            bytes[24] = -79;
            bytes[26] = 77;
            bytes[28] = 80;
            bytes[29] = 26;
            return;
        }
        this.typeCode = (short) 2132;
    }

    public static int readBitsForEntry(CellStyle2 cellStyle2, boolean[] zArr) {
        // Sets the flag slot to true before any lookup, so it reads true even when mode 0 returns
        // 64 without calling paletteIndex. Mode 1 passes 65 instead of 64 as the second argument,
        // and zArr needs at least one slot.
        zArr[0] = true;
        if (cellStyle2.mode == 0) {
            return 64;
        }
        if (cellStyle2.mode == 1) {
            return cellStyle2.color.paletteIndex(cellStyle2.colorSource, 65, true, zArr);
        }
        return cellStyle2.color.paletteIndex(cellStyle2.colorSource, 64, true, zArr);
    }

    public static int readRunBits(CellStyle2 cellStyle2, EffectColor effectColor, boolean[] zArr) {
        zArr[0] = true;
        return effectColor.paletteIndex(cellStyle2.colorSource, 64, true, zArr);
    }

    public final int[] buildParams(ParagraphHandler paragraphHandler) {
        // Byte 24 is reset to a fixed pattern first, so the bit changes made by applyOptions and
        // the text bits below start from the same value on every call.
        this.data[24] = -111;
        Rect2 rect2 = paragraphHandler.bounds;
        // Bounds take priority, and the handler's own edge fields are written only when bounds is
        // null. Either way, four 4-byte ints go to offsets 8, 12, 16 and 20.
        if (rect2 != null) {
            System.arraycopy(DocUtils.intToBytes(rect2.left), 0, this.data, 8, 4);
            System.arraycopy(DocUtils.intToBytes(rect2.top), 0, this.data, 12, 4);
            System.arraycopy(DocUtils.intToBytes(rect2.right), 0, this.data, 16, 4);
            System.arraycopy(DocUtils.intToBytes(rect2.bottom), 0, this.data, 20, 4);
        } else {
            System.arraycopy(DocUtils.intToBytes(paragraphHandler.left), 0, this.data, 8, 4);
            System.arraycopy(DocUtils.intToBytes(paragraphHandler.top), 0, this.data, 12, 4);
            System.arraycopy(DocUtils.intToBytes(paragraphHandler.right), 0, this.data, 16, 4);
            System.arraycopy(DocUtils.intToBytes(paragraphHandler.bottom), 0, this.data, 20, 4);
        }
        // horizontalAlign maps to byte 0: 1 gives 2, 3 gives 7, 6 gives 4, 7 gives 1 and 8 gives
        // 3. Any other value keeps the previous byte, which for variant 4 is the constructor's 2.
        int i = paragraphHandler.horizontalAlign;
        if (i != 1) {
            if (i != 3) {
                if (i != 6) {
                    if (i != 7) {
                        if (i == 8) {
                            this.data[0] = 3;
                        }
                    } else {
                        this.data[0] = 1;
                    }
                } else {
                    this.data[0] = 4;
                }
            } else {
                this.data[0] = 7;
            }
        } else {
            this.data[0] = 2;
        }
        // verticalAlign maps to byte 1: 0 gives 3, 1 gives 2, 3 gives 7, 6 gives 4 and 9 gives 1,
        // while other values keep the previous byte.
        int i2 = paragraphHandler.verticalAlign;
        if (i2 != 0) {
            if (i2 != 1) {
                if (i2 != 3) {
                    if (i2 != 6) {
                        if (i2 == 9) {
                            this.data[1] = 1;
                        }
                    } else {
                        this.data[1] = 4;
                    }
                } else {
                    this.data[1] = 7;
                }
            } else {
                this.data[1] = 2;
            }
        } else {
            this.data[1] = 3;
        }
        // For variant 4, a style value of 1 sets byte 2 to 2 here, which turns iArr[0] from 525
        // into 269.
        applyOptions(paragraphHandler);
        // With text present, primaryOption sets bit 6 and otherwise secondaryOption sets bit 4.
        // Without either option, or with no text, bit 4 is cleared.
        if (StringUtil.isNotEmpty(paragraphHandler.text)) {
            if (paragraphHandler.primaryOption) {
                byte[] bArr = this.data;
                bArr[24] = (byte) (bArr[24] | 64);
            } else if (paragraphHandler.secondaryOption) {
                byte[] bArr2 = this.data;
                bArr2[24] = (byte) (bArr2[24] | 16);
            } else {
                byte[] bArr3 = this.data;
                bArr3[24] = (byte) (bArr3[24] & (-17));
            }
        } else {
            byte[] bArr4 = this.data;
            bArr4[24] = (byte) (bArr4[24] & (-17));
        }
        // stacked text is marked with 0xff, negative angles are stored as 90 - angle
        if (paragraphHandler.stacked) {
            this.data[30] = -1;
        } else if (paragraphHandler.rotation >= 0) {
            this.data[30] = (byte) paragraphHandler.rotation;
        } else {
            // A rotation of -45 is stored as 135. Values above 127 wrap when cast to byte, which
            // is why iArr[1] reads the byte back with & 0xff.
            this.data[30] = (byte) (90 - paragraphHandler.rotation);
        }
        this.data[28] = 48;
        // Byte 28 starts from a fixed base and gains extra bits when the handler is disabled or
        // not applied.
        if (!paragraphHandler.isEnabled() || !paragraphHandler.applied) {
            byte[] bArr5 = this.data;
            bArr5[28] = (byte) (bArr5[28] | 10);
        }
        this.data[29] = 16;
        // Reading order 1 gives byte 29 the value 80, and 2 gives 144, stored as -112; anything
        // else keeps 16.
        int i3 = paragraphHandler.readingOrder;
        if (i3 != 1) {
            if (i3 == 2) {
                this.data[29] = (byte) 144;
            }
        } else {
            this.data[29] = 80;
        }
        int[] iArr = new int[5];
        if (this.data[2] == 1) {
            iArr[0] = 525;
        } else {
            iArr[0] = 269;
        }
        iArr[1] = this.data[30] & 0xff;
        iArr[2] = this.data[0] & 0xff;
        iArr[3] = this.data[1] & 0xff;
        // Takes the upper nibble of byte 29, so 16 gives 1, 80 gives 5 and 144 gives 9. Masking
        // with 0xf0 before the shift keeps the sign of -112 out of the result.
        iArr[4] = (byte) (((this.data[29] & 0xff) & 0xf0) >> 4) & 0xff;
        return iArr;
    }

    public final void resetDefaults() {
        // Variant 1 only sets byte 16 and keeps the rest. Every other variant wipes the whole
        // array before setting its six bytes, so earlier writes are lost.
        switch (this.variant) {
            case 1:
                this.data[16] = 7;
                return;
            default:
                byte[] bArr = this.data;
                Arrays.fill(bArr, 0, bArr.length + 0, (byte) 0);
                this.data[4] = -11;
                this.data[5] = -1;
                this.data[6] = 32;
                this.data[9] = -8;
                this.data[18] = -64;
                this.data[19] = 32;
                return;
        }
    }

    public final void setVariant(int i) {
        // Branches on the record's own variant, not on the argument i.
        switch (this.variant) {
            case 3:
                this.optionBits = (short) 12;
                // Variant 3 replaces the payload with a fresh 12-byte array sized from optionBits,
                // dropping any bytes written before. Only the low byte of i is kept at offset 4,
                // and an i of 17 also sets byte 8.
                this.data = new byte[this.optionBits & 65535];
                this.data[0] = 84;
                this.data[1] = 8;
                this.data[4] = (byte) i;
                if (i == 17) {
                    this.data[8] = 9;
                    return;
                }
                return;
            case 4:
                // For variant 4, values 1 and 2 both clear bit 7 of byte 24, and 1 also sets byte
                // 2 to 2; any other value changes nothing.
                if (i != 1) {
                    if (i == 2) {
                        byte[] bArr = this.data;
                        bArr[24] = (byte) (bArr[24] & 127);
                        return;
                    }
                    return;
                }
                byte[] bArr2 = this.data;
                bArr2[24] = (byte) (bArr2[24] & 127);
                this.data[2] = 2;
                return;
            default:
                // Other variants copy two bytes of i's int encoding into offsets 0 and 1, but only
                // when the low 16 bits of i are non-zero, so 0 or 65536 leave the payload
                // untouched.
                if ((i & 65535) != 0) {
                    System.arraycopy(DocUtils.intToBytes(i), 0, this.data, 0, 2);
                    return;
                }
                return;
        }
    }

    public final void applyColor(CellStyle cellStyle) {
        if (cellStyle != null && !ChartUtils.isNullOrTransparent(cellStyle.getColor())) {
            int index = cellStyle.colorIndex(new boolean[]{false});
            // A negative index, or either of the two values 32767 and 32759, skips the write
            // entirely, so byte 24 keeps its bit 0.
            if (index < 0 || index == 32767 || index == 32759) {
                return;
            }
            byte[] bArr = this.data;
            bArr[24] = (byte) (bArr[24] & 0xfe);
            // Packs the colour as red*65536 + green*256 + blue into bytes 4 to 7, so red 255,
            // green 128, blue 0 becomes 16744448. The palette index goes into bytes 26 and 27.
            int i = (cellStyle.getColor().red & 0xff) * 65536;
            System.arraycopy(DocUtils.intToBytes(((cellStyle.getColor().green() & 0xff) * 256) + i + (cellStyle.getColor().blue() & 0xff)), 0, this.data, 4, 4);
            System.arraycopy(DocUtils.intToBytes(index), 0, this.data, 26, 2);
        }
    }

    public final void applyOptions(ObjectState objectState) {
        // The colour is applied before the style value; for variant 3, setVariant then replaces
        // the whole payload.
        applyColor(objectState.chartData());
        setVariant(objectState.getStyleValue());
        byte[] bArr = this.data;
        byte flags = bArr[2];
        byte rotation = bArr[30];
        byte horizontal = bArr[0];
        byte vertical = bArr[1];
        byte order = bArr[29];
    }

    public final void applyStyle(CellFormat4 cellFormat4) {
        // ORs a code into byte 28 for alignments 0 to 9: 0 gives 3, 1 gives 4, 2 gives 2, 3 gives
        // 1, and 4 to 9 give 5 to 10. It never clears bits, so a second call merges codes; for
        // example, 0 then 1 leaves 3|4 = 7.
        switch (cellFormat4.getHorizontalAlign()) {
            case 0:
                byte[] bArr = this.data;
                bArr[28] = (byte) (bArr[28] | 3);
                return;
            case 1:
                byte[] bArr2 = this.data;
                bArr2[28] = (byte) (bArr2[28] | 4);
                return;
            case 2:
                byte[] bArr3 = this.data;
                bArr3[28] = (byte) (bArr3[28] | 2);
                return;
            case 3:
                byte[] bArr4 = this.data;
                bArr4[28] = (byte) (bArr4[28] | 1);
                return;
            case 4:
                byte[] bArr5 = this.data;
                bArr5[28] = (byte) (bArr5[28] | 5);
                return;
            case 5:
                byte[] bArr6 = this.data;
                bArr6[28] = (byte) (bArr6[28] | 6);
                return;
            case 6:
                byte[] bArr7 = this.data;
                bArr7[28] = (byte) (bArr7[28] | 7);
                return;
            case 7:
                byte[] bArr8 = this.data;
                bArr8[28] = (byte) (bArr8[28] | 8);
                return;
            case 8:
                byte[] bArr9 = this.data;
                bArr9[28] = (byte) (bArr9[28] | 9);
                return;
            case 9:
                byte[] bArr10 = this.data;
                bArr10[28] = (byte) (bArr10[28] | 10);
                return;
            default:
                return;
        }
    }

    public ShapeRecord4(int i, int i2) {
        this.variant = i2;
        // In the two-argument form, variant 2 makes a 2-byte record whose first byte is 3, 2 or 1
        // for an i of 0, 1 or 2, and stays 0 otherwise. Every other variant stores two bytes of
        // i's int encoding.
        if (i2 != 2) {
            this.typeCode = (short) 4134;
            this.optionBits = (short) 2;
            this.data = new byte[this.optionBits & 65535];
            System.arraycopy(DocUtils.intToBytes(i), 0, this.data, 0, 2);
            return;
        }
        this.typeCode = (short) 51;
        this.optionBits = (short) 2;
        byte[] bytes = new byte[2];
        this.data = bytes;
        if (i != 0) {
            if (i != 1) {
                if (i == 2) {
                    bytes[0] = 1;
                    return;
                }
                return;
            }
            bytes[0] = 2;
            return;
        }
        bytes[0] = 3;
    }
}
