/*
 * Holds style visibility flags and bit flags decoded from bytes 19 and 20 of a record, plus a
 * KeyBlock of record indexes. parseFlags fills the byte-named fields and O and P from a buffer of
 * at least 23 bytes. getRecords and addRecord create the KeyBlock on first use, so records may be
 * null until one of them runs.
 */
package app.shape;

import app.shape.protect.KeyBlock;

public final class StyleFlags {
    /**
     * L, M, N, O and P start true. parseFlags sets only O and P, while L, M and N change only
     * through their setters.
     */
    public boolean visibleFlagL = true;
    public boolean visibleFlagM = true;
    public boolean byte20Bit0;
    public boolean byte20Bit1;
    public boolean byte20Bit4;
    public boolean byte19Bit2;
    public boolean byte19Bit3;
    public boolean byte19Bit4;
    public boolean byte19Bit5;
    public boolean byte19Bit7;
    public boolean byte19Bit6;
    public boolean byte20Bit3;
    public boolean byte20Bit5;
    public boolean visibleFlagN = true;
    public boolean visibleFlagO = true;
    public boolean visibleFlagP = true;
    public KeyBlock records;


    /**
     * Creates an empty KeyBlock on the first call, so this never returns null.
     */
    public final KeyBlock getRecords() {
        if (records == null){
            records = new KeyBlock();
        }
        return records;
    }

    /**
     * Uses the same lazy creation as getRecords, then adds the index.
     */
    public final void addRecord(int index) {
        if (records == null){
            records = new KeyBlock();
        }

        records.add(index);
        return;
    }

    public final void parseFlags(byte[] data) {
        // A shorter buffer leaves every flag untouched. Although only indexes 19 and 20 are read,
        // 23 bytes are required.
        if (data.length < 23) {
            return;
        }

        byte b1 = data[20];

        // The & 0xff only widens the signed byte; the one-bit mask alone decides the result.
        if ((b1 & 0xff & 0x40) == 0) {
            visibleFlagO = false;
        }else {
            visibleFlagO = true;
        }

        if ((b1 & 0xff & 0x04) == 0) {
            visibleFlagP = false;
        }else {
            // Bit 0x04 also forces O true, so O ends false only when both 0x40 and 0x04 are clear.
            // For example, 0x04 gives O and P true, and 0x40 gives O true and P false.
            visibleFlagP = true;
            visibleFlagO = true;
        }

        b1 = data[19];

        if ((b1 & 0xff & 0x04) == 0) {
            byte19Bit2 = false;
        }else {
            byte19Bit2 = true;
        }

        if ((b1 & 0xff & 0x08) == 0) {
            byte19Bit3 = false;
        }else {
            byte19Bit3 = true;
        }

        if ((b1 & 0xff & 0x10) == 0) {
            byte19Bit4 = false;
        }else {
            byte19Bit4 = true;
        }

        if ((b1 & 0xff & 0x20) == 0) {
            byte19Bit5 = false;
        }else {
            byte19Bit5 = true;
        }

        if ((b1 & 0xff & 0x40) == 0) {
            byte19Bit6 = false;
        }else {
            byte19Bit6 = true;
        }

        if ((b1 & 0xff & 0x80) == 0) {
            byte19Bit7 = false;
        }else {
            byte19Bit7 = true;
        }

        // Byte 20 is read again for its other bits. Bits 0x04 and 0x40 were already used above for
        // P and O, so no byte20 field exists for them.
        b1 = data[20];
        if ((b1 & 0xff & 0x01) == 0) {
            byte20Bit0 = false;
        }else {
            byte20Bit0 = true;
        }

        if ((b1 & 0xff & 0x02) == 0) {
            byte20Bit1 = false;
        }else {
            byte20Bit1 = true;
        }

        if ((b1 & 0xff & 0x08) == 0) {
            byte20Bit3 = false;
        }else {
            byte20Bit3 = true;
        }

        if ((b1 & 0xff & 0x10) == 0) {
            byte20Bit4 = false;
        }else {
            byte20Bit4 = true;
        }

        if ((b1 & 0xff & 0x20) == 0) {
            byte20Bit5 = false;
            return;
        }
        byte20Bit5 = true;

        return;

    }

    public final void setFlagL(boolean flag) {
        visibleFlagL = flag;
        return;
    }

    public final void setFlagM(boolean flag) {
        visibleFlagM = flag;
        return;
    }

    public final void setFlagN(boolean flag) {
        visibleFlagN = flag;
        return;
    }
}
