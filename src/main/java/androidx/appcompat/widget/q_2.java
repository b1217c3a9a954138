package androidx.appcompat.widget;

import app.chart.geom.Rect2;
import app.paint.Path2;

/** Drawing helpers that the code calls under this (shrunk) name. */
public final class q_2 {
    private q_2() {
    }

    /** The bounds of a path. */
    public static Rect2 q(Path2 path) {
        return path.getBounds();
    }

    /**
     * The category values of a date axis as whole serial dates: a date counted in the 1900 or,
     * with date1904, the 1904 date system, a number cut to its day; any other value is day 0.
     */
    public static java.util.ArrayList toSerialDates(java.util.List values, boolean date1904) {
        java.util.ArrayList dates = new java.util.ArrayList(values.size());
        for (Object value : values) {
            int serial = 0;
            if (value instanceof app.shape.Setting) {
                // A category entry (pageList.marks) holds its cell value.
                value = ((app.shape.Setting) value).value;
            }
            if (value instanceof app.shape.DateValue) {
                serial = (int) app.util.StringUtil2.toSerial((app.shape.DateValue) value, date1904);
            } else if (value instanceof Number) {
                serial = ((Number) value).intValue();
            }
            dates.add(serial);
        }
        return dates;
    }

    /** A per-pack bundle key of asset delivery: key and pack name joined by a colon. */
    public static String packKey(String key, String packName) {
        return key + ":" + packName;
    }

    /** A per-slice bundle key of asset delivery: key, pack name and slice id joined by colons. */
    public static String sliceKey(String key, String packName, String sliceId) {
        return key + ":" + packName + ":" + sliceId;
    }

    /** A whole-number size as a floating-point one. */
    public static app.chart.geom.Size3 toFloatSize(app.chart.geom.Size2 size) {
        return new app.chart.geom.Size3(size.width, size.height);
    }

    /** An integer rectangle as a float one. */
    public static Rect2 toFloatRect(app.chart.geom.IntRect rect) {
        return new Rect2(rect.x, rect.y, rect.width, rect.height);
    }

