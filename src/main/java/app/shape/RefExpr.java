/*
 * Represents a formula operand that names either a workbook defined name or an external name, and
 * resolves it lazily to the value its stored formula bytes produce. The outcome is cached in the
 * owner's shared record as info.shape plus flag bits. resolve, getFlags, getResultKind and
 * hasDependencies call resolveTarget only while no shape is cached, and the other accessors
 * delegate to what resolve returns. Evaluation runs on a traversal prepared by copyContext, with
 * the name pushed on the context and popped afterwards. valueHolder separately caches the
 * dereferenced value, and containsCell empties it when a change touches the cached target.
 */
package app.shape;

import android.support.v4.media.FormulaFunctions;

public final class RefExpr extends BaseValue {
    /**
     * Its adConfigs slot caches the dereferenced value: dereference reads and refills it, and
     * containsCell empties it. It stays null until setMarked or setResponse supplies a holder.
     */
    public AdResponse valueHolder;
    /**
     * The sign encodes the source. Positive means an external name whose refTable entry is
     * refIndex - 1. Negative means a defined name carrying -refIndex - 1 as its index. Zero means
     * a name built without that index. For example, argument 3 gives 4 for an external name and -4
     * for a defined name.
     */
    public int refIndex;
    /**
     * Set from the constructor's first argument and returned by getDefaultFlags; prepare
     * overwrites it with 96.
     */
    public int position;
    /**
     * Holds an ExternalNameEncoder or a DefinedName depending on the constructor; getOffset and
     * appendTo cast it accordingly, and isEqualTo compares it by identity.
     */
    public Object owner;
    /**
     * This is the owner's own record object, so shapes and flag bits cached here are shared by
     * every RefExpr built from or copied with it. Bit 2 forces ErrorValue.NAME, bit 4 stops
     * further reduction, and bit 8 is set when a reduction reported 1.
     */
    public RecordBuffer info;

    /**
     * Acts only on a ReferenceValue for a defined name (refIndex <= 0) whose record count is above
     * zero; every path returns operand itself.
     */
    public final Selectable expandRef(Traversal p0, Selectable operand) {
        if (operand instanceof ReferenceValue && refIndex <= 0) {
            if (info.count > 0) {
                ReferenceValue rv = (ReferenceValue) operand;
                AreaRef area = rv.area;
                CellAddress addr = area.getAddress();
                // Both sheet fields are masked to 16 bits before being compared with 0xfffe, so a
                // sign-extended short still matches.
                if (addr != null && (addr.firstSheet & 0xffff) == 0xfffe && (addr.lastSheet & 0xffff) == 0xfffe) {
                    int sheetIdx = addr.bookIndex;
                    SupBookTable supBook = p0.context.workbook.externalSheets;
                    NameTable link = supBook.getLink(sheetIdx & 0xffff);
                    int kind = link.kind;
                    // kind 5 would rebind to the traversal at info.count - 1; MatchState keeps no
                    // traversal stack, so the operand stays as it is.
                }
            }
        }
        return operand;
    }

    public final BaseValue loadFromStack(Traversal p0, boolean isError) {
        // refIndex was stored as the constructor index plus one, so subtracting one gives the
        // refTable entry; refIndex 1 reads entry 0.
        int rt = refIndex - 1;
        Workbook3 workbook = p0.context.workbook;
        SheetTable refTable = workbook.refTable;
        CellAddress entry = refTable.getEntry(rt);
        int sheetIdx = entry.bookIndex;
        Workbook3 b = p0.context.workbook;
        SupBookTable supBook = b.externalSheets;
        // The link lookup runs before the isError check, so it happens on both paths; with isError
        // true nothing is parsed and null is returned.
        supBook.getLink(sheetIdx & 0xffff);
        if (isError) return null;
        byte[] data = info.data;
        int linkIdx = sheetIdx & 0xffff;
        // The name's formula bytes are parsed against the 16-bit link index taken from the
        // refTable entry.
        BaseValue rawRef = ExternalNameEncoder.parseReference(data, p0, linkIdx);
        if (rawRef instanceof ReferenceValue) {
            CellAddress addr = ((ReferenceValue) rawRef).area.getAddress();
            // Stamps the entry's full bookIndex, not the masked link index, onto a parsed
            // reference.
            addr.bookIndex = sheetIdx;
        }
        return rawRef;
    }

