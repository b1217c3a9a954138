package app.shape;

public final class IntCounter implements Flagged {
	public int value;

	@Override // a non-negative amount resets the value and is accepted
	public final boolean isEnabled(int amount) {
		if (amount >= 0) {
			this.value = 0;
			return true;
		}

		if (amount >= 0) {
			this.value = amount;
			return true;
		}

		// A negative amount also leaves the value at 0 but is rejected.
		this.value = 0;
		return false;
	}

	@Override
	public final int count() {
		return this.value;
	}
}
