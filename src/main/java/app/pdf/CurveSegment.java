/*
 * Holds two endpoints and a color for each. getNativePaint turns them into a linear gradient
 * shader that runs from the start color at the start point to the end color at the end point. The
 * constructor and copy rebuild the points as new FloatPoint objects and pass the colors through
 * copy().
 */
package app.pdf;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.graphics.RgbaColor;
import render.LinearGradientShader;
import render.PaintSource;
import app.shape.Color2;

public final class CurveSegment extends Buffer2 {

    public FloatPoint start;
    public FloatPoint end;
    public Color2 startHandle;
    public Color2 endHandle;

    public CurveSegment(FloatPoint start, FloatPoint end, Color2 startHandle, Color2 endHandle) {
        // Each endpoint is rebuilt from its x and y, so this segment never holds the caller's
        // FloatPoint objects.
        this.start = new FloatPoint(start.x, start.y);
        this.end = new FloatPoint(end.x, end.y);
        this.startHandle = startHandle.copy();
        this.endHandle = endHandle.copy();
    }

    @Override
    public final void prepare() {
    }

    public final void finish() {
    }

    @Override
    public final Object copy() {
        FloatPoint startCopy = new FloatPoint(this.start.x, this.start.y);
        FloatPoint endCopy = new FloatPoint(this.end.x, this.end.y);
        return new CurveSegment(startCopy, endCopy, this.startHandle.copy(), this.endHandle.copy());
    }

    @Override
    public final PaintSource getNativePaint() {
        // Each coordinate is multiplied by 96/72 before it reaches the shader, so a start of (72,
        // 36) becomes (96, 48). Both colors are converted with toRgbColor.
        float x1 = (float) (this.start.x / 72.0D * 96.0D);
        float y1 = (float) (this.start.y / 72.0D * 96.0D);
        RgbaColor color1 = this.startHandle.toRgbColor();
        float x2 = (float) (this.end.x / 72.0D * 96.0D);
        float y2 = (float) (this.end.y / 72.0D * 96.0D);
        RgbaColor color2 = this.endHandle.toRgbColor();
        return new LinearGradientShader(x1, y1, color1, x2, y2, color2, false);
    }
}