    @Override
    public final int getResultKind(Traversal p0, boolean p1) {
        // A record with flag bit 4 reports kind 0 without resolving anything.
        if ((info.flags & 0xff & 4) != 0) {
            return 0;
        }
        Selectable shape = info.shape;
        if (shape != null) {
            return shape.getResultKind(p0, p1);
        }
        // With no cached shape yet, resolveTarget evaluates the name, and when it caches a shape
        // later calls take the branch above.
        Selectable shape2 = resolveTarget(p0);
        return shape2.getResultKind(p0, p1);
    }

    @Override
    public final void appendTo(StringBuilder sb, FormulaTextBuilder tf) {
        String name;
        // Without a FormulaTextBuilder, the raw stored name is written with no prefix stripping
        // and no external formatting.
        if (tf != null) {
            int ri = refIndex;
            if (ri == 0) {
                name = info.name;
                // Drops the six-character prefix, so "_xlfn.CONCAT" is written as "CONCAT".
                if (name.startsWith("_xlfn.")) {
                    name = name.substring(6);
                }
                sb.append(name);
            } else {
                if (ri <= 0) {
                    // i stays -1 when the owner is not in the list; the match is by identity, not
                    // equals.
                    int i = -1;
                    DefinedName def = (DefinedName) owner;
                    // position of this defined name in the workbook's name list
                    for (int j = 0; j < def.workbook.names.count(); j++) {
                        if (def == def.workbook.names.get(j)) {
                            i = j;
                            break;
                        }
                    }
                    // -ri - 1 undoes the constructor's encoding, so refIndex -4 gives back index
                    // 3.
                    sb.append(tf.formatCellRef(-ri - 1, i));
                } else {
                    int rt = ri - 1;
                    name = info.name;
                    Workbook3 workbook = tf.workbook;
                    SheetTable refTable = workbook.refTable;
                    CellAddress entry = refTable.getEntry(rt);
                    int sheetIdx = entry.bookIndex;
                    Workbook3 b = tf.workbook;
                    SupBookTable supBook = b.externalSheets;
                    int linkIdx = sheetIdx & 0xffff;
                    NameTable link = supBook.getLink(linkIdx);
                    int kind = link.kind;
                    // External names are formatted from the refTable index, the link kind found
                    // through the entry's book index, and the stored name.
                    name = tf.formatExternalName(rt, kind, name);
                    sb.append(name);
                }
            }
        } else {
            name = info.name;
            sb.append(name);
        }
    }

    /**
     * Produces the name's value and caches it in info.shape for most outcomes. The value comes
     * from the external record when refIndex > 0, or from evaluating the defined name's bytes. It
     * falls back to ErrorValue.NAME when flag 2 is set or info.isShortFor(p0) is true.
     */
    public final Selectable resolveTarget(Traversal p0) {
        Selectable shape = info.shape;
        if (shape != null) {
            return shape;
        }
        Selectable result;
        // whether the traversal still has to be copied before reducing the result
        boolean needsCopy;
        if (refIndex > 0) {
            result = loadFromStack(p0, false);
            needsCopy = true;
        } else if ((info.flags & 0xff & 2) == 0 && !info.isShortFor(p0)) {
            // copyContext runs before the name is pushed, so the traversal already counts as
            // copied and needsCopy is left false for the reduction below.
            p0 = RefExpr.copyContext(p0);
            p0.context.pushName(info);
            result = FormulaParser.evaluate(p0, info.data);
            p0.context.popName();
            // An empty evaluation falls back to ErrorValue.NAME rather than null.
            if (result == null) {
                result = ErrorValue.NAME;
            }
            needsCopy = false;
        } else {
            result = ErrorValue.NAME;
            needsCopy = true;
        }
        reduce:
        {
            // With bit 4 already set, the result skips reduction and is returned without being
            // cached.
            if ((info.flags & 0xff & 4) == 0) {
                result = expandRef(p0, result);
                // The offset for 96 picks the case. 0 or 1 reduces the value further and caches
                // it. 2 or 3 caches it unchanged. Any other value sets bit 4 without caching. For
                // example, refs 3 stores result as is, while refs 1 caches the reduced value and
                // also sets bit 8.
                int refs = result.getOffset(96, p0);
                if (refs != 0 && refs != 1) {
                    if (refs != 2 && refs != 3) {
                        info.flags |= 4;
                    } else {
                        info.shape = result;
                    }
                } else {
                    if ((info.flags & 0xff & 2) != 0) {
                        result = ErrorValue.NAME;
                    } else if (result.isReference()) {
                        p0.context.pushName(info);
                        // Only values whose flags differ from 64, or whose packed size equals that
                        // exact constant, are reduced further; the rest are cached as they are.
                        if (result.getFlags(p0) != 64 || result.getPackedSize(p0) == 4294967297L) {
                            // A result that came from loadFromStack or the NAME fallback is still
                            // on an uncopied traversal, so it is copied before resolving.
                            if (needsCopy) {
                                p0 = RefExpr.copyContext(p0);
                            }
                            // In deferred mode, a resolve that returns a different object pops the
                            // name and leaves the block. That result is then returned without
                            // being cached and without bit 8.
                            if (p0.context.deferred) {
                                Selectable resolved = result.resolve(p0);
                                if (resolved != result) {
                                    p0.context.popName();
                                    result = resolved;
                                    break reduce;
                                }
                            } else {
                                result = expandRef(p0, FormulaFunctions.resolveChain(p0, result));
                            }
                        }
                        // Every pushName in this block is matched here or just before the break,
                        // keeping the context's name stack balanced.
                        p0.context.popName();
                    }
                    info.shape = result;
                    if (refs == 1) {
                        info.flags |= 8;
                    }
                }
            }
        }
        // Every result except type 11 is prepared before it is returned, whether cached or not.
        if (result.getType() != 11) {
            result.prepare();
        }
        return result;
    }

