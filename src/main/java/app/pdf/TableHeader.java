/*
 * A fixed-layout header of eleven fields that read and write move in the same order: three 32-bit
 * values, two 16-bit values, then six 32-bit values. That is 40 bytes, the value the constructor
 * gives dirOffset, which write emits first. getLength derives a byte size from the 16-bit
 * entrySelector, tableLength and the dataOffset count.
 */
package app.pdf;

import app.io.PeekReader;
import app.shape.ShapeRecord;

public final class TableHeader
{
    public long tableLength;
    public long dataOffset;
    public long dataLength;
    public int rangeShift;
    public int flags;
    public int entrySelector;
    public long checksum;
    public long dirOffset;
    public int version;
    public int numTables;
    public int searchRange;

    public final int getLength()
    {
        // Selector 32 gives 12 only when the low 32 bits of tableLength equal 3, and 0 otherwise;
        // selector 24 always gives 0.
        if((65535 & entrySelector) == 32)
            if((4294967295L & tableLength) == 3L)
                return 12;
            else
                return 0;
        if((65535 & entrySelector) == 24)
            return 0;
        long l = dataOffset;
        int i;
        // a zero count means the full table for the given bit depth
        if((4294967295L & l) != 0L)
            i = (int)(4294967295L & l);
        else
            i = 1 << (65535 & entrySelector);
        // Four bytes per entry: a dataOffset of 16 gives 64, while dataOffset 0 with selector 8
        // gives 256 * 4 = 1024.
        return i * 4;
    }

    public final void write(ShapeRecord shaperecord)
    {
        // Long fields are narrowed to their low 32 bits before writing.
        shaperecord.writeInt((int)dirOffset);
        shaperecord.writeInt(version);
        shaperecord.writeInt(numTables);
        shaperecord.writeShort(searchRange);
        shaperecord.writeShort(entrySelector);
        shaperecord.writeInt((int)tableLength);
        shaperecord.writeInt((int)checksum);
        shaperecord.writeInt(rangeShift);
        shaperecord.writeInt(flags);
        shaperecord.writeInt((int)dataOffset);
        shaperecord.writeInt((int)dataLength);
    }

    public final void read(PeekReader peekreader)
    {
        dirOffset = peekreader.readUnsignedInt();
        version = (int)peekreader.readUnsignedInt();
        numTables = (int)peekreader.readUnsignedInt();
        // getLength masks entrySelector to its low 16 bits before comparing it.
        searchRange = peekreader.readShort();
        entrySelector = peekreader.readShort();
        tableLength = peekreader.readUnsignedInt();
        checksum = peekreader.readUnsignedInt();
        rangeShift = (int)peekreader.readUnsignedInt();
        flags = (int)peekreader.readUnsignedInt();
        dataOffset = peekreader.readUnsignedInt();
        dataLength = peekreader.readUnsignedInt();
    }

    public TableHeader()
    {
        dirOffset = 40L;
    }
}
