package app.shape;

import java.util.ArrayList;
import androidx.activity.n_2;
import androidx.fragment.app.z_2;
import app.chart.geom.Buffer2;
import app.chart.geom.Canvas;
import app.chart.geom.FloatPoint;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.math.AngleRounding;
import app.paint.ColorBlend;
import app.paint.ColorPaint;
import app.paint.GradientPaint;
import app.paint.Path2;
import app.paint.Transform;
import app.pdf.BitmapPainter;
import app.pdf.DrawingUtils;
import app.pdf.FontStateCopy;
import app.pdf.WrappedShape;
import app.util.ListUtil;

/**
 * Static helpers that compute bounding rectangles for annotation shapes and build or recolour the
 * paint objects used to draw them.
 */
public final class Painters {

    /**
     * Returns the integer-sized box around the points. Despite their names, maxX and maxY end up
     * holding the smallest coordinates and minX and minY the largest. An empty array gives a 1x1
     * box at (0,0).
     */
    public static Rect2 computeBounds(FloatPoint[] points) {
        float minX;
        float maxX;
        float minY;
        float maxY;
        float x;
        float y;
        if (points.length > 0) {
            FloatPoint point = points[0];
            maxX = point.x;
            minX = maxX;
            maxY = point.y;
            minY = maxY;
        } else {
            maxX = 0.0f;
            minX = 0.0f;
            maxY = 0.0f;
            minY = 0.0f;
        }
        for (int i = 1; i < points.length; i++) {
            FloatPoint point2 = points[i];
            float floatValue = point2.x;
            float floatValue2 = point2.y;
            if (floatValue < maxX) {
                maxX = floatValue;
            }
            if (floatValue > minX) {
                minX = floatValue;
            }
            if (floatValue2 < maxY) {
                maxY = floatValue2;
            }
            if (floatValue2 > minY) {
                minY = floatValue2;
            }
        }
        // The 1e-5 keeps float noise from bumping the size up by one. A span of 10.000001 gives
        // 10, and a span of 10.2 gives 11. A span of zero gives ceil(-1e-5), which is -0.0 and
        // compares equal to 0, so degenerate boxes are still 1 wide.
        float ceil = (float) Math.ceil((minX - maxX) - 1.0E-5d);
        if (ceil == 0.0f) {
            x = 1.0f;
        } else {
            x = ceil;
        }
        float ceil2 = (float) Math.ceil((minY - maxY) - 1.0E-5d);
        if (ceil2 == 0.0f) {
            y = 1.0f;
        } else {
            y = ceil2;
        }
        return new Rect2(maxX, maxY, x, y);
    }

    /**
     * Grows the state's box so that a text offset fits inside it. With no sink, the offsets are
     * fixed fractions of the size. For width 100 and height 50, the offsets are -20.473 and
     * 30.9785, which give extents of 70.473 and 55.9785. The width keeps getBounds().width because
     * 70.473 <= 100, while the height becomes 55.9785.
     */
    public static Rect2 getTextBoundsDefault(AnnotationState state, boolean scale) {
        float abs;
        float abs2;
        float f;
        float f2;
        if (state.sink != null) {
            abs = AngleRounding.clamp((ArrayList) state.sink.target, 0, 100000.0f, state.width);
            abs2 = AngleRounding.clamp((ArrayList) state.sink.target, 1, 100000.0f, state.height);
        } else {
            abs = state.width * (-0.20473f);
            abs2 = state.height * 0.61957f;
        }
        float f5 = (state.width / 2.0f) + Math.abs(abs);
        float abs3 = (state.height / 2.0f) + Math.abs(abs2);
        float scaleBuffer = (state.width / 2.0f) + abs;
        float scaleBuffer2 = (state.height / 2.0f) + abs2;
        Rect2 rect2 = new Rect2(state.x, state.y, f5, abs3);
        // An extent only replaces the bounds size when it exceeds the state's own width or height.
        if (f5 > state.width) {
            f = f5;
        } else {
            f = state.getBounds().width;
        }
        rect2.width = f;
        if (abs3 > state.height) {
            f2 = abs3;
        } else {
            f2 = state.getBounds().height;
        }
        rect2.height = f2;
        // The origin moves only when the offset pulls past the opposite half, and only if scaling
        // is requested or the state is hidden. In the example above, 50 - 20.473 is positive, so x
        // stays put.
        if (scaleBuffer < 0.0f && (scale || state.hidden)) {
            rect2.x += scaleBuffer;
        }
        if (scaleBuffer2 < 0.0f && (scale || state.hidden)) {
            rect2.y += scaleBuffer2;
        }
        // Half the style zoom is passed to inset on both axes.
        float f6 = state.style.zoom;
        rect2.inset(f6 / 2.0f, f6 / 2.0f);
        return rect2;
    }

