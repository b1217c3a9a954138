package app.shape;

import androidx.fragment.app.z_2;

public final class FragmentFactory extends z_2 {
public final int flags;
@Override
public ConditionRule t(final byte type, final TextValue value, final Traversal traversal) {
	return new WildcardFilter(type, value, flags&3, (flags&4) != 0 ? traversal.context.matcher : null);
}
public FragmentFactory(final int options) {
	super();
	flags = options;
}
}
