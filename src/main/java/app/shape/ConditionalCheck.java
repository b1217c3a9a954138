/*
 * Condition check over collected references, whose three flags decide when a value gets marked and
 * whether rows are passed over.
 */
package app.shape;

import calc.ReferenceCollector;

public final class ConditionalCheck extends ReferenceCollector {
public final boolean requireX;
public final boolean checkY;
public final boolean flagZ;
/**
 * With checkY set, it marks target whenever bit 0x10 is clear and reports bit 0x20. Otherwise it
 * marks only under flagZ and returns false.
 */
@Override
public boolean evaluate(final BoxedValue value) {
	if(checkY) {
		if((value.flags&0x10) == 0) value.mark(target);
		return (value.flags&0x20) != 0;
	}
	if(flagZ && ((value.flags&0x10) == 0)) value.mark(target);
	return false;
}
@Override
public boolean accepts(final ItemSequence seq) {
	// Passes a row over only when requireX is set and the row is hidden (Attributes.isFlagSet).
	return requireX && Attributes.isFlagSet(seq.readByteAt(0));
}
public ConditionalCheck(final Traversal traversal, final NodeRewriter aggregator, final boolean requireX, final boolean checkY, final boolean flagZ) {
	super(traversal, aggregator);
	this.requireX = requireX;
	this.checkY = checkY;
	this.flagZ = flagZ;
}
}
