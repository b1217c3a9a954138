/*
 * Cached layout results for a cell at a given row and column, covering a CellArea, held in an
 * ObjectPool on the traversal's MatchState. findOrCreate scans the pool for an entry covering the
 * requested region and renders the first full entry of the right kind. Otherwise it picks a
 * PlaceholderEntry, resolves it into a full entry through a CharSetCompiler, and swaps the two in
 * the pool. With nothing usable it stores a new placeholder and returns null. render sends each
 * call to one of five abstract render methods, chosen by flag bits.
 */
package app.shape;

import app.util.ListUtil;
import java.util.ArrayList;

public abstract class LayoutEntry {
    public final int  row;
    public final int  column;
    public final CellArea bounds;
    /**
     * Bits 1 and 2 are matched against the mask findOrCreate picks, so kind 3 matches both masked
     * and unmasked lookups.
     */
    public final int  kind;

    public LayoutEntry(int row, int column, int kind, CellArea bounds) {
        this.row = row;
        this.column = column;
        this.bounds = bounds;
        this.kind = kind;
    }

    public abstract int getKind();

    public abstract Worksheet renderDefault  (ConditionRule rule, Traversal traversal, int upperLeftRow, int upperLeftColumn, int rowSpan, int columnSpan);
    public abstract Worksheet renderCached(ConditionRule rule, Traversal traversal, int upperLeftRow, int upperLeftColumn, int rowSpan, int columnSpan);
    public abstract Worksheet renderFrame(ConditionRule rule, Traversal traversal, int upperLeftRow, int upperLeftColumn, int rowSpan, int columnSpan);
    public abstract Worksheet renderLayer   (ConditionRule rule, Traversal traversal, int upperLeftRow, int upperLeftColumn, int rowSpan, int columnSpan);
    public abstract Worksheet renderMask     (ConditionRule rule, Traversal traversal, int upperLeftRow, int upperLeftColumn, int rowSpan, int columnSpan);

    /**
     * Bit 4 first probes renderCached with a new RenderRequest and returns null unless that result
     * has a negative outline level and an active cell whose state is not 4. After that, the first
     * of bits 8, 0x10, 0x20 and 0x40 that is set picks the method, so flags 0x18 use renderCached.
     */
    public final Worksheet render(ConditionRule rule, Traversal traversal, int upperLeftRow, int upperLeftColumn, int rowSpan, int columnSpan, int flags) {
        if ((flags & 4) != 0) {
            final RenderRequest req = new RenderRequest();
            final Worksheet result = renderCached(req, traversal, upperLeftRow, upperLeftColumn, rowSpan, columnSpan);
            if (!(result.getOutlineLevel()<0 && 4!=result.getActiveCell().getState())) {
                return null;
            }
        }

        if ((flags & 8) != 0) return renderCached(rule, traversal, upperLeftRow, upperLeftColumn, rowSpan, columnSpan);
        if ((flags & 0x10) != 0) return renderFrame(rule, traversal, upperLeftRow, upperLeftColumn, rowSpan, columnSpan);
        if ((flags & 0x20) != 0) return renderLayer(rule, traversal, upperLeftRow, upperLeftColumn, rowSpan, columnSpan);
        if ((flags & 0x40) != 0) return renderMask(rule, traversal, upperLeftRow, upperLeftColumn, rowSpan, columnSpan);
        return renderDefault(rule, traversal, upperLeftRow, upperLeftColumn, rowSpan, columnSpan);
    }

    //--------------------------------------------------------------------------------

    public static final class PlaceholderEntry extends LayoutEntry {
        /**
         * Starts true; it is cleared only when resolving gave no entry, so a later lookup of a
         * non-TrackCursor placeholder returns null without trying again.
         */
        public boolean dirty = true;
        public Worksheet result;

        public PlaceholderEntry(int row, int column, CellArea bounds, Worksheet result) {
            // Placeholders always have kind 3, so the kind mask never rules them out; findOrCreate
            // keeps them apart with instanceof.
            super(row, column, 3, bounds);
            this.result = result;
        }

        //--------------------------------------------------------------------------------

        @Override
        public final int getKind() {
            return result.getAlignment();
        }

