package app.shape;

/** The data of a slicer cache that a PivotCacheHolder holds (null until it is read). */
public final class CacheData {
}
