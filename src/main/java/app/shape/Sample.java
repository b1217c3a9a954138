/*
 * Holds a sample's values, their sum and a weight; valid starts false.
 */
package app.shape;

public final class Sample {
	public BitVector source;
	public double[] values;
	public double sum;
	public double weight;
	public boolean valid;

	public Sample() {
		this.valid = false;
	}
}
