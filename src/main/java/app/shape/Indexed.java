/*
 * Declares a length and a byte kind for implementing types.
 */
package app.shape;

public interface Indexed
{

	public abstract int getLength();

	public abstract byte getKind();

}
