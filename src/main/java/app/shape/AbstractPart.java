package app.shape;

/**
 * A package part reached through a relationship of a sheet or drawing (ControlPropertyPart, an
 * ActiveX control's part; Property). associated tells whether the part came with its relationship
 * (the subclasses take it at construction only).
 */
public abstract class AbstractPart {
    public final boolean associated;

    protected AbstractPart(boolean associated) {
        this.associated = associated;
    }
}
