/*
 * Builds a binary record whose body is kept in data, with the body length in optionBits, and
 * writes it to a Sink. The no-argument constructor gives mode 0 with type code 430, and configure
 * fills that body from a NameTable. The PropertySet constructor gives mode 1 with type code 241
 * and fills the body at once through buildPayload. In mode 0, payload may hold continuation
 * records for list items that do not fit within the 8224-byte body cap, and writeTo emits them
 * right after the main record.
 */
package app.shape;

import app.util.ListUtil;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import app.util.StringUtil;

import java.util.ArrayList;

public final class NameRecord extends PrefixedRecord {
    /**
     * Fixed by the constructor. 0 selects the name-table layouts and the custom writeTo; 1 selects
     * the PropertySet layout and the inherited writeTo.
     */
    public final int mode;
    /**
     * In mode 0 this is an ArrayList of continuation records, or null; in mode 1 it is the
     * PropertySet being encoded. Every cast of it follows mode.
     */
    public Object payload;

    public NameRecord() {
        super();
        this.mode = 0;
        this.payload = null;
        this.typeCode = (short) 430;
    }

    /**
     * Writes a string body. Bytes 0-1 stay zero, bytes 2-3 hold the character count, and byte 4 is
     * 1 when the encoded byte count differs from the character count. The encoded bytes follow
     * from offset 5. An empty string, as StringUtil.isEmpty judges it, gives five zero bytes.
     * Example: 3 characters encoding to 6 bytes give optionBits 11 and flag 1.
     */
    public final void setString(String s) {
        if (StringUtil.isEmpty(s)) {
            this.optionBits = (short) 5;
            this.data = new byte[5];
            return;
        }
        byte[] compactBytes = OfficeMathUtil.toCompactBytes(s);
        this.optionBits = (short) (compactBytes.length + 5);
        byte[] bytes = new byte[this.optionBits];
        this.data = bytes;
        // Only the first two bytes of the encoded character count are stored.
        System.arraycopy(DocUtils.intToBytes(s.length()), 0, bytes, 2, 2);
        bytes[4] = (byte) (s.length() != compactBytes.length ? 1 : 0);
        System.arraycopy(compactBytes, 0, bytes, 5, compactBytes.length);
    }

