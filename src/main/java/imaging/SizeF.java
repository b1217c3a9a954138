package imaging;

/** A size in fractional units (points for fonts and pages). */
public final class SizeF {
    public float width;
    public float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
