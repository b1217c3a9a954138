/*
 * A style with no format index whose kind is its adjustable level, 3 by default.
 */
package app.shape;

public final class DefaultStyle extends AbstractStyle {

	public int level = 3;

	@Override
	public final int getFormatIndex() {
		return -1;
	}

	@Override
	public final int getKind() {
		return this.level;
	}
}
