package app.shape;

/**
 * One named adjust value of a DrawingML geometry ("adj", "adj1" ...). Guide formulas refer to it by
 * its 1-based place in the geometry's adjustment array.
 */
public final class Adjustment {
    public long value;
    public String name;

    public Adjustment(long value, String name) {
        this.value = value;
        this.name = name;
    }
}
