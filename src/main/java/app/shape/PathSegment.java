package app.shape;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One command of a path with the operands written after it.
 * An SVG "d" command (ShapeConverter.parsePathElement) keeps its command code (the index of its
 * letter among ShapeConverter.pathCommandNames), its numbers in values, keyed 0, 1, 2..., and the
 * absolute points it reaches in points, keyed the same way; ShapeParser reads the numbers as params
 * and appends the expanded curve coordinates to coords, which are the same maps.
 * A VML path command (PathDataShape.parseSegment) keeps its letter in type and its operand terms,
 * in order, in operands.
 */
public final class PathSegment {
    public int command;
    public char type;
    public final ArrayList operands = new ArrayList();
    public final HashMap values;
    public final HashMap params;
    public final HashMap points = new HashMap();
    public final HashMap coords = this.points;

    public PathSegment(int command, HashMap values) {
        this.command = command;
        this.values = values;
        this.params = values;
    }

    public PathSegment(char type) {
        this(0, new HashMap());
        this.type = type;
    }
}