        @Override
        public final Worksheet renderDefault  (ConditionRule rule, Traversal traversal, int upperLeftRow, int upperLeftColumn, int rowSpan, int columnSpan) {
            // A placeholder must never be rendered; findOrCreate only renders entries that are not
            // placeholders or that came out of resolveAgainst.
            throw new SheetStateException(6, "Invalid cache data");
        }

        @Override
        public final Worksheet renderCached(ConditionRule rule, Traversal traversal, int upperLeftRow, int upperLeftColumn, int rowSpan, int columnSpan) {
            throw new SheetStateException(6, "Invalid cache data");
        }

        @Override
        public final Worksheet renderFrame(ConditionRule rule, Traversal traversal, int upperLeftRow, int upperLeftColumn, int rowSpan, int columnSpan) {
            throw new SheetStateException(6, "Invalid cache data");
        }

        @Override
        public final Worksheet renderLayer   (ConditionRule rule, Traversal traversal, int upperLeftRow, int upperLeftColumn, int rowSpan, int columnSpan) {
            throw new SheetStateException(6, "Invalid cache data");
        }

        @Override
        public final Worksheet renderMask     (ConditionRule rule, Traversal traversal, int upperLeftRow, int upperLeftColumn, int rowSpan, int columnSpan) {
            throw new SheetStateException(6, "Invalid cache data");
        }

        //--------------------------------------------------------------------------------

        public final LayoutEntry resolveAgainst(Traversal ctx, AreaRef target, boolean flag) {
            // With a target given, the worksheet is created again for the area of this entry.
            if (target!=null) {
                final int entryRow = row;
                final int entryColumn = column;
                final CellArea area = bounds;
                // A target wider than this entry's bounds is narrowed to them before the worksheet
                // is rebuilt.
                if (!target.sameAs(area)) {
                    final CellArea own = bounds;
                    target = target.narrowTo(own.startRow, own.startColumn, own.endRow, own.endColumn);
                }

                this.result = DrawingFactory.create(ctx, entryRow, entryColumn, area, target, true);
                if (ctx.context.optimized) {
                    // In optimized mode an empty worksheet yields null, and the caller then marks
                    // the placeholder as not dirty.
                    if (this.result.isEmpty()) return null;
                }
            }

            // A fresh result is switched off while it compiles; any other result is rebuilt first.
            if (this.result.isFresh()) {
                this.result.setActive(false);
            } else {
                this.result = this.result.rebuild(ctx);
            }

            final Worksheet ws = this.result;
            final int upperLeftRow = row;
            final int upperLeftColumn = column;
            final CharSetCompiler regex = new CharSetCompiler();
            final LayoutEntry entry = regex.compile(ws, ctx, upperLeftRow, upperLeftColumn, bounds, flag);
            // The result is switched back on only after compiling, so it is inactive while compile
            // runs.
            this.result.setActive(true);
            return entry;
        }
    }

    //--------------------------------------------------------------------------------

