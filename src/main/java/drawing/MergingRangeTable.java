/*
 * Keeps rectangles, each a row span in starts and ends with a column span in packed, so that none
 * overlap. add stages a new rectangle in the slot just past the live entries. findOrInsert then
 * either inserts it in start-row order or reports the first entry it overlaps. resolveOverlap
 * clips the pending or the existing rectangle piece by piece, and makeRoom opens slots for extra
 * pieces. findMergeIndex and tryMerge join entries that share rows and abut in columns, or share
 * columns and abut in rows. The count passed between methods is the live size plus the pending
 * pieces behind it.
 */
package drawing;

/**
 * Row ranges with a packed column span (first column in the high 16 bits, last column in the low 16 bits)
 * that are kept free of overlaps; neighbours that line up are merged.
 */
public final class MergingRangeTable extends SparseRunTable {
    public MergingRangeTable(int capacity) {
        super(capacity);
    }

    public MergingRangeTable(MergingRangeTable other) {
        super(other);
    }

    /**
     * Clips the pending entry at {@code size} against the entry at {@code index}.
     * Returns the new entry count.
     */
    public final int resolveOverlap(int index, int count) {
        // The pending rectangle sits at index size, and the entry at index overlaps it. A packed
        // value of 0x00030007 unpacks to first column 3 and last column 7.
        int[] starts = this.starts;
        int added = this.size;
        int addedStart = starts[added];
        int[] ends = this.ends;
        int addedEnd = ends[added];
        int[] packed = this.packed;
        int addedPacked = packed[added];
        int addedLastCol = addedPacked & 0xffff;
        int addedFirstCol = addedPacked >> 16;
        int start = starts[index];
        int end = ends[index];
        int entryPacked = packed[index];
        int lastCol = 0xffff & entryPacked;
        int firstCol = entryPacked >> 16;
        // Cases split first on whether the existing entry starts below the pending start row, then
        // on how the columns relate, then on the end rows. Each case either drops the existing
        // entry (count minus one), trims one of the two, or splits off an extra pending piece
        // (count plus one).
        if (start > addedStart) {
            if (firstCol > addedFirstCol) {
                if (lastCol > addedLastCol) {
                    if (end <= addedEnd) {
                        added++;
                        this.size = added;
                        prepareSlot(index);
                        setEntryColumns(this.size, start, addedLastCol + 1, end, lastCol);
                        this.size--;
                        return count;
                    }
                    // The existing entry covers the right-hand columns from row start down past
                    // the pending rows. The pending rectangle keeps the rows above start, and a
                    // new piece keeps columns addedFirstCol to firstCol minus one for rows start
                    // to addedEnd.
                    ends[added] = start - 1;
                    makeRoom(count);
                    setEntryColumns(this.size + 1, start, addedFirstCol, addedEnd, firstCol - 1);
                    return count + 1;
                }
                // The existing entry lies wholly inside the pending rectangle, so it is removed.
                if (end <= addedEnd) {
                    int remaining = count - 1;
                    removeAt(index, remaining);
                    return remaining;
                }
                // The existing entry reaches below the pending rows; its part from addedEnd plus
                // one to end is written while size is one higher, and size is then restored.
                added++;
                this.size = added;
                prepareSlot(index);
                setEntryColumns(this.size, addedEnd + 1, firstCol, end, lastCol);
                this.size--;
                return count;
            }
            if (lastCol <= addedLastCol) {
                if (firstCol == addedFirstCol) {
                    if (end <= addedEnd) {
                        int remaining = count - 1;
                        removeAt(index, remaining);
                        return remaining;
                    }
                    added++;
                    this.size = added;
                    prepareSlot(index);
                    setEntryColumns(this.size, addedEnd + 1, firstCol, end, lastCol);
                    this.size--;
                    return count;
                }
                if (end <= addedEnd) {
                    // The existing entry keeps only its columns left of the pending ones. Merging
                    // may then shrink the table, and that size change is folded into the returned
                    // count.
                    addedFirstCol--;
                    packed[index] = firstCol << 16 | addedFirstCol;
                    findMergeIndex(index, count);
                    return this.size - added + count;
                }
                // With equal last columns the existing entry covers every pending column from row
                // start on, so only the rows above start stay pending.
                if (lastCol == addedLastCol) {
                    start--;
                    ends[added] = start;
                    return count;
                }
                ends[added] = start - 1;
                makeRoom(count);
                setEntryColumns(this.size + 1, start, lastCol + 1, addedEnd, addedLastCol);
                return count + 1;
            }
            // The existing columns span all pending columns, so the pending rectangle splits
            // around the existing rows: rows 0 to 9 against existing rows 3 to 5 give pieces 0 to
            // 2 and 6 to 9.
            if (end < addedEnd) {
                makeRoom(count);
                int current = this.size;
                start--;
                setEntryColumns(current, addedStart, addedFirstCol, start, addedLastCol);
                setEntryColumns(this.size + 1, end + 1, addedFirstCol, addedEnd, addedLastCol);
                return count + 1;
            }
            start--;
            ends[added] = start;
            return count;
        }
        if (firstCol > addedFirstCol) {
            if (lastCol > addedLastCol) {
                if (end <= addedEnd) {
                    if (start == addedStart) {
                        added++;
                        this.size = added;
                        prepareSlot(index);
                        setEntryColumns(this.size, start, addedLastCol + 1, end, lastCol);
                        this.size--;
                        return count;
                    }
                    // The existing entry covers the right-hand columns over the pending rows, so
                    // pending columns shrink to addedFirstCol through firstCol minus one. If the
                    // existing entry ends first, the rows below end become a new full-width piece.
                    firstCol--;
                    if (end == addedEnd) {
                        packed[added] = addedFirstCol << 16 | firstCol;
                        return count;
                    }
                    packed[added] = addedFirstCol << 16 | firstCol;
                    ends[added] = end;
                    makeRoom(count);
                    setEntryColumns(this.size + 1, end + 1, addedFirstCol, addedEnd, addedLastCol);
                    return count + 1;
                }
                firstCol--;
                packed[added] = addedFirstCol << 16 | firstCol;
                return count;
            }
            if (end <= addedEnd) {
                if (start == addedStart) {
                    int remaining = count - 1;
                    removeAt(index, remaining);
                    return remaining;
                }
                // The existing entry starts higher, so it is cut off at the row above addedStart
                // and then merged.
                addedStart--;
                ends[index] = addedStart;
                findMergeIndex(index, count);
                return this.size - added + count;
            }
            if (start == addedStart) {
                added++;
                this.size = added;
                prepareSlot(index);
                setEntryColumns(this.size, addedEnd + 1, firstCol, end, lastCol);
                this.size--;
                return count;
            }
            if (lastCol == addedLastCol) {
                firstCol--;
                packed[added] = addedFirstCol << 16 | firstCol;
                return count;
            }
            // The existing entry runs above and below the pending rows with its columns inside
            // them. It keeps its rows up to addedStart minus one, a new piece holds its rows from
            // addedEnd plus one, and merging runs with the grown count.
            makeRoom(count);
            setEntryColumns(this.size + 1, addedEnd + 1, firstCol, end, lastCol);
            int[] currentEnds = this.ends;
            addedStart--;
            currentEnds[index] = addedStart;
            int grown = count + 1;
            int sizeBefore = this.size;
            findMergeIndex(index, grown);
            return this.size - sizeBefore + grown;
        }
        if (lastCol < addedLastCol) {
            if (start == addedStart) {
                if (end == addedEnd) {
                    int remaining = count - 1;
                    removeAt(index, remaining);
                    // The existing entry is removed, and the packed value at the current size gets
                    // columns firstCol through addedLastCol.
                    this.packed[this.size] = firstCol << 16 | addedLastCol;
                    return remaining;
                }
                if (firstCol == addedFirstCol) {
                    if (end < addedEnd) {
                        int remaining = count - 1;
                        removeAt(index, remaining);
                        return remaining;
                    }
                    added++;
                    this.size = added;
                    prepareSlot(index);
                    setEntryColumns(this.size, addedEnd + 1, firstCol, end, lastCol);
                    this.size--;
                    return count;
                }
                if (end < addedEnd) {
                    addedFirstCol--;
                    packed[index] = firstCol << 16 | addedFirstCol;
                    findMergeIndex(index, count);
                    return this.size - added + count;
                }
                // The existing entry covers all pending rows here, so the pending columns restart
                // right after lastCol.
                lastCol++;
                packed[added] = lastCol << 16 | addedLastCol;
                return count;
            }
            if (firstCol == addedFirstCol) {
                if (end <= addedEnd) {
                    addedStart--;
                    ends[index] = addedStart;
                    findMergeIndex(index, count);
                    return this.size - added + count;
                }
                lastCol++;
                packed[added] = lastCol << 16 | addedLastCol;
                return count;
            }
            // Rows addedStart to end keep only the columns after lastCol; rows end plus one to
            // addedEnd become a new full-width piece.
            if (end < addedEnd) {
                makeRoom(count);
                int[] currentEnds = this.ends;
                int current = this.size;
                currentEnds[current] = end;
                int[] currentPacked = this.packed;
                lastCol++;
                currentPacked[current] = lastCol << 16 | addedLastCol;
                setEntryColumns(current + 1, end + 1, addedFirstCol, addedEnd, addedLastCol);
                return count + 1;
            }
            lastCol++;
            packed[added] = lastCol << 16 | addedLastCol;
            return count;
        }
        // The existing entry covers every pending column from the pending start row on: with end 5
        // and addedEnd 9, the pending rows become 6 to 9.
        if (end < addedEnd) {
            end++;
            starts[added] = end;
            return count;
        }
        // The pending rectangle is fully covered, so it is dropped by shifting any later pieces
        // down one slot.
        int next = added + 1;
        if (next < count) {
            int moved = count - next;
            System.arraycopy(starts, next, starts, added, moved);
            int[] currentEnds = this.ends;
            System.arraycopy(currentEnds, next, currentEnds, this.size, moved);
            int[] currentPacked = this.packed;
            System.arraycopy(currentPacked, next, currentPacked, this.size, moved);
        }
        return count - 1;
    }

