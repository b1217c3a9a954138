/*
 * Shared placeholder slot with index 0 and no value, used for absent children.
 */
package app.shape;

public final class EmptyNode extends Slot {
	
	public static final EmptyNode EMPTY = new EmptyNode();

	@Override
	public final Object getValue() {
		return null;
	}
	@Override
	public final int getIndex() {
		return 0;
	}

}
