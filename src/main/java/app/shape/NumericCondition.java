/*
 * Tests a cell against one stored number: evaluate turns the cell value into a double according to
 * its type byte, then compare applies the operator code in op to it and operand.
 */
package app.shape;

import app.util.TextUtil;

public final class NumericCondition
{
    public double operand;
    public int op;

    public NumericCondition(double value, int op) {
        this.op = op;
        this.operand = value;
    }

    /**
     * Codes 1 to 5 and 8 are the usual comparisons against operand; code 6 accepts every value,
     * and any other code, 7 included, rejects it.
     */
    public boolean compare(double cellValue) {
        switch (op) {
            case 1:  return cellValue == operand;
            case 2:  return cellValue > operand;
            case 3:  return cellValue >= operand;
            case 4:  return cellValue < operand;
            case 5:  return cellValue <= operand;
            case 6:  return true;
            case 8:  return cellValue != operand;
            default: return false;
        }
    }

    /**
     * Type 3 passes without a comparison, type 18 passes and any other unlisted type fails; dates
     * are compared as serial numbers in the chosen date system.
     */
    public boolean evaluate(int cellTypeByte, Object cellValueObj, boolean dateSystem1900) {
        double doubleValue;
        switch (cellTypeByte) {
            case 9:
                int intValue = ((Integer)cellValueObj).intValue();
                doubleValue = (double)intValue;
                break;
            case 3:
                return true;
            case 16:
                doubleValue = TextUtil.toSerialValue((DateValue)cellValueObj, dateSystem1900);
                break;
            case 14:
                doubleValue = ((Double)cellValueObj).doubleValue();
                break;
            default:
                return cellTypeByte == 18;
        }
        return compare(doubleValue);
    }

    public double getOperand() { return operand; }
}
