/*
 * Binds JdkDigest to SHA-384, giving a 48-byte result from doFinal.
 */
package digests;

/** SHA-384 digest. */
public final class Sha384Digest extends JdkDigest {
    public Sha384Digest() {
        super("SHA-384");
    }
}
