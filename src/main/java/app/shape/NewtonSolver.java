/*
 * Newton iteration for a root, where subclasses fill value[0] and value[1] with the function value
 * and slope at x.
 */
package app.shape;

public abstract class NewtonSolver  {
public void evaluate(double x, double value[]) {
}
public double result;
/**
 * Stops once both the step and |value[0]| fall below epsilon, or after 100 steps. A zero slope
 * becomes Double.MAX_VALUE, and non-positive guesses reset to 0.1.
 */
public final void solve(double startX, double epsilon) {
	double x = startX;
	double nearX = 0.0;
	double value[] = new double[2];
	double dif = 1.0 + epsilon;
	int unsigned = 100;
	boolean checkUnsigned = (unsigned != 0);
	evaluate(x, value);
	while( (dif >= epsilon) && (checkUnsigned)) {
		if(value[1] == 0)
			value[1] = Math.abs(-Double.MAX_VALUE );
		nearX = x - value[0]/value[1];
		if(nearX <= 0) nearX =  Math.abs(0.1);
		evaluate(nearX, value);
		dif = Math.abs(nearX - x);
		if(Math.abs(value[0]) > dif)
			dif = Math.abs(value[0]);
		--unsigned;
		checkUnsigned = (unsigned != 0);
		x = nearX;
	}
	result = nearX;
}
}
