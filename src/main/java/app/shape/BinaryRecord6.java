/*
 * Builds fixed binary records: each constructor sets typeCode and, when it writes a payload, sets
 * optionBits to that payload's byte length before filling data from its argument.
 */
package app.shape;

import app.util.DocUtils;

public final class BinaryRecord6 extends PrefixedRecord {
    public BinaryRecord6(int mode) {
        switch (mode) {
            // Mode 2 sets only typeCode and leaves optionBits and data untouched.
            case 2:
                typeCode = 545;
                return;
            default:
                typeCode = (short) 2161;
                optionBits = (short) 29;
                data = new byte[]{113, 8, 0, 0, 0, 0, 0, 0, 0, 0,
                        0, 0, 5, 0, 1, -1, -1, -1, -1, -1,
                        -1, -1, -1, 0, 0, 0, 0, 0, 0};
                return;
        }
    }

    public BinaryRecord6(ScanParams scanDescriptor) {
        typeCode = 4156;
        optionBits = 14;
        data = new byte[optionBits];
        // Byte 0 maps offset 0, 1, 2 to 1, 2, 3, and any other offset leaves it 0. Bytes 2-3 and
        // 4-5 take the first two bytes of intToBytes for depth and width, and bytes 6-13 take the
        // scale.
        switch (scanDescriptor.offset) {
            case 0:
                data[0] = 1;
                break;
            case 1:
                data[0] = 2;
                break;
            case 2:
                data[0] = 3;
                break;
            default:
                break;
        }
        System.arraycopy(DocUtils.intToBytes(scanDescriptor.depth), 0, data, 2, 2);
        System.arraycopy(DocUtils.intToBytes(scanDescriptor.width), 0, data, 4, 2);
        System.arraycopy(DocUtils.doubleToBytes(scanDescriptor.scale), 0, data, 6, 8);
    }

    public BinaryRecord6(boolean state) {
        typeCode = 2188;
        optionBits = 16;
        data = new byte[optionBits];
        data[0] = -116;
        data[1] = 8;
        System.arraycopy(DocUtils.intToBytes(0), 0, data, 2, 2);
        if (!state) {
            data[12] = 1;
        }
    }
}
