package app.script;

import java.util.List;

/* Stand-in for the measurement SDK's argument-count checks of its built-in functions. */
public final class Options3 {

    private Options3() {
    }

    public static void checkMinArgs(List<?> arguments, int count, String name) {
        if (arguments.size() < count) {
            throw new IllegalArgumentException(String.format("%s requires at least %s parameters", name, count));
        }
    }

    public static void checkMaxArgs(List<?> arguments, int count, String name) {
        if (arguments.size() > count) {
            throw new IllegalArgumentException(String.format("%s requires at most %s parameters", name, count));
        }
    }
}
