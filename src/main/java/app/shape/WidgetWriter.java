/*
 * Builds the binary body of a sheet object record in data and writes it out. buildButton,
 * buildField and updateAnnotation size data from the shape, fill the shared header through
 * writeCommonHeader, and then add shape-specific bytes plus the payload and entries held in the
 * shape's RecordBundle. writeWidgetBody, writeJavaScript and writeAction fill sub-blocks at a
 * given offset of an already allocated data array. writeWidgetBody moves list items that no longer
 * fit into separate chunks. writeTo emits the type code, the length kept in optionBits, data and
 * then any chunks, while createControl and concatStreams build separate records in the
 * writeTextBlock layout.
 */
package app.shape;

import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;

import app.export2.BinaryUtils;
import app.io.ByteSource;
import app.office.util.OfficeMathUtil;
import app.pdf.DrawingUtils;
import app.util.DocUtils;
import app.util.ListUtil;
import text.FileNameFormatter;
import java.util.ArrayList;
import java.util.Iterator;

public final class WidgetWriter extends PrefixedRecord {
    /**
     * Continuation chunks created by writeWidgetBody when items overflow data; writeTo emits each
     * one after the main record, and the field stays null until that happens.
     */
    public ArrayList chunks;
    /**
     * Stream that createControl appends serialized control bytes to; whether it is set also
     * changes how writeCommonHeader encodes the shape id.
     */
    public ByteSource output;

    public WidgetWriter(ByteSource src) {
        this.typeCode = (short) 93;
        this.output = src;
    }

    @Override
    public final void writeTo(Sink wir) {
        // Four header bytes, the type code and then optionBits as the body length, come before the
        // body; the build methods allocate data with exactly optionBits bytes, so the two agree.
        byte[] record = new byte[(this.data.length + 4)];
        System.arraycopy(DocUtils.shortToBytes(this.typeCode), 0, record, 0, 2);
        System.arraycopy(DocUtils.shortToBytes(this.optionBits), 0, record, 2, 2);
        byte[] body = this.data;
        System.arraycopy(body, 0, record, 4, body.length);
        wir.writeAll(record);
        if (this.chunks != null) {
            for (int i = 0; i < this.chunks.size(); i++) {
                byte[] chunk = (byte[]) this.chunks.get(i);
                // Each chunk keeps its used body length at offset 2, so only that many bytes plus
                // its 4-byte header are written out of the 8228-byte buffer.
                wir.writeBytes(DocUtils.readShortLE(2, chunk) + 4, chunk);
            }
        }
    }

    /**
     * Writes a fixed tag and header bytes at offset, two one-byte length fields, and then the
     * bytes from offset+10. It returns bytes.length + 11, so 5 bytes give 16, and data needs room
     * through offset+10+bytes.length.
     */
    public final int writeJavaScript(int offset, byte[] bytes) {
        byte[] record = this.data;
        record[offset] = 14;
        record[offset + 2] = (byte) (bytes.length + 7);
        record[offset + 4] = (byte) bytes.length;
        record[offset + 6] = 104;
        record[offset + 7] = 42;
        record[offset + 8] = -54;
        record[offset + 9] = 1;
        System.arraycopy(bytes, 0, record, offset + 10, bytes.length);
        return bytes.length + 11;
    }

    /**
     * Same layout as writeJavaScript with a different tag and header constants, and the same
     * return value.
     */
    public final int writeAction(int offset, byte[] bytes) {
        byte[] record = this.data;
        record[offset] = 20;
        record[offset + 2] = (byte) (bytes.length + 7);
        record[offset + 4] = (byte) bytes.length;
        record[offset + 6] = -72;
        record[offset + 7] = 44;
        record[offset + 8] = -54;
        record[offset + 9] = 1;
        System.arraycopy(bytes, 0, record, offset + 10, bytes.length);
        return bytes.length + 11;
    }

