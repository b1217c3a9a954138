package support;

/* Stand-in for the crypto library's FIPS mode switch: no FIPS-validated module is installed here, so it is off. */
public final class FipsMode {
    private FipsMode() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
