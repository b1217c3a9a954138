package app.export2;

/**
 * Where the random number source comes from: mode 2 takes the "DEFAULT" algorithm of the named
 * provider, any other mode the platform's default SecureRandom (PivotTable's random role).
 */
public final class RandomSettings {
    public static int mode;
    public static String provider;

    private RandomSettings() {
    }
}
