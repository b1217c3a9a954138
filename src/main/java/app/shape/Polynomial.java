package app.shape;

import android.support.v4.media.g_2;

/// Function c0 + sum of ci * (1 + x)^-ei, with helpers that search for a root.
public final class Polynomial extends RootFinder
{

	public double[] coefficients;

	public double[] exponents;

	@Override
	public final double evaluate(double x)
	{
		double sum = coefficients[0];
		double base = x + 1.0d;
		// Below -1 the power is taken of |1 + x|. An odd integer part of the exponent makes the
		// term negative.
		boolean positive = base >= 0.0d;

		for (int i = 1; i < coefficients.length; i++)
		{
			double exponent = exponents[i];

			if (positive)
			{
				sum += coefficients[i] * g_2.T0(base, -exponent);
			}
			else if ((((int) exponent) % 2) != 0)
			{
				sum -= coefficients[i] * g_2.T0(-base, -exponent);
			}
			else
			{
				sum += coefficients[i] * g_2.T0(-base, -exponent);
			}
		}

		return sum;
	}

	@Override
	public final boolean isZero(double x, double tolerance)
	{
		double value = evaluate(x);

		return (Math.abs(value) <= tolerance);
	}

	@Override
	public final double derivative(double x)
	{
		// The constant term drops out. In the positive branch each term c(1+x)^-e becomes
		// -e*c*(1+x)^(-e-1).
		double sum = 0.0d;
		double base = x + 1.0d;
		boolean positive = base >= 0.0d;

		for (int i = 1; i < coefficients.length; i++)
		{
			double exponent = exponents[i];

			if (positive)
			{
				sum += (-exponent) * coefficients[i] * g_2.T0(base, -exponent - 1.0d);
			}
			else if ((((int) exponent) % 2) != 0)
			{
				sum += exponent * coefficients[i] * g_2.T0(-base, -exponent - 1.0d);
			}
			else
			{
				sum += (-exponent) * coefficients[i] * g_2.T0(-base, -exponent - 1.0d);
			}
		}
		return sum;
	}

	@Override
	public final boolean inDomain(double x, double unused)
	{
		// Only points above -1, where 1 + x is positive, count. The second argument is ignored.
		return x > -1.0d;
	}

	/// Tries start points below zero and close to -1, skipping the two given
	/// points. 'best' holds the best root found and its residual.
	public final boolean findRoot(double excluded1, double excluded2, double[] best)
	{
		// Start points are -0.1 to -0.9 and -0.99, -0.999 and so on. The step shrinks tenfold
		// before its first use.
		double step = 0.1d;

		for (int i = 1; i < 10; ++i)
		{
			double start = -i * 0.1d;

			if (start != excluded1 && start != excluded2 && tryRoot(start, best))
			{
				return true;
			}
			step *= 0.1d;

			start = -1.0d + step;

			if (start != excluded1 && start != excluded2 && tryRoot(start, best))
			{
				return true;
			}

			// A recorded candidate also ends the search with true, so true does not guarantee an
			// exact root.
			if (best[1] > 0.0d)
			{
				return true;
			}
		}
		return false;
	}

	/// Runs the solver from 'start'; returns true for an exact enough root,
	/// otherwise records the candidate in 'best'.
	public final boolean tryRoot(double start, double[] best)
	{
		// Tolerance is 1e-8 with at most 100 iterations, and a residual below 1e-8 counts as
		// exact. A negative best[1] means no candidate is recorded yet.
		if (solve(start, 1e-08d, 100))
		{
			double residual = Math.abs(evaluate(root));
			if (residual < 1e-08d)
			{
				return true;
			}
			else if (best[1] < 0.0d || residual < best[1])
			{
				best[0] = root;
				best[1] = residual;
			}
		}
		return false;
	}

	/// Tries start points around and beyond 'start'.
	public final boolean scanRoots(double start, double[] best)
	{
		// For example, start 0.5 tries 0.6 and 0.4 up to 0.9 and 0.1, plus 1.0, 1.5, 2.0 and 2.5.
		// A start of 0 tries only 0.
		double step = start / 5.0d;
		double far = start;
		double distance = 0.0d;

		for (int i = 1; i < 5; ++i)
		{
			distance += step;

			if (tryRoot(start + distance, best))
			{
				return true;
			}
			if (tryRoot(start - distance, best))
			{
				return true;
			}

			far += start;
			if (tryRoot(far, best))
			{
				return true;
			}
		}
		return false;
	}
}
