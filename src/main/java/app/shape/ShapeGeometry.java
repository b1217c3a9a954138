package app.shape;

import app.paint.Path2;

/**
 * A DrawingML geometry (preset or custom): adjust values, guide formulas and paths. prepare picks
 * the tables (0 keeps the given ones, another value takes the prebuilt geometry of that number from
 * CodecTable), and tessellate evaluates the guides for a box and lays each path into it.
 * <p>
 * An operand or path coordinate is a constant, or a reference: -(GUIDE_BASE + n) names built-in
 * value n (1 the full circle 21600000, 2 w, 3 h, 4 ss, 5 ls, 6 hc, 7 vc, 8 l, 9 t, 10 r, 11 b) for n
 * below 12 and guide n - 12 from there on; ADJUST_BASE + n names the n-th adjust value (1-based).
 * Angles are in 60000ths of a degree. A guide may refer to a later one, so guides are evaluated on
 * demand.
 */
public final class ShapeGeometry {
    public static final long GUIDE_BASE = 27273042329600L;
    public static final long ADJUST_BASE = 27273042316900L;
    private static final int FIRST_GUIDE = 12;
    private static final double DEGREE = 60000.0d;

    public Adjustment[] adjustments;
    public PathCommand[] guides;
    public KeyBlock[] paths;
    public ValueTable handles;
    public ValueTable connections;

    private double width;
    private double height;
    private double[] values;
    // 0 not evaluated, 1 being evaluated, 2 done
    private byte[] evaluated;

    public ShapeGeometry() {
        this(new Adjustment[0], new PathCommand[0], new KeyBlock[0], new ValueTable(), new ValueTable());
    }

    public ShapeGeometry(Adjustment[] adjustments, PathCommand[] guides, KeyBlock[] paths, ValueTable handles, ValueTable connections) {
        this.adjustments = adjustments;
        this.guides = guides;
        this.paths = paths;
        this.handles = handles;
        this.connections = connections;
    }

    /**
     * 0 keeps this geometry's tables. Another value takes the guides and paths of the prebuilt
     * geometry registered under it in CodecTable (its adjust values too when this one has none); an
     * unknown number leaves the tables as they are.
     */
    public final void prepare(int preset) {
        if (preset != 0) {
            ShapeGeometry prebuilt = (ShapeGeometry) CodecTable.registry.get(preset);
            if (prebuilt != null) {
                this.guides = prebuilt.guides;
                this.paths = prebuilt.paths;
                if (this.adjustments == null || this.adjustments.length == 0) {
                    this.adjustments = prebuilt.adjustments;
                }
            }
        }
        this.values = new double[this.guides == null ? 0 : this.guides.length];
        this.evaluated = new byte[this.values.length];
    }

    /**
     * One Path2 per path of the geometry, laid into the box at (x, y) of the given size. A path with
     * its own size (minKey by maxKey) is scaled from that size to the box.
     */
    public final Path2[] tessellate(float x, float y, float w, float h) {
        if (this.values == null) {
            prepare(0);
        }
        this.width = w;
        this.height = h;
        java.util.Arrays.fill(this.evaluated, (byte) 0);
        int count = this.paths == null ? 0 : this.paths.length;
        Path2[] result = new Path2[count];
        for (int i = 0; i < count; i++) {
            result[i] = buildPath(this.paths[i], x, y, w, h);
        }
        return result;
    }

    private Path2 buildPath(KeyBlock block, float x, float y, float w, float h) {
        double scaleX = block.minKey > 0L ? w / (double) block.minKey : 1.0d;
        double scaleY = block.maxKey > 0L ? h / (double) block.maxKey : 1.0d;
        Path2 path = new Path2();
        long[] keys = block.keys;
        int k = 0;
        double curX = 0.0d;
        double curY = 0.0d;
        for (byte command : block.payload) {
            switch (command) {
                case 0:
                    path.closeFigure();
                    break;
                case 1:
                    curX = resolve(keys[k++]) * scaleX;
                    curY = resolve(keys[k++]) * scaleY;
                    path.moveTo((float) (x + curX), (float) (y + curY));
                    break;
                case 2:
                    curX = resolve(keys[k++]) * scaleX;
                    curY = resolve(keys[k++]) * scaleY;
                    path.lineTo((float) (x + curX), (float) (y + curY));
                    break;
                case 3: {
                    double rx = resolve(keys[k++]) * scaleX;
                    double ry = resolve(keys[k++]) * scaleY;
                    double start = resolve(keys[k++]) / DEGREE;
                    double sweep = resolve(keys[k++]) / DEGREE;
                    double a = Math.toRadians(start);
                    // the current point lies on the ellipse at the start angle
                    double cx = curX - rx * Math.cos(a);
                    double cy = curY - ry * Math.sin(a);
                    if (rx != 0.0d && ry != 0.0d && sweep != 0.0d) {
                        path.addArc((float) (x + cx - rx), (float) (y + cy - ry), (float) (2.0d * rx), (float) (2.0d * ry), (float) start, (float) sweep);
                    }
                    double b = Math.toRadians(start + sweep);
                    curX = cx + rx * Math.cos(b);
                    curY = cy + ry * Math.sin(b);
                    path.lineTo((float) (x + curX), (float) (y + curY));
                    break;
                }
                case 4: {
                    double x1 = resolve(keys[k++]) * scaleX;
                    double y1 = resolve(keys[k++]) * scaleY;
                    curX = resolve(keys[k++]) * scaleX;
                    curY = resolve(keys[k++]) * scaleY;
                    path.quadTo((float) (x + x1), (float) (y + y1), (float) (x + curX), (float) (y + curY));
                    break;
                }
                case 5: {
                    double x1 = resolve(keys[k++]) * scaleX;
                    double y1 = resolve(keys[k++]) * scaleY;
                    double x2 = resolve(keys[k++]) * scaleX;
                    double y2 = resolve(keys[k++]) * scaleY;
                    curX = resolve(keys[k++]) * scaleX;
                    curY = resolve(keys[k++]) * scaleY;
                    path.curveTo((float) (x + x1), (float) (y + y1), (float) (x + x2), (float) (y + y2), (float) (x + curX), (float) (y + curY));
                    break;
                }
                default:
                    break;
            }
        }
        return path;
    }

