/*
 * Draws a data-bar for one cell. Both render and collectSeries read the maximum and minimum bounds
 * from options and map the renderer's scale value to a fraction of the bar range. They clamp that
 * fraction to the minLength..maxLength percentage window, pick the positive or negative colour,
 * resolve the direction and find the axis position. render turns the result into a TilingElement
 * of fill, gradient, border and dashed zero-line shapes inside a rectangle inset by one unit.
 * collectSeries instead paints the bar into its own image and returns the encoded bytes with the
 * bar's width and height.
 */
package app.shape;

import app.util.ListUtil;

import java.util.ArrayList;
import app.chart.geom.Buffer2;
import app.shape.Dimensions;
import app.chart.geom.Paint2;
import app.chart.geom.RectF2;
import app.chart.geom.Rect2;
import app.chart.geom.TextPainter;
import app.export2.ExportException;
import app.graphics.FloatRect;
import app.io.ByteStream;
import app.paint.GradientPaint;
import app.paint.Path2;
import app.paint.Transform;
import app.chart.geom.FloatPoint;
import app.pdf.ShapeBuilder;
import app.pdf.ShapePath;
import app.pdf.PaintLinkOp;
import app.pdf.TilingElement;

public final class BarRenderer extends PlotDrawer {
    /**
     * Holds every setting the drawing methods read; both bounds are evaluated again on each call,
     * so changes show up on the next render.
     */
    public BarOptions options;
    /**
     * Static, so it is shared by all instances; two collectSeries calls cannot draw through their
     * snapshot graphics at the same time.
     */
    public static final Object LOCK = new Object();

    /**
     * visitor and scale go to PlotDrawer; scale is later the value compared against the evaluated
     * bounds.
     */
    public BarRenderer(Traversal visitor, double scale, BarOptions options) {
        super(visitor, scale);
        this.options = options;
    }

    @Override
    public final ConditionalFormatRule createHandle() {
        // Returns the cell held in options, the same cell whose workbook settings supply the
        // right-to-left flag and the axis theme.
        return options.cell;
    }

    @Override
    public final boolean isReady() {
        // Reports options.ready unchanged.
        return options.ready;
    }

