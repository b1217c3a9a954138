/*
 * Builds a byte payload for a drawing container and writes it to a Sink as one or more
 * length-prefixed records. computeSize sets length, allocates data and lets the container fill it;
 * writeHeader and writeEntry instead lay a 90-byte shape template into data. writeTo then splits
 * data into pieces of at most 8224 bytes, the first under typeCode 236 and the rest under type 60.
 */
package app.shape;

import app.util.DocUtils;

import java.util.Iterator;

public final class ChunkWriter extends PrefixedRecord {

    /**
     * Optional serializer; its header length is added to the total that computeSize hands to the
     * container.
     */
    public ShapeSerializer source;
    /**
     * Payload length in bytes; writeTo reads this rather than data.length.
     */
    public int length;

    public ChunkWriter(ShapeSerializer shapeSerializer) {
        this.typeCode = (short) 236;
        this.source = shapeSerializer;
    }

    @Override // app.shape.PrefixedRecord
    public final void writeTo(Sink sink) {
        int i5 = this.length;
        // Below 8224 bytes the payload fits one record: a 4-byte header of two type bytes and two
        // length bytes, then the data unless it is null or empty.
        if (i5 < 8224) {
            byte[] buf = new byte[4];
            System.arraycopy(DocUtils.shortToBytes(this.typeCode), 0, buf, 0, 2);
            System.arraycopy(DocUtils.intToBytes(i5), 0, buf, 2, 2);
            sink.writeAll(buf);
            byte[] data = this.data;
            if (data != null) {
                if (data.length != 0) {
                    sink.writeAll(data);
                    return;
                }
                return;
            }
            return;
        }
        byte[] buf2 = new byte[4];
        System.arraycopy(DocUtils.shortToBytes(this.typeCode), 0, buf2, 0, 2);
        System.arraycopy(DocUtils.shortToBytes((short) 8224), 0, buf2, 2, 2);
        sink.writeAll(buf2);
        // The first record always carries exactly the first 8224 bytes.
        sink.writeRange(0, 8224, this.data);
        int fullChunks = this.length - 8224;
        int offset2 = 8224;
        // the remaining data goes out as continue records (type 60)
        System.arraycopy(DocUtils.intToBytes(60), 0, buf2, 0, 2);
        // buf2 still holds 8224 in its length bytes, so each full continue record reuses it with
        // only the type changed. Example: length 20000 sends 8224 bytes under 236, then 8224 at
        // offset 8224 under 60, then 3552 at offset 16448; a length that is an exact multiple of
        // 8224 ends with a type-60 record of length zero.
        while (fullChunks >= 8224) {
            sink.writeAll(buf2);
            sink.writeRange(offset2, 8224, this.data);
            offset2 += 8224;
            fullChunks -= 8224;
        }
        System.arraycopy(DocUtils.intToBytes(fullChunks), 0, buf2, 2, 2);
        sink.writeAll(buf2);
        sink.writeRange(offset2, fullChunks, this.data);
    }



