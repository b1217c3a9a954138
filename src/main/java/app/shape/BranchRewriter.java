/*
 * Rewrites the token arrays of formula items that point back at one source formula, over target
 * areas derived from the source's range. prepareAndRewrite splits the range into targets and hands
 * them to applyRewrite. applyRewrite walks the source's shared tokens once, so the visit callbacks
 * push the positions of flagged reference tokens onto pool, then calls rewriteEach. rewriteEach
 * sends each target through a ForwardPatcher or a BackwardPatcher via host.visitRange, and
 * BackwardPatcher replays the pool positions against each matched item's fresh token copy. host
 * must be set and the visit finished before rewriteEach runs, and every part shares the one reader
 * held in data.
 */
package app.shape;

import app.util.ListUtil;
import java.util.ArrayList;

public final class BranchRewriter extends SheetHolder {

    /**
     * Token positions recorded while the source's shared tokens are visited. BackwardPatcher reads
     * them from the top down. They index the shared token array, so they also index every per-item
     * copy of it.
     */
    public final IntStack pool;

    /**
     * Set to false by the constructor. Each callback checks it after recording a position and
     * throws when it is true.
     */
    public final boolean strict;
    /**
     * Worksheet whose ranges are visited and whose drawingList receives replacement items. It
     * stays null until applyRewrite sets it, and both rewriteEach and BackwardPatcher read it.
     */
    public Worksheet4 host;

    public static void applyRewrite(Worksheet4 host, RawCell op, FormulaTokenReader wb, ArrayList targets,
            BitVector inScope) {
        BranchRewriter fp = new BranchRewriter(wb);
        fp.host = host;
        // Pointing the reader at op.sharedTokens makes every position pushed by the callbacks an
        // index into that array, which BackwardPatcher later copies per item.
        wb.setArray(0, -1, op.sharedTokens);
        wb.visit(fp);
        // Must follow the visit: the backward patch depends on the positions that the visit
        // collected in pool.
        fp.rewriteEach(op, targets, inScope);
    }

    /**
     * Starts with an empty pool of capacity 4, with the reader stored as data through the super
     * call.
     */
    public BranchRewriter(FormulaTokenReader wb) {
        super(0, wb);
        strict = false;
        pool = new IntStack(4);
    }

    /**
     * Builds the target list from op.range. A range of at most four cells becomes one target; a
     * larger range becomes two, the range without the formula's own cell and that cell alone.
     */
    public static void prepareAndRewrite(Worksheet4 host, RawCell op, FormulaTokenReader dataRef) {
        new BranchRewriter(dataRef);
        ArrayList targets;
        BitVector inScope = null;
        // base is op.range itself, not a copy, so the trimming below changes the op's range too.
        CellArea base = op.range;
        int create;
        // Example: a 2 by 2 range has cellCount 4, so it gets one target and a one-bit inScope
        // with bit 0 set, which sends it backward. A 3-cell range gets no inScope but still goes
        // backward, because rewriteEach checks cellCount < 4.
        if (base.cellCount() <= 4) {
            create = 1;
            targets = new ArrayList(create);
            ListUtil.add(base, targets);
            if (base.cellCount() == 4) {
                inScope = BitVector.create(create);
                inScope.setBit(0, true);
            }
        } else {
            create = 2;
            targets = new ArrayList(create);
            // drop the formula's own cell from the end of a single row or column
            if (base.isSingleRow()) {
                // Example: row 5, columns 2..9, with the formula at column 2, becomes columns
                // 3..9. A formula in the middle leaves the range as it is, and a block spanning
                // several rows and columns is never trimmed.
                if (base.startColumn == op.column) {
                    base.startColumn++;
                } else if (base.endColumn == op.column) {
                    base.endColumn--;
                }
            } else if (base.isSingleColumn()) {
                if (base.startRow == op.row) {
                    base.startRow++;
                } else if (base.endRow == op.row) {
                    base.endRow--;
                }
            }
            ListUtil.add(base, targets);
            // One-cell area at the formula's own row and column. It is added last, so rewriteEach,
            // which walks from the end, handles it first, through the backward patcher since it
            // has one cell.
            CellArea singator = new CellArea();
            singator.startRow = op.row;
            singator.startColumn = op.column;
            singator.endRow = op.row;
            singator.endColumn = op.column;
            ListUtil.add(singator, targets);
        }

        applyRewrite(host, op, dataRef, targets, inScope);
    }