    public static Worksheet findOrCreate(ConditionRule rule, Traversal layout, int row, int column, CellArea bounds, AreaRef region, int flags) {
        // Flag bit 1 selects the masked kind, and bit 2 asks for the entry to be resolved at once
        // instead of stored as a placeholder.
        final boolean masked = (flags & 1) != 0;
        boolean singleCell = (flags & 2) != 0;
        boolean matchBounds= region.sameAs(bounds);

        CellArea target=bounds;
        Worksheet ws=null;
        // In optimized mode the worksheet is built before the pool is searched, so an empty region
        // returns null without touching the pool.
        if (layout.context.optimized) {
            if (matchBounds) {
                ws = DrawingFactory.create(layout, row, column, bounds, region, singleCell);
                ws.setActive(true);
                if (ws.isEmpty()) return null;
                if (!singleCell && layout.pending) singleCell=true;
            } else {
                ws = DrawingFactory.create(layout, row, column, bounds, region.narrowTo(bounds.startRow, bounds.startColumn, bounds.endRow, bounds.endColumn), singleCell);
                ws.setActive(true);
                // When the narrowed region is empty, the lookup falls back to the region's single
                // cell as its target, and that target counts as matching bounds.
                if (ws.isEmpty()) {
                    target = region.getCell();
                    ws = DrawingFactory.create(layout, row, column, target, region, singleCell);
                    ws.setActive(true);
                    if (ws.isEmpty()) return null;
                    matchBounds=true;
                    singleCell=false;
                } else {
                    if (!singleCell && layout.pending) singleCell=true;
                }
            }
        }

        //--------------------------------------------------------------------------------

        final MatchState ctx=layout.context;
        // The pool is created on first use and is shared by every lookup on this MatchState.
        if (ctx.pool==null) {
            ctx.pool = new ObjectPool(Math.max(20, 25));
        }
        final ObjectPool pool = ctx.pool;
        final int head = pool.head;
        final Object[] items = pool.items;
        // The scan runs only when head differs from the array length.
        if (head != items.length) {
            int index = pool.tail;
            // Here wrapped is true when tail is above head; the live slots then run from head up
            // to tail, and the scan stops below head.
            final boolean wrapped = !(head != items.length && index <= head);
            final ArrayList<LayoutEntry> list = new ArrayList<>(4);
            final CellArea cell = region.getCell();
            LayoutEntry candidate=null;

            // Walk the pool backwards from the tail, wrapping around the end of the array.
            while (true) {
                index--;
                final boolean inRange;
                if (wrapped) {
                    inRange = index >= pool.head;
                } else {
                    // Otherwise the index runs below zero and is read as length plus index: with
                    // length 8, head 5 and tail 2 the slots read are 1, 0, 7, 6 and 5.
                    inRange = !(index < 0 && pool.items.length + index < pool.head);
                }
                if (!inRange) break;

                final Object o;
                if (index < 0) {
                    o = pool.items[pool.items.length + index];
                } else {
                    o = pool.items[index];
                }
                final LayoutEntry t = (LayoutEntry) o;
                // Only entries for the same row and column are considered.
                if (t.row!=row || t.column!=column) continue;

                final int relation = cell.relationTo(t.bounds);
                // An unmasked lookup uses mask 1, so entries of kind 1 or 3 match and kind 2 does
                // not; a masked one uses 2.
                final int kindMask = masked ? 2 : 1;
                // Relation 1 renders a matching full entry from offset 0, 0; a full entry of the
                // wrong kind is collected for removal if a placeholder later resolves here.
                if (relation == 1) {
                    if (!(t instanceof PlaceholderEntry)) {
                        if ((t.kind & kindMask) != 0) {
                            pool.touch(t);
                            return t.render(rule, layout, 0, 0, region.rowCount(), region.columnCount(), flags);
                        }
                        // A placeholder under relation 1 skips this block and always becomes the
                        // candidate, replacing any earlier one.
                        ListUtil.addTo(t, list);
                        continue;
                    }
                } else {
                    // Relation 4 entries are collected for later removal; relations other than 1,
                    // 3 and 4 are skipped.
                    if (relation != 3) {
                        if (relation == 4) ListUtil.addTo(t, list);
                        continue;
                    }
                    if (!(t instanceof PlaceholderEntry)) {
                        if ((t.kind & kindMask) != 0) {
                            pool.touch(t);
                            // The offsets are the region's first row and column minus the entry's
                            // start; only the low 14 bits of the first column are used.
                            return t.render(rule, layout, region.firstRow-t.bounds.startRow, (region.firstColumn&0x3fff)-t.bounds.startColumn, region.rowCount(), region.columnCount(), flags);
                        }
                        continue;
                    }
                    // Under relation 3 the earlier candidate is kept whenever the test below
                    // holds, and t then replaces it only when the test fails.
                    if (null!=candidate) {
                        final boolean keepCandidate;
                        if (matchBounds) {
                            keepCandidate = t.bounds.compareByArea(candidate.bounds)>=0;
                        } else if (t.bounds.contains(target)) {
                            keepCandidate = candidate.bounds.contains(target) && t.bounds.compareByArea(candidate.bounds)>=0;
                        } else {
                            keepCandidate = candidate.bounds.contains(t.bounds) || t.bounds.compareByArea(candidate.bounds)>=0;
                        }
                        if (keepCandidate) continue;
                    }
                }

                candidate=t;
            }

            // The candidate is only ever a PlaceholderEntry, because every other entry either
            // returns or continues before reaching the assignment.
            if (null!=candidate) {
                final PlaceholderEntry entry = (PlaceholderEntry) candidate;
                final LayoutEntry t;
                if (entry.result instanceof TrackCursor) {
                    entry.dirty = true;
                    if (!layout.context.optimized || !region.sameAs(entry.bounds)) {
                        t = entry.resolveAgainst(layout, region, masked);
                    } else {
                        // When the region already matches the bounds, the worksheet built in
                        // optimized mode is reused instead of being built again.
                        entry.result = ws;
                        t = entry.resolveAgainst(layout, null, masked);
                    }
                } else {
                    if (!entry.dirty) {
                        pool.touch(entry);
                        return null;
                    }
                    t = entry.resolveAgainst(layout, null, masked);
                }

                // A null result leaves the placeholder in the pool as not dirty, and it is touched
                // so it stays there.
                if (t==null) {
                    entry.dirty = false;
                    pool.touch(entry);
                    return null;
                }

                // Replace the placeholder with the resolved entry.
                pool.remove(entry);
                pool.add(t);

                // When the resolved area is larger than the cell, the list is built again from
                // every other entry for this row and column that lies inside it.
                if (!cell.sameAs(t.bounds)) {
                    // Collect the entries of this cell that lie inside the resolved area.
                    list.clear();
                    int index2 = pool.tail;
                    final int head2 = pool.head;
                    final boolean wrapped2 = !(head2 != pool.items.length && index2 <= head2);
                    // A resolved entry of kind 3 takes in entries of any kind; any other kind
                    // takes only entries of its own kind.
                    final boolean anyKind = t.kind == 3;
                    while (true) {
                        index2--;
                        final boolean inRange;
                        if (wrapped2) {
                            inRange = index2 >= pool.head;
                        } else {
                            inRange = !(index2 < 0 && pool.items.length + index2 < pool.head);
                        }
                        if (!inRange) break;

                        final Object o;
                        if (index2 < 0) {
                            o = pool.items[pool.items.length + index2];
                        } else {
                            o = pool.items[index2];
                        }
                        final LayoutEntry temp = (LayoutEntry) o;
                        if ((temp!=t) && (temp.row==row) && (temp.column==column) && t.bounds.contains(temp.bounds) && (anyKind || t.kind==temp.kind)) {
                            ListUtil.addTo(temp, list);
                        }
                    }
                } else {
                    // When the area is just the cell, only the collected entries of the resolved
                    // kind are removed, unless that kind is 3.
                    if ((list.size() > 0) && (t.kind != 3)) {
                        for (int i1=list.size()-1; i1>-1; --i1) {
                            if (list.get(i1).kind != t.kind) list.remove(i1);
                        }
                    }
                }

                final int find = list.size();
                // These entries are superseded by t and are taken out of the pool before it
                // renders.
                if (find>0) pool.removeEntries(list);

                return t.render(rule, layout, cell.startRow-t.bounds.startRow, cell.startColumn-t.bounds.startColumn, cell.getRowCount(), cell.columnCount(), flags);
            }
        }

        // A single-cell request resolves its placeholder at once and stores only the resulting
        // full entry, or the non-dirty placeholder when resolving gave nothing.
        if (singleCell) {
            if (!layout.context.optimized) {
                ws = DrawingFactory.create(layout, row, column, target, matchBounds ? region : region.narrowTo(target.startRow, target.startColumn, target.endRow, target.endColumn), true);
                ws.setActive(true);
            }

            final PlaceholderEntry entry = new PlaceholderEntry(row, column, target, ws);
            final LayoutEntry t = entry.resolveAgainst(layout, null, masked);
            if (t != null) {
                pool.add(t);
                return t.render(rule, layout, region.firstRow-target.startRow, (region.firstColumn&0x3fff)-target.startColumn, region.rowCount(), region.columnCount(), flags);
            }

            entry.dirty = false;
            pool.add(entry);
            return null;
        }

        if (!layout.context.optimized) {
            ws = DrawingFactory.create(layout, row, column, target, matchBounds ? region : region.narrowTo(target.startRow, target.startColumn, target.endRow, target.endColumn), false);
            ws.setActive(true);
        }

        // Store a placeholder to be resolved later.
        pool.add(new PlaceholderEntry(row, column, target, ws));
    	// The new placeholder is dirty by default, so a later lookup that picks it will resolve
    	// it.
    	return null;
    }
}
