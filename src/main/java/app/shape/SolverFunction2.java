/*
 * Adapts g_2.amortize into a RootFinder objective. evaluate returns amortize at x with the stored
 * inputs, minus offset. derivative estimates the slope from two evaluate calls. isZero and
 * inDomain both accept a point whose evaluated value lies within the tolerance e.
 */
package app.shape;

import android.support.v4.media.g_2;

public final class SolverFunction2 extends RootFinder {
    public DateValue origin;
    public DateValue target;
    public double rate;
    public int order;
    public int count;
    public int depth;
    public double offset;
    public double step;

    public SolverFunction2(DateValue origin, DateValue target, double rate, double offset, int order, int count, int depth) {
        this.origin = origin;
        this.target = target;
        this.rate = rate;
        this.order = order;
        this.count = count;
        this.depth = depth;
        this.offset = offset;
        // The step of 0.001 sets the central difference width; for x = 0.05, derivative evaluates
        // at 0.049 and 0.051 and divides the difference by 0.002.
        this.step = 1.0E-3d;
    }

    @Override
    public final boolean isZero(double v, double e) {
        // Each check costs one full amortize call, and the tolerance is compared against the
        // absolute value.
        return Math.abs(this.evaluate(v)) < e;
    }

    @Override
    public final double evaluate(double x) {
        // The result is shifted by offset, so a root is where the price equals offset rather than
        // zero.
        return g_2.amortize(this.origin, this.target, this.rate, x, this.order, this.count, this.depth) - this.offset;
    }

    // Central difference approximation
    @Override
    public final double derivative(double x) {
        double step = this.step;
        return (this.evaluate(x + step) - this.evaluate(x - step)) / (step * 2.0d);
    }

    @Override
    public final boolean inDomain(double v, double e) {
        // This is the same test as isZero, so a point counts as in domain exactly when it counts
        // as a zero.
        return Math.abs(this.evaluate(v)) < e;
    }
}
