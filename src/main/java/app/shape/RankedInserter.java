/*
 * Keeps the slots from rowIndex to curIndex ordered by the abstract compare as each new value
 * arrives at curIndex, and gives equal values the same low bits in their BitFlags. insert first
 * prepares the incoming value for the NodeComparator subclass: it flags text and non-numeric
 * entries with bit 64 and maps text through the groups map or numeric parsing. It then moves the
 * new slot to its ordered place. When mergeRowCount exceeds 1, the slots after the placed entry
 * receive its bits and value. insert returns true only when the value compared equal to one
 * already placed.
 */
package app.shape;

import java.util.Comparator;
import java.util.HashMap;

public abstract class RankedInserter implements Comparator {
    public final boolean ascending;
    /**
     * Reordered in place; insert expects slots rowIndex..curIndex-1 to be ordered already, with
     * the new entry sitting at curIndex.
     */
    public final BitFlags[] slots;

    public RankedInserter(BitFlags[] slots, boolean ascending) {
        this.ascending = ascending;
        this.slots = slots;
    }

    @Override // java.util.Comparator
    public abstract int compare(Object obj, Object obj2);

    public final boolean insert(int curIndex, int mergeRowCount, int rowIndex, Selectable value) {
        // insert works only on NodeComparator subclasses; for any other subclass this cast throws
        // ClassCastException.
        NodeComparator childContext = (NodeComparator) this;
        if (value.isText()) {
            childContext.slots[curIndex].flags |= 64;
            TextValue srcString = (TextValue) value;
            HashMap groups = childContext.groups;
            NumberValue srcResult;
            // Text found in groups becomes a Constant holding its group number; otherwise, in
            // strict mode, text that parses as a number is stored as that number, and any other
            // text is stored unchanged.
            if (groups != null && groups.containsKey(srcString.text)) {
                childContext.slots[curIndex].value = new NodeComparator.Constant((Integer) childContext.groups.get(srcString.text));
            } else if (!childContext.strict || (srcResult = android.support.v4.media.FormulaFunctions.parseNumber(srcString.text, childContext.context)) == null) {
                childContext.slots[curIndex].value = value;
            } else {
                childContext.slots[curIndex].value = srcResult;
            }
        } else {
            childContext.slots[curIndex].value = value;
            if (!value.isNumber()) {
                childContext.slots[curIndex].flags |= 64;
            }
        }
        // current is kept because the arraycopy calls below overwrite slots[curIndex], and the
        // same object must be placed back at its new position.
        BitFlags current = this.slots[curIndex];
        Object curValue = this.slots[curIndex].value;
        // The first value of the range has nothing before it to compare with, so it stays in
        // place.
        if (curIndex == rowIndex) {
            if (curIndex > 0 && this.slots[curIndex].getLowBits() == this.slots[curIndex - 1].getLowBits()) {
                this.slots[curIndex].setFlagFromZero(this.slots[curIndex].getLowBits());
            }
            if (mergeRowCount > 1) {
                int bits = this.slots[curIndex].getLowBits();
                // Copying reaches the mergeRowCount - 1 slots after the entry: for curIndex 4 and
                // mergeRowCount 3, these are slots 5 and 6.
                for (int temp1 = (mergeRowCount + curIndex) - 1; temp1 > curIndex; temp1--) {
                    this.slots[temp1].setLowBits(bits);
                    this.slots[temp1].value = curValue;
                }
            }
            return false;
        }
        int result = compare(curValue, this.slots[curIndex - 1].value);
        // The value equals the last placed value, so the new entry joins that group and takes its
        // value object and bits.
        if (result == 0) {
            this.slots[curIndex].value = this.slots[curIndex - 1].value;
            this.slots[curIndex].setLowBits(this.slots[curIndex - 1].getLowBits());
            if (mergeRowCount > 1) {
                Object mergedValue = this.slots[curIndex].value;
                int bits = this.slots[curIndex].getLowBits();
                for (int temp2 = (mergeRowCount + curIndex) - 1; temp2 > curIndex; temp2--) {
                    this.slots[temp2].setLowBits(bits);
                    this.slots[temp2].value = mergedValue;
                }
            }
            return true;
        }
        // The value is greater than the last placed value, so it keeps its slot and gets bits
        // derived from its predecessor.
        if (result > 0) {
            this.slots[curIndex].setFlagFromZero(this.slots[curIndex - 1].getLowBits());
            if (mergeRowCount > 1) {
                int bits = this.slots[curIndex].getLowBits();
                int temp3 = (mergeRowCount + curIndex) - 1;
                while (temp3 > curIndex) {
                    this.slots[temp3].setLowBits(bits);
                    this.slots[temp3].value = curValue;
                    temp3--;
                }
            }
            return false;
        }
        // tmp2 holds the bits of the group just above the probe; compare runs only where a probe's
        // bits differ from tmp2, so each group is tested once, through its last slot.
        int tmp2 = this.slots[curIndex - 1].getLowBits();
        // Walk back to the first group whose value is not greater than the new one.
        for (int p = curIndex - 2; p >= rowIndex; p--) {
            BitFlags candidate = this.slots[p];
            int otherBits = candidate.getLowBits();
            if (otherBits != tmp2) {
                int result2 = compare(curValue, candidate.value);
                if (result2 >= 0) {
                    // Example: with A (bits 1) in slot 0, C (bits 2) in slot 1 and a new B in slot
                    // 2, B < C and tmp2 = 2; at p = 0, B > A, so start = 1, C moves to slot 2, and
                    // B takes slot 1 with setFromPair(1, 2).
                    int start = p + 1;
                    if (mergeRowCount > 1) {
                        // With merged rows the block is passed to g_2.M instead of the single-slot
                        // arraycopy below, and bits and values are then written from start onward.
                        android.support.v4.media.g_2.M(this.slots, start, curIndex - start, mergeRowCount);
                        if (result2 != 0) {
                            current.setFromPair(otherBits, tmp2);
                            int bits = current.getLowBits();
                            for (int temp4 = (mergeRowCount + start) - 1; temp4 > start; temp4--) {
                                this.slots[temp4].setLowBits(bits);
                                this.slots[temp4].value = curValue;
                            }
                            return false;
                        }
                        Object matchedValue = candidate.value;
                        // In the equal case, all mergeRowCount slots from start, including start
                        // itself, take the matched group's bits and value.
                        for (int temp5 = (mergeRowCount + start) - 1; temp5 >= start; temp5--) {
                            this.slots[temp5].setLowBits(otherBits);
                            this.slots[temp5].value = matchedValue;
                        }
                        return true;
                    }
                    BitFlags[] array = this.slots;
                    System.arraycopy(array, start, array, start + 1, curIndex - start);
                    this.slots[start] = current;
                    if (result2 == 0) {
                        this.slots[start].value = candidate.value;
                        this.slots[start].setLowBits(otherBits);
                        return true;
                    }
                    this.slots[start].setFromPair(otherBits, tmp2);
                    return false;
                }
                tmp2 = otherBits;
            }
        }
        // No earlier group compares lower or equal, so the new value goes to rowIndex, with bits
        // from its new neighbours, or from tmp2 alone when rowIndex is 0.
        if (mergeRowCount > 1) {
            android.support.v4.media.g_2.M(this.slots, rowIndex, curIndex - rowIndex, mergeRowCount);
            if (rowIndex > 0) {
                current.setFromPair(this.slots[rowIndex - 1].getLowBits(), tmp2);
            } else {
                current.setFlagFromZero(tmp2);
            }
            int bits = current.getLowBits();
            for (int temp6 = (mergeRowCount + rowIndex) - 1; temp6 > rowIndex; temp6--) {
                this.slots[temp6].setLowBits(bits);
                this.slots[temp6].value = curValue;
            }
            return false;
        }
        BitFlags[] array = this.slots;
        System.arraycopy(array, rowIndex, array, rowIndex + 1, curIndex - rowIndex);
        this.slots[rowIndex] = current;
        if (rowIndex > 0) {
            this.slots[rowIndex].setFromPair(this.slots[rowIndex - 1].getLowBits(), tmp2);
        } else {
            this.slots[rowIndex].setFlagFromZero(tmp2);
        }
        return false;
    }
}
