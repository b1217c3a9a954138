/*
 * Builds byte payloads for typed records on top of PrefixedRecord. The constructors pick a
 * typeCode, and where they allocate data they set optionBits to its length and seed default bytes.
 * applyFlags then maps a ShapeGroup's tick marks and label position onto fixed offsets and bit
 * masks of that buffer, along with its LabelFormat's colour, rotation, reading order and
 * background mode. With a LabelFormat present it writes up to data[28], which only the 30-byte
 * buffer from CodecState(1) holds.
 */
package app.shape;

import chart.render2.ChartUtils;
import app.util.DocUtils;
import app.util.TextUtil;

public final class CodecState extends PrefixedRecord {
    /**
     * Each switch maps codes 0-3 to a distinct byte value, and any other code leaves that byte
     * unchanged; for example, majorTickMark 0 writes 3 to data[0] and majorTickMark 2 writes 0.
     */
    public void applyFlags(ShapeGroup shapeGroup) {
        switch (shapeGroup.majorTickMark) {
            case 0:
                this.data[0] = 3;
                break;
            case 1:
                this.data[0] = 1;
                break;
            case 2:
                this.data[0] = 0;
                break;
            case 3:
                this.data[0] = 2;
                break;
        }
        switch (shapeGroup.minorTickMark) {
            case 0:
                this.data[1] = 3;
                break;
            case 1:
                this.data[1] = 1;
                break;
            case 2:
                this.data[1] = 0;
                break;
            case 3:
                this.data[1] = 2;
                break;
        }
        switch (shapeGroup.labelPosition) {
            case 0:
                this.data[2] = 2;
                break;
            case 1:
                this.data[2] = 1;
                break;
            case 2:
                this.data[2] = 3;
                break;
            case 3:
                this.data[2] = 0;
                break;
        }
        LabelFormat labelFormat = shapeGroup.labelFormat;
        if (labelFormat == null) {
            return;
        }
        CellStyle style = labelFormat.getStyle();
        if (style != null) {
            int colorIndex = style.getColorIndex(new boolean[]{false});
            // Colour is stored only for a non-negative index other than 32767 and 32759 whose
            // colour ChartUtils does not report as null or transparent: two bytes of the index go
            // to data[26..27], data[3] becomes 1, data[4..6] take red, green and blue, and the
            // mask 254 clears bit 0 of data[24].
            if (colorIndex >= 0 && colorIndex != 32767 && colorIndex != 32759 && !ChartUtils.isNullOrTransparent(style.getColor())) {
                System.arraycopy(DocUtils.intToBytes(colorIndex), 0, this.data, 26, 2);
                byte[] bytes = this.data;
                bytes[3] = 1;
                bytes[4] = style.getColor().getRed();
                this.data[5] = style.getColor().getGreen();
                this.data[6] = (byte) (style.getColor().blue & 255);
                byte[] flags = this.data;
                flags[24] = (byte) (flags[24] & 254);
            }
        }
        // data[28] changes only for -90..90 or 255. Vertical text stores -1 (0xFF) and negatives
        // become 90 - rotation (-45 gives 135, -90 gives 180 read unsigned). Other values are
        // stored as is, so 255 also ends up as 0xFF, while 120 leaves the byte untouched.
        int rotation = labelFormat.rotation;
        if ((rotation >= -90 && rotation <= 90) || rotation == 255) {
            if (labelFormat.vertical) {
                this.data[28] = -1;
            } else if (rotation < 0) {
                this.data[28] = (byte) (90 - rotation);
            } else {
                this.data[28] = (byte) rotation;
            }
        }
        // Bits 2-3 of data[24] hold the orientation (243 clears both), and 223 clears bit 5 in
        // every branch except rotation 0 with autoRotate set. Only the 0 and fallback branches
        // clear bits 2-3 first; the others OR onto whatever is already there.
        if (labelFormat.vertical) {
            byte[] flags = this.data;
            flags[24] = (byte) ((flags[24] | 4) & 223);
        } else if (rotation == -90) {
            byte[] flags = this.data;
            flags[24] = (byte) ((flags[24] | 12) & 223);
        } else if (rotation == 0) {
            byte[] flags = this.data;
            byte cleared = (byte) (flags[24] & 243);
            flags[24] = cleared;
            if (!labelFormat.autoRotate) {
                flags[24] = (byte) (cleared & 223);
            }
        } else if (rotation == 90) {
            byte[] flags = this.data;
            flags[24] = (byte) ((flags[24] | 8) & 223);
        } else if (rotation == 255) {
            byte[] flags = this.data;
            flags[24] = (byte) ((flags[24] | 4) & 223);
        } else {
            byte[] flags = this.data;
            flags[24] = (byte) ((flags[24] & 243) & 223);
        }
        // Reading order only sets bit 6 (order 1) or bit 7 (order 2) of data[25]; nothing here
        // clears them.
        int readingOrder = labelFormat.readingOrder;
        if (readingOrder == 1) {
            byte[] flags = this.data;
            flags[25] = (byte) (flags[25] | 64);
        } else if (readingOrder == 2) {
            byte[] flags = this.data;
            flags[25] = (byte) (flags[25] | 128);
        }
        // Runs last, so modes 1 and 2 overwrite the data[3] value set by the colour step; both
        // also clear bit 1 of data[24] with 253.
        switch (labelFormat.backgroundMode) {
            case 1: {
                byte[] flags = this.data;
                flags[24] = (byte) (flags[24] & 253);
                byte[] bytes = this.data;
                bytes[3] = 2;
                return;
            }
            case 2: {
                byte[] flags = this.data;
                flags[24] = (byte) (flags[24] & 253);
                byte[] bytes = this.data;
                bytes[3] = 1;
                return;
            }
            default:
                return;
        }
    }

    public CodecState(ScatterFormat format) {
        this.typeCode = (short) 4123;
        this.optionBits = 6;
        this.data = new byte[6];
        // An empty style keeps fixed defaults and skips the size and flag bytes below.
        if (TextUtil.isEmpty(format.style)) {
            this.data[0] = 100;
            this.data[2] = 1;
            return;
        }
        System.arraycopy(DocUtils.intToBytes(format.sizeRatio), 0, this.data, 0, 2);
        switch (format.sizeMode) {
            case 0:
                this.data[2] = 1;
                break;
            case 1:
                this.data[2] = 2;
                break;
        }
        // Bit 0 is always set, showNegative adds 2 and shadow adds 4, so both together give 7; a
        // sizeMode other than 0 or 1 leaves data[2] at 0.
        this.data[4] = 1;
        if (format.showNegative) {
            this.data[4] = (byte) (this.data[4] | 2);
        }
        if (format.shadow) {
            this.data[4] = (byte) (this.data[4] | 4);
        }
    }

    /**
     * 1 gets a 30-byte preset buffer, 2 only sets typeCode and assigns no data, and any other
     * value gets an 18-byte buffer with data[1] = 2.
     */
    public CodecState(int i) {
        if (i == 1) {
            this.typeCode = (short) 4126;
            this.optionBits = 30;
            this.data = new byte[30];
            this.data[26] = 77;
            this.data[24] = 35;
            this.data[0] = 1;
            this.data[2] = 1;
            this.data[3] = 1;
        } else if (i == 2) {
            this.typeCode = (short) 432;
        } else {
            this.typeCode = (short) 438;
            this.optionBits = 18;
            this.data = new byte[18];
            this.data[1] = 2;
        }
    }

    /**
     * Sets only typeCode; data and optionBits are not assigned here.
     */
    public CodecState() {
        this.typeCode = (short) 2048;
    }
}
