/*
 * A fill state that reports type 0 and ignores copyFrom, leaving itself unchanged.
 */
package app.shape;

public final class NullHandler extends FillState {
    @Override
    public final int getType() {
        return 0;
    }

    @Override
    public final void copyFrom(FillState fillState, SheetMapper sheetMapper) {
    }
}