    @Override
    public final TilingElement render(Rect2 chartRect, double[] scales, int axisIndex, int axisCount) {

        // Inset by one unit on each side, so a 100 x 20 rect at (0,0) gives content at (1,1) sized
        // 98 x 18; bars, border and zero line are all placed inside it.
        RectF2 contentRect = new app.chart.geom.RectF2(chartRect.x + 1.0f, chartRect.y + 1.0f, chartRect.width - 2.0f, chartRect.height - 2.0f);
        new ArrayList<>();
        double effectiveMax;
        double effectiveMin;

        PlotDrawer.LayerSnapshot snapshot = new PlotDrawer.LayerSnapshot();
        // Bounds are evaluated against a fresh snapshot. A non-numeric maximum sets both bounds to
        // 0, and a non-numeric minimum on its own falls back to 0.
        Selectable maxSelectable = options.maxBound().evaluate(snapshot);
        if (maxSelectable.isNumeric()) {
            effectiveMax = ((NumberValue) maxSelectable).value;
            Selectable minSelectable = options.minBound().evaluate(snapshot);

            if (minSelectable.isNumeric()) {
                effectiveMin = ((NumberValue) minSelectable).value;
            } else {
                effectiveMin = 0.0;
            }
        } else {
            effectiveMax = 0.0;
            effectiveMin = 0.0;
        }
        // Released before the try, so an exception while drawing cannot skip it.
        snapshot.release();
        try {
            float relativeValue;

            // 计算数据比例缩放
            if (effectiveMax == effectiveMin) {
                // Equal bounds leave no range to divide by. Zero bounds give an empty bar. A value
                // equal to the bound gives a full bar only when max type is 6 and min type is 7,
                // otherwise half. Values above the bound give full and values below give empty.
                if (effectiveMax == 0.0) {
                    relativeValue = 0.0f;
                } else if (scale == effectiveMax) {
                    if (options.maxBound().type == 6 && options.minBound().type == 7) {
                        relativeValue = 1.0f;
                    } else {
                        relativeValue = 0.5f;
                    }
                } else if (scale > effectiveMax) {
                    relativeValue = 1.0f;
                } else {
                    relativeValue = 0.0f;
                }
            } else if (effectiveMax < effectiveMin && effectiveMin > 0.0
                    && options.maxBound().type == 6 && options.axisMode == 0) {
                // A maximum below a positive minimum, with max type 6 in axis mode 0, is drawn as
                // an empty bar.
                relativeValue = 0.0f;
            } else if (effectiveMin >= 0.0) {
                // Min type 7 measures from zero, e.g. scale 30 with max 60 gives 0.5; otherwise
                // the value is placed in the range, so scale 30 in 20..60 gives 0.25.
                if (options.minBound().type == 7) {
                    relativeValue = (float) (scale / effectiveMax);
                } else {
                    relativeValue = (float) ((scale - effectiveMin) / (effectiveMax - effectiveMin));
                }
                // Axis mode 1 halves the fraction because relativeY below puts the axis at 0.5,
                // leaving each side half the width.
                if (options.axisMode == 1) {
                    relativeValue /= 2.0f;
                }
            } else if (!(effectiveMax <= 0.0)) {
                // Bounds span zero. Mode 0 divides |scale| by the whole range, e.g. -20 in -40..60
                // gives 0.2. Mode 1 divides by the larger absolute bound and then by 2, so the
                // same value gives 20/60/2 ≈ 0.167. Mode 2 is the plain position within the range.
                if (options.axisMode == 0) {
                    relativeValue = (float) (Math.abs(scale) / (effectiveMax - effectiveMin));
                } else if (options.axisMode == 1) {
                    double maxAbs = Math.max(Math.abs(effectiveMin), Math.abs(effectiveMax));
                    relativeValue = (float) (Math.abs(scale) / maxAbs / 2.0);
                } else if (options.axisMode == 2) {
                    relativeValue = (float) ((scale - effectiveMin) / (effectiveMax - effectiveMin));
                } else {
                    relativeValue = (float) (Math.abs(scale) / (effectiveMax - effectiveMin));
                }
            } else {
                double numerator;
                double denominator;
                // Both bounds at or below zero. Max type 6 divides |scale| by |min|, e.g. -10 with
                // min -40 gives 0.25; otherwise it is |scale| minus |max|, over the range. Mode 1
                // halves the result and mode 2 measures it from the other end.
                if (options.maxBound().type == 6) {
                    numerator = Math.abs(scale);
                    denominator = Math.abs(effectiveMin);
                } else {
                    numerator = Math.abs(scale) - Math.abs(effectiveMax);
                    denominator = effectiveMax - effectiveMin;
                }
                relativeValue = (float) (numerator / denominator);
                if (options.axisMode == 1) {
                    relativeValue /= 2.0f;
                } else if (options.axisMode == 2) {
                    relativeValue = 1.0f - relativeValue;
                }
            }


            // Maps the fraction into the percentage window and converts it to 0..1. With minLength
            // 10, maxLength 90 and fraction 0.5 this is (10 + 0.5*80)/100 = 0.5. The checks below
            // clamp stray fractions, so 1.5 gives 1.3 and becomes 0.9.
            float clampedValue = (float) (options.minLength + relativeValue * (float) (options.maxLength - options.minLength)) / 100.0f;
            if (clampedValue > options.maxLength / 100.0f) {
                clampedValue = (float) options.maxLength / 100.0f;
            }
            if (clampedValue < options.minLength / 100.0f) {
                clampedValue = (float) options.minLength / 100.0f;
            }
            Color2 barColor;
            // Negative values keep the positive fill when negativeFill.fillMode is 1; otherwise
            // the negative fill colour is resolved against its own theme. Both go through
            // withAlphaFrom with 255.
            if (scale >= 0.0 || options.negativeFill.fillMode == 1) {
                Color2 color = options.fillColor();
                barColor = Color2.withAlphaFrom(255, color);
            } else {
                Color2 fallbackColor = options.negativeFill.fillColor.resolve(options.negativeFill.theme);
                barColor = Color2.withAlphaFrom(255, fallbackColor);
            }

            // Opaque white, used as the second colour of gradient fills.
            Color2 highlightColor = Color2.fromArgb(255, 255, 255, 255);
            int orientation = options.direction;
            // Direction 0 takes its value from the workbook: 2 for right-to-left sheets, otherwise
            // 1.
            if (orientation == 0) {
                if (options.cell.sheet.workbook.settings.isRightToLeft()) {
                    orientation = 2;
                } else {
                    orientation = 1;
                }
            }

            // 计算Y轴位置
            float relativeY;
            // relativeY is the fraction of the width where the axis sits and bars start. When
            // bounds span zero in mode 0 it is the negative share, e.g. -40..60 gives 0.4, or the
            // positive share 0.6 under orientation 2. Mode 1 centres it.
            if (effectiveMin < 0.0 && effectiveMax > 0.0) {
                if (options.axisMode == 0) {
                    if (orientation == 2) {
                        relativeY = (float) (effectiveMax / (effectiveMax - effectiveMin));
                    } else {
                        relativeY = (float) (Math.abs(effectiveMin) / (effectiveMax - effectiveMin));
                    }
                } else if (options.axisMode == 1) {
                    relativeY = 0.5f;
                } else {
                    relativeY = 0.0f;
                }
            } else if (effectiveMin >= 0.0) {
                // Non-negative bounds put the axis at the left edge, or at the right edge for
                // orientation 2; mode 1 still centres it.
                if (orientation == 2) {
                    relativeY = 1.0f;
                } else {
                    relativeY = 0.0f;
                }
                if (options.axisMode == 1) {
                    relativeY = 0.5f;
                }
            } else if (!(effectiveMax <= 0.0)) {
                relativeY = 0.0f;
            } else {
                // All-negative bounds put the axis at the edge opposite to the non-negative case;
                // mode 1 centres it and mode 2 flips it back.
                if (orientation == 2) {
                    relativeY = 0.0f;
                } else {
                    relativeY = 1.0f;
                }
                if (options.axisMode == 1) {
                    relativeY = 0.5f;
                } else if (options.axisMode == 2) {
                    relativeY = 1.0f - relativeY;
                }
            }
            TilingElement tilingElement = new TilingElement();
            // Bars under 0.001 units wide add no fill and no border; the zero line further down
            // can still be added.
            if (contentRect.width * clampedValue > 0.001f) {
                RectF2 fillRect;
                Iterable shapes;
                if (effectiveMin < 0.0 && effectiveMax > 0.0 && options.axisMode != 2) {
                    // The bar grows rightward from the axis unless a non-negative value meets
                    // orientation 2 or a negative value meets orientation 1; in those cases it
                    // ends at the axis and grows leftward.
                    if ((orientation != 2 || !(scale >= 0.0)) && (orientation != 1 || !(scale < 0.0))) {
                        // E.g. content at x 1, width 98, relativeY 0.4 and clampedValue 0.25 start
                        // the bar at 1 + 39.2 = 40.2 and make it 24.5 wide.
                        float barStart = contentRect.location().x + contentRect.width * relativeY;
                        fillRect = new RectF2(barStart, contentRect.location().y,
                                contentRect.width * clampedValue + barStart - barStart, contentRect.height);
                        // fillType 0 adds one solid rectangle at once. Other types get gradient
                        // paths from ShapeBuilder, and leftward bars pass the two colours in
                        // swapped order.
                        if (options.fillType == 0) {
                            ShapePath shapePath = new ShapePath(fillRect);
                            shapePath.shape = new Paint2(barColor);
                            tilingElement.add(shapePath);
                            shapes = null;
                        } else {
                            shapes = ShapeBuilder.buildPaths(barColor, highlightColor, fillRect, 5, 1);
                        }
                    } else {
                        float barStart = contentRect.location().x + contentRect.width * relativeY
                                - contentRect.width * clampedValue;
                        fillRect = new RectF2(barStart, contentRect.location().y,
                                contentRect.width * clampedValue + barStart - barStart, contentRect.height);
                        if (options.fillType == 0) {
                            ShapePath shapePath = new ShapePath(fillRect);
                            shapePath.shape = new Paint2(barColor);
                            tilingElement.add(shapePath);
                            shapes = null;
                        } else {
                            shapes = ShapeBuilder.buildPaths(highlightColor, barColor, fillRect, 5, 1);
                        }
                    }
                } else if ((orientation != 2 || !(scale >= 0.0))
                        && (!(scale < 0.0) || (orientation != 2 || options.axisMode != 2)
                                && (orientation != 1 || options.axisMode == 2))) {
                    // Bounds that do not span zero, or axis mode 2. Non-negative values grow
                    // leftward only for orientation 2. Negative values grow leftward for
                    // orientation 1 outside mode 2 and for orientation 2 in mode 2.
                    float barStart = contentRect.location().x + contentRect.width * relativeY;
                    fillRect = new RectF2(barStart, contentRect.location().y,
                            contentRect.width * clampedValue + barStart - barStart, contentRect.height);
                    if (options.fillType == 0) {
                        ShapePath shapePath = new ShapePath(fillRect);
                        shapePath.shape = new Paint2(barColor);
                        tilingElement.add(shapePath);
                        shapes = null;
                    } else {
                        shapes = ShapeBuilder.buildPaths(barColor, highlightColor, fillRect, 5, 1);
                    }
                } else {
                    float barStart = contentRect.location().x + contentRect.width * relativeY
                            - contentRect.width * clampedValue;
                    fillRect = new RectF2(barStart, contentRect.location().y,
                            contentRect.width * clampedValue + barStart - barStart, contentRect.height);
                    if (options.fillType == 0) {
                        ShapePath shapePath = new ShapePath(fillRect);
                        shapePath.shape = new Paint2(barColor);
                        tilingElement.add(shapePath);
                        shapes = null;
                    } else {
                        shapes = ShapeBuilder.buildPaths(highlightColor, barColor, fillRect, 5, 1);
                    }
                }
                // The style shape covers the whole content rectangle, not only the bar.
                tilingElement.style = new ShapePath(contentRect);
                // shapes is null on the solid path, because that rectangle was already added.
                if (shapes != null) {
                    for (ShapePath shape : (Iterable<ShapePath>) shapes) {
                        tilingElement.add(shape);
                    }
                }
                // Border mode 1 strokes the bar rectangle. Negative values use the negative border
                // colour unless negativeFill.borderMode is 1. The stroke width is scales[0], so
                // scales needs at least one entry.
                if (options.border.mode == 1) {
                    Color2 borderColor;
                    if (scale >= 0.0) {
                        borderColor = options.border.color.resolve(options.border.theme);
                    } else if (options.negativeFill.borderMode != 1) {
                        borderColor = options.negativeFill.borderColor.resolve(options.negativeFill.theme);
                    } else {
                        borderColor = options.border.color.resolve(options.border.theme);
                    }
                    ShapePath shapePath = new ShapePath(fillRect);
                    shapePath.stroke = new PaintLinkOp(Color2.withAlphaFrom(255, borderColor),
                            (float) scales[0] * 1.0f);
                    tilingElement.add(shapePath);
                }
            }
            // The dashed zero line needs an axis strictly inside the content and an axis mode
            // other than 2. It goes where bars start, e.g. relativeY 0.4 in content 98 wide at x 1
            // gives x 40.2.
            if (relativeY > 0.0f && relativeY < 1.0f) {
                if (options.axisMode != 2) {
                    Color2 shadowColor = Color2.withAlphaFrom(255,
                            options.axisColor.resolve(options.cell.sheet.workbook.settings.themeInfo.theme));
                    // the zero line is skipped when its color is pure white
                    if ((shadowColor.redByte() & 0xff) != 255 || (shadowColor.greenByte() & 0xff) != 255
                            || ((byte) (shadowColor.argb & 0xff) & 0xff) != 255) {
                        PaintLinkOp border = new PaintLinkOp(shadowColor, (float) scales[0] * 1.0f);
                        // A dash of one unit on and one unit off with cap 0, as wide as scales[0].
                        border.dashCap = 0;
                        float[] dashPattern = new float[2];
                        dashPattern[0] = 1.0f;
                        dashPattern[1] = 1.0f;
                        border.setDashPattern(dashPattern);
                        float lineX = contentRect.location().x + contentRect.width * relativeY;
                        ShapePath shadowShape = ShapePath.line(new FloatPoint(lineX, contentRect.location().y),
                                new FloatPoint(lineX, contentRect.location().y + contentRect.height));
                        shadowShape.stroke = border;
                        tilingElement.add(shadowShape);
                    }
                }
            }
            return tilingElement;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Computes the same fraction, clamp, colour, direction and axis position as render, then
     * paints the bar into a separate image sized to the bar. It returns a list of the encoded
     * bytes followed by the bar's width and height as ints. It returns null when that size
     * truncates to zero or something throws.
     */
    @Override
    public final ArrayList collectSeries(Rect2 plotRect) {
        new ArrayList<>();
        double effectiveMax;
        double effectiveMin;

        // Bounds are evaluated as in render: a non-numeric max sets both to zero, a non-numeric
        // min alone becomes 0, and the snapshot is released before the try.
        PlotDrawer.LayerSnapshot snapshot = new PlotDrawer.LayerSnapshot();
        Selectable maxSelectable = options.maxBound().evaluate(snapshot);
        if (maxSelectable.isNumeric()) {
            effectiveMax = ((NumberValue) maxSelectable).value;
            Selectable minSelectable = options.minBound().evaluate(snapshot);

            if (minSelectable.isNumeric()) {
                effectiveMin = ((NumberValue) minSelectable).value;
            } else {
                effectiveMin = 0.0;
            }
        } else {
            effectiveMax = 0.0;
            effectiveMin = 0.0;
        }
        snapshot.release();
        try {
            float relativeValue;

            // 计算数据比例缩放
            if (effectiveMax == effectiveMin) {
                if (effectiveMax == 0.0) {
                    relativeValue = 0.0f;
                } else if (scale == effectiveMax) {
                    if (options.maxBound().type == 6 && options.minBound().type == 7) {
                        relativeValue = 1.0f;
                    } else {
                        relativeValue = 0.5f;
                    }
                } else if (scale > effectiveMax) {
                    relativeValue = 1.0f;
                } else {
                    relativeValue = 0.0f;
                }
            } else if (effectiveMin >= 0.0) {
                if (options.minBound().type == 7) {
                    relativeValue = (float) (scale / effectiveMax);
                } else {
                    relativeValue = (float) ((scale - effectiveMin) / (effectiveMax - effectiveMin));
                }
                if (options.axisMode == 1) {
                    relativeValue /= 2.0f;
                }
            } else if (!(effectiveMax <= 0.0)) {
                if (options.axisMode == 0) {
                    relativeValue = (float) (Math.abs(scale) / (effectiveMax - effectiveMin));
                } else if (options.axisMode == 1) {
                    double maxAbs = Math.max(Math.abs(effectiveMin), Math.abs(effectiveMax));
                    relativeValue = (float) (Math.abs(scale) / maxAbs / 2.0);
                } else if (options.axisMode == 2) {
                    relativeValue = (float) ((scale - effectiveMin) / (effectiveMax - effectiveMin));
                } else {
                    relativeValue = (float) (Math.abs(scale) / (effectiveMax - effectiveMin));
                }
            } else {
                // All-negative bounds. Max type 6 divides |scale| by |min|; otherwise it is the
                // position in the range, e.g. -30 in -40..-10 gives 10/30 ≈ 0.333. Mode 1 halves
                // it, and unlike render nothing is flipped for mode 2.
                double numerator;
                double denominator;
                if (options.maxBound().type == 6) {
                    numerator = Math.abs(scale);
                    denominator = Math.abs(effectiveMin);
                } else {
                    numerator = scale - effectiveMin;
                    denominator = effectiveMax - effectiveMin;
                }
                relativeValue = (float) (numerator / denominator);
                if (options.axisMode == 1) {
                    relativeValue /= 2.0f;
                }
            }


            float clampedValue = (float) (options.minLength + relativeValue * (float) (options.maxLength - options.minLength)) / 100.0f;
            if (clampedValue > options.maxLength / 100.0f) {
                clampedValue = (float) options.maxLength / 100.0f;
            }
            if (clampedValue < options.minLength / 100.0f) {
                clampedValue = (float) options.minLength / 100.0f;
            }

            Color2 barColor;
            if (scale >= 0.0 || options.negativeFill.fillMode == 1) {
                Color2 color = options.fillColor();
                barColor = Color2.withAlphaFrom(255, color);
            } else {
                Color2 fallbackColor = options.negativeFill.fillColor.resolve(options.negativeFill.theme);
                barColor = Color2.withAlphaFrom(255, fallbackColor);
            }

            Color2 highlightColor = Color2.fromArgb(255, 255, 255, 255);
            int orientation = options.direction;
            if (orientation == 0) {
                if (options.cell.sheet.workbook.settings.isRightToLeft()) {
                    orientation = 2;
                } else {
                    orientation = 1;
                }
            }

            // Same role as render's relativeY, except that all-negative bounds get no mode-2 flip
            // here.
            float y;
            if (effectiveMin < 0.0 && effectiveMax > 0.0) {
                if (options.axisMode == 0) {
                    if (orientation == 2) {
                        y = (float) (effectiveMax / (effectiveMax - effectiveMin));
                    } else {
                        y = (float) (Math.abs(effectiveMin) / (effectiveMax - effectiveMin));
                    }
                } else if (options.axisMode == 1) {
                    y = 0.5f;
                } else {
                    y = 0.0f;
                }
            } else if (effectiveMin >= 0.0) {
                if (orientation == 2) {
                    y = 1.0f;
                } else {
                    y = 0.0f;
                }
                if (options.axisMode == 1) {
                    y = 0.5f;
                }
            } else if (!(effectiveMax <= 0.0)) {
                y = 0.0f;
            } else {
                if (orientation == 2) {
                    y = 0.0f;
                } else {
                    y = 1.0f;
                }
                if (options.axisMode == 1) {
                    y = 0.5f;
                }
            }
            Path2 path = new Path2();
            RectF2 fillRect;

            Buffer2 paintSource;
            if (effectiveMin < 0.0 && effectiveMax > 0.0 && options.axisMode != 2) {
                // Leftward bar: it starts clampedValue widths before the axis point and ends at
                // the axis.
                if (orientation == 2 && scale >= 0.0 || orientation == 1 && scale < 0.0) {
                    float barStartX = plotRect.location().x + plotRect.width * y - plotRect.width * clampedValue;
                    float barY = plotRect.location().y + 1.0f;
                    float barW = plotRect.width * clampedValue;
                    float barH = plotRect.height - 2.0f;
                    float rawBarRight = barStartX + barW;
                    float adjustedStartX = barStartX;
                    // Ends within 0.1 of a plot edge are pulled one unit inward, so a bar starting
                    // at x 0.05 in a plot at x 0 starts at 1. If that makes the width negative,
                    // the unadjusted rectangle is used instead.
                    if (Math.abs(barStartX - plotRect.x) <= 0.1) {
                        adjustedStartX = plotRect.x + 1.0f;
                    }
                    float adjustedBarRight = rawBarRight;
                    if (Math.abs(rawBarRight - (plotRect.x + plotRect.width)) <= 0.1) {
                        adjustedBarRight = (plotRect.x + plotRect.width) - 1.0f;
                    }
                    float adjustedW = adjustedBarRight - adjustedStartX;
                    if (adjustedW < 0.0f) {
                        fillRect = new app.chart.geom.RectF2(barStartX, barY, barW, barH);
                    } else {
                        fillRect = new app.chart.geom.RectF2(adjustedStartX, barY, adjustedW, barH);
                    }
                    // The rectangle then moves to x 0 and grows by one unit above and below, which
                    // undoes the barY and barH inset; its y and height become plotRect's again.
                    fillRect.y -= 1.0f;
                    fillRect.x = 0.0f;
                    fillRect.height += 2.0f;
                    path.addRect(fillRect);
                    if (options.fillType == 0) {
                        paintSource = new Paint2(barColor);
                    } else {
                        // Non-solid fills use a GradientPaint from the bar colour to white across
                        // fillRect, with an angle of 180.
                        paintSource = new GradientPaint(fillRect, barColor, highlightColor, 180.0f);
                    }
                } else {
                    float barStartX = (plotRect.location().x + plotRect.width * y);
                    float barY = (plotRect.location().y + 1.0f);
                    float barW = (plotRect.width * clampedValue);
                    float barH = (plotRect.height - 2.0f);
                    float rawBarRight = (barStartX + barW);
                    float adjustedStartX = barStartX;
                    if (Math.abs(barStartX - plotRect.x) <= 0.1) {
                        adjustedStartX = plotRect.x + 1.0f;
                    }
                    float adjustedBarRight = rawBarRight;
                    if (Math.abs(rawBarRight - (plotRect.x + plotRect.width)) <= 0.1) {
                        adjustedBarRight = (plotRect.x + plotRect.width) - 1.0f;
                    }
                    float adjustedW = (adjustedBarRight - adjustedStartX);
                    if (adjustedW < 0.0f) {
                        fillRect = new app.chart.geom.RectF2(barStartX, barY, barW, barH);
                    } else {
                        fillRect = new app.chart.geom.RectF2(adjustedStartX, barY, adjustedW,
                                barH);
                    }
                    fillRect.y -= 1.0f;
                    fillRect.x = 0.0f;
                    fillRect.height += 2.0f;
                    path.addRect(fillRect);
                    if (options.fillType == 0) {
                        paintSource = new Paint2(barColor);
                    } else {
                        paintSource = new GradientPaint(fillRect, barColor, highlightColor, 180.0f);
                    }
                }
            } else if (orientation == 2 && scale >= 0.0
                    || scale < 0.0 && (orientation == 2 && options.axisMode == 2
                            || orientation == 1 && options.axisMode != 2)) {
                float barStartX = (plotRect.location().x + plotRect.width * y - plotRect.width * clampedValue);
                float barY = (plotRect.location().y + 1.0f);
                float barW = (plotRect.width * clampedValue);
                float barH = (plotRect.height - 2.0f);
                float rawBarRight = (barStartX + barW);
                float adjustedStartX = barStartX;
                if (Math.abs(barStartX - plotRect.x) <= 0.1) {
                    adjustedStartX = plotRect.x + 1.0f;
                }
                float adjustedBarRight = rawBarRight;
                if (Math.abs(rawBarRight - (plotRect.x + plotRect.width)) <= 0.1) {
                    adjustedBarRight = (plotRect.x + plotRect.width) - 1.0f;
                }
                float adjustedW = (adjustedBarRight - adjustedStartX);
                if (adjustedW < 0.0f) {
                    fillRect = new app.chart.geom.RectF2(barStartX, barY, barW, barH);
                } else {
                    fillRect = new app.chart.geom.RectF2(adjustedStartX, barY, adjustedW,
                            barH);
                }
                fillRect.y -= 1.0f;
                fillRect.x = 0.0f;
                fillRect.height += 2.0f;
                path.addRect(fillRect);
                if (options.fillType == 0) {
                    paintSource = new Paint2(barColor);
                } else {
                    paintSource = new GradientPaint(fillRect, barColor, highlightColor, 180.0f);
                }
            } else {
                float barStartX = (plotRect.location().x + plotRect.width * y);
                float barY = (plotRect.location().y + 1.0f);
                float barW = (plotRect.width * clampedValue);
                float barH = (plotRect.height - 2.0f);
                float rawBarRight = (barStartX + barW);
                float adjustedStartX = barStartX;
                if (Math.abs(barStartX - plotRect.x) <= 0.1) {
                    adjustedStartX = plotRect.x + 1.0f;
                }
                float adjustedBarRight = rawBarRight;
                if (Math.abs(rawBarRight - (plotRect.x + plotRect.width)) <= 0.1) {
                    adjustedBarRight = (plotRect.x + plotRect.width) - 1.0f;
                }
                float adjustedW = (adjustedBarRight - adjustedStartX);
                if (adjustedW < 0.0f) {
                    fillRect = new app.chart.geom.RectF2(barStartX, barY, barW, barH);
                } else {
                    fillRect = new app.chart.geom.RectF2(adjustedStartX, barY, adjustedW,
                            barH);
                }
                fillRect.y -= 1.0f;
                fillRect.x = 0.0f;
                fillRect.height += 2.0f;
                path.addRect(fillRect);
                if (options.fillType == 0) {
                    paintSource = new Paint2(barColor);
                } else {
                    paintSource = new GradientPaint(fillRect, barColor, highlightColor, 180.0f);
                }
            }
            // The image is sized from the truncated width and height, so a bar less than one unit
            // in either dimension makes no image, e.g. width 0.8 truncates to 0.
            int subRectWidth = (int) fillRect.width;
            int subRectHeight = (int) fillRect.height;
            if (subRectWidth != 0 && subRectHeight != 0) {
                Dimensions dimensions = new Dimensions(subRectWidth, subRectHeight);
                TextPainter subGraphics = TextPainter.snapshot(dimensions);
                // setPaint and drawRect run together under the class-wide LOCK, so two calls of
                // this method cannot interleave them.
                synchronized (LOCK) {
                    float pathX = (float) path.bounds().x;
                    float pathY = (float) path.bounds().y;
                    float pathWidth = (float) path.bounds().width;
                    float pathHeight = (float) path.bounds().height;
                    subGraphics.graphics.setPaint(paintSource.toNative());
                    FloatRect r = new FloatRect(pathX, pathY, pathWidth, pathHeight);
                    subGraphics.graphics.drawRect(r);
                }
                // The border colour is chosen as in render: negative values use the negative
                // border colour unless borderMode is 1.
                if (options.border.mode == 1 && clampedValue > 0.0f) {
                    Color2 borderColor;
                    if (scale >= 0.0) {
                        borderColor = options.border.color.resolve(options.border.theme);
                    } else {
                        if (options.negativeFill.borderMode != 1) {
                            borderColor = options.negativeFill.borderColor.resolve(options.negativeFill.theme);
                        } else {
                            borderColor = options.border.color.resolve(options.border.theme);
                        }
                    }
                    Color2 opaqueBorderColor = Color2.withAlphaFrom(255, borderColor);
                    Buffer2 buffer = (Buffer2) new Paint2(opaqueBorderColor).copy();
                    new Transform();
                    synchronized (LOCK) {
                        throw new ExportException("");
                    }
                }
                // finish runs before the image is written out.
                subGraphics.finish();
                ByteStream byteStream = new ByteStream();
                // Encodes the image into byteStream with the default format; the list then holds
                // byteStream, width and height, in that order.
                dimensions.writeTo(byteStream, ImageFormat.DEFAULT);
                ArrayList list = new ArrayList();
                ListUtil.add(byteStream, list);
                ListUtil.add((int) fillRect.width, list);
                ListUtil.add((int) fillRect.height, list);
                return list;
            }
        } catch (Exception e) {
            return null;
        }
        // Reached only when the truncated width or height is zero.
        return null;
    }


}