    /**
     * Chooses the body layout from table.kind. Kind 0 writes the name plus the sheetNames list, or
     * only the name when that list is null. Kind 1 writes a 4-byte index body, 2 delegates to
     * buildPayload, 3 and 4 write table.name, and 5 writes one NUL character. Any other kind
     * leaves the record unchanged.
     */
    public final void configure(NameTable table, int index) {
        int kind = table.kind;
        String s;
        if (kind != 0) {
            if (kind == 1) {
                // Kind 1 body: the first two bytes of intToBytes(index), then the fixed bytes 1
                // and 4.
                this.optionBits = (short) 4;
                this.data = new byte[4];
                this.data[0] = DocUtils.intToBytes(index)[0];
                this.data[1] = DocUtils.intToBytes(index)[1];
                byte[] bytes = this.data;
                bytes[2] = 1;
                bytes[3] = 4;
                return;
            }
            if (kind == 2) {
                // buildPayload switches on mode, which the no-argument constructor sets to 0, so
                // this writes the fixed 4-byte mode-0 body.
                buildPayload();
                return;
            }
            if (kind != 3 && kind != 4) {
                if (kind != 5) {
                    return;
                }
                s = "\0";
            } else {
                s = table.name;
            }
        } else {
            String[] items = table.sheetNames;
            if (items != null) {
                String text = table.name;
                // A null encoding is treated as zero bytes, so the header still gets a usable name
                // length.
                byte[] textBytes = OfficeMathUtil.toCompactBytes(text);
                if (textBytes == null) {
                    textBytes = new byte[0];
                }
                // The size starts with the 5-byte name header plus the name bytes, and each item
                // that fits adds a 3-byte header plus its own bytes.
                this.optionBits = (short) (textBytes.length + 5);
                byte[][] itemBytes = new byte[items.length][];
                // index of the first item that no longer fits into this record, or -1
                int overflowAt = -1;
                // Every item is encoded up front so the continuation pass can reuse the bytes.
                // Once one item does not fit, overflowAt stays fixed and no later item is counted
                // here, even a small one. Example: a 3-byte name gives 8, and a 10-byte item adds
                // 13 for 21.
                for (int k = 0; k < items.length; k++) {
                    byte[] encoded = OfficeMathUtil.toCompactBytes(items[k]);
                    itemBytes[k] = encoded;
                    if (overflowAt == -1) {
                        int entrySize = (encoded == null ? 0 : encoded.length) + 3;
                        short size = this.optionBits;
                        // 8224 is the cap used both for this body and for each continuation chunk
                        // below.
                        if (size + entrySize > 8224) {
                            overflowAt = k;
                        } else {
                            this.optionBits = (short) (size + (short) entrySize);
                        }
                    }
                }
                this.data = new byte[this.optionBits];
                // The count in bytes 0-1 covers all items, including those moved to continuations.
                // Bytes 2-3 hold the name length, byte 4 the width flag, and the name bytes start
                // at 5.
                System.arraycopy(DocUtils.intToBytes(items.length), 0, this.data, 0, 2);
                int textLength = text == null ? 0 : text.length();
                System.arraycopy(DocUtils.intToBytes(textLength), 0, this.data, 2, 2);
                this.data[4] = (byte) (textLength == textBytes.length ? 0 : 1);
                System.arraycopy(textBytes, 0, this.data, 5, textBytes.length);
                int pos = textBytes.length + 5;
                // Only items before overflowAt go into this body; with no overflow that is every
                // item.
                int inlineCount = overflowAt == -1 ? items.length : overflowAt;
                for (int k = 0; k < inlineCount; k++) {
                    // An empty item gets a 3-byte header with length 0 and flag 0, and no data
                    // bytes.
                    if (StringUtil.isEmpty(items[k])) {
                        System.arraycopy(DocUtils.intToBytes(0), 0, this.data, pos, 2);
                        this.data[pos + 2] = 0;
                        pos += 3;
                    } else {
                        System.arraycopy(DocUtils.intToBytes(items[k].length()), 0, this.data, pos, 2);
                        byte[] bytes = this.data;
                        int length = items[k].length();
                        byte[] encoded = itemBytes[k];
                        // The flag is 0 when the encoded length equals the character count,
                        // otherwise 1, as in setString.
                        bytes[pos + 2] = (byte) (length == encoded.length ? 0 : 1);
                        System.arraycopy(encoded, 0, this.data, pos + 3, encoded.length);
                        pos = itemBytes[k].length + 3 + pos;
                    }
                }
                if (overflowAt != -1) {
                    // the remaining items go into continuation records
                    this.payload = new ArrayList<>();
                    // chunkSize counts the bytes of items from chunkStart onward that are not yet
                    // written. A chunk is flushed just before the item that would push it past
                    // 8224.
                    int chunkSize = 0;
                    int chunkStart = overflowAt;
                    for (; overflowAt < items.length; overflowAt++) {
                        byte[] encoded = itemBytes[overflowAt];
                        int entrySize = (encoded == null ? 0 : encoded.length) + 3;
                        // Example: with pending entries totalling 8200 bytes, a 30-byte entry
                        // would exceed the cap. The 8200 bytes become one continuation record, and
                        // the 30-byte entry starts the next chunk.
                        if (chunkSize + entrySize > 8224) {
                            byte[] chunk = new byte[chunkSize];
                            int chunkPos = 0;
                            // Writes the pending items up to but not including overflowAt, using
                            // the same 3-byte headers as inline items. The loop leaves chunkStart
                            // on the first item of the next chunk.
                            for (; chunkStart < overflowAt; chunkStart++) {
                                System.arraycopy(DocUtils.intToBytes(items[chunkStart].length()), 0, chunk, chunkPos, 2);
                                if (itemBytes[chunkStart] == null) {
                                    chunk[chunkPos + 2] = 0;
                                    chunkPos += 3;
                                } else {
                                    int length = items[chunkStart].length();
                                    byte[] entry = itemBytes[chunkStart];
                                    chunk[chunkPos + 2] = (byte) (length == entry.length ? 0 : 1);
                                    System.arraycopy(entry, 0, chunk, chunkPos + 3, entry.length);
                                    chunkPos = itemBytes[chunkStart].length + 3 + chunkPos;
                                }
                            }
                            // Each chunk becomes a TimeoutSettings record appended to payload, and
                            // writeTo emits them in that order.
                            PrefixedRecord record = new TimeoutSettings();
                            record.setData(chunk);
                            ListUtil.append(record, (ArrayList) this.payload);
                            // The reset comes before the current entry is added below, so that
                            // entry opens the new chunk.
                            chunkSize = 0;
                        }
                        chunkSize += entrySize;
                    }
                    // Flushes the last partial chunk. Here a null item, or one with a null
                    // encoding, is written as length 0 with flag 0.
                    if (chunkSize != 0) {
                        byte[] chunk = new byte[chunkSize];
                        int chunkPos = 0;
                        for (; chunkStart < items.length; chunkStart++) {
                            String item = items[chunkStart];
                            System.arraycopy(DocUtils.intToBytes(item == null ? 0 : item.length()), 0, chunk, chunkPos, 2);
                            if (item != null && itemBytes[chunkStart] != null) {
                                int length = item.length();
                                byte[] entry = itemBytes[chunkStart];
                                chunk[chunkPos + 2] = (byte) (length == entry.length ? 0 : 1);
                                System.arraycopy(entry, 0, chunk, chunkPos + 3, entry.length);
                                chunkPos = itemBytes[chunkStart].length + 3 + chunkPos;
                            } else {
                                chunk[chunkPos + 2] = 0;
                                chunkPos += 3;
                            }
                        }
                        PrefixedRecord record = new TimeoutSettings();
                        record.setData(chunk);
                        ListUtil.append(record, (ArrayList) this.payload);
                        return;
                    }
                }
                return;
            }
            s = table.name;
        }
        setString(s);
    }

