package debug;

/**
 * The level of diagnostic logging; 0 logs nothing.
 */
public final class DebugLog {
    public static int level;

    private DebugLog() {
    }
}
