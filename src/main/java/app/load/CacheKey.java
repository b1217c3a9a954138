package app.load;

import java.security.MessageDigest;

/**
 * A key of the image cache: equal keys name the same cached data, and each key feeds its identity into the digest
 * that names the cache file.
 */
public interface CacheKey {
    void updateDigest(MessageDigest digest);
}
