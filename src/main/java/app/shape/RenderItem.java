package app.shape;

import app.chart.geom.Font;
import app.source.ShapeSource;

/** A shape source that gives its entries its own font and colour (ShapeProxy's second kind). */
public interface RenderItem extends ShapeSource {
    Color2 getColor();

    Font getFont();
}
