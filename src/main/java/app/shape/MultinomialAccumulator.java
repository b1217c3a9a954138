/*
 * Accumulates a multinomial coefficient: each nonzero number is truncated to an int k, k is added
 * to count and k! is multiplied into scale, and newLeaf returns count! / scale. For inputs 2 and 3
 * that is 5! / (2!·3!) = 120 / 12 = 10. A zero count changes nothing and returns BoolValue.FALSE,
 * as do blanks and index codes.
 */
package app.shape;

public final class MultinomialAccumulator extends CriteriaMatcher {
	public int count;
	public double scale;

	public MultinomialAccumulator() {
		super(false, true, false);
		this.count = 0;
		this.scale = 1.0D;
	}

	@Override
	public final Selectable fromNumber(double num) {
		int count = (int) num;
		if (count == 0) {
			return BoolValue.FALSE;
		} else {
			this.count = this.count + count;
			this.scale = android.support.v4.media.g_2.factorial(count) * this.scale;
			return null;
		}
	}

	@Override
	public final Selectable fromNumberAt(double num, int times) {
		int count = (int) num;
		if (count == 0) {
			return BoolValue.FALSE;
		} else {
			if (times > 1) {
				do {
					this.count = this.count + count;
					this.scale = android.support.v4.media.g_2.factorial(count) * this.scale;
				} while (--times != 0);
			} else {
				this.count = this.count + count;
				this.scale = android.support.v4.media.g_2.factorial(count) * this.scale;
			}

			return null;
		}
	}

	@Override
	public final Selectable blankResult() {
		return BoolValue.FALSE;
	}

	@Override
	public final Selectable fromIndex(int code) {
		return BoolValue.FALSE;
	}

	@Override
	public final Selectable newLeaf() {
		return new NumberValue(android.support.v4.media.g_2.factorial(this.count) / this.scale);
	}

	@Override
	public final boolean isTrueResult() {
		return true;
	}
}
