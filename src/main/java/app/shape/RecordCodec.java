/*
 * Decodes binary style fragments from byte arrays and applies stored cell formats to CellStyle2
 * objects. The static readers turn a color vector into an EffectColor, a border entry into a
 * side's color and line style, and a list of typed property entries into a StyleEntry with fill,
 * border, alignment, font and protection settings. writeState works the other way: it takes a
 * CellFormat whose font, fill and border are indices into names, blocks and extraC, so those lists
 * must already hold entries at every index a format uses.
 */
package app.shape;

import app.util.ListUtil;
import app.util.DocUtils;
import java.util.ArrayList;
import java.util.HashMap;
import android.support.v4.media.CodecUtils;

public final class RecordCodec {
    public XlsbPartReader source;
    public RecordStream context;
    public Workbook2 header;
    public Workbook3 table;
    public ArrayList names;
    public ArrayList blocks;
    public WorkbookReader resources;
    public HashMap cache;
    public ArrayList extraA;
    public ArrayList extraB;
    public ArrayList extraC;
    public int flags;
    public byte[] data;

    /**
     * The lists start empty, so writeState can only be called after they hold the entries its
     * formats point to.
     */
    public RecordCodec(XlsbPartReader xlsbPartReader) {
        this.source = xlsbPartReader;
        this.header = this.source.workbook;
        this.table = this.header.sheets;
        this.names = new ArrayList();
        this.blocks = new ArrayList();
        this.cache = new HashMap();
        this.extraA = new ArrayList();
        this.extraB = new ArrayList();
        this.extraC = new ArrayList();
        this.resources = this.source.loader;
    }

    /**
     * Color vector layout: byte 0 holds the kind in bits 1–7 (0x05 >> 1 = 2), byte 1 a palette
     * index, bytes 2–3 a signed 16-bit fade scaled by 32767 (16383 gives about 0.5), and bytes 4–6
     * red, green and blue. Kind 4 only raises resultFlag and leaves the color as constructed.
     * Unknown kinds become automatic without raising the flag.
     */
    public static EffectColor readVectorFlagged(byte[] bytes, int offset, boolean[] resultFlag) {
        // The flag is cleared on entry, so a value the caller puts in beforehand never survives;
        // the result reflects this read alone.
        resultFlag[0] = false;
        EffectColor effectColor = new EffectColor(false);
        effectColor.setFade((double)DocUtils.readShortLE(offset + 2, bytes) / 32767.0);
        switch ((bytes[offset] & 255) >> 1) {
            case 2: {
                // Packs the three bytes as 0xRRGGBB; for example, 0x12, 0x34, 0x56 give 0x123456.
                effectColor.setValue(2, ((bytes[offset + 4] & 255) << 16) + ((bytes[offset + 4 + 1] & 255) << 8) + (bytes[offset + 4 + 2] & 255));
                break;
            }
            case 3: {
                int index = bytes[offset + 1] & 255;
                // Indices of 64 and above are not stored as a value; the color falls back to
                // automatic.
                if (index < 64) {
                    effectColor.setValue(4, index);
                    break;
                }
                effectColor.setAutomatic();
                break;
            }
            case 4: {
                resultFlag[0] = true;
                break;
            }
            case 1: {
                int index = bytes[offset + 1] & 255;
                if (index < 64) {
                    effectColor.setValue(3, index);
                    break;
                }
                effectColor.setAutomatic();
                break;
            }
            default: {
                effectColor.setAutomatic();
            }
        }
        return effectColor;
    }

    /**
     * Same layout as readVectorFlagged, but kind 4 is treated as unknown here. Any kind outside 0
     * to 3 becomes automatic and raises resultFlag, while kind 0 becomes automatic without the
     * flag.
     */
    public static EffectColor readVector(byte[] bytes, int offset, boolean[] resultFlag) {
        resultFlag[0] = false;
        EffectColor effectColor = new EffectColor(false);
        effectColor.setFade((double)DocUtils.readShortLE(offset + 2, bytes) / 32767.0);
        switch ((bytes[offset] & 255 & 254) >> 1) {
            case 2: {
                effectColor.setValue(2, ((bytes[offset + 4] & 255) << 16) + ((bytes[offset + 4 + 1] & 255) << 8) + (bytes[offset + 4 + 2] & 255));
                break;
            }
            case 3: {
                int index = bytes[offset + 1] & 255;
                if (index < 64) {
                    effectColor.setValue(4, index);
                    break;
                }
                effectColor.setAutomatic();
                break;
            }
            case 1: {
                int index = bytes[offset + 1] & 255;
                if (index < 64) {
                    effectColor.setValue(3, index);
                    break;
                }
                effectColor.setAutomatic();
                break;
            }
            case 0: {
                effectColor.setAutomatic();
                break;
            }
            default: {
                // unknown color kind
                effectColor.setAutomatic();
                resultFlag[0] = true;
            }
        }
        return effectColor;
    }

