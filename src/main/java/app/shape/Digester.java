package app.shape;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** A message digest by algorithm name ("MD5", "SHA-1" ...); engine is the JDK digest. */
public final class Digester {
    public Object engine;

    public Digester(String algorithm) {
        try {
            this.engine = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The digest of data; the engine starts over afterwards. */
    public byte[] hash(byte[] data) {
        return ((MessageDigest) this.engine).digest(data);
    }

    public byte[] digest(byte[] data) {
        return hash(data);
    }
}
