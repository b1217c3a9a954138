/*
 * Turns the data behind one relationship part into a typed shape object and keeps it in content.
 * When the relationship type is not the ctrlProp one, loadContent fills content on first use. If
 * that content is a binary shape of size 3 whose data holds at least 16 bytes, the leading 16
 * bytes are matched against eleven identifier arrays from SeriesLayout to choose which shape class
 * to build. The bytes after the identifier are then decoded into the new shape's data object by a
 * RecordCursor, which carries the buffer, the record start (offset) and the read position (pos)
 * through every step. Each branch reads its properties in a fixed order, and each property is
 * present only when its flag bit is set. checkArrayCount rejects string or array lengths that
 * cannot fit in what is left of the buffer.
 */
package app.shape;

import android.support.v4.media.c_2;
import app.chart.SeriesLayout;
import app.util.DocUtils;

public final class ControlPropertyPart extends AbstractPart {

    /**
     * Compared with the Office Open XML ctrlProp relationship URI in isControlProperty. A null
     * value counts as "not a control property", so loadContent goes on to parse.
     */
    public String relationType;
    public String targetName;
    public String relationId;
    
    /**
     * Starts true whatever the constructor receives; the constructor argument is only passed to
     * the superclass.
     */
    public boolean pending;
    
    public byte[] rawData;
    
    /**
     * Cache of the parsed shape. It is returned by loadContent, and once it is non-null
     * RecordCursor.readFields is not called again for this part.
     */
    public ShapeBase content;

    /**
     * Every relationship field and the cached content start as null, so the first loadContent call
     * does the lookup and parsing.
     */
    public ControlPropertyPart(boolean pending) {
        super(pending);
        this.relationType = null;
        this.targetName = null;
        this.relationId = null;
        this.pending = true;
        this.rawData = null;
        this.content = null;
    }

