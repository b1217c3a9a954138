/*
 * Builds subset glyph data from a TrueType font read through reader. buildGlyphTables reads the
 * source offset table and orders the requested glyphs by their new ids. It copies each glyph's
 * bytes into glyfStream at 4-byte-aligned offsets and writes a pair of 16-bit values per glyph
 * from glyphMapper into locaStream. Finally it writes the collected offsets to hmtxStream.
 * Composite glyphs have their component ids remapped, and components not yet requested get fresh
 * ids and are copied later in the same pass.
 */
package app.pdf;

import app.shape.CallbackAdapter2;
import app.shape.ShapeRecord;

import app.util.ListUtil;

import java.util.ArrayList;

import app.io.ByteStream;

public final class TrueTypeSubsetter {
    /**
     * Output offset of each emitted glyph slot, plus one closing offset added at the end.
     */
    public ArrayList glyphOffsetList;
    public ByteStream glyfStream;
    public Handler2 glyphMapper;
    /**
     * Maps new glyph id to source glyph id, looked up by binary search over its keys, so index
     * order follows the new numbering.
     */
    public IntObjectMap glyphOrder;
    public ByteStream hmtxStream;
    /**
     * Source offsets into glyf: entry i+1 minus entry i is the length of glyph i, so there is one
     * more entry than there are glyphs.
     */
    public int[] locaOffsets;
    public ByteStream locaStream;
    /**
     * When true, gaps in the new numbering get empty slots so that new ids line up with slot
     * positions.
     */
    public boolean padGlyphs;
    public TaggedValue reader;
    public boolean shortLocaFormat;
    /**
     * Count of value pairs written to locaStream, including filler pairs.
     */
    public int metricCount = 0;

