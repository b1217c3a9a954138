package app.chart.geom;

import app.graphics.RgbaColor;
import app.shape.Color2;

/** A brush of one colour. */
public final class Paint2 extends Buffer2 {
    public Color2 color;

    public Paint2() {
        this(Color2.black());
    }

    public Paint2(Color2 color) {
        this.color = color;
    }

    @Override
    public Object copy() {
        return new Paint2(color == null ? null : color.copy());
    }

    /** The colour as the drawing canvas takes it. */
    public RgbaColor getNativePaint() {
        return color.toRgbColor();
    }

    public Color2 getColor() {
        return color;
    }
}
