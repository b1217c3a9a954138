/*
 * Wraps a function call's argument array as a list of segments, holding the same array rather than
 * a copy, plus a ready flag that starts false.
 */
package app.shape;

public final class LineSegments {
    //**********************************************
    // Fields
    //**********************************************

    public final Selectable[] segments;

    public boolean ready;

    //**********************************************
    // Init
    //**********************************************
    
    public LineSegments(FunctionCall expr, Traversal ctx) {
        this.segments = expr.args;
        this.ready = false;
    }
}