    /**
     * Collects every point the drawn shape can reach, including the start and end markers,
     * optionally rotates them, and boxes them with computeBounds.
     */
    public static Rect2 getShapeBoundsDefault(AnnotationState state) {
        ShapeStyle style = state.style;
        ArrayList points = new ArrayList();
        // Shapes 1 and 4 span from (x,y) to the bottom-right corner. Every other shape uses the
        // opposite diagonal, from bottom-left to top-right.
        if (state.shape != 1 && state.shape != 4) {
            ListUtil.add(new FloatPoint(state.x, state.getBounds().y + state.getBounds().height), points);
            ListUtil.add(new FloatPoint(state.getBounds().x + state.getBounds().width, state.y), points);
        } else {
            ListUtil.add(new FloatPoint(state.x, state.y), points);
            ListUtil.add(new FloatPoint(state.getBounds().x + state.getBounds().width, state.getBounds().y + state.getBounds().height), points);
        }
        // Marker extents are added only while the style is not enabled.
        if (!style.isEnabled()) {
            float f = style.zoom;
            // Start marker
            float length;
            float height;
            // A non-zero marker type at zoom <= 1 takes its sizes from fillSizes. Otherwise the
            // size index picks a multiple of the zoom f.
            if (state.style.width != 0 && f <= 1.0f) {
                float[] fArr = {0.0f};
                float[] fArr2 = {0.0f};
                fillSizes(state.style.width, state.style.height, state.style.left, state.style, fArr, fArr2);
                height = fArr[0];
                length = fArr2[0];
            } else {
                switch (style.left) {
                    case 0:
                        length = f * 3.0f;
                        break;
                    case 1:
                        length = f * 4.0f;
                        break;
                    case 2:
                        length = f * 6.0f;
                        break;
                    default:
                        length = 0.0f;
                        break;
                }
                switch (style.height) {
                    case 0:
                        height = f * 2.5f;
                        break;
                    case 1:
                        height = f * 4.0f;
                        break;
                    case 2:
                        height = f * 6.0f;
                        break;
                    default:
                        height = 0.0f;
                        break;
                }
                // Type 5 adds 2f to both sizes. With f = 2, left = 1 and height = 0, the sizes are
                // length 8 and height 5, or 12 and 7 for type 5.
                if (style.width == 5) {
                    length += f * 2.0f;
                    height += f * 2.0f;
                }
            }
            double pow = Math.pow(state.width, 2.0d);
            double sqrtOfPowerPlus = DrawingUtils.sqrtOfPowerPlus(state.height, 2.0d, pow);
            double offsetX;
            double offsetY;
            // Only marker types 2 and 5 pull the line end back by the marker size, scaled by width
            // and height over sqrtOfPowerPlus. All other types leave the end point on the corner.
            if (style.width != 2 && style.width != 5) {
                offsetX = 0.0d;
                offsetY = 0.0d;
            } else {
                offsetX = (state.width * length) / sqrtOfPowerPlus;
                offsetY = (state.height * height) / sqrtOfPowerPlus;
            }
            double x2;
            if (state.shape != 1 && state.shape != 2) {
                x2 = (state.getBounds().x + state.getBounds().width) - offsetX;
            } else {
                x2 = state.x + offsetX;
            }
            double y2;
            if (state.shape != 1 && state.shape != 4) {
                y2 = (state.getBounds().y + state.getBounds().height) - offsetY;
            } else {
                y2 = state.y + offsetY;
            }
            double x1;
            double y1;
            double baseX;
            double baseY;
            switch (state.shape) {
                case 2:
                    x1 = state.getBounds().x;
                    y1 = state.getBounds().y + state.getBounds().height;
                    baseX = state.getBounds().x + state.getBounds().width;
                    baseY = state.getBounds().y;
                    break;
                case 3:
                    x1 = state.getBounds().x + state.getBounds().width;
                    y1 = state.getBounds().y + state.getBounds().height;
                    baseX = state.getBounds().x;
                    baseY = state.getBounds().y;
                    break;
                case 4:
                    x1 = state.getBounds().x + state.getBounds().width;
                    y1 = state.getBounds().y;
                    baseX = state.getBounds().x;
                    baseY = state.getBounds().y + state.getBounds().height;
                    break;
                default:
                    x1 = state.getBounds().x;
                    y1 = state.getBounds().y;
                    baseX = state.getBounds().x + state.getBounds().width;
                    baseY = state.getBounds().y + state.getBounds().height;
                    break;
            }
            // A text segment's start marker lies on a horizontal line at state.y, which replaces
            // the diagonal chosen above.
            if (isTextSegment(state)) {
                x1 = state.x;
                y1 = state.y;
                x2 = state.x + length;
                y2 = state.y;
                baseX = state.getBounds().x + state.getBounds().width;
                baseY = state.y;
            }
            double stroke = height;
            // Type 0 collapses the segment to a single point and uses the zoom as stroke, so
            // perpendicularPoints works from the end point alone.
            if (style.width == 0) {
                stroke = f;
                x2 = x1;
                y2 = y1;
            }
            ListUtil.addAll(points, perpendicularPoints(x1, y1, x2, y2, stroke, baseX, baseY));
            // Types 3 and 4 add one tail point beyond the start corner, at half the marker length
            // and height along the diagonal.
            if (style.width == 3 || style.width == 4) {
                double halfLength = length / 2.0f;
                double tailX = state.width * halfLength / sqrtOfPowerPlus;
                double tailY = state.height * height / 2.0f / sqrtOfPowerPlus;
                double pointX;
                if (state.shape != 1 && state.shape != 2) {
                    pointX = state.getBounds().x + state.getBounds().width + tailX;
                } else {
                    pointX = state.x - tailX;
                }
                double pointY;
                if (state.shape != 1 && state.shape != 4) {
                    pointY = state.getBounds().y + state.getBounds().height + tailY;
                } else {
                    pointY = state.y - tailY;
                }
                ListUtil.add(new FloatPoint((float) pointX, (float) pointY), points);
            }
            // End marker
            float endHeight;
            float endLength;
            if (state.style.top != 0 && f <= 1.0f) {
                float[] fArr3 = {0.0f};
                float[] fArr4 = {0.0f};
                fillSizes(state.style.top, state.style.right, state.style.bottom, state.style, fArr3, fArr4);
                endHeight = fArr3[0];
                endLength = fArr4[0];
            } else {
                switch (style.bottom) {
                    case 0:
                        endLength = f * 3.0f;
                        break;
                    case 1:
                        endLength = f * 4.0f;
                        break;
                    case 2:
                        endLength = f * 6.0f;
                        break;
                    default:
                        endLength = 0.0f;
                        break;
                }
                switch (style.right) {
                    case 0:
                        endHeight = f * 2.5f;
                        break;
                    case 1:
                        endHeight = f * 4.0f;
                        break;
                    case 2:
                        endHeight = f * 6.0f;
                        break;
                    default:
                        endHeight = 0.0f;
                        break;
                }
                if (style.top == 5) {
                    endLength += f * 2.0f;
                    endHeight += f * 2.0f;
                }
            }
            double pow2 = Math.pow(state.width, 2.0d);
            double sqrtOfPowerPlus2 = DrawingUtils.sqrtOfPowerPlus(state.height, 2.0d, pow2);
            double endOffsetX;
            double endOffsetY;
            if (style.top != 2 && style.top != 5) {
                endOffsetX = 0.0d;
                endOffsetY = 0.0d;
            } else {
                endOffsetX = (state.width * endLength) / sqrtOfPowerPlus2;
                endOffsetY = (state.height * endHeight) / sqrtOfPowerPlus2;
            }
            double endX2;
            if (state.shape != 3 && state.shape != 4) {
                endX2 = (state.getBounds().x + state.getBounds().width) - endOffsetX;
            } else {
                endX2 = state.x + endOffsetX;
            }
            double endY2;
            if (state.shape != 3 && state.shape != 2) {
                endY2 = (state.getBounds().y + state.getBounds().height) - endOffsetY;
            } else {
                endY2 = state.y + endOffsetY;
            }
            double endX1;
            double endY1;
            double endBaseX;
            double endBaseY;
            switch (state.shape) {
                case 1:
                    endX1 = state.getBounds().x + state.getBounds().width;
                    endY1 = state.getBounds().y + state.getBounds().height;
                    endBaseX = state.x;
                    endBaseY = state.y;
                    break;
                case 2:
                    endX1 = state.getBounds().x + state.getBounds().width;
                    endY1 = state.y;
                    endBaseX = state.x;
                    endBaseY = state.getBounds().y + state.getBounds().height;
                    break;
                case 4:
                    endX1 = state.x;
                    endY1 = state.getBounds().y + state.getBounds().height;
                    endBaseX = state.getBounds().x + state.getBounds().width;
                    endBaseY = state.y;
                    break;
                default:
                    endX1 = state.x;
                    endY1 = state.y;
                    endBaseX = state.getBounds().x + state.getBounds().width;
                    endBaseY = state.getBounds().y + state.getBounds().height;
                    break;
            }
            // With no sink, guideValue stays 0 and the horizontal end segment along the bottom
            // edge is used. A value from 99800 to 100200 inclusive selects a vertical segment down
            // the right edge instead.
            if (isTextSegment(state)) {
                long guideValue = 0L;
                Sink sink = state.sink;
                if (sink != null) {
                    guideValue = n_2.s(((ArrayList) sink.target).get(0));
                }
                float endY;
                if (99800L <= guideValue && guideValue <= 100200L) {
                    endX1 = state.getBounds().x + state.getBounds().width;
                    endY1 = state.y;
                    endX2 = state.getBounds().x + state.getBounds().width;
                    endY = state.getBounds().y + state.getBounds().height - endLength;
                } else {
                    endX1 = state.x;
                    endY1 = state.getBounds().y + state.getBounds().height;
                    endX2 = state.getBounds().x + state.getBounds().width - endLength;
                    endY = state.getBounds().y + state.getBounds().height;
                }
                endY2 = endY;
                endBaseX = state.getBounds().x + state.getBounds().width;
                endBaseY = state.getBounds().y + state.getBounds().height;
            }
            double endStroke = endHeight;
            perpendicularPoints(endX1, endY1, endX2, endY2, endStroke, endBaseX, endBaseY);
            // As at the start, type 0 collapses the end segment onto its first point with the zoom
            // as stroke. This must happen before the points call at the next step.
            if (style.top == 0) {
                endStroke = f;
                endY2 = endY1;
                endX2 = endX1;
            }
            ListUtil.addAll(points, perpendicularPoints(endX1, endY1, endX2, endY2, endStroke, endBaseX, endBaseY));
            // Type 3 adds one tail point. Type 4 adds a tail point whose offsets both use half the
            // length, plus a cross of four points at plus or minus half the length and height
            // around the end point.
            if (style.top == 3) {
                double tailX = (double) state.width * (endLength / 2.0f) / sqrtOfPowerPlus2;
                double tailY = state.height * endHeight / 2.0f / sqrtOfPowerPlus2;
                double pointX;
                if (state.shape != 3 && state.shape != 4) {
                    pointX = state.getBounds().x + state.getBounds().width + tailX;
                } else {
                    pointX = state.x - tailX;
                }
                double pointY;
                if (state.shape != 3 && state.shape != 2) {
                    pointY = state.getBounds().y + state.getBounds().height + tailY;
                } else {
                    pointY = state.y - tailY;
                }
                ListUtil.add(new FloatPoint((float) pointX, (float) pointY), points);
            } else if (style.top == 4) {
                double halfLength = endLength / 2.0f;
                double tailX = state.width * halfLength / sqrtOfPowerPlus2;
                double tailY = state.height * halfLength / sqrtOfPowerPlus2;
                double pointX;
                if (state.shape != 3 && state.shape != 4) {
                    pointX = state.getBounds().x + state.getBounds().width + tailX;
                } else {
                    pointX = state.x - tailX;
                }
                double pointY;
                if (state.shape != 3 && state.shape != 2) {
                    pointY = state.getBounds().y + state.getBounds().height + tailY;
                } else {
                    pointY = state.y - tailY;
                }
                ListUtil.add(new FloatPoint((float) pointX, (float) pointY), points);
                ListUtil.add(new FloatPoint((float) (endX1 - halfLength), (float) endY1), points);
                ListUtil.add(new FloatPoint((float) (halfLength + endX1), (float) endY1), points);
                double halfHeight = endHeight / 2.0f;
                ListUtil.add(new FloatPoint((float) endX1, (float) (endY1 - halfHeight)), points);
                ListUtil.add(new FloatPoint((float) endX1, (float) (endY1 + halfHeight)), points);
            }
        }
        FloatPoint[] pointArray = toPointArray(points);
        // Rotation about the bounds centre by glow happens only for visible, non-text shapes with
        // a non-zero glow. It is applied before boxing, so the box covers the rotated points.
        if (!state.hidden && state.glow != 0 && !isTextSegment(state)) {
            Transform transform = new Transform();
            transform.matrix.rotate((float) state.glow, state.getBounds().x + (state.getBounds().width / 2.0f), state.getBounds().y + (state.getBounds().height / 2.0f));
            transform.mapPoints(pointArray);
        }
        return computeBounds(pointArray);
    }

