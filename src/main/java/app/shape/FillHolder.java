/*
 * Keeps a shape's fill as one state object chosen by a type number: 2 solid, 3 gradient, 4 picture
 * and 5 pattern, with 0, 1 and 6 set up as other variants. parseRecord turns a list of byte chunks
 * into a ShapeRecord whose attribute map holds each property entry, and applyRecord reads such a
 * record's kind, colors and attributes to choose the type and fill in the new state. Inside the
 * class the state is replaced through switchState, which builds a fresh default state and notifies
 * the owner, and every typed getter returns null when the current type does not match. The color,
 * transparency and opacity accessors read whichever state is active, and the short methods at the
 * end forward to these under other names.
 */
package app.shape;

import app.office.util.OfficeMathUtil;
import app.pdf.TimeSource;
import app.util.DocUtils;
import chart.render2.ChartUtils;
import java.util.ArrayList;

public class FillHolder {
    /**
     * Current fill variant; its getType value is what getStateType reports, and a null state
     * counts as type 0.
     */
    public FillState state;
    /**
     * May be null; when present it supplies the workbook passed to new states and records and
     * receives notifyChanged when the fill changes type or pattern kind.
     */
    public Owner owner;

    /**
     * Reads a property table from the first chunk of list and returns a ShapeRecord of kind 0
     * whose attribute map gets one entry per property; list must hold byte arrays and must have at
     * least one element. Simple properties are stored as their 32-bit value, while complex ones
     * have their bytes gathered from the data area, which may run on into the later chunks in
     * order.
     */
    public final ShapeRecord parseRecord(ArrayList list) {
        AttributeMap attributes = new AttributeMap(this);
        ShapeRecord record = new ShapeRecord(0, null, attributes, this.owner == null ? null : this.owner.workbook);
        byte[] header = (byte[]) list.get(0);
        DocUtils.readUnsignedShort(2, header);
        // The entry count is the first 16-bit value shifted right by 4, so a value of 0x0033 gives
        // 3 entries.
        int count = DocUtils.readShortLE(0, header) >> 4;
        // offset walks the 6-byte entries from byte 8; with 3 entries they fill bytes 8 to 25 and
        // complex data begins at byte 26 of the same chunk.
        int offset = 8;
        // Complex property data follows the table of 6-byte property entries.
        int dataOffset = count * 6 + 8;
        // Index of the chunk being read for complex data; chunk 0 is the header chunk itself, so
        // data is read there first.
        int chunkIndex = 0;
        for (int n = 0; n < count; n++) {
            // A count larger than the header can hold stops the table walk instead of reading past
            // the array; entries already read are kept.
            if (offset + 6 > header.length) {
                break;
            }
            int propertyId = DocUtils.readUnsignedShort(offset, header);
            // For a simple property this is the value itself; for a complex one it is the byte
            // length of its data.
            int size = DocUtils.readInt(header, offset + 2);
            // Bit 0x8000 of the id marks a complex property whose bytes sit in the data area.
            if ((0xffff & propertyId & 0x8000) != 0) {
                // An empty complex property adds no attribute but still advances to the next
                // entry.
                if (size == 0) {
                    offset += 6;
                    continue;
                }
                // Checking the length against all bytes left in the chunks, and rejecting a
                // negative length, guarantees the copy loop below can fill data completely;
                // otherwise parsing stops and the record keeps the entries read so far.
                if (size < 0 || size > availableBytes(list, chunkIndex, dataOffset)) {
                    break;
                }
                byte[] data = new byte[size];
                int copied = 0;
                // The data may continue over several chunks.
                while (chunkIndex < list.size()) {
                    byte[] chunk = (byte[]) list.get(chunkIndex);
                    int available = chunk.length - dataOffset;
                    int remaining = size - copied;
                    // When the rest fits in this chunk, the copy ends here and dataOffset moves
                    // past it so the next complex property starts right after.
                    if (remaining <= chunk.length - dataOffset) {
                        System.arraycopy(chunk, dataOffset, data, copied, remaining);
                        dataOffset += remaining;
                        break;
                    }
                    // Otherwise the chunk's tail is taken and reading continues at the start of
                    // the next chunk; for size 10 with 4 bytes left, 4 come from this chunk and 6
                    // from the next, leaving dataOffset at 6.
                    System.arraycopy(chunk, dataOffset, data, copied, available);
                    copied += available;
                    chunkIndex++;
                    dataOffset = 0;
                }
                // Complex data is stored with type tag 4 as a byte array, simple values with tag 0
                // as an int.
                attributes.put(propertyId, 4, data);
            } else {
                attributes.put(propertyId, 0, size);
            }
            offset += 6;
        }
        return record;
    }

