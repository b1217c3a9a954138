/*
 * Holds a path, a buffer and a stroke style together as one mutable bundle set by the constructor.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.paint.Path2;
import app.pdf.StrokeStyle;

public final class SheetContext {

    public Path2 path;

    public Buffer2 buffer;

    public StrokeStyle style;

    public SheetContext(Path2 originalPath, Buffer2 gco, StrokeStyle wrapStyle) {
        this.path = originalPath;
        this.buffer = gco;
        this.style = wrapStyle;
    }
}
