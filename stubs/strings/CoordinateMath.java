package strings;

/**
 * Stand-in for the shrunk library's string helpers merged into the app: the platform's line
 * separator.
 */
public final class CoordinateMath {
    public static final String lineSeparator = System.lineSeparator();
}
