/*
 * Gives NewtonSolver a function of x. The first output slot is twice the difference between 0.5
 * and the Percent integral from 0 to x, minus offset. The second slot is -2 times
 * TextUtil.density(x, shape).
 */
package app.shape;

import app.util.TextUtil;

public final class CdfFunction extends NewtonSolver {

	public final double shape;
	public final double offset;

	@Override
	public final void evaluate(double x, double[] output) {

		double num;
		// Shape below 1 or negative x yields NaN, and the density slot is still filled.
		if (shape < 1 || x < 0) {
			num = Double.NaN;
		} else {
			try {
				Percent dist = new Percent(shape, 0);
				// the integral is split at 5 for larger arguments
				if (x < 5) {
					num = 0.5 - dist.integrate(0, x, 1e-20);
				} else {
					num = 0.5 - (dist.integrate(0, 5, 1e-20) + dist.integrate(5, x, 1e-20));
				}
				// For example, an integral of 0.2 gives (0.5 - 0.2) * 2 = 0.6 before offset is
				// subtracted.
				num *= 2;
			} catch (Exception ex) {
				num = Double.NaN;
			}
		}

		output[0] = num - offset;
		output[1] = -2 * TextUtil.density(x, shape);
	}

	public CdfFunction(double shape, double offset) {
		this.shape = shape;
		this.offset = offset;
	}
}