    /**
     * Fills a list-style body at offset in data, which must already be allocated. optionBits
     * serves as the capacity: an item that would start at or past it moves, along with every later
     * item, into chunks.
     */
    public final void writeWidgetBody(int offset, byte[] formula, int formulaRef, int selectedIndex, boolean enabled, byte selectionType, int auxValue, ArrayList selectedItems, String[] items) {
        byte[] record = this.data;
        record[offset] = 19;
        int lengthPos = offset + 2;
        // Fixed default length bytes; they are rewritten at lengthPos only when items spill into
        // chunks.
        record[lengthPos] = -18;
        record[offset + 3] = 31;
        int bodyStart = offset + 4;
        int pos;
        // With a formula, formula.length + 7 goes at bodyStart, and the fixed bytes and the
        // formula follow from next. A marker byte and room for a 2-byte reference come after the
        // formula, so pos lands 3 bytes past the marker whether or not formulaRef is 0.
        if (formula != null) {
            System.arraycopy(DocUtils.intToBytes(formula.length + 7), 0, this.data, bodyStart, 2);
            int next = android.support.v4.media.b_2.d(bodyStart, 2, DocUtils.intToBytes(formula.length), 0, this.data, 2, bodyStart, 4);
            byte[] target = this.data;
            target[next] = 104;
            target[next + 1] = 42;
            target[next + 2] = -64;
            target[next + 3] = 1;
            System.arraycopy(formula, 0, target, next + 4, formula.length);
            int end = next + 4 + formula.length;
            this.data[end] = -16;
            if (formulaRef != 0) {
                System.arraycopy(DocUtils.intToBytes(formulaRef), 0, this.data, end + 1, 2);
            }
            pos = end + 3;
        } else {
            // Without a formula, only the item count is stored, at bodyStart+2, and pos skips the
            // 4 bytes.
            if (items != null) {
                System.arraycopy(DocUtils.intToBytes(items.length), 0, this.data, bodyStart + 2, 2);
            }
            pos = bodyStart + 4;
        }
        // When selectionType is 0, a single index is stored 1-based, so index 2 is written as 3;
        // -1 leaves both bytes zero.
        if (selectionType == 0 && selectedIndex != -1) {
            System.arraycopy(DocUtils.intToBytes(selectedIndex + 1), 0, this.data, pos, 2);
        }
        // Flag byte: selectionType in the high nibble, plus 2 when items are stored without a
        // formula and 8 when disabled. For example, selectionType 1 with items and disabled gives
        // 0x1A.
        byte flags = (byte) ((selectionType & 0xff) << 4);
        if (items != null && formula == null) {
            flags |= 2;
        }
        if (!enabled) {
            flags = (byte) (flags | 8);
        }
        this.data[pos + 2] = flags;
        pos += 6;
        // auxValue -1 means absent; otherwise it is written 2 bytes in and pos moves a further 10.
        if (auxValue != -1) {
            System.arraycopy(DocUtils.intToBytes(auxValue), 0, this.data, pos + 2, 2);
            pos += 10;
        }
        if (items != null) {
            int chunkPos = 4;
            for (int i = 0; i < items.length; i++) {
                // Once pos reaches the capacity, the inner loop uses up i, so the outer loop ends
                // after the overflow branch.
                if (pos >= this.optionBits) {
                    // The items no longer fit into the record: the rest goes into continuation chunks
                    System.arraycopy(DocUtils.intToBytes(this.optionBits - bodyStart - 1), 0, this.data, lengthPos, 2);
                    ArrayList list = this.chunks = new ArrayList();
                    byte[] chunk = new byte[8228];
                    chunk[0] = 60;
                    ListUtil.addTo(chunk, list);
                    for (; i < items.length; i++) {
                        // A new chunk starts when the item's 3 header bytes and two bytes per
                        // character would pass the buffer end; the full chunk first gets its used
                        // length, chunkPos - 4, at offset 2.
                        if (items[i].length() * 2 + (chunkPos + 3) > chunk.length) {
                            System.arraycopy(DocUtils.intToBytes(chunkPos - 4), 0, chunk, 2, 2);
                            chunk = new byte[8228];
                            chunk[0] = 60;
                            ListUtil.addTo(chunk, this.chunks);
                            chunkPos = 4;
                        }
                        // Each item is stored as a 2-byte character count, a flag byte of 1, and
                        // then two bytes per character; the returned value becomes the next write
                        // position.
                        System.arraycopy(DocUtils.intToBytes(items[i].length()), 0, chunk, chunkPos, 2);
                        chunk[chunkPos + 2] = 1;
                        System.arraycopy(CharsetCodec.unicode().encode(items[i]), 0, chunk, chunkPos + 3, items[i].length() * 2);
                        chunkPos = RecordUtil.stringSize(items[i], 2, 3 + chunkPos);
                    }
                    // The length of the last chunk is written only if something was placed in it.
                    if (chunkPos > 4) {
                        System.arraycopy(DocUtils.intToBytes(chunkPos - 4), 0, chunk, 2, 2);
                    }
                    chunkPos = 4;
                } else {
                    System.arraycopy(DocUtils.intToBytes(items[i].length()), 0, this.data, pos, 2);
                    this.data[pos + 2] = 1;
                    System.arraycopy(CharsetCodec.unicode().encode(items[i]), 0, this.data, pos + 3, items[i].length() * 2);
                    pos = RecordUtil.stringSize(items[i], 2, 3 + pos);
                }
            }
        }
        // For a nonzero selectionType, each selected index marks one byte at pos plus that index
        // masked to 16 bits, so index 3 sets data[pos + 3].
        if (selectionType != 0 && selectedItems != null && selectedItems.size() != 0) {
            Iterator it = selectedItems.iterator();
            while (it.hasNext()) {
                this.data[pos + (((Integer) it.next()).intValue() & 0xffff)] = 1;
            }
        }
    }

