package app.shape;

import app.util.DocUtils;

public final class InstructionDecoder extends RecordReader
{
    /** Constructs a decoder bound to the given reader. */
    public InstructionDecoder(ChartSeriesReader worksheetReader)
    {
        super(worksheetReader);
    }

    // ── Decoder ─────────────────────────────────────────────────────────────

    /**
     * Decodes one record into a {@link Cell7}.
     *
     * <p>Record layout: a 4-byte flags field at {@code dataStart + 4},
     * followed by optional sub-records in the order listed by the flag bits.
     *
     * @param MMB         Raw record bytes.
     * @param dataStart   Index of the start of the record.
     * @param dataEnd     Index one-past the last byte of this record.
     * @param topLeftY    Row that receives the cell.
     * @param topLeftX    Column index.
     */
    @Override
    public final Cell7 decode(byte[] MMB, int dataStart, int dataEnd, TableRow topLeftY, int topLeftX)
    {
        // Resetting lastKey keeps a key from an earlier record from triggering the trailing read
        // below.
        this.lastKey = -1;
        Cell7 cell7InsertCell = topLeftY.insertCell(topLeftX);

        byte originalRole = MMB[dataStart + 2];
        // DWORD flags at offset dataStart+4
        int flags = DocUtils.readIntLE(MMB, dataStart + 4); // field bitmask
        int offset = dataStart + 8;

        KeyComparator comparator = CoordinateChecker.comparator;

        // Count the set flag bits: four bytes per bit precede the content slot
        int sum;
        int i4;
        // The sign bit is masked off and counted separately. For flags 0x80000206, three low bits
        // plus the sign give 4, so the slot lands at offset+16.
        if (flags < 0) {
            sum = flags & Integer.MAX_VALUE;
            i4 = 1;
        } else {
            sum = flags;
            i4 = 0;
        }
        // Each pass clears the lowest set bit.
        while (sum != 0) {
            sum &= sum - 1;
            i4++;
        }
        // For flags 0x206, three bits are set, so the content slot sits at offset+12.
        int cellContentSlotOffset = (i4 * 4) + offset;

        // Bit 9 (flags & 512)
        int isRoleWritten = ((512 & flags) != 0) ? 1 : 0;

        // Sub-records start 4 bytes past offset. Each read returns the next position, so the reads
        // must stay in this order.
        int offset2 = offset + 4;

        // Bit 1 (flags & 2)
        if ((flags & 2) != 0) {
            offset2 = readReference(MMB, offset2, cell7InsertCell, 0);
        }

        // Bit 7 (flags & 128)
        if ((flags & 128) != 0) {
            offset2 = readReference(MMB, offset2, cell7InsertCell, 1);
        }

        // Bits 10-11 (flags & 3072): 8 bytes skipped
        if ((flags & 3072) != 0) {
            offset2 += 8;
        }

        // Bits 4-6, 9 (flags & 624)
        if ((flags & 624) != 0) {
            offset2 = readSharedString(MMB, offset2, cell7InsertCell);
        }

        // Bits 3, 8 (flags & 264)
        if ((flags & 264) != 0) {
            offset2 = readStyleRef(MMB, offset2, cell7InsertCell);
        }

        int i7 = cellContentSlotOffset;
        if (isRoleWritten != 0) {
            // When bit 9 is set, the value is read inline, so the content slot moves back 4 bytes.
            i7 -= 4;
            offset2 = readValue(MMB, offset2, cell7InsertCell, originalRole);
        }

        // Bit 12 (flags & 4096)
        if ((flags & 4096) != 0) {
            offset2 = readTableRef(MMB, offset2, cell7InsertCell);
        }

        // Bit 13 (flags & 8192)
        if ((flags & 8192) != 0) {
            offset2 = readAlias(MMB, offset2, cell7InsertCell);
        }

        // Bit 2 (flags & 4): read from the content slot when bit 9 is clear
        if ((flags & 4) != 0 && isRoleWritten == 0) {
            offset2 = readValue(MMB, i7, cell7InsertCell, originalRole);
        }

        // The trailing shared string is read only when a key was recorded and exactly 3 bytes
        // remain. Its returned position is not used.
        if (this.lastKey != -1 && offset2 + 3 == dataEnd) {
            readSharedString(MMB, offset2, cell7InsertCell);
        }

        return cell7InsertCell;
    }

}