    /** Opens a free slot right after the pending entry, growing the arrays when needed. */
    public final void makeRoom(int count) {
        // The free slot is size plus one, and pieces from there up to count move one slot higher.
        // When count plus one exceeds capacity, the arrays grow to twice size or to count plus
        // one, whichever is larger: size 4, count 6 and capacity 6 give capacity 8, with old slot
        // 5 moved to 6.
        int current = this.size;
        int gapIndex = current + 1;
        int needed = count + 1;
        int[] starts = this.starts;
        if (needed <= starts.length) {
            if (count > gapIndex) {
                int target = 1 + gapIndex;
                int moved = count - gapIndex;
                System.arraycopy(starts, gapIndex, starts, target, moved);
                int[] ends = this.ends;
                System.arraycopy(ends, gapIndex, ends, target, moved);
                int[] packed = this.packed;
                System.arraycopy(packed, gapIndex, packed, target, moved);
            }
            return;
        }
        int capacity = Math.max(current << 1, needed);
        int[] newStarts = new int[capacity];
        System.arraycopy(this.starts, 0, newStarts, 0, gapIndex);
        int[] oldStarts = this.starts;
        int target = 1 + gapIndex;
        int moved = count - gapIndex;
        System.arraycopy(oldStarts, gapIndex, newStarts, target, moved);
        this.starts = newStarts;
        int[] newEnds = new int[capacity];
        System.arraycopy(this.ends, 0, newEnds, 0, gapIndex);
        System.arraycopy(this.ends, gapIndex, newEnds, target, moved);
        this.ends = newEnds;
        int[] newPacked = new int[capacity];
        System.arraycopy(this.packed, 0, newPacked, 0, gapIndex);
        System.arraycopy(this.packed, gapIndex, newPacked, target, moved);
        this.packed = newPacked;
    }

