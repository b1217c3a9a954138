/*
 * Reads and edits one node of a page that PackedPageList holds as a byte array: a header followed
 * by a run of variable-length entries, each a lead byte, a one- or two-byte key, zero to three
 * reference bytes and a payload sized by the lead byte's type code. Lookups go through offsets, a
 * lazily built list of each entry's absolute position in data, with usedEnd marking the end of the
 * used bytes and -1 meaning buildOffsets must run first. Each edit that changes an entry's length
 * calls shiftData, which first asks growNode for room, possibly moving this node or its neighbours
 * inside the page or replacing the page array, then slides the following bytes and offsets. Edits
 * that change the layout call bumpVersion, so another PackedPage on the same node sees a changed
 * version byte in setPosition and drops its cached offsets. encodeEntry and encodeValue write an
 * entry into a scratch buffer, and extractRange and getObject decode it again.
 */
package app.shape;

import app.chart3.ChartRenderer;
import app.util.DocUtils;

/**
 * Header layout as this class reads it: bytes 0 and 1 are copied to and from Attributes flags and
 * bits, byte 2 is the version counter, byte 3 holds 0x04 (header value is two bytes) and 0x18
 * (count of extra bytes, shifted by 3), byte 4 is the used length minus 7 capped at 255, the low
 * five bits of byte 5 are added to store.decodeBytes(data), and from byte 6 come the header value
 * and the extra bytes, with the first entry right after them.
 */
public final class PackedPage extends ItemSequence
{
    /**
     * Cast to PackedPageList by setPosition, loadNode, syncPage, growNode and matchesAt to reach
     * pages and pageSize, so those methods need that class here.
     */
    public final AbstractCodec pageStore;
    /**
     * Its items array is read as BoxedValue[] and indexed by the payload of the codes 0xC0, 0xD0,
     * 0xE0 and 0xF0.
     */
    public final ItemList5 constantPool;
    /**
     * Looked up with the index stored under codes 0x40 to 0x70 and 0x80 to 0xB0; setObjectTable
     * can replace it after construction.
     */
    public ListStore objectTable;

    /**
     * The whole page array from PackedPageList.pages, shared with the other nodes of that page;
     * every offset in this class is an absolute index into it and goes stale when growNode
     * replaces or rearranges the page.
     */
    public byte[] data;
    public int nodeStart;
    /**
     * Limit of this node's room from getPageEnd; bytes from usedEnd to nodeEnd are free, and a
     * zero byte at usedEnd ends the entry scan when there is room for it.
     */
    public int nodeEnd;
    public int position;
    /**
     * store.decodeBytes(data) plus the low five bits of header byte 5, the same number
     * readNodeHeader puts in attr.row; getCount returns it and getSize passes it to
     * store.binarySearch.
     */
    public int subtreeEnd;
    /**
     * Absolute data positions of the entries in key order; valid only while usedEnd is not
     * negative.
     */
    public IntStack offsets;
    /**
     * -1 means offsets are not built; every accessor that reads offsets checks this first and
     * calls buildOffsets.
     */
    public int usedEnd = -1;
    /**
     * Cached copy of header byte 2; setPosition compares the two to notice that another instance
     * changed the node.
     */
    public byte version;
    public byte nodeSize;
    /**
     * 14 bytes hold the largest entry encodeEntry and encodeValue can produce: lead byte, two-byte
     * key, three reference bytes and an eight-byte double payload. putBuffer also reuses it for up
     * to five header bytes.
     */
    public byte[] scratch = new byte[14];

    /**
     * Opens the node at slot parentPos; usedEnd keeps its initial -1, so the offsets are built on
     * first use.
     */
    public PackedPage(
        final AbstractCodec store,
        final int parentPos,
        final ListStore objectTable,
        final ItemList5 constantPool)
    {
        super(1);

        this.objectTable = objectTable;
        this.constantPool = constantPool;
        this.pageStore = store;
        this.position = parentPos;

        this.loadNode();

        this.subtreeEnd = store.decodeBytes(this.data) + (this.data[this.nodeStart + 5] & 0xFF & 0x1F);
    }

    /**
     * Restores an instance from the int array getPayload returned: its last three slots hold
     * usedEnd, subtreeEnd and position, and the slots before them are reused in place as the
     * offsets list. The saved offsets are taken as they are, so they hold only while the node's
     * bytes are as they were at getPayload.
     */
    public PackedPage(
        final AbstractCodec store,
        final ListStore objectTable,
        final ItemList5 constantPool,
        final Object oldState)
    {
        super(1);

        this.objectTable = objectTable;
        this.constantPool = constantPool;
        this.pageStore = store;

        final int[] savedData = (int[])oldState;

        this.position = savedData[savedData.length - 1];
        this.loadNode();

        this.subtreeEnd = savedData[savedData.length - 2];
        this.usedEnd = savedData[savedData.length - 3];
        this.offsets = new IntStack(savedData.length - 3, savedData);
    }

    /**
     * Maps a type code (lead byte with its low three bits masked off) to its payload length: 8 for
     * the double code 0x20, 1 to 4 for the integer, object-table and constant-pool codes by their
     * index width, and 0 for codes whose meaning lies in the code alone, such as 0x48, 0x58 or
     * 0x10. buildOffsets, findNodeEnd and setSegment add it after the key and reference bytes.
     */
    public static int keyLength(int b)
    {
        switch (b)
        {
        case 0x20:
            return 8;

        case 0x08:
        case 0x28:
        case 0x40:
        case 0x80:
        case 0xC0:
            return 1;

        case 0x50:
        case 0x18:
        case 0x38:
        case 0x90:
        case 0xD0:
            return 2;

        case 0x60:
        case 0xA0:
        case 0xE0:
            return 3;

        case 0x30:
        case 0x70:
        case 0xB0:
        case 0xF0:
            return 4;

        default:
            return 0;
        }
    }

    @Override
    public final void setObjectTable(ListStore objectTable)
    {
        this.objectTable = objectTable;
    }

    /**
     * Repoints this instance at slot position while rebuilding as little as it can. If the page's
     * version byte differs from the cached one, the node was edited elsewhere: nodeSize and
     * subtreeEnd are re-read and the offsets dropped; if only byte 4 differs, the offsets are
     * dropped as well. If both match, the entries are unchanged, so a move of the node by delta
     * bytes is applied to each cached offset and to usedEnd instead of scanning again.
     */
    @Override
    public final void setPosition(final int position)
    {
        this.position = position;

        // The high bits of position select the page; growNode takes the low five bits as the slot
        // within it.
        this.data = ((PackedPageList)this.pageStore).pages[position >> 5];
        int pageOffset = this.pageStore.readValue(position);

        int delta = pageOffset - this.nodeStart;

        if (delta != 0)
        {
            this.nodeStart += delta;
        }

        nodeEnd = this.pageStore.getPageEnd(this.position);

        if (this.version != this.data[this.nodeStart + 2])
        {
            this.version = this.data[this.nodeStart + 2];
            this.nodeSize = this.data[this.nodeStart + 4];
            this.subtreeEnd = this.pageStore.decodeBytes(this.data) + (this.data[this.nodeStart + 5] & 0xFF & 0x1F);
        }
        else if (this.nodeSize != this.data[this.nodeStart + 4])
        {
            this.nodeSize = this.data[this.nodeStart + 4];
        }
        else
        {
            // Example: the node moved from 200 to 212, so delta is 12; an entry cached at 215
            // becomes 227 and a usedEnd of 260 becomes 272.
            if (delta != 0 && this.usedEnd > -1)
            {
                final int[] offsetsArray = this.offsets.data;

                for (int i1 = this.offsets.size - 1; i1 > -1; i1--)
                {
                    offsetsArray[i1] += delta;
                }

                this.usedEnd += delta;
            }

            return;
        }

        // Reached after either header byte changed; the next accessor rebuilds the offsets through
        // buildOffsets.
        this.usedEnd = -1;
        this.offsets = null;

        return;
    }

    @Override
    public final int getCount()
    {
        return this.subtreeEnd;
    }

    /**
     * Reads data, nodeStart, nodeEnd, version and nodeSize for the current position but leaves
     * offsets and usedEnd untouched, so the caller decides whether the cache is still valid.
     */
    public final void loadNode()
    {
        final AbstractCodec store = this.pageStore;
        final int position = this.position;

        this.data = ((PackedPageList)store).pages[position >> 5];
        this.nodeStart = store.readValue(position);
        this.nodeEnd = this.pageStore.getPageEnd(this.position);
        this.version = this.data[this.nodeStart + 2];
        this.nodeSize = this.data[this.nodeStart + 4];

        return;
    }

    /**
     * Walks the entries from the end of the header, pushing each entry's start, until a zero lead
     * byte or nodeEnd, and leaves usedEnd at the stop point. Example: header byte 3 = 0x0C
     * (two-byte value, one extra byte) puts the first entry at nodeStart + 9; an entry with lead
     * 0x41 then spans 2 + 1 + keyLength(0x40) = 4 bytes.
     */
    public final void buildOffsets()
    {
        int offset;
        int entryStart;

        if (this.offsets == null)
        {
            // The first capacity assumes about one entry per 7 bytes of room, with 10 as the
            // floor.
            this.offsets = new IntStack(Math.max((this.nodeEnd - this.nodeStart) / 7, 10));
        }
        else
        {
            this.offsets.clear();
        }

        entryStart = this.nodeStart;
        offset = ((this.data[entryStart + 3] & 0xFF & 0x04) == 0 ? 7 : 8) + entryStart +
            ((this.data[entryStart + 3] & 0xFF & 0x18) >> 3);

        while (offset < this.nodeEnd)
        {
            byte k;

            // A zero lead byte marks the end of the entries; updateSpan, syncPage and clearTail
            // write it.
            if (this.data[offset] == 0)
            {
                break;
            }

            this.offsets.push(offset);

            k = this.data[offset];

            // Entry length: lead byte plus one key byte, or two when bit 0x04 is set, plus as many
            // reference bytes as the low two bits say, plus the payload of the type code.
            offset += ((k == 0) ? 0 : ((k & 0xFF & 0x04) == 0 ?
                (2 + (k & 0xFF & 3)) : (3 + (k & 0xFF & 3)))) + keyLength(k & 0xFF & 0xF8);
        }

        this.usedEnd = offset;

        return;
    }

    /**
     * Re-reads the page buffer after the page list moved this node and shifts
     * the cached offsets by the distance it moved.
     */
    public final int syncPage()
    {
        final AbstractCodec store = this.pageStore;
        final int position = this.position;

        this.data = ((PackedPageList)store).pages[position >> 5];

        // The shift walks offsets.data, so the offsets must already be built; each caller in this
        // class builds them before growNode can reach this.
        final int delta = store.readValue(position) - this.nodeStart;

        if (delta != 0)
        {
            final int[] offsetsArray = this.offsets.data;
            final int count = this.offsets.size;

            for (int i1 = 0; i1 < count; i1++)
            {
                offsetsArray[i1] += delta;
            }

            this.usedEnd += delta;
            this.nodeStart += delta;
        }

        // nodeEnd is read again because growNode may have moved the end of this node's room.
        final int end = this.nodeEnd = this.pageStore.getPageEnd(this.position);

        // Moving bytes may leave stale bytes right after usedEnd, so the terminator is written
        // again when there is room.
        if (this.usedEnd < end)
        {
            this.data[this.usedEnd] = 0;
        }

        return delta;
    }

    /**
     * Writes the header value at byte 6, switching between its one- and two-byte forms through bit
     * 0x04 of byte 3. A width change moves every entry, hence offsetIndex 0 and the offsets built
     * beforehand. Example: style 300 with a one-byte slot sets 0x04, opens one byte after byte 6
     * and writes 0x01 0x2C; style 20 with a two-byte slot clears 0x04, drops byte 7 and writes 20.
     */
    @Override
    public final void writeItem(int style)
    {
        byte[] d = this.data;
        int lenOffset = this.nodeStart + 3;
        int dataOffset = this.nodeStart + 6;

        if ((this.data[lenOffset] & 0xFF & 0x04) != 0)
        {
            if (style > 0xFF)
            {
                this.writeShort(dataOffset, style);
            }
            else
            {
                if (this.usedEnd < 0)
                {
                    this.buildOffsets();
                }

                this.data[lenOffset] &= 0xFB;
                dataOffset += this.shiftData(0, dataOffset + 2, -1);
                this.bumpVersion();
                this.data[dataOffset] = (byte)(style);
            }
        }
        else if (style > 0xFF)
        {
            if (this.usedEnd < 0)
            {
                this.buildOffsets();
            }

            this.data[lenOffset] |= 0x04;
            // shiftData returns how far the node itself moved while growing, so dataOffset keeps
            // pointing at header byte 6.
            dataOffset += this.shiftData(0, dataOffset + 1, 1);
            this.bumpVersion();
            this.writeShort(dataOffset, style);
        }
        else
        {
            d[dataOffset] = (byte)(style);
        }

        return;
    }

