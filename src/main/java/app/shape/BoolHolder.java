package app.shape;

// Holder for a single boolean flag
public final class BoolHolder {
    /**
     * This is false until set, by Java's default for boolean fields.
     */
    public boolean enabled;
}
