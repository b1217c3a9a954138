/*
 * Fixes the platform algorithm name SHA-1 for the shared JdkDigest adapter.
 */
package digests;

/** SHA-1 digest. */
public final class Sha1Digest extends JdkDigest {
    public Sha1Digest() {
        super("SHA-1");
    }
}
