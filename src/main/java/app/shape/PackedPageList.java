/*
 * Keeps a key-ordered list of variable-length encoded entries in byte pages of at most 32 slots
 * each. An entry is addressed by a position that packs the page index above five slot bits (page
 * << 5 | slot). Each page carries a key that is a multiple of 32, and an entry's full key is that
 * page key plus five low bits stored in the entry, so lookups binary-search pages by key and then
 * slots within one page. Inserts ask makeRoomInPage for space, which reuses slack left after
 * entries, slides data or grows a page, and then record new end offsets; removals and compaction
 * shift data and offset cells back down. BackwardCursor walks positions upward and ForwardCursor
 * downward between two bounds, and every method that adds or drops entries or pages must keep
 * lastPage and entryCount in step.
 */
package app.shape;

public final class PackedPageList extends AbstractCodec {

    public PackedPageList(
            int capacity,
            int attributeSize,
            int bits,
            ListStore store,
            ItemList5 setting) {
        // The addition binds before the shifts, so this is ((attributeSize * 7 + 8) << 5 >> 1) +
        // 99, that is 16 times (attributeSize * 7 + 8) plus the 99 header bytes; attributeSize 2
        // gives 22 * 16 + 99 = 451.
        this.minPageSize = (attributeSize * 7 + 8 << 5 >> 1) + 99;
        blockCapacity = capacity;
        // pageSize is the slack reserved after a copied entry, bits * 7 bytes (bits 4 gives 28),
        // and the same value becomes the limit of the changes request used by insertFrom.
        changes.limit = pageSize = bits * 7;
        // entryBuffer falls back to this bit count when insertAt gets a negative size.
        entryBuffer.bitCount = bits;
        callback = store;
        settings = setting;
    }

    @Override
    public Token createToken(
            int k,
            final Worksheet4 w,
            RowSet r) {
        // Keys 0x10, 0x11 and 0x13 get a SortedIndex that keeps k; every other key gets a
        // SimpleToken built from the worksheet and row set alone.
        switch (k) {
            case 0x10:
            case 0x11:
            case 0x13:
                return new SortedIndex(k, w, r);
            default:
                return new SimpleToken(w, r);
        }
    }

    @Override
    public int getChildCount() {
        return entryCount;
    }

    @Override
    public int getBlockSize(
            int position) {
        // position >> 5 picks the page and the low five bits the slot; the slot's cell is read as
        // a 3-byte big-endian number at slot * 3 + 3 and rebased by 99, the same encoding
        // getEntryOffset decodes.
        byte[] page = pages[position >> 5];
        int offset = (position & 0x1f) * 3 + 3;
        int value = (page[offset] & 0xff) << 16
                | (page[offset + 1] & 0xff) << 8;
        return (page[offset + 2] & 0xff | value) + 99;
    }

    @Override
    public Attributes getSlice(
            int position,
            int offset,
            final Attributes store) {
        byte[] page = pages[position >> 5];
        // Decodes the entry's header, starting at its data offset in the page, into the caller's
        // store and returns that same store.
        PackedPage.readNodeHeader(
                this,
                page, getEntryOffset(position & 0x1f, page), store, offset);
        return store;
    }

    @Override
    public void writeByteAt(
            byte value,
            int index) {
        byte[] page = pages[index >> 5];
        // Writes the entry's first data byte, the one getByteAt reads; the position must name an
        // existing page and slot.
        page[getEntryOffset(index & 0x1f, page)] = value;
    }

    @Override
    public byte getByteAt(
            int index) {
        byte[] page = pages[index >> 5];
        return page[getEntryOffset(index & 0x1f, page)];
    }

    @Override
    public int indexOfKey(
            int index) {
        byte[] page = pages[index >> 5];
        int offset = getEntryOffset(index & 0x1f, page);

        // Bit 4 of the entry's fourth byte picks the width of the value six bytes in: clear means
        // one unsigned byte, set means a 2-byte value read by PackedPage.readIntAt.
        int flags = page[offset + 3] & 0xff & 4;
        offset += 6;
        int value;
        if (flags == 0)
            value = page[offset] & 0xff;
        else
            value = PackedPage.readIntAt(offset, 2, page);
        return value;
    }

    @Override
    public int keyAt(
            int position) {
        byte[] page = pages[position >> 5];
        // The full key is the page key (bytes 1-2 shifted left by 5) plus the low five bits of the
        // entry's sixth byte; a stored page key of 3 and a low value of 7 give 3 * 32 + 7 = 103.
        return (((page[1] & 0xff) << 8 | page[2] & 0xff) << 5)
                + (page[entryOffsetOf(position) + 5] & 0xff & 0x1f);
    }

    @Override
    public int entryOffsetOf(
            int position) {
        return getEntryOffset(position & 0x1f, pages[position >> 5]);
    }

    @Override
    public void fillRange(
            int from,
            int to,
            int width,
            int v) {
        // Compacts every page in place: for each entry PackedPage.findNodeEnd gives where its data
        // really ends, and any bytes between that and the next entry's start are slack to squeeze
        // out.
        int i = 0;
        byte[] page;
        int k;
        for (int fill; i <= lastPage; ++i) {
            page = pages[i];
            k = 0;
            fill = 0;
            // k turns on at the first entry with slack; fill is then where the next entry's data
            // must go, and each later entry is copied down to fill with its start cell rewritten.
            // Example: an entry at 99 with 40 bytes reserved but 30 used sets fill to 129, so the
            // next entry moves from 139 to 129.
            for (int oldBegin = 99, oldEnd, j = 0; j < (page[0] & 0xff); ++j, oldBegin = oldEnd) {
                oldEnd = getEntryOffset(j + 1, page);
                int newEnd = PackedPage.findNodeEnd(oldBegin, oldEnd, page);
                int length = newEnd - oldBegin;
                if (k != 0) {
                    System.arraycopy(
                            page, oldBegin, page, fill, length);
                    writeEntryOffset(j, fill, page);
                    fill += length;
                } else if (oldEnd - oldBegin - length > 0) {
                    k = 1;
                    fill = oldBegin + length;
                }
            }
            // Only pages that had slack are rewritten: the closing cell gets the new data end and
            // the page is reallocated to exactly fill bytes, dropping the freed tail; trimPages
            // then shrinks the outer array if enough slots are unused.
            if (k != 0) {
                writeEntryOffset(page[0] & 0xff, fill, page);
                pages[i] = new byte[fill];
                System.arraycopy(page, 0, pages[i], 0, fill);
            }
        }
        trimPages();
    }

    @Override
    public Cursor3 cellIterator() {
        // Covers the whole list: no lower key or position bound, no upper key, and the last
        // entry's position as the upper bound, or -1 when the list has no pages.
        return new BackwardCursor(-1, 0, -1,
                lastPage < 0 ? -1 :
                        lastPage << 5
                                | (pages[lastPage][0] & 0xff) - 1
        );
    }

