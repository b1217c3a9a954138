/*
 * Supplies NewtonSolver's evaluate with OfficeMathUtil.fSurvival(x, exponent) for a fixed
 * exponent; any result that isn't a NumberValue counts as 0.0.
 */
package app.shape;

import app.office.util.OfficeMathUtil;

/* Evaluates {x}<super>exp</super>. */
public final class PowerEvaluator extends NewtonSolver {
    public double exponent;

    /** Create new power evaluator. */
    public 	PowerEvaluator(double exponent) {
        super();
        this.exponent = exponent;
    }

    /** @see NewtonSolver#evaluate(double)*/
    @Override
    public final double evaluate(double x) {
        BaseValue result = OfficeMathUtil.fSurvival(x, exponent);
        return result instanceof NumberValue ? ((NumberValue) result).value : 0.0;
    }
}
