package app.shape;

public final class DefaultStyle extends AbstractStyle {

	public int level = 3;

	/**
	 * Always -1, whatever level holds; level starts at 3.
	 */
	@Override
	public final int getParentLevel() {
		return -1;
	}

	@Override
	public final int getLevel() {
		return this.level;
	}
}
