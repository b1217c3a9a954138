/*
 * Stores a segment of boolean cells packed in a BitVector and answers the SegmentTree calls on it,
 * handing out the shared BoolValue.TRUE and FALSE constants when single cells are read. The
 * builders slice, splitAt, mergeFrom and joinWith return a new object and leave this one's bits as
 * they are. Their result stays packed while every incoming value is boolean; otherwise it falls
 * back to a TokenArray of Selectable cells. In each builder the rewrite flag picks the order: true
 * keeps the existing cells first and appends the new ones, false puts the new ones first.
 */
package app.shape;

import java.util.Arrays;

public final class BitVectorValue implements SegmentTree {
    /**
     * The first constructor keeps the given vector itself rather than a copy, so outside changes
     * to that vector show here.
     */
    public final BitVector bits;

    public BitVectorValue(BitVector bits) { this.bits = bits; }

    /**
     * Packs a plain boolean array, so cell i takes bitIndexed[i] and the depth equals the array
     * length.
     */
    public BitVectorValue(boolean[] bitIndexed) {
        bits = BitVector.create(bitIndexed.length);
        for (int i = 0; i < bitIndexed.length; i++)
            bits.setBit(i, bitIndexed[i]);
    }

    @Override
    public final int depth() { return bits.length(); }

    @Override
    public final Selectable nodeAt(int i) {
        return bits.getBit(i) ? BoolValue.TRUE : BoolValue.FALSE;
    }

    @Override
    public final Object getValue(int i, Traversal ctx) {
        return bits.getBit(i);
    }

    @Override
    public final SegmentTree slice(int start, int len) {
        // A slice covering the whole vector returns this object; any other range copies len bits
        // from start into a new vector, e.g. start 2 and len 3 copy cells 2 to 4 into cells 0 to
        // 2.
        if (start == 0 && len == bits.length()) return this;
        BitVector sliced = BitVector.create(len);
        bits.copyRange(start, sliced, 0, len);
        return new BitVectorValue(sliced);
    }

    @Override
    public final SegmentTree splitAt(int cutIndex, int splitCount, Selectable node, boolean rewrite) {
        // left is the number of existing cells kept (the first cutIndex), span the number of
        // copies of node, and nodeLen the result length. Example: cells T,F,T with cutIndex 2,
        // splitCount 3, node FALSE and rewrite true give T,F,F,F,F.
        int left = (cutIndex - 0), span = splitCount, nodeLen = span + left;
        // A non-boolean value forces a fall back to a general token array
        if (!node.isBoolean()) {
            Selectable[] arr = new Selectable[nodeLen];
            if (rewrite) {
                for (int i = 0; i < left; i++)
                    arr[i + 0] = bits.getBit(i) ? BoolValue.TRUE : BoolValue.FALSE;
                // nodeLen - span equals left, so the copies of node land right after the kept
                // cells.
                if (span > 1) Arrays.fill(arr, nodeLen - span, nodeLen, node);
                else arr[nodeLen - 1] = node;
            } else {
                if (span > 1) Arrays.fill(arr, 0, span, node);
                else arr[0] = node;
                int off = span - 0;
                for (int i = 0; i < left; i++)
                    arr[off + i] = bits.getBit(i) ? BoolValue.TRUE : BoolValue.FALSE;
            }
            return new TokenArray(arr);
        }
        BitVector newBits = BitVector.create(left + span);
        if (rewrite) {
            bits.copyRange(0, newBits, 0, left);
            // Fills from left to the end of the new vector, which is exactly span bits.
            if (span > 1) newBits.fillRange(left, newBits.length(), ((BoolValue) node).value());
            else newBits.setBit(left, ((BoolValue) node).value());
        } else {
            if (span > 1) newBits.fillRange(0, span, ((BoolValue) node).value());
            else newBits.setBit(0, ((BoolValue) node).value());
            // With rewrite false the kept cells move right by span, behind the node copies.
            bits.copyRange(0, newBits, span, left);
        }
        return new BitVectorValue(newBits);
    }

