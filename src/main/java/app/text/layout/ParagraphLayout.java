/*
 * Breaks a string into lines that fit a given width, returning one LineMetrics per call to
 * nextLine until it returns null. The text is first split into paragraphs at the line separator.
 * offset marks where the current paragraph starts in the whole text, lineLength gives its length
 * including the separator, and lineStart gives the position reached inside it. buildLine measures
 * growing prefixes of the paragraph, chooses a break and hands the line to processLineText, which
 * adds its height to currentWidth; layout stops once that running height reaches the limit.
 */
package app.text.layout;

import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.activity.k_2;
import androidx.appcompat.widget.q_2;

import app.chart.geom.DrawOptions;
import app.chart.geom.Font;
import app.chart.geom.SizeUnits;
import app.common.AngleMath;
import app.pdf.FontDescriptor;
import app.graphics.Canvas;
import app.imaging.Bitmap;
import app.shape.ContextHolder;
import errors.ErrorCodes;
import app.graphics.FontCallback;
import app.typeface.TypefaceCache;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class ParagraphLayout implements Cloneable {

    /**
     * A FontCallback whose matrix is rotated by 90 degrees, built once for all instances.
     */
    public static final FontCallback verticalMatrix;

    static {
        FontCallback imageBufferColorTransform = new FontCallback();
        imageBufferColorTransform.matrix.setRotate((float) Math.toDegrees(Math.PI / 2));
        verticalMatrix = imageBufferColorTransform;
    }

    public final String text;
    public final float spacing;
    public final DrawOptions textStyle;

    public final Font font;

    public final float width;
    public final float maxWidth;
    public Canvas paragraphStyle;

    public int lineStart;
    public int lineLength;
    public TextSpan currentSpan;
    public float currentWidth;
    public int lineCount = 0;

    public Paint paint;
    public FontDescriptor layoutInfo;

    public Paint.FontMetricsInt fontMetrics;
    public int offset;

    public static String lineSeparator;

    static {
        if (AngleMath.lineSeparator == null) {
            AngleMath.lineSeparator = System.getProperty("line.separator");
        }
        lineSeparator = AngleMath.lineSeparator;
        // A separator that is null, empty or ends with a newline is replaced by "\n", so "\r\n"
        // becomes "\n" and paragraphs split at each newline.
        if (lineSeparator == null || lineSeparator.length() == 0 || lineSeparator.charAt(lineSeparator.length() - 1) == '\n') {
            lineSeparator = "\n";
        }

    }

    public boolean compact = false;

    public ParagraphLayout(String text, Font font, DrawOptions textStyle, float width, float maxWidth, Canvas paragraphStyle) {
        this(text, font, textStyle, width, maxWidth, paragraphStyle,false);
    }

    public ParagraphLayout(String text, Font font, DrawOptions textStyle, float width, float maxWidth, Canvas paragraphStyle, boolean compact) {
        if (textStyle == null) {
            textStyle = new DrawOptions();
        }

        this.textStyle = textStyle;
        this.font = font;
        if (text == null) {
            text = "";
        }

        this.text = text;

        // Unless exact metrics are requested, spacing is 571/2048 of the font size, e.g. about
        // 3.35 at size 12.
        if (!textStyle.exactMetrics) {
            float f = font.getSize();
            font.family.getClass();
            this.spacing = f * 571 / (float) 2048;
        } else {
            this.spacing = 0.0F;
        }

        this.width = width;
        this.maxWidth = maxWidth;
        // Without a paragraph style, a 1×1 bitmap's graphics is used, so the field is never null.
        if (paragraphStyle == null) {
            paragraphStyle = new Bitmap(1, 1, 1).createGraphics();
        }

        // Failures here are ignored; fontMetrics then stays null and LineMetrics falls back to the
        // font family's metrics.
        try {
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            HashMap<String, SoftReference<Typeface>> typefaces = TypefaceCache.cache;
            TypefaceCache.apply(this.paint, this.font.name, this.font.size, this.font.style);
            this.fontMetrics = this.paint.getFontMetricsInt();
        } catch (Exception e) {
        }

        // layoutInfo may stay null; it is passed to each TextSpan and on to text measurement.
        try {
            this.layoutInfo = ContextHolder.getCurrent().getFont(this.font.name, this.font.getStyle());
        } catch (Exception e) {

        }

        this.paragraphStyle = paragraphStyle;
        this.compact = compact;
    }

    public final LineMetrics nextLine() {
        // A new paragraph starts when the current one is used up, or on every call when flag 4096
        // is set, which makes each paragraph a single line. On the first call lineLength is 0, so
        // offset stays 0.
        if (this.lineStart >= this.lineLength || ((this.textStyle.flags) & 4096) != 0) {
            this.offset += this.lineLength;
            if (this.offset >= this.text.length()) {
                return null;
            }

            String line;
            int sep = this.text.indexOf(lineSeparator, this.offset);
            if (sep >= 0) {
                // The end index reduces to sep + separator length, so the paragraph keeps its
                // separator: "ab\ncd" gives "ab\n" (length 3) and then "cd" from offset 3.
                line = this.text.substring(this.offset, this.offset + sep - this.offset + lineSeparator.length());
            } else {
                line = this.text.substring(this.offset);
            }

            this.lineLength = line.length();
            this.lineStart = 0;
            // The paint already carries the font; underline and strikeout go on it as well.
            if ((this.font.getStyle() & Font.UNDERLINE) != 0) {
                this.paint.setUnderlineText(true);
            }

            if ((this.font.getStyle() & Font.STRIKEOUT) != 0) {
                this.paint.setStrikeThruText(true);
            }

            this.currentSpan = new TextSpan(line, this.layoutInfo, this.font);
        }

        return this.buildLine();
    }

    private LineMetrics processLineText(LineMetrics nextLine) {
        ++this.lineCount;
        // A line's height is ascent plus descent, with leading added only for the first line, and
        // it grows by the factor 1.08864 unless metrics are exact or compact: 15 + 4 + 1 = 20
        // becomes about 21.77.
        float pageHeight = nextLine.getAscent() + nextLine.getDescent();
        if (this.lineCount == 1) {
            pageHeight += nextLine.getLeading();
        }

        if (!this.textStyle.exactMetrics && !this.compact) {
            pageHeight *= 1.08864F;
        }

        // With flag 0x2000, a line that would push the running height past maxWidth is refused,
        // unless nothing has been placed yet.
        if (this.textStyle != null && (this.textStyle.flags & '\u2000') != 0 && this.currentWidth > 0.0F && this.currentWidth + pageHeight > this.maxWidth) {
            return null;
        } else {
            this.currentWidth += pageHeight;
            return nextLine;
        }
    }

    public final LineMetrics buildLine() {
        // The height limit is maxWidth for horizontal text and width for vertical text; once it is
        // reached, offset advances by lineStart and null ends layout.
        float maxLineWidth = !this.textStyle.isVertical() ? this.maxWidth : this.width;
        if (this.currentWidth >= maxLineWidth) {
            this.offset += this.lineStart;
            return null;
        } else {
            int breakHere;
            if (this.textStyle == null || (this.textStyle.flags & 4096) == 0) {
                TextSpan span = this.currentSpan;
                Paint fc = this.paint;
                int start = this.lineStart;
                float width = this.width;

                // grow the measured prefix until it no longer fits or a newline is reached
                int index;
                for(index = start; index < span.text.length() && span.text.charAt(index) != '\n'; ++index) {
                    String text = span.text;
                    int end = index + 1;
                    String substring = text.substring(start, end);
                    FontDescriptor cd = span.layoutResult;
                    Font f = span.font;
                    float stringWidth = q_2.measureTextWidth(fc, cd, substring, f.name, f.size / SizeUnits.divisors[3], span.font.getStyle());
                    // A prefix wider than width ends the scan, but the paragraph's final character
                    // is allowed up to width rounded to the nearest integer: at width 100.6, a
                    // full prefix of 100.8 is kept because it does not exceed 101.
                    if (stringWidth > width && (end != span.text.length() || stringWidth > (float)((int)(width + 0.5)))) {
                        break;
                    }
                }

                // breakHere is the first character that did not fit, the newline reached, or the
                // paragraph end.
                breakHere = index;

            } else {
                breakHere = this.lineLength;
            }

            String substring1;
            // When the break falls on a newline, whitespace before it is trimmed from the line,
            // and a blank line still yields an empty LineMetrics rather than null.
            if (this.offset + breakHere < this.text.length() && this.text.charAt(this.offset + breakHere) == '\n') {
                if (breakHere < this.lineLength) {
                    int index;
                    for(index = breakHere; index >= this.lineStart && k_2.isWhitespaceAt(this.offset + index, this.text); --index) {
                    }

                    if (index > this.lineStart) {
                        breakHere = index + 1;
                    }
                }

                substring1 = breakHere <= this.lineStart ? "" : this.currentSpan.text.substring(this.lineStart, breakHere);

                this.lineStart = breakHere;
                while(this.lineStart < this.lineLength && k_2.isWhitespaceAt(this.offset + this.lineStart, this.text)) {
                    ++this.lineStart;
                }
            } else {
                // If not even the first character fits, layout ends.
                if (breakHere <= 0) {
                    return null;
                }

                if (breakHere < this.lineLength) {
                    // step back to the last whitespace before the break
                    int index;
                    for(index = breakHere; index >= this.lineStart && !k_2.isWhitespaceAt(this.offset + index, this.text); --index) {
                    }

                    // With no whitespace after lineStart, the break stays mid-word, so a single
                    // long word is split where it overflows.
                    if (index > this.lineStart) {
                        breakHere = index + 1;
                    }
                }

                boolean isHyphenated = false;
                int index;

                // A run of U+30FC marks must not open a line: scanning back over them moves the
                // break before the character preceding the run, e.g. marks at 4 and 5 with break 5
                // give break 3.
                if (breakHere < this.lineLength) {
                    for(index = breakHere; index >= this.lineStart; --index) {
                        String text = this.text;
                        int run = this.offset + index;
                        if (text == null) {
                            throw new NullPointerException("s");
                        }

                        if (run >= text.length()) {
                            throw new RuntimeException("index");
                        }

                        if (text.charAt(run) != '\u30FC') {
                            break;
                        }

                        isHyphenated = true;
                    }

                    if (isHyphenated && index > this.lineStart) {
                        breakHere = index;
                    }
                }

                // No text is left for this line, so null is returned.
                if (breakHere <= this.lineStart) {
                    return null;
                }

                substring1 = this.currentSpan.text.substring(this.lineStart, breakHere);

                // The next line skips leading characters for which k_2.isWhitespaceAt holds.
                this.lineStart = breakHere;
                while(this.lineStart < this.lineLength && k_2.isWhitespaceAt(this.offset + this.lineStart, this.text)) {
                    ++this.lineStart;
                }
            }

            // The running height becomes the line's offset, which is its top edge for horizontal
            // text.
            LineMetrics line = new LineMetrics(this, this.currentWidth, substring1, this.font);
            return this.processLineText(line);
        }
    }
}
