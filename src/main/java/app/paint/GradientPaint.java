/*
 * Builds and caches a linear gradient shader over a rectangle of bounds, choosing one of three
 * sources in priority order: a multi-colour blend, a fixed gradientType mode, or the start and end
 * colours along an angle or the rectangle's diagonal. getNativePaint builds the shader once and
 * returns the cached object until setColorBlend or rebuild clears it, so editing the other fields
 * in place has no effect until then. copy produces a paint with copied bounds, colours, blend
 * arrays, interpolation and transform, and leaves the shader empty so the copy builds its own.
 */
package app.paint;

import app.chart.geom.Buffer2;
import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.chart2.LayoutHelper;
import app.chart2.NameUtil;
import app.shape.Color2;
import render.LinearGradientShader;
import render.PaintSource;
import app.parse.IntParser;

public final class GradientPaint extends Buffer2 {
    /**
     * Carried through copy only; nothing in this class reads it.
     */
    public int flags;
    public Color2 endColor;
    /**
     * Null means no fixed mode. 0 is horizontal, 1 is vertical, and 2 and 3 are the diagonal modes
     * handled in getNativePaint; any other value throws there.
     */
    public Integer gradientType;
    public Color2 startColor;

    // 填充色
    public ColorBlend colorBlend;
    // 插值
    public ColorInterpolation interpolation;

    /**
     * Null means no rotation. When set and no blend or mode applies, it rotates the gradient line
     * within bounds.
     */
    public Float angle;
    public Rect2 bounds;

    /**
     * Passed to the shader only on the blend and angle or diagonal paths; the gradientType modes
     * always pass false.
     */
    public boolean mirror = false;

    public LinearGradientShader shader = null;

    @Override
    public Object duplicate() {
        return copy();
    }

    @Override
    public void prepare() {
    }

    public Color2[] getColors() {
        // Builds a new two-element array on each call and ignores any colour blend.
        return new Color2[]{startColor, endColor};
    }

    @Override
    public PaintSource getNativePaint() {
        // bounds must be set before the first call, because the default constructor leaves it null
        // and it is read unconditionally here.
        if (shader == null) {
            {
                if (NameUtil.instance == null) {
                    NameUtil.instance = new NameUtil();
                }
            }
            float x2 = bounds.x;
            float y2 = bounds.y;
            float w = bounds.width;
            float h = bounds.height;
            // Get the points for the render

            if (colorBlend != null) { // do blend
                float[] positions;
                int count;
                Color2[] ps = (Color2[]) colorBlend.colors;
                Color2 start, end;
                float start_t, end_t;
                count = ps.length;
                // Three or four stops are reduced to one two-colour segment ending at ps[2]. With
                // three, a repeated first colour (red, red, blue at 0, 0.4, 1) gives red from 0.4
                // to blue at 1. Otherwise the middle position becomes the end t and the start t is
                // 0. With four, positions[1] and positions[2] bound the segment.
                if (count == 3 || count == 4) {
                    start = ps[0];
                    end = ps[2];
                    if (count == 3) {
                        if (start.equals(ps[1])) {
                            start_t = ((float[]) colorBlend.positions)[1];
                            end_t = 1;
                        } else {
                            end_t = ((float[]) colorBlend.positions)[1];
                            start_t = 0;
                        }
                    } else {
                        start_t = ((float[]) colorBlend.positions)[1];
                        end_t = ((float[]) colorBlend.positions)[2];
                    }

                } else {
                    // Any other count uses the first and last colours at their own positions, so a
                    // single colour gives a one-colour gradient. positions must have at least as
                    // many entries as colours.
                    start = ps[0];
                    end = ps[count - 1];
                    positions = (float[]) colorBlend.positions;
                    start_t = positions[0];
                    end_t = positions[count - 1];
                }

                // The two t values and the angle are passed with the full rectangle to obtain the
                // shader's two endpoints.
                FloatPoint[] points = LayoutHelper.computeRotatedEndpoints(x2, y2, start_t, x2 + w, y2 + h,
                        end_t, angle);

                this.shader = new LinearGradientShader(points[0].x, points[0].y,
                        start.toRgbColor(), points[1].x,
                        points[1].y, end.toRgbColor(),
                        mirror);


            } else if (gradientType != null) {
                switch (gradientType) {
                    case 0 -> {
                        // Mode 0 runs along the top edge from x to x + width, giving a horizontal
                        // gradient.
                        shader = new LinearGradientShader(x2, y2, startColor.toRgbColor(),
                                x2 + w, y2,
                                endColor.toRgbColor(), false);
                    }
                    case 1 -> {
                        // Mode 1 runs down the left edge from y to y + height, giving a vertical
                        // gradient.
                        shader = new LinearGradientShader(x2, y2, startColor.toRgbColor(),
                                x2, y2 + h,
                                endColor.toRgbColor(), false);
                    }
                    case 2 -> {
                        FloatPoint[] points = LayoutHelper.computeLinePoints(x2, y2,
                                x2 + w, y2 + h,
                                true);
                        shader = new LinearGradientShader(points[0].x,
                                points[0].y, startColor.toRgbColor(), points[1].x, points[1].y,
                                endColor.toRgbColor(), false);
                    }
                    case 3 -> {
                        FloatPoint[] points = LayoutHelper.computeLinePoints(x2, y2,
                                x2 + w, y2 + h,
                                false);
                        // Mode 3 uses the other diagonal flag and swaps the colours, placing
                        // endColor at the first point.
                        shader = new LinearGradientShader(points[0].x,
                                points[0].y, endColor.toRgbColor(), points[1].x, points[1].y,
                                startColor.toRgbColor(), false);
                    }
                    default -> throw new IllegalArgumentException("LinearGradientMode");
                }
            } else {
                if (angle != null) {
                    FloatPoint[] points = LayoutHelper.computeRotatedEndpoints(x2, y2, 0, x2 + w, y2 + h,
                            1, angle);

                    shader = new LinearGradientShader(points[0].x, points[0].y,
                            startColor.toRgbColor(), points[1].x,
                            points[1].y, endColor.toRgbColor(),
                            mirror);

                } else {
                    // With no blend, mode or angle, the gradient runs corner to corner from the
                    // top-left to the bottom-right of bounds.
                    shader = new LinearGradientShader(x2, y2, startColor.toRgbColor(),
                            x2 + w, y2 + h,
                            endColor.toRgbColor(), mirror);
                }
            }


        }
        return shader;
    }