    /**
     * Without existing data, allocates a new 70-byte body, writes the common header, fixed option
     * bytes and writeDefaults(100, 10). With existing data, only the 2-byte id at offset 6 is
     * replaced.
     */
    public final void updateAnnotation(int id, SheetShape shapeBase) {
        byte[] record = this.data;
        if (record == null) {
            this.optionBits = (short) 70;
            this.data = new byte[70];
            // The header must be written after allocation because it writes straight into data.
            writeCommonHeader(shapeBase);
            byte[] header = this.data;
            header[8] = 1;
            header[9] = 33;
            writeDefaults(100, 10);
            if (shapeBase.getType() == 20) {
                Object obj = ((SharedStringEntry) shapeBase).tag;
                if (obj instanceof FontInfo) {
                    System.arraycopy(new byte[]{}, 0, this.data, 46, 20);
                } else if (obj instanceof RangeList) {
                    System.arraycopy(new byte[]{}, 0, this.data, 46, 20);
                } else if (obj instanceof PivotTable2) {
                    System.arraycopy(new byte[]{}, 0, this.data, 46, 20);
                }
            }
        } else {
            System.arraycopy(DocUtils.intToBytes(id), 0, record, 6, 2);
        }
    }

    /**
     * First works out the full body size: a fixed part, then either a link formula or an
     * embedded-name block, then the bundle's payload and entries. It allocates data once and
     * writes the parts in the same order, so the sizing and the writing steps must stay in step.
     */
    public final void buildButton(OleObject object) {
        this.optionBits = (short) 26;
        boolean isLinkContainer = object.isLinkContainer();
        byte[] nameBytes = null;
        byte[] linkBytes;
        int size;
        if (isLinkContainer) {
            // Picture formula of 16 bytes: formula length 14, token length 7, the external-name token (0x39) at 12, padded
            linkBytes = new byte[]{9, 0, 16, 0, 14, 0, 7, 0, 0, 0, 0, 0, 57, 0, 0, 0, 0, 0, 0, 0};
            // The link form is kept only when both the sheet index and the container index are
            // found; otherwise the code falls back to the name form below.
            int sheetIndex = object.findIndexInSheet();
            if (sheetIndex != -1) {
                int containerIndex = object.indexInContainer2();
                if (sheetIndex != -1 && containerIndex != -1) {
                    System.arraycopy(DocUtils.intToBytes(sheetIndex), 0, linkBytes, 13, 2);
                    // The container index is stored 1-based.
                    System.arraycopy(DocUtils.intToBytes(containerIndex + 1), 0, linkBytes, 15, 2);
                    size = 16;
                } else {
                    isLinkContainer = false;
                    size = 0;
                }
            } else {
                isLinkContainer = false;
                size = 0;
            }
        } else {
            linkBytes = null;
            size = 0;
        }
        int padding;
        if (!isLinkContainer) {
            // progId is read only after ensureClassification, here and again further down.
            object.ensureClassification();
            nameBytes = OfficeMathUtil.toCompactBytes(object.progId);
            size = nameBytes == null ? 0 : nameBytes.length;
            // The name block size is the compact name bytes plus 21 fixed bytes, rounded up to
            // even; a 10-byte name gives 31, padded to 32.
            size += 21;
            padding = size % 2 != 0 ? 1 : 0;
            if (padding != 0) {
                size++;
            }
        } else {
            padding = 0;
        }
        // optionBits grows from 26 by size + 16, so a 16-byte link form gives 58 before the
        // payload and entries are added.
        this.optionBits = (short) (this.optionBits + (short) (size + 12 + 4));
        short total = this.optionBits;
        RecordBundle syn = object.shapeData;
        byte[] payload = syn.payload;
        if (payload != null) {
            this.optionBits = (short) (total + ((short) payload.length));
        }
        ArrayList arrayList = syn.entries;
        if (arrayList != null && arrayList.size() != 0) {
            Iterator it = object.shapeData.entries.iterator();
            while (it.hasNext()) {
                this.optionBits = (short) (this.optionBits + ((short) ((byte[]) it.next()).length));
            }
        }
        this.data = new byte[this.optionBits];
        writeCommonHeader(object);
        this.data[22] = 7;
        this.data[24] = 2;
        this.data[26] = 2;
        this.data[28] = 8;
        this.data[30] = 2;
        System.arraycopy(DocUtils.shortToBytes((short) object.containerType), 0, this.data, 32, 2);
        int pos = 34;
        if (isLinkContainer) {
            System.arraycopy(linkBytes, 0, this.data, 34, linkBytes.length);
            pos = 34 + linkBytes.length;
        } else if (object.dirty || object.data3 != null) {
            this.data[34] = 9;
            // The block's full size goes at 36 and size - 6 at 38.
            System.arraycopy(DocUtils.intToBytes(size), 0, this.data, 36, 2);
            size -= 6;
            System.arraycopy(DocUtils.intToBytes(size), 0, this.data, 38, 2);
            // Formula of an embedded object: length 5, 4 unused bytes, the table token (2) with 4 ignored bytes, then tag 3
            System.arraycopy(new byte[]{5, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 3}, 0, this.data, 40, 12);
            object.ensureClassification();
            System.arraycopy(DocUtils.intToBytes(object.progId.length()), 0, this.data, 52, 2);
            if (nameBytes != null) {
                byte[] record = this.data;
                int length = nameBytes.length;
                object.ensureClassification();
                // The byte is 0 when the compact bytes number exactly one per progId character,
                // and 1 otherwise.
                record[54] = (byte) (length == object.progId.length() ? 0 : 1);
            }
            int namePos = 55;
            if (nameBytes != null) {
                System.arraycopy(nameBytes, 0, this.data, 55, nameBytes.length);
                namePos = 55 + nameBytes.length;
            }
            // The padding byte puts the 4-byte object id at an even position that matches the size
            // computed earlier; a 10-byte name puts the id at 66.
            if (padding != 0) {
                namePos++;
            }
            System.arraycopy(DocUtils.intToBytes(object.objectId), 0, this.data, namePos, 4);
            pos = namePos + 4;
        }
        // The payload and entries follow whichever form was written, matching the amounts added to
        // optionBits before allocation.
        byte[] extra = object.shapeData.payload;
        if (extra != null) {
            System.arraycopy(extra, 0, this.data, pos, extra.length);
            pos += object.shapeData.payload.length;
        }
        ArrayList entries = object.shapeData.entries;
        if (entries != null && entries.size() != 0) {
            Iterator it2 = object.shapeData.entries.iterator();
            while (it2.hasNext()) {
                byte[] entry = (byte[]) it2.next();
                System.arraycopy(entry, 0, this.data, pos, entry.length);
                pos += entry.length;
            }
        }
    }