    /**
     * Counts the bytes from dataOffset in chunk chunkIndex through the end of the last chunk; with
     * chunkIndex past the list it returns 0. A dataOffset outside the first counted chunk returns
     * -1, which makes any positive size fail the caller's check.
     */
    private static long availableBytes(ArrayList list, int chunkIndex, int dataOffset) {
        long total = 0;
        for (int i = chunkIndex; i < list.size(); i++) {
            int length = ((byte[]) list.get(i)).length;
            if (i == chunkIndex) {
                if (dataOffset < 0 || dataOffset > length) {
                    return -1;
                }
                length -= dataOffset;
            }
            total += length;
        }
        return total;
    }

    /**
     * Sets how see-through the fill is, taking 0.0 as opaque and 1.0 as clear, for solid, picture
     * and pattern fills; other types are left unchanged. Solid and pattern colors get 1 -
     * transparency through EffectColor.withTransparency, and getTransparency subtracts the stored
     * value from 1 again.
     */
    public final void setTransparency(double transparency) {
        if (getStateType() == 2) {
            getSolidState().primary = EffectColor.withTransparency(getSolidState().primary, 1.0d - transparency);
        } else if (getStateType() == 4) {
            PictureFill imageState = getImageState();
            double value = 1.0d - transparency;
            // Only the picture branch checks the range; values outside 0.0 to 1.0 throw
            // SheetStateException with code 6.
            if (value < 0.0 || value > 1.0) {
                throw new SheetStateException(6, "Transparency must between 0.0 (opaque) and 1.0 (clear)");
            }
            // Transparency 0.25 gives value 0.75 and (100 - 75) * 1000 = 25000, which getOpacity
            // reads back as 25 and getTransparency as 0.25.
            imageState.maxSize = (100 - (int) (value * 100.0)) * 1000;
        } else if (getStateType() == 5) {
            getPatternState().colRefs = EffectColor.withTransparency(getPatternState().colRefs, 1.0d - transparency);
        }
    }

