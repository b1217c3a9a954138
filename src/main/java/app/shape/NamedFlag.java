/*
 * A name paired with an on/off flag that starts off.
 */
package app.shape;

public final class NamedFlag {

	public String name;

	public boolean enabled = false;

}
