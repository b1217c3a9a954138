/*
 * Builds a drawing-group record that may be split over several blocks. setSource first works out
 * the total byte size from the metafile's timeline entries, its image entries and its pending
 * blocks. It then makes a first block (data) and, if the total exceeds maxBlockSize, a chain of
 * continuation blocks. Headers, counters, one id pair per timeline entry, one store record per
 * image, and then the pending blocks or a built-in 50-byte block are all streamed through setData,
 * which spills into new blocks via flushBuffer. writeTo then emits the first block under typeCode
 * and every later block under type 60, so setSource must run before writeTo.
 */
package app.shape;

import app.pdf.DrawingUtils;
import app.util.ListUtil;
import app.util.DocUtils;

import java.util.ArrayList;

public final class DrawingGroupRecord extends PrefixedRecord {
    /**
     * Metafile given to setSource; its pending list is read again at the end of setSource to
     * choose the trailing blocks.
     */
    public ByteEncoder source;
    /**
     * Image entries built by setSource, one per codec item; null when the codec is absent or
     * empty.
     */
    public ArrayList entries;
    /**
     * Image store size: 8 for its header plus, per image, 8 + 36 without picture data or 8 + 44 +
     * size with it; e.g. one 100-byte picture gives 8 + 152 = 160.
     */
    public long entriesSize;

    /**
     * Block being filled: the first block (data) at first, then each continuation block in turn.
     */
    public byte[] buffer;
    public int position;
    /**
     * Bytes of the total not yet given a block; flushBuffer adds back the unused tail of a closed
     * block.
     */
    public int remaining;
    /**
     * Largest block size, 0x2020 minus the constructor offset; e.g. offset 0 gives 8224.
     */
    public short maxBlockSize;

    /**
     * Used length of each closed block, in order: entry 0 belongs to data and entry k to chunk
     * k-1.
     */
    public ArrayList<Integer> outputBlocks;
    /**
     * Continuation blocks after data; they are created only when the total exceeds maxBlockSize.
     */
    public ArrayList<byte[]> chunks;

    public DrawingGroupRecord(int offset) {
        typeCode=(short) 0xEB;
        maxBlockSize=(short) (0x2020 - offset);
    }

    /**
     * The first block's length is its recorded used length, or optionBits when no block was
     * closed. A chunk with no recorded length, which can only be the last one, is written at its
     * full array length.
     */
    @Override
    public final void writeTo(Sink sink) {
        int i;
        byte[] buf;
        i=0;
        int size = outputBlocks == null ? optionBits : outputBlocks.get(0);
        sink.writeShort(typeCode);
        sink.writeShort((short) size);
        sink.writeAll(data);
        if (chunks!=null){
            while (i<chunks.size()) {
                buf=chunks.get(i);
                int size2 = ++i < outputBlocks.size()? outputBlocks.get(i) : buf.length;
                // Each continuation chunk gets its own header, with type 60 and the chunk's used
                // length.
                sink.writeShortValue(60);
                sink.writeShort((short) size2);
                sink.writeBytes(size2, buf);
            }
        }
    }