    @Override
    public Cursor3 iterate(
            int position,
            int endPosition,
            boolean forward) {
        // start and slice become the lower key and position bound: a negative position means from
        // the beginning, and a position past the last entry (past the last page, or a slot at or
        // past its page's count) becomes one past the last entry, with start set to that entry's
        // key plus 1.
        int start, slice;

        if (position < 0) {
            start = -1;
            slice = 0;
        } else if (lastPage < 0) {
            start = 0;
            slice = position;
        } else {
            int page = position >> 5;
            if (page > lastPage) {
                byte[] array = pages[lastPage];
                int last = array[0] & 0xff;
                start = 1 + readEntryValue(
                        array,
                        getEntryOffset(last - 1, array)
                );
                // slice can be one past the page's last slot; with lastPage 2 holding 5 entries it
                // is 64 + 5 = 69.
                slice = (lastPage << 5) + last;
            } else {
                byte[] array = pages[page];
                int index = position & 0x1f;
                int last = array[0] & 0xff;
                if (index < last) {
                    start = readEntryValue(
                            array,
                            getEntryOffset(index, array)
                    );
                    slice = position;
                } else {
                    slice = (page << 5) + last;
                    start = 1 + readEntryValue(
                            array,
                            getEntryOffset(last - 1, array)
                    );
                }
            }
        }

        int end, keyOf;

        // end and keyOf are the upper key and position bound; a negative endPosition leaves the
        // upper key open at -1 but still bounds the walk at the last entry's position.
        if (endPosition < 0) {
            if (lastPage < 0) {
                end = -1;
                keyOf = -1;
            } else {
                end = -1;
                keyOf = lastPage << 5 | (pages[lastPage][0] & 0xff) - 1;
            }
        } else if (lastPage < 0) {
            end = 0;
            keyOf = -1;
        } else {
            int page = endPosition >> 5;
            // Past the last page the upper key is the last entry's key plus 1 and keyOf that
            // entry's position.
            if (page > lastPage) {
                byte[] array = pages[lastPage];
                int last = (array[0] & 0xff) - 1;
                end = 1 + readEntryValue(
                        array,
                        getEntryOffset(last, array)
                );
                keyOf = (lastPage << 5) + last;
            } else {
                byte[] array = pages[page];
                int index = endPosition & 0x1f;
                int last = array[0] & 0xff;
                if (index < last) {
                    end = readEntryValue(
                            array,
                            getEntryOffset(index, array)
                    );
                    keyOf = endPosition;
                } else {
                    // A slot at or past the page's count falls back to the page's last entry,
                    // using its own key without adding 1.
                    end = readEntryValue(
                            array,
                            getEntryOffset(last - 1, array)
                    );
                    // Built from page, the same page the end value is read from.
                    keyOf = (last - 1) + (page << 5);
                }
            }
        }

        // Both cursors take the lower key, lower position, upper key and upper position in that
        // order.
        if (forward) {
            return new ForwardCursor(start, slice, end, keyOf);
        }
        return new BackwardCursor(start, slice, end, keyOf);
    }

    @Override
    public Cursor3 rangeCursor(
            int position,
            int value,
            int start,
            int end,
            boolean filter) {
        // Passes the four bounds through unchanged, in the order iterate uses; filter picks
        // ForwardCursor, which walks down from the upper position, and otherwise BackwardCursor,
        // which walks up from the lower one.
        return filter ?
                new ForwardCursor(
                        position,
                        value,
                        start,
                        end) :
                new BackwardCursor(
                        position,
                        value,
                        start,
                        end);
    }

    @Override
    public int toIndex(int offset) {
        // Turns a position into an ordinal by adding the entry counts of all earlier pages to the
        // slot: with pages of 32 and 10 entries, position 2 << 5 | 3 = 67 gives 3 + 10 + 32 = 45.
        int index = offset & 0x1f;
        int page = (offset >> 5) - 1;
        while (page > -1) index += pages[page--][0] & 0xff;
        return index;
    }

    @Override
    public int toOffset(int index) {
        if (lastPage < 0)
            return -1;
        if (index == 0)
            return 0;
        // Walks cumulative page counts until one exceeds index and rebases index into that page:
        // with pages of 32 and 10 entries, index 35 stops at page 1 and gives 32 + 35 - 32 = 35,
        // that is 1 << 5 | 3. An index at or past the total returns the negated position one past
        // the last entry.
        int offset = 0;
        int i = 0;
        for (int last; i <= lastPage; ++i) {
            last = (pages[i][0] & 0xff) + offset;
            if (last > index)
                return (i << 5) + index - offset;
            offset = last;
        }
        return -(lastPage << 5) - (pages[lastPage][0] & 0xff);
    }

    @Override
    public int countBetween(
            int position,
            int end) {
        // Removes, through removePageRange, every entry from position to end inclusive and returns
        // how many went; a negative position means the first entry, a negative end the last, and a
        // start after the end removes nothing.
        if (lastPage < 0) return 0;
        int page, last, slot, offset;
        if (0 > position) {
            page = 0;
            slot = 0;
        } else {
            page = position >> 5;
            slot = position & 0x1f;
        }
        if (0 > end) {
            last = lastPage;
            offset = (pages[last][0] & 0xff) - 1;
        } else {
            last = end >> 5;
            offset = end & 0x1f;
        }
        if (page > last || page == last && slot > offset)
            return 0;
        return removePageRange(
                page, slot, last, offset);
    }

    @Override
    public int binarySearch(
            int keyIndex,
            int index) {
        // Returns the position of the entry whose full key is keyIndex, or -(insertion position) -
        // 1 when none has it; index is a hint position that is checked first.
        if (lastPage < 0) return -1;
        if (keyIndex < 0) return -1;
        if (index < 0) return searchPages(
                keyIndex, 0, lastPage);

        int page = index >> 5;
        // reference is the page key a matching entry's page must carry; keyIndex 103 gives 96.
        int reference = keyIndex & ~0x1f;
        byte[] array;
        int keyOf;

        // A hint past the last page is judged against the last page.
        if (page > lastPage) {
            keyOf = readPageKey(pages[lastPage]);

            if (keyOf == reference)
                return findInPage(keyIndex & 0x1f, lastPage);
            // A key above the last page's range belongs at the start of a new page after it: with
            // lastPage 2 that is -(3 << 5) - 1 = -97.
            if (keyOf < reference) {
                return -((lastPage + 1) << 5) - 1;
            }
            if (lastPage == 0)
                return -1;
            // The search relies on page keys rising by at least 32 per page, so a page carrying
            // reference sits at most (keyOf - reference) >> 5 pages before the last; a last key of
            // 320 and reference 256 limit the search to the two pages before it.
            return searchPages(
                    keyIndex,
                    Math.max(0, lastPage - ((keyOf - reference) >> 5)),
                    lastPage - 1);

        }

        array = pages[page];
        keyOf = readPageKey(array);

        // On the hint page the hinted slot is compared first; a mismatch narrows the slot search
        // to the slots after or before it, and a slot past the page's entries falls back to
        // searching the whole page.
        if (keyOf == reference) {
            int slot = index & 0x1f;
            if (slot < (array[0] & 0xff)) {
                int entryKey = array[getEntryOffset(slot, array) + 5] & 0xff & 0x1f;
                int mark = keyIndex & 0x1f;
                if (entryKey == mark) {
                    return index;
                }
                if (entryKey < mark) {
                    slot++;
                    if (slot == (array[0] & 0xff))
                        return -(page << 5) - slot - 1;
                    return searchPageRange(mark, page, slot, (array[0] & 0xff) - 1);
                }
                if (slot == 0)
                    return -(page << 5) - 1;
                return searchPageRange(mark, page, 0, slot - 1);
            }
            return findInPage(keyIndex & 0x1f, page);
        }

        // A hint page with a smaller key sends the search to later pages, at most (reference -
        // keyOf) >> 5 pages ahead; on the last page the key goes at the start of a new page.
        if (keyOf < reference) {
            if (page == lastPage)
                return -((page + 1) << 5) - 1;
            return searchPages(
                    keyIndex, page + 1,
                    Math.min(lastPage, page + ((reference - keyOf) >> 5))
            );
        }

        // A hint page with a larger key sends the search to earlier pages; on page 0 the answer is
        // -1, insertion at position 0.
        if (page == 0) return -1;
        return searchPages(
                keyIndex,
                Math.max(0, page - ((keyOf - reference) >> 5)),
                page - 1);
    }

    @Override
    public int findInRange(
            int keyIndex,
            int index) {
        return binarySearch(keyIndex, index);
    }

