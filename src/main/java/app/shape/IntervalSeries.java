/*
 * Keeps per-column Cell6 entries sorted by column in items. A head entry's value applies to every
 * column from head.column on, and defaultValue applies before it or when head is null. indexOf and
 * binarySearch return the match or -(insertion point)-1. valueAt, sumOver and locateRun combine
 * explicit entries, the head run and the default, treating hidden entries as zero; sumOver and
 * locateRun turn values into integer widths through a ValueMeasurer. getOrAdd inserts at the
 * decoded insertion point, which keeps the order every search relies on.
 */
package app.shape;

public final class IntervalSeries extends RecordList2 {
    public byte flags;
    public double defaultValue;
    public Cell6 head;
    public Worksheet2 owner;

    public boolean changed = false;
    public double sentinel = -1;

    public IntervalSeries(Worksheet2 companion, double d) {
        super();
        this.owner = companion;
        this.defaultValue = d;
    }

    /**
     * An empty list yields -1, the same encoding binarySearch uses for insertion point 0.
     */
    public final int indexOf(int i) {
        return getCount() == 0 ? -1 : binarySearch(i, 0, getCount() - 1);
    }

    /**
     * Creates the head lazily by passing 0, owner and defaultValue to the Cell6 constructor; later
     * calls return the same object.
     */
    public final Cell6 getOrCreateHead() {
        if (head == null) {
            head = new Cell6(0, owner, defaultValue);
        }
        return head;
    }

    /**
     * Searches items[low..high] by column. A miss returns -(insertion point)-1: with columns [2,
     * 5, 9] and key 6, it checks 5 and goes right, then checks 9 with mid == low and returns -3,
     * meaning insertion at 2. Each step either returns or keeps low <= high, so the loop ends.
     */
    public final int binarySearch(int key, int low, int high) {
        int mid;
        // An empty range reports insertion at low.
        if (low > high || getCount() < 1) {
            return -low - 1;
        }
        while (true) {
            mid = (low + high) / 2;
            int midVal = ((Cell6) items.get(mid)).column;
            if (midVal == key) {
                return mid;
            }
            if (midVal < key) {
                if (mid == high) {
                    // -mid - 2 equals -(mid + 1) - 1: the key belongs just after mid.
                    return -mid - 2;
                }
                low = mid + 1;
            } else {
                if (mid == low) {
                    return -mid - 1;
                }
                high = mid - 1;
            }
        }
    }

    /**
     * Explicit entries win over the head and the default; a hidden entry reads as 0.
     */
    public final double valueAt(int i) {
        int xIndex = indexOf(i);
        if (xIndex > -1) {
            Cell6 w2 = (Cell6) items.get(xIndex);
            if (w2.isHiddenFlag()) {
                return 0;
            }
            return w2.value;
        } else {
            return effectiveValue(i, false);
        }
    }

    public final Cell6 entryAt(int i) {
        return (Cell6) items.get(i);
    }

    /**
     * rawOnly returns the head's value even when the head is hidden; otherwise a hidden head reads
     * as 0. Columns before head.column, or any column when there is no head, get defaultValue.
     */
    public final double effectiveValue(int i, boolean rawOnly) {
        if (head == null || head.column > i) {
            return defaultValue;
        } else if (rawOnly) {
            return head.value;
        } else {
            return head.isHiddenFlag() ? 0 : head.value;
        }
    }