    /**
     * Returns the extra header field plus 16, or 15 when the node has no extra bytes; deleteAt and
     * putBuffer store styleIndex - 16 to match. Example: byte 3 = 0x08 with extra byte 4 gives 20.
     */
    @Override
    public final int getLength()
    {
        final byte[] data = this.data;
        int nodeOffset = this.nodeStart;
        int len = data[nodeOffset + 3] & 0xFF;
        int lengthBytes = (len & 0x18) >> 3;

        if (lengthBytes > 0)
        {
            nodeOffset += 6;

            // The extra bytes sit right after the one- or two-byte header value.
            return 16 + this.readIntBytes(nodeOffset + (((len & 0xFF & 0x04) == 0) ? 1 : 2), lengthBytes);
        }
        else
        {
            return 15;
        }
    }

    /**
     * Reads the header value writeItem writes: one byte, or two big-endian bytes when byte 3 has
     * 0x04.
     */
    @Override
    public final int getDepth()
    {
        final byte[] data = this.data;
        int offset = this.nodeStart;
        int b = data[offset + 3] & 0xFF & 0x04;
        offset += 6;

        return (b == 0) ? (int)data[offset] & 0xFF :
            (((data[offset++] & 0xFF) << 8) | (data[offset] & 0xFF));
    }

