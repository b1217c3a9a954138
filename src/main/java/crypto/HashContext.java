package crypto;

import app.shape.Digester;
import java.security.MessageDigest;

/** A running MD5 hash: update feeds bytes, reset starts over; digester holds the Digester. */
public final class HashContext {
    public Object digester = new Digester("MD5");

    public final void update(byte[] data, int length) {
        ((MessageDigest) ((Digester) digester).engine).update(data, 0, length);
    }

    public final void reset() {
        ((MessageDigest) ((Digester) digester).engine).reset();
    }
}
