package app.shape;

/**
 * How a function takes its arguments: its result class, the class of each argument (32 a
 * reference, 64 a value, 96 an array; arguments past the last listed class take the last one) and
 * how many arguments it accepts. A fixed function always takes argCount arguments.
 */
public final class ArgSpec implements IndexMapper2 {
    public final int resultClass;
    public final int[] argClasses;
    public final int minArgs;
    public final int maxArgs;
    public final boolean fixed;

    public ArgSpec(int resultClass, int[] argClasses, int minArgs, int maxArgs, boolean fixed) {
        this.resultClass = resultClass;
        this.argClasses = argClasses;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
        this.fixed = fixed;
    }

    /** The class of the result. */
    @Override
    public int size() {
        return resultClass;
    }

    /** The class of argument i. */
    @Override
    public int toLogical(int i) {
        if (argClasses.length == 0) {
            return 64;
        }
        return argClasses[Math.min(i, argClasses.length - 1)];
    }

    @Override
    public int toPhysical(int i) {
        return toLogical(i);
    }

    public boolean isFixed() {
        return fixed;
    }

    /** The fewest arguments the function takes; a fixed function takes exactly this many. */
    public int argCount() {
        return minArgs;
    }

    public int maxArgs() {
        return maxArgs;
    }

    /** The class of the function's result (32 reference, 64 value, 96 array). */
    public int getKind() {
        return this.resultClass;
    }
}