    /** The value of an operand: a constant, a built-in value, a guide or an adjust value. */
    public final double resolve(long operand) {
        if (operand <= -GUIDE_BASE) {
            long n = -operand - GUIDE_BASE;
            if (n >= FIRST_GUIDE) {
                return guide((int) (n - FIRST_GUIDE));
            }
            return builtin((int) n);
        }
        if (operand > ADJUST_BASE && operand <= ADJUST_BASE + 1000L) {
            int index = (int) (operand - ADJUST_BASE) - 1;
            if (this.adjustments != null && index < this.adjustments.length) {
                return this.adjustments[index].value;
            }
            return 0.0d;
        }
        return operand;
    }

    private double builtin(int n) {
        switch (n) {
            case 1:
                return 21600000.0d;
            case 2:
            case 10:
                return this.width;
            case 3:
            case 11:
                return this.height;
            case 4:
                return Math.min(this.width, this.height);
            case 5:
                return Math.max(this.width, this.height);
            case 6:
                return this.width / 2.0d;
            case 7:
                return this.height / 2.0d;
            default:
                return 0.0d;
        }
    }

    /** Guide index, evaluated on first use. A guide that depends on itself reads 0. */
    public final double guide(int index) {
        if (this.values == null) {
            prepare(0);
        }
        if (index < 0 || index >= this.values.length) {
            return 0.0d;
        }
        if (this.evaluated[index] == 2) {
            return this.values[index];
        }
        if (this.evaluated[index] == 1) {
            return 0.0d;
        }
        this.evaluated[index] = 1;
        PathCommand formula = this.guides[index];
        double value = evaluate(formula);
        this.values[index] = value;
        this.evaluated[index] = 2;
        return value;
    }

    private double evaluate(PathCommand formula) {
        double x = resolve(formula.x);
        switch (formula.op) {
            case 0:
                return x * resolve(formula.y) / resolve(formula.z);
            case 1:
                return x + resolve(formula.y) - resolve(formula.z);
            case 2:
                return (x + resolve(formula.y)) / resolve(formula.z);
            case 3:
                return x > 0.0d ? resolve(formula.y) : resolve(formula.z);
            case 4:
                return Math.abs(x);
            case 5:
                return Math.toDegrees(Math.atan2(resolve(formula.y), x)) * DEGREE;
            case 6:
                return x * Math.cos(Math.atan2(resolve(formula.z), resolve(formula.y)));
            case 7:
                return x * Math.cos(Math.toRadians(resolve(formula.y) / DEGREE));
            case 8:
                return Math.max(x, resolve(formula.y));
            case 9:
                return Math.min(x, resolve(formula.y));
            case 10: {
                double y = resolve(formula.y);
                double z = resolve(formula.z);
                return Math.sqrt(x * x + y * y + z * z);
            }
            case 11: {
                double y = resolve(formula.y);
                double z = resolve(formula.z);
                return y < x ? x : y > z ? z : y;
            }
            case 12:
                return x * Math.sin(Math.atan2(resolve(formula.z), resolve(formula.y)));
            case 13:
                return x * Math.sin(Math.toRadians(resolve(formula.y) / DEGREE));
            case 14:
                return Math.sqrt(x);
            case 15:
                return x * Math.tan(Math.toRadians(resolve(formula.y) / DEGREE));
            case 16:
                return x;
            default:
                return 0.0d;
        }
    }
}
