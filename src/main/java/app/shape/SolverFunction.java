/*
 * Gives a root finder the gap between target and the bondPrice result at a given rate, so a root
 * is the rate at which that price equals target. The other fields go to bondPrice unchanged.
 * isZero compares the absolute gap with the tolerance.
 */
package app.shape;

public final class SolverFunction extends RootFinder {

	public DateValue first;

	public DateValue second;

	public DateValue third;

	public DateValue fourth;

	public double scale;

	public double target;

	public int depth;

	public int rounds;

	public int limit;

	public SolverFunction(DateValue first, DateValue second, DateValue third, DateValue fourth, double scale, double target, int depth, int rounds, int limit) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.scale = scale;
		this.target = target;
		this.depth = depth;
		this.rounds = rounds;
		this.limit = limit;
	}

	@Override
	public final double evaluate(double rate) {
		return target - android.support.v4.media.g_2.bondPrice(first, second, third, fourth, scale, rate, depth, rounds, limit);
	}

	@Override
	public final boolean isZero(double rate, double tolerance) {
		return Math.abs(evaluate(rate)) < tolerance;
	}

	@Override
	public final double derivative(double rate) {
		// Central difference with a half-step of 0.05, divided by the full width of 0.1.
		double delta = (double) 1 / 20;
		return (evaluate(delta + rate) - evaluate(rate - delta)) / ((double) 1 / 10);
	}

	@Override
	public final boolean inDomain(double rate, double delta) {
		// Every rate is accepted.
		return true;
	}
}
