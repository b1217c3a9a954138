/*
 * Fills a record's type code, optionBits and data bytes in several fixed layouts, chosen by the
 * constructor or setter used. setRegion writes a header and one six-byte entry per area. The
 * (double, int) constructor writes a rounded two-byte value, and the (int, int) constructor writes
 * negated and plain label lengths. setStyleCode patches byte 4 of data that an earlier step
 * allocated.
 */
package app.shape;

import java.util.ArrayList;
import app.util.DocUtils;

public final class TextStyleRecord extends PrefixedRecord {
    public final void setRegion(RegionIndex region) {
        // optionBits gets the same length as the array: 9 header bytes plus 6 per area, so two
        // areas give 21 bytes with the second area at 15.
        data = new byte[optionBits = (short) (9 + 6 * region.regions.size())];

        data[0] = region.level;
        System.arraycopy(DocUtils.intToBytes(region.row), 0, data, 1, 2);
        System.arraycopy(DocUtils.intToBytes(region.column), 0, data, 3, 2);
        System.arraycopy(DocUtils.intToBytes(region.regionIndex), 0, data, 5, 2);

        ArrayList items = region.regions;

        System.arraycopy(DocUtils.intToBytes(items.size()), 0, data, 7, 2);

        int pos = 9;

        // Each area takes start and end row in two bytes each, then start and end column as single
        // bytes, keeping only their low byte.
        for (int i = 0; i < items.size(); i++) {
            CellArea item = (CellArea) items.get(i);

            System.arraycopy(DocUtils.intToBytes(item.startRow), 0, data, pos, 2);
            System.arraycopy(DocUtils.intToBytes(item.endRow), 0, data, pos + 2, 2);
            data[pos + 4] = (byte) (item.startColumn);
            data[pos + 5] = (byte) (item.endColumn);

            pos += 6;
        }
    }

    public TextStyleRecord(int cmd) {
        // Code 1 selects one type code; any other value selects the second.
        switch (cmd) {
            case 1:
                typeCode = (short) 0x1d;
                return;
            default:
                typeCode = (short) 0x858;
                break;
        }
    }

    public TextStyleRecord(double value, int baseline) {
        typeCode = (short) 0x99;
        optionBits = (short) 2;
        data = new byte[2];

        // Values of 0 or below leave both bytes zero. Above 1 the baseline is added after scaling,
        // otherwise it is scaled with the value; floor of x + 0.5 rounds to nearest, so 1.5 with
        // baseline 0 gives 384 and 0.5 gives 128.
        if (value > 0) {
            if (value > 1) {
                System.arraycopy(DocUtils.intToBytes((int) Math.floor(256 * value + baseline + 0.5)), 0, data, 0, 2);
            } else {
                System.arraycopy(DocUtils.intToBytes((int) Math.floor(((256 + baseline)) * value + 0.5)), 0, data, 0, 2);
            }
        }
    }

    public TextStyleRecord(int vlabelLen, int hlabelLen) {
        typeCode = (short) 0x1017;
        optionBits = (short) 6;

        data = new byte[6];
        // Vertical length is stored negated and horizontal as given, each as a short; bytes 4 and
        // 5 stay zero for setStyleCode.
        System.arraycopy(DocUtils.shortToBytes((short) (-vlabelLen)), 0, data, 0, 2);
        System.arraycopy(DocUtils.shortToBytes((short) (hlabelLen)), 0, data, 2, 2);
    }

    public final void setStyleCode(int code, boolean align) {
        // Needs data of at least five bytes, such as from the label-length constructor. Codes with
        // no case leave byte 4 as it was, and align then ORs in 0x08, so code 10 with align gives
        // 0x0B.
        switch (code) {
            case 6:
            case 9:
            case 31:
                data[4] = (byte) 1;
                break;
            case 7:
            case 10:
            case 32:
                data[4] = (byte) 3;
                break;
            case 8:
            case 11:
            case 33:
                data[4] = (byte) 7;
                break;
            case 15:
            case 22:
            case 29:
            case 51:
                data[4] = (byte) 2;
                break;
            case 16:
            case 30:
                data[4] = (byte) 6;
                break;
            case 19:
                data[4] = (byte) 2;
                break;
            case 20:
                data[4] = (byte) 6;
                break;
            case 23:
            case 52:
                data[4] = (byte) 6;
                break;
            case 24:
            case 53:
                data[4] = (byte) 1;
                break;
            case 25:
            case 54:
                data[4] = (byte) 3;
                break;
            case 26:
            case 55:
                data[4] = (byte) 7;
                break;
            default:
                break;
        }


        if (align) {
            data[4] |= 0x08;
        }
    }
}
