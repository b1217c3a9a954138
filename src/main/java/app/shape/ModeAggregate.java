/*
 * Accumulates numbers from formula arguments and finds the most frequent one. splitNode counts
 * each numeric value once, while rebalance adds a given count. Both record first appearances in
 * values, so ties resolve by order of first appearance. newLeaf then returns the single mode, or
 * up to precision tied modes as an array. It returns ErrorValue.NA when nothing was counted or no
 * value repeats.
 */
package app.shape;

import app.util.ListUtil;
import errors.ErrorCodes;

import java.util.ArrayList;
import java.util.HashMap;

public final class ModeAggregate implements NodeRewriter {

    /**
     * Occurrence count per value, keyed by boxed Double so Double.equals applies; 0.0 and -0.0 are
     * therefore counted separately.
     */
    public final HashMap counts;
    /**
     * Distinct values in order of first appearance; this order fixes tie-breaking in newLeaf.
     */
    public final ArrayList values;
    public final boolean keepNull;
    public final int precision;

    @Override
    public final Selectable splitNode(Traversal traversal, Selectable expr, boolean coerceError) {
        Selectable resolved = expr.resolve(traversal);
        // A number (type 1) is counted and null is returned to continue. Type 4 is returned as is,
        // or as FALSE when keepNull is set. Type 5 and every other type give FALSE when
        // coerceError is set and ErrorValue.VALUE otherwise.
        switch (resolved.getType()) {
            case 1: {
                double value = ((NumberValue) resolved).value;
                Object count = this.counts.get(value);
                if (count != null) {
                    this.counts.put(value, (Integer)count + 1);
                } else {
                    this.counts.put(value, 1);
                    ListUtil.add(value, this.values);
                }
                return null;
            }
            case 4: {
                return this.keepNull ? BoolValue.FALSE : resolved;
            }
            case 5: {}
        }
        if (coerceError) {
            return BoolValue.FALSE;
        }
        return ErrorValue.VALUE;

    }

    @Override
    public final Selectable rebalance(Selectable expr, Traversal traversal, boolean coerceError, int count) {
        Selectable resolved = expr.resolve(traversal);
        switch (resolved.getType()) {
            case 1: {
                double value = ((NumberValue) resolved).value;
                Object existing = this.counts.get(value);
                if (existing != null) {
                    // Adds count occurrences at once, so a value passed with count 3 weighs the
                    // same as three calls to splitNode.
                    this.counts.put(value, (Integer)existing + count);
                } else {
                    this.counts.put(value, count);
                    ListUtil.add(value, this.values);
                }
                return null;
            }
            case 4: {
                return this.keepNull ? BoolValue.FALSE : resolved;
            }
            case 5: {}
        }
        if (coerceError) {
            return BoolValue.FALSE;
        }
        return ErrorValue.VALUE;
    }

    public ModeAggregate(boolean keepNull, int precision) {
        this.counts = new HashMap();
        this.values = new ArrayList();
        this.keepNull = keepNull;
        this.precision = precision;
    }

    @Override
    public final Selectable newLeaf() {
        if (this.counts.size() == 0) {
            return ErrorValue.NA;
        }
        int maxCount = 0;
        double maxValue = 0;
        // With precision below 2 only one value is returned: the first-seen value with the highest
        // count, since a later tie does not replace it.
        if (this.precision < 2) {
            for (Object value : this.values) {
                int count = ((Integer)this.counts.get(value)).intValue();
                if (count > maxCount) {
                    maxCount = count;
                    maxValue = (double) value;
                }
            }
            if (maxCount < 2) {
                return ErrorValue.NA;
            }
            return new NumberValue(maxValue);
        }
        // Otherwise up to precision values sharing the top count are kept in first-seen order, and
        // a new higher count restarts the list. For 3, 5, 3, 5, 7 with precision 3, both 3 and 5
        // have count 2, giving the array {3, 5}.
        double[] values = new double[this.precision];
        int valueCount = 0;
        for (Object value : this.values) {
            int count = ((Integer)this.counts.get(value)).intValue();
            if (count > maxCount) {
                values[0] = (double) value;
                maxCount = count;
                valueCount = 1;
                continue;
            }
            if (count != maxCount) {
                continue;
            }
            if (valueCount >= this.precision) {
                continue;
            }
            values[valueCount++] = (double) value;
        }
        // A top count of 1 means no value repeats, which yields ErrorValue.NA.
        if (maxCount < 2) {
            return ErrorValue.NA;
        }
        // Several tied values are trimmed to their number and returned as a RepeatedArray; a lone
        // mode is returned as a plain number.
        if (valueCount > 1) {
            if (valueCount < this.precision) {
                double[] trimmed = new double[valueCount];
                for (int i = 0; i < valueCount; ++i) {
                    trimmed[i] = values[i];
                }
                values = trimmed;
            }
            return new RepeatedArray(new DoubleVector(values), true);
        }
        return new NumberValue(values[0]);
    }

    @Override
    public final boolean isFull(Selectable composite, boolean rebalance) {

        // Full only while rebalancing and only for an error value, which stops the walk.
        if (rebalance && composite.isError()) {
            return true;
        }

        return false;
    }

}
