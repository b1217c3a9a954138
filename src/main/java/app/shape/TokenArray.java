/*
 * Holds a fixed run of formula nodes as one flat array and answers segment-tree queries by
 * indexing into it. Reads return or evaluate single items, fillRange converts a span to doubles
 * under NumberCoercionOptions, and splitAt, mergeFrom and joinWith build a fresh array from a
 * prefix of these items plus new nodes, placed before or after it. The combined array is wrapped
 * in a new TokenArray directly when all of this array is kept (joinWith also accepts all of
 * delta); otherwise it is passed to FormulaFunctions.toTokenArray.
 */
package app.shape;

import java.util.Arrays;

/**
 * TokenArray — 不可变 Selectable[] 段的 SegmentTree 叶节点。
 */
public final class TokenArray implements SegmentTree {
    public final Selectable[] items;

    /**
     * The array is stored as given, not copied, so whoever passes it must not change it
     * afterwards.
     */
    public TokenArray(Selectable[] arr) { this.items = arr; }

    @Override public int               size()                       { return items.length; }
    @Override public int               depth()                      { return 4; }
    @Override public Selectable        nodeAt(int i)                { return items[i]; }
    @Override public Object            getValue(int i, Traversal ec) { return items[i].evaluateObject(ec); }
    /**
     * Equality is decided by o's isEqualTo, so for an ErrorValue argument only the identical
     * instance matches.
     */
    @Override public boolean           containsAt(int i, Selectable o) { return o.isEqualTo(items[i]); }

    @Override
    public void setRange(int off, Selectable[] dst, int start, int len) {
        System.arraycopy(items, off, dst, start, len);
    }

    @Override
    public Selectable fillRange(int off, double[] dst, int start, int len,
                                Traversal ec, NumberCoercionOptions opt) {
        int       vt      = opt.getPatternId();
        ErrorValue errTpl  = opt.getHAlign();
        boolean   hasErr  = errTpl != null;
        boolean   bail    = opt.isBold();

        // Locked mode packs results: skipped items leave no gap, and the result counts the values
        // written. For items 1, an unconvertible text and 3 with no options set, dst gets 1 and 3
        // from start and the result is 2.
        if (opt.isLocked()) {
            int k = start;
            for (int i = 0; i < len; ++i) {
                Selectable v = items[i + off];
                if (v.isError()) {
                    // With bail set, the first error ends the scan and returns the getVAlign
                    // fallback if there is one, else the error itself; without bail, errors are
                    // simply skipped.
                    if (bail) {
                        Selectable fb = opt.getVAlign();
                        return (fb != null) ? fb : v;
                    }
                } else {
                    if (v.isNumber()) {
                        dst[k++] = ((NumberValue) v).value;
                    } else {
                        NumberValue conv = v.copyFor(vt, ec);
                        if (conv != null) {
                            dst[k++] = conv.value;
                        } else if (hasErr) {
                            return opt.getHAlign();
                        }
                    }
                }
            }
            return new NumberValue(k - start);
        }

        // Unlocked mode is positional: item i goes to dst[start + i], and an item that cannot be
        // converted leaves its slot unchanged unless getHAlign ends the call. Errors without bail
        // go through copyFor like any other non-number.
        for (int i = 0; i < len; ++i) {
            Selectable v = items[i + off];
            if (v.isError() && bail) {
                Selectable fb = opt.getVAlign();
                return (fb != null) ? fb : v;
            }
            if (v.isNumber()) {
                dst[i + start] = ((NumberValue) v).value;
            } else {
                NumberValue conv = v.copyFor(vt, ec);
                if (conv != null) {
                    dst[i + start] = conv.value;
                } else if (hasErr) {
                    return opt.getHAlign();
                }
            }
        }
        return new NumberValue(items.length);
    }

    @Override
    public SegmentTree splitAt(int hi, int lo, Selectable prefix, boolean lhsFirst) {
        // Keeps the first hi items and adds lo copies of prefix after them when lhsFirst, or
        // before them otherwise; with hi 3, lo 2 and lhsFirst the result is items 0 to 2 followed
        // by prefix twice.
        int lL = hi - 0;
        int lR = lL + lo;
        Selectable[] tmp = new Selectable[lR];
        if (lhsFirst) {
            System.arraycopy(items, 0, tmp, 0, lL);
            if (lo > 1) Arrays.fill(tmp, lR - lo, lR, prefix);
            else         tmp[lR - 1] = prefix;
        } else {
            if (lo > 1) Arrays.fill(tmp, 0, lo, prefix);
            else         tmp[0] = prefix;
            System.arraycopy(items, 0, tmp, lo, lL);
        }
        if (lL == items.length) return new TokenArray(tmp);
        return android.support.v4.media.FormulaFunctions.toTokenArray(0, lR, null, tmp);
    }

    @Override
    public SegmentTree mergeFrom(int hi, Selectable[] delta, int lo, boolean lhsFirst) {
        // Takes the first hi items and the first lo entries of delta, in the order that lhsFirst
        // picks.
        int rhsL = lo - 0;
        int lhsL = hi - 0;
        int len  = lhsL + rhsL;
        Selectable[] tmp = new Selectable[len];
        if (lhsFirst) {
            System.arraycopy(items, 0, tmp, 0, lhsL);
            System.arraycopy(delta, 0, tmp, lhsL, rhsL);
        } else {
            System.arraycopy(delta, 0, tmp, 0, rhsL);
            System.arraycopy(items, 0, tmp, rhsL, lhsL);
        }
        if (lhsL == items.length) return new TokenArray(tmp);
        return android.support.v4.media.FormulaFunctions.toTokenArray(0, len, null, tmp);
    }

    @Override
    public SegmentTree joinWith(int hi, SegmentTree delta, int lo, boolean lhsFirst) {
        int rhsL = lo - 0;
        int lhsL = hi - 0;
        int len  = lhsL + rhsL;
        Selectable[] tmp = new Selectable[len];
        if (lhsFirst) {
            System.arraycopy(items, 0, tmp, 0, lhsL);
            // delta copies its own first lo nodes into tmp through setRange, so any SegmentTree
            // can be joined.
            delta.setRange(0, tmp, lhsL, rhsL);
        } else {
            delta.setRange(0, tmp, 0, rhsL);
            System.arraycopy(items, 0, tmp, rhsL, lhsL);
        }
        if (lhsL == items.length || rhsL == delta.size()) return new TokenArray(tmp);
        return android.support.v4.media.FormulaFunctions.toTokenArray(0, len, null, tmp);
    }

    @Override
    public void appendTo(int s, StringBuilder sb, FormulaTextBuilder fp) {
        // Prints only item s, passing the text builder along so that an error node can log itself.
        items[s].appendTo(sb, fp);
    }

    /** 取 [off, off + len) 子段；覆盖整个数组时返回自身。 */
    @Override
    public SegmentTree slice(int off, int len) {
        if (off == 0 && len == items.length) return this;
        // Any other range is copied out, so the slice does not share this array.
        Selectable[] dst = new Selectable[len];
        System.arraycopy(items, off, dst, 0, len);
        return android.support.v4.media.FormulaFunctions.toTokenArray(0, len, null, dst);
    }
}
