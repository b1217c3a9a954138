package format;

import app.shape.CellStyle;
import app.shape.Color2;
import app.shape.ConditionalFunction;
import app.shape.ContentSource;
import app.shape.DateValue;
import app.shape.DecimalPatternParser;
import app.shape.FragmentLifecycleHolder;
import app.shape.StyleHost;
import app.util.StringUtil;
import app.util.StringUtil2;
import chart.render2.ChartUtils;

/**
 * The text and colour of a chart label: a value (number, date, text or boolean) formatted with a
 * number format code, and the colour the code's section for that value names ([Red] and such).
 */
public final class LabelFormatter {

    /** Compiles the codes whose colour alone is asked for. */
    public static final StyleHost DEFAULT_HOST = new StyleHost();

    private LabelFormatter() {
    }

    /** The compiled format of a code; an empty or missing code is General. */
    public static ContentSource compile(StyleHost host, String formatCode) {
        if (formatCode == null || formatCode.length() == 0) {
            formatCode = "General";
        }
        return new DecimalPatternParser(host == null ? DEFAULT_HOST : host).compile(formatCode, true);
    }

    /**
     * The value's text under the format code. A number under a date format is read as a serial
     * date of the 1900 or, with date1904, the 1904 date system. A missing value gives "".
     */
    public static String formatValue(StyleHost host, Object value, String formatCode, boolean date1904) {
        if (value == null) {
            return "";
        }
        ContentSource source = compile(host, formatCode);
        FragmentLifecycleHolder holder = new FragmentLifecycleHolder();
        if (value instanceof Double && source.getPageCount() == 3) {
            DateValue date = StringUtil2.fromSerial((Double) value, date1904);
            return source.createView(holder, 16, date).text();
        }
        return source.createDefaultView(holder, value).text();
    }

    public static String format(StyleHost host, Object value, String formatCode, boolean date1904) {
        return formatValue(host, value, formatCode, date1904);
    }

    public static String formatLabel(StyleHost host, Object value, String formatCode, boolean date1904) {
        return formatValue(host, value, formatCode, date1904);
    }

    /** The colour of the code's section for the value, or baseColor when that section names none. */
    public static Color2 resolveColor(Object value, String formatCode, Color2 baseColor) {
        if (value == null) {
            return baseColor;
        }
        ContentSource source = compile(null, formatCode);
        if (source instanceof ConditionalFunction) {
            source = ((ConditionalFunction) source).findBranch(StringUtil.typeIndex(value.getClass()), value);
        }
        Color2 color = source == null ? null : source.getLayout().color;
        return ChartUtils.isNullOrTransparent(color) ? baseColor : color;
    }

    public static Color2 colorOf(Object value, String formatCode, Color2 baseColor) {
        return resolveColor(value, formatCode, baseColor);
    }

    public static Color2 colorFor(Object value, String formatCode, Color2 baseColor) {
        return resolveColor(value, formatCode, baseColor);
    }

    public static Color2 styleFor(Object value, String formatCode, Color2 baseColor) {
        return resolveColor(value, formatCode, baseColor);
    }

    /** Gives the font the colour of the code's section for the value, where that section names one. */
    public static void applyStyle(Object value, String formatCode, CellStyle style) {
        Color2 color = resolveColor(value, formatCode, null);
        if (color != null) {
            style.setColor(color);
        }
    }
}
