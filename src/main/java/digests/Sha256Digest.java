/*
 * Binds JdkDigest to SHA-256, giving a 32-byte result from doFinal.
 */
package digests;

/** SHA-256 digest. */
public final class Sha256Digest extends JdkDigest {
    public Sha256Digest() {
        super("SHA-256");
    }
}