    /**
     * Records the reader's current position, then calls isKnown on the reader and ignores the
     * result; all four callbacks here return false.
     */
    @Override
    public final boolean onKnown() {
        pool.push(((FormulaTokenReader) data).pos);
        if (strict) {
            throw new NullPointerException();
        } else {
            ((FormulaTokenReader) data).isKnown();
        }
        return false;
    }

    /**
     * Same recording as onKnown, with isLinked called on the reader instead.
     */
    @Override
    public final boolean onLinked() {
        pool.push(((FormulaTokenReader) data).pos);
        if (strict) {
            throw new NullPointerException();
        } else {
            ((FormulaTokenReader) data).isLinked();
        }
        return false;
    }

    /**
     * pos - 3 is the position held before the three-byte skip. Whether or not it records, it then
     * skips getRow() more bytes. Example: op 0x40 is recorded, while op 0x3F with size 0x01 is
     * not.
     */
    @Override
    public final boolean isUnlinked() {
        FormulaTokenReader reader = (FormulaTokenReader) data;
        // record the token position when either operand carries the 0xC0 flags
        reader.skipBytes(3);
        int op = reader.peekOp() & 0xFF;
        if (!((op & 0xC0) == 0 && (reader.peekSize() & 0xFF & 0xC0) == 0)) {
            pool.push(reader.pos - 3);
            if (strict) {
                throw new NullPointerException();
            }
        }
        reader.skipBytes(reader.getRow());
        return false;
    }

    /**
     * Like isUnlinked, but it tests only the one byte after the skip and then skips
     * getParamCount() bytes. Example: 0x80 gets pos - 3 recorded, 0x3F does not.
     */
    @Override
    public final boolean onArrayRef() {
        FormulaTokenReader reader = (FormulaTokenReader) data;
        reader.skipBytes(3);
        if ((reader.peekByte() & 0xFF & 0xC0) != 0) {
            pool.push(reader.pos - 3);
            if (strict) {
                throw new NullPointerException();
            }
        }
        reader.skipBytes(reader.getParamCount());
        return false;
    }

    /**
     * Walks targets from last to first. A target with fewer than four cells, or with its inScope
     * bit set, goes through the backward patcher. Any other target goes forward, and also backward
     * when the forward pass counted fewer than four hits. inScopeAdd is true for a null inScope,
     * and the && then keeps getBit from being called on it.
     */
    public final void rewriteEach(RawCell op, ArrayList targets, BitVector inScope) {

        boolean inScopeAdd = inScope == null ? true : false;
        // Each patcher is created on first need and reused for later targets.
        BackwardPatcher backwardSentinator = null;
        ForwardPatcher forwardSentinator = null;
        for (int t = targets.size() - 1; t > -1; t--) {
            CellArea target = (CellArea) targets.get(t);
            if (target.cellCount() < 4 || !inScopeAdd && inScope.getBit(t)) {
                if (backwardSentinator == null) {
                    backwardSentinator = new BackwardPatcher(op);
                }
                host.visitRange(target, target.startRow, target.startColumn, backwardSentinator, false, false);
            } else {
                if (forwardSentinator == null) {
                    forwardSentinator = new ForwardPatcher((FormulaTokenReader) data, host, op);
                }
                // The forward patcher keeps per-target state. Without this reset, a second target
                // would skip its anchor step and inherit the previous hit count and area.
                forwardSentinator.first = true;
                forwardSentinator.hits = 0;
                forwardSentinator.target = target;
                host.visitRange(target, target.startRow, target.startColumn, forwardSentinator, false, false);
                // Example: 3 hits sends the same target through the backward patcher as well; 4 or
                // more ends the work for that target.
                if (forwardSentinator.hits < 4) {
                    if (backwardSentinator == null) {
                        backwardSentinator = new BackwardPatcher(op);
                    }
                    host.visitRange(target, target.startRow, target.startColumn, backwardSentinator, false, false);
                }
            }
        }
    }

