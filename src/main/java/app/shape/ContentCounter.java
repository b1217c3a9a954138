/*
 * Counts the values a traversal hands to it, with one set of checks in strict mode and another
 * outside it. A failed check returns BoolValue.FALSE, while null means the value was accepted and
 * counted. splitNode adds one per value, rebalance adds a whole cellCount, and newLeaf reports the
 * running total. count is never reset, so one instance serves one tally.
 */
package app.shape;

public final class ContentCounter implements NodeRewriter 
{
    public final boolean excludeSpecial;
    public int count;
    public final boolean strict;
    
    public ContentCounter(final boolean strict, final boolean excludeSpecial) {
        this.count = 0;
        this.strict = strict;
        this.excludeSpecial = excludeSpecial;
    }
    
    @Override
    public final Selectable splitNode(final Traversal ref, final Selectable selectable, final boolean fromReference) {
        if (this.strict) {
            // In strict mode a direct EmptyValue skips these checks and is still counted.
            if (fromReference || selectable != EmptyValue.INSTANCE) {
                final Selectable resolved = selectable.resolve(ref);
                if (resolved == EmptyValue.INSTANCE || (this.excludeSpecial && resolved.getType() == 4)) {
                    return BoolValue.FALSE;
                }
            }
        }
        else {
            final Selectable resolved = selectable.resolve(ref);
            // Outside strict mode, values from a reference must be numeric, and direct values need
            // a number under copyFor(7).
            if ((fromReference ? !resolved.isNumber() : (resolved.copyFor(7, ref) == null))) {
                return BoolValue.FALSE;
            }
        }
        ++this.count;
        return null;
    }
    
    @Override
    public final Selectable newLeaf() {
        return new NumberValue(this.count);
    }
    
    @Override
    public final Selectable rebalance(final Selectable selectable, final Traversal ref, final boolean fromReference, final int cellCount) {
        final Selectable resolved = selectable.resolve(ref);
        if (!fromReference) {
            // A direct value of type 4 is rejected whatever excludeSpecial says.
            if (resolved.getType() == 4 || (!this.strict && resolved.copyFor(7, ref) == null)) {
                return BoolValue.FALSE;
            }
        }
        else if (!resolved.isNumber() && (!this.strict || resolved == EmptyValue.INSTANCE || (this.excludeSpecial && resolved.getType() == 4))) {
            return BoolValue.FALSE;
        }
        // A block of cells counts at once, so a cellCount of 6 raises count from 3 to 9.
        this.count += cellCount;
        return null;
    }
    
    @Override
    public final boolean isFull(final Selectable selectable, final boolean fromReference) {
        return fromReference && selectable == EmptyValue.INSTANCE;
    }
}
