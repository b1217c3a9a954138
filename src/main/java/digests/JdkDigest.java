/*
 * Adapts a platform MessageDigest to the Digest interface by forwarding each call to one instance,
 * looked up once by name when the object is built and reused across resets.
 */
package digests;

import crypto.Digest;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Digest backed by the platform's java.security.MessageDigest of the same name. */
public class JdkDigest implements Digest {
    private final String name;
    private final MessageDigest md;

    protected JdkDigest(String name) {
        this.name = name;
        try {
            this.md = MessageDigest.getInstance(name);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("digest not available: " + name, e);
        }
    }

    public String getAlgorithmName() {
        return name;
    }

    public int getDigestSize() {
        return md.getDigestLength();
    }

    public void update(byte in) {
        md.update(in);
    }

    public void update(byte[] in, int offset, int length) {
        md.update(in, offset, length);
    }

    public int doFinal(byte[] out, int offset) {
        // digest() also resets md, so doFinal leaves it ready for new input; out needs hash.length
        // bytes free from offset or arraycopy throws.
        byte[] hash = md.digest();
        System.arraycopy(hash, 0, out, offset, hash.length);
        return hash.length;
    }

    public void reset() {
        md.reset();
    }
}
