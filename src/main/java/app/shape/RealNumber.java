package app.shape;

/**
 * A real-number result: a {@link DoubleValue} or {@link RealNumbers#undefined}.
 */
public interface RealNumber extends NumericValue {
}