    /**
     * A border entry is a color vector followed at byte 8 by a line-style code. The side's state
     * object is replaced, and the vector's flag is discarded.
     */
    public static void applyEntry(MotionState2 motionState2, byte[] bytes, int offset) {
        motionState2.state = RecordCodec.readVectorFlagged(bytes, offset, new boolean[]{false});
        motionState2.setLineStyle(CellStyleMapper.toLineStyle(bytes[offset + 8] & 255));
    }

    /**
     * Unlike applyEntry, this updates the side's existing color object in place, so anything else
     * holding that object sees the change. sessionId carries the line style that readEntry
     * decoded.
     */
    public static void applyBinding(MotionState2 motionState2, SessionCleanupTask sessionCleanupTask) {
        motionState2.state.copyFrom((EffectColor)sessionCleanupTask.source);
        motionState2.setLineStyle(sessionCleanupTask.sessionId);
    }

    /**
     * Record layout: bit 0x80 of byte 1 marks hidden, bytes 4–5 give the entry count, and entries
     * start at byte 6. Each entry has a 2-byte type, a 2-byte length and its payload at +4. The
     * next entry starts at position + length, so the length includes those four header bytes; for
     * example, a font-size entry of length 6 holds its value at +4 and +5.
     */
    public static StyleEntry parseRecord(int offset, Workbook3 workbook3, byte[] bytes) {
        StyleEntry propertyRecord = new StyleEntry();
        propertyRecord.colorRef = new CellStyle2(workbook3);
        propertyRecord.hidden = (bytes[offset + 1] & 255 & 128) != 0;
        int position = offset + 4;
        // colorFlag is passed into each color read, but readVectorFlagged clears it first, so
        // after the loop it reflects only the last color read.
        boolean colorFlag = false;
        int count = DocUtils.readShortLE(position, bytes);
        Gradient gradient = new Gradient();
        position += 2;
        ArrayList stopPositions = new ArrayList(4);
        ArrayList stopColors = new ArrayList(4);
        boolean diagonalUp = false;
        boolean diagonalDown = false;
        for (int index = 0; index < count; ++index) {
            int type = DocUtils.readShortLE(position, bytes);
            int length = DocUtils.readShortLE(position + 2, bytes);
            switch (type) {
                case 0: {
                    propertyRecord.colorRef.setFillPattern(CellStyleMapper.toFillPattern((int)bytes[position + 4] & 255));
                    break;
                }
                case 1: {
                    boolean[] flagOut = new boolean[1];
                    flagOut[0] = colorFlag;
                    propertyRecord.colorRef.foreground = RecordCodec.readVectorFlagged(bytes, position + 4, flagOut);
                    colorFlag = flagOut[0];
                    propertyRecord.colorRef.markSet(34);
                    break;
                }
                case 2: {
                    boolean[] flagOut = new boolean[1];
                    flagOut[0] = colorFlag;
                    propertyRecord.colorRef.background = RecordCodec.readVectorFlagged(bytes, position + 4, flagOut);
                    colorFlag = flagOut[0];
                    propertyRecord.colorRef.markSet(35);
                    break;
                }
                case 8: {
                    // Side codes are the bit values that writeState uses for left 1, right 2, top
                    // 4 and bottom 8. Entry types 8, 9, 6 and 7 map to them in that order, and
                    // types 11 and 12 map to sides 64 and 128.
                    RecordCodec.applyEntry(propertyRecord.colorRef.getBorders().getSide(1), bytes, position + 4);
                    break;
                }
                case 9: {
                    RecordCodec.applyEntry(propertyRecord.colorRef.getBorders().getSide(2), bytes, position + 4);
                    break;
                }
                case 7: {
                    RecordCodec.applyEntry(propertyRecord.colorRef.getBorders().getSide(8), bytes, position + 4);
                    break;
                }
                case 6: {
                    RecordCodec.applyEntry(propertyRecord.colorRef.getBorders().getSide(4), bytes, position + 4);
                    break;
                }
                case 11: {
                    RecordCodec.applyEntry(propertyRecord.colorRef.getBorders().getSide(64), bytes, position + 4);
                    break;
                }
                case 12: {
                    RecordCodec.applyEntry(propertyRecord.colorRef.getBorders().getSide(128), bytes, position + 4);
                    break;
                }
                case 10: {
                    // Diagonal colors depend on types 13 and 14 appearing earlier in the entry
                    // list. With diagonalUp the entry goes to side 32; otherwise, with
                    // diagonalDown, to side 16; with neither flag it is skipped. Only one side is
                    // written even when both flags are set.
                    if (diagonalUp) {
                        RecordCodec.applyEntry(propertyRecord.colorRef.getBorders().getSide(32), bytes, position + 4);
                        break;
                    }
                    if (!diagonalDown) break;
                    RecordCodec.applyEntry(propertyRecord.colorRef.getBorders().getSide(16), bytes, position + 4);
                    break;
                }
                case 13: {
                    diagonalUp = bytes[position + 4] == 1;
                    break;
                }
                case 14: {
                    diagonalDown = bytes[position + 4] == 1;
                    break;
                }
                case 15: {
                    propertyRecord.colorRef.setHorizontalAlignment(CellStyleMapper.toHorizontalAlignment((int)bytes[position + 4] & 255));
                    break;
                }
                case 17: {
                    propertyRecord.colorRef.setIndent(bytes[position + 4]);
                    break;
                }
                case 16: {
                    propertyRecord.colorRef.setVerticalAlignment(CellStyleMapper.toVerticalAlignment((int)bytes[position + 4] & 255));
                    break;
                }
                case 19: {
                    switch (bytes[position + 4]) {
                        // Reading-order values 1 and 2 are kept; any other byte, including 0,
                        // becomes 0.
                        case 1: {
                            propertyRecord.colorRef.setReadingOrder(1);
                            break;
                        }
                        case 2: {
                            propertyRecord.colorRef.setReadingOrder(2);
                            break;
                        }
                        default: {
                            propertyRecord.colorRef.setReadingOrder(0);
                        }
                    }
                    break;
                }
                case 18: {
                    propertyRecord.colorRef.setRotation(DocUtils.readShortLE(position + 4, bytes));
                    break;
                }
                case 20: {
                    propertyRecord.colorRef.setWrapText(bytes[position + 4] != 0);
                    break;
                }
                case 22: {
                    propertyRecord.colorRef.setShrinkToFit(bytes[position + 4] != 0);
                    break;
                }
                case 24: {
                    String string = CodecUtils.readShortPrefixedString(position + 4, bytes);
                    propertyRecord.colorRef.getFont().setName(string, 0, true);
                    break;
                }
                case 25: {
                    propertyRecord.colorRef.getFont().setSize(DocUtils.readShortLE(position + 4, bytes));
                    break;
                }
                case 26: {
                    propertyRecord.colorRef.getFont().setUnderline(CellStyleMapper.toUnderline(DocUtils.readShortLE(position + 4, bytes)));
                    break;
                }
                case 27: {
                    // A value of 1 sets superscript and 2 sets subscript; any other value leaves
                    // both untouched.
                    switch (bytes[position + 4]) {
                        case 1: {
                            propertyRecord.colorRef.getFont().setSuperscript(true);
                            break;
                        }
                        case 2: {
                            propertyRecord.colorRef.getFont().setSubscript(true);
                        }
                    }
                    break;
                }
                case 28: {
                    propertyRecord.colorRef.getFont().setStrikeout(bytes[position + 4] != 0);
                    break;
                }
                case 29: {
                    propertyRecord.colorRef.getFont().setOutline(bytes[position + 4] != 0);
                    break;
                }
                case 0x22: {
                    propertyRecord.colorRef.getFont().setFamily(bytes[position + 4]);
                    break;
                }
                case 0x23: {
                    propertyRecord.colorRef.getFont().setCharset(bytes[position + 4]);
                    break;
                }
                case 36: {
                    propertyRecord.colorRef.getFont().setWeight(DocUtils.readShortLE(position + 4, bytes));
                    break;
                }
                case 41: {
                    propertyRecord.colorRef.formatIndex = DocUtils.readShortLE(position + 4, bytes);
                    break;
                }
                case 38: {
                    String string = CodecUtils.readShortPrefixedString(position + 4, bytes);
                    propertyRecord.colorRef.setNumberFormat(string);
                    break;
                }
                case 37: {
                    CellStyle cellStyle = propertyRecord.colorRef.getFont();
                    byte scheme = bytes[position + 4];
                    // Scheme byte 1 maps to "major" and 2 to "minor"; anything else clears the
                    // scheme with null.
                    cellStyle.setScheme(scheme == 1 ? "major" : scheme == 2 ? "minor" : null);
                    break;
                }
                case 3: {
                    String string;
                    // Gradient payload: a 4-byte type at +4 (0 linear, 1 path; other values keep
                    // the previous type), then doubles at +8 through +40. The angle is truncated
                    // to int.
                    int gradientType = DocUtils.readIntLE(bytes, position + 4);
                    if (gradientType == 0) {
                        string = "linear";
                        gradient.type = string;
                    } else if (gradientType == 1) {
                        string = "path";
                        gradient.type = string;
                    }
                    gradient.angle = (int)DocUtils.bytesToDouble(position + 8, bytes);
                    gradient.centerRatio = DocUtils.bytesToDouble(position + 16, bytes);
                    gradient.endRatio = DocUtils.bytesToDouble(position + 24, bytes);
                    gradient.startRatio = DocUtils.bytesToDouble(position + 32, bytes);
                    gradient.radius = DocUtils.bytesToDouble(position + 40, bytes);
                    propertyRecord.colorRef.markSet(35);
                    break;
                }
                case 4: {
                    // A stop entry holds its position as a double at +6 and its color vector at
                    // +14. Stops are only collected here; the gradient's stop arrays are built
                    // after the loop.
                    double stopPosition = DocUtils.bytesToDouble(position + 6, bytes);
                    boolean[] flagOut = new boolean[1];
                    flagOut[0] = colorFlag;
                    EffectColor effectColor = RecordCodec.readVectorFlagged(bytes, position + 14, flagOut);
                    colorFlag = flagOut[0];
                    ListUtil.add(stopPosition, stopPositions);
                    ListUtil.add(effectColor, stopColors);
                    break;
                }
                case 5: {
                    boolean[] flagOut = new boolean[1];
                    flagOut[0] = colorFlag;
                    EffectColor effectColor = RecordCodec.readVectorFlagged(bytes, position + 4, flagOut);
                    colorFlag = flagOut[0];
                    propertyRecord.colorRef.getFont().setColor(effectColor);
                    propertyRecord.colorRef.markSet(16);
                    break;
                }
                case 0x2B: {
                    propertyRecord.colorRef.setLocked(bytes[position + 4] != 0);
                    break;
                }
                case 0x2C: {
                    propertyRecord.colorRef.setHidden(bytes[position + 4] != 0);
                }
            }
            position += length;
        }
        int stopCount = stopPositions.size();
        // The gradient is applied only when at least one stop was read, so type 3 settings without
        // any type 4 entry never reach the style. Positions and colors share indices because each
        // stop entry adds to both lists.
        if (stopCount != 0) {
            gradient.stops = new double[stopCount];
            gradient.points = new EffectColor[stopCount];
            for (int index = 0; index < stopCount; ++index) {
                gradient.stops[index] = (Double)stopPositions.get(index);
                gradient.points[index] = (EffectColor)stopColors.get(index);
            }
            Gradient.applyTo(gradient, propertyRecord.colorRef);
        }
        return propertyRecord;
    }

