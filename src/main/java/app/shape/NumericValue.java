package app.shape;

/**
 * A numeric result that may be undefined (no value could be computed).
 */
public interface NumericValue {
    boolean isUndefined();
}