    // Writes the common object header: record id, length, object type, id and option flags
    public final void writeCommonHeader(SheetShape shape) {
        byte[] record = this.data;
        record[0] = 21;
        record[2] = 18;
        int type = shape.getType();
        // Type 24 is written as 8, and so are types 31 to 34 when the sheet setting 16644 is
        // positive. Other cases of 31 to 34 become 30, and every other type is written as is.
        if (type != 24) {
            switch (type) {
                case 31:
                case 32:
                case 33:
                case 34: {
                    int fallback = 30;
                    if (shape.isAttached()) {
                        int setting = shape.sheet.getSettings().getInt(16644, 0);
                        this.data[4] = setting > 0 ? (byte) 8 : (byte) fallback;
                        break;
                    }
                    this.data[4] = 30;
                    break;
                }
                default:
                    this.data[4] = (byte) shape.getType();
                    break;
            }
        } else {
            this.data[4] = 8;
        }
        // With an output stream, ids above 1024 in a container are stored relative to the
        // drawing's base id. For id 1100, base 1000 stores 100, while a difference that is not
        // positive falls back to the low byte, 76.
        if (this.output != null) {
            int shapeId = shape.shapeId;
            if (shapeId > 1024 && shape.container != null) {
                int localId = shapeId - shape.drawing.idCluster.getBaseId();
                if (localId > 0) {
                    System.arraycopy(DocUtils.intToBytes(localId), 0, this.data, 6, 2);
                } else {
                    System.arraycopy(DocUtils.intToBytes(shape.shapeId & 0xff), 0, this.data, 6, 2);
                }
            } else {
                System.arraycopy(DocUtils.intToBytes(shape.shapeId), 0, this.data, 6, 2);
            }
        } else {
            System.arraycopy(DocUtils.intToBytes(shape.shapeId), 0, this.data, 6, 2);
        }
        // Lock and print bits go in byte 8 and the bundle's three flags in byte 9; they are OR-ed
        // into whatever those bytes already hold.
        if (shape.isLocked()) {
            this.data[8] |= 1;
        }
        if (shape.isPrintable()) {
            this.data[8] |= 0x10;
        }
        RecordBundle bundle = shape.shapeData;
        if (bundle.uiObject) {
            this.data[9] |= 1;
        }
        if (bundle.autoFill) {
            this.data[9] |= 0x20;
        }
        if (bundle.autoLine) {
            this.data[9] |= 0x40;
        }
    }