    /** Merges repeatedly; returns the final index, or {@code -index - 1} when nothing merged. */
    public final int findMergeIndex(int index, int count) {
        // Each successful tryMerge removes an entry and changes size, so count is adjusted by that
        // change before the next try. The loop stops at the first try that finds nothing.
        int sizeBefore = this.size;
        int merged = tryMerge(index, count);
        if (merged < 0) {
            return -index - 1;
        }
        while (true) {
            int currentSize = this.size;
            count += currentSize - sizeBefore;
            int next = tryMerge(merged, count);
            if (next < 0) {
                return merged;
            }
            merged = next;
            sizeBefore = currentSize;
        }
    }

    /** Merges the entry with a neighbour that lines up with it; returns the surviving index or -1. */
    public final int tryMerge(int index, int count) {
        int[] starts = this.starts;
        int start = starts[index];
        int[] ends = this.ends;
        int end = ends[index];
        int[] packed = this.packed;
        int entryPacked = packed[index];
        int lastCol = entryPacked & 0xffff;
        int firstCol = entryPacked >> 16;
        // Looks left first: a previous entry with the same rows, ending at the column just before
        // firstCol, absorbs this one. For example, rows 5 to 5 with columns 0 to 1, followed by
        // rows 5 to 5 with columns 2 to 4, become one entry with columns 0 to 4.
        if (index > 0) {
            int prev = index - 1;
            int prevStart = starts[prev];
            int prevEnd = ends[prev];
            int prevPacked = packed[prev];
            int prevLastCol = prevPacked & 0xffff;
            int prevFirstCol = prevPacked >> 16;
            if (prevStart == start) {
                if (prevEnd == end && prevLastCol == firstCol - 1) {
                    packed[prev] = prevFirstCol << 16 | lastCol;
                    removeAt(index, count - 1);
                    return prev;
                }
                prev--;
            }
            // Then scans every earlier entry for one that ends on the row above start and has
            // identical columns; that entry is extended down to end and this one is removed.
            if (prev > -1 && start > 0) {
                int rowAbove = start - 1;
                for (; prev > -1; prev--) {
                    int[] currentEnds = this.ends;
                    int candidateEnd = currentEnds[prev];
                    int candidatePacked = this.packed[prev];
                    if (candidateEnd == rowAbove && candidatePacked >> 16 == firstCol && (candidatePacked & 0xffff) == lastCol) {
                        currentEnds[prev] = end;
                        removeAt(index, count - 1);
                        return prev;
                    }
                }
            }
        }
        // Looks right the same way: a next entry on the same rows that starts at column lastCol
        // plus one is absorbed into this one.
        int next = index + 1;
        int size = this.size;
        if (next < size) {
            int nextStart = this.starts[next];
            int nextEnd = this.ends[next];
            int[] currentPacked = this.packed;
            int nextPacked = currentPacked[next];
            int nextLastCol = nextPacked & 0xffff;
            int nextFirstCol = nextPacked >> 16;
            if (nextStart == start) {
                if (nextEnd == end && nextFirstCol == lastCol + 1) {
                    currentPacked[index] = firstCol << 16 | nextLastCol;
                    removeAt(next, count - 1);
                    return index;
                }
                next++;
            }
            // end is raised by one so the forward scan accepts a later entry with identical
            // columns that starts no further down than the row after this one. The scan stops at
            // the first entry starting further down.
            if (next < size && start < 1048575) {
                end++;
                for (; next < this.size; next++) {
                    int candidateStart = this.starts[next];
                    int[] currentEnds = this.ends;
                    int candidateEnd = currentEnds[next];
                    int candidatePacked = this.packed[next];
                    int candidateLastCol = candidatePacked & 0xffff;
                    int candidateFirstCol = candidatePacked >> 16;
                    if (candidateStart > end) {
                        return -1;
                    }
                    if (candidateFirstCol == firstCol && candidateLastCol == lastCol) {
                        currentEnds[index] = candidateEnd;
                        removeAt(next, count - 1);
                        return index;
                    }
                }
                return -1;
            }
            return -1;
        }
        return -1;
    }