    // Finds where the run starting at pos ends before limit, depending on the format kind of each entry
    public final int findBoundary(int pos, int index, int limit, boolean covered) {
        // index is a hint from an earlier search, either a position or an encoded insertion point.
        // It is normalized so that it becomes either the position of the entry at column pos or
        // -(insertion point)-1. The re-search runs only forward, from the hint to the end of the
        // list.
        int count = getCount();
        if (index < 0) {
            index = -index - 1;
            if (index < count) {
                int column = ((Cell6) items.get(index)).column;
                if (column <= pos) {
                    if (column < pos) {
                        index = binarySearch(pos, index, count - 1);
                    }
                } else {
                    index = -index - 1;
                }
            } else {
                index = -index - 1;
            }
        } else if (index >= count) {
            index = -count - 1;
        } else {
            int column = ((Cell6) items.get(index)).column;
            if (column <= pos) {
                if (column < pos) {
                    index = binarySearch(pos, index, count - 1);
                }
            } else {
                index = -index - 1;
            }
        }
        // covered says whether columns without their own format belong to the run: gaps without
        // entries, and entries with xfIndex 15 or less. Columns with a higher xfIndex belong to
        // the run only when their format's getKind() is 2.
        SheetStyles formats = owner.workbook.styles;
        Cell6 headCell = this.head;
        boolean crossedHead = false;
        // This branch handles a run that starts before the head when the head's own kind-2 status
        // differs from covered. The rule for gaps then changes at head.column, and the walk must
        // switch it when it passes there.
        if (headCell != null && pos < headCell.column) {
            int formatIndex = headCell.xfIndex;
            if (formatIndex > 15 && (formats.get(formatIndex).getKind() == 2) != covered) {
                if (index < 0) {
                    if (!covered) {
                        return pos;
                    }
                    index = -index - 1;
                }
                while (true) {
                    if (index < count) {
                        Cell6 entry = (Cell6) items.get(index);
                        int column = entry.column;
                        if (column < limit) {
                            // This handles the first gap before the next entry. If pos is still
                            // before the head, an uncovered gap ends the run at pos. A gap
                            // reaching past the head either stops at head.column (head not kind 2)
                            // or marks the head as crossed. If pos has already reached the head,
                            // the head's kind decides the gap.
                            if (!crossedHead && column > pos) {
                                Cell6 current = this.head;
                                int headColumn = current.column;
                                if (pos < headColumn) {
                                    if (!covered) {
                                        return pos;
                                    }
                                    if (column > headColumn) {
                                        if (formats.get(current.xfIndex).getKind() != 2) {
                                            break;
                                        }
                                        crossedHead = true;
                                    }
                                } else {
                                    if (formats.get(current.xfIndex).getKind() != 2) {
                                        return pos;
                                    }
                                    covered = true;
                                    crossedHead = true;
                                }
                            }
                            int entryFormat = entry.xfIndex;
                            if (entryFormat <= 15) {
                                if (!covered) {
                                    return entry.column;
                                }
                            } else if (formats.get(entryFormat).getKind() != 2) {
                                return entry.column;
                            }
                            pos = entry.column + 1;
                            index++;
                            continue;
                        }
                    }
                    // Out of entries or at limit: a crossed head, or a kind-2 head that pos has
                    // reached, extends the run to limit. Otherwise the run ends at pos, or at
                    // head.column when covered gaps run into a head that is not kind 2.
                    if (crossedHead) {
                        return limit;
                    }
                    Cell6 current = this.head;
                    if (pos >= current.column) {
                        if (formats.get(current.xfIndex).getKind() != 2) {
                            return pos;
                        }
                        return limit;
                    }
                    if (!covered) {
                        return pos;
                    }
                    if (formats.get(current.xfIndex).getKind() == 2) {
                        return limit;
                    }
                    break;
                }
                return this.head.column;
            }
        }
        // Past the head, the head's format decides covered, unless its xfIndex is 15 or less, in
        // which case the caller's flag stays.
        Cell6 lastHead = this.head;
        if (lastHead != null && pos >= lastHead.column) {
            int formatIndex = lastHead.xfIndex;
            if (formatIndex > 15) {
                if (formats.get(formatIndex).getKind() == 2) {
                    covered = true;
                } else {
                    covered = false;
                }
            }
        }
        // pos has no entry of its own, so it is a gap; without cover the run is empty and pos is
        // returned.
        if (index < 0) {
            if (!covered) {
                return pos;
            }
            index = -index - 1;
        }
        // Example: covered true, limit 10, pos 3, entries at 3 (kind 2) and at 4 (kind 0, xfIndex
        // above 15). Column 3 continues the run and sets pos to 4; column 4 ends it, so 4 is
        // returned.
        for (; index < count; index++) {
            Cell6 entry = (Cell6) items.get(index);
            int column = entry.column;
            if (column >= limit) {
                break;
            }
            if (!covered && column > pos) {
                return pos;
            }
            int entryFormat = entry.xfIndex;
            if (entryFormat <= 15) {
                if (!covered) {
                    return column;
                }
            } else if (formats.get(entryFormat).getKind() != 2) {
                return entry.column;
            }
            pos = entry.column + 1;
        }
        // Walking off the entries leaves a gap after pos: covered carries the run to limit,
        // otherwise it ends at pos.
        if (covered) {
            return limit;
        }
        return pos;
    }

