package app.shape;

import androidx.fragment.app.z_2;

public final class FragmentFactory extends z_2 implements MatcherFactory {
public final int flags;
@Override
public ConditionRule t(final byte type, final TextValue value, final Traversal traversal) {
	return new WildcardFilter(type, value, flags&3, (flags&4) != 0 ? traversal.context.matcher : null);
}
public FragmentFactory(final int options) {
	super();
	flags = options;
}
/**
 * A criterion equal to (or, by type, compared with) the value: text through t (wildcards as the
 * flags allow), numbers, truth values, errors and empty cells compared as they are.
 */
@Override
public ConditionRule create(final byte type, final Selectable value, final Traversal traversal) {
	switch (value.getType()) {
		case 1:
			return new DoubleBound(type, ((NumberValue) value).value, traversal.canPrefix() ? 0x10 : 0);
		case 2:
			return t(type, (TextValue) value, traversal);
		case 3:
			return new BooleanMatcher(type, traversal.canPrefix() ? 0x10 : 0, ((BoolValue) value).value());
		case 4:
			return new RookPiece(type, (ErrorValue) value);
		case 5:
			return new ZeroArgFunction(type, traversal.canPrefix() ? 0x10 : 0);
		default:
			return null;
	}
}
}