    /**
     * An empty table takes the range directly at slot 0. If findOrInsert inserts the range, add
     * returns the insertion index, or minus the merged index minus one when a merge happened.
     * Otherwise it returns the index of the first overlapping entry once all pieces are resolved.
     */
    @Override
    public final int add(int start, int end, int packedCols) {
        if (this.size < 1) {
            setFirstEntry(start, end, packedCols);
            this.size = 1;
            return 0;
        }
        int found = findOrInsert(start, end, packedCols);
        if (found > -1) {
            int merged = findMergeIndex(found, this.size);
            return merged >= 0 ? -merged - 1 : found;
        }
        // The pending rectangle needs the slot at index size, so full arrays grow first.
        if (this.size == this.starts.length) {
            grow();
        }
        setEntry(this.size, start, end, packedCols);
        int count = this.size + 1;
        int result = -found - 1;
        // Each pass clips the pending rectangle against one overlapping entry; when count drops to
        // size, nothing is left pending. Otherwise the inner loop looks for the next overlap of
        // the pending piece, inserting and merging pieces that no longer overlap.
        while (true) {
            count = resolveOverlap(-found - 1, count);
            if (count <= this.size) {
                return result;
            }
            while (true) {
                int[] starts = this.starts;
                int added = this.size;
                found = findOrInsert(starts[added], ends[added], packed[added]);
                if (found < 0) {
                    break;
                }
                int sizeBefore = this.size;
                if (count <= sizeBefore) {
                    int merged = findMergeIndex(found, count);
                    return merged >= 0 ? -merged - 1 : merged;
                }
                findMergeIndex(found, count);
                count += this.size - sizeBefore;
            }
        }
    }