    /**
     * glyphMap maps source glyph id to new id and may gain entries for composite components.
     * Returns the number of glyph slots written, which is the offset count minus the closing one.
     */
    public final int buildGlyphTables(TableRecord locaTable, TableRecord glyfTable, IntObjectMap glyphMap) {
        this.reader.getMatcherRegion().seek(locaTable.offset);
        if (this.shortLocaFormat) {
            // Short format stores offsets halved, so each value read is masked to 16 bits and
            // doubled; e.g. 512 becomes 1024.
            int count = locaTable.length / 2;
            this.locaOffsets = new int[count];
            for (int index = 0; index < count; index++) {
                this.locaOffsets[index] = (this.reader.readIntLittle() & 65535) * 2;
            }
        } else {
            int count = locaTable.length / 4;
            this.locaOffsets = new int[count];
            for (int index = 0; index < count; index++) {
                this.locaOffsets[index] = this.reader.readInt();
            }
        }
        this.glyphOrder = new IntObjectMap();
        for (int index = 0; index < glyphMap.size; index++) {
            int key = glyphMap.keyAt(index);
            int intValue = ((Integer) glyphMap.valueAt(index)).intValue();
            IntObjectMap order = this.glyphOrder;
            // When two source glyphs share a new id, the first one seen keeps it.
            boolean present = ListUtil.binarySearch(order.size, order.keys, intValue) >= 0;
            if (!present) {
                this.glyphOrder.put(intValue, key);
            }
        }
        this.glyphOffsetList = new ArrayList();
        ByteStream glyphBytes = new ByteStream();
        this.glyfStream = glyphBytes;
        CallbackAdapter2 glyphWriter = new CallbackAdapter2(glyphBytes);
        ByteStream entryBytes = new ByteStream();
        this.locaStream = entryBytes;
        CallbackAdapter2 entryWriter = new CallbackAdapter2(entryBytes);
        int previousGlyph = -1;
        int index = 0;
        // The size is read again on each pass because composite components found below are added
        // to glyphOrder.
        while (index < this.glyphOrder.size) {
            int glyphId = ((Integer) this.glyphOrder.valueAt(index)).intValue();
            // Skip glyph ids beyond the loca table
            if (glyphId >= this.locaOffsets.length - 1) {
                index++;
                continue;
            }
            int newId = ((Integer) glyphMap.get(glyphId)).intValue();
            // Rounds the write position up to a multiple of 4, e.g. 13 becomes 16.
            int alignedOffset = ((int) glyphWriter.getStream().getPosition()) + 3 & (-4);
            // The first emitted glyph has no predecessor, so no gap filling happens before it.
            if (this.padGlyphs && previousGlyph >= 0) {
                // Fill gaps in the new glyph numbering with empty entries
                while (++previousGlyph < newId) {
                    // Each filler slot shares the next glyph's offset, which makes it zero length,
                    // and gets a zero value pair.
                    ListUtil.add(alignedOffset, this.glyphOffsetList);
                    entryWriter.writeUnsignedShort(0);
                    entryWriter.writeSwappedShort(0);
                    this.metricCount++;
                }
            }
            ListUtil.add(alignedOffset, this.glyphOffsetList);
            // glyphMapper supplies the two values written for this source glyph.
            CodeRange entry = this.glyphMapper.getEntry(glyphId);
            entryWriter.writeUnsignedShort(entry.firstCode);
            entryWriter.writeSwappedShort(entry.value);
            this.metricCount++;
            // Writes 0 to 3 zero bytes so the glyph starts exactly at alignedOffset.
            glyphWriter.writeChunk(0, alignedOffset - ((int) glyphWriter.getStream().getPosition()), new byte[4]);
            this.reader.getMatcherRegion().seek(glyfTable.offset + this.locaOffsets[glyphId]);
            int[] offsets = this.locaOffsets;
            int glyphLength = offsets[glyphId + 1] - offsets[glyphId];
            // A zero-length glyph gets an offset and a value pair but no bytes.
            if (glyphLength > 0) {
                short contourCount = this.reader.readShort();
                // A non-positive contour count takes the component path, so zero is handled like a
                // negative count.
                if (contourCount <= 0) {
                    // Copy the component records, remapping their glyph ids
                    glyphWriter.writeSwappedShort(contourCount);
                    byte[] header = this.reader.readBytes(8);
                    glyphWriter.writeChunk(0, header.length, header);
                    // Source bytes not yet consumed: the glyph length minus the 2-byte count and
                    // the 8 copied bytes.
                    int remaining = glyphLength - 2 - header.length;
                    int flags;
                    do {
                        flags = this.reader.readIntLittle() & 65535;
                        glyphWriter.writeUnsignedShort(flags);
                        remaining -= 2;
                        int componentGlyph = this.reader.readIntLittle() & 65535;
                        Object mapped = glyphMap.get(componentGlyph);
                        int newComponent;
                        if (mapped != null) {
                            newComponent = ((Integer) mapped).intValue();
                        } else {
                            // An unrequested component takes the id one past the last key in
                            // glyphOrder, which places it after the glyphs already queued so this
                            // loop copies it later.
                            IntObjectMap order = this.glyphOrder;
                            newComponent = 1 + order.keyAt(order.size - 1);
                            glyphMap.put(componentGlyph, newComponent);
                            this.glyphOrder.put(newComponent, componentGlyph);
                        }
                        // Argument size depends on the component flags
                        int argumentSize = ((flags & 1) != 0 ? 4 : 2) + ((flags & 8) != 0 ? 2 : (flags & 64) != 0 ? 4 : (flags & 128) != 0 ? 8 : 0);
                        // e.g. flags 0x0021 give 4 argument bytes and no extra data, and bit 0x20
                        // means another component follows.
                        byte[] arguments = this.reader.readBytes(argumentSize);
                        glyphWriter.writeUnsignedShort(newComponent);
                        remaining -= 2;
                        glyphWriter.writeChunk(0, arguments.length, arguments);
                        remaining -= arguments.length;
                    } while ((flags & 32) != 0);
                    // Flag 0x100 on the last component means instructions follow: a 16-bit length,
                    // then that many bytes.
                    if ((flags & 256) != 0) {
                        int instructionLength = this.reader.readIntLittle() & 65535;
                        byte[] instructions = this.reader.readBytes(instructionLength);
                        glyphWriter.writeUnsignedShort(instructionLength);
                        remaining -= 2;
                        glyphWriter.writeChunk(0, instructions.length, instructions);
                        remaining -= instructions.length;
                    }
                    // Leftover source bytes are skipped and replaced by zeros, so the copied glyph
                    // keeps its source length.
                    if (remaining > 0) {
                        this.reader.readBytes(remaining);
                        glyphWriter.writeChunk(0, remaining, new byte[remaining]);
                    }
                } else {
                    // A simple glyph is copied whole, so the reader first steps back over the
                    // contour count it just read.
                    this.reader.getMatcherRegion().seek(this.reader.getMatcherRegion().getPosition() - 2L);
                    byte[] glyphData = this.reader.readBytes(glyphLength);
                    glyphWriter.writeChunk(0, glyphData.length, glyphData);
                }
            }
            index++;
            // previousGlyph holds the new id, which sets where gap filling starts for the next
            // glyph.
            previousGlyph = newId;
        }
        // The glyph data is padded to 4 bytes, and alignedEnd becomes the closing offset.
        int alignedEnd = ((int) glyphWriter.getStream().getPosition()) + 3 & (-4);
        glyphWriter.writeChunk(0, alignedEnd - ((int) glyphWriter.getStream().getPosition()), new byte[4]);
        ((ShapeRecord) glyphWriter.target).flush();
        if (this.padGlyphs) {
            int next;
            int firstMissing = next = previousGlyph + 1;
            int[] offsets;
            while (true) {
                offsets = this.locaOffsets;
                if (next >= offsets.length - 1) {
                    break;
                }
                next = android.support.v4.media.b_2.e(alignedEnd, this.glyphOffsetList, next, 1);
            }
            // Writes one zero value pair for the slot after the last emitted glyph, if the source
            // has a glyph at that position.
            if (firstMissing < offsets.length - 1) {
                entryWriter.writeUnsignedShort(0);
                entryWriter.writeSwappedShort(0);
                this.metricCount++;
            }
            // Each further source glyph id gets a single zero 16-bit value.
            for (int rest = previousGlyph + 2; rest < this.locaOffsets.length - 1; rest++) {
                entryWriter.writeSwappedShort(0);
            }
        }
        // The closing offset makes the list one longer than the slot count, and the return value
        // depends on that.
        ListUtil.add(alignedEnd, this.glyphOffsetList);
        ((ShapeRecord) entryWriter.target).flush();
        this.hmtxStream = new ByteStream();
        ShapeRecord offsetWriter = new ShapeRecord(this.hmtxStream);
        // Short format writes each offset halved, e.g. 2048 as 1024. Every offset added is a
        // multiple of 4, so halving loses nothing. Long format writes the full value.
        if (this.shortLocaFormat) {
            for (int position = 0; position < this.glyphOffsetList.size(); position++) {
                offsetWriter.writeShort(CommentShape.reverseBytes16(((Integer) this.glyphOffsetList.get(position)).intValue() / 2) & 65535);
            }
        } else {
            for (int position = 0; position < this.glyphOffsetList.size(); position++) {
                offsetWriter.writeInt((int) (CommentShape.reverseBytes32(((Integer) this.glyphOffsetList.get(position)).intValue()) & 0xffffffffL));
            }
        }
        offsetWriter.flush();
        // e.g. three glyph slots plus the closing offset give 4 entries and a return of 3.
        return this.glyphOffsetList.size() - 1;
    }

    /**
     * Only settings are stored here; the offset tables and output streams are created by
     * buildGlyphTables.
     */
    public TrueTypeSubsetter(TaggedValue reader, boolean shortLocaFormat, boolean padGlyphs, Handler2 glyphMapper) {
        this.reader = reader;
        this.shortLocaFormat = shortLocaFormat;
        this.padGlyphs = padGlyphs;
        this.glyphMapper = glyphMapper;
    }
}