    @Override
    public ItemSequence getChildAt(
            int index) {
        // With reuseCursors set every call builds a fresh PackedPage; otherwise the last one built
        // is handed back when it still sits at index.
        if (reuseCursors) return new PackedPage(
                    this, index, callback, settings);

        PackedPage cursor = lastCursor;
        if (cursor != null && cursor.position == index) {
            // getSize is called on the cached cursor and its position checked again before reuse;
            // if it no longer matches, a new cursor replaces the cached one.
            cursor.getSize();
            if (lastCursor.position == index) {
                return lastCursor;
            }
        }
        return lastCursor = new PackedPage(
                    this, index, callback, settings);
    }

    @Override
    public ItemSequence getChild(
            Object obj) {
        // Builds a PackedPage from obj rather than from a position; this one is not cached.
        return new PackedPage(
                this, callback, settings, obj);
    }

    @Override
    public int findIndex(
            int nodeRef) {
        // Searches every page for the full key nodeRef; an empty list gives -1.
        if (lastPage < 0) return -1;
        return searchPages(nodeRef, 0, lastPage);
    }

    public int searchPages(
            int ref,
            int from,
            int to) {
        // Binary search over pages from..to by page key, with the same narrowing as binarySearch:
        // a page whose key differs by d lies at most d >> 5 pages from the target, so each step
        // also clamps the other end. A page with the matching key hands over to findInPage.
        int reference = ref & ~0x1f;

        while (true) {
            int page = from + to >> 1;
            int keyOf = readPageKey(pages[page]);

            if (reference == keyOf)
                return findInPage(
                        ref & 0x1f, page);

            if (reference < keyOf) {
                if (from == page) {
                    // -(page << 5) - 1 means the key goes in front of this page's first slot; the
                    // other side answers with the first slot of the next page.
                    return -(page << 5) - 1;
                }
                to = page - 1;
                from = Math.max(from, page - ((keyOf - reference) >> 5));
            } else {
                if (to == page) {
                    return -(++page << 5) - 1;
                }
                from = page + 1;
                to = Math.min(to, page + ((reference - keyOf) >> 5));
            }
        }
    }

    public int searchPageRange(
            int refIndex,
            int page,
            int begin,
            int end) {
        // searchInPage answers in slots; a hit becomes page << 5 plus the slot, and a miss of
        // -slot - 1 becomes -(page << 5) - slot - 1, so insertion slot 3 on page 2 gives -68.
        int abs = searchInPage(
                refIndex, begin, end,
                pages[page]);
        return (abs < 0 ?
                -(page << 5) + abs :
                (page << 5) + abs);
    }

    public int findInPage(
            int targetIndex,
            int page) {
        byte[] array = pages[page];
        int last = array[0] & 0xff;
        // A one-entry page is answered without a search: byte 104 is 99 + 5, the low-key byte of
        // the entry at the first data byte, and a larger target answers with the insertion point
        // after it, -(page << 5) - 2.
        if (last == 1) {
            int index = array[104] & 0xff & 0x1f;
            if (index == targetIndex) return page << 5;
            if (index < targetIndex)
                return -(page << 5) - 2;
            return -(page << 5) - 1;
        }
        return searchPageRange(
                targetIndex, page, 0, last - 1);
    }

    @Override
    public int stepIndex(
            int index,
            boolean backward) {
        // Moves one entry back or forward across page boundaries. Going back, a negative or
        // too-far index restarts at the last entry and index 0 gives -1; going forward, a negative
        // index gives 0 and stepping past the last entry returns the negated position one past it.
        int page, last;
        if (lastPage < 0) return -1;
        if (backward) {
            if (index < 0) {
                return lastPage << 5 |
                        (pages[lastPage][0] & 0xff) - 1;
            }
            if (index > 0) {
                last = index >> 5;
                if (last > lastPage) {
                    return lastPage << 5 |
                            (pages[lastPage][0] & 0xff) - 1;
                }
                // page holds the slot plus 1 here; a value of 1 means slot 0, so the step lands on
                // the last slot of the previous page.
                page = 1 + (index & 0x1f);
                if (page == 1) return (last - 1) << 5 |
                        (pages[last - 1][0] & 0xff) - 1;
                return index - 1;
            }
            return -1;
        }
        if (index < 0) {
            return 0;
        }
        last = index >> 5;
        page = 1 + (index & 0x1f);
        if (page < (pages[last][0] & 0xff)) {
            return index + 1;
        }
        if (last < lastPage)
            return ++last << 5;
        return -(lastPage << 5 | (pages[lastPage][0] & 0xff));
    }

    @Override
    public void clear() {
        // Only the counters are reset; the page arrays stay in pages, and makeRoomInPage reuses
        // the one after the last when asked past the end and attr.isEnabled accepts its length.
        lastPage = -1;
        entryCount = 0;
    }

    /*
     *  INSERTION
     *
     *
     */

    @Override
    public int insertAt(
            int position,
            int size,
            Attributes node) {
        // Encodes node once into entryBuffer: stride is the encoded length, and level, read after
        // isEnabled, is the number of bytes the entry takes with its reserve; maxLevel is size * 7
        // plus the encoded length.
        LevelTracker buffer = entryBuffer;
        byte[] data = buffer.buffer;
        int length = buffer.stride = PackedPage.writeNewNode(
                data, 0, data.length,
                node, node.flags & ~0x1f);
        if (size < 0) {
            size = buffer.bitCount;
        }
        buffer.base = size;
        buffer.maxLevel = size * 7 + length;
        buffer.limit = -1;

        // An empty list gets a one-entry page 0; isEnabled(-1) comes first, as in makeRoomInPage,
        // before level is read.
        if (lastPage < 0) {
            entryBuffer.isEnabled(-1);
            insertEntryPage(0, entryBuffer.level, node);
            return 0;
        }
        int page, slot;
        if (position < 0) {
            // A key at least 32 above the last page key cannot share that page, since slots store
            // only five low bits; it starts a new page, and lastPage, already raised, names it.
            if (node.flags >= readPageKey(pages[lastPage]) + 32) {
                entryBuffer.isEnabled(-1);
                insertEntryPage(lastPage + 1, entryBuffer.level, node);
                return lastPage << 5;
            }
            page = lastPage;
            slot = pages[page][0] & 0xff;
            position = page << 5 | slot;
        } else {
            page = position >> 5;
            if (page > lastPage) {
                entryBuffer.isEnabled(-1);
                insertEntryPage(lastPage + 1, entryBuffer.level, node);
                return lastPage << 5;
            }
            slot = position & 0x1f;
            // A key below the page key cannot go in that page either, so inserting at slot 0
            // before it opens a new page there, and the returned position now names that page.
            if (slot == 0 && node.flags < readPageKey(pages[page])) {
                entryBuffer.isEnabled(-1);
                insertEntryPage(page, entryBuffer.level, node);
                return position;
            }
        }

        int offset = makeRoomInPage(page, slot, entryBuffer);
        byte[] array = pages[page];
        // The cells from the slot's cell on move up by one 3-byte cell to open a cell for the new
        // entry before the count and entryCount grow.
        int target = slot * 3 + 3;
        int count = array[0] & 0xff;

        if (slot < count) {
            System.arraycopy(array, target, array, target + 3, (count - slot) * 3);
        }
        array[0]++;
        entryCount++;

        // Slot 0 always starts at 99, so only later slots need a start cell; the next cell gets
        // offset + level, the end including the reserve.
        if (slot > 0)
            writeEntryOffset(slot, offset, array);

        writeEntryOffset(slot + 1, entryBuffer.level + offset, array);
        System.arraycopy(entryBuffer.buffer, 0, array, offset, entryBuffer.stride);

        // Only when level exceeds stride is there a reserved byte after the data to zero; with no
        // reserve that byte is the next entry's first and must stay.
        if (entryBuffer.level > entryBuffer.stride) {
            array[offset + entryBuffer.stride] = 0;
        }
        return position;
    }

