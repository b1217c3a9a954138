/*
 * Measures text in the owning context's pixels for CanvasDrawingContext. Each public method picks
 * a wrap width and hands it to measure, which scales FontStyle's point sizes by dpiX/72 and breaks
 * lines at spaces. Only the context reference is kept, so dpiX is read again on every call and
 * results follow any later change to it.
 */
package app.shape;

import app.chart.geom.ClipRegion;
import app.chart.geom.DrawOptions;
import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.paint.Transform;
import app.pdf.FontStyle;

/**
 * The text measuring of CanvasDrawingContext: sizes in the context's pixels (dpi), measured with
 * the faces that FontStyle draws the text in, lines broken as the context's drawText breaks them.
 */
final class CanvasShapingEngine implements ShapingEngine {
    private final BaseDrawingContext context;

    CanvasShapingEngine(BaseDrawingContext context) {
        this.context = context;
    }

    /** The text's size, its lines wrapped at spaces to width pixels (infinite: unwrapped). */
    private Size3 measure(String text, Font font, float width, DrawOptions format) {
        FontStyle style = FontStyle.create(font.getPointSize(), font.name, font.getStyle());
        float toPixels = this.context.dpiX / 72.0F;
        // A zero, negative or infinite width, or the NO_WRAP flag, measures each line unwrapped.
        boolean wrap = !Float.isInfinite(width) && width > 0 && (format == null || (format.flags & DrawOptions.NO_WRAP) == 0);
        float widest = 0;
        int lines = 0;
        // Null counts as empty text, and the -1 limit keeps trailing empty lines, so "a\n" counts
        // two lines and empty text one.
        for (String line : (text == null ? "" : text).split("\r\n|\n|\r", -1)) {
            while (wrap && FontStyle.measure(line, style).width * toPixels > width) {
                int end = line.lastIndexOf(' ');
                while (end > 0 && FontStyle.measure(line.substring(0, end), style).width * toPixels > width) {
                    end = line.lastIndexOf(' ', end - 1);
                }
                // When no space gives a short enough piece, the rest of the line stays whole, so
                // widest can exceed width.
                if (end <= 0) {
                    break;
                }
                widest = Math.max(widest, FontStyle.measure(line.substring(0, end), style).width * toPixels);
                lines++;
                line = line.substring(end + 1);
            }
            widest = Math.max(widest, FontStyle.measure(line, style).width * toPixels);
            lines++;
        }
        // Height is the line count times one line's spacing plus leading, scaled to pixels.
        return new Size3(widest, lines * (style.lineSpacing + style.leading) * toPixels);
    }

    @Override
    public Size3 mergeText(String text, Font font, Size3 target, DrawOptions m) {
        // A null target leaves the text unwrapped.
        return measure(text, font, target == null ? Float.POSITIVE_INFINITY : target.width, m);
    }

    @Override
    public Size3 buildText(String text, Font font, FloatPoint offset, DrawOptions m) {
        return measure(text, font, Float.POSITIVE_INFINITY, m);
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public Rect2 getLayout(ClipRegion config) {
        return config == null ? null : config.getBounds();
    }

    @Override
    public boolean hasGlyph(ClipRegion config) {
        return config == null || config.isInfinite();
    }

    /** The height of a line of the font in pixels. */
    @Override
    public float measureWidth(Font font) {
        return measure("A", font, Float.POSITIVE_INFINITY, null).height;
    }

    @Override
    public Size3 createTextAt(String text, Font font, int length, DrawOptions m) {
        // length serves as the wrap width in pixels; zero or less turns wrapping off.
        return measure(text, font, length, m);
    }

    @Override
    public void applyStyle(Transform t) {
    }

    @Override
    public Size3 createPlainText(String text, Font font) {
        return measure(text, font, Float.POSITIVE_INFINITY, null);
    }
}
