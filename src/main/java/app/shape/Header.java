/*
 * Builds a 20-byte payload under record type code 4105 with defaults in bytes 10, 12, 14 and 16,
 * and fillHeader overwrites it from a MarkerController and an index m. Byte 10 holds flag bits,
 * bytes 0..2 and 4..6 explicit colours, bytes 12 and 14 palette indices, byte 8 a marker kind code
 * and bytes 16..17 the marker size times 20. Palette indices come from the Stylesheet, which may
 * add a colour when it is missing.
 */
package app.shape;

import app.util.DocUtils;
import chart.render2.ChartUtils;

public final class Header extends PrefixedRecord {
    public Stylesheet parameters;
    public Header(Stylesheet styleSheet) {
        typeCode = 4105;
        parameters = styleSheet;
        optionBits = 20;
        data = new byte[20];
        data[10] = 1;
        data[12] = 77;
        data[14] = 77;
        data[16] = 60;
    }
    public final void fillHeader(MarkerController markerController, int m) {
        int type = 0;
        // Bit 0 of byte 10 is set when state is 0 and cleared otherwise.
        if (markerController.state == 0) {
            data[10] = (byte)(data[10] | 0x01);
        } else {
            data[10] = (byte)(data[10] & 0xFE);
        }
        // With no sheetView, or a state code other than 1 or 2, type stays 0 and byte 12 gets the
        // index-derived value.
        if (markerController.sheetView != null) {
            int j = markerController.sheetView.getStateCode();
            if (j == 1) {
                type = markerController.sheetView.colorSpec.getType() == 1 ? 0 : 2;
            } else if (j == 2) {
                type = 1;
            }
        }
        // Case 2 writes the colour's bytes and its palette index; a null or transparent colour
        // leaves bytes 0..2 and 12 unchanged.
        switch (type) {
            case 2:
                if (!ChartUtils.isNullOrTransparent(markerController.getCurrentValue())) {
                    int i = parameters.indexOfColor(markerController.getCurrentValue());
                    Color2 color = markerController.getCurrentValue();
                    if (i == -1)
                        i = parameters.getColorIndex(color.redByte() & 0xFF, color.greenByte() & 0xFF, (byte) (color.argb & 0xFF) & 0xFF);
                    data[0] = color.redByte();
                    data[1] = color.greenByte();
                    data[2] = (byte) (color.argb & 0xFF);
                    data[12] = (byte)i;
                }
                break;
            case 1:
                data[10] = (byte) (data[10] | 0x20);
                break;
            case 0:
                // Wraps m into 0..55 from 32 on: m = 3 gives 35, m = 30 gives 62 % 56 = 6, m = -1
                // gives 31.
                data[12] = (byte)((m + 32) % 56);
                break;
        }
        type = 0;
        // Layout type 0 derives byte 14 from m, type 1 sets bit 0x10 of byte 10, and type 2 defers
        // to the explicit colour case below.
        int layoutType = markerController.getLayoutState().getType();
        if (layoutType == 0) {
            data[14] = (byte)((m + 32) % 56);
        } else if (layoutType == 1) {
            data[10] = (byte) (data[10] | 0x10);
        } else if (layoutType == 2) {
            type = 1;
        }
        switch (type) {
            case 1:
                if (!ChartUtils.isNullOrTransparent(markerController.getLayoutState().getColor())) {
                    int k = parameters.indexOfColor(markerController.getLayoutState().getColor());
                    Color2 color = markerController.getLayoutState().getColor();
                    if (k == -1)
                        k = parameters.getColorIndex(color.redByte() & 0xFF, color.greenByte() & 0xFF, (byte) (color.argb & 0xFF) & 0xFF);
                    data[4] = color.redByte();
                    data[5] = color.greenByte();
                    data[6] = (byte) (color.argb & 0xFF);
                    data[14] = (byte)k;
                }
                break;
        }
        type = 0;
        // With state 0 the kind is chosen from m; otherwise state is used as the kind directly.
        if (markerController.state == 0) {
            if (m == -1) {
                type = 7;
            } else {
                // m % 9 cycles m through nine kinds; m = 4 gives case 6, kind 8, so byte 8 becomes
                // 5. The default is reached only for negative m below -1, e.g. m = -2 gives case 0
                // and kind 5.
                switch ((m % 9) + 2) {
                    case 2:
                        type = 3;
                        break;
                    case 3:
                        type = 7;
                        break;
                    case 4:
                        type = 9;
                        break;
                    case 5:
                        type = 10;
                        break;
                    case 6:
                        type = 8;
                        break;
                    case 7:
                        type = 1;
                        break;
                    case 8:
                        type = 6;
                        break;
                    case 9:
                        type = 4;
                        break;
                    case 10:
                        type = 2;
                        break;
                    default:
                        type = 5;
                        break;
                }
            }
        } else {
            type = markerController.state;
        }
        // Kinds outside 1 to 10 leave byte 8 unchanged.
        switch (type) {
            case 10:
                data[8] = 4;
                break;
            case 9:
                data[8] = 3;
                break;
            case 8:
                data[8] = 5;
                break;
            case 7:
                data[8] = 1;
                break;
            case 6:
                data[8] = 9;
                break;
            case 5:
                data[8] = 0;
                break;
            case 4:
                data[8] = 6;
                break;
            case 3:
            case 0:
                data[8] = 2;
                break;
            case 2:
                data[8] = 7;
                break;
            case 1:
                data[8] = 8;
                break;
            default:
                break;
        }
        // Only the first two bytes of intToBytes(markerSize * 20) are written; markerSize 5 stores
        // 100.
        System.arraycopy(DocUtils.intToBytes(markerController.markerSize * 20), 0, data, 16, 2);
    }
}
