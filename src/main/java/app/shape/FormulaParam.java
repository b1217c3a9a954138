package app.shape;

/**
 * A function's parameter classes as FormulaParamParser builds them from a configuration string:
 * the class code of the result, the code of each argument and of each target, and the smallest
 * and largest argument count. Codes are 32 (reference), 64 (value) and 96 (array).
 */
public interface FormulaParam {
    /** True when the argument count is fixed (smallest equals largest). */
    boolean isTerminal();

    /** The smallest argument count. */
    int getFirstCount();

    /** The largest argument count. */
    int getSecondCount();

    /** The class code of the result. */
    int getTop();

    /** The class code of argument {@code index}. */
    int getLeft(int index);

    /** The class code of target {@code index}. */
    int getRight(int index);
}
