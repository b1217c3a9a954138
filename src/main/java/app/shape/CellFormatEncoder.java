/*
 * Builds a sixteen-byte record body for a cell's fill: foreground and background color bytes,
 * their palette indexes, a pattern byte and flag bits. The constructor writes a default body, and
 * encodeCell overwrites it from a ColorStyle. Each color is looked up in the Stylesheet palette
 * and written into bytes 0–2 with index byte 12 for the foreground, or bytes 4–6 with index byte
 * 14 for the background. Byte 8 and the flags in byte 10 are then derived from the fill mode, the
 * rule code and the forced flag. The fallback field records cases the palette cannot express
 * exactly; encodeCell never resets it, so once set it stays set on that instance.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import chart.render2.ChartUtils;

public final class CellFormatEncoder extends PrefixedRecord
{
    /**
     * Queried by encodeCell for exact and nearest color indexes.
     */
    public Stylesheet palette;
    public boolean fallback;
    /**
     * The last style given to encodeCell, kept after the call.
     */
    public ColorStyle cell;
    
    /**
     * Default body: foreground bytes 0–2 are -1 (0xFF each) with index 78, and background bytes
     * 4–6 are 0 with index 77. These are the same values encodeCell writes when a color is
     * missing. Bytes 8 and 10 start at 1.
     */
    public CellFormatEncoder(final Stylesheet palette) {
        this.fallback = false;
        this.palette = palette;
        this.typeCode = 4106;
        this.optionBits = 16;
        (this.data = new byte[16])[0] = -1;
        this.data[1] = -1;
        this.data[2] = -1;
        this.data[8] = 1;
        this.data[10] = 1;
        this.data[12] = 78;
        this.data[14] = 77;
    }
    
    public final void encodeCell(final ColorStyle cell) {
        this.cell = cell;
        // Mode 1 counts as no fill: both colors take their defaults, and the mode switch below
        // zeroes bytes 8 and 10.
        final boolean noFill = this.cell.mode() == 1;
        Color2 foreground = this.cell.foreground();
        final Color2 background = this.cell.background();
        // For example, percent 25 gives (100 - 25) / 100 = 0.75, which lies strictly between 0 and
        // 1 and sets fallback. Percent 0 gives 1.0 and percent 100 gives 0.0, and neither of these
        // sets it.
        final double opacity = OfficeMathUtil.roundToDigits((100 - this.cell.percent()) / 100.0, 2);
        // A visible background with no visible foreground gets white as its foreground, so the
        // palette path below is taken instead of the defaults.
        if (ChartUtils.isNullOrTransparent(foreground) && !ChartUtils.isNullOrTransparent(background)) {
            foreground = Color2.white();
        }
        if (opacity > 0.0 && opacity < 1.0) {
            this.fallback = true;
        }
        if (noFill || ChartUtils.isNullOrTransparent(foreground)) {
            this.data[0] = -1;
            this.data[1] = -1;
            this.data[2] = -1;
            this.data[12] = 78;
        }
        else {
            // On an exact match, the channel bytes are copied, the index goes to byte 12, and bit
            // 0 of byte 10 is cleared.
            final int colorIndex = this.palette.findColor(foreground);
            if (colorIndex != -1) {
                this.data[0] = foreground.redByte();
                this.data[1] = foreground.greenByte();
                this.data[2] = (byte)(foreground.argb & 0xFF);
                this.data[12] = (byte)colorIndex;
                this.data[10] &= -2;
                // Indexes below 9 set fallback even though the match was exact.
                if (colorIndex < 9) {
                    this.fallback = true;
                }
            }
            else {
                // With no exact match, fallback is set and the nearest palette entry is used. If
                // that search also returns -1, the default foreground bytes are written.
                this.fallback = true;
                // Each & 0xFF turns a signed byte into 0..255; for example, byte -1 becomes 255.
                final int nearestIndex = this.palette.findNearestColor(foreground.redByte() & 0xFF, foreground.greenByte() & 0xFF, (byte)(foreground.argb & 0xFF) & 0xFF);
                if (nearestIndex != -1) {
                    this.data[0] = foreground.redByte();
                    this.data[1] = foreground.greenByte();
                    this.data[2] = (byte)(foreground.argb & 0xFF);
                    this.data[12] = (byte)nearestIndex;
                    this.data[10] &= -2;
                }
                else {
                    this.data[0] = -1;
                    this.data[1] = -1;
                    this.data[2] = -1;
                    this.data[12] = 78;
                }
            }
        }
        // Mirrors the foreground logic, but with no nearest-color search: an unmatched background
        // gets zeros and index 77 and sets fallback.
        if (noFill || ChartUtils.isNullOrTransparent(background)) {
            this.data[4] = 0;
            this.data[5] = 0;
            this.data[6] = 0;
            this.data[14] = 77;
        }
        else {
            final int backgroundIndex = this.palette.findColor(background);
            if (backgroundIndex != -1) {
                this.data[4] = background.redByte();
                this.data[5] = background.greenByte();
                this.data[6] = (byte)(background.argb & 0xFF);
                this.data[14] = (byte)backgroundIndex;
                this.data[10] &= -2;
            }
            else {
                this.fallback = true;
                this.data[4] = 0;
                this.data[5] = 0;
                this.data[6] = 0;
                this.data[14] = 77;
            }
        }
        // This switch sets bytes 8 and 10 outright and can undo the bit-0 clears above. Mode 0
        // forces byte 10 to 1, mode 1 zeroes both bytes, and mode 2 sets bit 0 of byte 8 and
        // zeroes byte 10. Any other mode leaves both bytes unchanged.
        switch (this.cell.mode()) {
            case 0: {
                this.data[10] = 1;
                break;
            }
            case 1: {
                this.data[8] = 0;
                this.data[10] = 0;
                break;
            }
            case 2: {
                this.data[8] |= 0x1;
                this.data[10] = 0;
                break;
            }
        }
        // When the style has text and rule kind 5, byte 8 is replaced by a value chosen from the
        // rule code; for example, code 9 gives 3 and code 44 gives 15. Codes not listed keep the
        // byte 8 left by the mode switch.
        if (this.cell.text() != null && this.cell.rule().kind() == 5) {
            if (this.cell.text() != null && this.cell.rule().kind() == 5) {
                switch (this.cell.rule().code()) {
                    case 7: {
                        this.data[8] = 2;
                        break;
                    }
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12: {
                        this.data[8] = 3;
                        break;
                    }
                    case 13: {
                        this.data[8] = 4;
                        break;
                    }
                    case 42: {
                        this.data[8] = 10;
                        break;
                    }
                    case 24: {
                        this.data[8] = 6;
                        break;
                    }
                    case 25: {
                        this.data[8] = 5;
                        break;
                    }
                    case 16:
                    case 18: {
                        this.data[8] = 7;
                        break;
                    }
                    case 17:
                    case 19: {
                        this.data[8] = 8;
                        break;
                    }
                    case 21:
                    case 23:
                    case 29: {
                        this.data[8] = 11;
                        break;
                    }
                    case 20:
                    case 22:
                    case 28: {
                        this.data[8] = 12;
                        break;
                    }
                    case 15:
                    case 27:
                    case 36:
                    case 38: {
                        this.data[8] = 14;
                        break;
                    }
                    case 14:
                    case 26:
                    case 32:
                    case 33:
                    case 34:
                    case 39:
                    case 41:
                    case 48: {
                        this.data[8] = 13;
                        break;
                    }
                    case 37:
                    case 43:
                    case 46:
                    case 47:
                    case 49: {
                        this.data[8] = 9;
                        break;
                    }
                    case 35:
                    case 44:
                    case 45: {
                        this.data[8] = 15;
                        break;
                    }
                    case 2:
                    case 3: {
                        this.data[8] = 18;
                        break;
                    }
                    case 4:
                    case 30:
                    case 40: {
                        this.data[8] = 17;
                        break;
                    }
                    case 5:
                    case 6:
                    case 31: {
                        this.data[8] = 16;
                        break;
                    }
                }
            }
        }
        // Runs last so bit 1 of byte 10 survives even when the mode switch zeroed that byte.
        if (this.cell.forced) {
            this.data[10] |= 0x2;
        }
    }

    /** encodeCell under the name ChartWriter uses; fallback then tells that the fill needs its own record after this one. */
    public final void setSource(final ColorStyle cell) {
        this.encodeCell(cell);
    }
}
