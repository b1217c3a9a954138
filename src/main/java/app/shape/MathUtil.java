package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.Font;
import app.chart.geom.IntRect;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.chart.geom.DrawOptions;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Static numeric and rectangle helpers of the chart layout: decimal-exact sums and differences,
 * rounding to a number of decimals, base-10 logarithms of log-scale axes, empty-rectangle tests.
 */
public final class MathUtil {

    private MathUtil() {
    }

    /**
     * The base-10 logarithm a log-scale axis works in.
     */
    public static double toLogScale(double value) {
        return Math.log10(value);
    }

    /**
     * a - b computed on the decimal values, so 0.3 - 0.1 gives 0.2 and not 0.19999999999999998.
     */
    public static double subtract(double a, double b) {
        if (Double.isNaN(a) || Double.isNaN(b) || Double.isInfinite(a) || Double.isInfinite(b)) {
            return a - b;
        }
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * a + b computed on the decimal values, so stepping 0.1 at a time lands on 0.3 exactly.
     */
    public static double add(double a, double b) {
        if (Double.isNaN(a) || Double.isNaN(b) || Double.isInfinite(a) || Double.isInfinite(b)) {
            return a + b;
        }
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * Rounds half away from zero to the given number of decimals.
     */
    public static double round(double value, int decimals) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The number of decimals the value needs: 2.5 gives 1, 0.125 gives 3, 20 gives 0.
     */
    public static int decimalPlaces(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        int scale = BigDecimal.valueOf(value).stripTrailingZeros().scale();
        return Math.max(scale, 0);
    }

    public static boolean isEmpty(IntRect rect) {
        return rect.width <= 0 || rect.height <= 0;
    }

    public static boolean isEmpty(Rect2 rect) {
        return rect.width <= 0.0f || rect.height <= 0.0f;
    }

    /**
     * Puts a new origin point in every slot of the array.
     */
    public static void fillWithNew(FloatPoint[] points) {
        for (int i = 0; i < points.length; i++) {
            points[i] = new FloatPoint();
        }
    }

    /**
     * A copy with a non-negative width and height: a negative extent moves the origin to the
     * other edge.
     */
    public static Rect2 normalizeBounds(Rect2 rect) {
        float x = rect.width < 0.0f ? rect.x + rect.width : rect.x;
        float y = rect.height < 0.0f ? rect.y + rect.height : rect.y;
        return new Rect2(x, y, Math.abs(rect.width), Math.abs(rect.height));
    }

    public static Font createFont(float size, String family, int style) {
        return new Font(family, size, style);
    }

    /**
     * Rounds half up to a whole number, as pixel sizes are.
     */
    public static int round(float value) {
        return Math.round(value);
    }

    /**
     * The rounding the layout's size steps use (half up, as in round). The layout code reads it
     * before each floor or ceil step and keeps the value in a local it does not use further.
     */
    public static int roundingMode = RoundingMode.HALF_UP.ordinal();

    /** The number of digits in the whole part of |value|: 0.5 and 7 give 1, 12345.6 gives 5. */
    public static int digitCount(float value) {
        long whole = (long) Math.abs(value);
        int digits = 1;
        while (whole >= 10) {
            whole /= 10;
            digits++;
        }
        return digits;
    }

    /** origin plus percent of size, where size / scale is one percent: size / scale * percent + origin. */
    public static float scaleAdd(float size, float scale, float percent, float origin) {
        return size / scale * percent + origin;
    }

    /** A font of its own with the same name, size, style and unit as font. */
    public static Font toFont(Font font) {
        return new Font(font.name, font.size, font.style, font.unit);
    }

    /** The decimals two neighbouring axis values share: the larger of their decimal places. */
    public static int commonDecimals(double a, Double b) {
        return Math.max(decimalPlaces(a), decimalPlaces(b.doubleValue()));
    }

    public static int decimalsBetween(double a, Double b) {
        return commonDecimals(a, b);
    }

    /** The decimals of an axis step, to which the values on the axis are rounded. */
    public static int precisionOf(double step) {
        return decimalPlaces(step);
    }

    public static int decimalDigits(double step) {
        return decimalPlaces(step);
    }

    /** The next value on an axis: value + step on the decimal values (see add). */
    public static double advance(double value, double step) {
        return add(value, step);
    }

    /** The distance of a value from the axis minimum, on the decimal values (see subtract). */
    public static double remainder(double value, double minimum) {
        return subtract(value, minimum);
    }

    public static float toFloat(int value) {
        return value;
    }

    public static Rect2 toRect(IntRect rect) {
        return new Rect2(rect.x, rect.y, rect.width, rect.height);
    }

    /** The size of text wrapped in box, laid out right to left when rightToLeft is set. */
    public static Size3 measureText(BaseDrawingContext ctx, boolean rightToLeft, String text, Font font, Size3 box) {
        DrawOptions options = new DrawOptions(DrawOptions.defaultFlags() | (rightToLeft ? DrawOptions.RIGHT_TO_LEFT : 0));
        return ctx.measureTextBounds(text, font, box, options);
    }

    /** The chart renderers' names for roundingMode, which nothing changes. */
    public static final int mode = roundingMode;
    public static final int defaultMode = roundingMode;
    /** ShapeElement3's and Painters' names for it. */
    public static final int DEFAULT = roundingMode;
    public static final int sharedValue = roundingMode;

    /**
     * The size text takes in font as ctx measures it from a point, with its line breaks; wrap
     * false asks for no wrapping (DrawOptions.NO_WRAP).
     */
    public static app.chart.geom.Size3 measureText(Font font, BaseDrawingContext ctx, String text, boolean wrap) {
        app.chart.geom.DrawOptions options = new app.chart.geom.DrawOptions(app.chart.geom.DrawOptions.defaults());
        if (!wrap) {
            options.flags |= app.chart.geom.DrawOptions.NO_WRAP;
        }
        return ctx.measureTextPoint(text, font, new app.chart.geom.FloatPoint(), options);
    }

    /** The date of a serial date number in the 1900 or, with date1904, the 1904 date system. */
    public static DateValue toDateValue(int serial, boolean date1904) {
        return app.util.StringUtil2.fromSerial(serial, date1904);
    }

    /** The whole part of a length, dropping the fraction. */
    public static int truncate(float value) {
        return (int) value;
    }

    /** toLogScale under the name the chart page layout uses. */
    public static double scale(double value) {
        return toLogScale(value);
    }

    /** PieChartRenderer's names for roundingMode, which nothing changes. */
    public static final int defaultValue = roundingMode;
    public static final int value = roundingMode;

    /** A new rectangle with the same place and size, so the copy can change alone. */
    public static Rect2 copy(Rect2 rect) {
        return new Rect2(rect.x, rect.y, rect.width, rect.height);
    }

    /** toFont under the names the frames use for their own copy of the page font. */
    public static Font fontFrom(Font font) {
        return toFont(font);
    }

    public static Font createFont(Font font) {
        return toFont(font);
    }

    /** The gap between a check box's or option button's box and its label: a space in the label's font. */
    public static float textIndent(BaseDrawingContext context, Font font) {
        return context.measureText(" ", font).width;
    }

    /** The names ChartRenderer, AxisRenderer, Widget2, ShapeProxy and RootBox read roundingMode under (class-init markers). */
    public static final int FACTOR = roundingMode;
    public static final int precision = roundingMode;
    public static final int roundingScale = roundingMode;
    public static final int flags = roundingMode;
    public static final int unit = roundingMode;

    /**
     * The font to draw text in with a run's style: the style's font, or the face the font fallback picks for the
     * style's charset when the style's own face cannot show the text (a new FontFallback when fallback is null).
     */
    public static Font resolveFont(String text, CellStyle style, FontFallback fallback) {
        Font font = style.toFont();
        String face = (fallback != null ? fallback : new FontFallback(null)).resolveFont(style.getCharset(), style.getFontName(), text);
        if (face == null || face.equals(style.getFontName())) {
            return font;
        }
        return new Font(face, (float) style.getSize(), style.getStyle());
    }

    /** A whole-pixel size as a float size (the widest-word measure compares its width). */
    public static Size3 measureBounds(app.chart.geom.Size2 size) {
        return new Size3(size.width, size.height);
    }

    /** A stretch of chart text with the face that shows it (null: the run font's own face). */
    public static final class TextPart {
        public final String text;
        public final String face;

        public TextPart(String text, String face) {
            this.text = text;
            this.face = face;
        }
    }

    /**
     * Splits text into stretches of one script each, East Asian (TextLayout2.isCjk) or other, white
     * space staying with the stretch it stands in. Each stretch carries its face: the style's
     * east Asian face (a ThemeFontRun's major slot) or its latin face (minor slot, else the font
     * name); when that face can't show the stretch (tested in the config font's own style) the
     * other face is tried, then the platform's fallback families. An empty text gives no parts.
     * direction is the text's direction as the chart text keeps it (WorkbookRef.textDirection,
     * TextLayer.lineCount: 0 and 1 turned by -90 and 90 degrees, 2 horizontal, which stacked text
     * forces; series names pass 1): the stretches are the same whichever way the text runs.
     */
    public static java.util.ArrayList splitRuns(String text, int direction, CellStyle config, boolean strict) {
        java.util.ArrayList parts = new java.util.ArrayList();
        if (text == null || text.length() == 0) {
            return parts;
        }
        String latin = config == null ? null
                : config instanceof ThemeFontRun ? ((ThemeFontRun) config).getMinorFontName() : config.getFontName();
        String eastAsian = config instanceof ThemeFontRun ? ((ThemeFontRun) config).getMajorFontName() : latin;
        // bold 1, italic 2
        int style = config == null ? 0 : config.getStyle() & 3;
        int start = 0;
        while (start < text.length()) {
            boolean cjk = TextLayout2.isCjk(text.charAt(start));
            int end = start + 1;
            while (end < text.length() && (TextLayout2.isCjk(text.charAt(end)) == cjk || Character.isWhitespace(text.charAt(end)))) {
                end++;
            }
            String part = text.substring(start, end);
            String face = cjk ? eastAsian : latin;
            parts.add(new TextPart(part, faceFor(part, face, cjk ? latin : eastAsian, style, strict)));
            start = end;
        }
        return parts;
    }

    /** The face that shows part: face, else other, else the first fallback family that can; face when none can. */
    private static String faceFor(String part, String face, String other, int style, boolean strict) {
        app.pdf.SystemFontProvider fonts = ContextHolder.getCurrent();
        if (face == null || fonts.supportsText(style, face, part, strict)) {
            return face;
        }
        if (other != null && fonts.supportsText(style, other, part, strict)) {
            return other;
        }
        app.pdf.FontDescriptor found = fonts.findFont(style, part);
        return found != null ? found.name : face;
    }

    /** Adds one word run per part to list: font in the part's face, colour and effects shared. */
    public static void buildRuns(java.util.ArrayList parts, EventList list, Font font, Color2 color, InputState effects) {
        for (int i = 0; i < parts.size(); i++) {
            TextPart part = (TextPart) parts.get(i);
            Font partFont = part.face == null || part.face.equals(font.name) ? font : new Font(part.face, font.size, font.style, font.unit);
            list.addEntry(part.text, partFont, color, effects);
        }
    }

    /* The renderers' other names for the pair. */
    public static java.util.ArrayList splitText(String text, int style, CellStyle config, boolean strict) {
        return splitRuns(text, style, config, strict);
    }

    public static java.util.ArrayList splitLines(String text, int style, CellStyle config, boolean strict) {
        return splitRuns(text, style, config, strict);
    }

    public static java.util.ArrayList parseRichText(String text, int style, CellStyle config, boolean strict) {
        return splitRuns(text, style, config, strict);
    }

    public static void populateList(java.util.ArrayList parts, EventList list, Font font, Color2 color, InputState effects) {
        buildRuns(parts, list, font, color, effects);
    }

    public static void appendLines(java.util.ArrayList parts, EventList list, Font font, Color2 color, InputState effects) {
        buildRuns(parts, list, font, color, effects);
    }

    /**
     * Draws text in rect as runs in the faces that show it (splitRuns/buildRuns) through
     * TextLayout2, aligned by halign and valign (1 centred), with style's east Asian face as the
     * fallback; false, drawing nothing, when the text gives no runs (the caller then draws it
     * plainly). flag is handed to TextLayout2.draw as the label callers hand it.
     */
    public static boolean tryDrawFitted(BaseDrawingContext ctx, String text, IntRect rect, ThemeFontRun style, Font font, Color2 color,
            int halign, int valign, boolean flag, boolean rightToLeft) {
        java.util.ArrayList parts = splitRuns(text, font.getStyle(), style, false);
        if (parts.size() == 0) {
            return false;
        }
        EventList runs = new EventList(0);
        buildRuns(parts, runs, font, color, new InputState());
        CellPosition position = new CellPosition();
        position.rowIndex = Painters.mapAlignment(halign);
        position.columnIndex = Painters.mapAlignment(valign);
        TextLayout2 layout = new TextLayout2(rect, position, runs, font, rightToLeft);
        layout.fallbackFont = style;
        layout.draw(ctx, flag);
        return true;
    }

    /**
     * The chart area's rectangle in a canvas of the given size: with a visible border, inset by half
     * the stroke width on each side so the stroke, centred on the edge, stays inside the canvas;
     * else the whole canvas. The page is the chart whose canvas it is (its offset is applied by the
     * drawing transform, not here).
     */
    public static Rect2 strokeBounds(PageSize page, app.chart.geom.Size2 size, float strokeWidth, boolean visible) {
        if (!visible) {
            return new Rect2(0.0f, 0.0f, size.width, size.height);
        }
        return new Rect2(strokeWidth / 2.0f, strokeWidth / 2.0f, size.width - strokeWidth, size.height - strokeWidth);
    }

    /** DocumentPage's name for strokeBounds. */
    public static Rect2 layoutRect(PageSize page, app.chart.geom.Size2 size, float strokeWidth, boolean visible) {
        return strokeBounds(page, size, strokeWidth, visible);
    }

    /**
     * A picture size given in pixels at 96 dpi (Metafile.headerSize) as pixels at the screen
     * resolution, rounded (ImageCodec.getBitmap's raster size; weaker reading: at 96 dpi it is
     * the same size).
     */
    public static app.chart.geom.Size2 toPixelSize(app.chart.geom.Size2 size) {
        float scale = (int) app.pdf.TimeSource.getDpi() / 96.0F;
        return new app.chart.geom.Size2(Math.round(size.width * scale), Math.round(size.height * scale));
    }

    /** A length in points as pixels at the screen resolution (Chart.drawWithOptions' border padding). */
    public static double V(double points) {
        return points * (int) app.pdf.TimeSource.getDpi() / 72.0;
    }

    /**
     * Decodes picture bytes (a bitmap as a geom Canvas, EMF/WMF as a Metafile: ImageCodec.create)
     * for a fill of the given area; the area does not change the decoded pixels (weaker reading:
     * it is only the target the caller stretches the image over).
     */
    public static app.chart.geom.ImageCodec decodeImage(byte[] data, Size3 area) {
        return app.chart.geom.ImageCodec.create(new app.io.ByteStream(data, false));
    }

    /** decodeImage under DrawableFactory's name (the picture of a picture fill). */
    public static app.chart.geom.ImageCodec loadImage(byte[] data, Size3 area) {
        return decodeImage(data, area);
    }

    /**
     * The outline of an elbow connector without adjustment (bentConnector2; ShapeBounds'
     * computeBoundsSimple) over rect: from the top-left corner along the top to the top-right
     * corner, then down to the bottom-right one. Fresh on every call; the path encloses no fill.
     */
    public static app.paint.Path2[] buildPaths(Rect2 rect) {
        float l = rect.x;
        float t = rect.y;
        float r = rect.x + rect.width;
        float b = rect.y + rect.height;
        app.paint.Path2 path = new app.paint.Path2();
        path.moveTo(l, t);
        path.lineTo(r, t);
        path.lineTo(r, b);
        return new app.paint.Path2[]{path};
    }

    /**
     * Chart.drawWithOptions' page-object export (save types 20 and 28): the chart's render result
     * (ChartConverter.d, a node tree in points) drawn into a width x height raster by the raster
     * path (RasterWriter, as RasterDrawingContext.toImage) and written to target as PNG. Weaker
     * reading: 20/28 read as page formats (XPS/SVG by the save-type numbering); no vector writer
     * takes a node tree in the tree, so the page is the chart's picture. Nothing is written
     * without a target or a render result.
     */
    public static void I(int width, int height, ExportOptions options, app.pdf.TilingElement pageObject, app.io.ByteSource target) {
        if (target == null || pageObject == null || width <= 0 || height <= 0) {
            return;
        }
        imaging.RasterImage raster = new imaging.RasterImage(width, height, 5);
        new app.pdf.RasterWriter(new FontFallback(null)).write(new app.pdf.RasterSource(pageObject, 1.0F, 1.0F), raster.getBuffer());
        new app.chart.geom.Canvas(raster, new java.util.Hashtable()).writeTo(target, CellType.PNG);
    }

    /** decodeImage under ShapeFactory's name (a picture fill's image for the path box). */
    public static app.chart.geom.ImageCodec createImage(byte[] data, Size3 area) {
        return decodeImage(data, area);
    }
}