    /** A provider's result checked as non-null (Play asset delivery's provides role). */
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return value;
    }

    /**
     * A category value as a whole serial date (the sort key and axis position of a date or
     * numeric category): a date in the 1900 or, with date1904, the 1904 date system, a number
     * cut to its day, a category entry (Setting) by its value. Returns whether the value was a
     * date or number; out[0] is left as it is otherwise.
     */
    public static boolean toSerialDate(Object value, boolean date1904, int[] out) {
        if (value instanceof app.shape.Setting) {
            value = ((app.shape.Setting) value).value;
        }
        if (value instanceof app.shape.DateValue) {
            out[0] = (int) app.util.StringUtil2.toSerial((app.shape.DateValue) value, date1904);
            return true;
        }
        if (value instanceof Number) {
            out[0] = ((Number) value).intValue();
            return true;
        }
        return false;
    }

    /**
     * Where the category axis crosses the value axis of the first series' axis group (primary
     * thirdTab, secondary fourthTab): its crossMode, 0 at zero, 1 at the axis maximum (the model's
     * fMaxCross, as Chart's secondary axes default), 2 at the minimum, 3 at a given value. Bars and
     * stacks grow from there. 0 without series.
     */
    public static int crossMode(java.util.ArrayList series) {
        if (series.isEmpty()) {
            return 0;
        }
        app.shape.ShapeNode3 first = (app.shape.ShapeNode3) series.get(0);
        app.shape.DocumentView view = first.context;
        return (first.getAxisGroup() == 2 ? view.fourthTab : view.thirdTab).getCrossMode();
    }

    /**
     * Whether an axis's categories are all dates or numbers (k_2.removeOutOfRange's
     * hasNumericCategories in the DocumentView family): only then can points be dropped by
     * comparing the categories with the axis bounds. The date system is the chart's (locked).
     */
    public static boolean hasNumericCategories(app.shape.AxisModel axis) {
        java.util.ArrayList values = axis.values;
        if (values == null || values.isEmpty()) {
            return false;
        }
        int[] serial = {0};
        for (Object value : values) {
            if (!toSerialDate(value, axis.workbook.locked, serial)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether a chart type draws horizontal bars (bar, 3-D bar, cone, cylinder and pyramid bars:
     * 6-11, 24-26, 31-33, 53-55), whose error bars run horizontally.
     */
    public static boolean isHorizontalBar(int chartType) {
        return (chartType >= 6 && chartType <= 11) || (chartType >= 24 && chartType <= 26)
                || (chartType >= 31 && chartType <= 33) || (chartType >= 53 && chartType <= 55);
    }

    /** toSerialDate with the date system of a number format table (ChartConverter passes the renderer's, o0()). */
    public static boolean toSerialDate(Object value, app.shape.StyleHost formats, int[] out) {
        return toSerialDate(value, formats != null && formats.date1904, out);
    }

    /**
     * The width of text set in a font at a size in points with style bits (1 bold, 2 italic), in
     * pixels at 96 per inch (the text layout's unit): from the font's own metrics when its
     * descriptor is given, else through paint (given its typeface and size for this text).
     */
    public static float measureTextWidth(android.graphics.Paint paint, app.pdf.FontDescriptor descriptor, String text, String fontName, float size, int style) {
        if (descriptor != null) {
            return descriptor.measureScaled(text, size) * 96.0F / app.pdf.FontDescriptor.REFERENCE_DPI;
        }
        android.graphics.Paint measure = paint != null ? paint : new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        measure.setTypeface(android.graphics.Typeface.create(fontName, style & 3));
        measure.setTextSize(size * 96.0F / 72.0F);
        return measure.measureText(text);
    }

    /**
     * The pixel size {width, height} at dpi of a picture the platform can decode (BMP, GIF, ...),
     * its pixels taken at 96 dpi; {0, 0} when it can't be read. png marks a PNG-typed picture
     * store entry; the decoder finds the format itself (weaker reading: the flag's use is unknown).
     */
    public static int[] pictureSize(int dpi, byte[] data, boolean png) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new int[] {0, 0};
        }
        return new int[] {Math.round(options.outWidth * dpi / 96.0f), Math.round(options.outHeight * dpi / 96.0f)};
    }

    /**
     * The DocumentView family's 2-D layout pass (PageDecorator.decorate is the DocumentPage twin):
     * chart area less a 10-pixel margin, then the title band, the legend band and the axis label
     * bands, the rest to the plot area (overlayPane; a manual plot layout keeps its own bounds).
     */
    public static void layout2D(app.shape.DocumentView view) {
        placePlot(view, layoutBands(view));
    }

    /** The bands shared by the 2-D and 3-D layouts; returns what is left for the plot area. */
    public static app.chart.geom.IntRect layoutBands(app.shape.DocumentView view) {
        app.shape.BaseDrawingContext g = view.graphics;
        app.chart.geom.IntRect rect = new app.chart.geom.IntRect(10, 10, view.contentWidth() - 20, Math.max(0, view.getViewHeight() - 20));
        // Title band: the title centred at the top (its frame adds a manual offset), the plot 8 pixels below.
        app.shape.ChartTitle title = view.scrollPane;
        if (title.isVisible()) {
            app.chart.geom.Size2 size = title.measure(new app.chart.geom.Size3(rect.width * 0.8F, rect.height * 0.8F));
            title.frame.baseBounds = new app.chart.geom.IntRect((view.contentWidth() - size.width) / 2, 10, size.width, size.height);
            rect.y += size.height + 8;
            rect.height = Math.max(0, rect.height - (size.height + 8));
        }
        // Legend band (shown = setEnabled, PageSize.E): per point for a one-series varied chart, else per series.
        app.chart.geom.IntRect[] holder = {rect};
        app.shape.ShapeNode3 first = view.children.size() > 0 ? view.children.elementByIndex(0) : null;
        if (view.enabled && first != null) {
            if (app.chart2.LayoutHelper.isSimpleChart(view)) {
                app.chart2.LayoutHelper.layoutChartArea(g, view.toolbar, first, holder);
            } else {
                app.chart2.LayoutHelper.layoutLegend(g, view.toolbar, holder);
            }
            app.chart3.ChartRenderer.adjustRectForRotation(view, holder, first);
        }
        rect = holder[0];
        // Value-axis autoscale and category slots on the rectangle left so far, as the 2-D page layout (PageDecorator) does.
        if (first != null && !first.isConnectorType()) {
            app.columns.ColumnLists.allocateAxes(view, rect);
        }
        // Axis label bands: the value labels beside the plot, the category labels below it.
        if (first != null && !app.shape.MathUtil.isEmpty(rect)) {
            if (view.thirdTab.visible && view.thirdTab.labelPosition != 3) {
                app.chart.geom.Size2 labels = chart.render.AxisRenderer.computeLabelSize(g, view.thirdTab, rect);
                rect.x += labels.width;
                rect.width = Math.max(0, rect.width - labels.width);
            }
            if (view.firstTab.visible && view.firstTab.labelPosition != 3) {
                app.chart.geom.Size2 labels = chart.render.AxisRenderer.measureLayout(g, view.firstTab, rect, rect, view.firstTab.values.size(), false, first);
                rect.height = Math.max(0, rect.height - labels.height);
            }
        }
        return rect;
    }

    /** Gives the plot area (overlayPane) its bounds: the rectangle left, or its manual layout in 4000ths of the chart. */
    public static void placePlot(app.shape.DocumentView view, app.chart.geom.IntRect rect) {
        app.shape.Widget2 plot = view.overlayPane;
        if (!plot.dirty) {
            rect = new app.chart.geom.IntRect(plot.columnWidth * view.contentWidth() / 4000, plot.rowHeight * view.getViewHeight() / 4000,
                    plot.scrollX * view.contentWidth() / 4000, plot.scrollY * view.getViewHeight() / 4000);
        }
        plot.baseBounds = rect;
        plot.layout();
        view.setViewBounds(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
    }

    /**
     * The DocumentView family's 2-D paint pass, after render's background and before its border:
     * plot area, grid lines, axis labels, legend, title (DocumentPage.draw's order).
     */
    public static void paint2D(app.shape.DocumentView view) {
        app.shape.BaseDrawingContext g = view.graphics;
        app.shape.Widget2 plot = view.overlayPane;
        plot.layout();
        app.chart.geom.IntRect area = plot.frame;
        plot.pushBoundsToViews();
        app.shape.ShapeNode3 first = view.children.size() > 0 ? view.children.elementByIndex(0) : null;
        if (first != null && !app.shape.MathUtil.isEmpty(area)) {
            app.shape.AxisModel[] axes = {view.firstTab, view.thirdTab, view.secondTab, view.fourthTab};
            for (app.shape.AxisModel axis : axes) {
                if (axis.visible) {
                    chart.render.AxisRenderer.drawGridLines(area, first, axis, false);
                }
            }
            drawSeries(view, area);
            // The category labels along the category axis, the value labels along the value axis (across for the flipped bar types).
            boolean flipped = app.columns.ColumnLists.isFlipped(first.shapeType);
            for (app.shape.AxisModel axis : axes) {
                if (!axis.visible || first.isConnectorType()) {
                    continue;
                }
                boolean category = axis == view.firstTab || axis == view.secondTab;
                // The label drawers place by position (category) and alignment (value): 1 low, 2 high, 3 at the
                // crossing, 0 none; the axis' tick label position is 0 high, 1 low, 2 next to the axis, 3 none.
                axis.position = axis.alignment = new int[]{2, 1, 3, 0}[axis.labelPosition & 3];
                if (category && !flipped) {
                    chart.render.AxisRenderer.layoutAxisLabels(g, axis, false, area.y + area.height, area, axis.values.size(), false);
                } else if (category) {
                    chart.render.AxisRenderer.drawLabels(g, axis, false, area.x, area, axis.values.size());
                } else if (flipped) {
                    chart.render.AxisRenderer.drawAxisLabels(g, axis, false, area.y + area.height, area, first);
                } else {
                    chart.render.AxisRenderer.drawValueLabels(g, axis, false, area.x, area, first);
                }
            }
        }
        drawLegendAndTitle(view, first);
    }

    /**
     * The series of a 2-D chart by type: a pie's slices (its first series, as the pie is drawn seen
     * from straight above), the clustered columns of each column series from the value axis'
     * crossing (0, or the bound of the axis nearer to it).
     */
    private static void drawSeries(app.shape.DocumentView view, app.chart.geom.IntRect area) {
        app.shape.ElementContainer series = view.children;
        if (app.util.StringUtil2.isPie(series.elementByIndex(0).shapeType)) {
            view.elevation = 90;
            app.chart3.ChartRenderer.renderPieLabels(view.graphics, view);
            return;
        }
        app.shape.AxisModel values = view.thirdTab;
        double origin = Math.max(values.minValue, Math.min(values.maxValue, 0.0));
        float baseline = (float) (area.y + area.height * (values.maxValue - origin) / (values.maxValue - values.minValue));
        for (int i = 0; i < series.size(); i++) {
            app.shape.ShapeNode3 node = series.elementByIndex(i);
            if (node.shapeType == 14) {
                app.chart.SeriesLayout.collectBarPoints(view.graphics, node, area, baseline, origin, view.firstTab.values.size());
            }
        }
    }

    /** The last two paint steps of both passes: the legend entries, then the title. */
    public static void drawLegendAndTitle(app.shape.DocumentView view, app.shape.ShapeNode3 first) {
        if (view.enabled && first != null) {
            if (app.chart2.LayoutHelper.isSimpleChart(view)) {
                app.chart2.LayoutHelper.layoutColumnRows(view.graphics, view.toolbar, first);
            } else {
                app.chart2.LayoutHelper.layoutDataRows(view.graphics, view.toolbar);
            }
        }
        view.scrollPane.draw();
    }

    /** The face of a family in a style (1 bold, 2 italic) for measuring; null without a family name. */
    public static app.pdf.FontDescriptor fontFace(int style, String family) {
        return family == null ? null : new app.pdf.FontDescriptor(family, style);
    }

    /**
     * The width of one character at a size in points, in pixels at 96 per inch (1.0 without a face,
     * FontMeasurer's fallback). exact (the hinting flag) does not change the measure here.
     */
    public static double charWidth(char ch, app.pdf.FontDescriptor descriptor, float size, boolean exact) {
        return descriptor == null ? 1.0D : descriptor.getCharWidth(size, ch) * 96.0F / app.pdf.FontDescriptor.REFERENCE_DPI;
    }

    /** The width of a text at a size in points, in pixels at 96 per inch (its length without a face). */
    public static double textWidth(String text, app.pdf.FontDescriptor descriptor, float size, boolean exact) {
        if (text == null) return 0.0D;
        return descriptor == null ? text.length() : descriptor.measureScaled(text, size) * 96.0F / app.pdf.FontDescriptor.REFERENCE_DPI;
    }

    /**
     * hasNumericCategories for a DocumentPage axis: whether every category value on it is a date or a number (its
     * values, in the page's date system: forceRedraw, as ChartRenderer passes it to ColumnLists).
     */
    public static boolean hasNumericCategories(app.shape.ZoomView axis) {
        java.util.ArrayList values = axis.values;
        if (values == null || values.isEmpty()) {
            return false;
        }
        int[] serial = {0};
        for (Object value : values) {
            if (!toSerialDate(value, axis.owner.forceRedraw, serial)) {
                return false;
            }
        }
        return true;
    }
}
