/*
 * Binds JdkDigest to SHA-512, giving a 64-byte result from doFinal.
 */
package digests;

/** SHA-512 digest. */
public final class Sha512Digest extends JdkDigest {
    public Sha512Digest() {
        super("SHA-512");
    }
}