    @Override
    public final boolean allowsOverlaps() {
        return false;
    }

    /** Returns {@code -index - 1} of an overlapping entry, or inserts the range and returns its index. */
    public final int findOrInsert(int start, int end, int packedCols) {
        // Entries are scanned in stored order. Those ending above start are passed over, and the
        // scan stops at the first entry starting below end. On the same start row, column spans
        // are compared; on other rows, any column overlap counts as a conflict.
        int index = 0;
        if (this.size < 1) {
            setFirstEntry(start, end, packedCols);
            this.size = 1;
            return 0;
        }
        int firstCol = packedCols >> 16;
        int lastCol = packedCols & 0xffff;
        int before = -1;
        for (; index < this.size; index++) {
            if (ends[index] >= start) {
                int entryStart = starts[index];
                if (entryStart > end) {
                    break;
                }
                int entryPacked = packed[index];
                int entryLastCol = entryPacked & 0xffff;
                int entryFirstCol = entryPacked >> 16;
                if (entryStart == start) {
                    if (entryFirstCol == firstCol) {
                        return -index - 1;
                    }
                    if (entryFirstCol >= firstCol) {
                        if (entryFirstCol > lastCol) {
                            continue;
                        }
                        return -index - 1;
                    }
                    if (entryLastCol >= firstCol) {
                        return -index - 1;
                    }
                } else {
                    if (entryFirstCol <= lastCol && entryLastCol >= firstCol) {
                        return -index - 1;
                    }
                    if (entryStart >= start) {
                        continue;
                    }
                }
            }
            // before tracks the last entry that starts earlier or lies to the left on the same
            // row, and later-starting entries are skipped without moving it. With one entry at
            // rows 2 to 3, columns 0 to 1, adding rows 2 to 2, columns 4 to 5 inserts at index 1.
            before = index;
        }
        int insertAt = before + 1;
        insertEntry(insertAt, start, end, packedCols);
        return insertAt;
    }

    /** makeRoom under the name the range cursor uses. */
    public final void prepareSlot(int count) {
        makeRoom(count);
    }
}