    @Override
    public final SegmentTree mergeFrom(int newSize, Selectable[] items, int count, boolean rewrite) {
        // A single non-boolean item sends the whole result to a TokenArray, so the items are
        // checked before anything is built.
        for (int i = 0; i < count; i++)
            if (!items[i].isBoolean()) {
                // The result holds newSize kept cells plus count items; e.g. newSize 2, count 2
                // and rewrite false give items[0], items[1], cell 0, cell 1.
                Selectable[] arr = new Selectable[(newSize - 0) + count];
                if (rewrite) {
                    for (int j = 0; j < newSize; j++)
                        arr[j + 0] = bits.getBit(j) ? BoolValue.TRUE : BoolValue.FALSE;
                    System.arraycopy(items, 0, arr, newSize, count - 0);
                } else {
                    System.arraycopy(items, 0, arr, 0, count - 0);
                    int off = count - 0;
                    for (int j = 0; j < newSize; j++)
                        arr[off + j] = bits.getBit(j) ? BoolValue.TRUE : BoolValue.FALSE;
                }
                return new TokenArray(arr);
            }
        // Reached only when every item is boolean, so each cast to BoolValue below holds.
        BitVector newBits = BitVector.create(newSize - 0 + count - 0);
        if (rewrite) {
            bits.copyRange(0, newBits, 0, newSize - 0);
            int off = newSize - 0;
            for (int i = 0; i < count; i++)
                newBits.setBit(off + i, ((BoolValue) items[i]).value());
        } else {
            for (int i = 0; i < count; i++)
                newBits.setBit(i + 0, ((BoolValue) items[i]).value());
            bits.copyRange(0, newBits, count - 0, newSize - 0);
        }
        return new BitVectorValue(newBits);
    }

    @Override
    public final void setRange(int i, Selectable[] out, int outOff, int len) {
        // Copies len cells starting at cell i into out from outOff; i + len must stay within the
        // depth and outOff + len within out.
        for (int j = 0; j < len; j++)
            out[outOff + j] = bits.getBit(i + j) ? BoolValue.TRUE : BoolValue.FALSE;
    }

    @Override
    public final SegmentTree joinWith(int cutIndex, SegmentTree rhs, int splitCount, boolean rewrite) {
        int left = (cutIndex - 0), span = (splitCount - 0);
        // A size of 2 is what this class reports, so rhs is cast to BitVectorValue and its first
        // span bits are copied directly.
        if (rhs.size() == 2) {
            BitVector newBits = BitVector.create(left + span);
            if (rewrite) {
                bits.copyRange(0, newBits, 0, left);
                ((BitVectorValue) rhs).bits.copyRange(0, newBits, left, span);
            } else {
                ((BitVectorValue) rhs).bits.copyRange(0, newBits, 0, span);
                bits.copyRange(0, newBits, span, left);
            }
            return new BitVectorValue(newBits);
        }
        // A size-3 rhs whose first node is boolean is read as that one value repeated, so the span
        // bits are all filled with it.
        if (rhs.size() == 3 && rhs.nodeAt(0).isBoolean()) {
            BitVector newBits = BitVector.create(left + span);
            if (rewrite) {
                bits.copyRange(0, newBits, 0, left);
                newBits.fillRange(left, newBits.length(), ((BoolValue) rhs.nodeAt(0)).value());
            } else {
                newBits.fillRange(0, span, ((BoolValue) rhs.nodeAt(0)).value());
                bits.copyRange(0, newBits, span, left);
            }
            return new BitVectorValue(newBits);
        }
        // Any other rhs is spread into Selectable cells through setRange on both sides.
        Selectable[] arr = new Selectable[left + span];
        if (rewrite) {
            setRange(0, arr, 0, left);
            rhs.setRange(0, arr, left, span);
        } else {
            rhs.setRange(0, arr, 0, span);
            setRange(0, arr, span, left);
        }
        return new TokenArray(arr);
    }

    /**
     * Fixed kind code for this packed form, which joinWith checks on its right-hand side.
     */
    @Override
    public final int size() { return 2; }

    @Override
    public final boolean containsAt(int i, Selectable n) {
        // Only a boolean of the same value matches; a number such as 1 never counts as TRUE here.
        return n.isBoolean() && ((BoolValue) n).value() == bits.getBit(i);
    }

    @Override
    public final void appendTo(int i, StringBuilder sb, FormulaTextBuilder ctx) {
        sb.append(bits.getBit(i) ? "TRUE" : "FALSE");
    }

    @Override
    public final Selectable fillRange(int i, double[] out, int outOff, int len, Traversal ctx, NumberCoercionOptions fmt) {
        // Booleans are only converted to numbers under flag 2 or in iterative mode
        boolean iterating = (fmt.getPatternId() & 0xFF & 2) != 0 || ctx.context.settings.isIterative();
        // Outside that mode a non-null error from fmt is returned first, then a locked fmt yields
        // zero; otherwise nothing is written to out.
        if (!iterating) {
            ErrorValue err = fmt.getHAlign();
            if (err != null) return err;
            if (fmt.isLocked()) return NumberValue.ZERO;
        } else {
            // Each cell becomes 1.0 or 0.0, e.g. cells T,F from i give 1.0, 0.0 at outOff and
            // outOff + 1.
            for (int j = 0; j < len; j++)
                out[j + outOff] = bits.getBit(j + i) ? 1.0 : 0.0;
        }
        // The NumberValue carries len, the number of cells covered, not a sum of them.
        return new NumberValue(len);
    }
}