    @Override
    public final Selectable dereference(Traversal p0) {
        // A non-null adConfigs in the holder is reused as the dereferenced value and skips
        // resolution; otherwise the holder is refilled at the end.
        AdResponse holder = valueHolder;
        if (holder != null) {
            Selectable cached = (Selectable) holder.adConfigs;
            if (cached != null) {
                return cached;
            }
        }
        Selectable result = resolve(p0);
        // When resolve hands back this object itself, it is stored and returned without further
        // dereferencing.
        if (result != this) {
            Selectable expanded = expandRef(p0, result);
            // Bit 2 yields ErrorValue.NAME. A reference is resolved with the name pushed and then
            // dereferenced. Any other value is dereferenced directly.
            if ((info.flags & 0xff & 2) != 0) {
                result = ErrorValue.NAME;
            } else if (expanded.isReference()) {
                p0.context.pushName(info);
                expanded = expanded.resolve(p0);
                p0.context.popName();
                // With dependency tracking on, the cached shape's response is cleared after
                // dereferencing; without it the response is left as is.
                if (p0.context.trackDependencies) {
                    result = expanded.dereference(p0);
                    if (info.shape != null) {
                        info.shape.getResponse().clear();
                    }
                } else {
                    result = expanded.dereference(p0);
                }
            } else {
                result = expanded.dereference(p0);
            }
        }
        AdResponse holder3 = valueHolder;
        if (holder3 != null) {
            holder3.adConfigs = result;
        }
        return result;
    }

    @Override
    public final int getOffset(int flags, Traversal ctx) {
        // The checks run in order: bit 2 gives 0, bit 4 gives 4, and a cached shape answers for
        // itself before anything is evaluated.
        byte f = info.flags;
        if ((f & 0xff & 2) != 0) {
            return 0;
        }
        if ((f & 0xff & 4) != 0) {
            return 4;
        }
        Selectable st = info.shape;
        if (st != null) {
            return st.getOffset(flags, ctx);
        }
        // An incomplete record caches an error and reports 0. The error is ErrorValue.REF for an
        // external name whose owner lists external names, and ErrorValue.NAME otherwise.
        if (info.isIncomplete(ctx.context.workbook)) {
            ErrorValue name = refIndex > 0 && ((ExternalNameEncoder) owner).nameTable.externalNames.size() != 0
                    ? ErrorValue.REF : ErrorValue.NAME;
            info.shape = name;
            return 0;
        }
        if (refIndex > 0) {
            return loadFromStack(ctx, false).getOffset(flags, ctx);
        }
        // Evaluation runs on a prepared copy with the name pushed; on success only the count is
        // returned, and this method does not cache the value.
        Traversal inner = RefExpr.copyContext(ctx);
        inner.context.pushName(info);
        Selectable fromBytes = FormulaParser.evaluate(inner, info.data);
        // a name that refers back to itself counts as an error
        if (fromBytes != null && fromBytes.getObject() != owner) {
            int count = fromBytes.getOffset(flags, inner);
            inner.context.popName();
            return count;
        }
        // Reached for a null evaluation or a self-reference; caching ErrorValue.NAME sends later
        // calls to the cached-shape branch.
        info.shape = ErrorValue.NAME;
        inner.context.popName();
        return 0;
    }