    public final void setSource(ByteEncoder metafile) {
        int i;
        source = metafile;
        PictureTable codec = metafile.codec;
        if (codec != null && codec.getCount()!=0) {
            entries = new ArrayList();
            for (i = 0; i < codec.getCount(); i++) {
                Codec item = codec.getItem(i);
                // Items that report more are used as decoders directly. The others are read as
                // encryption states and copied into a new decoder whose reference count is the
                // state's position.
                if (item.hasMore()) {
                    entries.add((ImageDecoder) item);
                } else {
                    ImageDecoder decoder = new ImageDecoder();
                    EncryptionState state = (EncryptionState) item;
                    decoder.write(null,state.data,state.offset,state.offset);
                    decoder.header.refCount= state.position;
                    entries.add(decoder);
                }
            }
            // Each term and the running sum are masked to unsigned 32 bits.
            long j = 0L;
            for (ImageDecoder image : (ArrayList<ImageDecoder>) entries) {
                long previous;
                previous = j & 4294967295L;
                PictureData localdata = image.pixelData;
                long l = localdata == null ? 0L : localdata.getSize();
                j = previous + (8+(((l & 4294967295L) != 0 ? 8+36+(l&4294967295L) : 36) & 4294967295L));
            }
            entriesSize = 8+(j&4294967295L);
        }
        // First inner container: an 8-byte header, 16 bytes of counters and one 8-byte pair per
        // timeline entry.
        int totalSize = 8 + ((metafile.buffer.entries.size() * 8) + 16);
        ArrayList<byte[]> bytesList = metafile.pending;
        // With no pending blocks, the built-in 50-byte block written at the end is counted
        // instead.
        if (bytesList == null || bytesList.size() == 0) {
            i = totalSize + 50;
        } else {
            for (byte[] abData : bytesList) {
                totalSize += abData.length;
            }
            i = totalSize;
        }
        totalSize = (int) (((long) i) + (entriesSize & 4294967295L));
        // Adds the 8-byte outer header. E.g. 3 entries, no images and no pending blocks: 8 + 24 +
        // 16 + 50 = 98, then 106.
        i = 8 + totalSize;
        remaining = i;
        position = 0;
        // If the total is above maxBlockSize, the first block is full size and remaining carries
        // the rest. Otherwise a single block of exactly the total size holds everything.
        if (i > maxBlockSize) {
            optionBits = maxBlockSize;
            chunks = new ArrayList();
            remaining -= optionBits;
        } else {
            optionBits = (short) i;
            remaining = 0;
        }
        data = new byte[optionBits];
        buffer = data;
        // The outer header's length field at offset 4 is the total without its own 8 bytes.
        buffer[position] = (byte)15;
        buffer[position + 2] = (byte)0;
        buffer[position + 3] = (byte)240;
        System.arraycopy(DocUtils.intToBytes(totalSize), 0, buffer, position + 4, 4);
        position += 8;
        DragDropTimeline timeline = metafile.buffer;
        buffer[position + 2] = (byte)6;
        buffer[position + 3] = (byte)240;
        System.arraycopy(DocUtils.intToBytes((timeline.entries.size() * 8) + 16), 0, buffer, position + 4, 4);
        position += 8;
        // Four counters follow; the second one is the entry count plus one.
        System.arraycopy(DocUtils.intToBytes(timeline.cursor.maxShapeId), 0, buffer, position, 4);
        position += 4;
        System.arraycopy(DocUtils.intToBytes(timeline.entries.size() + 1), 0, buffer, position, 4);
        position += 4;
        System.arraycopy(DocUtils.intToBytes(timeline.cursor.shapeCount), 0, buffer, position, 4);
        position += 4;
        System.arraycopy(DocUtils.intToBytes(timeline.cursor.drawingCount), 0, buffer, position, 4);
        position += 4;
        // Flushing once fewer than 8 bytes are left means no x,y pair is split across two blocks.
        for (IntPoint2 point : (ArrayList<IntPoint2>) timeline.entries) {
            int n;
            System.arraycopy(DocUtils.intToBytes(point.x), 0, buffer, position, 4);
            System.arraycopy(DocUtils.intToBytes(point.y), 0, buffer, (n = position) + 4, 4);
            // flush when the block is full or too small for the next pair
            if ((position = n + 8) != buffer.length && position + 8 <= buffer.length) continue;
            flushBuffer();
        }
        if (entries!=null && entries.size() != 0) {
            byte[] groupHeader=new byte[8];
            // The first two bytes of the encoded value hold the entry count shifted left by four
            // with the low four bits set; e.g. 2 images give 0x2F.
            System.arraycopy(DocUtils.intToBytes((entries.size() << 4) | 0x000f), 0, groupHeader, 0, 2);
            groupHeader[2] = 1;
            groupHeader[3] = (byte)240;
            // The length excludes the group's own 8-byte header.
            System.arraycopy(DocUtils.longToBytes((entriesSize&4294967295L) - 8L), 0, groupHeader, 4, 4);
            setData(groupHeader);
            for (ImageDecoder image : (ArrayList<ImageDecoder>) entries) {
                PictureData localdata2 = image.pixelData;
                long l = localdata2 == null ? 0L : localdata2.getSize();
                // The record body is 36 bytes without picture bytes. With them it is 36 + 8, plus
                // 16 if there is a picture header, plus 50 for compressed formats or 17 otherwise.
                // E.g. uncompressed with no header gives 61, so a 69-byte array.
                int bodySize = (36+(localdata2 == null || localdata2.bytes == null ? 0 : (localdata2.bytes == null ? 0 : (localdata2.header != null ? 16 : 0) + (localdata2.isCompressedFormat() ? 50 : 17)) + 8));
                byte[] record = new byte[bodySize + 8];
                System.arraycopy(DocUtils.intToBytes(2 | ((image.compression & 0xff) << 4)), 0, record, 0, 2);
                record[2] = 7;
                record[3] = (byte)240;
                // The length covers the picture bytes appended after this record: 36 without them,
                // 44 plus their size with them.
                if ((l & 4294967295L) == 0L) {
                    System.arraycopy(DocUtils.longToBytes((l&4294967295L) + 36L), 0, record, 4, 4);
                } else {
                    System.arraycopy(DocUtils.longToBytes(8+36+(l&4294967295L)), 0, record, 4, 4);
                }
                PictureStoreEntry answer = image.header;
                record[8] = answer.windowsType;
                record[9] = answer.macType;
                System.arraycopy(answer.uid, 0, record, 10, 16);
                System.arraycopy(DocUtils.shortToBytes(image.header.tag), 0, record, 26, 2);
                // The size field is the picture size plus 8, or 0 when there is none; the
                // reference count is written only when there is a picture.
                System.arraycopy(DocUtils.longToBytes((l & 4294967295L) == 0L ? 0L : (l&4294967295L) + 8L), 0, record, 28, 4);
                if ((l & 4294967295L) != 0L) {
                    System.arraycopy(DocUtils.intToBytes(image.header.refCount), 0, record, 32, 4);
                }
                record[40] = image.header.usage;
                record[41] = 0;
                PictureData picture = image.pixelData;
                // The picture section starts at 44 and includes the uid copied a second time.
                // Compressed formats then add size and dimension fields; other formats add one
                // format byte.
                if (picture != null && picture.bytes != null) {
                    System.arraycopy(DocUtils.intToBytes(picture.dimension << 4), 0, record, 44, 2);
                    System.arraycopy(DocUtils.intToBytes(image.pixelData.code), 0, record, 46, 2);
                    System.arraycopy(DocUtils.longToBytes(l), 0, record, 48, 4);
                    int bytesWritten2 = 52;
                    if (image.pixelData.header != null) {
                        System.arraycopy(image.pixelData.header, 0, record, 52, image.pixelData.header.length);
                        bytesWritten2 = 52 + image.pixelData.header.length;
                    }
                    System.arraycopy(answer.uid, 0, record, bytesWritten2, 16);
                    bytesWritten2 += 16;
                    if (image.pixelData.isCompressedFormat()) {
                        // Each helper's result is taken as the offset of the next field.
                        i = DrawingUtils.copyBytes(image.pixelData.dataSize, 0, record, bytesWritten2, 4, bytesWritten2, 4);
                        // Write image metadata values
                        System.arraycopy(DocUtils.intToBytes(0), 0, record, i, 4);
                        System.arraycopy(DocUtils.intToBytes(0), 0, record, i + 4, 4);

                        // Handle dimension conversions
                        int widthPixels = image.width;
                        // For compression 3 at a DPI other than 96, the pixel size is scaled by
                        // DPI/96 and rounded; e.g. width 100 at 144 DPI gives 150.
                        if (image.compression == 3 && image.dpi != 96) {
                            // Convert based on DPI if not default
                            widthPixels = (int) (0.5 + widthPixels * image.dpi / 96.0F);
                        }
                        System.arraycopy(DocUtils.intToBytes(widthPixels), 0, record, i + 8, 4);

                        int heightPixels = image.height;
                        if (image.compression == 3 && image.dpi != 96) {
                            // Convert based on DPI if not default
                            heightPixels = (int) (0.5 + heightPixels * image.dpi / 96.0F);
                        }
                        int heightOffset = android.support.v4.media.b_2.d(i, 12, DocUtils.intToBytes(heightPixels), 0, record, 4, i, 16);
                        // Convert width to EMU (English Metric Units) - 914400 EMU = 1 inch
                        System.arraycopy(DocUtils.intToBytes((int) ((image.width / 96.0F * 914400.0F) + 0.5)), 0, record, heightOffset, 4);

                        // The EMU sizes use the raw width and height, not the DPI-scaled values;
                        // e.g. a 48-pixel height gives 457200.
                        int widthOffset = android.support.v4.media.b_2.d(heightOffset, 4,
                                DocUtils.intToBytes((int) ((image.height / 96.0F * 914400.0F) + 0.5)),
                               0, record, 4, heightOffset, 8);


                        bytesWritten2 =     DrawingUtils.copyBytes(
                                image.pixelData.bytes.length, 0,
                                record, widthOffset,
                                4, widthOffset, 4);
                        record[bytesWritten2] = image.pixelData.compressionType;
                        record[bytesWritten2 + 1] = image.pixelData.filterType;
                    } else {
                        record[bytesWritten2] = image.pixelData.formatCode;
                    }
                }
                // The record and then the picture bytes both go through setData, so either one may
                // span blocks.
                setData(record);
                if (image.pixelData != null && image.pixelData.bytes != null) {
                    setData(image.pixelData.bytes);
                }
            }
        }
        // Trailing blocks: the metafile's pending arrays, or the built-in 50-byte block that the
        // sizing step counted when there were none.
        if (source.pending == null || source.pending.size() == 0) {
            setData(new byte[]{
                    (byte)51, (byte)0, (byte)11, (byte)240, (byte)18, (byte)0, (byte)0, (byte)0,
                    (byte)191, (byte)0, (byte)8, (byte)0, (byte)8, (byte)0, (byte)129, (byte)1,
                    (byte)9, (byte)0, (byte)0, (byte)8, (byte)192, (byte)1, (byte)64, (byte)0,
                    (byte)0, (byte)8, (byte)64, (byte)0, (byte)30, (byte)241, (byte)16, (byte)0,
                    (byte)0, (byte)0, (byte)13, (byte)0, (byte)0, (byte)8, (byte)12, (byte)0,
                    (byte)0, (byte)8, (byte)23, (byte)0, (byte)0, (byte)8, (byte)247, (byte)0,
                    (byte)0, (byte)16
            });
        } else {
            for (byte[] aDatum : (ArrayList<byte[]>) source.pending) {
                setData(aDatum);
            }
        }
        // The filled blocks stay reachable through data and chunks. setData needs a buffer, so it
        // is not usable after this point.
        buffer = null;
    }

