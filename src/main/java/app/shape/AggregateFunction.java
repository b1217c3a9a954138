/*
 * Folds values into one running total. Mode 412 adds each value and mode 413 multiplies them,
 * using an Accumulator that holds a real and an imaginary part. splitNode folds one node and
 * rebalance folds a node that counts as n copies. Both resolve the node and convert it. They
 * return null once it is folded, the node itself for type 4, ErrorValue.NUM when conversion
 * throws, and BoolValue.FALSE otherwise. newLeaf then turns the total into a TextValue.
 */
package app.shape;

import app.util.StringUtil2;

public final class AggregateFunction implements NodeRewriter {

    /**
     * Only 412 and 413 fold anything; with any other mode both fold methods return BoolValue.FALSE
     * and leave accumulator as it is.
     */
    public int mode;
    /**
     * Holds the running total as an Accumulator for the two folding modes, and stays null
     * otherwise.
     */
    public Object accumulator;

    public AggregateFunction(int mode) {
        accumulator = null;
        this.mode = mode;

        // mode 412 accumulates a sum, 413 a product
        switch (mode) {
            // Starting from these identities makes the first folded value the total, e.g. 0 + 7 =
            // 7 and 1 × 7 = 7.
            case 412:
                accumulator = new Accumulator(0.0);
                break;
            case 413:
                accumulator = new Accumulator(1.0);
                break;
        }
    }

    /**
     * Leaves mode at 0 and accumulator null, so nothing is folded until a caller sets both public
     * fields.
     */
    public AggregateFunction() {}

    @Override
    public final Selectable splitNode(Traversal env, Selectable node, boolean rootArg) {

        // The type switch and the conversions below act on what resolve returns, not on the node
        // passed in.
        node = node.resolve(env);

        Accumulator acc;

        switch (node.getType()) {
            case 1:
                // Type 1 is what NumberValue.getType returns; its double becomes the real part.
                acc = new Accumulator(((NumberValue) node).getValue());
                break;
            case 4:
                return node;
            case 5:
                return BoolValue.FALSE;
            default:
                // Any other non-null object goes through toComplex, and any exception there
                // becomes ErrorValue.NUM; a null object gives acc null and so BoolValue.FALSE.
                Object value = node.getObject();
                try {
                    if (value != null) {
                        acc = new Accumulator(StringUtil2.toComplex(value));
                    } else {
                        acc = null;
                    }
                } catch (Exception ex) {
                    return ErrorValue.NUM;
                }
                break;
        }

        if (acc != null) {
            switch (mode) {
                case 412:
                    accumulator = ((Accumulator) accumulator).add(acc);
                    return null;
                case 413:
                    accumulator = ((Accumulator) accumulator).multiply(acc);
                    return null;
            }
        }
        return BoolValue.FALSE;
    }

    @Override
    public final boolean isFull(Selectable node, boolean rootArg) {

        return node.isCountable();
    }

    @Override
    public final Selectable rebalance(Selectable node, Traversal env, boolean rootArg, int n) {

        // Same resolve and conversion as splitNode; only the folding differs, to account for n
        // copies.
        node = node.resolve(env);

        Accumulator acc;

        switch (node.getType()) {
            case 1:
                acc = new Accumulator(((NumberValue) node).getValue());
                break;
            case 4:
                return node;
            case 5:
                return BoolValue.FALSE;
            default: {
                Object value = node.getObject();
                try {
                    if (value != null) {
                        acc = new Accumulator(StringUtil2.toComplex(value));
                    } else {
                        acc = null;
                    }
                } catch (Exception ex) {
                    return ErrorValue.NUM;
                }
                break;
            }
        }

        if (acc != null) {

            switch (mode) {

                case 412:
                    // All n copies are added at once by scaling both parts, e.g. 3+2i with n = 4
                    // adds 12+8i; an n of 1 or less adds a single copy.
                    if (n > 1) {
                        acc.real *= n;
                        acc.imaginary *= n;
                    }
                    accumulator = ((Accumulator) accumulator).add(acc);
                    return null;
                case 413:
                    if (n > 1) {
                        // The do-while runs exactly n times for n > 1, e.g. a value of 2 with n =
                        // 3 multiplies the total by 8; an n of 1 or less multiplies once.
                        do {
                            accumulator = ((Accumulator) accumulator).multiply(acc);
                        } while (--n != 0);
                    } else {
                        accumulator = ((Accumulator) accumulator).multiply(acc);
                    }
                    return null;
                default:
                    break;
            }
        }
        return BoolValue.FALSE;
    }

    @Override
    public final Selectable newLeaf() {
        // Reads the total as it stands, so the text reflects every value folded so far.
        return new TextValue(StringUtil2.toText((Accumulator) accumulator));
    }
}