    /**
     * Patches matching items of one target from a snapshot of the source tokens. The first match
     * becomes the anchor whose row and column go into the snapshot, and every match then receives
     * the snapshot's bytes.
     */
    public final class ForwardPatcher implements CandidateFilter {
        public final RawCell original;
        public final FormulaTokenReader reader;
        public final ItemList5 itemList;

        public boolean first = true;
        public int hits = 0;
        /**
         * Copy of source.tokens taken in the constructor; the first match of each target writes
         * its anchor position into it.
         */
        public final byte[] backup;
        public CellArea target;

        public ForwardPatcher(FormulaTokenReader wb, Worksheet4 by, RawCell source) {
            reader = wb;
            itemList = by.drawingList;
            original = source;
            int len = source.tokens.length;
            backup = new byte[len];
            System.arraycopy(source.tokens, 0, backup, 0, len);
        }

        /**
         * Returns false on every path, so its effect comes only from the patching below.
         */
        @Override
        public final boolean matches(ItemSequence man, int bucket) {
            if (man.sizeOf(bucket) != 5) {
                return false;
            }
            BoxedValue op = (BoxedValue) man.getObject(bucket);
            if (op.isInvalid()) {
                return false;
            }
            reader.setArray(0, -1, op.tokens);
            if (reader.hasMore()) {
                if (reader.currentByte() == 1) {
                    AreaRef ref = reader.getArrayValue();
                    // Only the low 14 bits of the column are compared, e.g. 0x4005 and 5 count as
                    // the same column.
                    if (ref.firstRow == original.firstRow && (ref.firstColumn & 0x3fff) == original.firstColumn) {
                        hits++;
                        BoxedValue updater;
                        // First match: the snapshot gets this item's row and column written after
                        // its first byte. If the item is the source, its range becomes the target.
                        // Otherwise a new RawCell with the target range replaces it at the same
                        // index in the item list, and in man's range for the bucket when
                        // man.isEmpty() is true.
                        if (first) {
                            first = false;
                            reader.setArray(0, -1, backup);
                            reader.skipBytes(1);
                            reader.setValue(new AreaRef(op.row, op.column));
                            if (op == original) {
                                original.range = target;
                            } else {
                                int len = original.sharedTokens.length;
                                byte[] data = new byte[len];
                                System.arraycopy(original.sharedTokens, 0, data, 0, len);
                                updater = new RawCell(op.row, op.column, target, data);
                                updater.index = op.index;
                                updater.flags = original.flags;
                                updater.setKind(op.getKind());
                                updater.code = op.code;
                                updater.payload = op.payload;
                                // A new array of the snapshot's length, so the arraycopy at the
                                // end fills it.
                                updater.tokens = new byte[backup.length];
                                ((BoxedValue[]) itemList.items)[updater.index] = updater;
                                if (man.isEmpty()) {
                                    man.extractRange(bucket, null).value = updater;
                                }
                                op = updater;
                            }
                        } else if (op == original) {
                            updater = new BoxedValue(op.row, op.column);
                            updater.copyFrom(original);
                            updater.tokens = original.tokens;
                            ((BoxedValue[]) itemList.items)[updater.index] = updater;
                            if (man.isEmpty()) {
                                man.extractRange(bucket, null).value = updater;
                            }
                            op = updater;
                        }
                        // Every match, anchor included, ends with the snapshot's bytes; a later
                        // match that is neither anchor nor source is overwritten in place.
                        System.arraycopy(backup, 0, op.tokens, 0, backup.length);
                    }
                }
            }
            return false;
        }
    }

    /**
     * Gives each matching item its own copy of the source's shared tokens. At every pool position
     * it then re-resolves the reference token against that item's own row and column.
     */
    public final class BackwardPatcher implements CandidateFilter {
        public final BranchRewriter outer = BranchRewriter.this;
        public final RawCell source;

        public BackwardPatcher(RawCell op) {
            source = op;
        }