    @Override
    public final boolean containsCell(int offset, int size, Traversal ctx, boolean direction) {
        // A record with bit 4 reports a hit and drops the dereference cache.
        if ((info.flags & 0xff & 4) != 0) {
            AdResponse holder = valueHolder;
            if (holder != null) {
                holder.adConfigs = null;
            }
            return true;
        }
        Selectable target = info.shape;
        // An unresolved name also reports true, without touching the holder.
        if (target == null) {
            return true;
        }
        // On a hit, the dereference cache is emptied and holder.applyAll runs with the same
        // traversal.
        if (target.containsCell(offset, size, ctx, direction)) {
            AdResponse holder = valueHolder;
            if (holder != null) {
                holder.adConfigs = null;
                holder.applyAll(ctx);
            }
            return true;
        }
        return false;
    }

    public RefExpr() {
        refIndex = 0;
    }

    /**
     * refIndex becomes the argument plus one, so argument 0 gives 1 and marks an external name,
     * while argument -1 leaves 0.
     */
    public RefExpr(int labelIndex, ExternalNameEncoder owner, int reloadIfModified) {
        refIndex = 0;
        position = labelIndex;
        this.owner = owner;
        info = owner.buffer;
        refIndex = reloadIfModified + 1;
    }

    /**
     * A negative third argument keeps refIndex 0; an argument n >= 0 is stored as -n - 1, so 2
     * becomes -3.
     */
    public RefExpr(int p0, DefinedName owner, int p2) {
        refIndex = 0;
        position = p0;
        this.owner = owner;
        info = owner.record;
        if (p2 > -1) {
            refIndex = -p2 - 1;
        }
    }

    /**
     * An already copied, ready traversal with a non-empty state is returned as is. Otherwise a new
     * Traversal is built from it and marked copied, keeping the same row and column.
     */
    public static Traversal copyContext(Traversal desired) {
        if (desired.copied && desired.ready && !desired.state.isEmpty()) {
            return desired;
        }
        Traversal copy = new Traversal(desired);
        if (!copy.ready || copy.state.isEmpty()) {
            copy.ready = true;
            // An empty or single-cell state is replaced by an area built from the current cell;
            // row 5 and column 3 give CellArea.create(5, 3, 7, 5).
            if (copy.state.isEmpty() || copy.state.isSingleCell()) {
                int row = desired.row;
                short column = desired.column;
                copy.state = CellArea.create(row, column, row + 2, column + 2);
            }
        }
        copy.copied = true;
        copy.row = desired.row;
        copy.column = desired.column;
        return copy;
    }

    @Override
    public final boolean isNumeric(Traversal p0) {
        Selectable resolved = resolve(p0);
        return resolved.isNumeric(p0);
    }

    @Override
    public final AdResponse getResponse() {
        AdResponse r = valueHolder;
        return r;
    }

    @Override
    public final long getPackedSize(Traversal p0) {
        long v = resolve(p0).getPackedSize(p0);
        return v;
    }

    @Override
    public final boolean isScalar(Traversal p0) {
        boolean b = false;
        b = resolve(p0).isScalar(p0);
        return b;
    }

    @Override
    public final boolean isEmptySafe(Traversal p0) {
        boolean b = false;
        b = resolve(p0).isEmptySafe(p0);
        return b;
    }

    @Override
    public final Worksheet getSpan(Traversal p0, boolean p1) {
        // Unlike the other delegating accessors, this one takes the span on a prepared copy of the
        // traversal.
        Traversal ctx = RefExpr.copyContext(p0);

        Selectable resolved = resolve(ctx);

        return resolved.getSpan(ctx, p1);
    }

    @Override
    public final boolean hasDependencies(Traversal p0, boolean p1) {
        // The cached shape answers first; otherwise resolveTarget computes the target.
        Selectable shape = info.shape;
        if (shape != null) {
            boolean b = shape.hasDependencies(p0, p1);
            return b;
        }
        Selectable subValue = resolveTarget(p0);
        boolean b = subValue.hasDependencies(p0, p1);
        return b;
    }