    /**
     * Fills data and optionBits according to mode. Mode 0 gets a fixed 4-byte body. Mode 1 gets a
     * 24-byte header of shorts followed by up to six strings, and its size is 24 plus
     * encodedStringSize of each of those strings.
     */
    public final void buildPayload() {
        switch (this.mode) {
            case 0:
                this.optionBits = (short) 4;
                byte[] header = new byte[4];
                this.data = header;
                header[0] = 1;
                header[2] = 1;
                header[3] = 58;
                break;
            default:
                PropertySet propertySet = (PropertySet) this.payload;
                // The size computed here must equal the bytes written below, so each string
                // counted must also be written by writeStringBody. The order of the sum does not
                // matter.
                this.optionBits = (short) (OfficeMathUtil.encodedStringSize(((PropertySet) this.payload).textTransform) + OfficeMathUtil.encodedStringSize(((PropertySet) this.payload).textDecoration) + OfficeMathUtil.encodedStringSize(((PropertySet) this.payload).textAnchor) + OfficeMathUtil.encodedStringSize(((PropertySet) this.payload).fontFamily) + OfficeMathUtil.encodedStringSize(((PropertySet) this.payload).fontWeight) + 24 + OfficeMathUtil.encodedStringSize(((PropertySet) this.payload).fontStyle));
                byte[] bytes = new byte[this.optionBits];
                this.data = bytes;
                // Header offsets: 0 shortA; 2, 4 and 6 the lengths of fontFamily, fontStyle and
                // fontWeight; 8 shortE; 10 posX; 12 posY; 14 flags; 16 enabledMask; 18, 20 and 22
                // the lengths of textAnchor, textDecoration and textTransform. A null string is
                // stored as length -1.
                System.arraycopy(DocUtils.shortToBytes(propertySet.shortA), 0, bytes, 0, 2);
                System.arraycopy(DocUtils.shortToBytes(propertySet.fontFamily == null ? (short) -1 : (short) propertySet.fontFamily.length()), 0, bytes, 2, 2);
                System.arraycopy(DocUtils.shortToBytes(propertySet.fontStyle == null ? (short) -1 : (short) propertySet.fontStyle.length()), 0, bytes, 4, 2);
                System.arraycopy(DocUtils.shortToBytes(propertySet.fontWeight == null ? (short) -1 : (short) propertySet.fontWeight.length()), 0, bytes, 6, 2);
                System.arraycopy(DocUtils.shortToBytes(propertySet.shortE), 0, bytes, 8, 2);
                FieldList fieldList = propertySet.owner.layout.fields;
                // With no fields, both positions are 0. Otherwise a negative posX becomes the
                // field count and a negative posY becomes 1. Example: 3 fields with posX -1 and
                // posY -1 store 3 and 1.
                int posX = fieldList.count() == 0 ? 0 : propertySet.owner.posX;
                int posY = fieldList.count() == 0 ? 0 : propertySet.owner.posY;
                if (posX < 0) {
                    posX = fieldList.count();
                }
                if (posY < 0) {
                    posY = 1;
                }
                System.arraycopy(DocUtils.shortToBytes((short) posX), 0, bytes, 10, 2);
                System.arraycopy(DocUtils.shortToBytes((short) posY), 0, bytes, 12, 2);
                int flags = propertySet.flags;
                if (fieldList.count() <= 1) {
                    // With at most one field, the mask 0xFFF1 clears bits 1-3. Example: flags
                    // 0x000F is stored as 0x0001.
                    flags &= 65521;
                }
                System.arraycopy(DocUtils.intToBytes(flags), 0, bytes, 14, 2);
                System.arraycopy(DocUtils.intToBytes(propertySet.enabledMask), 0, bytes, 16, 2);
                System.arraycopy(DocUtils.shortToBytes(propertySet.textAnchor == null ? (short) -1 : (short) propertySet.textAnchor.length()), 0, bytes, 18, 2);
                System.arraycopy(DocUtils.shortToBytes(propertySet.textDecoration == null ? (short) -1 : (short) propertySet.textDecoration.length()), 0, bytes, 20, 2);
                System.arraycopy(DocUtils.shortToBytes(propertySet.textTransform == null ? (short) -1 : (short) propertySet.textTransform.length()), 0, bytes, 22, 2);
                int offset = 24;
                // Strings follow the header in the order fontFamily, fontStyle, fontWeight,
                // textAnchor, textDecoration, textTransform. offset advances by the byte count
                // writeStringBody returns.
                if (propertySet.fontFamily != null) {
                    offset = 24 + OfficeMathUtil.writeStringBody(propertySet.fontFamily, bytes, 24);
                }
                if (propertySet.fontStyle != null) {
                    offset += OfficeMathUtil.writeStringBody(propertySet.fontStyle, bytes, offset);
                }
                if (propertySet.fontWeight != null) {
                    offset += OfficeMathUtil.writeStringBody(propertySet.fontWeight, bytes, offset);
                }
                if (propertySet.textAnchor != null) {
                    offset += OfficeMathUtil.writeStringBody(propertySet.textAnchor, bytes, offset);
                }
                if (propertySet.textDecoration != null) {
                    offset += OfficeMathUtil.writeStringBody(propertySet.textDecoration, bytes, offset);
                }
                if (propertySet.textTransform != null) {
                    OfficeMathUtil.writeStringBody(propertySet.textTransform, bytes, offset);
                    break;
                }
                break;
        }
    }

