package app.shape;

/**
 * Shared real-number results.
 */
public final class RealNumbers {
    /** The result when no value could be computed. */
    public static final RealNumber undefined = new RealNumber() {
        @Override
        public boolean isUndefined() {
            return true;
        }
    };

    private RealNumbers() {
    }
}