    @Override
    public int insertFrom(
            int index,
            ItemBuffer.SegmentCursor buffer) {
        // A PackedPage source is copied as raw bytes instead of being re-encoded; any other cursor
        // goes through the inherited insertFrom. Placement follows insertAt, with the source's
        // subtreeEnd as the key.
        if ((Object) buffer instanceof PackedPage) {
            PackedPage page = (PackedPage) (Object) buffer;
            if (lastPage < 0) {
                insertPage(0, page);
                return 0;
            }
            int pageIndex, slot;
            if (index < 0) {
                if (page.subtreeEnd >= readPageKey(pages[lastPage]) + 32) {
                    insertPage(lastPage + 1, page);
                    return lastPage << 5;
                }
                pageIndex = lastPage;
                slot = pages[pageIndex][0] & 0xff;
                index = pageIndex << 5 | slot;
            } else {
                pageIndex = index >> 5;
                if (pageIndex > lastPage) {
                    insertPage(lastPage + 1, page);
                    return lastPage << 5;
                }
                slot = index & 0x1f;
                if (slot == 0 && page.subtreeEnd < readPageKey(pages[pageIndex])) {
                    insertPage(pageIndex, page);
                    return index;
                }
            }
            // A negative usedEnd makes the end come from findNodeEnd over nodeStart..nodeEnd of
            // the source.
            int end = page.usedEnd;
            if (end < 0) {
                end = PackedPage.findNodeEnd(page.nodeStart, page.nodeEnd, page.data);
            }
            int contentSize = end - page.nodeStart;
            // changes becomes the space request for makeRoomInPage: a non-empty source sets
            // current and start to its byte length with frozen true (40 bytes give 40 and 40), and
            // an empty one leaves frozen false and start 0.
            int offset = -contentSize;
            if (offset < 0) {
                changes.frozen = true;
                changes.current = changes.start = -offset;
            } else {
                changes.frozen = false;
                changes.start = offset;
            }
            changes.step = 1;
            offset = makeRoomInPage(pageIndex, slot, changes);

            byte[] array = pages[pageIndex];
            int target = slot * 3 + 3;
            System.arraycopy(array, target, array, target + 3, ((array[0] & 0xff) - slot) * 3);
            array[0]++;
            entryCount++;
            if (slot > 0) {
                writeEntryOffset(slot, offset, array);
            }
            // The end cell is offset plus changes.current, read after makeRoomInPage has used
            // changes.
            writeEntryOffset(slot + 1, changes.current + offset, array);
            System.arraycopy(page.data, page.nodeStart, array, offset, contentSize);
            return index;
        }
        return super.insertFrom(index, buffer);
    }

    @Override
    public void setValueAt(
            int index,
            int value) {
        // Re-applies the constructor's capacity and bit settings; minPageSize is final and keeps
        // its constructor value.
        blockCapacity = index;
        changes.limit = pageSize = value * 7;
        entryBuffer.bitCount = value;
    }

    @Override
    public void setFlag(
            boolean flag) {
        reuseCursors = flag;
    }

    @Override
    public void setCallback(
            ListStore callback) {
        this.callback = callback;
    }

    @Override
    public void removeRange(
            int from,
            int count) {
        // A non-negative count removes that many entries forward from from (from the first entry
        // when from is negative), walking pages until enough are covered; a shortfall removes
        // through the last entry.
        if (count >= 0) {
            int page, slot;
            if (from < 0) {
                page = 0;
                slot = 0;
            } else {
                page = from >> 5;
                slot = from & 0x1f;
            }
            int available = (pages[page][0] & 0xff) - slot;
            if (available >= count) {
                removePageRange(page, slot, page, count + slot - 1);
                return;
            }
            // Example: from slot 30 of a 32-entry page 0 with count 5 leaves 3 after the 2
            // available, and a next page of 10 entries gives removePageRange(0, 30, 1, 2).
            int remaining = count - available;
            for (int endPage = page + 1; endPage <= lastPage; endPage++) {
                int size = pages[endPage][0] & 0xff;
                if (size >= remaining) {
                    removePageRange(page, slot, endPage, remaining - 1);
                    return;
                }
                remaining -= size;
            }
            removePageRange(page, slot, lastPage, (pages[lastPage][0] & 0xff) - 1);
            return;
        }
        // A negative count removes -count entries ending at from inclusive, or at the last entry
        // when from is negative, walking pages backward.
        int index = -count;
        int lastBefore, page;

        if (from < 0) {
            page = lastPage;
            lastBefore = pages[page][0] & 0xff;
        } else {
            lastBefore = (from & 0x1f) + 1;
            page = from >> 5;
        }
        if (lastBefore >= index) {
            removePageRange(
                    page, lastBefore - index,
                    page, lastBefore - 1);
            return;
        }
        // Example: from = 2 << 5 | 1 with count -5 finds 2 entries on page 2, leaves 3, and a page
        // 1 of 10 entries gives removePageRange(1, 7, 2, 1).
        int remaining = index - lastBefore;
        int lastSlot = lastBefore - 1;
        for (int firstPage = page - 1; firstPage > -1; firstPage--) {
            int size = pages[firstPage][0] & 0xff;
            if (size >= remaining) {
                removePageRange(
                        firstPage, size - remaining,
                        page, lastSlot);
                return;
            }
            remaining -= size;
        }
        removePageRange(0, 0, page, lastSlot);
    }

    @Override
    public int deleteEntry(
            int position,
            int start,
            int end,
            int previousEnd,
            int reserve) {

        // A negative reserve means the list's pageSize; index is the slot plus 1, which is also
        // the cell holding the entry's end.
        if (reserve < 0) {
            reserve = this.pageSize;
        }

        int page = position >> 5;
        int index = (position & 0x1f) + 1;

        // At slot 0 of a later page, the previous page is cut to its data end plus reserve when it
        // is longer, copying only the data bytes.
        if (index == 1 &&
                page > 0) {
            byte[] array = pages[page - 1];
            int entryOffset = getEntryOffset(array[0] & 0xff, array);

            if (array.length > entryOffset + reserve) {
                byte[] buffer = new byte[entryOffset + reserve];
                System.arraycopy(
                        array, 0,
                        buffer, 0,
                        entryOffset
                );
                pages[page - 1] = buffer;
            }
        }

        byte[] array = pages[page];

        // For the page's last entry its end becomes end + reserve, and the page is cut to that
        // length when it is full or the key test holds, keeping only the first end bytes.
        if (index == (array[0] & 0xff)) {
            int offset = reserve + end;
            writeEntryOffset(index, offset, array);

            if (array.length > offset) {
                int lastIndex = array[0] & 0xff;
                if (lastIndex == 32 ||
                        (page << 5) + 31 == readEntryValue(array, start)) {

                    byte[] buffer = new byte[offset];

                    System.arraycopy(
                            array, 0, buffer, 0,
                            end
                    );
                    pages[page] = buffer;
                }
            }
        } else {
            // Otherwise the next entry's data, from previousEnd to where findNodeEnd says it
            // stops, moves to end + reserve, its start cell follows it, and the byte after the
            // moved data is zeroed.
            int nodeEnd = PackedPage.findNodeEnd(
                    previousEnd,
                    getEntryOffset(index + 1, array),
                    array);
            int target = end + reserve;
            System.arraycopy(
                    array, previousEnd,
                    array, target,
                    nodeEnd - previousEnd);
            writeEntryOffset(index, target, array);
            array[nodeEnd + end + reserve - previousEnd] = 0;
        }
        return position;
    }