    @Override
    public final int size()
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        return this.offsets.size;
    }

    /**
     * Stores offset as the extra header field: offset - 16 in the bytes bytesNeeded asks for, or
     * no bytes when offset is below 16, after which getLength reports 15. When the width changes,
     * everything after the field shifts and bits 0x18 of byte 3 get the new count. Example: offset
     * 20 with no extra byte opens one byte, writes 4 and sets 0x08; offset 15 with one extra byte
     * removes it and clears the bits.
     */
    @Override
    public final void deleteAt(final int offset)
    {
        final int v = offset - 0x10;
        final int sz = (v < 0) ? 0 : bytesNeeded(v);

        final byte[] d = this.data;
        final int lb = d[this.nodeStart + 3] & 0xFF;
        final int lo = ((lb & 0x18) >> 3);
        // s is the first extra byte: header base 6 plus the width of the header value.
        final int s = this.nodeStart + 6 + (((lb & 0x04) == 0) ? 1 : 2);

        if (sz != lo)
        {
            if (this.usedEnd < 0)
            {
                this.buildOffsets();
            }

            // start is s corrected by the node movement shiftData reports.
            final int start = this.shiftData(0, s + lo, sz - lo) + s;
            this.bumpVersion();
            this.writeFixed(start, v, sz);

            final int lp = this.nodeStart + 3;
            this.data[lp] = (byte)((this.data[lp] & 0xE7) | (sz << 3));
        }
        else
        {
            this.writeFixed(s, v, sz);
        }

        return;
    }

    /**
     * index counts from the node's first header byte, so 0 and 1 are the bytes putBuffer writes
     * from flags and bits and 2 is the version.
     */
    @Override
    public final byte readByteAt(final int index)
    {
        byte[] d = this.data;
        return d[this.nodeStart + 0 + index];
    }

    /**
     * Searches for key value using limit as a guess index. Keys are strictly increasing integers,
     * so two entries whose keys differ by d lie at most d indexes apart; that bounds the window
     * handed to findIn. Returns the index, or -(insertion point) - 1. Example: keys 10, 12, 13,
     * 20, value 13 and limit 3: keyAt(3) = 20 is 7 above, so findIn searches indexes max(0, 3 - 7)
     * to 2 and returns 2.
     */
    @Override
    public final int findInRange(final int value, int limit)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        final int size = this.offsets.size;

        if (size < 1)
        {
            return -1;
        }

        if (limit >= size)
        {
            limit = size - 1;
        }
        else if (limit < 0)
        {
            limit = 0;
        }

        final int keyValue = this.keyAt(limit);

        if (keyValue == value)
        {
            return limit;
        }

        if (keyValue > value)
        {
            if (limit == 0)
            {
                return -1;
            }

            return this.findIn(value, limit - (keyValue - value), limit - 1);
        }

        final int count = this.offsets.size;

        // The guess is the last entry and its key is smaller, so the insertion point is the end.
        if (limit == count - 1)
        {
            return -count - 1;
        }

        // The target lies above limit and at most value - keyValue indexes beyond it.
        return this.findIn(value, limit + 1, value - keyValue + limit);
    }

    /**
     * Builds the offsets, then picks ReverseIndexCursor or BoundedCounter by direction with the
     * given row and index bounds.
     */
    @Override
    public final Cursor3 query(
        final int startRow, final int startIndex, final int endRow, final int endIndex,
        final boolean backward)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        if (backward)
        {
            return new ReverseIndexCursor(this, startRow, startIndex, endRow, endIndex);
        }
        else
        {
            return new BoundedCounter(this, startRow, startIndex, endRow, endIndex);
        }
    }

    /**
     * Turns index bounds into cursor bounds: a negative startIndex means 0 with start row -1, a
     * negative endIndex the last entry with end row -1, and any other index brings the key stored
     * there as its row.
     */
    @Override
    public final Cursor3 iterate(int startIndex, int endIndex, final boolean backward)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        int endRow = -1;
        int startRow;

        if (startIndex < 0)
        {
            startIndex = 0;
            startRow = -1;
        }
        else
        {
            startRow = this.keyAt(startIndex);
        }

        if (endIndex < 0)
        {
            endIndex = this.offsets.size - 1;
        }
        else
        {
            endRow = this.keyAt(endIndex);
        }

        if (backward)
        {
            return new ReverseIndexCursor(this, startRow, startIndex, endRow, endIndex);
        }

        return new BoundedCounter(this, startRow, startIndex, endRow, endIndex);
    }

    /**
     * Key of entry index: one byte, or two big-endian bytes when the lead byte has 0x04; index
     * must lie in 0 to size() - 1.
     */
    @Override
    public final int keyAt(int index)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        int offset = this.offsets.data[index];
        final byte[] data = this.data;

        if ((data[offset] & 0xFF & 0x04) == 0)
        {
            return data[offset + 1] & 0xFF;
        }

        return ((data[offset + 1] & 0xFF) << 8) | (data[offset + 2] & 0xFF);
    }

    /**
     * Reads the entry's reference bytes (0 to 3, per the lead's low two bits) and adds 15; with no
     * reference bytes readIntBytes gives -1 and -1 is returned. Example: lead 0x42 followed by a
     * one-byte key and bytes 0x01 0x00 gives 256 + 15 = 271.
     */
    @Override
    public final int indexOfKey(int index)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        int offset = this.offsets.data[index];
        final int lb = this.data[offset] & 0xFF;
        offset += (lb & 0xFF & 0x04) == 0 ? 2 : 3;

        final int raw = this.readIntBytes(offset, lb & 0xFF & 3);

        if (raw < 0)
        {
            return -1;
        }

        return raw + 15;
    }

    /**
     * Searches all entries: -1 for both bounds lets findIn take index 0 through the last. An empty
     * node gives -1, which is also the not-found code for insertion point 0.
     */
    @Override
    public final int findIndex(final int value)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        if (this.offsets.size < 1)
        {
            return -1;
        }

        return this.findIn(value, -1, -1);
    }

    /**
     * Binary search for value among startIndex..endIndex, returning the index or -(insertion
     * point) - 1. Besides halving it narrows with key distance: keys are strictly increasing
     * integers, so an entry k indexes above one with key x holds at least x + k. A negative start
     * means 0; a negative or too large end means the last entry. Example: keys 3, 5, 6, 9, 12,
     * value 9: high = min(4, 0 + 6) = 4 with key 12, low = max(1, 4 - 3) = 1, high = 3; m = 2 has
     * key 6, so low = high = 3 and keyAt(3) = 9 returns 3.
     */
    @Override
    public final int findIn(final int value, int startIndex, int endIndex)
    {
        int keyValue;

        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        if (startIndex < 0)
        {
            startIndex = 0;
        }
        else if (startIndex >= this.offsets.size)
        {
            // The start lies beyond the last entry, so the insertion point is the end.
            return -this.offsets.size - 1;
        }

        keyValue = this.keyAt(startIndex);

        if (value == keyValue)
        {
            return startIndex;
        }
        else if (value < keyValue)
        {
            return -startIndex - 1;
        }

        if (endIndex < 0 || endIndex >= this.offsets.size)
        {
            endIndex = this.offsets.size - 1;
        }

        if (startIndex == endIndex)
        {
            // Only one entry is in range and value is above its key, so it belongs right after it.
            return -endIndex - 2;
        }

        // the key distance bounds how far the searched index can be
        int high = Math.min(endIndex, value - keyValue + startIndex);

        keyValue = this.keyAt(high);

        if (value == keyValue)
        {
            return high;
        }
        else if (value > keyValue)
        {
            // value is above the key at high; by the distance bound this can only happen when high
            // is endIndex, so the insertion point follows it.
            return -high - 2;
        }

        startIndex++;

        // value can sit no more than keyValue - value indexes below high, which raises low.
        int low = Math.max(startIndex, high - (keyValue - value));

        // The window is empty, so the insertion point is low.
        if (--high < low)
        {
            return -low - 1;
        }
        else if (high == low)
        {
            keyValue = this.keyAt(high);

            if (value < keyValue)
            {
                return -high - 1;
            }
            else
            {
                return (value == keyValue) ? high : -high - 2;
            }
        }

        // Each pass probes the middle of low..high and then tightens the other end with the
        // distance bound from the probed key.
        for (;;)
        {
            int m = (low + high) >> 1;

            keyValue = this.keyAt(m);

            // m equals low only when the window has two entries, so both keys are checked
            // directly.
            if (m == low)
            {
                if (value == keyValue)
                {
                    return low;
                }
                else if (value < keyValue)
                {
                    return -low - 1;
                }
                else if (low < high)
                {
                    final int highKey = this.keyAt(high);

                    if (value == highKey)
                    {
                        return high;
                    }
                    else if (value < highKey)
                    {
                        return -high - 1;
                    }
                }

                // value is above both keys of the two-entry window.
                return -high - 2;
            }

            if (value < keyValue)
            {
                high = m - 1;

                if (high == low)
                {
                    final int lowKey = this.keyAt(low);

                    if (value == lowKey)
                    {
                        return low;
                    }
                    else if (value < lowKey)
                    {
                        return -low - 1;
                    }

                    return -m - 1;
                }

                // Raise low with the distance bound from the key just probed.
                low = Math.max(low, m - (keyValue - value));
            }
            else if (value == keyValue)
            {
                return m;
            }
            else
            {
                low = m + 1;

                if (high == low)
                {
                    final int lowKey = this.keyAt(low);

                    if (value == lowKey)
                    {
                        return low;
                    }
                    else if (value > lowKey)
                    {
                        return -low - 2;
                    }

                    return -low - 1;
                }

                // Lower high: value can sit at most value - keyValue indexes above m.
                high = Math.min(high, value - keyValue + m);
            }
        }
    }

    /**
     * Asks store.binarySearch with subtreeEnd and the current position for a position; a negative
     * answer is stored and returned as it is, otherwise setPosition moves this instance there and
     * the new position is returned. copyFrom and clearRange call it to re-resolve the node.
     */
    @Override
    public final int getSize()
    {
        int oldPosition = this.position;
        int nextPosition = this.pageStore.binarySearch(this.subtreeEnd, oldPosition);
        this.position = nextPosition;

        if (nextPosition < 0)
        {
            return nextPosition;
        }

        this.setPosition(nextPosition);

        return this.position;
    }

    /**
     * Walks linearly from startIndex, clamped into range: down while keys exceed index, up while
     * they are below it, stopping at the first key that equals or passes it. Returns the index or
     * -(insertion point) - 1; walking down past index 0 gives -1. Example: keys 2, 4, 8, index 5,
     * start 0: steps to key 4, then key 8, and returns -3, insertion point 2.
     */
    @Override
    public final int binarySearch(final int index, int startIndex)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        int value1;
        int value2;

        if (startIndex < 0)
        {
            startIndex = 0;
        }
        else if (startIndex >= this.offsets.size)
        {
            if (this.offsets.size < 1)
            {
                return -1;
            }

            startIndex = this.offsets.size - 1;
        }

        value1 = this.keyAt(startIndex);

        if (index == value1)
        {
            return startIndex;
        }

        if (index < value1)
        {
            do
            {
                if (--startIndex < 0)
                {
                    return -1;
                }

                value2 = this.keyAt(startIndex);

                if (value2 == index)
                {
                    return startIndex;
                }
            }
            while (value2 >= index);

            // The key at startIndex is below index, so the insertion point is startIndex + 1.
            return -startIndex - 2;
        }

        do
        {
            if (++startIndex >= this.offsets.size)
            {
                return -this.offsets.size - 1;
            }

            value2 = this.keyAt(startIndex);

            if (value2 == index)
            {
                return startIndex;
            }
        }
        while (value2 <= index);

        return -startIndex - 1;
    }

    /**
     * Removes every entry while keeping the header. tail is where the first entry starts: the
     * header end, or offsets[0] when offsets are built. With built offsets the entries are cut off
     * by moving usedEnd back; with unbuilt ones findNodeEnd tells whether any entry exists, and if
     * so byte 4 is rewritten and a terminator put at tail. When the node is already empty nothing
     * changes and the version stays.
     */
    @Override
    public final void clearAll()
    {
        int tail;

        if (this.usedEnd < 0 || this.offsets.size < 1)
        {
            tail = 6 + ((this.data[this.nodeStart + 3] & 0xFF & 0x04) == 0 ? 1 : 2) +
                ((this.data[this.nodeStart + 3] & 0xFF & 0x18) >> 3) + this.nodeStart;
        }
        else
        {
            tail = this.offsets.data[0];
        }

        if (this.usedEnd > tail)
        {
            this.usedEnd = tail;
            this.updateSpan();
            this.offsets.clear();
        }
        else if (this.usedEnd < 0)
        {
            if (findNodeEnd(this.nodeStart, this.nodeEnd, this.data) <= tail)
            {
                return;
            }

            // Example: a 7-byte header gives tail = nodeStart + 7 and byte 4 = 0, which
            // findNodeEnd turns back into nodeStart + 7.
            this.nodeSize = (byte)(tail - this.nodeStart - 7);
            this.data[this.nodeStart + 4] = this.nodeSize;
            this.data[tail] = 0;
        }
        else
        {
            return;
        }

        this.bumpVersion();

        return;
    }

    /**
     * Fills the parts of result that attrMask selects: 4 the decoded value through extractRange, 1
     * the key as code, 2 the reference index computed as indexOfKey does. Only the 4 path builds
     * the offsets, so with other masks they must already be built.
     */
    @Override
    public final CellValue2 readRange(int index, int attrMask, CellValue2 result)
    {
        if ((attrMask & 4) != 0)
        {
            this.extractRange(index, result);
        }

        int slot = this.offsets.data[index];
        final byte[] data = this.data;
        int flags = data[slot] & 0xFF;

        // With a two-byte key the reference bytes start three bytes after the lead instead of two.
        if ((flags & 4) != 0)
        {
            if ((attrMask & 1) != 0)
            {
                result.code = (short)((data[slot + 1] & 0xFF) << 8 | (data[slot + 2] & 0xFF));
            }

            if ((attrMask & 2) == 0)
            {
                return result;
            }

            slot += 3;

            int size = flags & 3;
            int raw = this.readIntBytes(slot, size);

            result.refIndex = raw >= 0 ? raw + 15 : -1;

            return result;
        }
        else
        {
            if ((attrMask & 1) != 0)
            {
                result.code = (short)(data[slot + 1] & 0xFF);
            }

            if ((attrMask & 2) == 0)
            {
                return result;
            }

            slot += 2;

            int size = flags & 3;
            int raw = this.readIntBytes(slot, size);
            result.refIndex = raw >= 0 ? raw + 15 : -1;

            return result;
        }
    }

    /**
     * Rewrites the parts of entry index that attrMask selects. A mask of exactly 1 is refused;
     * exactly 2 or 4 go to setValueAt or setSegment. Other masks re-encode into scratch: without
     * bit 4 only lead, key and reference bytes are rebuilt and the old type code kept, with bit 4
     * the whole entry is re-encoded. Either way the length difference is shifted in first, moving
     * offsets from index + 1 on.
     */
    @Override
    public final void setRange(final int index, final int attrMask, final CellValue2 value)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        switch (attrMask)
        {
        case 1:
            throw new SheetStateException(7,
                "Column index should not be changed when setting properties");
        case 2:
            this.setValueAt(index, value.refIndex);
            return;
        case 4:
            this.setSegment(index, value);
            return;
        default:
            int startIndex = this.offsets.data[index];

            if ((attrMask & 4) == 0)
            {
                final int flags = this.data[startIndex] & 0xFF;
                int oldLen = ((flags & 4) != 0 ? 3 : 2) + (flags & 3);
                int newLen = this.encodeEntry(value, index, attrMask, this.scratch, 0);

                if (newLen != oldLen)
                {
                    startIndex += this.shiftData(index + 1, startIndex + oldLen, newLen - oldLen);
                    this.bumpVersion();
                }

                // Keep the old type code in the high five bits and take the width bits encodeEntry
                // produced.
                int t0 = this.scratch[0] & 0xFF | flags & 0xF8;
                this.data[startIndex] = (byte)(t0);
                System.arraycopy(this.scratch, 1, this.data, startIndex + 1, newLen - 1);
            }
            else
            {
                final int rowData = this.encodeSize(index, attrMask, value);
                // Current entry length: distance to the next entry's offset, or to usedEnd for the
                // last entry.
                final int size = ((index < this.offsets.size - 1) ? this.offsets.data[index + 1] :
                    this.usedEnd) - startIndex;

                if (rowData != size)
                {
                    startIndex += this.shiftData(index + 1, startIndex + size, rowData - size);
                    this.bumpVersion();
                }

                System.arraycopy(this.scratch, 0, this.data, startIndex, rowData);
            }

            return;
        }
    }

    /**
     * Decodes the value of entry index by its type code (lead & 0xF8) into result, resetting
     * hidden first. Small integer codes go to ChartRenderer.storeInteger: 0x08 and 0x18 one or two
     * bytes as stored, 0x28 and 0x38 the same minus 0x100 or 0x10000, so 0x28 with byte 0xFB gives
     * -5. Codes 0x40 to 0x70 hold an object-table index of 1 to 4 bytes, 0x80 to 0xB0 the same
     * with hidden set; 0xC0 to 0xF0 index the constant pool; 0x48 and 0x58 are true and false; the
     * other listed codes each stand for one byte constant.
     */
    @Override
    public final CellValue2 extractRange(final int index, final CellValue2 result)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        result.hidden = false;

        final int valueIndex = this.offsets.data[index];
        final byte[] data = this.data;
        int offset;
        int size;

        switch (data[valueIndex] & 0xFF & 0xF8)
        {
        case 0x08:
            size = data[this.readOffset(valueIndex)] & 0xFF;
            ChartRenderer.storeInteger(size, result, true);

            return result;
        case 0x18:
            offset = this.readOffset(valueIndex);
            size = ((this.data[offset] & 0xFF) << 8) | (this.data[offset + 1] & 0xFF);
            ChartRenderer.storeInteger(size, result, true);

            return result;
        case 0x20:
            result.valueType = 1;
            // The double's eight bytes start at the payload; encodeValue writes them low byte
            // first.
            result.value = DocUtils.bytesToDouble(this.readOffset(valueIndex), data);

            break;
        case 0x28:
            size = (data[this.readOffset(valueIndex)] & 0xFF) - 0x100;
            ChartRenderer.storeInteger(size, result, true);

            return result;
        case 0x30:
            result.valueType = 6;
            // 0x30 holds a full int, low byte first, as encodeValue writes it.
            result.value = DocUtils.readIntLE(data, this.readOffset(valueIndex));

            break;
        case 0x38:
            offset = this.readOffset(valueIndex);
            size = (((this.data[offset] & 0xFF) << 8) | (this.data[offset + 1] & 0xFF)) - 0x10000;
            ChartRenderer.storeInteger(size, result, true);

            return result;
        case 0x40:
        case 0x80:
            result.hidden = (data[valueIndex] & 0xFF & 0xF8) == 0x80;
            result.valueType = 4;
            size = data[this.readOffset(valueIndex)] & 0xFF;
            result.value = this.objectTable.get(size);

            break;
        case 0x48:
            result.valueType = 2;
            result.value = WorkbookConstants.trueValue;

            break;
        case 0x50:
        case 0x90:
            result.hidden = (data[valueIndex] & 0xFF & 0xF8) == 0x90;
            result.valueType = 4;
            offset = this.readOffset(valueIndex);
            size = ((this.data[offset] & 0xFF) << 8) | (this.data[offset + 1] & 0xFF);
            result.value = this.objectTable.get(size);

            break;
        case 0x58:
            result.valueType = 2;
            result.value = WorkbookConstants.falseValue;

            break;
        case 0x60:
        case 0xA0:
            result.hidden = (data[valueIndex] & 0xFF & 0xF8) == 0xA0;
            result.valueType = 4;
            offset = this.readOffset(valueIndex);
            size = ((this.data[offset] & 0xFF) << 16) |
                ((this.data[offset + 1] & 0xFF) << 8) | (this.data[offset + 2] & 0xFF);
            result.value = this.objectTable.get(size);

            break;
        case 0x68:
            result.valueType = 3;
            result.value = (byte)7;

            break;
        case 0x70:
        case 0xB0:
            result.hidden = (data[valueIndex] & 0xFF & 0xF8) == 0xB0;
            result.valueType = 4;
            offset = this.readOffset(valueIndex);
            size = ((this.data[offset] & 0xFF) << 24) | ((this.data[offset + 1] & 0xFF) << 16) |
                ((this.data[offset + 2] & 0xFF) << 8) | (this.data[offset + 3] & 0xFF);
            result.value = this.objectTable.get(size);

            break;
        case 0x78:
            result.valueType = 3;
            result.value = (byte)0;

            break;
        case 0x88:
            result.valueType = 3;
            result.value = (byte)15;

            break;
        case 0x98:
            result.valueType = 3;
            result.value = (byte)23;

            break;
        case 0xA8:
            result.valueType = 3;
            result.value = (byte)29;

            break;
        case 0xB8:
            result.valueType = 3;
            result.value = (byte)36;

            break;
        case 0xC0:
            result.valueType = 5;
            result.value = ((BoxedValue[])this.constantPool.items)[data[this.readOffset(valueIndex)] & 0xFF];

            break;
        case 0xC8:
            result.valueType = 3;
            result.value = (byte)42;

            break;
        case 0xD0:
            result.valueType = 5;
            offset = this.readOffset(valueIndex);
            size = ((this.data[offset] & 0xFF) << 8) | (this.data[offset + 1] & 0xFF);
            result.value = ((BoxedValue[])this.constantPool.items)[size];

            break;
        case 0xD8:
            result.valueType = 3;
            result.value = (byte)-2;

            break;
        case 0xE0:
            result.valueType = 5;
            offset = this.readOffset(valueIndex);
            size = ((this.data[offset] & 0xFF) << 16) |
                ((this.data[offset + 1] & 0xFF) << 8) | (this.data[offset + 2] & 0xFF);
            result.value = ((BoxedValue[])this.constantPool.items)[size];

            break;
        case 0xE8:
            result.valueType = 3;
            result.value = (byte)-1;

            break;
        case 0xF0:
            result.valueType = 5;
            offset = this.readOffset(valueIndex);
            size = ((this.data[offset] & 0xFF) << 24) | ((this.data[offset + 1] & 0xFF) << 16) |
                ((this.data[offset + 2] & 0xFF) << 8) | (this.data[offset + 3] & 0xFF);
            result.value = ((BoxedValue[])this.constantPool.items)[size];

            break;
        // Unlisted codes, including 0x10 that encodeValue writes for an unknown valueType, read as
        // valueType 0 with a null value.
        default:
            result.valueType = 0;
            result.value = null;

            break;
        }

        return result;
    }

    /**
     * Returns the value group of entry index without decoding it: 1 double, 2 boolean, 3 byte
     * constant, 4 object-table reference, 5 constant-pool reference, 6 each integer code, 0
     * otherwise. For the codes where extractRange sets valueType itself, the number equals that
     * valueType.
     */
    @Override
    public final int sizeOf(final int index)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        switch (this.data[this.offsets.data[index]] & 0xFF & 0xF8)
        {
        case 0x08:
        case 0x18:
        case 0x28:
        case 0x30:
        case 0x38:
            return 6;

        case 0x20:
            return 1;

        case 0x40:
        case 0x50:
        case 0x60:
        case 0x70:
        case 0x80:
        case 0x90:
        case 0xA0:
        case 0xB0:
            return 4;

        case 0x48:
        case 0x58:
            return 2;

        case 0x68:
        case 0x78:
        case 0x88:
        case 0x98:
        case 0xA8:
        case 0xB8:
        case 0xC8:
        case 0xD8:
        case 0xE8:
            return 3;

        case 0xC0:
        case 0xD0:
        case 0xE0:
        case 0xF0:
            return 5;

        default:
            return 0;
        }
    }

    /**
     * Decodes entry index like extractRange but returns the bare value. Small integers come back
     * tagged, shifted left by two with low bits 2, the form encodeValue recognises: code 0x08 with
     * byte 5 gives 22, and 0x28 with byte 0xFB gives -18. Unknown codes give the Integer 0.
     */
    @Override
    public final Object getObject(final int index)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        final int valueIndex = this.offsets.data[index];
        final byte[] data = this.data;
        int offset;

        switch (data[valueIndex] & 0xFF & 0xF8)
        {
        case 0x08:
            return ((data[this.readOffset(valueIndex)] & 0xFF) << 2) | 2;

        case 0x18:
            offset = this.readOffset(valueIndex);
            return ((((this.data[offset] & 0xFF) << 8) | (this.data[offset + 1] & 0xFF)) << 2) | 2;

        case 0x20:
            return DocUtils.bytesToDouble(this.readOffset(valueIndex), data);

        case 0x28:
            return (((data[this.readOffset(valueIndex)] & 0xFF) - 0x100) << 2) | 2;

        case 0x30:
            return DocUtils.readIntLE(data, this.readOffset(valueIndex));

        case 0x38:
            offset = this.readOffset(valueIndex);
            return (((((this.data[offset] & 0xFF) << 8) | (this.data[offset + 1] & 0xFF)) - 0x10000) << 2) | 2;

        case 0x40:
        case 0x80:
            return this.objectTable.get(data[this.readOffset(valueIndex)] & 0xFF);

        case 0x48:
            return WorkbookConstants.trueValue;

        case 0x50:
        case 0x90:
            offset = this.readOffset(valueIndex);
            return this.objectTable.get(((this.data[offset] & 0xFF) << 8) | (this.data[offset + 1] & 0xFF));

        case 0x58:
            return WorkbookConstants.falseValue;

        case 0x60:
        case 0xA0:
            offset = this.readOffset(valueIndex);
            return this.objectTable.get(((this.data[offset] & 0xFF) << 16) |
                ((this.data[offset + 1] & 0xFF) << 8) | (this.data[offset + 2] & 0xFF));

        case 0x68:
            return (byte)7;

        case 0x70:
        case 0xB0:
            offset = this.readOffset(valueIndex);
            return this.objectTable.get(((this.data[offset] & 0xFF) << 24) |
                ((this.data[offset + 1] & 0xFF) << 16) | ((this.data[offset + 2] & 0xFF) << 8) |
                (this.data[offset + 3] & 0xFF));

        case 0x78:
            return (byte)0;

        case 0x88:
            return (byte)15;

        case 0x98:
            return (byte)23;

        case 0xA8:
            return (byte)29;

        case 0xB8:
            return (byte)36;

        case 0xC0:
            return ((BoxedValue[])this.constantPool.items)[data[this.readOffset(valueIndex)] & 0xFF];

        case 0xC8:
            return (byte)42;

        case 0xD0:
            offset = this.readOffset(valueIndex);
            return ((BoxedValue[])this.constantPool.items)[((this.data[offset] & 0xFF) << 8) |
                (this.data[offset + 1] & 0xFF)];

        case 0xD8:
            return (byte)-2;

        case 0xE0:
            offset = this.readOffset(valueIndex);
            return ((BoxedValue[])this.constantPool.items)[((this.data[offset] & 0xFF) << 16) |
                ((this.data[offset + 1] & 0xFF) << 8) | (this.data[offset + 2] & 0xFF)];

        case 0xE8:
            return (byte)-1;

        case 0xF0:
            offset = this.readOffset(valueIndex);
            return ((BoxedValue[])this.constantPool.items)[((this.data[offset] & 0xFF) << 24) |
                ((this.data[offset + 1] & 0xFF) << 16) | ((this.data[offset + 2] & 0xFF) << 8) |
                (this.data[offset + 3] & 0xFF)];

        default:
            return 0;
        }
    }

    /**
     * Returns the stored table index of entry index for object-table and constant-pool codes, 1 to
     * 4 big-endian bytes by code, and -1 for any other code.
     */
    @Override
    public final int getBlockSize(final int index)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        final int valueIndex = this.offsets.data[index];
        final byte[] data = this.data;
        int offset;

        switch (data[valueIndex] & 0xFF & 0xF8)
        {
        case 0x40:
        case 0x80:
        case 0xC0:
            return data[this.readOffset(valueIndex)] & 0xFF;

        case 0x50:
        case 0x90:
        case 0xD0:
            offset = this.readOffset(valueIndex);
            return ((this.data[offset] & 0xFF) << 8) | (this.data[offset + 1] & 0xFF);

        case 0x60:
        case 0xA0:
        case 0xE0:
            offset = this.readOffset(valueIndex);
            return ((this.data[offset] & 0xFF) << 16) |
                ((this.data[offset + 1] & 0xFF) << 8) | (this.data[offset + 2] & 0xFF);

        case 0x70:
        case 0xB0:
        case 0xF0:
            offset = this.readOffset(valueIndex);
            return ((this.data[offset] & 0xFF) << 24) | ((this.data[offset + 1] & 0xFF) << 16) |
                ((this.data[offset + 2] & 0xFF) << 8) | (this.data[offset + 3] & 0xFF);

        default:
            return -1;
        }
    }

    /**
     * Replaces the table index of an object-table or constant-pool entry, resizing the payload to
     * bytesNeeded(value); other codes are left alone. Example: code 0x40 with value 300 needs two
     * bytes: one byte opens after the old payload, the lead rises by 0x10 to 0x50 and 0x01 0x2C is
     * written. Shrinking subtracts 0x10 per byte in the same way.
     */
    @Override
    public final void setObjectIndex(final int index, final int value)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        int entryOffset = this.offsets.data[index];

        // the type code grows by 0x10 for every additional value byte
        switch (this.data[entryOffset] & 0xFF & 0xF8)
        {
        case 0x40:
        case 0x80:
        case 0xC0:
        {
            final int needed = bytesNeeded(value);
            int valueOffset = this.readOffset(entryOffset);

            if (needed != 1)
            {
                final int grow = needed - 1;
                // Offsets from index + 1 move by grow; the returned node movement is added to both
                // positions held here.
                final int shift = this.shiftData(index + 1, valueOffset + 1, grow);
                this.bumpVersion();

                if (shift != 0)
                {
                    entryOffset += shift;
                    valueOffset += shift;
                }

                this.data[entryOffset] = (byte)((this.data[entryOffset] & 0xFF) + (grow << 4));
                this.writeFixed(valueOffset, value, needed);
            }
            else
            {
                this.data[valueOffset] = (byte)value;
            }

            return;
        }
        case 0x50:
        case 0x90:
        case 0xD0:
        {
            final int needed = bytesNeeded(value);
            int valueOffset = this.readOffset(entryOffset);

            if (needed != 2)
            {
                final int grow = needed - 2;
                final int shift = this.shiftData(index + 1, valueOffset + 2, grow);
                this.bumpVersion();

                if (shift != 0)
                {
                    entryOffset += shift;
                    valueOffset += shift;
                }

                this.data[entryOffset] = (byte)((this.data[entryOffset] & 0xFF) + (grow << 4));
                this.writeFixed(valueOffset, value, needed);
            }
            else
            {
                this.writeShort(valueOffset, value);
            }

            return;
        }
        case 0x60:
        case 0xA0:
        case 0xE0:
        {
            final int needed = bytesNeeded(value);
            int valueOffset = this.readOffset(entryOffset);

            if (needed != 3)
            {
                final int grow = needed - 3;
                final int shift = this.shiftData(index + 1, valueOffset + 3, grow);
                this.bumpVersion();

                if (shift != 0)
                {
                    entryOffset += shift;
                    valueOffset += shift;
                }

                this.data[entryOffset] = (byte)((this.data[entryOffset] & 0xFF) + (grow << 4));
                this.writeFixed(valueOffset, value, needed);
            }
            else
            {
                this.data[valueOffset] = (byte)(value >> 16);
                this.data[valueOffset + 1] = (byte)((value >> 8) & 0xFF);
                this.data[valueOffset + 2] = (byte)(value & 0xFF);
            }

            return;
        }
        case 0x70:
        case 0xB0:
        case 0xF0:
        {
            final int needed = bytesNeeded(value);
            int valueOffset = this.readOffset(entryOffset);

            if (needed != 4)
            {
                final int grow = needed - 4;
                final int shift = this.shiftData(index + 1, valueOffset + 4, grow);
                this.bumpVersion();

                if (shift != 0)
                {
                    entryOffset += shift;
                    valueOffset += shift;
                }

                this.data[entryOffset] = (byte)((this.data[entryOffset] & 0xFF) + (grow << 4));
                this.writeFixed(valueOffset, value, needed);
            }
            else
            {
                this.writeInt(valueOffset, value);
            }

            return;
        }
        default:
            return;
        }
    }

    /**
     * Next index in the given direction for cursors. Backward from a negative index starts at the
     * last entry, otherwise it returns index - 1, which is -1 before the first. Forward from a
     * negative index starts at 0, or -1 when empty; past the last entry it returns -size - 1, the
     * not-found form of the end.
     */
    @Override
    public final int stepIndex(final int index, final boolean backward)
    {
        if (backward)
        {
            if (index < 0)
            {
                if (this.usedEnd < 0)
                {
                    this.buildOffsets();
                }

                return this.offsets.size - 1;
            }

            return index - 1;
        }

        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        if (index < 0)
        {
            return this.offsets.size > 0 ? 0 : -1;
        }

        final int next = index + 1;
        final int size = this.offsets.size;

        return next >= size ? -size - 1 : next;
    }

    /**
     * Turns a start and a signed count into the inclusive range removeEntries takes. A negative
     * count removes backwards ending at index (the last entry when index is negative): index 5
     * with count -3 removes 3 to 5. A positive count removes forwards from index (0 when
     * negative): index 2 with count 3 removes 2 to 4.
     */
    @Override
    public final void removeCount(int index, final int count)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        if (count < 0)
        {
            if (index < 0)
            {
                index = this.offsets.size - 1;
            }

            this.removeEntries(count + index + 1, index);
        }
        else
        {
            if (index < 0)
            {
                index = 0;
            }

            this.removeEntries(index, count + index - 1);
        }
    }

    /**
     * Removes entries fromIndex to toIndex inclusive and returns how many went. toIndex is first
     * made exclusive; a negative one means through the last entry. When entries follow the range,
     * their bytes slide back onto offsets[fromIndex] and their offsets shift by the same amount;
     * otherwise usedEnd is just cut back. Example: size 10, remove 2 to 4: toIndex becomes 5, the
     * bytes from offsets[5] move to offsets[2], then three offsets are removed.
     */
    @Override
    public final int removeEntries(int fromIndex, int toIndex)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        if (fromIndex < 0)
        {
            if (toIndex < 0)
            {
                toIndex = this.offsets.size;
            }

            fromIndex = 0;
        }
        else if (toIndex < 0)
        {
            toIndex = this.offsets.size;
        }
        else if (toIndex < this.offsets.size)
        {
            toIndex++;
        }

        if (fromIndex == toIndex)
        {
            return 0;
        }

        if (toIndex < this.offsets.size)
        {
            final int[] offsetsArray = this.offsets.data;
            final int tail = offsetsArray[toIndex];

            this.shiftData(toIndex, tail, offsetsArray[fromIndex] - tail);
        }
        else
        {
            this.usedEnd = this.offsets.data[fromIndex];
        }

        final int count = toIndex - fromIndex;

        // The removed offsets are dropped only after the shift, which already corrected those from
        // toIndex on.
        this.offsets.remove(fromIndex, count);
        this.updateSpan();
        this.bumpVersion();

        return count;
    }

    /**
     * Big-endian read of 1 to 3 unsigned bytes or of a 4-byte int; any other count, including 0
     * for an absent field, gives -1.
     */
    public final int readIntBytes(final int offset, final int count)
    {
        switch (count)
        {
        case 1:
            return (int)this.data[offset] & 0xFF;

        case 2:
            return ((this.data[offset] & 0xFF) << 8) | (this.data[offset + 1] & 0xFF);

        case 3:
            return ((this.data[offset] & 0xFF) << 16) | ((this.data[offset + 1] & 0xFF) << 8) |
                (this.data[offset + 2] & 0xFF);

        case 4:
            return ((this.data[offset] & 0xFF) << 24) | ((this.data[offset + 1] & 0xFF) << 16) |
                ((this.data[offset + 2] & 0xFF) << 8) | (this.data[offset + 3] & 0xFF);

        default:
            return -1;
        }
    }

    /**
     * Replaces only the value of entry index, keeping its key and reference bytes. encodeValue ORs
     * the new type code into a copy of the lead's low three bits and writes the payload into
     * scratch from byte 1, returning its length. If the lead byte changes, the payload is resized
     * from the old code's keyLength to the new length before the new lead is stored; the payload
     * is copied last.
     */
    @Override
    public final void setSegment(final int index, final CellValue2 refValue)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        int startIndex = this.offsets.data[index];
        int valueOffset = this.readOffset(startIndex);

        this.scratch[0] = (byte)(this.data[startIndex] & 0xFF & 7);

        int lenOffset = encodeValue(refValue, this.scratch, 0, 1);

        // Equal lead bytes mean the same type code and therefore the same payload length, so no
        // shift is needed.
        if (this.data[startIndex] != this.scratch[0])
        {
            int length = keyLength(this.data[startIndex] & 0xFF & 0xF8);

            if (length != lenOffset)
            {
                int shift = this.shiftData(index + 1, valueOffset + length, lenOffset - length);
                this.bumpVersion();

                if (shift != 0)
                {
                    startIndex += shift;
                    valueOffset += shift;
                }
            }

            this.data[startIndex] = this.scratch[0];
        }

        if (lenOffset > 0)
        {
            System.arraycopy(this.scratch, 1, this.data, valueOffset, lenOffset);
        }

        return;
    }

    /**
     * Forward cursor over all entries, with -1 for both the start and end rows.
     */
    @Override
    public final Cursor3 cellIterator()
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        return new BoundedCounter(this, -1, 0, -1, this.offsets.size - 1);
    }

    @Override
    public final int getDeep(int index)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        return index;
    }

    /**
     * Only re-resolves the position through getSize.
     */
    @Override
    public final void clearRange()
    {
        this.getSize();
    }

    @Override
    public final Attributes fillEntry(final Attributes entry, int flags)
    {
        readNodeHeader(this.pageStore, this.data, this.nodeStart, entry, flags);

        return entry;
    }

    /**
     * Writes header fields from e by flags: 1 bytes 0 and 1, 4 the header value, 8 the extra
     * field; 2 is refused. Flag 4 or 8 alone goes to writeItem or deleteAt. Any other combination
     * rebuilds the whole value-plus-extra region in scratch, count being its new length, while
     * readOffset walks past the old region; one shiftData then resizes the region before byte 3
     * and the bytes are stored.
     */
    @Override
    public final void putBuffer(final Attributes e, final int flags)
    {
        int count = 1;

        switch (flags)
        {
        case 1:
            this.data[this.nodeStart] = e.flags;
            this.data[this.nodeStart + 1] = e.bits;

            return;

        case 2:
            throw new SheetStateException(7,
                "Row index should not be changed when setting properties");

        case 4:
            this.writeItem(e.height);

            return;

        case 8:
            this.deleteAt(e.styleIndex);

            return;

        default:
            break;
        }

        if ((flags & 1) != 0)
        {
            this.data[this.nodeStart] = e.flags;
            this.data[this.nodeStart + 1] = e.bits;
        }

        if (flags < 4)
        {
            return;
        }

        final byte[] d = this.data;
        byte lenBits = d[this.nodeStart + 3];
        int dataOffset = this.nodeStart + 6;
        int readOffset;

        if ((flags & 4) != 0)
        {
            final short value = e.height;

            // Two-byte form: set 0x04 if the old value was one byte; readOffset passes the old
            // value's width either way.
            if (value > 255)
            {
                this.scratch[0] = (byte)(value >> 8);
                this.scratch[1] = (byte)(value & 0xFF);

                if ((lenBits & 0xFF & 0x04) == 0)
                {
                    lenBits |= 4;
                    readOffset = dataOffset + 1;
                }
                else
                {
                    readOffset = dataOffset + 2;
                }

                count = 2;
            }
            else
            {
                this.scratch[0] = (byte)value;

                if ((lenBits & 0xFF & 0x04) != 0)
                {
                    lenBits &= 0xFB;
                    readOffset = dataOffset + 2;
                }
                else
                {
                    readOffset = dataOffset + 1;
                }
            }
        }
        else
        {
            // Value kept: copy its current one or two bytes into scratch.
            readOffset = dataOffset + 1;
            this.scratch[0] = d[dataOffset];

            if ((lenBits & 0xFF & 0x04) != 0)
            {
                this.scratch[1] = d[readOffset];
                count = 2;
                readOffset++;
            }
        }

        // New extra field: a styleIndex above 15 is stored as styleIndex - 16 in 1 to 3 bytes with
        // bits 0x18 set to that count, while readOffset skips the old bytes. Example: styleIndex
        // 20 over two old bytes stores 4 in one byte, bits 0x10 become 0x08 and readOffset
        // advances by 2.
        if ((flags & 8) != 0)
        {
            final int extra = e.styleIndex;

            if (extra > 0x000F)
            {
                final int v = extra - 0x10;

                if (v <= 0xFF)
                {
                    this.scratch[count] = (byte)v;
                    count++;

                    final int oldBits = lenBits & 0xFF & 0x18;

                    if (oldBits == 0)
                    {
                        lenBits |= 0x08;
                    }
                    else if (oldBits == 0x08)
                    {
                        readOffset++;
                    }
                    else if (oldBits == 0x10)
                    {
                        lenBits = (byte)((lenBits & 0xE7) | 0x08);
                        readOffset += 2;
                    }
                    else if (oldBits == 0x18)
                    {
                        lenBits = (byte)(lenBits & 0xEF);
                        readOffset += 3;
                    }
                }
                else if (v > 0xFFFF)
                {
                    this.scratch[count] = (byte)(v >> 16);
                    this.scratch[count + 1] = (byte)((v >> 8) & 0xFF);
                    this.scratch[count + 2] = (byte)(v & 0xFF);
                    count += 3;

                    final int oldBits = lenBits & 0xFF & 0x18;

                    if (oldBits != 0)
                    {
                        if (oldBits == 0x18)
                        {
                            readOffset += 3;
                        }
                        else if (oldBits != 0x08)
                        {
                            if (oldBits == 0x10)
                            {
                                lenBits |= 0x08;
                                readOffset += 2;
                            }
                        }
                        else
                        {
                            lenBits |= 0x10;
                            readOffset++;
                        }
                    }
                    else
                    {
                        lenBits |= 0x18;
                    }
                }
                else
                {
                    this.scratch[count] = (byte)(v >> 8);
                    this.scratch[count + 1] = (byte)(v & 0xFF);
                    count += 2;

                    final int oldBits = lenBits & 0xFF & 0x18;

                    if (oldBits == 0)
                    {
                        lenBits |= 0x10;
                    }
                    else if (oldBits == 0x08)
                    {
                        lenBits = (byte)((lenBits & 0xE7) | 0x10);
                        readOffset++;
                    }
                    else if (oldBits == 0x10)
                    {
                        readOffset += 2;
                    }
                    else if (oldBits == 0x18)
                    {
                        lenBits = (byte)(lenBits & 0xF7);
                        readOffset += 3;
                    }
                }
            }
            else
            {
                // A styleIndex of 15 or less drops the extra bytes: skip the old ones and clear
                // bits 0x18.
                readOffset += (lenBits & 0xFF & 0x18) >> 3;
                lenBits = (byte)(lenBits & 0xE7);
            }
        }
        else
        {
            // Extra kept: copy its old bytes behind the value.
            switch (lenBits & 0xFF & 0x18)
            {
            case 8:
                this.scratch[count++] = d[readOffset++];

                break;

            case 16:
                this.scratch[count++] = d[readOffset++];
                this.scratch[count++] = d[readOffset++];

                break;

            case 24:
                this.scratch[count++] = d[readOffset++];
                this.scratch[count++] = d[readOffset++];
                this.scratch[count++] = d[readOffset++];

                break;
            }
        }

        // Example: the value grows from one byte to two and the extra field keeps one byte: the
        // old region is 2 bytes, count is 3, so one byte opens before the entries.
        final int oldSize = readOffset - dataOffset;

        if (count != oldSize)
        {
            if (this.usedEnd < 0)
            {
                this.buildOffsets();
            }

            dataOffset += this.shiftData(0, readOffset, count - oldSize);
            this.bumpVersion();
        }

        this.data[this.nodeStart + 3] = lenBits;
        System.arraycopy(this.scratch, 0, this.data, dataOffset, count);

        return;
    }

    /**
     * Hands spare room back to the page store when enough is free. valX sets the threshold nx the
     * free bytes (nodeEnd - usedEnd) must exceed: below -1 it is -valX - 1 percent of the node's
     * room (-11 gives 10 percent), -1 the list's pageSize, above 0 valX times 14 bytes (14 is also
     * the largest entry size), 0 any free byte. valY sets ny the same way without the percentage
     * form. When both are exceeded, store.deleteEntry gets position, the node bounds and ny, and
     * true is returned.
     */
    @Override
    public final boolean matchesAt(final int valX, final int valY)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        int nx, ny;

        if (valX < -1)
        {
            nx = (int)(((float)(this.nodeEnd - this.nodeStart) / 100) * (-valX - 1));
        }
        else if (valX < 0)
        {
            nx = ((PackedPageList)this.pageStore).pageSize;
        }
        else if (valX > 0)
        {
            nx = valX * 14;
        }
        else
        {
            nx = valX;
        }

        if (this.nodeEnd - this.usedEnd > (nx))
        {
            if (valY < 0)
            {
                ny = ((PackedPageList)this.pageStore).pageSize;
            }
            else if (valY > 0)
            {
                ny = valY * 14;
            }
            else
            {
                ny = valY;
            }

            if (this.nodeEnd - this.usedEnd > ny)
            {
                final int position = this.position;

                this.pageStore.deleteEntry(position, this.nodeStart, this.usedEnd, this.nodeEnd, ny);
                this.position = position;
                // Re-reads data and the node bounds after the store call, shifting the offsets if
                // the node moved.
                this.syncPage();

                return true;
            }
        }

        return false;
    }

    /**
     * Stores the reference index: value - 15 in the bytes bytesNeeded asks for, with the count in
     * the lead's low two bits; a value below 15 removes the reference bytes, so indexOfKey then
     * reports -1. Example: value 300 gives 285, written as 0x01 0x1D. A width change shifts the
     * rest of this entry and all later entries, offsets from index + 1 moving.
     */
    @Override
    public final void setValueAt(final int index, final int value)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        byte[] d = this.data;
        int dataIndex = this.offsets.data[index];
        int lenBits = d[dataIndex] & 0xFF;
        int valueSize = lenBits & 3;
        int cnt = value - 15;

        if (cnt < 0)
        {
            if (valueSize > 0)
            {
                d[dataIndex] &= 0xFC;
                // Moves the bytes behind the reference bytes back over them.
                this.shiftData(index + 1, dataIndex + valueSize +
                    ((lenBits & 0xFF & 0x04) != 0 ? 3 : 2), -valueSize);
                this.bumpVersion();
            }
        }
        else
        {
            int maxCount = bytesNeeded(cnt);

            if (valueSize != maxCount)
            {
                d[dataIndex] &= 0xFC;
                d[dataIndex] |= maxCount;
                dataIndex += this.shiftData(index + 1,
                    dataIndex + ((lenBits & 0xFF & 0x04) == 0 ? 2 : 3) + valueSize,
                    maxCount - valueSize);
                this.bumpVersion();
            }

            this.writeFixed(dataIndex + ((lenBits & 0xFF & 0x04) != 0 ? 3 : 2), cnt, maxCount);
        }

        return;
    }

    /**
     * Snapshot for the second constructor: the offsets followed by usedEnd, subtreeEnd and
     * position. When the offsets array already has exactly size + 3 slots it is returned itself
     * with the three values written past the entries; otherwise a copy of that length is made.
     */
    @Override
    public final Object getPayload()
    {
        int i;

        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        int[] saveData = this.offsets.data;
        i = this.offsets.size;
        if (saveData.length != i + 3)
        {
            int[] tmp = new int[i + 3];
            System.arraycopy(saveData, 0, tmp, 0, i);
            saveData = tmp;
        }
        saveData[i++] = this.usedEnd;
        saveData[i++] = this.subtreeEnd;
        saveData[i++] = this.position;

        return saveData;
    }

    @Override
    public final boolean isEmpty()
    {
        return false;
    }

    @Override
    public final boolean isNotSpecial()
    {
        return false;
    }

    /**
     * Writes the zero terminator at used only when it lies before max; a full node has none and
     * the entry scan stops at max instead.
     */
    public static void clearTail(int used, final int max, final byte[] target)
    {
        if (used < max)
        {
            target[used] = 0;
        }

        return;
    }

    /**
     * Copies count entries of source from srcIndex to before index (append when negative) and
     * returns index. Between two PackedPage nodes the encoded bytes are copied as they are, since
     * an entry holds no absolute positions; other sources go to ItemSequence.copyFrom. count is
     * cut to the entries source has after srcIndex. Inserting in the middle opens a gap with
     * shiftData and splices new offsets into the list; appending grows the node and pushes them.
     */
    @Override
    public final int copyFrom(int index, final ItemSequence source, int srcIndex, int count, final boolean flag)
    {
        if (count < 1)
        {
            return index;
        }

        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        if (source instanceof PackedPage)
        {
            if (index < 0)
            {
                index = this.offsets.size;
            }

            final PackedPage src = (PackedPage)source;

            if (src.usedEnd < 0)
            {
                src.buildOffsets();
            }

            if (srcIndex < 0)
            {
                srcIndex = 0;
            }

            final int srcEnd = srcIndex + count;
            final IntStack srcOffsets = src.offsets;
            final int srcSize = srcOffsets.size;
            int length;

            if (srcEnd < srcSize)
            {
                // length spans the source bytes from the first copied entry up to the entry after
                // the range, or up to usedEnd.
                length = srcOffsets.data[srcEnd] - srcOffsets.data[srcIndex];
            }
            else
            {
                length = src.usedEnd - srcOffsets.data[srcIndex];
                count = srcSize - srcIndex;
            }

            if (index < this.offsets.size)
            {
                int dataOffset = this.offsets.data[index];
                int shift;

                // On a shared page array the shift may also move the source's bytes, so src
                // re-resolves its position through getSize before its offsets are read below.
                if (this.data == src.data)
                {
                    shift = this.shiftData(index, dataOffset, length);
                    src.getSize();
                }
                else
                {
                    shift = this.shiftData(index, dataOffset, length);
                }

                final int[] newOffsets = new int[count];

                if (shift != 0)
                {
                    dataOffset += shift;
                }

                final int[] srcData = src.offsets.data;
                final int srcStart = srcData[srcIndex];

                for (int i0 = 0; i0 < count; i0++)
                {
                    // New offsets keep the source spacing, rebased at the gap: source offset -
                    // srcStart + dataOffset.
                    newOffsets[i0] = srcData[srcIndex + i0] - srcStart + dataOffset;
                }

                final IntStack target = this.offsets;

                target.ensureCapacity(count);

                final int listSize = target.size;

                if (index < listSize)
                {
                    final int[] dst = target.data;

                    System.arraycopy(dst, index, dst, index + count, listSize - index);
                }

                System.arraycopy(newOffsets, 0, target.data, index, count);
                target.size += count;
                System.arraycopy(src.data, srcStart, this.data, dataOffset, length);
            }
            else
            {
                final byte[] ownData = this.data;
                final byte[] srcBytes = src.data;

                this.growNode(length);

                if (ownData == srcBytes)
                {
                    src.getSize();
                }

                final int[] srcData = src.offsets.data;
                final int srcStart = srcData[srcIndex];

                this.offsets.ensureCapacity(count);

                for (int i0 = 0; i0 < count; i0++)
                {
                    // Rebased the same way at the current usedEnd, which growNode has already
                    // corrected for any node movement.
                    this.offsets.push(srcData[srcIndex + i0] - srcStart + this.usedEnd);
                }

                System.arraycopy(src.data, srcStart, this.data, this.usedEnd, length);
                this.usedEnd += length;
                this.updateSpan();
            }

            this.bumpVersion();

            return index;
        }

        return super.copyFrom(index, source, srcIndex, count, flag);
    }

    /**
     * Inserts an entry built from refValue before entry index and returns index; a negative or too
     * large index appends through appendEntry. encodeSize with rowIndex -1 and mask 7 encodes key,
     * reference and value all from refValue into scratch; shiftData opens that many bytes at the
     * old entry and moves its offset and the later ones, and the new offset is spliced in at
     * index.
     */
    @Override
    public final int insertAt(final int index, final CellValue2 refValue)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        if (index < 0 || index >= this.offsets.size)
        {
            return this.appendEntry(refValue);
        }

        int rowsize = this.encodeSize(-1, 7, refValue);
        int startIndex = this.offsets.data[index];
        int delta = this.shiftData(index, startIndex, rowsize);

        // Add the node's movement so the new offset points at the opened gap.
        startIndex += delta;
        this.bumpVersion();
        this.offsets.ensureCapacity(1);

        final int listSize = this.offsets.size;

        if (index < listSize)
        {
            final int[] src = this.offsets.data;

            System.arraycopy(src, index, src, index + 1, listSize - index);
        }

        this.offsets.data[index] = startIndex;
        this.offsets.size++;

        System.arraycopy(this.scratch, 0, this.data, startIndex, rowsize);

        return index;
    }

    /**
     * Encodes refValue into scratch, grows the node by its length and adds it after the last
     * entry, returning its index. The offset is pushed after growNode, so it already reflects any
     * movement of the node.
     */
    public final int appendEntry(final CellValue2 refValue)
    {
        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        int rowsize = this.encodeSize(-1, 7, refValue);

        this.growNode(rowsize);
        this.offsets.push(this.usedEnd);
        this.usedEnd += rowsize;
        this.updateSpan();
        this.bumpVersion();
        System.arraycopy(this.scratch, 0, this.data, this.usedEnd - rowsize, rowsize);

        return this.offsets.size - 1;
    }

    /**
     * Adds size entries from refValues at index, or at the end when index is negative or too
     * large, with one data move, and returns the index of the first new entry. A single entry goes
     * to appendEntry or insertAt. For several, each entry is encoded into a local buffer of 14
     * bytes per entry, the largest entry size, with its future offset recorded; then one growNode
     * or shiftData makes room and the buffer is copied in.
     */
    @Override
    public final int appendRuns(final int index, final CellValue2[] refValues, final int size)
    {
        if (size < 1)
        {
            return index;
        }

        if (this.usedEnd < 0)
        {
            this.buildOffsets();
        }

        if (index < 0 || index >= this.offsets.size)
        {
            if (size == 1)
            {
                return this.appendEntry(refValues[0]);
            }
            else
            {
                if (this.usedEnd < 0)
                {
                    this.buildOffsets();
                }

                final byte[] scratch = new byte[this.scratch.length * size];
                int shift = 0;

                this.offsets.ensureCapacity(size);

                for (int i0 = 0; i0 < size; i0++)
                {
                    final CellValue2 refValue = refValues[i0];

                    // Offsets are pushed before growNode: syncPage inside it shifts every cached
                    // offset, these included, by the node's movement.
                    this.offsets.push(this.usedEnd + shift);

                    // encodeEntry writes lead, key and reference bytes; encodeValue ORs the type
                    // code into the lead at shift and writes the payload after them.
                    int e = this.encodeEntry(refValue, -1, 7, scratch, shift);
                    e += encodeValue(refValue, scratch, shift, shift + e);
                    shift += e;
                }

                this.growNode(shift);
                System.arraycopy(scratch, 0, this.data, this.usedEnd, shift);
                this.usedEnd += shift;
                this.updateSpan();
                this.bumpVersion();

                return this.offsets.size - size;
            }
        }
        else
        {
            if (size == 1)
            {
                return this.insertAt(index, refValues[0]);
            }

            if (this.usedEnd < 0)
            {
                this.buildOffsets();
            }

            final byte[] scratch = new byte[this.scratch.length * size];
            final int[] scratchOffsets = new int[size];
            int dataOffset = this.offsets.data[index];
            int shift = 0;

            for (int i0 = 0; i0 < size; i0++)
            {
                scratchOffsets[i0] = dataOffset + shift;

                int e = this.encodeSize(-1, 7, refValues[i0 + 0]);

                System.arraycopy(this.scratch, 0, scratch, shift, e);
                shift += e;
            }

            int delta = this.shiftData(index, dataOffset, shift);

            // The gap opened at the old entry, so the node's movement also shifts the prepared
            // offsets.
            if (delta != 0)
            {
                for (int i0 = 0; i0 < size; i0++)
                {
                    scratchOffsets[i0] += delta;
                }

                dataOffset += delta;
            }

            this.offsets.ensureCapacity(size);

            final int listSize = this.offsets.size;

            if (index < listSize)
            {
                final int[] src = this.offsets.data;

                System.arraycopy(src, index, src, index + size, listSize - index);
            }

            System.arraycopy(scratchOffsets, 0, this.offsets.data, index, size);
            this.offsets.size += size;

            System.arraycopy(scratch, 0, this.data, dataOffset, shift);
            this.bumpVersion();

            return index;
        }
    }

    /**
     * Slides the bytes from dataOffset to usedEnd by shiftCount (positive opens a gap, negative
     * closes one), adds shiftCount to the offsets from offsetIndex on and moves usedEnd. growNode
     * runs first and may move the node by delta bytes, which syncPage has already applied to the
     * offsets, usedEnd and nodeStart; delta is returned so callers correct their own positions.
     * Example: usedEnd 50, shiftData(2, 30, 4) without a move: bytes 30 to 49 go to 34 to 53,
     * offsets from index 2 grow by 4, usedEnd becomes 54.
     */
    public final int shiftData(final int offsetIndex, final int dataOffset, final int shiftCount)
    {
        final int delta = this.growNode(shiftCount);

        final int start = dataOffset + delta;
        final int count = this.usedEnd - start;

        // System.arraycopy copies overlapping ranges correctly in both directions.
        System.arraycopy(this.data, start, this.data, start + shiftCount, count);

        final int listSize = this.offsets.size;

        if (offsetIndex < listSize)
        {
            final int[] data = this.offsets.data;

            for (int i0 = offsetIndex; i0 < listSize; i0++)
            {
                data[i0] += shiftCount;
            }
        }

        this.usedEnd += shiftCount;
        this.updateSpan();

        return delta;
    }

    /**
     * Increments header byte 2 and the cached copy together, so this instance stays in step while
     * another PackedPage on the node sees a mismatch in setPosition. The byte wraps at 256 like
     * any Java byte.
     */
    public final void bumpVersion()
    {
        this.data[this.nodeStart + 2]++;
        this.version++;
    }

    /**
     * Stores the used length minus 7 in byte 4, capped at 255, where findNodeEnd switches to
     * scanning the entries; then writes the terminator after usedEnd when there is room.
     */
    public final void updateSpan()
    {
        this.nodeSize = (byte)Math.min(255, this.usedEnd - this.nodeStart - 7);
        this.data[this.nodeStart + 4] = this.nodeSize;

        if (this.usedEnd < this.nodeEnd)
        {
            this.data[this.usedEnd] = 0;
        }
    }

    /**
     * Makes room for the given number of bytes behind the used part of this node,
     * taking free space from the neighbouring nodes or enlarging the page, and
     * returns how far the node itself moved.
     */
    public final int growNode(final int neededSpace)
    {
        final int end = this.nodeEnd;
        final int used = this.usedEnd;
        // The shortfall is neededSpace minus the node's free tail; nothing happens when it is zero
        // or less.
        int missing = neededSpace - (end - used);

        if (missing > 0)
        {
            final AbstractCodec store = this.pageStore;
            final int position = this.position;
            final int entryStart = this.nodeStart;
            final PackedPageList list = (PackedPageList)store;
            int exact;

            if (missing < 0)
            {
                missing = -missing;
                exact = 1;
            }
            else
            {
                exact = 0;
            }

            final byte[][] pages = list.pages;
            // page[0] holds the slot count, PackedPageList offset k the start of slot k, and
            // offset page[0] the end of the last slot.
            final int pageIndex = position >> 5;
            byte[] page = pages[pageIndex];
            final int slot = position & 0x1F;
            final int nodeCount = page[0] & 0xFF;

            // Last slot: only the page end limits it, so the array grows if needed and the end
            // marker moves.
            if (slot == nodeCount - 1)
            {
                if (page.length - end < missing)
                {
                    // The new length adds list.growSize's answer to the room needed; only the
                    // bytes up to usedEnd are copied, since this node is the last on the page.
                    final byte[] grown = new byte[list.growSize(nodeCount, used - 99) + (end + missing)];

                    System.arraycopy(page, 0, grown, 0, used);
                    list.pages[pageIndex] = grown;
                    page = grown;
                }

                // Takes up to pageSize spare bytes on top of the shortfall, as far as the page
                // allows.
                final int extra = exact == 0 ? Math.min(page.length - end, missing + list.pageSize) : missing;

                PackedPageList.setOffset(page[0] & 0xFF, end + extra, page);
            }
            else
            {
                int prevEnd;

                if (slot == 0)
                {
                    // Slot 0 can move back no further than byte 99.
                    prevEnd = 99;
                }
                else
                {
                    prevEnd = findNodeEnd(PackedPageList.getOffset(slot - 1, page), entryStart, page);

                    final int gapBefore = entryStart - prevEnd;

                    // Enough free space before this node: slide it back by up to the shortfall
                    // plus pageSize and record its new start.
                    if (gapBefore >= missing)
                    {
                        final int newStart = entryStart -
                            (exact == 0 ? Math.min(gapBefore, missing + list.pageSize) : missing);

                        System.arraycopy(page, entryStart, page, newStart, used - entryStart);
                        PackedPageList.setOffset(slot, newStart, page);
                        this.position = position;

                        return this.syncPage();
                    }
                }

                // Offset slot + 2 is where the next node's room ends and nextEnd where its used
                // bytes end, so gapAfter is its free tail.
                int nextStart = PackedPageList.getOffset(slot + 2, page);
                int nextEnd = findNodeEnd(end, nextStart, page);
                final int gapAfter = nextStart - nextEnd;

                if (gapAfter >= missing)
                {
                    if (exact == 0)
                    {
                        missing = Math.min(gapAfter, missing + list.pageSize);
                    }

                    // Slide the next node forward by the shortfall and move its start offset with
                    // it.
                    final int newNext = end + missing;

                    System.arraycopy(page, end, page, newNext, nextEnd - end);
                    clearTail(nextEnd + missing, nextStart, page);
                    PackedPageList.setOffset(slot + 1, newNext, page);
                }
                else
                {
                    final int gapBefore = entryStart - prevEnd;

                    // Neither gap alone suffices but both together do: this node slides back to
                    // prevEnd and the next node forward by the rest. Example: gapBefore 5,
                    // gapAfter 7, shortfall 10: this node moves back 5 and the next node forward
                    // 5.
                    if (gapBefore + nextStart - nextEnd >= missing)
                    {
                        System.arraycopy(page, entryStart, page, prevEnd, used - entryStart);

                        final int rest = missing - gapBefore;
                        final int newNext = end + rest;

                        System.arraycopy(page, end, page, newNext, nextEnd - end);
                        clearTail(nextEnd + rest, nextStart, page);
                        PackedPageList.setOffset(slot + 1, newNext, page);
                        PackedPageList.setOffset(slot, prevEnd, page);
                    }
                    else
                    {
                        final int lastCount = page[0] & 0xFF;

                        // Not enough room nearby: shift every following node. When more than one
                        // node follows, nextEnd becomes the last node's used end so all their
                        // bytes move together.
                        if (slot < lastCount - 2)
                        {
                            nextStart = PackedPageList.getOffset(lastCount, page);
                            nextEnd = findNodeEnd(PackedPageList.getOffset((page[0] & 0xFF) - 1, page), nextStart, page);
                        }

                        // The page array is too short: copy into a larger one with the following
                        // bytes shifted, then shift their slot offsets.
                        if (page.length - nextEnd < missing)
                        {
                            if (exact == 0)
                            {
                                missing += list.pageSize;
                            }

                            final int limit = nextStart + missing;
                            final int newLength = list.growSize(page[0] & 0xFF, nextEnd - 99) + limit;
                            final byte[] grown = new byte[newLength];

                            System.arraycopy(page, 0, grown, 0, used);
                            System.arraycopy(page, end, grown, end + missing, nextEnd - end);
                            list.pages[pageIndex] = grown;
                            clearTail(nextEnd + missing, Math.min(limit, newLength), grown);
                            PackedPageList.shiftOffsets(slot + 1, missing, grown);
                        }
                        else
                        {
                            if (exact == 0)
                            {
                                missing = Math.min(page.length - nextStart >= missing ?
                                    page.length - nextStart : page.length - nextEnd, missing + list.pageSize);
                            }

                            System.arraycopy(page, end, page, end + missing, nextEnd - end);
                            clearTail(nextEnd + missing, Math.min(nextStart + missing, page.length), page);
                            PackedPageList.shiftOffsets(slot + 1, missing, page);
                        }
                    }
                }
            }

            // syncPage re-reads data and nodeStart and returns the node's movement, which is
            // non-zero only when this node slid back.
            this.position = position;

            return this.syncPage();
        }

        return 0;
    }

    /**
     * Smallest big-endian byte count for val, from 1 to 4; zero and negative values give 1.
     * Example: 0x1234 gives 2 and 0x10000 gives 3.
     */
    public static int bytesNeeded(final int val)
    {
        if (val > 0xFFFFFF)
        {
            return 4;
        }
        else if (val > 0xFFFF)
        {
            return 3;
        }
        else if (val > 0x00FF)
        {
            return 2;
        }
        else
        {
            return 1;
        }
    }

    /**
     * Start of the payload of the entry at offset: past the lead byte, one or two key bytes and
     * the reference bytes. Example: lead 0x45 (two-byte key, one reference byte) gives offset + 4.
     */
    public final int readOffset(final int offset)
    {
        int b = this.data[offset] & 0xFF;

        return offset + (b & 3) + (((b & 0xFF & 0x04) == 0) ? 2 : 3);
    }

    /**
     * Big-endian write of the low count bytes of value; a count of 0 writes nothing, which
     * deleteAt depends on when it removes the extra field.
     */
    public final void writeFixed(final int offset, final int value, final int count)
    {
        switch (count)
        {
        case 1:
            this.data[offset] = (byte)value;

            return;

        case 2:
            this.writeShort(offset, value);

            return;

        case 3:
            this.data[offset] = (byte)(value >> 16);
            this.data[offset + 1] = (byte)((value >> 8) & 0xFF);
            this.data[offset + 2] = (byte)(value & 0xFF);

            return;

        case 4:
            this.writeInt(offset, value);
        }
    }

    /**
     * Big-endian, the order keyAt, getDepth and readIntBytes read back.
     */
    public final void writeShort(final int offset, final int value)
    {
        final byte[] d = this.data;

        d[offset] = (byte)(value >> 8);
        d[offset + 1] = (byte)(value & 0xFF);
    }

    public final void writeInt(final int offset, final int value)
    {
        final byte[] d = this.data;

        d[offset] = (byte)(value >> 24);
        d[offset + 1] = (byte)((value >> 16) & 0xFF);
        d[offset + 2] = (byte)((value >> 8) & 0xFF);
        d[offset + 3] = (byte)(value & 0xFF);
    }

    /**
     * Writes lead byte, key and reference bytes of an entry into buf at bufOff and returns their
     * count; the lead holds only width bits until encodeValue ORs in the type code. colIndex is a
     * mask: bit 1 takes the key from value.code, bit 2 the reference from value.refIndex, and each
     * part not selected is copied from entry rowIndex, which must then exist. Example: code 300,
     * refIndex 20, mask 7 give 0x05, 0x01 0x2C, 0x05, four bytes.
     */
    public final int encodeEntry(
        final CellValue2 value, final int rowIndex, final int colIndex, final byte[] buf, final int bufOff)
    {
        int dataOffset = bufOff + 1;
        byte keyData = 0;
        byte lengthBits;
        int offsetR;

        if ((colIndex & 1) != 0)
        {
            final short code = value.code;

            if (code > 0xFF)
            {
                lengthBits = 4;
                writeShortAt(dataOffset, code, buf);
                dataOffset += 2;
            }
            else
            {
                buf[dataOffset] = (byte)code;
                dataOffset++;
                lengthBits = 0;
            }

            if ((colIndex & 2) == 0)
            {
                final int offsetL = this.offsets.data[rowIndex];
                keyData = this.data[offsetL];
                offsetR = offsetL + ((keyData & 0xFF & 0x04) != 0 ? 3 : 2);
            }
            else
            {
                offsetR = -1;
            }
        }
        else
        {
            final int offsetL = this.offsets.data[rowIndex];
            keyData = this.data[offsetL];
            offsetR = offsetL + 1;

            if ((keyData & 0xFF & 0x04) != 0)
            {
                buf[dataOffset++] = this.data[offsetR++];
                buf[dataOffset++] = this.data[offsetR++];
                lengthBits = 4;
            }
            else
            {
                buf[dataOffset++] = this.data[offsetR++];
                lengthBits = 0;
            }
        }

        if ((colIndex & 2) != 0)
        {
            // A refIndex below 15 writes no reference bytes, so the width bits stay 0.
            final int valIndex = value.refIndex - 0x0F;

            if (valIndex > -1)
            {
                if (valIndex <= 0xFF)
                {
                    buf[dataOffset++] = (byte)(valIndex);
                    lengthBits |= 1;
                }
                else if (valIndex < 0xFFFF)
                {
                    lengthBits |= 2;
                    writeShortAt(dataOffset, valIndex, buf);
                    dataOffset += 2;
                }
                else
                {
                    lengthBits |= 3;
                    writeMediumAt(dataOffset, valIndex, buf);
                    dataOffset += 3;
                }
            }
        }
        else
        {
            // keep the reference index of the existing entry
            int lb1 = (keyData & 0xFF & 3);

            if (lb1 == 1)
            {
                lengthBits |= 1;
                buf[dataOffset++] = this.data[offsetR];
            }
            else if (lb1 == 2)
            {
                lengthBits |= 2;
                buf[dataOffset++] = this.data[offsetR];
                buf[dataOffset++] = this.data[offsetR + 1];
            }
            else if (lb1 == 3)
            {
                lengthBits |= 3;
                buf[dataOffset++] = this.data[offsetR];
                buf[dataOffset++] = this.data[offsetR + 1];
                buf[dataOffset++] = this.data[offsetR + 2];
            }
        }

        buf[bufOff] = lengthBits;

        return (dataOffset - bufOff);
    }

    /**
     * ORs the type code for value into set[offsetL], writes the payload from offsetR and returns
     * its length. Object-table and constant-pool indexes take the fewest of 1 to 4 big-endian
     * bytes, with hidden choosing the 0x80 to 0xB0 codes; booleans and byte constants need no
     * payload; any other valueType gets code 0x10 and no payload.
     */
    public static int encodeValue(
        final CellValue2 value, final byte[] set, final int offsetL, final int offsetR)
    {
        switch (value.valueType)
        {
        case 1:
        {
            set[offsetL] |= 0x20;

            // The double's raw bits are stored low byte first, eight bytes.
            final long v = Double.doubleToRawLongBits((Double)value.value);

            set[offsetR] = (byte)(v & 0xFF);
            set[offsetR + 1] = (byte)((v >> 8) & 0xFF);
            set[offsetR + 2] = (byte)((v >> 16) & 0xFF);
            set[offsetR + 3] = (byte)((v >> 24) & 0xFF);
            set[offsetR + 4] = (byte)((v >> 32) & 0xFF);
            set[offsetR + 5] = (byte)((v >> 40) & 0xFF);
            set[offsetR + 6] = (byte)((v >> 48) & 0xFF);
            set[offsetR + 7] = (byte)((v >> 56));

            return 8;
        }

        case 2:
            set[offsetL] = (byte)((((Boolean)value.value).booleanValue() ? 0x48 : 0x58) | set[offsetL]);

            return 0;

        case 3:
            // Each listed byte has its own code; any other byte is stored as 0xE8, which
            // extractRange reads back as -1.
            switch (((Byte)value.value).byteValue())
            {
            case -2:
                set[offsetL] |= 0xD8;

                return 0;

            case 0:
                set[offsetL] |= 0x78;

                return 0;

            case 7:
                set[offsetL] |= 0x68;

                return 0;

            case 15:
                set[offsetL] |= 0x88;

                return 0;

            case 23:
                set[offsetL] |= 0x98;

                return 0;

            case 29:
                set[offsetL] |= 0xA8;

                return 0;

            case 36:
                set[offsetL] |= 0xB8;

                return 0;

            case 42:
                set[offsetL] |= 0xC8;

                return 0;

            default:
                set[offsetL] |= 0xE8;

                return 0;
            }

        case 4:
        {
            final int value2 = ((IntHolder2)value.value).index;

            // An index below 0xFF takes the one-byte form; 0xFF itself takes two bytes.
            if (value2 < 0xFF)
            {
                set[offsetL] = (byte)((value.hidden ? 0x80 : 0x40) | set[offsetL]);
                set[offsetR] = (byte)(value2);

                return 1;
            }

            if (value2 <= 0xFFFF)
            {
                set[offsetL] = (byte)((value.hidden ? 0x90 : 0x50) | set[offsetL]);
                writeShortAt(offsetR, value2, set);

                return 2;
            }

            if (value2 <= 0xFFFFFF)
            {
                set[offsetL] = (byte)((value.hidden ? 0xA0 : 0x60) | set[offsetL]);
                writeMediumAt(offsetR, value2, set);

                return 3;
            }

            set[offsetL] = (byte)((value.hidden ? 0xB0 : 0x70) | set[offsetL]);
            writeIntAt(offsetR, value2, set);

            return 4;
        }

        case 5:
        {
            final int index = ((BoxedValue)value.value).index;

            if (index < 0xFF)
            {
                set[offsetL] |= 0xC0;
                set[offsetR] = (byte)(index);

                return 1;
            }

            if (index <= 0xFFFF)
            {
                set[offsetL] |= 0xD0;
                writeShortAt(offsetR, index, set);

                return 2;
            }

            if (index <= 0xFFFFFF)
            {
                set[offsetL] |= 0xE0;
                writeMediumAt(offsetR, index, set);

                return 3;
            }

            set[offsetL] |= 0xF0;
            writeIntAt(offsetR, index, set);

            return 4;
        }

        case 6:
        {
            final int v = (Integer)value.value;

            // small integers are stored shifted left by two with the low bits set to 2
            if ((v & 0x3) == 0x02)
            {
                // Example: v = -18 carries tag 2 and gives small = -5, stored as code 0x28 with
                // byte 251; extractRange reads 251 - 256 = -5.
                int small = v >> 2;

                if (small < 0)
                {
                    if (small > -0x101)
                    {
                        set[offsetL] |= 0x28;
                        small += 0x100;
                        set[offsetR] = (byte)small;

                        return 1;
                    }

                    if (small > -0x10000)
                    {
                        set[offsetL] |= 0x38;
                        writeShortAt(offsetR, small + 0x10000, set);

                        return 2;
                    }
                }
                else
                {
                    if (small <= 0xFF)
                    {
                        set[offsetL] |= 0x08;
                        set[offsetR] = (byte)small;

                        return 1;
                    }

                    if (small <= 0xFFFF)
                    {
                        set[offsetL] |= 0x18;
                        writeShortAt(offsetR, small, set);

                        return 2;
                    }
                }
            }

            // Untagged values, and tagged ones too large for two bytes, keep the full int, low
            // byte first.
            set[offsetL] |= 0x30;
            set[offsetR] = (byte)(v & 0xFF);
            set[offsetR + 1] = (byte)((v >> 8) & 0xFF);
            set[offsetR + 2] = (byte)((v >> 16) & 0xFF);
            set[offsetR + 3] = (byte)((v >> 24) & 0xFF);

            return 4;
        }

        default:
            set[offsetL] |= 0x10;

            return 0;
        }
    }

    /**
     * Encodes a whole entry (lead, key, reference bytes, payload) into this.scratch and returns
     * its length; callers copy scratch into data afterwards.
     */
    public final int encodeSize(
        final int rowIndex, final int colIndex, final CellValue2 value)
    {
        int dataOffset = 0;
        int offsetR = this.encodeEntry(value, rowIndex, colIndex, this.scratch, dataOffset);
        int offsetL = encodeValue(value, this.scratch, dataOffset, offsetR);

        return offsetR + offsetL;
    }

    /**
     * Writes header byte offset, the counterpart of readByteAt.
     */
    @Override
    public final void setStyleByte(final byte newVal, final int offset)
    {
        this.data[this.nodeStart + 0 + offset] = newVal;
    }

    /**
     * Static big-endian writers into any array, used for scratch buffers and new node headers.
     */
    public static void writeShortAt(final int offset, final int val, final byte[] target)
    {
        target[offset] = (byte)(val >> 8);
        target[offset + 1] = (byte)(val & 0xFF);

        return;
    }

    public static void writeMediumAt(final int offset, final int val, final byte[] target)
    {
        target[offset] = (byte)(val >> 16);
        target[offset + 1] = (byte)((val >> 8) & 0xFF);
        target[offset + 2] = (byte)(val & 0xFF);

        return;
    }

    public static void writeIntAt(final int initOffset, final int val, final byte[] target)
    {
        target[initOffset] = (byte)(val >> 24);
        target[initOffset + 1] = (byte)((val >> 16) & 0xFF);
        target[initOffset + 2] = (byte)((val >> 8) & 0xFF);
        target[initOffset + 3] = (byte)(val & 0xFF);

        return;
    }

    /**
     * Same reads as readIntBytes for any array.
     */
    public static int readIntAt(final int offset, final int count, final byte[] source)
    {
        switch (count)
        {
        case 1:
            return source[offset] & 0xFF;

        case 2:
            return ((source[offset] & 0xFF) << 8) | (source[offset + 1] & 0xFF);

        case 3:
            return ((source[offset] & 0xFF) << 16) | ((source[offset + 1] & 0xFF) << 8) |
                (source[offset + 2] & 0xFF);

        case 4:
            return ((source[offset] & 0xFF) << 24) | ((source[offset + 1] & 0xFF) << 16) |
                ((source[offset + 2] & 0xFF) << 8) | (source[offset + 3] & 0xFF);

        default:
            return -1;
        }
    }

    /**
     * Writes a fresh, empty node header at entryStart and returns the end of its used bytes, where
     * entries would start. Byte 5 gets attr.row - filter, byte 4 the used length minus 7, and a
     * terminator follows when totalSize leaves room. Example: height 10 and styleIndex 15 need one
     * value byte and no extra, so byte 3 and byte 4 are 0 and the result is entryStart + 7.
     */
    public static int writeNewNode(
        final byte[] entry, final int entryStart, final int totalSize, final Attributes attr,
        final int filter)
    {
        final byte[] e = entry;
        int lenOffset = 3 + entryStart;

        e[entryStart + 0] = attr.flags;
        e[entryStart + 1] = attr.bits;
        e[entryStart + 5] = (byte)(attr.row - filter);

        int dataOffset = entryStart + 6;
        final short value = attr.height;
        byte lenBits;

        if (value > 0xFF)
        {
            lenBits = 4;
            writeShortAt(dataOffset, value, e);
            dataOffset += 2;
        }
        else
        {
            e[dataOffset++] = (byte)value;
            lenBits = 0;
        }

        int extra = attr.styleIndex;

        if (extra > 0x000F)
        {
            // Same rule as deleteAt: a styleIndex above 15 is stored minus 16 in 1 to 3 bytes.
            extra -= 0x10;

            if (extra <= 0xFF)
            {
                lenBits |= 8;
                e[dataOffset++] = (byte)extra;
            }
            else if (extra <= 0xFFFF)
            {
                lenBits |= 16;
                writeShortAt(dataOffset, extra, e);
                dataOffset += 2;
            }
            else
            {
                lenBits |= 24;
                writeMediumAt(dataOffset, extra, e);
                dataOffset += 3;
            }
        }

        e[lenOffset] = lenBits;

        e[lenOffset + 1] = (byte)(dataOffset - entryStart - 7);

        if (dataOffset < totalSize)
        {
            e[dataOffset] = (byte)0;
        }

        return dataOffset;
    }

    /**
     * Copies header fields into attr by the mask depth: 1 bytes 0 and 1, 2 the row from
     * store.decodeBytes plus the low five bits of byte 5, 4 the value at byte 6, 8 the extra field
     * plus 16, or 15 when absent. The early returns rely on the bits rising in that order: once
     * depth is below the next bit, no later field can be selected.
     */
    public static void readNodeHeader(
        final AbstractCodec store,
        final byte[] data,
        final int entryStart,
        final Attributes attr,
        final int depth)
    {
        int valueSize = 1;

        if ((depth & 1) != 0)
        {
            attr.flags = data[entryStart + 0];
            attr.bits = data[entryStart + 1];
        }

        if (depth < 2)
        {
            return;
        }
        if ((depth & 2) != 0)
        {
            attr.row = store.decodeBytes(data) + (data[entryStart + 5] & 0xFF & 0x1F);
        }
        if (depth < 4)
        {
            return;
        }

        final int dataOffset = entryStart + 6;
        final int lenBits = data[entryStart + 3] & 0xFF;

        if ((lenBits & 0x04) != 0)
        {
            valueSize = 2;
        }

        if ((depth & 4) != 0)
        {
            attr.height = (short)readIntAt(dataOffset, valueSize, data);
        }

        if (depth < 8)
        {
            return;
        }

        final int extraSize = (lenBits & 0x18) >> 3;
        attr.styleIndex = (extraSize > 0) ? readIntAt(dataOffset + valueSize, extraSize, data) + 16 : 15;
    }

    /**
     * End of the used bytes of the node at start. With byte 4 below 255 it is start + 7 + byte 4,
     * so byte 4 = 20 gives start + 27; at 255, the cap updateSpan stores, the entries are walked
     * as in buildOffsets up to a zero lead byte or limit.
     */
    public static int findNodeEnd(final int start, final int limit, final byte[] data)
    {
        int entryStart = start;

        if ((data[entryStart + 4] & 0xFF) == 0xFF)
        {
            int k = data[entryStart + 3] & 0xFF;
            int offset = entryStart + 6 +
                (((k & 0xFF & 0x04) == 0) ? 1 : 2) + ((k & 0xFF & 0x18) >> 3);

            while (offset < limit)
            {
                if (data[offset] != 0)
                {
                    k = data[offset] & 0xFF;
                    offset += ((k & 0xFF & 0x04) == 0 ? 2 : 3) + (k & 0xFF & 3) +
                        keyLength(k & 0xFF & 0xF8);
                }
                else
                {
                    break;
                }
            }

            return offset;
        }
        else
        {
            return entryStart + (7 + (data[entryStart + 4] & 0xFF));
        }
    }

    /** Removes the entries from start through end (see removeEntries). */
    @Override
    public final void removeRange(final int start, final int end)
    {
        this.removeEntries(start, end);
    }

    /** Removes the entry at index (removeCount with a count of 1). */
    @Override
    public final void removeAt(int index)
    {
        this.removeCount(index, 1);
    }

    // ---- the rest of ItemSequence for one node (a row of cells), as ItemBuffer.SegmentCursor ----

    /** The node's header fields selected by flags (1 id bytes, 2 key, 4 value, 8 extra), as PackedPageList.getSlice. */
    @Override
    public final Attributes fillBuffer(final Attributes dst, final int flags)
    {
        return this.fillEntry(dst, flags);
    }

    /**
     * index is not read; a node has a single header.
     */
    @Override
    public final Attributes getSlice(final int index, final int flags, final Attributes dst)
    {
        return this.fillEntry(dst, flags);
    }

    @Override
    public final byte getByteAt(final int index)
    {
        return this.readByteAt(index);
    }

    @Override
    public final void writeByteAt(final byte value, final int index)
    {
        this.setStyleByte(value, index);
    }

    /** Inserts the cell before index (insertAt); a negative index appends. */
    @Override
    public final int writeRange(final int index, final CellValue2 cell)
    {
        return this.insertAt(index, cell);
    }

    /** Sets the header value at byte 6 (getDepth reads it), truncated to short as the row twin's height. */
    @Override
    public final void skipItem(final int value)
    {
        // putBuffer with flag 4 alone hands the value to writeItem.
        final Attributes header = new Attributes();
        header.height = (short) value;
        this.putBuffer(header, 4);
    }

    /** Trims the node's spare room (matchesAt(0, 0)), as the row twin trims its spare slots. */
    @Override
    public final void fillRange(final int from, final int to, final int offset, final int count)
    {
        this.matchesAt(0, 0);
    }

    /** A node holds cells, not rows: it has no child rows. */
    @Override
    public final ItemSequence getChild(final Object payload)
    {
        throw new UnsupportedOperationException("a row has no child rows");
    }

    @Override
    public final ItemSequence getChildAt(final int index)
    {
        throw new UnsupportedOperationException("a row has no child rows");
    }

    /** Rows are inserted in the page list (PackedPageList.insertAt), never in a row. */
    @Override
    public final int insertAt(final int index, final int count, final Attributes header)
    {
        throw new UnsupportedOperationException("rows are inserted in the row list, not in a row");
    }
}
