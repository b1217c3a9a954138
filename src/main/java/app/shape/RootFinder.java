package app.shape;

/**
 * Newton's root search over a function of one variable. The subclass gives the value, the slope,
 * when a value counts as zero and which points are allowed; solve leaves its last point in root
 * and the size of the value there in residual.
 */
public abstract class RootFinder {
    public double root;
    public double residual;
    public boolean hasResult;

    public abstract double evaluate(double x);

    public abstract double derivative(double x);

    public abstract boolean isZero(double x, double tolerance);

    public abstract boolean inDomain(double x, double tolerance);

    /**
     * Steps from start until a step is no larger than tolerance, the value counts as zero, or
     * maxIterations steps are taken. True when the search settled on an allowed point.
     */
    public boolean solve(double start, double tolerance, int maxIterations) {
        double x = start;
        boolean settled = false;
        for (int i = 0; i < maxIterations && !settled; i++) {
            double slope = derivative(x);
            if (slope == 0.0 || Double.isNaN(slope)) {
                break;
            }
            double next = x - evaluate(x) / slope;
            if (Double.isNaN(next) || Double.isInfinite(next)) {
                break;
            }
            settled = Math.abs(next - x) <= tolerance || isZero(next, tolerance);
            x = next;
        }
        this.root = x;
        this.residual = Math.abs(evaluate(x));
        this.hasResult = true;
        return settled && inDomain(x, tolerance);
    }

    public final boolean findRoot(double start, double tolerance, int maxIterations) {
        return solve(start, tolerance, maxIterations);
    }
}