    @Override
    public void release() {
    }

    public GradientPaint(FloatPoint pt1, FloatPoint pt2, Color2 color1, Color2 color2) {
        // Both points go to the coordinate constructor, so both mode and angle stay null and the
        // result is the corner-to-corner gradient between pt1 and pt2.
        this(pt1.x, pt1.y, color1, pt2.x, pt2.y, color2);
    }

    public GradientPaint(Rect2 bounds, Color2 color1, Color2 color2) {
        this(bounds.x, bounds.y, color1, bounds.x + bounds.width, bounds.y + bounds.height, color2);
        // Setting mode 0 makes this paint horizontal across bounds, even though the stored
        // rectangle spans both width and height.
        gradientType = 0;
    }

    public GradientPaint(Rect2 bounds, Color2 color1, Color2 color2, float angle) {
        this(bounds.x, bounds.y, color1, bounds.x + bounds.width, bounds.y + bounds.height, color2);
        this.angle = angle;
    }

    public GradientPaint() {
        gradientType = null;
        angle = null;
    }

    public GradientPaint(float x1, float y1, Color2 color1, float x2, float y2, Color2 color2) {
        // Width and height are computed as differences, so a second point above or left of the
        // first gives a negative size. For example, (10, 10) to (0, 20) gives width -10 and height
        // 10.
        bounds = new Rect2(x1, y1, x2 - x1, y2 - y1);
        this.startColor = color1;
        this.endColor = color2;

        gradientType = null;
        angle = null;
    }

    public void setColorBlend(ColorBlend blend) {
        // A null or empty colour array is rejected before anything changes. positions is not
        // checked here, although getNativePaint indexes it by the colour count.
        if (blend.colors == null || ((Color2[]) blend.colors).length == 0)
            throw new IllegalArgumentException("ColorBlend");
        colorBlend = blend;
        shader = null;
    }


    public GradientPaint copy() {

        GradientPaint p = new GradientPaint();
        if (bounds != null)
            p.bounds = new Rect2(bounds.x, bounds.y, bounds.width, bounds.height);

        // startColor and endColor must be non-null, since both are copied unconditionally.
        p.startColor = startColor.copy();
        p.endColor = endColor.copy();
        p.angle = angle;
        p.flags = flags;
        p.mirror = mirror;

        p.gradientType = gradientType;

        getTransform();
        // set writes this transform's matrix into its argument, so the copy's transform receives
        // this paint's values.
        getTransform()
                .copy()
                .set(p.getTransform());

        p.shader = null;


        // -- color2blend
        if (colorBlend != null) {
            p.colorBlend = new ColorBlend();
            if (colorBlend.colors != null) {
                Color2[] colors = null;
                if (colorBlend.colors != null) {
                    colors = new Color2[((Color2[]) colorBlend.colors).length];
                    for (int a = 0; a < ((Color2[]) colorBlend.colors).length; a++) {
                        // Only the array is new: each slot holds the same Color2 object as the
                        // original, unlike ColorPaint.copy, which copies each colour.
                        colors[a] = ((Color2[]) colorBlend.colors)[a];
                    }
                }
                p.colorBlend.colors = colors;
            }

            if (colorBlend.positions != null) {
                p.colorBlend.positions = IntParser.copyFloats((float[]) colorBlend.positions);
            }
        }

        if (interpolation != null) {

            // Positions and factors are copied element by element into fresh arrays, so editing
            // the copy's interpolation leaves the original unchanged.
            ColorInterpolation i = new ColorInterpolation();

            if (interpolation.positions != null) {
                float[] positions = new float[((float[]) interpolation.positions).length];
                for (int a = 0; a < ((float[]) interpolation.positions).length; a++) {
                    positions[a] = ((float[]) interpolation.positions)[a];
                }
                i.positions = positions;
            }

            if (interpolation.factors != null) {
                float[] factors = new float[((float[]) interpolation.factors).length];
                for (int a = 0; a < ((float[]) interpolation.factors).length; a++) {
                    factors[a] = ((float[]) interpolation.factors)[a];
                }
                i.factors = factors;
            }

            p.interpolation = i;

        }

        return p;
    }

    /** The transform of the gradient's space, made when first asked for. */
    public Transform transform;

    public Transform getTransform() {
        if (transform == null) {
            transform = new Transform();
        }
        return transform;
    }

    /** Drops the cached shader so colours changed in place (colorBlend) take effect on the next getNativePaint. */
    public void rebuild() {
        shader = null;
    }
}
