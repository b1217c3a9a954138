package app.shape;

import app.source.ShapeSource;

/**
 * A shape source that holds a frame shape: its entries take the frame's cell style, font and
 * colour (ShapeProxy's getStyle/getFont/getFormatting). The legends of both chart families are
 * (CellModel), with their frame view as the shape.
 */
public abstract class ShapeHolder implements ShapeSource {
    public final SheetViewBase2 shape;

    protected ShapeHolder(SheetViewBase2 shape) {
        this.shape = shape;
    }
}
