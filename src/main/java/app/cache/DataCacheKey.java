/*
 * Combines a source key and a signature into one cache key. Equality, hash and digest all use both
 * parts, so the same source under a different signature is a different key.
 */
package app.cache;

import app.load.CacheKey;
import app.pdf.DrawingUtils;

import java.security.MessageDigest;

public final class DataCacheKey implements CacheKey {
    public final CacheKey sourceKey;
    public final CacheKey signature;

    public DataCacheKey(CacheKey sourceKey, CacheKey signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof DataCacheKey)) {
            return false;
        } else {
            DataCacheKey key = (DataCacheKey)other;
            return this.sourceKey.equals(key.sourceKey) && this.signature.equals(key.signature);
        }
    }

    @Override
    public final int hashCode() {
        // For example, hash codes 2 and 5 give 2 * 31 + 5 = 67.
        return this.sourceKey.hashCode() * 31 + this.signature.hashCode();
    }

    @Override
    public final String toString() {
        return DrawingUtils.newBuilder("DataCacheKey{sourceKey=").append(this.sourceKey).append(", signature=").append(this.signature).append('}').toString();
    }

    @Override
    public final void updateDigest(MessageDigest digest) {
        // The source key is digested before the signature, so swapping the two would give a
        // different digest.
        this.sourceKey.updateDigest(digest);
        this.signature.updateDigest(digest);
    }
}
