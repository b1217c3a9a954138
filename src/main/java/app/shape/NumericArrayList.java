/*
 * Collects numbers into a growable double array and returns null instead of a result object.
 * fromNumber appends one value, fromNumberAt appends a run of repeats, and fromIndex and
 * blankResult append zeros through them. size counts used slots, and data may hold spare capacity
 * beyond it.
 */
package app.shape;

import java.util.Arrays;

public class NumericArrayList extends CriteriaMatcher {
	public double[] data;
	public int size = 0;
	
	@Override
	public final Selectable fromIndex(int index) {
		this.fromNumberAt(0.0, index);
		return null;
	}
	
	@Override
	public final Selectable fromNumber(double num) {
		if (this.size == this.data.length) {
			// Grows by max(32, size/2): size 64 grows to 96, size 100 to 150.
			double[] buff = new double[this.size + Math.max(32, this.size >> 1)];
			System.arraycopy(this.data, 0, buff, 0, this.size);
			this.data = buff;
		}

		this.data[this.size] = num;
		++this.size;
		return null;
	}
	
	@Override
	public final Selectable blankResult() {
		this.fromNumber(0.0);
		return null;
	}

	@Override
	public final boolean isTrueResult() {
		return false;
	}

	@Override
	public final Selectable fromNumberAt(double num, int index) {
		// Growth also covers the whole run: size 10, capacity 10 and index 50 give capacity 60.
		if (this.size + index > this.data.length) {
			double[] buff = new double[this.size
					+ Math.max(index, Math.max(32, this.size >> 1))];
			System.arraycopy(this.data, 0, buff, 0, this.size);
			this.data = buff;
		}

		// An index above 1 appends that many copies; 1 or lower appends exactly one value.
		if (index > 1) {
			Arrays.fill(this.data, this.size, this.size + index, num);
			this.size += index;
		} else {
			this.data[this.size] = num;
			++this.size;
		}

		return null;
	}
	
	public NumericArrayList(int capacity, boolean filterBoolean,
			boolean filterText) {
		super(filterBoolean, false, filterText);
		this.data = new double[capacity];
	}

	@Override
	public Selectable newLeaf() {
		return null;
	}
}
