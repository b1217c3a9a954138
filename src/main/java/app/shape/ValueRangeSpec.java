/*
 * Element spec tagged value-range, with an enabled flag initially false.
 */
package app.shape;

public final class ValueRangeSpec extends ElementSpec {
	public boolean enabled = false;

	public ValueRangeSpec() {
		tagName = "value-range";
	}
}
