package app.shape;

/**
 * An operand of a custom shape's path or formula that names a value of the shape (the ODF
 * enhanced-geometry identifiers): pi, the view box's edges and size (left, top, right, bottom,
 * width, height: the shape's ShapeStyle box, weaker reading as no reader fills it yet), the
 * stretch point (xstretch, ystretch: 0, the shape keeps none), whether it is stroked and filled
 * (hasstroke, hasfill: not for a text path, whose outline is neither) and its logical size
 * (logwidth, logheight: the view box's size, weaker reading). Worked out each time it is read.
 */
public final class RefValue extends ValueTerm {
    /** The identifiers in code order: code i + 1 names NAMES[i]; 0 is no identifier. */
    public static final String[] NAMES = {"pi", "left", "top", "right", "bottom", "xstretch", "ystretch",
            "hasstroke", "hasfill", "width", "height", "logwidth", "logheight"};

    public final int code;

    public RefValue(PathDataShape shape, int code) {
        super(shape);
        this.code = code;
    }

    /** The code of an identifier (its position in NAMES plus one), or 0 for any other text. */
    public static int parseRef(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i + 1;
            }
        }
        return 0;
    }

    @Override
    public final float getValue() {
        switch (this.code) {
            case 1:
                return (float) Math.PI;
            case 2:
                return this.shape.left;
            case 3:
                return this.shape.top;
            case 4:
                return this.shape.right;
            case 5:
                return this.shape.bottom;
            case 8:
            case 9:
                return this.shape.textPath ? 0.0F : 1.0F;
            case 10:
            case 12:
                return this.shape.width;
            case 11:
            case 13:
                return this.shape.height;
            default:
                return 0.0F;
        }
    }
}
