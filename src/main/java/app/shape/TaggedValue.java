/*
 * Pairs an int kind with any object value, with no behaviour.
 */
package app.shape;

public final class TaggedValue {
	public int kind;
	public Object value;
}
