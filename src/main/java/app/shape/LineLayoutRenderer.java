/*
 * Lays out a cell's text as lines and draws it. breakLines runs one LineBreaker after another
 * while the node still has child segments, adding each breaker to lines. emit then turns every
 * line's spans into TextBox elements on a TilingElement. When isSingleLine reports true, a
 * full-width box without text carries the underline first. Fill segments (type 1) are repeated to
 * pad the cell, single vertical characters are wrapped in rotated elements, and locked nodes place
 * spans from the right edge.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.paint.Transform;
import app.pdf.FontStyle;
import app.pdf.TextBox;
import app.pdf.TilingElement;
import app.util.AngleMath;
import app.util.ListUtil;
import app.util.StringUtil;
import java.util.ArrayList;

public abstract class LineLayoutRenderer extends BaseLayoutRenderer {
    
    public LineLayoutRenderer(CellLayoutNode layoutNode3, float width, float height, float gap, double[] dArray) {
        super(layoutNode3, width, height, gap, dArray);
    }
    

    /**
     * Scales a font size by the zoom through AngleMath.scaledSize. scale delegates here, so an
     * override of this method changes both.
     */
    public float scaleFontSize(double fontSize, float zoom) {
        return AngleMath.scaledSize(fontSize, zoom);
    }

    // Drops trailing blank segments when the cell style asks for it.
    @Override
    public void trimTrailing(CellLayoutNode layoutNode) {
        ArrayList<TextSegment> segments = layoutNode.children;
        CellStyle2 style = layoutNode.style;
        if (style == null || !style.isWrapText()) {
            return;
        }
        // Walks back from the last segment but never removes index 0, so at least one segment
        // stays.
        int i = segments.size() - 1;
        while (i > 0) {
            String str;
            TextSegment segment = segments.get(i);
            // Trimming stops at the first segment that is neither a type-8 segment whose text
            // trims to empty nor a type-4 segment in a node aligned 8 without keepTrailing.
            if ((segment.type != 8 || (str = segment.text) == null || StringUtil.trim(str).length() != 0) && (segment.type != 4 || layoutNode.style.getAlignment() != 8 || layoutNode.keepTrailing)) {
                return;
            }
            // A removable segment right after a type-16 segment is kept and the trim ends there.
            // Example: types [x, 8 blank, 8 blank] shrink to [x], while [x, 16, 8 blank] stay
            // unchanged.
            if (segments.get(i - 1).type == 16) {
                return;
            }
            segments.remove(i);
            i--;
        }
    }

    @Override
    public void breakLines(double[] dArray) {
        // The loop ends only once the breakers have taken every child segment from the node.
        while (this.node.children.size() > 0) {
            // first is true only for the first breaker, while lines is still empty.
            boolean first = this.lines.size() == 0;
            LineBreaker lineBuilder = new LineBreaker(first, flags, androidx.activity.m_2.c(node.weight, TextMeasurer.resolution, 72.0f, width), gap, node, zoom, dArray);
            // Each breaker's layout gets this renderer's lineHeight before it breaks.
            lineBuilder.layout.height = lineHeight;
            lineBuilder.breakLines();
            ListUtil.add(lineBuilder, lines);
        }
    }

    @Override
    public final void emit(TilingElement tilingElement) {
        boolean isBig;
        // A single-line cell gets one box without text spanning the cell and carrying the font's
        // underline. isBig then clears the underline kind on each span's own box.
        if (isSingleLine()) {
            CellStyle style = this.node.style.getFont();
            Color2 color = Color2.fromInt(style.getColor().getValue());
            // The zoomed size is floored at 0.1, and superscript or subscript fonts are shrunk by
            // scriptScale.
            float max = Math.max(0.1f, scaleFontSize(style.getFontSize(), zoom));
            FontStyle fontStyle = FontStyle.create(style.isSuperscript() || style.isSubscript() ? max * TextMeasurer.scriptScale : max, style.getFontName(), style.getFontStyle());
            TextMetrics metrics = (TextMetrics) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.fromEnd(this.lines, 1);
            float right = 1.0f;
            // The left inset starts at 2 for alignment 8 and at 1 otherwise, and a leading type-4
            // span adds its width. Example: alignment 8 with a leading type-4 span of width 5
            // gives left 7.
            float left = this.alignment == 8 ? 2.0f : 1.0f;
            if (metrics.items.size() > 0) {
                PathSegment2 first = (PathSegment2) metrics.items.get(0);
                if (first.segment.type == 4) {
                    left += first.width;
                }
            }
            // The trailing check needs at least two spans, so a lone type-4 span widens only the
            // left inset.
            if (metrics.items.size() > 1) {
                PathSegment2 last = (PathSegment2) com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil.fromEnd(metrics.items, 1);
                if (last.segment.type == 4) {
                    right = 1.0f + last.width;
                }
            }
            TextBox box = new TextBox(fontStyle, color, new FloatPoint(left, metrics.baseline - metrics.width), "", style.isSubscript(), style.isSuperscript());
            float boxWidth;
            // A cell whose spanY minus offset is not 1 and that is not merged uses its column
            // width in points times factors[0]. Otherwise width is converted from resolution units
            // to points. Example: 192 at resolution 96 gives 144.
            if (this.node.spanY - this.node.offset != 1 && !this.node.isMerged()) {
                CellLayoutNode layoutNode = this.node;
                boxWidth = (float) (TextMetrics2.columnWidthInPoints(layoutNode.column, layoutNode.content.sheet) * this.factors[0]);
            } else {
                boxWidth = width / TextMeasurer.resolution * 72.0f;
            }
            // The right inset is taken off, so the underline box ends before the cell edge.
            box.width = boxWidth - right;
            box.kind = style.getUnderline();
            tilingElement.add(box);
            isBig = true;
        } else {
            isBig = false;
        }
        // overflowRemaining is set at a fill span and then shifts later non-fill spans right,
        // across all lines. glyph holds a rotated element waiting to be added.
        float overflowRemaining = 0.0f;
        TilingElement glyph = null;
        for (int i = 0; i < this.lines.size(); i++) {
            TextMetrics line = (TextMetrics) this.lines.get(i);
            // lineX starts at the line's leading and grows by each sequentially placed span's
            // width.
            float lineX = line.leading;
            // index counts spans that produced a box on this line. Locked layouts and alignments 3
            // and 6 offset each span by index times line.height.
            int index = 0;
            for (PathSegment2 span : (ArrayList<PathSegment2>) line.items) {
                if (span == null) {
                    continue;
                }
                float fontSize = scaleFontSize(span.segment.style.getFontSize(), this.zoom);
                if (span.segment.style.isSuperscript() || span.segment.style.isSubscript()) {
                    fontSize *= TextMeasurer.scriptScale;
                }
                TextSegment segment = span.segment;
                if (segment.type == 1) {
                    float overflowWidth = width / TextMeasurer.resolution * 72.0f;
                    // A fill of a single space becomes empty and is not repeated.
                    if (" ".equals(segment.text)) {
                        span.segment.text = "";
                    } else {
                        // repeat the fill text as often as it fits into the remaining width
                        float remaining = overflowWidth - 2.0f - this.contentWidth;
                        TextSegment fill = span.segment;
                        String overflowText = fill.text;
                        fill.text = "";
                        // Example: a 144-point cell with contentWidth 40 leaves 102. With a unit
                        // width of 10 the text is repeated 10 times, span.width becomes 100 and
                        // contentWidth becomes 140.
                        if (remaining > 0.0f) {
                            float unit = ContextHolder.getCurrent().getFont(span.segment.style.getFontName(), span.segment.style.getFontStyle()).measureRaw(overflowText, fontSize);
                            int count = (int) (remaining / unit);
                            for (int k = 0; k < count; k++) {
                                span.segment.text = com.itextpdf.text.pdf.a_2.appendBoth(new StringBuilder(), span.segment.text, overflowText);
                            }
                            float filled = span.width = unit * count;
                            this.contentWidth += filled;
                        }
                    }
                    float used = this.contentWidth;
                    // Example: contentWidth 140 in a 144-point cell gives 144 - 2 - 140 = 2 as the
                    // shift for later spans.
                    overflowRemaining = overflowWidth - 2.0f - used;
                    if (overflowRemaining < 0.0f) {
                        overflowRemaining = 0.0f;
                    }
                    // After a fill, contentWidth is raised to the full cell width and overflowed is
                    // set. overflowRemaining was already taken and clamped at zero.
                    if (used < overflowWidth) {
                        this.overflowed = true;
                        this.contentWidth = overflowWidth;
                    }
                }
                Color2 fillColor = Color2.fromInt(span.segment.style.getColor().getValue());
                int alignment = span.segment.style.getFontStyle();
                TextSegment current = span.segment;
                // Carriage returns become spaces, and the result is written back into the segment
                // itself.
                current.text = current.text.replace('\r', ' ');
                String str2 = span.segment.text;
                // A span with empty text still gets a box when its style has an underline, so the
                // underline is drawn.
                if (str2.length() != 0 || span.segment.style.getUnderline() != 0) {
                    FontStyle fontStyle = FontStyle.create(fontSize, span.segment.style.getFontName(), alignment);
                    TextBox box2;
                    if (this.node.locked) {
                        // Locked nodes place a span at contentWidth minus the span's right edge minus
                        // index times spacing.
                        float f8 = this.contentWidth - (line.leading + span.offsetX + span.width) - index * line.height;
                        // Example: contentWidth 100, leading 4, offsetX 10, width 20, index 1 and
                        // line.height 3 give x = 100 - 34 - 3 = 63.
                        box2 = new TextBox(fontStyle, fillColor, new FloatPoint(f8, line.baseline - line.width), str2, span.segment.style.isSubscript(), span.segment.style.isSuperscript());
                    } else {
                        float f9 = line.leading + span.offsetX;
                        // Other alignments place spans one after another from lineX: fill spans at
                        // lineX, others shifted by overflowRemaining. box2.width becomes the
                        // running right edge plus that shift.
                        if (this.alignment != 3 && this.alignment != 6) {
                            FloatPoint pos = new FloatPoint(span.segment.type == 1 ? lineX : lineX + overflowRemaining, line.baseline - line.width);
                            box2 = new TextBox(fontStyle, fillColor, pos, str2, span.segment.style.isSubscript(), span.segment.style.isSuperscript());
                            // createRotatedGlyph returns null unless the span is one rotatable
                            // character, and in that case the plain box is not added.
                            glyph = createRotatedGlyph(line, span, box2);
                            lineX += span.width;
                            box2.width = lineX + overflowRemaining;
                        } else {
                            // Alignments 3 and 6 place each span at leading plus offsetX, spread
                            // by index times line.height.
                            box2 = new TextBox(fontStyle, fillColor, new FloatPoint(index * line.height + f9, line.baseline - line.width), str2, span.segment.style.isSubscript(), span.segment.style.isSuperscript());
                            glyph = createRotatedGlyph(line, span, box2);
                        }
                    }
                    int decorations = span.segment.style.getUnderline();
                    // On a single-line cell the per-span underline is cleared, because the
                    // full-width box already draws it.
                    box2.kind = isBig ? 0 : decorations;
                    // Type-4 spans are counted in index but never added. A waiting rotated glyph
                    // is added in place of the plain box.
                    if (span.segment.type != 4) {
                        if (glyph != null) {
                            tilingElement.add(glyph);
                            glyph = null;
                        } else {
                            tilingElement.add(box2);
                        }
                    }
                    index++;
                }
            }
        }
    }
    

    // Wraps a single character of vertical text in an element rotated by 90 degrees.
    public final TilingElement createRotatedGlyph(TextMetrics line, PathSegment2 span, TextBox glyph) {
        TilingElement tilingElement = null;
        String c = glyph.text;
        // Only a style with rotation 255 and a single character accepted by
        // AngleMath.needsRotation is wrapped. Everything else returns null.
        if (this.node.style.rotation == 255 && c.length() == 1 && AngleMath.needsRotation(c.charAt(0))) {
            // angle starts at the glyph's x origin and becomes the transform's x translation.
            // Alignment 8 moves it left by the glyph's text height minus the line ascent.
            float angle = glyph.origin.x;
            float height = line.height;
            // baseX, the y translation, is the baseline minus half the line height minus half the
            // span width.
            float baseX = line.baseline - height / 2.0f - span.width / 2.0f;
            if (this.alignment == 1) {
                angle = android.support.v4.media.a_2.d(height, line.ascent, 2.0f, angle);
            } else if (this.alignment == 8) {
                angle -= glyph.getTextSize().height - line.ascent;
            }
            tilingElement = new TilingElement();
            // The element is translated and then rotated 90 degrees. The glyph's origin is reset
            // to (0, -line.width), so it is drawn relative to that transform.
            tilingElement.transform = new Transform(1.0f, 0.0f, 0.0f, 1.0f, angle, baseX);
            tilingElement.transform.rotate(90.0f);
            glyph.origin = new FloatPoint(0.0f, -line.width);
            tilingElement.add(glyph);
        }
        return tilingElement;
    }

    /**
     * Delegates to scaleFontSize, so both scaling entry points give the same result.
     */
    @Override
    public float scale(double value, float factor) {
        return scaleFontSize(value, factor);
    }

    /**
     * Line building is exactly breakLines with the same factors.
     */
    @Override
    public void buildLines(double[] factors) {
        breakLines(factors);
    }
}