    /**
     * Fills a fixed sub-block in bytes 22 to 44, with firstValue at 34 and secondValue at 38, so
     * data must be at least 45 bytes long.
     */
    public final void writeDefaults(int firstValue, int secondValue) {
        byte[] record = this.data;
        record[22] = 12;
        record[24] = 20;
        System.arraycopy(DocUtils.intToBytes(firstValue), 0, this.data, 34, 2);
        this.data[36] = 1;
        System.arraycopy(DocUtils.intToBytes(secondValue), 0, this.data, 38, 2);
        byte[] tail = this.data;
        tail[42] = 16;
        tail[44] = 1;
    }

    /**
     * Minimal body: the 22-byte common header followed directly by the bundle payload and then
     * each entry, sized to fit exactly.
     */
    public final void buildField(SheetShape shapeBase) {
        this.optionBits = 22;
        short s = this.optionBits;
        RecordBundle syn = shapeBase.shapeData;
        if (syn.payload != null) {
            this.optionBits = (short) (s + ((short) syn.payload.length));
        }
        ArrayList arrayList = syn.entries;
        if (arrayList != null && arrayList.size() != 0) {
            Iterator it = shapeBase.shapeData.entries.iterator();
            while (it.hasNext()) {
                this.optionBits = (short) (this.optionBits + ((short) ((byte[]) it.next()).length));
            }
        }
        this.data = new byte[this.optionBits];
        writeCommonHeader(shapeBase);
        int i = 22;
        byte[] payload = shapeBase.shapeData.payload;
        if (payload != null) {
            System.arraycopy(payload, 0, this.data, 22, payload.length);
            i = 22 + shapeBase.shapeData.payload.length;
        }
        ArrayList entries = shapeBase.shapeData.entries;
        if (entries != null && entries.size() != 0) {
            Iterator it2 = shapeBase.shapeData.entries.iterator();
            while (it2.hasNext()) {
                byte[] entry = (byte[]) it2.next();
                System.arraycopy(entry, 0, this.data, i, entry.length);
                i += entry.length;
            }
        }
    }

