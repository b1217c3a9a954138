package app.shape;

import app.source.ShapeSource;

/**
 * A shape source that holds a frame shape: its entries take the frame's cell style, font and
 * colour (ShapeProxy's getStyle/getFont/getFormatting). The DocumentView legend is one, with
 * its frame view as the shape.
 */
public abstract class ShapeHolder implements ShapeSource {
    public final Widget2 shape;

    protected ShapeHolder(Widget2 shape) {
        this.shape = shape;
    }
}
