package settings;

/**
 * Crypto service settings. LEVEL is the security strength level k_2.D reads before creating a
 * digest (its value is not used there); 0 = no restriction.
 */
public final class CryptoSettings {
    public static final int LEVEL = 0;

    private CryptoSettings() {
    }
}