    /**
     * Sizes data from the container's raw record, the given shape and the container's shape list,
     * lets the container write into it, and returns 80 in every case.
     */
    public final int computeSize(ShapeList shapeList, SheetShape shape) {
        DrawingContainer container = shapeList.container;
        ((BlockInfo) container.info).getClass();
        RawRecord rec = (RawRecord) container.record;
        int headerSize = 24;
        if (rec != null) {
            byte[] data = rec.data;
            headerSize = 24 + (data != null ? data.length : 0);
        }
        // With no raw record headerSize is 24, so length becomes 32 here and 80 on the next step.
        int headerLength = headerSize + 8;
        this.length = headerLength;
        int baseLength = headerLength + 48;
        this.length = baseLength;

        if (shapeList.getShapeCount() != 0) {
            this.length = baseLength + shape.computeHeight();
            if (shape.hasTextBody()) {
                // A shape with a text body takes 8 bytes less. Example: no raw record and a height
                // of 30 gives 110, or 102 with a text body.
                this.length -= 8;
            }
        }

        this.data = new byte[this.length];
        Iterator it = ((ShapeList) container.shapes).iterator();
        long j = 48;
        while (it.hasNext()) {
            SheetShape anchor = (SheetShape) it.next();
            int shapeHeight;
            // A linked shape counts 90 bytes rather than its own height; a type-20 entry counts 90
            // per entry in its FontInfo or pivot DataCache tag, and a flat 90 if the tag is
            // neither.
            if (anchor.isDropDownLinked()) {
                // each linked drop-down shape takes a 90-byte shape container
                if (anchor.getType() != 20) {
                    shapeHeight = 90;
                } else {
                    SharedStringEntry dropDown = (SharedStringEntry) anchor;
                    Object obj = dropDown.tag;
                    if (obj instanceof FontInfo) {
                        shapeHeight = ((FontInfo) obj).entryCount() * 90;
                    } else if (obj instanceof PivotTable2) {
                        DataCache cache = ((PivotTable2) obj).fieldSet.cache;
                        shapeHeight = cache.entryCount() * 90;
                    } else {
                        shapeHeight = 90;
                    }
                }
            } else {
                shapeHeight = anchor.computeHeight();
            }
            j += (long) shapeHeight;
        }

        // The long sum is cut to its low 32 bits. Example: two linked non-type-20 shapes and no
        // raw record give 48+90+90 = 228, so total is 24+228 = 252 before the serializer header
        // length.
        int i = (int) (j & 0xFFFFFFFFL);
        int total = headerSize + i;
        ShapeSerializer shapeSerializer = this.source;
        if (shapeSerializer != null) {
            byte[] bArr = shapeSerializer.header;
            if (bArr != null) {
                total += bArr.length;
            }
        }
        container.write(total, i, this.data);

        return 80;
    }

    /**
     * Builds the 90-byte template stamped with the entry owner's drawing id. With i of 0 it
     * replaces data and sets length to 90; otherwise it copies the template into the existing data
     * at offset i, which needs i+90 bytes there.
     */
    public final void writeHeader(int i, SharedStringEntry shapeItem) {
        // shape container template; the shape id is patched in at offset 16
        byte[] bArr = {15, 0, 4, -16, 82, 0, 0, 0, -110, 12, 10, -16, 8, 0, 0, 0, 5, 8, 0, 0, 0, 10, 0, 0, 67, 0, 11, -16,
                24, 0, 0, 0, 127, 0, 4, 1, 4, 1, -65, 0, 8, 0, 8, 0, -1, 1, 0, 0, 8, 0, -65, 3, 0, 0, 2, 0, 0, 0, 16,
                -16, 18, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 17, -16, 0, 0, 0, 0};
        System.arraycopy(DocUtils.intToBytes(shapeItem.owner.drawing.id), 0, bArr, 16, 4);
        if (i == 0) {
            this.length = 90;
            this.data = bArr;
            return;
        }
        System.arraycopy(bArr, 0, this.data, i, 90);
    }

    /**
     * Lays down or refreshes the template, then writes i3, i4 and i2 at offsets taken from length
     * - 24, not from i. Example: with a 90-byte buffer the base is 66, so i3 goes to 66, i2=5 to
     * 70 and 6 to 78.
     */
    public final void writeEntry(SharedStringEntry shapeItem, int i, int i2, int i3, int i4) {
        if (i != 0) {
            writeHeader(i, shapeItem);
        } else {
            int i5 = this.length;
            // A buffer of at most 90 bytes is reused with only its drawing id replaced; a larger
            // or missing one is reset to a fresh template.
            if (i5 <= 90 && this.data != null) {
                System.arraycopy(DocUtils.intToBytes(shapeItem.owner.drawing.id), 0, this.data, 16, 4);
            } else {
                writeHeader(0, shapeItem);
            }
        }

        int i6 = this.length - 24;
        byte[] bArr = this.data;
        bArr[i6] = (byte) i3;
        // An i4 above 255 is not stored; a 1 is set in the byte after that slot instead.
        if (i4 <= 255) {
            bArr[i6 + 8] = (byte) i4;
        } else {
            bArr[i6 + 9] = (byte) 1;
        }
        System.arraycopy(DocUtils.intToBytes(i2), 0, this.data, i6 + 4, 2);
        System.arraycopy(DocUtils.intToBytes((i2 & 0xFFFF) + 1), 0, this.data, i6 + 12, 2);
    }
}
