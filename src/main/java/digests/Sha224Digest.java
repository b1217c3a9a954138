/*
 * Passes the platform name SHA-224 to JdkDigest, which does all the work.
 */
package digests;

/** SHA-224 digest. */
public final class Sha224Digest extends JdkDigest {
    public Sha224Digest() {
        super("SHA-224");
    }
}