    public void insertPage(
            int position,
            PackedPage page) {
        // lastPage and entryCount both grow by one first; page slots from position on then move up
        // one, into a new outer array of minPageCount() + last slots when the current one is full.
        int last = ++lastPage;
        entryCount++;
        if (last < pages.length) {
            if (last > position) {
                System.arraycopy(pages, position, pages, position + 1, last - position);
            }
        } else {
            byte[][] array = new byte[minPageCount() + last][];
            System.arraycopy(pages, 0, array, 0, position);
            System.arraycopy(pages, position, array, position + 1, lastPage - position);
            pages = array;
        }
        int s = page.usedEnd;
        if (s < 0) {
            s = PackedPage.findNodeEnd(
                    page.nodeStart, page.nodeEnd, page.data);
        }
        s -= page.nodeStart;

        // The page holds the copied bytes plus pageSize of reserve plus minPageSize, and its one
        // end cell records the data end with the reserve included, s + 99 + pageSize.
        byte[] array = new byte[s + pageSize + minPageSize];
        pages[position] = array;

        array[0] = 1;
        writeEntryOffset(1,
                s + 99 + pageSize,
                array);
        // The page key is subtreeEnd with its low five bits cleared.
        writePageHeader(page.subtreeEnd & ~0x1f, array);
        System.arraycopy(page.data, page.nodeStart, array, 99, s);
    }

    public void insertEntryPage(
            int position,
            int length,
            Attributes node) {
        int last = ++lastPage;
        if (last == pages.length) {
            byte[][] array = new byte[minPageCount() + last][];
            if (position > 0) {
                System.arraycopy(pages, 0, array, 0, position);
            }
            if (lastPage > position) {
                System.arraycopy(pages, position, array, position + 1, lastPage - position);
            }
            pages = array;
        } else if (last > position) {
            System.arraycopy(pages, position, pages, position + 1, last - position);
        }
        // The new page is minPageSize plus the entry's length, and the entry is encoded straight
        // into it from byte 99 with the page key as its key base.
        byte[] array = new byte[minPageSize + length];
        pages[position] = array;
        array[0] = 1;
        int key = node.flags & ~0x1f;
        writePageHeader(key, array);
        entryCount++;
        int end = length + 99;
        writeEntryOffset(1, end, array);
        PackedPage.writeNewNode(array, 99, end, node, key);
    }

    @Override
    public boolean trimPages() {
        // Shrinks pages to lastPage + 1 slots only when more than 9 percent of its slots are
        // unused: 100 slots with lastPage 80 leave 19 unused, above 9, so it shrinks to 81.
        // Returns whether it did.
        int threshold = (int)((pages.length / 100f) * 9);
        if (pages.length - lastPage - 1 <= threshold) return false;
        if (pages.length - lastPage - 1 <= 0) return false;
        byte[][] array = new byte[lastPage + 1][];
        System.arraycopy(pages, 0, array, 0, lastPage + 1);
        pages = array;
        return true;
    }

    /**
     * Reserves room for a new entry at {@code index} of page {@code position}
     * and returns the data offset where it can be written.
     */
    public int makeRoomInPage(
            int position,
            int index,
            Flagged attr) {
        int last = lastPage;
        // Beyond the last page, the slot after it is reused when attr.isEnabled accepts its
        // length, otherwise filled with a page of at least minPageSize, and the entry goes at 99.
        if (position > last) {
            byte[] next = pages[last + 1];
            if (next == null) {
                attr.isEnabled(-1);
                pages[lastPage + 1] = new byte[Math.max(minPageSize, attr.count())];
            } else if (!attr.isEnabled(next.length)) {
                pages[lastPage + 1] = new byte[Math.max(minPageSize, attr.count())];
            }
            return 99;
        }
        // A negative position means the last page, or page 0 when the list is empty.
        if (position < 0) {
            if (last < 0) {
                byte[] head = pages[0];
                if (head == null) {
                    attr.isEnabled(-1);
                    pages[0] = new byte[Math.max(minPageSize, attr.count())];
                } else if (!attr.isEnabled(head.length)) {
                    pages[0] = new byte[Math.max(minPageSize, attr.count())];
                }
                return 99;
            }
            position = last;
        }

        byte[] head = pages[position];
        int count = head[0] & 0xff;

        // Inserting before an existing entry: prevEnd is where the previous entry's data really
        // stops, and the gap up to entryStart is slack the new entry can take.
        if (index >= 0 && index < count) {
            int entryStart = getEntryOffset(index, head);
            int prevEnd;
            if (index > 0) {
                prevEnd = PackedPage.findNodeEnd(
                        getEntryOffset(index - 1, head), entryStart, head);
                // If the previous entry's slack alone fits, the new entry sits at its tail, ending
                // exactly where the displaced entry starts, so no bytes move.
                if (attr.isEnabled(entryStart - prevEnd))
                    return entryStart - attr.count();
            } else prevEnd = entryStart;

            int nextStart = getEntryOffset(index + 1, head);
            int entryEnd = PackedPage.findNodeEnd(entryStart, nextStart, head);

            // Otherwise the slack on both sides of the displaced entry is pooled: that entry
            // slides up to prevEnd + count and the new one takes prevEnd.
            if (attr.isEnabled(entryStart - prevEnd + nextStart - entryEnd)) {
                int target = attr.count() + prevEnd;
                System.arraycopy(head, entryStart, head, target, entryEnd - entryStart);
                PackedPage.clearTail(target + entryEnd - entryStart, nextStart, head);
                return prevEnd;
            }
            // Still short: with later entries, nextStart and entryEnd switch to the page's data
            // end and the real end of its last entry, so the whole run from the displaced entry on
            // can move.
            int following = index + 1;
            if (following < count) {
                nextStart = getEntryOffset(count, head);
                entryEnd = PackedPage.findNodeEnd(
                        getEntryOffset((head[0] & 0xff) - 1, head),
                        nextStart, head);
            }
            // Neither the free tail nor the tail plus the last entry's slack fits; adding the
            // previous entry's slack is tried next, and failing that the page grows.
            if (!attr.isEnabled(head.length - nextStart) && !attr.isEnabled(head.length - entryEnd)) {
                if (attr.isEnabled(head.length - entryEnd + entryStart - prevEnd)) {
                    int target = attr.count() + prevEnd;
                    System.arraycopy(head, entryStart, head, target, entryEnd - entryStart);
                    int shift = target - entryStart;
                    PackedPage.clearTail(
                            entryEnd + shift,
                            Math.min(head.length, nextStart + shift),
                            head);
                    shiftEntryOffsets(following, shift, head);
                    return prevEnd;
                }
                // Growth: the new size is the larger of the request and computeGrowth, plus
                // entryEnd; the header and cell table, the data before prevEnd and the run from
                // entryStart shifted up by count are copied, and later cells move by count.
                attr.isEnabled(-1);
                int size = Math.max(
                        attr.count(),
                        computeGrowth(head[0] & 0xff, entryEnd - 99)) + entryEnd;
                byte[] next = new byte[size];
                System.arraycopy(head, 0, next, 0, (head[0] & 0xff) * 3 + 3);
                System.arraycopy(head, 99, next, 99, prevEnd - 99);
                System.arraycopy(head, entryStart, next, attr.count() + entryStart, entryEnd - entryStart);
                pages[position] = next;
                PackedPage.clearTail(
                        attr.count() + entryEnd,
                        Math.min(size, attr.count() + nextStart),
                        next);
                shiftEntryOffsets(following, attr.count(), next);
                return entryStart;
            }
            // The free tail fits, so the run from the displaced entry moves up by count in place.
            System.arraycopy(head, entryStart, head, attr.count() + entryStart, entryEnd - entryStart);
            PackedPage.clearTail(
                    attr.count() + entryEnd,
                    Math.min(head.length, attr.count() + nextStart),
                    head);
            shiftEntryOffsets(following, attr.count(), head);
            return entryStart;
        }

        // Appending after the last entry: use the free tail, then the tail plus the last entry's
        // slack, else a grown page that keeps bytes only up to the last entry's real end.
        int end = getEntryOffset(count, head);
        if (attr.isEnabled(head.length - end)) {
            return end;
        }
        int start = PackedPage.findNodeEnd(getEntryOffset(count - 1, head), end, head);
        if (attr.isEnabled(head.length - start)) {
            return start;
        }
        attr.isEnabled(-1);
        byte[] next = new byte[Math.max(
                attr.count(), computeGrowth(head[0] & 0xff, start - 99)) + end];
        System.arraycopy(head, 0, next, 0, start);
        pages[position] = next;
        return start;
    }