    @Override
    public final boolean isReference() {
        return true;
    }

    @Override
    public final Selectable toArray(int[] indices, Traversal p1, boolean p2) {
        Selectable r = resolve(p1).toArray(indices, p1, p2);
        return r;
    }

    @Override
    public final boolean isSheetReference() {
        return true;
    }

    @Override
    public final Selectable copy() {
        // The copy shares owner and the info record, so cached shapes and flags stay shared; only
        // the value holder is duplicated, through its own copy method.
        RefExpr copy = new RefExpr();
        copy.position = position;
        copy.refIndex = refIndex;
        copy.owner = owner;
        copy.info = info;
        AdResponse holder = valueHolder;
        if (holder != null) {
            AdResponse holderCopy = holder.copy();
            copy.valueHolder = holderCopy;
        }
        return copy;
    }

    @Override
    public final void reset() {
        AdResponse h = valueHolder;
        if (h != null) {
            h.lock();
        }
    }

    @Override
    public final void setResponse(AdResponse h) {
        valueHolder = h;
    }

    @Override
    public final boolean isDirty(Traversal p0) {
        Selectable target = resolveTarget(p0);
        boolean b = target.isDirty(p0);
        return b;
    }

    @Override
    public final void clearAll() {
        AdResponse h = valueHolder;
        if (h != null) {
            h.clear();
        }
    }

    @Override
    public final Object getObject() {
        return owner;
    }

    @Override
    public final int getType() {
        return 14;
    }

    @Override
    public final byte getKind() {
        // A name built without an index (refIndex 0) reports 35; every other RefExpr reports 57.
        int ri = refIndex;
        if (ri == 0) {
            return 35;
        }
        return 57;
    }

    @Override
    public final int getFlags(Traversal p0) {
        Selectable shape = info.shape;
        if (shape != null) {
            return shape.getFlags(p0);
        }
        Selectable shape2 = resolveTarget(p0);
        return shape2.getFlags(p0);
    }

    @Override
    public final void prepare() {
        // getDefaultFlags returns position, so after prepare it reports 96, the same value
        // resolveTarget passes to getOffset.
        position = 96;
    }

    @Override
    public final boolean isArray() {
        return false;
    }

    @Override
    public final void setMarked(boolean p1) {
        // The holder is created once and kept; later calls leave it in place whatever the
        // argument.
        if (valueHolder == null) {
            AdResponse holder = new AdResponse();
            valueHolder = holder;
        }
    }

    @Override
    public final boolean isEqualTo(Selectable p0) {
        // Equality needs type 14 and the same owner object; refIndex and position are not
        // compared.
        int type = p0.getType();
        if (type != 14) {
            return false;
        }
        RefExpr ref = (RefExpr) p0;
        return owner == ref.owner;
    }

    @Override
    public final Selectable resolve(Traversal p0) {
        // resolveTarget runs only when nothing is cached; otherwise the cached shape is returned.
        Selectable shape = info.shape;
        if (shape == null) {
            shape = resolveTarget(p0);
        } else if (shape == ErrorValue.REF && refIndex > 0) {
            BaseValue loaded = loadFromStack(p0, true);
            if (loaded != null) {
                shape = loaded;
            }
        } else if (shape.getResponse() != null && shape.getResponse().adConfigs != null
                && (p0.context.trackDependencies || shape.getResultKind(p0, false) != 3)) {
            // A cached shape whose response still holds adConfigs has that response cleared when
            // dependencies are tracked or its result kind is not 3; the shape itself is still
            // returned.
            shape.getResponse().clear();
        }
        return shape;
    }

    @Override
    public final Selectable toRow(Traversal p0, int[] p1) {
        Selectable resolved = resolve(p0).toRow(p0, p1);
        return resolved;
    }

    @Override
    public final Object evaluateObject(Traversal p0) {
        Selectable resolved = resolve(p0);
        // Guards against a name that resolves to itself, which would otherwise call back into this
        // method without end.
        return resolved == this ? null : resolved.evaluateObject(p0);
    }

    @Override
    public final Selectable toColumn(Traversal p0, int[] p1) {
        return resolve(p0).toColumn(p0, p1);
    }

    @Override
    public final int getDefaultFlags() {
        return position;
    }
}
