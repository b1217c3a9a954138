/*
 * Wraps an hf.c_2 key so it can serve as a map key, with equality and hash both delegated to the
 * wrapped key so the two stay consistent.
 */
package app.cert;

import java.math.BigInteger;

public final class KeyWrapper implements vg.e_2 {

    public hf.c_2 key;

    public KeyWrapper(cf.c_2 params, BigInteger y, byte[] bytes) {
        this(new hf.c_2(params, y, bytes));
    }

    public KeyWrapper(hf.c_2 key) {
        this.key = key;
    }

    @Override
    public final Object clone() {
        // The copy shares the same key object.
        return new KeyWrapper(key);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof KeyWrapper)) {
            return false;
        }

        KeyWrapper key = (KeyWrapper) other;
        return this.key.equals(key.key);
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }
}
