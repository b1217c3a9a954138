package app.shape;

/**
 * The base of a shape's fill kinds (FillHolder.state): no fill, solid, gradient, picture, pattern
 * and the others. getType gives the kind's code; copyFrom takes over another fill of the same kind.
 */
public abstract class FillState {
    public abstract int getType();

    public abstract void copyFrom(FillState source, SheetMapper mapper);
}