    /**
     * Marks the series as changed whenever the default is set, even to the same value.
     */
    public final void setDefaultValue(double d) {
        changed = true;
        defaultValue = d;
    }

    public final Cell6 findEntry(int i) {
        int xIndex = indexOf(i);
        if (xIndex < 0) {
            return null;
        } else {
            return (Cell6) items.get(xIndex);
        }
    }

    /**
     * On entry, scanState holds a column, the offset of a point from that column's left edge, and
     * a signed distance to move. On return it holds the column reached, the offset from that
     * column's left edge and the distance to its right edge, with widths taken from measurer.
     * Entries use their own width (hidden ones have none); gaps before head.column use the default
     * width, and gaps from it on use the head's width.
     */
    public final void locateRun(int[] scanState, ValueMeasurer measurer) {
        int pos = scanState[0];
        int direction = scanState[2];
        int segmentWeight = -1;
        int segmentBoundary = Integer.MAX_VALUE;
        if (direction < 0) {
            // Walk backwards, starting from the position before the current one
            int remaining = -direction - scanState[1];
            // A move that stays inside the current column becomes a forward move to the new offset
            // from its left edge: offset 10 and direction -3 become a forward move of 7 from
            // offset 0.
            if (remaining <= 0) {
                scanState[2] = -remaining;
                scanState[1] = 0;
                locateRun(scanState, measurer);
                return;
            }
            int current = pos - 1;
            // Nothing lies left of column 0, so the point clamps to its left edge.
            if (current < 0) {
                scanState[1] = 0;
                scanState[2] = measurer.measure(valueAt(0));
                return;
            }
            if (getCount() > 0) {
                Cell6 headCell = this.head;
                if (headCell != null) {
                    segmentBoundary = headCell.column;
                    if (current >= segmentBoundary) {
                        if (!headCell.isHiddenFlag()) {
                            segmentWeight = measurer.measure(this.head.value);
                        } else {
                            segmentWeight = -1;
                        }
                    } else {
                        segmentWeight = measurer.measure(defaultValue);
                    }
                } else {
                    segmentWeight = measurer.measure(defaultValue);
                }
                // Walks entries downward from the last one at or before current; -index - 2 turns
                // an insertion point into that entry's position.
                int index = indexOf(current);
                if (index < 0) {
                    index = -index - 2;
                }
                if (index > -1) {
                    for (; index > -1; index--) {
                        Cell6 entry = (Cell6) this.items.get(index);
                        int column = entry.column;
                        // Stepping below head.column: the target may lie in the head-width columns
                        // down to head.column; if not, their width is consumed and the default
                        // width takes over.
                        if (current >= segmentBoundary && column < segmentBoundary) {
                            if (segmentWeight > 0) {
                                int steps = (remaining - 1) / segmentWeight;
                                int candidate = current - steps;
                                if (candidate >= segmentBoundary) {
                                    int rest = remaining - steps * segmentWeight;
                                    scanState[0] = candidate;
                                    scanState[1] = segmentWeight - rest;
                                    scanState[2] = rest;
                                    return;
                                }
                                remaining -= (current - segmentBoundary + 1) * segmentWeight;
                            }
                            current = segmentBoundary - 1;
                            segmentWeight = measurer.measure(defaultValue);
                        }
                        if (column < current && segmentWeight > 0) {
                            int steps = (remaining - 1) / segmentWeight;
                            int candidate = current - steps;
                            if (candidate > column) {
                                int rest = remaining - steps * segmentWeight;
                                scanState[0] = candidate;
                                scanState[1] = segmentWeight - rest;
                                scanState[2] = rest;
                                return;
                            }
                            remaining -= (current - column) * segmentWeight;
                        }
                        // A visible entry either contains the target, giving column, width -
                        // remaining and remaining, or is consumed whole; hidden entries take no
                        // width.
                        if (!entry.isHiddenFlag()) {
                            int width = measurer.measure(entry.value);
                            if (remaining <= width) {
                                scanState[0] = column;
                                scanState[1] = width - remaining;
                                scanState[2] = remaining;
                                return;
                            }
                            remaining -= width;
                        }
                        if (column == segmentBoundary) {
                            segmentWeight = measurer.measure(defaultValue);
                        }
                        current = column - 1;
                    }
                }
            }
            // Below the lowest entry: first the head run, if current is at or past it, then
            // default-width columns down to 0.
            Cell6 headCell = this.head;
            if (headCell != null && current >= headCell.column) {
                if (!headCell.isHiddenFlag()) {
                    Cell6 currentHead = this.head;
                    int headColumn = currentHead.column;
                    if (segmentWeight < 0) {
                        segmentWeight = measurer.measure(currentHead.value);
                    }
                    if (segmentWeight > 0) {
                        int steps = (remaining - 1) / segmentWeight;
                        int candidate = current - steps;
                        if (candidate >= headColumn) {
                            int rest = remaining - steps * segmentWeight;
                            scanState[0] = candidate;
                            scanState[1] = segmentWeight - rest;
                            scanState[2] = rest;
                            return;
                        }
                        remaining -= (current - headColumn + 1) * segmentWeight;
                    }
                    current = headColumn - 1;
                } else {
                    current = this.head.column - 1;
                }
                segmentWeight = measurer.measure(defaultValue);
            } else if (segmentWeight < 0) {
                segmentWeight = measurer.measure(defaultValue);
            }
            // Zero-width columns cannot absorb the distance, so the point is pinned to column 0
            // with the leftover in scanState[1] and its negation in scanState[2].
            if (segmentWeight < 1) {
                scanState[0] = 0;
                scanState[1] = remaining;
                scanState[2] = -remaining;
                return;
            }
            // Example with no entries and no head: pos 5, offset 4, direction -14 and width 10
            // give remaining 10 and current 4. Then steps = 9 / 10 = 0 and rest 10, landing on
            // column 4 with offsets 0 and 10, its left edge.
            int steps = (remaining - 1) / segmentWeight;
            // Not enough columns are left of current, so the point clamps to column 0's left edge.
            if (current < steps) {
                scanState[0] = 0;
                scanState[1] = 0;
                scanState[2] = segmentWeight;
                return;
            }
            int rest = remaining - steps * segmentWeight;
            scanState[0] = current - steps;
            scanState[1] = segmentWeight - rest;
            scanState[2] = rest;
            return;
        }
        // consumed is the distance from the left edge of column pos to the target.
        int consumed = scanState[1] + direction;
        int count = getCount();
        if (count > 0) {
            int index;
            // The walk starts at the first entry at or after pos; pos 0 needs no search.
            if (pos == 0) {
                index = 0;
            } else {
                index = binarySearch(pos, 0, count - 1);
                if (index < 0) {
                    index = -index - 1;
                }
            }
            Cell6 headCell = this.head;
            if (headCell != null) {
                segmentBoundary = headCell.column;
                if (pos >= segmentBoundary) {
                    if (!headCell.isHiddenFlag()) {
                        segmentWeight = measurer.measure(this.head.value);
                    }
                } else {
                    segmentWeight = measurer.measure(defaultValue);
                }
            } else {
                segmentWeight = measurer.measure(defaultValue);
            }
            if (index < count) {
                for (; index < count; index++) {
                    Cell6 entry = (Cell6) this.items.get(index);
                    int column = entry.column;
                    // Crossing head.column from below: the default-width gap up to it is finished
                    // first, then the head's width is used, or 0 when the head is hidden.
                    if (pos < segmentBoundary && column >= segmentBoundary) {
                        if (segmentWeight > 0) {
                            int steps = (consumed - 1) / segmentWeight;
                            int candidate = pos + steps;
                            if (candidate < segmentBoundary) {
                                int rest = consumed - steps * segmentWeight;
                                scanState[0] = candidate;
                                scanState[1] = rest;
                                scanState[2] = segmentWeight - rest;
                                return;
                            }
                            consumed -= (segmentBoundary - pos) * segmentWeight;
                        }
                        if (this.head.isHiddenFlag()) {
                            segmentWeight = 0;
                        } else {
                            segmentWeight = measurer.measure(this.head.value);
                        }
                        pos = segmentBoundary;
                    }
                    if (column > pos && segmentWeight > 0) {
                        int steps = (consumed - 1) / segmentWeight;
                        int candidate = pos + steps;
                        if (candidate < column) {
                            int rest = consumed - steps * segmentWeight;
                            scanState[0] = candidate;
                            scanState[1] = rest;
                            scanState[2] = segmentWeight - rest;
                            return;
                        }
                        consumed -= (column - pos) * segmentWeight;
                    }
                    if (!entry.isHiddenFlag()) {
                        int width = measurer.measure(entry.value);
                        if (consumed <= width) {
                            scanState[0] = column;
                            scanState[1] = consumed;
                            scanState[2] = width - consumed;
                            return;
                        }
                        consumed -= width;
                    }
                    pos = column + 1;
                    // The entry just before the head makes later gaps use the head's width.
                    if (pos == segmentBoundary) {
                        if (this.head.isHiddenFlag()) {
                            segmentWeight = 0;
                        } else {
                            segmentWeight = measurer.measure(this.head.value);
                        }
                    }
                }
            }
        }
        // After the last entry, with no head, default-width columns extend without end. A zero
        // width leaves pos, with the leftover in scanState[1] and its negation in scanState[2].
        Cell6 headCell = this.head;
        if (headCell == null) {
            if (segmentWeight < 0) {
                segmentWeight = measurer.measure(defaultValue);
            }
            if (segmentWeight < 1) {
                scanState[0] = pos;
                scanState[1] = consumed;
                scanState[2] = -consumed;
                return;
            }
            // Example: pos 0, width 10, consumed 25 gives steps 2 and rest 5, so column 2 with
            // offsets 5 and 5. consumed 20 gives column 1 with 10 and 0, since (consumed - 1)
            // keeps an exact multiple on the right edge of the previous column.
            int steps = (consumed - 1) / segmentWeight;
            int rest = consumed - steps * segmentWeight;
            scanState[0] = pos + steps;
            scanState[1] = rest;
            scanState[2] = segmentWeight - rest;
            return;
        }
        int headColumn = headCell.column;
        // Before the head: a default-width gap up to head.column, then head-width columns. A
        // hidden head stops the walk at head.column with the leftover.
        if (pos < headColumn) {
            if (segmentWeight < 0) {
                segmentWeight = measurer.measure(defaultValue);
            }
            if (segmentWeight > 0) {
                int steps = (consumed - 1) / segmentWeight;
                int candidate = pos + steps;
                if (candidate < headColumn) {
                    int rest = consumed - steps * segmentWeight;
                    scanState[0] = candidate;
                    scanState[1] = rest;
                    scanState[2] = segmentWeight - rest;
                    return;
                }
                consumed -= (headColumn - pos) * segmentWeight;
            }
            if (this.head.isHiddenFlag()) {
                scanState[0] = headColumn;
                scanState[1] = consumed;
                scanState[2] = -consumed;
                return;
            }
            if (this.head.isHiddenFlag()) {
                segmentWeight = 0;
            } else {
                segmentWeight = measurer.measure(this.head.value);
            }
            pos = headColumn;
        } else {
            // At or past a hidden head, every remaining column has no width, so the point stays at
            // pos.
            if (headCell.isHiddenFlag()) {
                scanState[0] = pos;
                scanState[1] = consumed;
                scanState[2] = -consumed;
                return;
            }
            if (segmentWeight < 0) {
                segmentWeight = measurer.measure(this.head.value);
            }
        }
        if (segmentWeight < 1) {
            scanState[0] = pos;
            scanState[1] = consumed;
            scanState[2] = -consumed;
            return;
        }
        int steps = (consumed - 1) / segmentWeight;
        int rest = consumed - steps * segmentWeight;
        scanState[0] = pos + steps;
        scanState[1] = rest;
        scanState[2] = segmentWeight - rest;
    }

