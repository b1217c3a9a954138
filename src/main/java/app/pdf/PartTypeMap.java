package app.pdf;

import app.cache.CacheStore;

/**
 * The content types of a package's parts, sorted by extension or part name. Package part names
 * and extensions match without regard to case, so with ignoreCase set "PNG" and "png" are one key.
 */
public final class PartTypeMap extends CacheStore<String, String> {
    public PartTypeMap(boolean ignoreCase) {
        super(ignoreCase ? String.CASE_INSENSITIVE_ORDER : null);
    }
}
