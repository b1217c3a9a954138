package app.shape;

import android.support.v4.media.g_2;

/** Folds whole numbers into a running multiple; a zero stops the fold. */
public final class DivisorTracker extends CriteriaMatcher {

	public int multiplier = 1;

	public DivisorTracker() {
		super(false, true, false);
	}

	@Override // folds the number into the multiplier
	public final Selectable fromNumber(double number) {
		// Once the multiplier is 0, every further input is ignored and reports FALSE.
		if (this.multiplier == 0) {
			return BoolValue.FALSE;
		}
		// The cast drops the fraction, so 2.9 counts as 2, and 0.5 becomes 0 and stops the fold.
		int whole = (int) number;
		if (whole == 0) {
			this.multiplier = 0;
			return BoolValue.FALSE;
		}
		// A 1 leaves the multiplier unchanged.
		if (whole == 1) {
			return BoolValue.FALSE;
		}
		int gcd = g_2.gcd(this.multiplier, whole);
		// If g_2.gcd returns the multiplier, the number replaces it. If it returns the number, the
		// multiplier is kept. Otherwise the multiplier becomes (whole / result) × multiplier.
		if (gcd != this.multiplier) {
			if (gcd == whole) {
				return null;
			}
			whole = (whole / gcd) * this.multiplier;
		}
		this.multiplier = whole;
		return null;
	}

	@Override // folds the number into the multiplier once per repetition
	public final Selectable fromNumberAt(double number, int times) {
		int gcd;
		if (this.multiplier == 0) {
			return BoolValue.FALSE;
		}
		int whole = (int) number;
		if (whole == 0) {
			this.multiplier = 0;
			return BoolValue.FALSE;
		}
		if (whole == 1) {
			return BoolValue.FALSE;
		}
		// The same step is applied once per repetition. A times of 1 or less takes the single-step
		// path.
		if (times > 1) {
			do {
				int gcd2 = g_2.gcd(this.multiplier, whole);
				if (gcd2 == this.multiplier) {
					this.multiplier = whole;
				} else if (gcd2 != whole) {
					this.multiplier = (whole / gcd2) * this.multiplier;
				}
				times--;
			} while (times != 0);
		} else {
			gcd = g_2.gcd(this.multiplier, whole);
			if (gcd != this.multiplier) {
				if (gcd == whole) {
					return null;
				}
				whole = (whole / gcd) * this.multiplier;
			}
			this.multiplier = whole;
		}
		return null;
	}

	@Override // stops the fold
	public final Selectable fromIndex(int code) {
		// Any non-numeric input ends the fold for good.
		this.multiplier = 0;
		return BoolValue.FALSE;
	}

	@Override // true once the multiplier has reached 0
	public final boolean isTrueResult() {
		return this.multiplier == 0;
	}

	@Override // stops the fold
	public final Selectable blankResult() {
		this.multiplier = 0;
		return BoolValue.FALSE;
	}

	@Override // the accumulated multiplier as result
	public final Selectable newLeaf() {
		return new NumberValue(this.multiplier);
	}
}