    public static void shiftEntryOffsets(
            int index,
            int d,
            byte[] page) {
        // Adds d to the stored cells starting with the one at (index - 1) * 3 + 3 for a positive
        // index; values stay rebased by 99, as writeEntryOffset stores them.
        if (index > 0) --index;

        int offset = index * 3 + 3;
        // With a positive d the loop stops one cell early, so the final cell, the page's data end,
        // can be clamped below.
        int end = d > 0 ? (page[0] & 0xff) - 1 : page[0] & 0xff;

        while (index < end) {
            int value = (((page[offset] & 0xff) << 16) | ((page[offset + 1] & 0xff) << 8)
                    | (page[offset + 2] & 0xff)) + d;
            page[offset] = (byte) (value >> 16);
            page[offset + 1] = (byte) ((value >> 8) & 0xff);
            page[offset + 2] = (byte) (value & 0xff);

            index++;
            offset += 3;
        }
        if (d > 0) {
            int last = ((page[offset] & 0xff) << 16) | ((page[offset + 1] & 0xff) << 8)
                    | (page[offset + 2] & 0xff);

            last += d;
            // The data end never passes the array: a 500-byte page caps the stored value at 401,
            // which decodes to 500.
            last = Math.min(last, page.length - 99);

            page[offset] = (byte) (last >> 16);
            page[offset + 1] = (byte) ((last >> 8) & 0xff);
            page[offset + 2] = (byte) (last & 0xff);
        }
    }

    public int computeGrowth(
            int l,
            int i) {
        // A full page of 32 entries gets eight times pageSize; otherwise the average bytes per
        // entry times the free slots, capped by blockCapacity: 8 entries using 400 bytes with
        // capacity 100 give 24 / 8 * 400 = 1200.
        if (l == 32)
            return pageSize << 3;
        return (int) (((float) Math.min(32 - l, blockCapacity) / l) * i);
    }

    /*
     * Page layout: byte 0 holds the entry count, bytes 1-2 the page key,
     * a table of 3-byte end offsets starts at byte 3 and entry data at byte 99.
     */
    public static int getEntryOffset(
            int index,
            byte[] page) {
        // Slot 0 needs no cell since it always starts at the first data byte; a 3-byte cell bounds
        // a stored offset to 2^24 - 1.
        if (index == 0)
            return 99;

        int i = android.support.v4.media.d_2.e(index, -1, 3, 3);
        int value = (page[i] & 0xff) << 16
                | (page[++i] & 0xff) << 8;
        return (value | (page[++i] & 0xff)) + 99;
    }

    public static void writeEntryOffset(
            int index,
            int value,
            byte[] page) {
        // The inverse of getEntryOffset: the value is rebased by 99 before its three bytes are
        // stored, high byte first.
        value -= 99;
        int i = android.support.v4.media.d_2.e(index, -1, 3, 3);
        page[i++] = (byte)(value >> 16);
        page[i++] = (byte)((value >> 8) & 0xff);
        page[i] = (byte)(value & 0xff);
    }

    public static void writePageHeader(
            int pi,
            byte[] page) {
        // Only key >> 5 is stored, in two bytes, so the low five bits are dropped and readPageKey
        // gives back a multiple of 32: key 1000 stores 31 and reads back 992.
        int value = pi >> 5;
        page[1] = (byte)(value >> 8);
        page[2] = (byte)(value & 0xff);
    }

    @Override
    public int readPageKey(final byte[] page) {
        int i = (page[1] & 0xff) << 8;
        return ((i | page[2] & 0xff) << 5);
    }

    public static int readEntryValue(
            byte[] page, int offset) {
        // The same full-key rule as keyAt, taken from an entry data offset rather than a position.
        int value = ((page[1] & 0xff) << 8)
                | page[2] & 0xff;
        value = (value << 5) + (page[offset + 5] & 0xff & 0x1f);
        return value;
    }

    public static int searchInPage(
            int targetIndex,
            int begin, int end,
            byte[] page) {

        while (true) {
            // Binary search over slots begin..end by each entry's low five key bits; a hit returns
            // the slot, a miss -slot - 1 for the insertion slot, so -i - 2 means just after slot
            // i.
            int i = begin + end >> 1;
            int offset = getEntryOffset(i, page);
            int index = page[offset + 5] & 0xff & 0x1f;
            if (index == targetIndex) return i;

            if (index < targetIndex) {
                if (i == end) return -i - 2;
                // The search relies on low keys within a page being distinct and rising, so a
                // target d above slot i's key lies at most d slots further; begin and end are
                // clamped that way on both sides.
                end = Math.min(i + targetIndex - index, end);
                begin = i + 1;
            } else {
                if (begin == i) return -i - 1;
                begin = Math.max(i + targetIndex - index, begin);
                end = i - 1;
            }
        }
    }

    public int removePageRange(
            int firstPage,
            int firstSlot,
            int endPage,
            int endSlot) {
        // Removes slot firstSlot of firstPage through endSlot of endPage inclusive and returns the
        // count; entryCount drops by the same count.
        if (firstPage == endPage) {
            int end = endSlot + 1;
            byte[] page = pages[firstPage];
            int count;

            // Clearing a whole page drops it from pages outright instead of compacting bytes.
            if (firstSlot == 0) {
                count = page[0] & 0xff;
                if (end == count) {
                    if (lastPage > endPage) {
                        System.arraycopy(
                                pages, endPage + 1,
                                pages, firstPage,
                                lastPage - endPage
                        );
                    }
                    lastPage--;
                    entryCount -= count;
                    return count;
                }
            }
            count = end - firstSlot;
            // Within one page the data after the removed run moves down to its start; the later
            // cells are shifted by the negative gap while page[0] still holds the old count, which
            // shiftEntryOffsets uses as its bound, and only then move down over the removed cells.
            int start = getEntryOffset(firstSlot, page);
            int tail = getEntryOffset(end, page);
            System.arraycopy(page, tail,
                    page, start, getEntryOffset(page[0] & 0xff, page) - tail);
            shiftEntryOffsets(end, start - tail, page);
            System.arraycopy(
                    page,
                    end * 3 + 3,
                    page,
                    firstSlot * 3 + 3,
                    ((page[0] & 0xff) - end) * 3);
            page[0] = (byte) ((page[0] & 0xff) - count);
            entryCount -= count;
            return count;
        }
        int count;
        byte[] entry;

        // Across pages, the first page keeps only its first firstSlot entries by lowering its
        // count; its data bytes stay.
        if (firstSlot > 0) {
            entry = pages[firstPage];
            count = (entry[0] & 0xff) - firstSlot;
            entry[0] = (byte) firstSlot;
            firstPage++;
        } else {
            count = 0;
        }
        entry = pages[endPage];
        // The end page keeps the entries after endSlot, moved to the front at 99 with cells
        // rebased; if endSlot is its last slot the whole page is dropped instead.
        if (endSlot < (entry[0] & 0xff) - 1) {
            int removed = endSlot + 1;
            count += removed;
            int offset = getEntryOffset(removed, entry);
            System.arraycopy(
                    entry, offset,
                    entry, 99,
                    getEntryOffset(entry[0] & 0xff, entry) - offset);
            System.arraycopy(
                    entry, removed * 3 + 3,
                    entry, 3,
                    ((entry[0] & 0xff) - removed) * 3);
            shiftEntryOffsets(1, 99 - offset, entry);
            entry[0] = (byte) ((entry[0] & 0xff) - removed);
        } else {
            endPage++;
        }
        // Every page from firstPage up to but not including endPage is dropped, counting its
        // entries, and the later page slots move down.
        if (firstPage < endPage) {
            for (int i = firstPage; i < endPage; ++i) {
                count += pages[i][0] & 0xff;
            }
            System.arraycopy(
                    pages, endPage, pages, firstPage, lastPage - endPage + 1
            );
            lastPage -= endPage - firstPage;
        }
        entryCount -= count;
        return count;
    }

