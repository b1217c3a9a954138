/*
 * Wraps one mutable string field, text, which starts out null.
 */
package app.shape;

public final class TextHolder {
	public String text;

}