    /**
     * Returns a new record that holds the control's name, the position and length of its
     * serialized bytes in output, and then the primary and secondary blocks in the writeTextBlock
     * layout. The serialized bytes are appended to output as a side effect.
     */
    public final byte[] createControl(ClipEntry entry) {
        byte[] header = new byte[12];
        header[0] = 5;
        header[6] = 2;
        header[11] = 3;
        String name = null;
        ShapeBase shape = entry.container == null ? null : entry.getShape();
        if (shape != null) {
            // When the parsed id is negative, the index becomes the absolute distance between the
            // sheet anchor id and the drawing's base id.
            int index = NumberParser.parse(entry.getIdText());
            if (index < 0) {
                int diff = entry.sheet.anchor.id - entry.drawing.idCluster.getBaseId();
                index = diff < 0 ? -diff : diff;
            }
            StringBuilder newBuilder = DrawingUtils.newBuilder("Forms.");
            String str;
            switch (shape.getType()) {
                case 0:
                    str = "Button";
                    break;
                case 1:
                    str = "ComboBox";
                    break;
                case 2:
                    str = "CheckBox";
                    break;
                case 3:
                    str = "ListBox";
                    break;
                case 4:
                    str = "TextBox";
                    break;
                case 5:
                    str = "Spinner";
                    break;
                case 6:
                    str = "RadioButton";
                    break;
                case 7:
                    str = "Label";
                    break;
                case 8:
                    str = "Image";
                    break;
                case 9:
                    str = "ToggleButton";
                    break;
                case 10:
                    str = "ScrollBar";
                    break;
                default:
                    str = "ActiveX";
                    break;
            }
            // Positive indices are reduced modulo 1024 before formatting, so 1030 becomes 6.
            name = FileNameFormatter.format(com.itextpdf.text.pdf.a_2.appendBoth(newBuilder, str, "."), index > 0 ? index % 1024 : index);
        }
        byte[] compactBytes = OfficeMathUtil.toCompactBytes(name);
        // The name takes its compact bytes plus 3, padded to even. The stream fields follow at 18
        // past that, the blocks 12 later, and 4 bytes hold two empty block fields; a 9-byte name
        // gives streamPos 30, blockPos 42 and size 46.
        int nameLength = compactBytes.length + 3;
        int paddedLength = nameLength % 2 + nameLength;
        int streamPos = paddedLength + 18;
        int blockPos = streamPos + 12;
        int size = blockPos + 2 + 2;
        byte[] primary = entry.primaryData;
        if (primary != null) {
            // Each present block adds its bytes, 6 header bytes and a pad byte if odd, on top of
            // the 2 bytes already counted for it; this is exactly what writeTextBlock moves past.
            int blockSize = primary.length + 6;
            size += primary.length % 2 + blockSize;
        }
        byte[] secondary = entry.secondaryData;
        if (secondary != null) {
            int blockSize = secondary.length + 6;
            size += secondary.length % 2 + blockSize;
        }
        byte[] record = new byte[size];
        record[0] = 9;
        // The length field leaves out the 4-byte record header.
        BinaryUtils.writeShort(2, (short) (size - 4), record);
        BinaryUtils.writeShort(4, (short) (paddedLength + 12), record);
        ListUtil.copyBytes(header, 0, 6, record, 12);
        OfficeMathUtil.writeStringWithBytes(18, name, record, compactBytes);
        byte[] stream = entry.getShape().serialize();
        // The current position of output is recorded before the stream is written, so the record
        // points at where the serialized bytes begin.
        BinaryUtils.writeInt(streamPos, (int) this.output.getPosition(), record);
        BinaryUtils.writeInt(streamPos + 4, stream.length, record);
        this.output.write(stream, 0, stream.length);
        // The second block starts where the first one ended.
        writeTextBlock(writeTextBlock(blockPos, record, entry.primaryData), record, entry.secondaryData);
        return record;
    }