    /**
     * Rebuilds the fill from a parsed record: kind 0 gives a solid fill, 1 a pattern, 2 and 3 a
     * picture, 4 through 7 a gradient, and 100 a solid or empty fill chosen by its color and
     * amount; other kinds leave the fill as it is. The record's owner must be a Workbook2, since
     * it is cast without a check.
     */
    public final void applyRecord(ShapeRecord versionMetrics, boolean groupShape) {
        // In an extended-format workbook only group shapes take their fill from the record; other
        // shapes keep their current fill.
        if (((Workbook2) versionMetrics.owner).isExtendedFormat() && !groupShape) {
            return;
        }
        AttributeMap attributes = versionMetrics.attributes;
        // Angle and focus are read up front and the gradient branch rewrites both; focus goes
        // through a float division and multiplication by 100 before being truncated back to int.
        int angle = (int) attributes.getFloat(0.0F, 395);
        int focus = (int) (attributes.getInt(396, 0) / 100.0F * 100.0F);
        // A record that is not present switches to type 1 whatever its kind.
        if (!versionMetrics.isPresent()) {
            switchState(1);
            return;
        }
        int kind = versionMetrics.getKind();
        if (kind != 100) {
            // 45 stays only when the pattern byte is 211; every other path below assigns its own
            // index, and 50 is the value setLevel ignores.
            int patternIndex = 45;
            // Set by the gradient cases and later stored as the layout's maxDepth.
            int gradientType;
            switch (kind) {
                case 0:
                    if (!versionMetrics.isPresent()) {
                        switchState(1);
                    } else {
                        switchState(2);
                        getSolidState().setPrimary(versionMetrics.getForeColor());
                        getSolidState().setSecondary(versionMetrics.getBackColor());
                        ValueHolder solidState = getSolidState();
                        double amount = versionMetrics.getAmount();
                        solidState.primary = EffectColor.withTransparency(solidState.primary, amount);
                    }
                    return;
                case 1: {
                    // The pattern byte comes from byte 24 of embedded blip data or, without blip
                    // data, from the picture store entry that attribute 16774 names; blip data
                    // shorter than 25 bytes or an index of 0 gives 50.
                    byte[] patternData = attributes.getBlipData();
                    patternLookup: {
                        byte patternByte;
                        if (patternData != null) {
                            if (patternData.length < 25) {
                                patternIndex = 50;
                                break patternLookup;
                            }
                            patternByte = patternData[24];
                        } else {
                            int entryIndex = attributes.getInt(16774, 0);
                            if (entryIndex == 0) {
                                patternIndex = 50;
                                break patternLookup;
                            }
                            PictureTable store = ((Workbook2) versionMetrics.owner).sheets.getResources().getStore();
                            // Attribute 16774 counts store entries from 1, so it is decremented
                            // before the lookup; the same convention gives the picture handle in
                            // cases 2 and 3.
                            entryIndex--;
                            patternByte = store.getCodec(entryIndex).readByte();
                        }
                        // Maps pattern bytes 196 through 243 to pattern indices by a fixed table;
                        // byte 211 keeps the initial 45 and any byte outside that range gives 50.
                        switch (patternByte & 0xff) {
                            case 196:
                                patternIndex = 2;
                                break;
                            case 197:
                                patternIndex = 7;
                                break;
                            case 198:
                                patternIndex = 14;
                                break;
                            case 199:
                                patternIndex = 20;
                                break;
                            case 200:
                                patternIndex = 26;
                                break;
                            case 201:
                                patternIndex = 32;
                                break;
                            case 202:
                                patternIndex = 38;
                                break;
                            case 203:
                                patternIndex = 44;
                                break;
                            case 204:
                                patternIndex = 3;
                                break;
                            case 205:
                                patternIndex = 8;
                                break;
                            case 206:
                                patternIndex = 15;
                                break;
                            case 207:
                                patternIndex = 21;
                                break;
                            case 208:
                                patternIndex = 27;
                                break;
                            case 209:
                                patternIndex = 33;
                                break;
                            case 210:
                                patternIndex = 39;
                                break;
                            case 211:
                                break;
                            case 212:
                                patternIndex = 4;
                                break;
                            case 213:
                                patternIndex = 9;
                                break;
                            case 214:
                                patternIndex = 16;
                                break;
                            case 215:
                                patternIndex = 22;
                                break;
                            case 216:
                                patternIndex = 29;
                                break;
                            case 217:
                                patternIndex = 34;
                                break;
                            case 218:
                                patternIndex = 40;
                                break;
                            case 219:
                                patternIndex = 46;
                                break;
                            case 220:
                                patternIndex = 13;
                                break;
                            case 221:
                                patternIndex = 10;
                                break;
                            case 222:
                                patternIndex = 17;
                                break;
                            case 223:
                                patternIndex = 23;
                                break;
                            case 224:
                                patternIndex = 28;
                                break;
                            case 225:
                                patternIndex = 35;
                                break;
                            case 226:
                                patternIndex = 41;
                                break;
                            case 227:
                                patternIndex = 47;
                                break;
                            case 228:
                                patternIndex = 5;
                                break;
                            case 229:
                                patternIndex = 11;
                                break;
                            case 230:
                                patternIndex = 18;
                                break;
                            case 231:
                                patternIndex = 24;
                                break;
                            case 232:
                                patternIndex = 30;
                                break;
                            case 233:
                                patternIndex = 36;
                                break;
                            case 234:
                                patternIndex = 42;
                                break;
                            case 235:
                                patternIndex = 48;
                                break;
                            case 236:
                                patternIndex = 6;
                                break;
                            case 237:
                                patternIndex = 12;
                                break;
                            case 238:
                                patternIndex = 19;
                                break;
                            case 239:
                                patternIndex = 25;
                                break;
                            case 240:
                                patternIndex = 31;
                                break;
                            case 241:
                                patternIndex = 37;
                                break;
                            case 242:
                                patternIndex = 43;
                                break;
                            case 243:
                                patternIndex = 49;
                                break;
                            default:
                                patternIndex = 50;
                                break;
                        }
                    }
                    // setLevel ignores 50, so an unmatched pattern leaves the previous fill in
                    // place.
                    setLevel(patternIndex);
                    // The colors are written only when the fill is now a pattern fill; the fore
                    // color goes into colRefs and the back color into rowRefs, each followed by a
                    // refresh when the host is Refreshable.
                    if (getPatternState() != null) {
                        FormulaRef patternState = getPatternState();
                        Color2 foreColor = versionMetrics.getForeColor();
                        patternState.colRefs.setValue(2, foreColor.argb);
                        if (patternState.getHost() instanceof Refreshable) {
                            ((Refreshable) patternState.getHost()).refresh();
                        }
                        FormulaRef backState = getPatternState();
                        Color2 backColor = versionMetrics.getBackColor();
                        backState.rowRefs.setValue(2, backColor.argb);
                        if (backState.getHost() instanceof Refreshable) {
                            ((Refreshable) backState.getHost()).refresh();
                        }
                    }
                    return;
                }
                case 2:
                case 3: {
                    // A nonzero store index wins over embedded blip data; the handle is that index
                    // minus 1.
                    int blipIndex = attributes.getInt(16774, 0);
                    byte[] blipData = attributes.getBlipData();
                    if (blipIndex != 0) {
                        switchState(4);
                        getImageState().handle = blipIndex - 1;
                    } else if (blipData != null) {
                        switchState(4);
                        PictureFill imageState = getImageState();
                        // Embedded blip data is decoded at the DPI from TimeSource and added to
                        // the workbook's picture store, whose returned index becomes the handle;
                        // bitDepth takes PictureFill.typeCodeOf of the decoded blip.
                        ImageDecoder blip = new ImageDecoder();
                        blip.parseHeader((int) TimeSource.getDpi(), blipData);
                        imageState.handle = imageState.owner.sheets.getResources().getStore().addCodec(blip, true);
                        imageState.bitDepth = PictureFill.typeCodeOf(blip);
                    } else {
                        // With neither a store index nor blip data the fill becomes type 1.
                        switchState(1);
                    }
                    // Only kind 2, and only when a picture state was set up, gets a DefaultPaint
                    // payload.
                    if (getStateType() == 4 && versionMetrics.getKind() == 2) {
                        getImageState().payload = new DefaultPaint();
                    }
                    return;
                }
                case 4:
                case 7: {
                    // The raw angle picks gradientType from a fixed table, with any angle not
                    // listed giving 6; the angle is then turned into the value stored on the
                    // linear fill.
                    switch (angle) {
                        case -135:
                            gradientType = 1;
                            break;
                        case -90:
                            gradientType = 5;
                            break;
                        case -45:
                            gradientType = 0;
                            break;
                        case 0:
                            gradientType = 4;
                            break;
                        case 45:
                            gradientType = 1;
                            break;
                        case 90:
                            gradientType = 5;
                            break;
                        case 135:
                            gradientType = 0;
                            break;
                        case 180:
                            gradientType = 4;
                            break;
                        case 270:
                            gradientType = 5;
                            break;
                        default:
                            gradientType = 6;
                            break;
                    }
                    int rotated;
                    // Negative angles are measured from -90 and also flip the sign of focus unless
                    // it is 100; for example -45 gives -45, which becomes 315, and a focus of 50
                    // becomes -50.
                    if (angle < 0) {
                        rotated = -90 - angle;
                        if (focus != 100) {
                            focus = -focus;
                        }
                    } else {
                        // Non-negative angles are measured from 90: 45 gives 45, 0 gives 90 and
                        // 180 gives -90, which becomes 270.
                        rotated = 90 - angle;
                    }
                    // Adding 360 to a negative result and taking the remainder keeps angles in 0
                    // to 359 for inputs from -450 to 450.
                    angle = (rotated < 0 ? rotated + 360 : rotated) % 360;
                    break;
                }
                // Kinds 5 and 6 give gradientType 3 and 2, which take the path branch below
                // instead of a linear fill.
                case 5:
                    gradientType = 3;
                    break;
                case 6:
                    gradientType = 2;
                    break;
                default:
                    return;
            }
            // Every gradient kind continues here, switching to type 3 and then filling in its
            // keyframes, params and layout.
            switchState(3);
            MotionState motionState = getGradient();
            TileList tileList = motionState.keyframes;
            Color2 foreColor = versionMetrics.getForeColor();
            double amount = versionMetrics.getAmount();
            // Attribute 388 defaults to 1.0, so transparency defaults to 0; it is rounded to 2
            // digits and goes to the back color stop.
            double transparency = OfficeMathUtil.roundToDigits(1.0 - attributes.getFloat(1.0F, 388), 2);
            Color2 backColor = new Color2();
            byte[] stops;
            double ratio;
            int presetIndex;
            int colorMode;
            // Three color modes: flags 8, or flags 1073741835 with attribute 387 masked to
            // 268435696, derive the second color from the fore color (mode 1); otherwise stop data
            // in attribute 49559 gives mode 2, and without it the back color gives mode 3.
            if (versionMetrics.getFlags() != 8 && (versionMetrics.getFlags() != 1073741835 || (attributes.getInt(387, 276169200) & 0x100000f0) != 268435696)) {
                if (attributes.getBytes(49559) != null) {
                    byte[] stopData = attributes.getBytes(49559);
                    presetSearch: {
                        if (stopData != null && stopData.length > 6) {
                            // Looks for a built-in stop table of the same length whose bytes after
                            // the header match the record's; the first match gives presetIndex,
                            // while no match, data of 6 bytes or less, or a match on entry 24
                            // leave 24.
                            int[] presets = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21,
                                    22, 23, 24};
                            for (int n = 0; n < 25; n++) {
                                presetIndex = presets[n];
                                byte[] preset = ShapeRecord.getEntryBytes(presetIndex);
                                if (preset != null && preset.length == stopData.length) {
                                    // Compare everything after the 6-byte header.
                                    boolean matches = true;
                                    for (int k = 6; k < preset.length; k++) {
                                        if (preset[k] != stopData[k]) {
                                            matches = false;
                                            break;
                                        }
                                    }
                                    if (matches) {
                                        break presetSearch;
                                    }
                                }
                            }
                        }
                        presetIndex = 24;
                    }
                    byte[] rawStops = attributes.getBytes(49559);
                    // Preset 24 means the record's own stops are used; any other match uses the
                    // built-in table's bytes.
                    stops = presetIndex != 24 ? ShapeRecord.getEntryBytes(presetIndex) : rawStops;
                    ratio = 0.5;
                    colorMode = 2;
                } else {
                    // Two-color gradient from the record's fore and back colors, built as two
                    // stops below.
                    backColor = versionMetrics.getBackColor();
                    ratio = 0.5;
                    colorMode = 3;
                    stops = null;
                    presetIndex = 24;
                }
            } else {
                // Bits 16 to 23 of attribute 387 over 512 give the ratio, counted up from 0 when
                // bit 0x100 is set and down from 1 otherwise; a byte of 128 gives 0.25 or 0.75.
                int flags = attributes.getInt(387, 276169200);
                if ((flags & 0x100) != 0) {
                    ratio = ((flags & 0xff0000) >> 16) / 512.0;
                } else {
                    ratio = 1.0 - ((flags & 0xff0000) >> 16) / 512.0;
                }
                int redByte = foreColor.redByte() & 0xff;
                int greenByte = foreColor.greenByte() & 0xff;
                int blueByte = (byte) (foreColor.argb & 0xff) & 0xff;
                // Below 0.5 the fore color is darkened by 2 * ratio, at 0.5 it is kept, and above
                // it is moved toward white by (ratio - 0.5) * 2: a red of 200 at ratio 0.25
                // becomes 100, and a red of 100 at ratio 0.75 becomes 177.
                if (ratio < 0.5) {
                    double scale = 2.0 * ratio;
                    backColor = Color2.fromRgb((int) (redByte * scale), (int) (greenByte * scale), (int) (blueByte * scale));
                } else if (!(ratio > 0.5)) {
                    backColor = foreColor;
                } else {
                    double scale = (ratio - 0.5) * 2.0;
                    backColor = Color2.fromRgb((int) ((255 - redByte) * scale + redByte), (int) ((255 - greenByte) * scale + greenByte), (int) ((255 - blueByte) * scale + blueByte));
                }
                colorMode = 1;
                stops = null;
                presetIndex = 24;
            }
            // Stop data starts with a 6-byte header holding the stop count at byte 0 and the entry
            // size at byte 4; entries are read only when the size is 8 and all of them fit, and a
            // focus of 0 or less reverses them.
            if (stops != null) {
                boolean reversed = focus <= 0;
                int stopTotal = DocUtils.readUnsignedShort(0, stops) & 65535;
                int entrySize = 65535 & DocUtils.readUnsignedShort(4, stops);
                if (entrySize == 8 && entrySize * stopTotal <= stops.length - 6) {
                    int offset = 6;
                    for (int n = 0; n < stopTotal; n++) {
                        StyleHolder2 styleHolder2 = new StyleHolder2(tileList);
                        // The first three bytes of an entry are packed into a 24-bit value with
                        // the first byte highest; byte 3 is skipped.
                        styleHolder2.formatInfo.setValue(2, ((stops[offset] & 255) << 16) + ((stops[offset + 1] & 255) << 8) + (stops[offset + 2] & 255));
                        // The position sits 4 bytes into the entry; a fraction of 0x8000 with
                        // integer byte 0 gives 50.0 percent, and offset then moves on to the next
                        // 8-byte entry.
                        int positionOffset = offset + 4;
                        // Position is a 16.16 fixed-point fraction.
                        styleHolder2.setFloat(((DocUtils.readUnsignedShort(positionOffset, stops) & 65535) / 65536.0f + (stops[positionOffset + 2] & 255)) * 100.0f);
                        offset = positionOffset + 4;
                        // Reversed stops are mirrored to 100 - position and inserted at the front,
                        // so a list read in ascending order stays ascending.
                        if (reversed) {
                            styleHolder2.setFloat(100.0d - styleHolder2.getFloat());
                            tileList.items.add(0, styleHolder2);
                        } else {
                            tileList.addEntry(styleHolder2);
                        }
                    }
                }
                short readShortLE = DocUtils.readShortLE(0, stops);
                // Record-owned stops with a count of 2 switch mode 2 to mode 3.
                if (colorMode == 2 && presetIndex == 24 && readShortLE == 2) {
                    colorMode = 3;
                }
            } else {
                tileList = motionState.keyframes;
                // Without stop data, two stops are built at 0 and 100: the fore color carries the
                // record's amount and the back color the transparency above, and a focus of 0 or
                // less puts the back color first.
                EffectColor effectColor = new EffectColor(true);
                EffectColor effectColor2 = new EffectColor(true);
                effectColor.setValue(2, foreColor.argb);
                effectColor2.setValue(2, backColor.argb);
                StyleHolder2 firstStop = new StyleHolder2(tileList);
                EffectColor firstColor;
                if (focus <= 0) {
                    firstColor = effectColor2;
                } else {
                    firstColor = effectColor;
                }
                firstStop.formatInfo = firstColor;
                firstStop.formatInfo = EffectColor.withTransparency(firstColor, focus <= 0 ? transparency : amount);
                firstStop.setFloat(0.0d);
                tileList.addEntry(firstStop);
                StyleHolder2 lastStop = new StyleHolder2(tileList);
                if (focus > 0) {
                    effectColor = effectColor2;
                }
                lastStop.formatInfo = effectColor;
                lastStop.formatInfo = EffectColor.withTransparency(effectColor, focus <= 0 ? amount : transparency);
                lastStop.setFloat(100.0d);
                tileList.addEntry(lastStop);
            }
            // pitch starts at 2 for a focus of 0 or less and 1 otherwise, and gains 2 when the
            // stops are mirrored; it becomes the layout's step.
            int pitch;
            if (focus <= 0) {
                pitch = 2;
            } else {
                pitch = 1;
            }
            // A negative focus is moved into 0 to 100, so -50 becomes 50 and -100 becomes 0.
            if (focus < 0) {
                focus += 100;
            }
            int size = tileList.size();
            // For a focus strictly between 0 and 100 the stops are squeezed into 0 to focus and
            // copies of all but the last are mirrored into focus to 100: stops A at 0 and B at 100
            // with focus 50 become A at 0, B at 50 and A at 100.
            if (focus > 0 && focus < 100) {
                pitch += 2;
                // Mirror the stops around the focus point.
                for (int n = 0; n < size; n++) {
                    StyleHolder2 entry = tileList.getEntry(n);
                    double position = entry.getFloat();
                    entry.setFloat(entry.getFloat() * focus / 100.0d);
                    if (n != size - 1) {
                        StyleHolder2 mirrored = new StyleHolder2(tileList);
                        mirrored.copyFrom(entry, null);
                        mirrored.setFloat(100.0d - position * (100 - focus) / 100.0d);
                        // Each copy is inserted at the fixed index size, after the originals, so
                        // later copies push earlier ones right and the mirrored half ends in
                        // ascending order; getEntry(n) for n below size still reaches the
                        // originals.
                        tileList.items.add(size, mirrored);
                    }
                }
            }
            // Every gradientType other than 2 and 3 gets a linear fill whose angle is the
            // normalized angle times 60000, so 270 becomes 16200000; kind 7 sets rotatesWithShape.
            if (gradientType != 3 && gradientType != 2) {
                LinearFill linearFill = new LinearFill();
                motionState.params = linearFill;
                linearFill.rotatesWithShape = versionMetrics.getKind() == 7;
                float angleValue = angle;
                Object params = motionState.params;
                if (params != null && params instanceof LinearFill) {
                    LinearFill current = (LinearFill) params;
                    current.angle = (int) (angleValue * 60000);
                }
            } else {
                // A path fill turns into gradientType 2 when attributes 397 to 400 are all 0.5,
                // and otherwise keeps its type.
                gradientType = attributes.getFloat(0.0F, 397) == 0.5 && attributes.getFloat(0.0F, 398) == 0.5
                        && attributes.getFloat(0.0F, 399) == 0.5 && attributes.getFloat(0.0F, 400) == 0.5 ? 2 : gradientType;
                PathFill pathFill = new PathFill();
                pathFill.type = 1;
                motionState.params = pathFill;
                double fillLeft = attributes.getFloat(0.0F, 397);
                double scale = 100000;
                // The fill rectangle is scaled to 100000: left and top are the raw values times
                // 100000, and right and bottom are measured in from 100000, so 0.25 on every side
                // gives left 25000 and right 75000.
                pathFill.left = (int) (fillLeft * scale);
                pathFill.top = (int) (attributes.getFloat(0.0F, 398) * scale);
                pathFill.right = 100000 - (int) (attributes.getFloat(0.0F, 399) * scale);
                pathFill.bottom = 100000 - (int) (attributes.getFloat(0.0F, 400) * scale);
            }
            // The layout carries colorMode as offset, ratio as scale, gradientType as maxDepth and
            // pitch as step, while presetIndex goes to the gradient's frameRate.
            LayoutParams layoutParams = new LayoutParams();
            motionState.mainParams = layoutParams;
            layoutParams.offset = colorMode;
            layoutParams.scale = ratio;
            motionState.frameRate = presetIndex;
            layoutParams.maxDepth = gradientType;
            layoutParams.step = pitch;
            return;
        }
        // Kind 100 gives a solid fill when attribute 385 holds a color that
        // ChartUtils.isNullOrTransparent rejects or the amount is nonzero, and type 0 otherwise.
        int newStateType;
        if (!versionMetrics.isPresent()) {
            newStateType = 1;
        } else {
            if (!ChartUtils.isNullOrTransparent(attributes.getColor(385, new Color2())) || versionMetrics.getAmount() != 0.0) {
                switchState(2);
                getSolidState().setPrimary(versionMetrics.getForeColor());
                getSolidState().setSecondary(versionMetrics.getBackColor());
                ValueHolder solidState = getSolidState();
                double amount = versionMetrics.getAmount();
                solidState.primary = EffectColor.withTransparency(solidState.primary, amount);
                return;
            }
            newStateType = 0;
        }
        switchState(newStateType);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FillHolder)) {
            other = null;
        }
        FillHolder fillHolder = (FillHolder) other;
        return fillHolder == null ? getStateType() == 0 : state != null ? state.equals(fillHolder.state) : fillHolder.state == null;
    }

    /**
     * Returns a color for the active fill: the raw solid color, a copy of the first gradient stop,
     * or the pattern's resolveRowRange result; any other type falls back to newColor.
     */
    public final Color2 getColor() {
        int stateType = getStateType();
        if (stateType == 2) {
            return getSolidState().getRaw();
        }
        if (stateType == 3) {
            return getGradient().keyframes.getEntry(0).toRef().copy();
        }
        if (stateType != 5) {
            return newColor();
        }
        return getPatternState().resolveRowRange();
    }

    /**
     * Gives 1 minus the stored value for solid, picture and pattern fills and 1.0 for every other
     * type; for a picture with maxSize 25000 it is 1 - 0.75 = 0.25.
     */
    public final double getTransparency() {
        final double roundToDigits;
        int stateType = getStateType();
        if (stateType == 2) {
            roundToDigits = getSolidState().getNumber();
        } else if (getStateType() == 4) {
            roundToDigits = OfficeMathUtil.roundToDigits((100 - getImageState().maxSize / 1000) / 100.0, 2);
        } else if (getStateType() != 5) {
            return 1.0d;
        } else {
            roundToDigits = EffectColor.getTransparency(getPatternState().colRefs);
        }
        return 1.0d - roundToDigits;
    }

    /**
     * Opacity as a whole percentage: solid and pattern fills read it from their colors, a picture
     * gives maxSize / 1000, and any other type gives 100.
     */
    public final int getOpacity() {
        if (getStateType() == 2) {
            return EffectColor.getOpacity(getSolidState().primary);
        }
        return getStateType() == 4 ? getImageState().maxSize / 1000 : getStateType() == 5 ? EffectColor.getOpacity(getPatternState().colRefs) : 100;
    }

    /**
     * Replaces the state with a new default instance of the requested type, losing anything the
     * old state held; asking for the current type does nothing and keeps the existing state.
     */
    public final void switchState(int newStateType) {
        FillState value;
        if (getStateType() == newStateType) {
            return;
        }
        Owner currentOwner = owner;
        // The owner is told before the new state is stored.
        if (currentOwner != null) {
            currentOwner.notifyChanged(this);
        }
        switch (newStateType) {
            case 0:
                value = new NullHandler();
                break;
            case 1:
                value = new FixedKindCursor();
                break;
            case 2:
                Owner owner = this.owner;
                value = new ValueHolder(this, owner != null ? owner.workbook : null);
                break;
            case 3:
                Owner owner2 = this.owner;
                value = new MotionState(owner2 != null ? owner2.workbook : null, this);
                break;
            case 4:
                Owner owner3 = this.owner;
                value = new PictureFill(owner3 != null ? owner3.workbook : null);
                break;
            case 5:
                Owner owner4 = this.owner;
                value = new FormulaRef(this, owner4 != null ? owner4.workbook : null);
                break;
            case 6:
                value = new NullFill();
                break;
            // A type outside 0 to 6 leaves the state unchanged.
            default:
                return;
        }
        state = value;
    }

    /**
     * Makes the fill a pattern fill of the given kind and notifies the owner; 50, the value
     * getLevel reports for a fill that is no pattern, is ignored.
     */
    public final void setLevel(int level) {
        if (level == 50) {
            return;
        }
        switchState(5);
        FormulaRef patternState = getPatternState();
        patternState.kind = level;
        Owner owner = this.owner;
        if (owner != null) {
            owner.notifyChanged(this);
        }
    }

    public FillHolder(Owner owner) {
        this.owner = owner;
    }

    /**
     * Fallback color for fills without a color of their own; a subclass may return another.
     */
    public Color2 newColor() {
        return new Color2();
    }

    /**
     * Matches other's type first, so a state of the same type is reused and copyFrom overwrites it
     * in place, while a different type starts from a fresh default; when either state is null
     * nothing is copied.
     */
    public final void copyStateFrom(FillHolder other, SheetMapper copyContext) {
        switchState(other.getStateType());
        FillState fillState = other.state;
        if (fillState != null) {
            FillState fillState2 = state;
            if (fillState2 != null) {
                fillState2.copyFrom(fillState, copyContext);
            }
        }
    }

    @Override
    public int hashCode() {
        return getStateType();
    }

    /**
     * A holder without a state reports type 0; switchState compares against this value.
     */
    public final int getStateType() {
        if (state == null) {
            return 0;
        }
        return state.getType();
    }

    /**
     * The typed getters cast the state only when the type matches and otherwise return null, which
     * is why the accessors above test the type before calling them.
     */
    public final MotionState getGradient() {
        if (getStateType() == 3) {
            return (MotionState) this.state;
        }
        return null;
    }

    /**
     * Reports 50 for any fill that is not a pattern, the same value setLevel ignores.
     */
    public final int getLevel() {
        if (getStateType() != 5) {
            return 50;
        }
        return getPatternState().kind;
    }

    public final FormulaRef getPatternState() {
        if (getStateType() == 5) {
            return (FormulaRef) this.state;
        }
        return null;
    }

    public final ValueHolder getSolidState() {
        if (getStateType() == 2) {
            return (ValueHolder) this.state;
        }
        return null;
    }

    public final PictureFill getImageState() {
        if (getStateType() == 4) {
            return (PictureFill) this.state;
        }
        return null;
    }

    /**
     * Converts getOpacity to a fraction: opacity 25 gives (100 - 25) / 100 = 0.75, rounded to 2
     * digits.
     */
    public final double getInverseTransparency() {
        return OfficeMathUtil.roundToDigits((100 - getOpacity()) / 100.0d, 2);
    }

    /** The fill's state type, as getStateType (5 is a pattern fill). */
    public final int kind() {
        return getStateType();
    }

    /** The pattern kind of a pattern fill, as getLevel. */
    public final int code() {
        return getLevel();
    }

    /** The solid fill state (ThemeFontRun's name for getSolidState); null unless type 2. */
    public final ValueHolder getSolidFill() {
        return getSolidState();
    }

    /* ChartConverter's names: the fill kind (3 gradient, 4 picture, 5 pattern) and its gradient, pattern and picture states. */
    public final int i() {
        return getStateType();
    }

    public final MotionState j() {
        return getGradient();
    }

    public final FormulaRef l() {
        return getPatternState();
    }

    public final PictureFill n() {
        return getImageState();
    }

    /** ChartConverter's name for getLevel: the pattern preset. */
    public final int k() {
        return getLevel();
    }

    /** switchState under the chart readers' name: 2 makes a solid fill. */
    public final void setType(int type) {
        switchState(type);
    }

    /** ChartConverter's name: the picture fill's bytes (what the renderer's picture fill decodes); null for a fill that is no picture. */
    public final byte[] h() {
        PictureFill image = getImageState();
        return image == null ? null : image.getBytes();
    }
}