    /**
     * Adds the measured widths of columns start through end inclusive. Visible entries count by
     * their own value; gaps count by the default width before head.column and by the head's width
     * from it on. Hidden entries and a hidden head contribute nothing.
     */
    public final int sumOver(int start, int end, ValueMeasurer metrics) {
        int count = getCount();
        // No entries: only the default run and the head run matter.
        if (count < 1) {
            Cell6 headCell = this.head;
            double nextVal;
            if (headCell != null) {
                int headColumn = headCell.column;
                if (end >= headColumn) {
                    if (start < headColumn) {
                        if (headCell.isHiddenFlag()) {
                            // only the default width up to the hidden head counts
                            int width = metrics.measure(defaultValue);
                            return (this.head.column - start) * width;
                        }
                        // Example: start 2, end 6, head at 4, default width 10, head width 20. The
                        // 2 columns before the head give 20 and columns 4 to 6 give 60, for a
                        // total of 80.
                        int width = metrics.measure(defaultValue);
                        int before = (this.head.column - start) * width;
                        int headWidth = metrics.measure(this.head.value);
                        return (end - this.head.column + 1) * headWidth + before;
                    }
                    if (headCell.isHiddenFlag()) {
                        return 0;
                    }
                    nextVal = this.head.value;
                } else {
                    nextVal = defaultValue;
                }
            } else {
                nextVal = defaultValue;
            }
            return androidx.activity.l_2.d(end, start, 1, metrics.measure(nextVal));
        }
        int currentIndex;
        // currentIndex is the first entry at or after start.
        if (start == 0) {
            currentIndex = 0;
        } else {
            currentIndex = indexOf(start);
            if (currentIndex < 0) {
                currentIndex = -currentIndex - 1;
            }
        }
        Cell6 headCell = this.head;
        if (headCell != null) {
            int headColumn = headCell.column;
            if (end >= headColumn) {
                int currentTotal;
                if (start < headColumn) {
                    int width = metrics.measure(defaultValue);
                    // Entries below head.column are walked with the default width; stop is the
                    // first entry at or past the head.
                    int stop = binarySearch(headColumn, currentIndex, count - 1);
                    if (stop < 0) {
                        stop = -stop - 1;
                    }
                    currentTotal = 0;
                    for (; currentIndex < stop; currentIndex++) {
                        Cell6 currentCell = (Cell6) this.items.get(currentIndex);
                        short column = currentCell.column;
                        if (column > start) {
                            currentTotal = androidx.fragment.app.l0_2.a(column, start, width, currentTotal);
                        }
                        if (!currentCell.isHiddenFlag()) {
                            currentTotal = metrics.measure(currentCell.value) + currentTotal;
                        }
                        start = column + 1;
                    }
                    // The gap between the last such entry and the head is added here, so the next
                    // loop starts exactly at head.column.
                    short boundary = this.head.column;
                    if (start < boundary) {
                        currentTotal = androidx.fragment.app.l0_2.a(boundary, start, width, currentTotal);
                        start = boundary;
                    }
                } else {
                    currentTotal = 0;
                }
                int headWidth = 0;
                if (!this.head.isHiddenFlag()) {
                    headWidth = metrics.measure(this.head.value);
                }
                for (; currentIndex < count; currentIndex++) {
                    Cell6 currentCell = (Cell6) this.items.get(currentIndex);
                    short column = currentCell.column;
                    if (column > end) {
                        break;
                    }
                    if (column > start) {
                        currentTotal = androidx.fragment.app.l0_2.a(column, start, headWidth, currentTotal);
                    }
                    if (!currentCell.isHiddenFlag()) {
                        currentTotal = metrics.measure(currentCell.value) + currentTotal;
                    }
                    // Reaching an entry at end finishes the sum without adding a gap after it.
                    if (column == end) {
                        return currentTotal;
                    }
                    start = column + 1;
                }
                // Columns after the last visited entry, up to end, take the head's width.
                return (end - start + 1) * headWidth + currentTotal;
            }
        }
        // Here the whole range lies before the head, or there is no head, so gaps use the default
        // width.
        int width = metrics.measure(defaultValue);
        int total = 0;
        for (; currentIndex < count; currentIndex++) {
            Cell6 currentCell = (Cell6) this.items.get(currentIndex);
            short column = currentCell.column;
            if (column > end) {
                break;
            }
            if (column > start) {
                total = androidx.fragment.app.l0_2.a(column, start, width, total);
            }
            if (!currentCell.isHiddenFlag()) {
                total = metrics.measure(currentCell.value) + total;
            }
            if (column == end) {
                return total;
            }
            start = column + 1;
        }
        return (end - start + 1) * width + total;
    }

    public final Cell6 getOrAdd(int i) {
        CoordinateChecker.validate(i);
        int xIndex = indexOf(i);
        if (xIndex < 0) {
            // A new entry is inserted at its insertion point, keeping items sorted by column for
            // every binary search. It is built from i cast to short, owner, defaultValue and head.
            Cell6 sCell = new Cell6((short) i, owner, defaultValue, head);
            items.add(-xIndex - 1, sCell);
            return sCell;
        } else {
            return (Cell6) items.get(xIndex);
        }
    }

    /** The number of column infos (CharWidths' name for getCount). */
    public final int entryCount() {
        return getCount();
    }

    /** The head entry, which holds the width and style of every column from its column on; null when none is set. */
    public final Cell6 defaultEntry() {
        return this.head;
    }
}
