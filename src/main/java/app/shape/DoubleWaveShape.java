/*
 * Builds the closed outline of a double-wave annotation shape from its annotation's frame and
 * adjustments, and records where text goes. createPath picks one of four layouts, based on whether
 * the horizontal and vertical flips agree and on the sign of the horizontal shift. Each layout
 * draws a two-segment wave along the top and another along the bottom, and one of the two edges is
 * displaced sideways by the shift. getTextRect then returns the rectangle that the latest
 * createPath stored.
 */
package app.shape;

import app.chart.geom.Rect2;
import app.paint.Path2;
import app.chart.math.ShapeMath;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import java.util.ArrayList;

/**
 * Double-wave outline: a wavy top edge and a wavy bottom edge, two cubics each, closed. bounds
 * holds the text rectangle from the last buildPath.
 */
public final class DoubleWaveShape extends AnnotationShape {
    public Rect2 bounds = new Rect2();

    public DoubleWaveShape(BaseDrawingContext view, float x, float y, AnnotationState src) {
        super(view, x, y, src);
        // Until buildPath runs, bounds is the whole frame.
        bounds = new Rect2(x, y, src.getBounds().width, src.getBounds().height);

    }

    @Override
    public final Path2 createPath(Rect2 geom) {


        // The geom argument is not read; the frame comes from the annotation's left, top, width
        // and height.
        AnnotationState src = this.annotation;
        float left = src.left;
        float top = src.top;
        float width = src.width;
        float height = src.height;

        Path2 path = new Path2();
        Sink list = this.annotation.adjustments;

        float offset;
        float amplitude;

        // With at least one adjustment, the first adjustment, height and 100000 go to l_2.c for
        // amplitude. A second adjustment, passed through n_2.f and multiplied by width, becomes
        // offset; with only one adjustment, offset stays zero.
        if (list != null && ((ArrayList) list.target).size() > 0) {
            amplitude = androidx.activity.l_2.c((ArrayList) this.annotation.adjustments.target, 0, height, 100000.0F);
            offset = ((ArrayList) list.target).size() > 1 ? androidx.activity.n_2.f(((ArrayList) this.annotation.adjustments.target).get(1)) * width : width * 0.0F;
        } else {
            // Default amplitude is 6520/100000 of height; for example, height 200 gives 13.04.
            amplitude = 6520.0F * height / 100000.0F;
            // The default offset is zero, so shift is 0 and waveWidth equals width.
            offset = width * 0.0F;
        }

        // Both edges lose 2|shift| in width; for example, width 300 and shift 10 give waveWidth
        // 280.
        float shift = offset / 100000.0F;
        float waveWidth = width - Math.abs(shift) * 2.0F;

        AnnotationState state = this.annotation;
        Rect2 textRect;

        // Equal flips (both set or both clear) take the first layout; mixed flips take the
        // mirrored one below.
        if (state.flipH == state.flipV) {

            // Non-negative shift: the top edge runs from left to left+waveWidth, and the bottom
            // edge uses the shifted x positions.
            if (shift >= 0.0F) {

                float topY = top + amplitude;
                float quarter = waveWidth / 4.0F;
                // Control points sit 2×amplitude beyond the edge and 4×amplitude inside it. With
                // amplitude 10, the top edge is at top+10 with controls at top-20 and top+40.
                float crest = amplitude * 2.0F;
                // span equals waveWidth, so spanQuarter equals quarter and both controls of a
                // segment share one x.
                float span = waveWidth * 1.0F;
                float spanQuarter = span / 4.0F;
                float trough = amplitude * 4.0F;
                float half = waveWidth / 2.0F;
                float topCrestY = top - crest;
                float topTroughY = top + trough;

                // Each cubicTo here passes four points, the last being the segment's end, and the
                // next segment on the same edge starts from it. With left 0, top 0, waveWidth 280
                // and amplitude 10, this segment goes from (0,10) via (70,-20) and (70,40) to
                // (140,10).
                path.cubicTo(left, topY, left + quarter, topCrestY, left + spanQuarter, topTroughY, left + half, topY);

                float midX = span / 2.0F + left;

                path.cubicTo(midX, topY, midX + quarter, topCrestY, midX + spanQuarter, topTroughY, left + waveWidth, topY);

                // bottomY sits amplitude above the frame's lower edge, mirroring topY below the
                // upper edge.
                float bottom = top + height;
                float bottomY = bottom - amplitude;
                float shiftedLeft = ShapeMath.absScaleAdd(shift, 2.0F, left);
                float threeQuarter = waveWidth * 3.0F / 4.0F;
                float threeQuarterX = android.support.v4.media.c_2.b(shift, 2.0F, left, threeQuarter);
                float halfX = android.support.v4.media.c_2.b(shift, 2.0F, left, half);
                float bottomCrestY = bottom + crest;
                float bottomTroughY = bottom - trough;

                // The bottom wave runs right to left, from the frame's right side back to the
                // shifted start. Its crest control lies below the edge and its trough control
                // above, mirroring the top wave.
                path.cubicTo(left + width, bottomY, shiftedLeft + threeQuarter, bottomCrestY, threeQuarterX, bottomTroughY, halfX, bottomY);
                path.cubicTo(android.support.v4.media.c_2.b(shift, 2.0F, left, half), bottomY,
                        android.support.v4.media.c_2.b(shift, 2.0F, left, spanQuarter), bottomCrestY,
                        android.support.v4.media.c_2.b(shift, 2.0F, left, spanQuarter), bottomTroughY,
                        ShapeMath.absScaleAdd(shift, 2.0F, left), bottomY);

                path.close();

                // The text box is pushed down by crest and shortened by trough. For height 200 and
                // amplitude 13.04, it starts at top+26.08 and is 147.84 tall.
                textRect = new Rect2(left, top + crest, waveWidth, height - trough);
            } else {

                // With a negative shift the top edge is the displaced one: it starts at the
                // shifted x and ends at the frame's right side. The bottom edge runs unshifted
                // from left+waveWidth back to left.
                float startX = ShapeMath.absScaleAdd(shift, 2.0F, left);
                float topY = top + amplitude;
                float firstControlX = ShapeMath.absScaleAdd(shift, 2.0F, left);
                float quarter = waveWidth / 4.0F;
                float crest = amplitude * 2.0F;
                float secondControlX = ShapeMath.absScaleAdd(shift, 2.0F, left);
                float span = waveWidth * 1.0F;
                float spanQuarter = span / 4.0F;
                float trough = amplitude * 4.0F;
                float endX = ShapeMath.absScaleAdd(shift, 2.0F, left);
                float half = waveWidth / 2.0F;
                float topCrestY = top - crest;
                float topTroughY = top + trough;

                path.cubicTo(startX, topY, firstControlX + quarter, topCrestY, secondControlX + spanQuarter, topTroughY, endX + half, topY);

                float midStartX = ShapeMath.absScaleAdd(shift, 2.0F, left);
                float halfSpan = span / 2.0F;

                // The shifted x is written out here as |shift|*2 plus left. With left 0, shift -10
                // and waveWidth 280, both controls sit at x 230 (20+140+70) and the segment ends
                // at left+width.
                path.cubicTo(midStartX + halfSpan, topY, Math.abs(shift) * 2.0F + left + halfSpan + quarter, topCrestY,
                        Math.abs(shift) * 2.0F + left + halfSpan + spanQuarter, topTroughY, left + width, topY);

                float bottom = top + height;
                float bottomY = bottom - amplitude;
                float threeQuarterX = LayoutUtils.scaleWithOffset(waveWidth, 3.0F, 4.0F, left);
                float halfX = left + half;
                float bottomCrestY = bottom + crest;
                float bottomTroughY = bottom - trough;

                path.cubicTo(left + waveWidth, bottomY, threeQuarterX, bottomCrestY, threeQuarterX, bottomTroughY, halfX, bottomY);

                float quarterX = left + spanQuarter;

                path.cubicTo(halfX, bottomY, quarterX, bottomCrestY, quarterX, bottomTroughY, left, bottomY);

                path.close();

                // In every layout the text rectangle's x follows the top wave: it is shifted where
                // the top wave is shifted, and at left where the top wave starts unshifted.
                textRect = new Rect2(ShapeMath.absScaleAdd(shift, 2.0F, left), top + crest, waveWidth, height - trough);
            }

        } else if (shift >= 0.0F) {

            // Mixed flips mirror the wave horizontally: the top edge runs right to left, here from
            // the frame's right side to the shifted start, and its first segment uses the
            // three-quarter controls.
            float topY = top + amplitude;
            float startX = ShapeMath.absScaleAdd(shift, 2.0F, left);
            float threeQuarter = waveWidth * 3.0F / 4.0F;
            float crest = amplitude * 2.0F;
            float threeQuarterX = android.support.v4.media.c_2.b(shift, 2.0F, left, threeQuarter);
            float trough = amplitude * 4.0F;
            float halfStartX = ShapeMath.absScaleAdd(shift, 2.0F, left);
            float half = waveWidth / 2.0F;
            float topCrestY = top - crest;
            float topTroughY = top + trough;

            path.cubicTo(left + width, topY, startX + threeQuarter, topCrestY, threeQuarterX, topTroughY, halfStartX + half, topY);

            float halfX = LayoutUtils.scaleWithOffset(waveWidth, 1.0F, 2.0F, ShapeMath.absScaleAdd(shift, 2.0F, left));
            float quarterStartX = ShapeMath.absScaleAdd(shift, 2.0F, left);
            float quarter = waveWidth / 4.0F;

            path.cubicTo(halfX, topY, quarterStartX + quarter, topCrestY, android.support.v4.media.c_2.b(shift, 2.0F, left, quarter), topTroughY,
                    ShapeMath.absScaleAdd(shift, 2.0F, left), topY);

            float bottom = top + height;
            float bottomY = bottom - amplitude;
            float quarterX = left + quarter;
            float midX = left + half;
            float bottomCrestY = bottom + crest;
            float bottomTroughY = bottom - trough;

            // This bottom wave is unshifted and runs left to right from left to left+waveWidth.
            // Its first segment puts both controls at left+quarter, first below the edge and then
            // above it.
            path.cubicTo(left, bottomY, quarterX, bottomCrestY, quarterX, bottomTroughY, midX, bottomY);

            float threeQuarterBottomX = left + threeQuarter;

            path.cubicTo(midX, bottomY, threeQuarterBottomX, bottomCrestY, threeQuarterBottomX, bottomTroughY, left + waveWidth, bottomY);

            path.close();

            textRect = new Rect2(ShapeMath.absScaleAdd(shift, 2.0F, left), top + crest, waveWidth, height - trough);
        } else {

            // For mixed flips with a negative shift, the top wave runs unshifted from
            // left+waveWidth back to left. The bottom wave, displaced by the shift, runs left to
            // right and ends at the frame's right side.
            float topY = top + amplitude;
            float threeQuarter = waveWidth * 3.0F / 4.0F;
            float threeQuarterX = left + threeQuarter;
            float crest = amplitude * 2.0F;
            float trough = amplitude * 4.0F;
            float half = waveWidth / 2.0F;
            float halfX = left + half;
            float topCrestY = top - crest;
            float topTroughY = top + trough;

            path.cubicTo(left + waveWidth, topY, threeQuarterX, topCrestY, threeQuarterX, topTroughY, halfX, topY);

            float quarter = waveWidth / 4.0F;
            float quarterX = left + quarter;

            path.cubicTo(halfX, topY, quarterX, topCrestY, quarterX, topTroughY, left, topY);

            float startX = ShapeMath.absScaleAdd(shift, 2.0F, left);
            float bottom = top + height;
            float bottomY = bottom - amplitude;
            float firstControlX = android.support.v4.media.c_2.b(shift, 2.0F, left, quarter);
            float secondControlX = android.support.v4.media.c_2.b(shift, 2.0F, left, quarter);
            float bottomTroughY = bottom - trough;
            float midX = android.support.v4.media.c_2.b(shift, 2.0F, left, half);
            float bottomCrestY = bottom + crest;

            path.cubicTo(startX, bottomY, firstControlX, bottomCrestY, secondControlX, bottomTroughY, midX, bottomY);
            path.cubicTo(android.support.v4.media.c_2.b(shift, 2.0F, left, half), bottomY,
                    android.support.v4.media.c_2.b(shift, 2.0F, left, threeQuarter), bottomCrestY,
                    android.support.v4.media.c_2.b(shift, 2.0F, left, threeQuarter), bottomTroughY, left + width, bottomY);

            path.close();

            textRect = new Rect2(left, top + crest, waveWidth, height - trough);
        }
        // Replaced on every buildPath. getBounds ignores its argument and returns this rectangle.
        this.bounds = textRect;

        return path;

    }

    @Override
    public final Rect2 getTextRect(Rect2 rect) {

        // The stored rectangle itself is returned, not a copy, so a caller that changes it alters
        // what later callers receive until the next createPath.
        return this.bounds;
    }

}
