package app.text;

import java.util.ArrayList;

/**
 * An outlined step of the formula decompiler (FormulaDecompiler): an operand token begins a new
 * operand, so the text's current length, where the operand will start, goes on the stack of
 * operand starts that the operators later insert at.
 */
public final class OperandUtil {
    private OperandUtil() {
    }

    public static void prepare(StringBuilder text, ArrayList starts) {
        starts.add(Integer.valueOf(text.length()));
    }
}
