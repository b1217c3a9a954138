package app.io;

import java.util.Locale;

/**
 * Settings read from the system: its properties, the Java version and the locale.
 */
public final class SystemConfig {
    /** Whether system properties are read at each use rather than once at start. */
    public static boolean useProperty = false;
    /** Whether zip streams behind a PushbackInputStream are read in pushback mode. */
    public static boolean usePushback = true;
    public static final Locale defaultLocale = Locale.getDefault();
    /** The Java major version, such as 8 or 17. */
    public static final int javaVersion = parseVersion(getProperty("java.specification.version"));

    private SystemConfig() {
    }

    /** The system property, or null when it is unset or may not be read. */
    public static String getProperty(String name) {
        try {
            return System.getProperty(name);
        } catch (SecurityException e) {
            return null;
        }
    }

    private static int parseVersion(String version) {
        if (version == null) {
            return 0;
        }
        String[] parts = version.split("\\.");
        try {
            return Integer.parseInt(parts[0].equals("1") && parts.length > 1 ? parts[1] : parts[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
