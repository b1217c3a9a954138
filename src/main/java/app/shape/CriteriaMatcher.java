/*
 * Turns a resolved operand into a result through hooks that subclasses supply. The operand's type
 * and three fixed flags decide whether it is converted, passed through unchanged, or cut short as
 * BoolValue.FALSE or ErrorValue.VALUE. splitNode and rebalance follow nearly the same decision
 * table. splitNode ends in fromNumber or blankResult, while rebalance ends in fromNumberAt or
 * fromIndex, carrying the caller's position n. isFull answers ahead of time for empty or zero
 * operands.
 */
package app.shape;

public abstract class CriteriaMatcher implements NodeRewriter {
    /**
     * When set, a boolean operand is converted even when the caller's flag b is set. Outside range
     * mode, an unlisted type under b then gives the blank or index result instead of FALSE.
     */
    public final boolean emptyMatches;
    /**
     * Range mode makes any boolean operand ErrorValue.VALUE and converts unlisted types with
     * copyFor flag 5 whatever b is. In isFull, it makes an empty operand under b depend on
     * isTrueResult.
     */
    public final boolean rangeMode;
    /**
     * When set, a type-4 operand becomes BoolValue.FALSE; otherwise that operand is returned
     * unchanged as the result.
     */
    public final boolean errorsMatch;
    /**
     * fromNumber and fromNumberAt build the result for a converted value, the latter also given
     * the caller's position. fromIndex and blankResult build it when no value is taken, and
     * isTrueResult is what isFull reports for some empty and all zero operands.
     */
    public abstract Selectable fromNumber(final double p0);
    public abstract Selectable fromNumberAt(final double p0, final int p1);
    public abstract Selectable fromIndex(final int p0);
    public abstract boolean isTrueResult();
    public abstract Selectable blankResult();

    /**
     * Every path that reaches the final fromNumber has set value first; every other path returns
     * early.
     */
    @Override
    public final Selectable splitNode(final Traversal traversal, final Selectable selectable, final boolean b) {
        double value = 0.0;
        // Dispatch is on the type of the resolved value, not of the node passed in.
        final Selectable resolve = selectable.resolve(traversal);
        switch (resolve.getType()) {
            case 1: {
                value = ((NumberValue)resolve).value;
                break;
            }
            case 3: {
                if (this.rangeMode) {
                    return ErrorValue.VALUE;
                }
                // A true boolean counts as 1.0, giving fromNumber(1.0); a false one gives
                // blankResult rather than 0.0. With b set and emptyMatches clear, booleans are
                // rejected as FALSE.
                if (this.emptyMatches || !b) {
                    if (((BoolValue)resolve).value()) {
                        value = 1.0;
                        break;
                    }
                    return this.blankResult();
                }
                else {
                    return BoolValue.FALSE;
                }
            }
            case 4: {
                if (this.errorsMatch) {
                    return BoolValue.FALSE;
                }
                return resolve;
            }
            case 5: {
                // With b, only range mode gives a blank result. Without b, a DivisorTracker gets
                // FALSE and any other subclass gets blankResult.
                if (b) {
                    if (this.rangeMode) {
                        return this.blankResult();
                    }
                    return BoolValue.FALSE;
                }
                else {
                    if (this instanceof DivisorTracker) {
                        return BoolValue.FALSE;
                    }
                    return this.blankResult();
                }
            }
            // Text lands here, since TextValue reports type 2. TextValue.copyFor parses its text
            // for both flag 5 and flag 7 because each has bit 0 set, and a null conversion becomes
            // ErrorValue.VALUE.
            default: {
                NumberValue numberValue;
                if (this.rangeMode) {
                    numberValue = resolve.copyFor(5, traversal);
                    if (numberValue == null) {
                        return ErrorValue.VALUE;
                    }
                }
                else {
                    // Outside range mode, b set means the operand is not converted: emptyMatches
                    // picks blankResult, and otherwise the result is FALSE.
                    if (b) {
                        if (this.emptyMatches) {
                            return this.blankResult();
                        }
                        return BoolValue.FALSE;
                    }
                    else {
                        numberValue = resolve.copyFor(7, traversal);
                        if (numberValue == null) {
                            return ErrorValue.VALUE;
                        }
                    }
                }
                value = numberValue.value;
                break;
            }
        }
        return this.fromNumber(value);
    }

    /**
     * Uses the same decision as splitNode, but a converted value goes with n to fromNumberAt, and
     * fromIndex(n) takes the place of blankResult. Unlike splitNode, a type-5 operand without b
     * always gives fromIndex(n), with no DivisorTracker check.
     */
    @Override
    public final Selectable rebalance(final Selectable selectable, final Traversal traversal, final boolean b, final int n) {
        final Selectable resolve = selectable.resolve(traversal);
        switch (resolve.getType()) {
            case 1: {
                return this.fromNumberAt(((NumberValue)resolve).value, n);
            }
            case 3: {
                if (this.rangeMode) {
                    return ErrorValue.VALUE;
                }
                if (this.emptyMatches || !b) {
                    if (((BoolValue)resolve).value()) {
                        // A true boolean is passed as 1.0 with the position; a false one gives
                        // fromIndex(n).
                        return this.fromNumberAt(1.0, n);
                    }
                    return this.fromIndex(n);
                }
                else {
                    return BoolValue.FALSE;
                }
            }
            case 4: {
                if (this.errorsMatch) {
                    return BoolValue.FALSE;
                }
                return resolve;
            }
            case 5: {
                if (b) {
                    if (this.rangeMode) {
                        return this.fromIndex(n);
                    }
                    return BoolValue.FALSE;
                }
                else {
                    return this.fromIndex(n);
                }
            }
            default: {
                NumberValue numberValue;
                if (this.rangeMode) {
                    numberValue = resolve.copyFor(5, traversal);
                    if (numberValue == null) {
                        return ErrorValue.VALUE;
                    }
                }
                else {
                    if (b) {
                        if (this.emptyMatches) {
                            return this.fromIndex(n);
                        }
                        return BoolValue.FALSE;
                    }
                    else {
                        numberValue = resolve.copyFor(7, traversal);
                        if (numberValue == null) {
                            return ErrorValue.VALUE;
                        }
                    }
                }
                return this.fromNumberAt(numberValue.value, n);
            }
        }
    }

    /**
     * Works on the operand as given, without resolving it. An empty operand is full under b
     * outside range mode, or for a DivisorTracker without b; in every other empty case it follows
     * isTrueResult. A numeric zero follows isTrueResult, and anything else is not full.
     */
    @Override
    public final boolean isFull(final Selectable selectable, final boolean b) {
        if (selectable.isEmpty()) {
            if (b) {
                return this.rangeMode ? this.isTrueResult() : true;
            }
            if (this instanceof DivisorTracker) {
                return true;
            }
            return this.isTrueResult();
        }
        // The isNumber check guards the cast; for example, a NumberValue of 0 gives isTrueResult,
        // while one of 3 gives false.
        if (selectable.isNumber() && ((NumberValue)selectable).isZero()) {
            return this.isTrueResult();
        }
        return false;
    }

    /**
     * The flags are final, so a matcher's behaviour is fixed once the subclass passes them here.
     */
    public CriteriaMatcher(final boolean emptyMatches, final boolean rangeMode, final boolean errorsMatch) {
        this.emptyMatches = emptyMatches;
        this.rangeMode = rangeMode;
        this.errorsMatch = errorsMatch;
    }
}