    /**
     * Each group of settings (alignment, border, fill, font, number format, protection) is copied
     * when force is set or the format's own apply flag is set. The apply flag itself is recorded
     * on the style in every case, and quotePrefix is always copied.
     */
    public final void writeState(CellFormat recordState, CellStyle2 cellStyle2, boolean force) {
        if (force || recordState.applyAlignment) {
            // A relative indent of zero or less is not passed on, so the style keeps its current
            // value.
            if (recordState.relativeIndent > 0) {
                cellStyle2.setRelativeIndent(recordState.relativeIndent);
            }
            cellStyle2.setHorizontalAlignment(recordState.horizontalAlignment);
            cellStyle2.setVerticalAlignment(recordState.verticalAlignment);
            cellStyle2.setIndent(recordState.indent);
            cellStyle2.setWrapText(recordState.wrapText);
            cellStyle2.setShrinkToFit(recordState.shrinkToFit);
            cellStyle2.setReadingOrder(recordState.readingOrder);
            // With force, a root style (parentIndex 0) that wraps text gets applyAlignment
            // switched on in the CellFormat itself. This runs before setApplyAlignment below, so
            // the style records true. The CellFormat argument is therefore changed by this call.
            if (!recordState.applyAlignment && force && cellStyle2.parentIndex == 0 && recordState.wrapText) {
                recordState.applyAlignment = true;
            }
        }
        cellStyle2.setApplyAlignment(recordState.applyAlignment);
        if (force || recordState.applyBorder) {
            MotionState2 motionState2;
            // borderIndex must be a valid position in extraC; otherwise get throws
            // IndexOutOfBoundsException.
            Settings settings = (Settings)this.extraC.get(recordState.borderIndex);
            if (settings.left != null) {
                RecordCodec.applyBinding(cellStyle2.getBorders().getSide(1), settings.left);
            }
            if (settings.right != null) {
                RecordCodec.applyBinding(cellStyle2.getBorders().getSide(2), settings.right);
            }
            if (settings.top != null) {
                RecordCodec.applyBinding(cellStyle2.getBorders().getSide(4), settings.top);
            }
            if (settings.bottom != null) {
                RecordCodec.applyBinding(cellStyle2.getBorders().getSide(8), settings.bottom);
            }
            // One diagonal setting feeds side 16 when diagonalDown is set and side 32 when
            // diagonalUp is set, so both sides get it when both flags are set.
            if (settings.diagonal != null) {
                if (settings.diagonalDown) {
                    motionState2 = cellStyle2.getBorders().getSide(16);
                    RecordCodec.applyBinding(motionState2, settings.diagonal);
                }
                if (settings.diagonalUp) {
                    motionState2 = cellStyle2.getBorders().getSide(32);
                    RecordCodec.applyBinding(motionState2, settings.diagonal);
                }
            }
        }
        // 223 is ~32, so bit 0x20 of applyFlags mirrors applyBorder: set when it is true, cleared
        // when it is false.
        cellStyle2.applyFlags = recordState.applyBorder ? (byte)(cellStyle2.applyFlags | 32) : (byte)(cellStyle2.applyFlags & 223);
        if (force || recordState.applyFill) {
            FillSettings formatRecord = (FillSettings)this.blocks.get(recordState.fillIndex);
            // A stored gradient takes precedence; only when there is none are the pattern and both
            // colors copied.
            if (formatRecord.gradient != null) {
                Gradient.applyTo(formatRecord.gradient, cellStyle2);
            } else {
                cellStyle2.setFillPattern(formatRecord.index);
                // Colors are copied into the style's existing foreground and background objects;
                // the objects themselves are not replaced.
                cellStyle2.foreground.copyFrom(formatRecord.fillA);
                cellStyle2.background.copyFrom(formatRecord.fillB);
            }
        }
        cellStyle2.setApplyFill(recordState.applyFill);
        if (force || recordState.applyFont) {
            // fontIndex selects a CellStyle from names.
            cellStyle2.getFont().copyFrom((CellStyle)this.names.get(recordState.fontIndex), null);
        }
        cellStyle2.setApplyFont(recordState.applyFont);
        if (force || recordState.applyNumberFormat) {
            // The format string is looked up by index in the workbook's sheet table, and the index
            // is stored alongside it.
            cellStyle2.setNumberFormat(this.header.sheets.getExternName(recordState.formatIndex));
            cellStyle2.formatIndex = recordState.formatIndex;
        }
        cellStyle2.setApplyNumberFormat(recordState.applyNumberFormat);
        if (force || recordState.applyProtection) {
            cellStyle2.setLocked(recordState.locked);
            cellStyle2.setHidden(recordState.hidden);
        }
        cellStyle2.setApplyProtection(recordState.applyProtection);
        cellStyle2.setQuotePrefix(recordState.quotePrefix);
    }

    /**
     * Reads a border entry for writeState: byte 0 is the line-style code and the color vector
     * starts at byte 2, read with readVector; its flag result is dropped. applyBinding later
     * copies both parts onto a style side.
     */
    public final SessionCleanupTask readEntry(int offset, byte[] bytes) {
        SessionCleanupTask sessionCleanupTask = new SessionCleanupTask();
        sessionCleanupTask.sessionId = CellStyleMapper.toLineStyle(bytes[offset] & 255);
        boolean[] resultFlag = new boolean[]{false};
        sessionCleanupTask.source = RecordCodec.readVector(bytes, offset + 2, resultFlag);
        return sessionCleanupTask;
    }
}
