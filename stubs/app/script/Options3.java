package app.script;

import java.util.List;

/*
 * Stand-in for the measurement SDK's argument-count checks of its built-in functions; also the
 * engine's load filter (TextStyle.spacing): flags choosing what a workbook load reads.
 */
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

    /** Load filter flags; 0x800000 alone reads only the summary and links of an OLE workbook. */
    public int flags;

    public Options3(int flags) {
        this.flags = flags;
    }
}
