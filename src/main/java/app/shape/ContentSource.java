package app.shape;

/**
 * Supplies a page count, a depth, a layout, and views built for a FragmentLifecycleHolder.
 */
public interface ContentSource {

	public abstract int getPageCount();

	public abstract CompactText createView(FragmentLifecycleHolder items, int i,
			Object obj);

	public abstract ColorTagParser getLayout();
	
	public abstract CompactText createDefaultView(FragmentLifecycleHolder items, Object obj);

	public abstract int getDepth();

	/** The value's text under this format: the view of the value as the given type. */
	public default CompactText format(FragmentLifecycleHolder context, int type, Object value) {
		return createView(context, type, value);
	}
}