    /**
     * Calls equals on the string literal rather than on the field, so a null relationType gives
     * false instead of throwing.
     */
    public final boolean isControlProperty() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/ctrlProp".equals(this.relationType);
    }

    /**
     * Returns the cached or newly parsed shape, which may be null. Parts of the ctrlProp
     * relationship type skip all work and return content unchanged. Only content of type 11 is
     * replaced, by a more specific shape when its 16-byte identifier is recognised. Any other
     * content is returned as it came from readFields.
     */
    public final ShapeBase loadContent(SheetShape sheetShape, Workbook2 workbook) {
        // A new cursor is made on each call. Its fields (current, buffer, offset, pos) carry the
        // state shared by every decoding step below.
        RecordCursor recordCursor = new RecordCursor();
        if (isControlProperty() != true) {
            // Lazy fill: readFields is asked for content only while nothing is cached. Repeat
            // calls therefore reuse the earlier result.
            if (content == null) {
                RecordCursor.readFields(this, sheetShape, workbook);
            }
            // The null check is needed because readFields may leave content unset. In that case
            // the method returns null.
            if (content != null && content.getType() == 11) {
                drawing.BinaryDataShape byteTile = (drawing.BinaryDataShape) content;
                // The 16-byte identifier must be fully present before it is copied. Shapes with a
                // different size, no data2 or fewer than 16 bytes are left as they are.
                if (byteTile.size == 3 && byteTile.data2 != null && byteTile.data2.length >= 16) {
                    byte[] tileData = byteTile.data2;
                    // A copy of the identifier bytes, so the comparison and the later name
                    // assignment do not depend on data2 itself.
                    byte[] nData = new byte[16];
                    System.arraycopy(tileData, 0, nData, 0, 16);
                    // The comparison runs in this index order and stops at the first match, so if
                    // two key arrays were equal the lower index would win.
                    int[] resIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

                    // Identify the control type by comparing the leading 16 bytes with the known identifiers
                    int id = 11;
                    for (int k = 0; k < resIds.length; ++k) {
                        int key = resIds[k];
                        byte[] keyData = null;
                        // Each index selects one identifier array from SeriesLayout. Index k here
                        // must line up with case k in the construction switch below, or the wrong
                        // shape class gets built.
                        switch (key) {
                            case 0:
                                keyData = SeriesLayout.keyA;
                                break;
                            case 1:
                                keyData = SeriesLayout.keyC;
                                break;
                            case 2:
                                keyData = SeriesLayout.keyD;
                                break;
                            case 3:
                                keyData = SeriesLayout.keyBytes;
                                break;
                            case 4:
                                keyData = SeriesLayout.keyI;
                                break;
                            case 5:
                                keyData = SeriesLayout.keyK;
                                break;
                            case 6:
                                keyData = SeriesLayout.keyM;
                                break;
                            case 7:
                                keyData = SeriesLayout.keyBytesA;
                                break;
                            case 8:
                                keyData = SeriesLayout.keyBytesB;
                                break;
                            case 9:
                                keyData = SeriesLayout.keyBytes2;
                                break;
                            case 10:
                                keyData = SeriesLayout.TABLE;
                                break;
                        }
                        // Comparing the first and last bytes first rejects most non-matching keys
                        // without the full byte loop.
                        if (keyData[0] == nData[0] && keyData[15] == nData[15]) {
                            boolean equal = true;
                            // The loop has an empty body. The condition stores each byte
                            // comparison in equal and stops at the first mismatch. For example, a
                            // mismatch at byte 5 leaves equal false and ends the loop with i = 5,
                            // so this key is not taken.
                            for (int i = 0; i < keyData.length && (equal = (keyData[i] == nData[i])); ++i) {
                            }
                            if (equal) {
                                id = key;
                                break;
                            }
                        }
                    }

                    // Builds the shape class that belongs to the matched identifier index. Each
                    // constructor except case 11 receives the sheet shape.
                    ShapeBase shapeBase = null;
                    switch (id) {
                        case 0:
                            shapeBase = new FormRecord(sheetShape);
                            break;
                        case 1:
                            shapeBase = new CheckBoxRecord(sheetShape);
                            break;
                        case 2:
                            shapeBase = new ListBoxRecord(sheetShape);
                            break;
                        case 3:
                            shapeBase = new CounterTable(sheetShape);
                            break;
                        case 4:
                            shapeBase = new IndexedMapper(sheetShape);
                            break;
                        case 5:
                            // Indices 5 and 8 build the same class and differ only in the first
                            // constructor argument: 1 here and 0 for index 8.
                            shapeBase = new ModeEncoder(1, sheetShape);
                            break;
                        case 6:
                            shapeBase = new FixedKindTask(sheetShape);
                            break;
                        case 7:
                            shapeBase = new GroupBoxRecord(sheetShape);
                            break;
                        case 8:
                            shapeBase = new ModeEncoder(0, sheetShape);
                            break;
                        case 9:
                            shapeBase = new BaseTask(sheetShape);
                            break;
                        case 10:
                            shapeBase = new ShiftCodeDecoder(sheetShape);
                            break;
                        case 11:
                            // With no identifier match, the original binary shape is reused, and
                            // no property decoding takes place because its type is 11.
                            shapeBase = byteTile;
                            break;
                    }
                    // The 16-byte identifier becomes the shape's name in every case, including
                    // when the original binary shape is kept.
                    shapeBase.name = nData;
                    recordCursor.current = shapeBase;
                    // Only a newly built shape is decoded. The kept binary shape reports type 11
                    // and is stored as content without further reading.
                    if (shapeBase.getType() != 11) {
                        // The cursor reads the whole data2 array. The offset starts at 16, just
                        // past the identifier, so that is where the first property record begins.
                        recordCursor.buffer = byteTile.data2;
                        recordCursor.offset = 16;
                        // The branch is chosen by the new shape's own getType, and each group of
                        // types has its own record layout.
                        switch (recordCursor.current.getType()) {
                            case 0:
                            case 7:
                                // Layout shared by types 0 and 7. A 4-byte header holds the record
                                // size in its second two bytes. Then come a 32-bit flag word and
                                // the optional properties, each present only when its flag is set,
                                // in exactly the order read below.
                                ControlProperties format = (ControlProperties) recordCursor.current.data;
                                // The size is kept so the next record can be found at offset + 4 +
                                // size, however many optional fields were read.
                                short size = DocUtils.readShortLE(recordCursor.offset + 2, recordCursor.buffer);
                                recordCursor.pos = recordCursor.offset + 4;
                                // The flag word replaces the shape's flags, so every hasFlag test
                                // that follows reflects this record.
                                recordCursor.current.flags = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                recordCursor.pos = recordCursor.pos + 4;
                                // Each present field is read at pos, and pos then moves past it.
                                // Skipping or reordering a read would shift every later field.
                                if (recordCursor.current.hasFlag(3)) {
                                    format.foreColor = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(4)) {
                                    format.backColor = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(14)) {
                                    format.propertyBits = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                // Only the caption's length is read at this point. The caption
                                // characters follow later, after the fixed-size fields, and use
                                // this count.
                                int arrayCount = 0;
                                if (recordCursor.current.hasFlag(16)) {
                                    arrayCount = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(12)) {
                                    format.picturePosition = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(5)) {
                                    // The mouse pointer takes one byte and needs no realignment
                                    // before it.
                                    format.mousePointer = (recordCursor.buffer[recordCursor.pos]);
                                    recordCursor.pos = recordCursor.pos + 1;
                                }
                                // Type 7 carries three more fields here. Each one is read after
                                // pos is recomputed from the record start.
                                if (recordCursor.current.getType() == 7) {
                                    if (recordCursor.current.hasFlag(2)) {
                                        recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                        format.borderColor = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                        recordCursor.pos = recordCursor.pos + 4;
                                    }
                                    if (recordCursor.current.hasFlag(1)) {
                                        recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 2, recordCursor.pos);
                                        // Only the low byte is kept as the border style, but pos
                                        // moves by 2, the full width of the field.
                                        format.borderStyle = (recordCursor.buffer[recordCursor.pos]);
                                        recordCursor.pos = recordCursor.pos + 2;
                                    }
                                    if (recordCursor.current.hasFlag(7)) {
                                        recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 2, recordCursor.pos);
                                        format.specialEffect = (recordCursor.buffer[recordCursor.pos]);
                                        recordCursor.pos = recordCursor.pos + 2;
                                    }
                                }
                                // For flag 9, a 2-byte field plus the padding from getPadding
                                // (taken relative to the record start) is skipped without storing
                                // anything.
                                if (recordCursor.current.hasFlag(9)) {
                                    int padding = SeriesLayout.getPadding(recordCursor.pos - recordCursor.offset, 2);
                                    recordCursor.pos = recordCursor.pos + padding + 2;
                                }
                                if (recordCursor.current.hasFlag(0)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 2, recordCursor.pos);
                                    // The masked unsigned 16-bit value becomes a char, from 0 to
                                    // 65535.
                                    format.accelerator = (char) (DocUtils.readUnsignedShort(recordCursor.pos, recordCursor.buffer) & '\uffff');
                                    recordCursor.pos = recordCursor.pos + 2;
                                }
                                if (recordCursor.current.hasFlag(15)) {
                                    int padding = SeriesLayout.getPadding(recordCursor.pos - recordCursor.offset, 2);
                                    recordCursor.pos = recordCursor.pos + padding + 2;
                                }
                                // pos is recomputed from the record start before the
                                // variable-length part, whether or not a caption follows.
                                recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                if (recordCursor.current.hasFlag(16)) {
                                    int[] position = {recordCursor.pos};
                                    // The caption length read earlier is bounds-checked against
                                    // the rest of the buffer first. readArray advances the
                                    // single-element position array, which is copied back into
                                    // pos.
                                    format.caption = (RecordCursor.readArray(recordCursor.buffer, position, recordCursor.offset, checkArrayCount(arrayCount, recordCursor.buffer, recordCursor.pos)));
                                    recordCursor.pos = position[0];
                                }
                                // Flag 8 covers two consecutive ints, height first and then width,
                                // for 8 bytes in all.
                                if (recordCursor.current.hasFlag(8)) {
                                    format.height = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                    format.width = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                // Jumps to the next record using the declared size, not pos. For
                                // example, offset 16 with size 40 moves the offset to 60.
                                recordCursor.offset = recordCursor.offset + 4 + size;
                                recordCursor.advanceRecord(recordCursor.current);
                                // After advanceRecord, the bytes whose count comes from the
                                // shape's getFont are skipped, leaving the offset after this
                                // shape's data.
                                recordCursor.skipBytes(recordCursor.current.getFont());
                                break;
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 6:
                            case 9:
                                // Layout for types 1, 2, 3, 4, 6 and 9. The flag word is followed
                                // by four more bytes, a different order of fields, three
                                // length-prefixed arrays, and optional trailing blocks.
                                ExtendedControlData controlFormat = (ExtendedControlData) recordCursor.current.data;
                                // The declared size is read and discarded. This branch moves the
                                // offset to wherever pos ends up instead.
                                DocUtils.readShortLE(recordCursor.offset + 2, recordCursor.buffer);
                                recordCursor.pos = recordCursor.offset + 4;
                                recordCursor.current.flags = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                ShapeBase shape = recordCursor.current;
                                // Bit 0 of the byte right after the flag word decides flag 41.
                                // That same flag later controls whether the group-name count and
                                // group name are read.
                                boolean bitSet = (recordCursor.buffer[recordCursor.pos + 4] & 0xFF & 1) != 0 ? true : false;
                                int bitMask = shape.getFlagBit(41);
                                // If that byte were 0x03, bit 0 is set and the flag-41 mask is
                                // ORed into the flags. If it were 0x02, the mask is cleared with
                                // AND NOT.
                                int updatedFlags = bitSet ? (bitMask | shape.flags) : (shape.flags & (~bitMask));
                                shape.flags = updatedFlags;
                                // Skips the 4-byte flag word and the 4 bytes after it, including
                                // the byte just tested.
                                recordCursor.pos = recordCursor.pos + 8;
                                // The leading ints come in the order 14, 4, 3, which differs from
                                // the order used for types 0 and 7.
                                if (recordCursor.current.hasFlag(14)) {
                                    controlFormat.propertyBits = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(4)) {
                                    controlFormat.backColor = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(3)) {
                                    controlFormat.foreColor = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(25)) {
                                    controlFormat.maxLength = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                // In this layout the border style takes one byte and pos moves by
                                // just 1.
                                if (recordCursor.current.hasFlag(1)) {
                                    controlFormat.borderStyle = (recordCursor.buffer[recordCursor.pos]);
                                    recordCursor.pos = recordCursor.pos + 1;
                                }
                                if (recordCursor.current.hasFlag(26)) {
                                    controlFormat.scrollBars = (recordCursor.buffer[recordCursor.pos]);
                                    recordCursor.pos = recordCursor.pos + 1;
                                }
                                if (recordCursor.current.hasFlag(27)) {
                                    controlFormat.displayStyle = (recordCursor.buffer[recordCursor.pos]);
                                    recordCursor.pos = recordCursor.pos + 1;
                                }
                                if (recordCursor.current.hasFlag(5)) {
                                    controlFormat.mousePointer = (recordCursor.buffer[recordCursor.pos]);
                                    recordCursor.pos = recordCursor.pos + 1;
                                }
                                if (recordCursor.current.hasFlag(28)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 2, recordCursor.pos);
                                    // Before the password character is read, pos is recomputed
                                    // from the record start, and the 16-bit value becomes a char.
                                    controlFormat.passwordChar = (char) (DocUtils.readUnsignedShort(recordCursor.pos, recordCursor.buffer) & '\uffff');
                                    recordCursor.pos = recordCursor.pos + 2;
                                }
                                if (recordCursor.current.hasFlag(29)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    // List width is a 32-bit value, and pos is recomputed for a
                                    // 4-byte field before it.
                                    controlFormat.listWidth = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(30)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 2, recordCursor.pos);
                                    // Bound column and the four column or row counts after it are
                                    // 16-bit values. Masking with 0xFFFF keeps them in the range 0
                                    // to 65535.
                                    controlFormat.boundColumn = (DocUtils.readUnsignedShort(recordCursor.pos, recordCursor.buffer) & '\uffff');
                                    recordCursor.pos = recordCursor.pos + 2;
                                }
                                if (recordCursor.current.hasFlag(31)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 2, recordCursor.pos);
                                    controlFormat.textColumn = (DocUtils.readUnsignedShort(recordCursor.pos, recordCursor.buffer) & '\uffff');
                                    recordCursor.pos = recordCursor.pos + 2;
                                }
                                if (recordCursor.current.hasFlag(32)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 2, recordCursor.pos);
                                    controlFormat.columnCount = (DocUtils.readUnsignedShort(recordCursor.pos, recordCursor.buffer) & '\uffff');
                                    recordCursor.pos = recordCursor.pos + 2;
                                }
                                if (recordCursor.current.hasFlag(33)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 2, recordCursor.pos);
                                    controlFormat.listRows = (DocUtils.readUnsignedShort(recordCursor.pos, recordCursor.buffer) & '\uffff');
                                    recordCursor.pos = recordCursor.pos + 2;
                                }
                                if (recordCursor.current.hasFlag(34)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 2, recordCursor.pos);
                                    controlFormat.columnInfoCount = (DocUtils.readUnsignedShort(recordCursor.pos, recordCursor.buffer) & '\uffff');
                                    recordCursor.pos = recordCursor.pos + 2;
                                }
                                if (recordCursor.current.hasFlag(35)) {
                                    // Match entry and the four list or button settings after it
                                    // are single bytes, read in sequence with no realignment.
                                    controlFormat.matchEntry = (recordCursor.buffer[recordCursor.pos]);
                                    recordCursor.pos = recordCursor.pos + 1;
                                }
                                if (recordCursor.current.hasFlag(36)) {
                                    controlFormat.listStyle = (recordCursor.buffer[recordCursor.pos]);
                                    recordCursor.pos = recordCursor.pos + 1;
                                }
                                if (recordCursor.current.hasFlag(37)) {
                                    controlFormat.showDropButtonWhen = (recordCursor.buffer[recordCursor.pos]);
                                    recordCursor.pos = recordCursor.pos + 1;
                                }
                                if (recordCursor.current.hasFlag(38)) {
                                    controlFormat.dropButtonStyle = (recordCursor.buffer[recordCursor.pos]);
                                    recordCursor.pos = recordCursor.pos + 1;
                                }
                                if (recordCursor.current.hasFlag(39)) {
                                    controlFormat.multiSelect = (recordCursor.buffer[recordCursor.pos]);
                                    recordCursor.pos = recordCursor.pos + 1;
                                }
                                // arrayCount is declared in the types 0 and 7 branch. The switch
                                // shares one scope, so the variable is visible here but must be
                                // assigned before use.
                                arrayCount = 0;
                                // Flag 40 gives the length of the value array. Only the count is
                                // read now, and the array itself is read after the fixed fields.
                                if (recordCursor.current.hasFlag(40)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    arrayCount = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                int secondArrayCount = 0;
                                // The caption's length is kept apart from the value length because
                                // both arrays may be present.
                                if (recordCursor.current.hasFlag(16)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    secondArrayCount = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(12)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    controlFormat.picturePosition = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(2)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    controlFormat.borderColor = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(7)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    // Only one byte is kept as the special effect, while pos moves
                                    // by the full 4-byte field.
                                    controlFormat.specialEffect = (recordCursor.buffer[recordCursor.pos]);
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                // Here flag 15 is handled before flag 9, the reverse of the types
                                // 0 and 7 layout. Each skips 2 bytes plus padding without storing
                                // anything.
                                if (recordCursor.current.hasFlag(15)) {
                                    int padding = SeriesLayout.getPadding(recordCursor.pos - recordCursor.offset, 2);
                                    recordCursor.pos = recordCursor.pos + padding + 2;
                                }
                                if (recordCursor.current.hasFlag(9)) {
                                    int padding = SeriesLayout.getPadding(recordCursor.pos - recordCursor.offset, 2);
                                    recordCursor.pos = recordCursor.pos + padding + 2;
                                }
                                if (recordCursor.current.hasFlag(0)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 2, recordCursor.pos);
                                    controlFormat.accelerator = (char) (DocUtils.readUnsignedShort(recordCursor.pos, recordCursor.buffer) & '\uffff');
                                    recordCursor.pos = recordCursor.pos + 2;
                                }
                                int thirdArrayCount = 0;
                                // This count only exists when bit 0 of the byte after the flag
                                // word was set earlier.
                                if (recordCursor.current.hasFlag(41)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    thirdArrayCount = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                // pos is recomputed once before the size fields and the arrays,
                                // whichever of them are present.
                                recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                if (recordCursor.current.hasFlag(8)) {
                                    controlFormat.height = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                    controlFormat.width = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(40)) {
                                    int[] position = {recordCursor.pos};
                                    // The three arrays follow in the same order as their counts
                                    // (40, 16, 41), each bounds-checked with its own count.
                                    controlFormat.value = (RecordCursor.readArray(recordCursor.buffer, position, recordCursor.offset, checkArrayCount(arrayCount, recordCursor.buffer, recordCursor.pos)));
                                    recordCursor.pos = position[0];
                                }
                                if (recordCursor.current.hasFlag(16)) {
                                    int[] position = {recordCursor.pos};
                                    controlFormat.caption = (RecordCursor.readArray(recordCursor.buffer, position, recordCursor.offset, checkArrayCount(secondArrayCount, recordCursor.buffer, recordCursor.pos)));
                                    recordCursor.pos = position[0];
                                }
                                if (recordCursor.current.hasFlag(41)) {
                                    int[] position = {recordCursor.pos};
                                    controlFormat.groupName = (RecordCursor.readArray(recordCursor.buffer, position, recordCursor.offset, checkArrayCount(thirdArrayCount, recordCursor.buffer, recordCursor.pos)));
                                    recordCursor.pos = position[0];
                                }
                                // The next record starts where decoding stopped, not at offset + 4
                                // + size as in the other branches.
                                recordCursor.offset = recordCursor.pos;
                                ShapeBase currentShape = recordCursor.current;
                                if (currentShape.hasFlag(15)) {
                                    // The optional mouse icon and picture blocks are read with
                                    // readBlock after the offset has moved. Their order, icon and
                                    // then picture, follows flags 15 and 9.
                                    controlFormat.mouseIcon = (recordCursor.readBlock());
                                }
                                if (currentShape.hasFlag(9)) {
                                    controlFormat.picture = (recordCursor.readBlock());
                                }
                                // Skips the bytes given by getFont before any trailing record is
                                // looked at.
                                recordCursor.skipBytes(recordCursor.current.getFont());
                                // Types 1 and 3 may carry one more record after the main one
                                if (recordCursor.offset < recordCursor.buffer.length && (recordCursor.current.getType() == 1 || recordCursor.current.getType() == 3)) {
                                    // The trailer uses the same 4-byte header as the main records.
                                    // Its flag word is kept whole as columnInfoMask.
                                    short trailerSize = DocUtils.readShortLE(recordCursor.offset + 2, recordCursor.buffer);
                                    recordCursor.pos = recordCursor.offset + 4;
                                    int trailerFlags = DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos);
                                    controlFormat.columnInfoMask = (trailerFlags);
                                    recordCursor.pos = recordCursor.pos + 4;
                                    // Bit 0 of the trailer flags says whether a 32-bit column
                                    // width follows.
                                    if ((trailerFlags & 1) == 0 ? false : true) {
                                        controlFormat.columnWidth = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                        recordCursor.pos = recordCursor.pos + 4;
                                    }
                                    // The offset moves past the trailer using its declared size,
                                    // whatever was read inside it.
                                    recordCursor.offset = recordCursor.offset + 4 + trailerSize;
                                }
                                break;
                            case 5:
                            case 10:
                                // Layout for types 5 and 10. It has the same header and flag word
                                // as types 0 and 7, then a set of range and step integers.
                                TableProperties tableProps = (TableProperties) recordCursor.current.data;
                                // The declared size is kept and decides the next offset, as in the
                                // types 0 and 7 branch.
                                short tableSize = DocUtils.readShortLE(recordCursor.offset + 2, recordCursor.buffer);
                                recordCursor.pos = recordCursor.offset + 4;
                                // Many fields below are handled differently for type 10, so the
                                // check is done once here.
                                boolean isPivotDis = recordCursor.current.getType() == 10;
                                recordCursor.current.flags = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                recordCursor.pos = recordCursor.pos + 4;
                                if (recordCursor.current.hasFlag(3)) {
                                    tableProps.foreColor = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(4)) {
                                    tableProps.backColor = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(14)) {
                                    tableProps.propertyBits = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                // Type 10 reads the mouse pointer here and moves pos by 2. Other
                                // types read it later and move pos by 1.
                                if (isPivotDis && recordCursor.current.hasFlag(5)) {
                                    tableProps.mousePointer = (recordCursor.buffer[recordCursor.pos]);
                                    recordCursor.pos = recordCursor.pos + 2;
                                }
                                if (recordCursor.current.hasFlag(43)) {
                                    if (isPivotDis) {
                                        // Only type 10 recomputes pos before the minimum and the
                                        // four values after it. Other types read them straight
                                        // after the previous field.
                                        recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    }
                                    tableProps.minimum = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(44)) {
                                    if (isPivotDis) {
                                        recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    }
                                    tableProps.maximum = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(45)) {
                                    if (isPivotDis) {
                                        recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    }
                                    tableProps.position = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(46)) {
                                    if (isPivotDis) {
                                        recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    }
                                    tableProps.prevEnabled = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(47)) {
                                    if (isPivotDis) {
                                        recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    }
                                    tableProps.nextEnabled = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                // The small-change value always has pos recomputed first, for both
                                // types.
                                if (recordCursor.current.hasFlag(48)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    tableProps.smallChange = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                // The large-change value exists only in type 10 records.
                                if (isPivotDis && recordCursor.current.hasFlag(49)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    tableProps.largeChange = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(50)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    int rawValue = DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos);
                                    // A stored -1 is replaced by 3 before the value is narrowed to
                                    // a byte. For example, -1 gives 3, while 1 stays 1.
                                    tableProps.orientation = ((byte) (rawValue == -1 ? 3 : rawValue));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                // Only type 10 has this field. A 32-bit value is read, but pos
                                // moves by just 2.
                                if (isPivotDis && recordCursor.current.hasFlag(51)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 2, recordCursor.pos);
                                    tableProps.proportionalThumb = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 2;
                                }
                                if (recordCursor.current.hasFlag(52)) {
                                    recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                    tableProps.delay = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                if (recordCursor.current.hasFlag(15)) {
                                    int padding = SeriesLayout.getPadding(recordCursor.pos - recordCursor.offset, 2);
                                    recordCursor.pos = recordCursor.pos + padding + 2;
                                }
                                // Types other than 10 read the mouse pointer at this point, as one
                                // byte.
                                if (!isPivotDis && recordCursor.current.hasFlag(5)) {
                                    tableProps.mousePointer = (recordCursor.buffer[recordCursor.pos]);
                                    recordCursor.pos = recordCursor.pos + 1;
                                }
                                // pos is recomputed before the optional height and width, as in
                                // the other layouts.
                                recordCursor.pos = c_2.d(recordCursor.pos, recordCursor.offset, 4, recordCursor.pos);
                                if (recordCursor.current.hasFlag(8)) {
                                    tableProps.height = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                    tableProps.width = (DocUtils.readIntLE(recordCursor.buffer, recordCursor.pos));
                                    recordCursor.pos = recordCursor.pos + 4;
                                }
                                // Uses the declared table size, so any bytes not consumed above
                                // are still skipped.
                                recordCursor.offset = recordCursor.offset + 4 + tableSize;
                                if (recordCursor.current.hasFlag(15)) {
                                    // The mouse icon block comes after the record, so it is read
                                    // only once the offset has moved past it.
                                    tableProps.mouseIcon = (recordCursor.readBlock());
                                }
                                break;
                            case 8:
                                // Type 8 gets no property decoding; the cursor's finish call is
                                // the only step.
                                recordCursor.finish();
                                break;
                            // A type of 11 at this point leaves the shape undecoded.
                            case 11:
                                break;
                        }
                    }
                    // Stores either the decoded new shape or the reused binary shape. A later call
                    // then skips readFields and returns the cached result, without repeating the
                    // identifier matching or decoding.
                    content = recordCursor.current;
                }
            }
        }

        // Returns the cached or newly parsed shape. It may be null, or may still be the raw binary
        // shape.
        return content;
    }

    /**
     * Checks an array length read from the record before readArray uses it, so that a corrupt or
     * oversized count fails right away with IndexOutOfBoundsException.
     */
    private static int checkArrayCount(int count, byte[] buffer, int pos) {
        // A negative count fails, and so does any count larger than the bytes left after pos; zero
        // always passes. For example, with a buffer of 100 bytes and pos 90, a count of 10 is
        // returned and a count of 12 throws.
        if (count < 0 || (count > 0 && count > buffer.length - pos)) {
            throw new IndexOutOfBoundsException("Array count " + count + " exceeds record data");
        }
        return count;
    }
}