    /**
     * Copies data2 into the current block. Each time the block fills, the block is closed and the
     * copy continues in the next one. A block that ends exactly full is closed at once, so the
     * next call starts in a fresh block.
     */
    @Override
    public final void setData(byte[] data2) {
        int count;
        int left;
        int offset = 0;
        do {
            left = data2.length - offset;
            if (left <= buffer.length - position) {
                count = left;
                System.arraycopy(data2, offset, buffer, position, count);
                offset += count;
                break;
            }
            // fill the current block and continue in a new one
            count = buffer.length - this.position;
            System.arraycopy(data2, offset, buffer, position, count);
            offset += count;
            position = buffer.length;
            flushBuffer();
        } while (true);
        if ((position += count) != buffer.length) return;
        flushBuffer();
    }

    /**
     * Records the used length of the current block and returns its unused tail to remaining.
     * Unless nothing remains, it opens a next block of min(remaining, maxBlockSize) bytes. E.g. an
     * 8224-byte block closed at 8220 with 11776 remaining opens an 8224-byte block and leaves
     * 3556.
     */
    public final void flushBuffer() {
        if (position < buffer.length) {
            remaining += buffer.length - position;
        }
        if (outputBlocks == null) {
            outputBlocks = new ArrayList();
        }
        ListUtil.add(Integer.valueOf(position), outputBlocks);
        if (remaining == 0) {
            return;
        }
        if (remaining <= maxBlockSize) {
            buffer = new byte[remaining];
            remaining = 0;
        } else {
            buffer = new byte[maxBlockSize];
            remaining -= maxBlockSize;
        }
        ListUtil.add(buffer, chunks);
        position = 0;
    }
}
