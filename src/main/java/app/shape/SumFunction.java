/*
 * Accumulates value/weight pairs. Each weight must lie in 0 to 1 and the running total may not
 * pass 1. A weight joins matchedWeight when its value equals lower, or lies within lower to upper
 * when inclusive. splitNode reads a pair from terms, and rebalance reads one from a CellArray with
 * the weight scaled by lx. newLeaf returns matchedWeight once the total is exactly 1, else a NUM
 * error.
 */
package app.shape;

public final class SumFunction implements NodeRewriter {

    public final boolean inclusive;
    public final double lower;
    public final double upper;
    public final Selectable[] terms;
    /**
     * Nothing in this class resets these sums, so they build up over every call on the instance.
     */
    public double totalWeight;
    public double matchedWeight;

    public SumFunction(double v, double lb, Selectable[] args) {
        inclusive = true;
        lower = v;
        upper = lb;
        terms = args;
    }

    public SumFunction(double v, Selectable[] args) {
        inclusive = false;
        lower = v;
        upper = 0;              //  unused
        terms = args;
    }

    @Override
    public final Selectable splitNode(Traversal t, Selectable anchor, boolean cycle) {

        Selectable rv = terms[0].evaluate(t);
        if (rv.isError()) {
            return rv;
        }
        Selectable dv = terms[1].evaluate(t);
        if (dv.isError()) {
            return dv;
        }
        if (rv.isNumber() && dv.isNumber()) {
            NumberValue newWeight = (NumberValue) dv;
            // A zero weight returns before the range check and changes neither sum; an error in
            // either term is returned as is.
            if (newWeight.isZero()) {
                return null;
            }
            double wv = newWeight.value;
            if (wv < 0 || wv > 1) {
                return ErrorValue.NUM;
            }
            totalWeight += wv;
            if (totalWeight > 1) {
                return ErrorValue.NUM;
            }
            double live = ((NumberValue) rv).value;
            // Example, inclusive with bounds 2 and 4: pairs (3, 0.4) and (7, 0.6) total 1 with 0.4
            // matched.
            if (inclusive ? live >= lower && live <= upper : live == lower) {
                matchedWeight += wv;
            }
            return null;
        }
        return null;
    }

    @Override
    public final Selectable rebalance(Selectable tileSlot, Traversal t, boolean offset, int lx) {

        CellArray args = (CellArray) tileSlot;
        Selectable rv = args.getAt(0).evaluate(t);
        if (rv.isError()) {
            return rv;
        }
        Selectable dv = args.getAt(1).evaluate(t);
        if (dv.isError()) {
            return dv;
        }
        if (rv.isNumber() && dv.isNumber()) {
            NumberValue newWeight = (NumberValue) dv;
            if (newWeight.isZero()) {
                return null;
            }
            double wv = newWeight.value;
            if (wv < 0 || wv > 1) {
                return ErrorValue.NUM;
            }
            // The range check sees the unscaled weight; e.g. 0.25 with lx 2 adds 0.5.
            wv *= lx;
            totalWeight += wv;
            if (totalWeight > 1) {
                return ErrorValue.NUM;
            }

            double live = ((NumberValue) rv).value;
            if (inclusive ? live >= lower && live <= upper : live == lower) {
                matchedWeight += wv;
            }
        }
        return null;
    }

    @Override
    public final Selectable newLeaf() {
        if (totalWeight != 1) {
            return ErrorValue.NUM;
        }
        return new NumberValue(matchedWeight);
    }

    @Override
    public final boolean isFull(Selectable tileSlot, boolean array) {

        Selectable rv = terms[0];
        if (rv.isError()) {
            return false;
        }
        Selectable dv = terms[1];
        if (rv.isNumber() && dv.isNumber()) {
            return ((NumberValue) dv).isZero();
        }
        if (dv.isError()) {
            return false;
        }
        return rv.isConstant() && dv.isConstant();
    }
}