    @Override // app.shape.PrefixedRecord
    public final void writeTo(Sink baos) {
        switch (this.mode) {
            case 0:
                byte[] typeBytes = DocUtils.shortToBytes(this.typeCode);
                byte[] sizeBytes = DocUtils.shortToBytes(this.optionBits);
                byte[] bytes = new byte[this.data.length + 4];
                System.arraycopy(typeBytes, 0, bytes, 0, 2);
                System.arraycopy(sizeBytes, 0, bytes, 2, 2);
                System.arraycopy(this.data, 0, bytes, 4, this.data.length);
                baos.writeAll(bytes);
                if (this.payload == null || ((ArrayList) this.payload).size() == 0) {
                    return;
                }
                for (int i = 0; i < ((ArrayList) this.payload).size(); i++) {
                    ((TimeoutSettings) ((ArrayList) this.payload).get(i)).writeTo(baos);
                }
                return;
            default:
                super.writeTo(baos);
                return;
        }
    }

    /**
     * The PropertySet is kept in payload and encoded right away, so later changes to it need
     * another buildPayload call.
     */
    public NameRecord(PropertySet propertySet) {
        super();
        this.mode = 1;
        this.payload = null;
        this.typeCode = (short) 241;
        this.payload = propertySet;
        buildPayload();
    }
}
