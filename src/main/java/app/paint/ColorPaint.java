/*
 * Represents a solid fill as a Buffer2 paint. getNativePaint turns either the single colour or the
 * first colour of a blend into a render PaintSource, and copy builds an independent ColorPaint
 * that duplicate returns. prepare and release are empty, so no native state is kept between calls.
 */
package app.paint;

import app.chart.geom.Buffer2;
import app.export2.PaintException;
import app.shape.Color2;
import render.PaintSource;

public final class ColorPaint extends Buffer2 {

    public ColorBlend colorBlend;
    public Path2 params;
    public Color2[] colors;
    public Color2 color;

    @Override
    public Object duplicate() {
        return copy();
    }

    @Override
    public PaintSource getNativePaint() {
        // A set color takes precedence. A blend contributes only its first colour, so its
        // positions and later colours are ignored here. With neither field set, the call throws
        // PaintException.
        if (color != null)
            return color.toRgbColor();
        if (colorBlend != null)
            return ((Color2[]) colorBlend.colors)[0].toRgbColor();

        throw new PaintException("");
    }

    @Override
    public void prepare() {
    }

    @Override
    public void release() {
    }

    public ColorPaint() {
    }

    public ColorPaint(Path2 params) {
        this.params = params;
    }

    /**
     * color and each blend colour are copied through Color2.copy, and positions are copied element
     * by element into a new array. params is assigned by reference, so the copy and the original
     * share it.
     */
    public ColorPaint copy() {
        ColorPaint p = new ColorPaint();
        if (color != null) {
            p.color = color.copy();
        }
        if (colorBlend != null) {

            ColorBlend bl = new ColorBlend();

            if (colorBlend.colors != null) {

                Color2[] colors = new Color2[((Color2[]) colorBlend.colors).length];
                for (int a = 0; a < ((Color2[]) colorBlend.colors).length; a++) {
                    colors[a] = ((Color2[]) colorBlend.colors)[a].copy();
                }
                bl.colors = colors;
            }

            if (colorBlend.positions != null) {
                float[] positions = new float[((float[]) colorBlend.positions).length];
                for (int a = 0; a < ((float[]) colorBlend.positions).length; a++) {
                    positions[a] = ((float[]) colorBlend.positions)[a];
                }
                bl.positions = positions;
            }

            p.colorBlend = bl;
        }

        p.params = params;
        return p;
    }
}
