package support;

/* Stand-in for the crypto library's FIPS mode switch: no FIPS-validated module is installed here, so it is off. */
public final class FipsMode {
    /** Where the FIPS checks report what they could not verify. */
    public static final java.util.logging.Logger logger = java.util.logging.Logger.getLogger(FipsMode.class.getName());

    private FipsMode() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