    /**
     * An active state always gets a default Paint2, and no flip is applied. Otherwise an override
     * builds a renderer over a fresh path set to the given bounds.
     */
    public static Buffer2 buildShape(RenderState state, Rect2 bounds) {
        boolean isTextSegment = false;
        if (state.isActive()) {
            return new Paint2(new Color2());
        }
        Buffer2 shape = null;
        if (state.override != null) {
            isTextSegment = true;
        }
        if (isTextSegment) {
            RendererFactory overrideOrDefault = state.getOverrideOrDefault();
            Path2 path = new Path2();
            path.setBounds(bounds);
            shape = overrideOrDefault.createRenderer(path);
        } else {
            shape = new Paint2(state.settings);
        }
        // A dirty state is recoloured. When not ready, the flip flag is true and the colours
        // become white.
        if (state.dirty) {
            return applyShapeFlip(shape, !state.ready);
        }
        return shape;
    }

    /**
     * With an override, only a type-0 override produces a shape. The result must be a
     * GradientPaint when the spec type is 0, or a WrappedShape otherwise, or null is returned.
     */
    public static Buffer2 buildShapeAdjusted(RenderState state, Path2 path, float adjustX, float adjustY) {
        Buffer2 shape = null;
        Buffer2 shape2;
        if (state.override != null) {
            if (state.getOverrideOrDefault().type == 0) {
                // buildShapeInContext already applies the dirty flip. This works here because
                // applyShapeTransform recolours GradientPaint and WrappedShape in place and
                // returns the same object, so the casts below still succeed.
                Buffer2 shape3 = buildShapeInContext(state, path);
                if (state.getOverrideOrDefault().getSpec().type == 0) {
                    GradientPaint gradientPaint = null;
                    if (shape3 instanceof GradientPaint) {
                        gradientPaint = (GradientPaint) shape3;
                    }
                    shape = gradientPaint;
                    if (gradientPaint != null) {
                        gradientPaint.setColorBlend(adjustPalette(gradientPaint.colorBlend, adjustX, adjustY));
                    }
                } else {
                    WrappedShape wrappedShape = null;
                    if (shape3 instanceof WrappedShape) {
                        wrappedShape = (WrappedShape) shape3;
                    }
                    shape = wrappedShape;
                    if (wrappedShape != null) {
                        wrappedShape.colorPaint.colorBlend = adjustPalette(wrappedShape.colorPaint.colorBlend, adjustX, adjustY);
                    }
                }
            }
        } else {
            // The bounds are measured even when the state is active and the result is unused.
            Rect2 bounds = path.measure(new Transform());
            if (state.isActive()) {
                shape = new Paint2(new Color2());
            } else {
                boolean z = false;
                if (state.override != null) {
                    z = true;
                }
                if (z) {
                    RendererFactory overrideOrDefault = state.getOverrideOrDefault();
                    Path2 path2 = new Path2();
                    path2.setBounds(bounds);
                    shape2 = overrideOrDefault.createRenderer(path2);
                } else {
                    shape2 = new Paint2(adjustColor(state.settings, adjustX, adjustY));
                }
                if (state.dirty) {
                    return applyShapeFlip(shape2, !state.ready);
                }
                return shape2;
            }
        }
        return shape;
    }

