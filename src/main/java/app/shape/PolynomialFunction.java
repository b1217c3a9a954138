/*
 * A RootFinder function that sums coefficients from startIndex up to endIndex as a series in 1/x.
 * Only positive points with a small value count as zeros, and solve always uses tolerance 1e-7 and
 * 20 iterations.
 */
package app.shape;

public final class PolynomialFunction extends RootFinder
{
  public final double[] coefficients;
  public final int startIndex;
  public final int endIndex;

  public PolynomialFunction(double[] coefficients, int startIndex, int endIndex)
  {
    this.coefficients = coefficients;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
  }

  @Override
  public final double evaluate(double x)
  {
    // Term k is coefficients[startIndex + k] / x^k, e.g. coefficients {1, 2, 3} at x = 2 give 1 +
    // 2/2 + 3/4 = 2.75.
    double product = x;
    double result = coefficients[startIndex];
    int i = startIndex + 1;
    while (i < endIndex)
    {
      result += coefficients[i] / product;
      product *= x;
      i++;
    }
    return result;
  }

  @Override
  public final double derivative(double x)
  {
    // x2 starts at x squared and gains one power of x per term, and it is passed along with the
    // term offset i - startIndex.
    double x2 = x * x;
    double n = 0.0D;

    for (int i = startIndex + 1; i < endIndex; ) {
      n = android.support.v4.media.d_2.a(i - startIndex, coefficients[i], x2, n);

      x2 *= x;

      i++;
    }
    return n;
  }

  @Override
  public final boolean isZero(double r, double min) {
    // A point counts only when it is positive and |f(r)| is below min.
    return (r > 0.0D) && (Math.abs(evaluate(r)) < min);
  }

  @Override
  public final boolean solve(double r, double min, int max) {
    // With an earlier result, its root and residual are saved so that a failed retry ending with a
    // larger residual is rolled back. Only r is passed on, and min and max are not used.
    if (hasResult) {
      double savedEstimate = root;
      double savedResidual = residual;
      if (super.solve(r, 1.0E-07D, 20)) {
        return true;
      }
      // keep the earlier estimate when the new attempt is worse
      if (residual > savedResidual) {
        residual = savedResidual;
        root = savedEstimate;
      }
      return false;
    }
    return super.solve(r, 1.0E-07D, 20);
  }

  @Override
  public final boolean inDomain(double r, double min) {
    return (r > 0.0D) && (Math.abs(evaluate(r)) < min);
  }
}