    /**
     * Writes a 2-byte size (length + 6, plus 1 if odd), a 2-byte length, 4 untouched bytes, the
     * data and a zero pad byte for odd lengths, then returns the next offset. A null block skips
     * only 2 bytes. For example, 5 bytes at offset 40 give size 12, data at 48 to 52, the pad at
     * 53, and a return value of 54.
     */
    public static int writeTextBlock(int offset, byte[] record, byte[] block) {
        if (block == null) {
            return offset + 2;
        }
        int blockSize = block.length + 6;
        BinaryUtils.writeShort(offset, (short) (block.length % 2 + blockSize), record);
        int lengthPos = offset + 2;
        BinaryUtils.writeShort(lengthPos, (short) block.length, record);
        int dataPos = lengthPos + 6;
        ListUtil.copyBytes(block, 0, dataPos, record, block.length);
        int end = dataPos + block.length;
        int padding = block.length % 2;
        if (padding != 0) {
            record[end] = 0;
            end += padding;
        }
        return end;
    }

    /**
     * Builds a new tag-9 record whose first block holds extra, followed by existing minus its
     * first 6 + (short at offset 4) bytes. It returns existing unchanged when extra is null, and
     * holds only the new block when existing is null.
     */
    public static byte[] concatStreams(byte[] existing, byte[] extra) {
        if (extra == null) {
            return existing;
        }
        int padding = extra.length % 2;
        int length = extra.length;
        int skip = 6;
        int blockSize = androidx.appcompat.widget.e_2.sum(length, 2, 6, padding);
        byte[] block = new byte[blockSize];
        // The size field uses the same length + 6 + pad encoding as writeTextBlock, and the data
        // starts at offset 8 of the block.
        System.arraycopy(DocUtils.intToBytes(extra.length + 6 + padding), 0, block, 0, 2);
        System.arraycopy(DocUtils.intToBytes(extra.length), 0, block, 2, 2);
        System.arraycopy(extra, 0, block, 8, extra.length);
        int total;
        if (existing != null) {
            skip = 6 + DocUtils.readShortLE(4, existing);
            total = blockSize + 4 + existing.length - skip;
        } else {
            total = blockSize + 4;
        }
        byte[] result = new byte[total];
        result[0] = 9;
        // As in createControl, the length excludes the 4-byte record header.
        System.arraycopy(DocUtils.intToBytes(total - 4), 0, result, 2, 2);
        System.arraycopy(block, 0, result, 4, blockSize);
        int tailPos = blockSize + 4;
        if (existing != null && existing.length - skip > 0) {
            System.arraycopy(existing, skip, result, tailPos, existing.length - skip);
        }
        return result;
    }
}