    /**
     * Walks positions upward from the lower position bound to the upper one inclusive, crossing
     * pages by each page's count; once past the end, next returns -endPos - 2, or endPos when it
     * is negative.
     */
    public final class BackwardCursor
            extends AbstractRangeWindow {

        public BackwardCursor(int a, int b, int t, int u) {
            super(PackedPageList.this, a, b, t, u);
            if (u > -1) {
                endPage = u >> 5;
                endOffset = u & 0x1f;
            } else endPage = -1;

            // Needs endPage set first, since reset and next read it.
            reset();
        }

        @Override
        public void seek(int reference) {

            // At or below the lower key the walk restarts, the upper key itself leaves next
            // returning the upper position, and a key past the upper key ends the walk.
            if (reference <= startAnchor) {
                reset();
                return;
            }
            if (reference == endAnchor) {
                pageIndex = endPage;
                offsetInPage = endOffset - 1;
                return;
            }
            if (endAnchor > -1 &&
                    reference > endAnchor) {
                pageIndex = endPage;
                offsetInPage = endOffset;
                return;
            }

            // Otherwise the key's position, or its insertion position when absent, is found within
            // the bounds, and the cursor sits one slot before it.
            int absoluteIndex = manager.findIn(reference, startPos, endPos);

            if (absoluteIndex < 0)
                absoluteIndex = -absoluteIndex - 1;

            pageIndex = absoluteIndex >> 5;
            // One slot before the found position, so the next next lands on it.
            offsetInPage = (absoluteIndex & 0x1f) - 1;
        }

        @Override
        public int next() {
            int page = pageIndex;

            // At or past the end page only the end page can still yield slots, up to endOffset.
            if (page >= endPage) {
                if (page != endPage ||
                        offsetInPage >= endOffset) {
                    return endPos >= 0 ?
                            -endPos - 2 : endPos;
                }
                ++offsetInPage;
                return page << 5 | offsetInPage;
            }
            // Elsewhere the slot advances and rolls over to slot 0 of the next page at the page's
            // count.
            if (++offsetInPage >= (((PackedPageList) manager)
                    .pages[page][0] & 0xff)) {
                pageIndex = page + 1;
                offsetInPage = 0;
            }
            return pageIndex << 5 | offsetInPage;
        }

        @Override
        public void reset() {
            if (startPos > -1) {
                pageIndex = startPos >> 5;
                // One before startPos, so the first next returns startPos.
                offsetInPage = (startPos & 0x1f) - 1;
            } else {
                pageIndex = 0;
                offsetInPage = -1;
            }
        }

        @Override
        public void applyPosition(
                final int abs) {
            // A negative abs is taken as -p - 2, the form next returns once the walk is
            // done.
            pageIndex = abs < 0 ?
                    (-abs -2) >> 5 : abs >> 5;
            // For a non-negative abs the cursor sits on abs itself, so next continues with the
            // slot after it.
            offsetInPage = (abs < 0 ?
                    (-abs -2) : abs) & 0x1f;
        }

        @Override
        public void update(
                int from,
                int to) {
            super.update(
                    from,
                    to
            );
            // The end page and slot are re-derived because next compares against them, not against
            // endPos.
            if (endPos > -1) {
                endPage = endPos >> 5;
                endOffset = endPos & 0x1f;
            } else {
                endPage = -1;
            }
        }

        public int pageIndex, offsetInPage;

        public int endPage, endOffset;
    }

    /**
     * Walks positions downward from the upper position bound to the lower one inclusive; endPage
     * and endOffset hold the lower bound here. Once done, next returns -startPos - 1, or startPos
     * when it is negative.
     */
    public final class ForwardCursor
            extends AbstractRangeWindow {

        public ForwardCursor(int a, int b, int c, int d) {
            super(PackedPageList.this, a, b, c, d);
            // b is the lower position, as iterate passes slice second; without one the walk stops
            // at page 0, slot 0.
            if (b > -1) {
                endPage = b >> 5;
                endOffset = b & 0x1f;
            } else {
                endPage = 0;
            }
            reset();
        }

        @Override
        public void applyPosition(
                int i) {
            // A negative i is read as -p - 1, the form next returns when done, and the cursor then
            // sits on p so next continues below it.
            if (i < 0) i = -i - 1;
            pageIndex = i >> 5;
            offsetInPage = i & 0x1f;
        }

        @Override
        public void reset() {
            if (endPos > -1) {
                pageIndex = endPos >> 5;
                // One past endPos, so the first next returns endPos.
                offsetInPage = (endPos & 0x1f) + 1;
            } else {
                // With no upper position pageIndex is -1, below every stop page, so next reports
                // done at once.
                pageIndex = -1;
            }
        }

        @Override
        public void seek(int ref) {
            // Below the lower key nothing is left; exactly at it only the lower position remains;
            // past the upper key the walk restarts from the top.
            if (ref < startAnchor) {
                pageIndex = endPage;
                offsetInPage = endOffset;
                return;
            }
            if (ref == startAnchor) {
                pageIndex = endPage;
                offsetInPage = endOffset + 1;
                return;
            }
            if (endAnchor > -1 &&
                    ref > endAnchor) {
                reset();
                return;
            }
            // For a miss the cursor sits on the insertion position so next returns the entry below
            // the key; for a hit it sits one past so next returns the hit.
            ref = manager.findIn(ref, startPos, endPos);
            if (ref < 0) {
                ref = -ref - 1;
                pageIndex = ref >> 5;
                offsetInPage = (ref & 0x1f);
            } else {
                pageIndex = ref >> 5;
                offsetInPage = (ref & 0x1f) + 1;
            }
        }

        @Override
        public void update(int from, int to) {
            super.update(from, to);
            // The stop is re-derived from the lower position after super.update changes the
            // bounds.
            if (startPos > -1) {
                endPage = startPos >> 5;
                endOffset = startPos & 0x1f;
            } else {
                endPage = 0;
                endOffset = 0;
            }
        }

        @Override
        public int next() {
            int absolute;
            // Above the stop page the slot steps down, rolling to the last slot of the previous
            // page by that page's count; on the stop page it steps down to endOffset inclusive.
            if (pageIndex > endPage) {
                if (--offsetInPage < 0)
                    offsetInPage = (((PackedPageList) manager)
                            .pages[--pageIndex][0] & 0xff) - 1;
                absolute = pageIndex << 5 | offsetInPage;
            } else if (pageIndex != endPage) {
                absolute = startPos >= 0 ?
                        -startPos - 1 : startPos;
            } else if (offsetInPage > endOffset) {
                --offsetInPage;
                absolute = pageIndex << 5 | offsetInPage;
            } else {
                absolute = startPos >= 0 ?
                        -startPos - 1 : startPos;
            }
            return absolute;
        }

        public int pageIndex, offsetInPage;

        public int endPage, endOffset;

    }