        @Override
        public final boolean matches(ItemSequence man, int bucket) {
            if (man.sizeOf(bucket) != 5) {
                return false;
            }
            BoxedValue op = (BoxedValue) man.getObject(bucket);
            if (op.isInvalid()) {
                return false;
            }
            FormulaTokenReader wb = (FormulaTokenReader) outer.data;
            wb.setArray(0, -1, op.tokens);
            if (wb.hasMore()) {
                if (wb.currentByte() == 1) {
                    AreaRef ref = wb.getArrayValue();
                    if (ref.firstRow == source.firstRow && (ref.firstColumn & 0x3fff) == source.firstColumn) {
                        // A shared item other than the source is skipped. The source itself is
                        // first replaced by a BoxedValue copy at source.index in the host's
                        // drawingList, and in man when man.isEmpty() is true, so the patch below
                        // lands on the copy.
                        if (op.isShared()) {
                            if (op != source) {
                                return false;
                            } else {
                                BoxedValue updater = new BoxedValue(op.row, op.column);
                                updater.copyFrom(source);
                                updater.index = source.index;
                                ((BoxedValue[]) outer.host.drawingList.items)[updater.index] = updater;
                                if (man.isEmpty()) {
                                    man.extractRange(bucket, null).value = updater;
                                }
                                op = updater;
                            }
                        }
                        // Fresh copy per item, patched below through the reader, which is
                        // re-pointed at it.
                        op.flags = source.flags;
                        int len = source.sharedTokens.length;
                        op.tokens = new byte[len];
                        System.arraycopy(source.sharedTokens, 0, op.tokens, 0, len);
                        wb.setArray(0, -1, op.tokens);
                        // re-resolve every recorded reference token relative to this cell
                        for (int i1 = outer.pool.size - 1; i1 > -1; i1--) {
                            int tok = outer.pool.data[i1];
                            byte[] tokens = op.tokens;
                            byte p2 = tokens[tok];
                            AreaRef.Slot save;

                            switch (p2 & 0xFF & 0xF) {
                                // Skips two bytes past the recorded position, then breaks to the
                                // tail, which reads a reference relative to this item's row and
                                // column, steps back getParamCount() bytes and writes it over the
                                // old one.
                                case 10:
                                    tok += 2;
                                    wb.pos = tok;
                                    break;
                                // Skips two bytes, derives a value type from getRefArrayType for
                                // this item's row and column, steps back getRow() bytes and writes
                                // the type.
                                case 11:
                                    tok += 2;
                                    wb.pos = tok;
                                    save = wb.getRefArrayType(op.row, op.column);
                                    wb.skipBytes(-wb.getRow());
                                    wb.setValueType(save);
                                    continue;
                                // Clears bit 0x08 of the token byte, e.g. 0x1C becomes 0x14. The
                                // tail re-resolves only when the next byte carries 0xC0 flags;
                                // otherwise the token is left as it is.
                                case 12:
                                    tokens[tok] = (byte) (p2 & 0xF7);
                                    tok++;
                                    wb.pos = tok;
                                    if ((wb.peekByte() & 0xFF & 0xC0) != 0) {
                                        wb.skipBytes(-1);
                                        break;
                                    }
                                    continue;
                                // Clears bit 0x08, e.g. 0x1D becomes 0x15. When the op or size
                                // byte carries 0xC0 flags, the value type is rewritten as in case
                                // 11; otherwise nothing more is done.
                                case 13:
                                    tokens[tok] = (byte) (p2 & 0xF7);
                                    tok++;
                                    wb.pos = tok;
                                    if ((wb.peekOp() & 0xFF & 0xC0) == 0 && (wb.peekSize() & 0xFF & 0xC0) == 0) {
                                        continue;
                                    }
                                    wb.skipBytes(-1);
                                    save = wb.getRefArrayType(op.row, op.column);
                                    wb.skipBytes(-wb.getRow());
                                    wb.setValueType(save);
                                    continue;
                                default:
                                    continue;
                            }
                            AreaRef ref2 = wb.getRefArray(op.row, op.column);
                            wb.skipBytes(-wb.getParamCount());
                            wb.setValue(ref2);
                        }
                    }
                }
            }
            return false;
        }
    }

    public final class ChainWriter {

        public final void emit(CellArea range) {
            throw new NullPointerException();
        }
    }

    public final class ChainFactory {

        public final CellArea createFirst(FormulaTokenReader from) {
            throw new NullPointerException();
        }

        public final CellArea createSecond(FormulaTokenReader from) {
            throw new NullPointerException();
        }
    }
}
