/*
 * Supplies a Newton solver with a function and its slope. evaluate puts betaCdf(x) minus offset in
 * d[0] and the negated betaPdf(x) in d[1], so a root is an x where betaCdf equals offset. The two
 * shapes and offset are fixed at construction.
 */
package app.shape;

import android.support.v4.media.FormulaFunctions;
import android.support.v4.media.g_2;

public final class BetaFunction extends NewtonSolver {
	
	public final double shape1;
	public final double shape2;
	public final double offset;
	
	@Override
	public final void evaluate(double x, double[] d) {
		double y = 0.0D;
		y = betaCdf ( x, shape1, shape2 );
		d[0] = y - offset;
		y = betaPdf ( x, shape1, shape2 );
		d[1] = -y;
	}

	private static double betaPdf(double x, double shape1, double shape2) {
		
		double pdf;

		if ( x <= 0.0D )
		{
			pdf = 0.0D;
		}
		else
		{
			double scaled = shape1 * x;
			double powScaled = Math.pow ( scaled, shape1 );
			pdf = Math.sqrt ( Math.pow ( shape2, shape2 ) * powScaled /
				Math.pow ( scaled + shape2, shape1 + shape2 ) )
				/ x;

			double half1 = shape1 / 2.0D;
			double half2 = shape2 / 2.0D;
			double term1 = g_2.logGamma ( half1 );
			pdf = pdf / Math.exp ( g_2.logGamma ( half2 ) + term1 - g_2.logGamma ( half1 + half2 ) );
		}

		return pdf;
	}

	private static double betaCdf(double x, double shape1, double shape2) {
		
		double result;
		if ( x < 0.0D )
		{
			result = 0.0D;
		}
		else if ( ( shape1 < 1.0D ) || ( shape2 < 1.0D ) || shape1 >= 1e10 || shape2 >= 1e10 )
		{
			result = 0.0D;
		}
		else if ( x == 0.0D )
		{
			result = 1.0D;
		}
		else{
			double a = shape1;
			double b = shape2;
			double x2 = x;
			// Maps x to shape2/(shape1·x + shape2) and swaps the halved shapes. For example,
			// shapes 2 and 4 at x = 1 give 4/6 ≈ 0.667, with a = 2 and b = 1.
			x = b / ( a * x2 + b );
			a = b / 2.0D;
			b = shape1 / 2.0D;
			if ( ( x < 0.0D ) || ( x > 1.0D ) || ( a < 0.0D ) || ( b < 0.0D ) )
			{
				result = 0.0D;
			}
			else
			{
				try
				{
					// Rescaling over [0, 1] leaves x unchanged.
					final double t = ( x - 0D )/ ( 1 - 0D );
					result = FormulaFunctions.betaCdf ( t, a, b );
				}
				catch ( Exception iae )
				{
					result = 0.0D;
				}
			}
			
		}

		return result;
	}

	public BetaFunction(double shape1, double shape2, double offset) {
		this.shape1=shape1;
		this.shape2=shape2;
		this.offset=offset;
	}

}
