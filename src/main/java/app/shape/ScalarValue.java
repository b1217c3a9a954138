/*
 * A value term that holds a fixed float, which getValue returns unchanged.
 */
package app.shape;

public final class ScalarValue extends ValueTerm {

	public float value;

	public ScalarValue(PathDataShape shape, float value) {
		super(shape);

		this.value = value;
	}

	@Override
	public final float getValue() {
		return value;
	}
}
