package app.export2;

/**
 * Settings of the encryption code: the security provider to ask for ciphers and digests, or null
 * for the platform's default providers.
 */
public final class CryptoConfig {
    public static String providerName;

    private CryptoConfig() {
    }
}
