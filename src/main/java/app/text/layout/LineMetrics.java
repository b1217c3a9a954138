/*
 * Describes one line produced by ParagraphLayout and computes where it is drawn. Vertical metrics
 * come from the owner's integer font metrics, or from the font family when those are absent. The
 * text width, measured on the owner's paint, and the extra spacing derived from it combine with
 * alignment, vertical writing and reversal to give the baseline and the offset along the line.
 */
package app.text.layout;

import android.graphics.Paint;

import androidx.appcompat.widget.q_2;

import app.chart.geom.Font;
import app.chart.geom.SizeUnits;

public final class LineMetrics {

    public ParagraphLayout owner;
    public float offset;
    public final Font font;
    public final String text;
    public Paint paint;

    public final float getAscent() {
        float ascent;
        // If the owner's paint setup failed, fontMetrics is null and reading it throws, so the
        // family's value is scaled by pixel size over 2048: ascent 1843 at 20 px gives about 18.0.
        try {
            ascent = (float) Math.abs(this.owner.fontMetrics.ascent);
        } catch (Exception e) {
            return this.font.family.ascent(this.font.getStyle()) * this.font.getPixelSize() / (float) 2048;
        }
        return ascent;
    }

    public final float getDescent() {
        float descent;
        try {
            descent = (float) Math.abs(this.owner.fontMetrics.descent);
        } catch (Exception e) {
            return this.font.family.descent(this.font.getStyle()) * this.font.getPixelSize() / (float) 2048;
        }
        return descent;
    }

    public final float getLeading() {
        float leadingx;
        try {
            leadingx = (float) Math.abs(this.owner.fontMetrics.leading);
        } catch (Exception e) {
            // Without font metrics there is no extra leading between lines.
            return 0.0f;
        }
        return leadingx;
    }

    public final float getBaseline() {
        // Vertical text places its baseline across a column of height maxWidth: alignment 1
        // centres the line, 2 pushes it to the far end, and others keep only the extra spacing.
        if (this.owner.textStyle.isVertical()) {
            float pageHeight = this.owner.maxWidth;
            // Positive infinity counts as 0, so an unbounded column places centred text at minus
            // half its width.
            if (Float.isInfinite(pageHeight) && pageHeight > (float) 0) pageHeight = 0.0f;

            switch(this.owner.textStyle.alignment) {
                case 1:
                    return (pageHeight - this.getWidth()) / (float) 2;
                case 2:
                    return pageHeight - this.getWidth() - this.getExtraSpacing();
                default:
                    return this.getExtraSpacing();
            }
        } else {
            return this.offset + this.getAscent();
        }
    }

    public final float getTextOffset() {
        float pageHeight = this.owner.width;
        if (Float.isInfinite(pageHeight) && pageHeight > (float) 0) pageHeight = 0.0f;

        float x;
        if (this.owner.textStyle.isVertical()) {
            if (this.owner.textStyle.isReversed()) {
                x = pageHeight - this.offset - this.getAscent();
            } else {
                x = this.offset + this.getLeading() + this.getDescent();
            }
            return x;
        } else {
            switch(this.owner.textStyle.alignment) {
                case 1:
                    x = pageHeight - this.getWidth();
                    break;
                case 2:
                    if (!this.owner.textStyle.isReversed()) {
                        return pageHeight - this.getWidth() - this.getExtraSpacing() / (float) 2;
                    }
                    x = this.getExtraSpacing();
                    break;
                default:
                    if (this.owner.textStyle.isReversed()) {
                        return pageHeight - this.getWidth() - this.getExtraSpacing() / (float) 2;
                    }
                    x = this.getExtraSpacing();
            }
        }

        return x / (float) 2;
    }

    public final float getWidth() {
        Paint paint = this.paint;
        String text = this.text;
        Font font = this.font;
        return q_2.measureTextWidth(paint, null, text, font.name, font.size / SizeUnits.divisors[3], this.font.getStyle());
    }

    public final float getExtraSpacing() {
        // Exact metrics or compact layout add nothing; otherwise the extra is 2.8% of the width
        // plus 0.463 of the paragraph font size, e.g. width 100 at size 10 gives 2.8 + 4.63 =
        // 7.43.
        ParagraphLayout paragraphLayout = this.owner;
        float width = this.getWidth();
        // widening applied to the measured width, minus the plain width
        return ((paragraphLayout.textStyle.exactMetrics || paragraphLayout.compact) ? width : (width * 1.028f + paragraphLayout.font.getSize() * 0.463f)) - this.getWidth();
    }

    public LineMetrics(ParagraphLayout owner, float offset, String text, Font font) {
        this.owner = owner;
        this.offset = offset;
        this.text = text;
        this.font = font;
        this.paint = owner.paint;
    }
}