    @Override
    public int findIndex(
            int refIndex, int begin, int end) {

        // Searches for refIndex only among positions begin..end, a negative bound meaning open,
        // and answers like binarySearch.
        if (lastPage < 0) return -1;

        int page;

        if (begin < 0) {
            if (end < 0)
                return searchPages(refIndex, 0, lastPage);
            page = 0;
        } else if (begin > 0) {
            // A begin page beyond the last means insertion at the start of the page after the
            // last, -((lastPage + 1) << 5) - 1.
            page = begin >> 5;
            if (page > lastPage)
                return -(lastPage << 5) - 32 - 1;
            byte[] rep = pages[page];
            int key = readPageKey(rep);
            // A key below the begin page's key goes at begin itself.
            if (refIndex < key)
                return -begin - 1;
            // A key in the begin page's range is searched from begin's slot to end's slot when end
            // is on that page, else to the page's last slot.
            if (refIndex < key + 32) {
                if (end > -1 && end >> 5 == page) {
                    int index = end & 0x1f;
                    if (index < (rep[0] & 0xff)) {
                        return searchPageRange(
                                refIndex & 0x1f, page,
                                Math.min(begin & 0x1f, index), index
                        );
                    }
                }
                return searchPageRange(
                        refIndex & 0x1f, page,
                        Math.min(begin & 0x1f, (rep[0] & 0xff) - 1),
                        (rep[0] & 0xff) - 1
                );
            }
            // A key above the begin page's range continues from the next page.
            if (++page > lastPage)
                return -(lastPage << 5) - 32 - 1;
        } else {
            page = 0;
        }
        if (end < 0)
            return searchPages(refIndex, page, lastPage);

        int endPage = end >> 5;
        if (endPage > lastPage)
            return searchPages(refIndex, page, lastPage);

        byte[] rep = pages[endPage];
        int key = readPageKey(rep);
        // The end page is checked the same way: below its key the search stays in earlier pages,
        // inside its range only slots up to end's slot are searched, and above it the answer is
        // the start of the following page.
        if (refIndex < key) {
            if (endPage == page) return -(endPage << 5) - 1;
            return searchPages(refIndex, page, endPage - 1);
        }
        if (refIndex < key + 32) {
            return searchPageRange(
                    refIndex & 0x1f, endPage, 0,
                    Math.min(end & 0x1f, (rep[0] & 0xff) - 1)
            );
        }
        return -(endPage + 1 << 5) - 1;
    }

    /**
     * Passed to each PackedPage this list creates.
     */
    public final ItemList5 settings;

    /**
     * pageSize is the reserve in bytes given to copied entries and the fallback reserve of
     * deleteEntry; blockCapacity caps the free slots computeGrowth plans for and sizes
     * minPageCount.
     */
    public int pageSize, blockCapacity;
    /**
     * Smallest page allocation, set once in the constructor from attributeSize.
     */
    public final int minPageSize;

    /**
     * Space request handed to makeRoomInPage by insertFrom.
     */
    public final RepeatCounter changes = new RepeatCounter();

    /**
     * Holds the encoded node and its reserved length between encoding and copying in insertAt.
     */
    public final LevelTracker entryBuffer
            = new LevelTracker();

    public final IntCounter counters = new IntCounter();
    public boolean reuseCursors = false;
    /**
     * Cursor cached by getChildAt when reuseCursors is false.
     */
    public PackedPage lastCursor;
    /**
     * Passed to each PackedPage created; setCallback replaces it.
     */
    public ListStore callback;

    /**
     * Index of the last page in use; -1 means empty, and slots past it may still hold arrays kept
     * by clear.
     */
    public int lastPage = -1;
    /**
     * Total entries over all pages, adjusted by every insert and remove.
     */
    public int entryCount = 0;
    public byte[][] pages;

    {
        // Runs before the constructor body, so blockCapacity is still 0 and minPageCount gives
        // max(0 + 1, 10) = 10 slots.
        pages = new byte[minPageCount()][];
    }

    public int minPageCount() {
        // blockCapacity 1000 gives 31 + 1 = 32 slots; below 288 the floor of 10 applies.
        return Math.max((blockCapacity >> 5) + 1, 10);
    }


    @Override
    public boolean usesBlocks() {
        return true;
    }

    /** writeEntryOffset under the name PackedPage uses. */
    public static void setOffset(int index, int value, byte[] page) {
        writeEntryOffset(index, value, page);
    }

    /** getEntryOffset under the name PackedPage uses. */
    public static int getOffset(int index, byte[] page) {
        return getEntryOffset(index, page);
    }

    /** shiftEntryOffsets under the name PackedPage uses. */
    public static void shiftOffsets(int index, int d, byte[] page) {
        shiftEntryOffsets(index, d, page);
    }

    /** computeGrowth under the name PackedPage uses. */
    public int growSize(int count, int used) {
        return computeGrowth(count, used);
    }

    // ---- AbstractCodec/ItemSequence members for the page list itself (the row list, as ItemBuffer) ----

    /** End of the node at position: the offset cell of the next slot (the page's data end after the last). */
    @Override
    public int getPageEnd(int position) {
        return getEntryOffset((position & 0x1f) + 1, pages[position >> 5]);
    }

    /** Start of the node at position in its page. */
    @Override
    public int readValue(int position) {
        return entryOffsetOf(position);
    }

    /** The page key (bytes 1-2 shifted back by 5); a node's key adds its low 5 bits. */
    @Override
    public int decodeBytes(byte[] page) {
        return readPageKey(page);
    }

    @Override
    public int findIn(int key, int from, int to) {
        // The cursors' seek reaches the bounded findIndex through here with their position bounds.
        return findIndex(key, from, to);
    }

    @Override
    public boolean isEmpty() {
        return entryCount == 0;
    }

    /** The list's storage: its pages. */
    @Override
    public Object getPayload() {
        return pages;
    }

    @Override
    public int size() {
        return entryCount;
    }

    /** Drops every row, as clear does. */
    @Override
    public void clearAll() {
        clear();
    }

    @Override
    public byte readByteAt(int index) {
        return getByteAt(index);
    }

    private static UnsupportedOperationException cellsOnly() {
        // Every cell-level member of the list throws this.
        return new UnsupportedOperationException("the row list holds rows; cells are reached through a row (getChildAt)");
    }

    @Override public int getCount() { throw cellsOnly(); }
    @Override public int getLength() { throw cellsOnly(); }
    @Override public int getSize() { throw cellsOnly(); }
    @Override public int getDepth() { throw cellsOnly(); }
    @Override public void skipItem(int value) { throw cellsOnly(); }
    @Override public int sizeOf(int index) { throw cellsOnly(); }
    @Override public void setStyleByte(byte value, int index) { throw cellsOnly(); }
    @Override public void setSegment(int index, CellValue2 cell) { throw cellsOnly(); }
    @Override public CellValue2 extractRange(int index, CellValue2 dst) { throw cellsOnly(); }
    @Override public CellValue2 readRange(int index, int mask, CellValue2 dst) { throw cellsOnly(); }
    @Override public int writeRange(int index, CellValue2 cell) { throw cellsOnly(); }
    @Override public void putBuffer(Attributes src, int flags) { throw cellsOnly(); }
    @Override public Object getObject(int index) { throw cellsOnly(); }
    @Override public Attributes fillBuffer(Attributes dst, int flags) { throw cellsOnly(); }
    @Override public void setRange(int index, int valueType, CellValue2 cell) { throw cellsOnly(); }
    @Override public void removeAt(int index) { throw cellsOnly(); }
    @Override public boolean matchesAt(int index, int unused) { throw cellsOnly(); }
    @Override public void deleteAt(int value) { throw cellsOnly(); }
    @Override public int appendRuns(int index, CellValue2[] runs, int count) { throw cellsOnly(); }
}
