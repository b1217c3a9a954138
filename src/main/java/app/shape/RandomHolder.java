package app.shape;

import java.security.SecureRandom;
import java.util.Random;

public final class RandomHolder extends ThreadLocal {

	// 0 holds no initial value; any other mode holds a SecureRandom.
	public final int mode;

	public RandomHolder(int mode) {
		super();
		this.mode = mode;
	}

	/**
	 * Runs once per thread, on that thread's first get().
	 */
	@Override
	public final Object initialValue() {
		switch (this.mode) {
		case 0: {
			return null;
		}
		default: {
			Random random = new SecureRandom();
			// Draws one value so the generator seeds itself here, not on the caller's first use.
			random.nextLong();
			return random;
		}
		}
	}

	/** A generator shared by callers that keep no per-thread one. */
	public static final Random random = new SecureRandom();
}
