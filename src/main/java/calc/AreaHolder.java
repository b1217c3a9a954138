package calc;

import app.shape.AreaRef;

/**
 * A reference area handed to the formula functions as a plain value (FormulaFunctions
 * .literalValue turns it into a reference of kind 32 on the area's sheets).
 */
public final class AreaHolder {
    public final AreaRef area;

    public AreaHolder(AreaRef area) {
        this.area = area;
    }
}
