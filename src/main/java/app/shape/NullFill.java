/*
 * A fill state of type 6 whose copyFrom copies nothing.
 */
package app.shape;

public final class NullFill extends FillState {
    public final int getType() {
        return 6;
    }

    public final void copyFrom(FillState source, SheetMapper copyContext) {
    }
}
