package app.shape;

/**
 * One guide formula of a DrawingML geometry: op is the index of the operator in
 * ShapeGuides.OPERATORS (0 multiply-divide, 1 "+-", 2 "+/", 3 "?:", 4 "abs", 5 "at2", 6 "cat2",
 * 7 "cos", 8 "max", 9 "min", 10 "mod", 11 "pin", 12 "sat2", 13 "sin", 14 "sqrt", 15 "tan", 16 "val")
 * and x, y, z its operands. Each operand is a constant or a reference encoded as ShapeGeometry reads it.
 */
public final class PathCommand {
    public byte op;
    public long x;
    public long y;
    public long z;

    public PathCommand(byte op, long x, long y, long z) {
        this.op = op;
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