    /**
     * This matches buildShape, except that the override renders directly over the caller's path.
     */
    public static Buffer2 buildShapeInContext(RenderState state, Path2 path) {
        Buffer2 shape;
        if (state.isActive()) {
            return new Paint2(new Color2());
        }
        if (!(state.override != null)) {
            shape = new Paint2(state.settings);
        } else {
            shape = state.getOverrideOrDefault().createRenderer(path);
        }
        if (state.dirty) {
            return applyShapeFlip(shape, !state.ready);
        }
        return shape;
    }

    /**
     * Keeps each colour's alpha and replaces its colour with white when flip is set, or black
     * otherwise.
     */
    public static final class ColorMapper extends z_2 {
        public boolean flip;

        public ColorMapper(boolean z) {
            this.flip = z;
        }

        @Override
        public final Color2 p(Color2 color) {
            return Color2.withAlphaFrom(color.alphaByte() & 255, this.flip ? Color2.white() : Color2.black());
        }
    }

    /**
     * Recolours a shape through the filter. A null shape gives null. Paint2, GradientPaint,
     * ColorPaint and WrappedShape are changed in place and returned. BitmapPainter and
     * FontStateCopy come back as new objects. Any other type is returned unchanged.
     */
    public static Buffer2 applyShapeTransform(Buffer2 shape, z_2 filter) {
        if (shape == null) {
            return null;
        }
        if (shape instanceof Paint2) {
            Paint2 colorPaint = (Paint2) shape;
            colorPaint.paint = filter.p(colorPaint.paint);
        } else if (shape instanceof GradientPaint) {
            GradientPaint gradientPaint = (GradientPaint) shape;
            Color2[] colors = filter.E(gradientPaint.getColors());
            // Start and end colours are replaced only when the filter returns at least two
            // colours. Otherwise the old pair is kept.
            if (colors != null && colors.length >= 2) {
                gradientPaint.startColor = colors[0];
                gradientPaint.endColor = colors[1];
            }
            ColorBlend colorBlend = gradientPaint.colorBlend;
            if (colorBlend != null) {
                colorBlend.values = filter.E((Color2[]) colorBlend.values);
                // The blend is set again through setColorBlend after its values change, not only
                // mutated.
                gradientPaint.setColorBlend(colorBlend);
            }
        } else if (shape instanceof ColorPaint) {
            ColorPaint colorPaint2 = (ColorPaint) shape;
            colorPaint2.color = filter.p(colorPaint2.color).copy();
            colorPaint2.colors = filter.E(colorPaint2.colors);
            ColorBlend colorBlend2 = colorPaint2.colorBlend;
            if (colorBlend2 != null) {
                colorBlend2.values = filter.E((Color2[]) colorBlend2.values);
                colorPaint2.colorBlend = colorBlend2;
            }
        } else if (shape instanceof WrappedShape) {
            WrappedShape wrappedShape = (WrappedShape) shape;
            Color2 p2 = filter.p(wrappedShape.colorPaint.color);
            ColorPaint colorPaint3 = wrappedShape.colorPaint;
            colorPaint3.color = p2.copy();
            wrappedShape.colorPaint.colors = filter.E(wrappedShape.colorPaint.colors);
            ColorBlend colorBlend3 = wrappedShape.colorPaint.colorBlend;
            if (colorBlend3 != null) {
                colorBlend3.values = filter.E((Color2[]) colorBlend3.values);
                wrappedShape.colorPaint.colorBlend = colorBlend3;
            }
        } else if (shape instanceof BitmapPainter) {
            BitmapPainter bitmapPainter = (BitmapPainter) shape;
            // Every pixel of the canvas built from the painter is filtered, and the result is
            // wrapped in a new painter with the same flags.
            Canvas canvas = new Canvas(bitmapPainter.canvas);
            for (int i = 0; i < canvas.height(); i++) {
                for (int i2 = 0; i2 < canvas.width(); i2++) {
                    canvas.buffer.set(i, i2, filter.p(canvas.get(i, i2)).argb);
                }
            }
            return new BitmapPainter(canvas, bitmapPainter.getFlags());
        } else if (shape instanceof FontStateCopy) {
            FontStateCopy fontStateCopy = (FontStateCopy) shape;
            return new FontStateCopy(fontStateCopy.data.positions, filter.p(fontStateCopy.data.startColor), filter.p(fontStateCopy.data.endColor));
        }
        return shape;
    }

    /**
     * With z true, every colour becomes white. With z false, every colour becomes black. Alpha is
     * kept either way.
     */
    public static Buffer2 applyShapeFlip(Buffer2 shape, boolean z) {
        return applyShapeTransform(shape, new ColorMapper(z));
    }
}
