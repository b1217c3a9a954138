package app.shape;

import app.archive.ZipArchive;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The charts of a sheet of an Office Open XML package: a chart part (xl/charts/chartN.xml) that a
 * graphic frame of the sheet's drawing part holds, read into a Chart on the sheet (the drawing
 * part's reader, OoxmlWorkbookReader.readDrawing, places it by its anchor). A chart part gives the chart type of its first
 * bar or pie group (bar direction, grouping, vary colours) and its series: the name (c:tx),
 * categories (c:cat) and values (c:val), each by its cell reference (c:f) or, without one, by its
 * cached points; its title's text and whether it shows a legend; and of its first category and value axes whether they
 * are deleted, their tick labels and marks and whether the values cross between the categories.
 */
final class OoxmlChartReader {
    private final ZipArchive archive;
    private final Worksheet2 sheet;

    OoxmlChartReader(ZipArchive archive, Worksheet2 sheet) {
        this.archive = archive;
        this.sheet = sheet;
    }

    private XmlReader open(String part) {
        if (part == null || this.archive.containsEntry(part) == -1) {
            return null;
        }
        InputStream input = this.archive.archive.openStream(part);
        return input == null ? null : new XmlReader(input);
    }

    /** One series as the chart part gives it: name, categories and values, each a reference or cached points. */
    private static final class Series {
        final String[] formulas = new String[3];
        final ArrayList<ArrayList<String>> points = new ArrayList<>();
        final boolean[] numeric = new boolean[3];

        Series() {
            for (int i = 0; i < 3; i++) {
                this.points.add(new ArrayList<String>());
            }
        }
    }

    /** The chart part read into a new chart on the sheet; null when it holds no clustered column or pie group. */
    Chart readChart(String part) {
        XmlReader reader = open(part);
        if (reader == null) {
            return null;
        }
        int type = -1;
        String barDir = "col";
        String grouping = "clustered";
        ArrayList<Series> series = new ArrayList<>();
        boolean legend = false;
        boolean varyColors = false;
        // The first category and value axes: deleted, tick label position, major and minor tick marks, crossing between categories.
        String[][] axes = new String[2][];
        String[] axis = null;
        // The chart title's text (its runs), while the title before the plot area is read.
        StringBuilder title = null;
        boolean inTitle = false;
        boolean inRun = false;
        try {
            // the chart group being read (0 none, 1 the first one, 2 a later one) and the series part (0 tx, 1 cat, 2 val)
            int group = 0;
            Series current = null;
            int data = -1;
            boolean inFormula = false;
            boolean inValue = false;
            while (reader.read()) {
                int kind = reader.current.index;
                String name = reader.current.name;
                if (kind == XmlReader.ELEMENT) {
                    if ("barChart".equals(name) || "pieChart".equals(name)) {
                        group = type == -1 ? 1 : 2;
                        if (group == 1) {
                            type = "pieChart".equals(name) ? 44 : 14;
                        }
                    } else if (group == 1 && "barDir".equals(name)) {
                        barDir = reader.getAttribute("val");
                    } else if (group == 1 && "varyColors".equals(name)) {
                        varyColors = reader.getAttribute("val") == null || OoxmlWorkbookReader.isTrue(reader.getAttribute("val"));
                    } else if (group == 1 && "grouping".equals(name) && current == null) {
                        grouping = reader.getAttribute("val");
                    } else if (group == 1 && "ser".equals(name)) {
                        current = new Series();
                        series.add(current);
                    } else if (current != null && ("tx".equals(name) || "cat".equals(name) || "val".equals(name)) && data == -1 && !reader.isEmptyElement()) {
                        data = "tx".equals(name) ? 0 : "cat".equals(name) ? 1 : 2;
                    } else if (data >= 0 && ("numRef".equals(name) || "numLit".equals(name))) {
                        current.numeric[data] = true;
                    } else if (data >= 0 && "f".equals(name)) {
                        inFormula = !reader.isEmptyElement();
                        current.formulas[data] = "";
                    } else if (data >= 0 && "v".equals(name)) {
                        inValue = !reader.isEmptyElement();
                        current.points.get(data).add("");
                    } else if ("legend".equals(name)) {
                        legend = true;
                    } else if ("title".equals(name) && type == -1 && axis == null && title == null) {
                        title = new StringBuilder();
                        inTitle = !reader.isEmptyElement();
                    } else if (inTitle && "t".equals(name)) {
                        inRun = !reader.isEmptyElement();
                    } else if (("catAx".equals(name) || "dateAx".equals(name) || "valAx".equals(name)) && axes["valAx".equals(name) ? 1 : 0] == null) {
                        axis = new String[5];
                        axes["valAx".equals(name) ? 1 : 0] = axis;
                    } else if (axis != null && ("delete".equals(name) || "tickLblPos".equals(name) || "majorTickMark".equals(name) || "minorTickMark".equals(name) || "crossBetween".equals(name))) {
                        axis[Arrays.asList("delete", "tickLblPos", "majorTickMark", "minorTickMark", "crossBetween").indexOf(name)] = String.valueOf(reader.getAttribute("val"));
                    }
                } else if (kind == XmlReader.TEXT || kind == XmlReader.WHITESPACE) {
                    if (inRun) {
                        title.append(reader.current.value);
                    } else if (inFormula) {
                        current.formulas[data] += reader.current.value;
                    } else if (inValue) {
                        ArrayList<String> values = current.points.get(data);
                        values.set(values.size() - 1, values.get(values.size() - 1) + reader.current.value);
                    }
                } else if (kind == XmlReader.END_ELEMENT) {
                    if ("t".equals(name)) {
                        inRun = false;
                    } else if ("title".equals(name)) {
                        inTitle = false;
                    } else if ("f".equals(name)) {
                        inFormula = false;
                    } else if ("v".equals(name)) {
                        inValue = false;
                    } else if (current != null && ("tx".equals(name) || "cat".equals(name) || "val".equals(name))) {
                        data = -1;
                    } else if ("ser".equals(name)) {
                        current = null;
                    } else if ("barChart".equals(name) || "pieChart".equals(name)) {
                        group = 0;
                    } else if ("catAx".equals(name) || "dateAx".equals(name) || "valAx".equals(name)) {
                        axis = null;
                    }
                }
            }
        } finally {
            reader.close();
        }
        if (type == -1 || series.isEmpty()) {
            return null;
        }
        if (type == 14) {
            type = ("bar".equals(barDir) ? 6 : 14) + ("stacked".equals(grouping) ? 1 : "percentStacked".equals(grouping) ? 2 : 0);
        }
        // The 2-D chart pass draws clustered columns and pies (q_2.drawSeries); the bar, stacked and
        // 100% stacked types are not read, as their layouts are not joined (their axes' grid lines do not end).
        if (type != 14 && type != 44) {
            return null;
        }
        Chart chart = new Chart(type, this.sheet);
        this.sheet.charts.addChart(chart);
        this.sheet.getDrawing().addShape(chart.widgetCopier);
        chart.showLegend = legend;
        if (title != null && title.length() > 0) {
            chart.getTitle().setText(title.toString());
        }
        // The group's vary-colours flag (each point its own colour), which the chart converter reads from the group's default format.
        ChartGroup chartGroup = chart.elementList.getAt(0);
        chartGroup.getCurrentFormat();
        chartGroup.defaultStyle.isDirty = varyColors;
        for (int i = 0; i < 2; i++) {
            if (axes[i] != null) {
                readAxis(i == 0 ? chart.categoryAxis : chart.valueAxis, axes[i]);
            }
        }
        if (axes[1] != null && axes[1][4] != null) {
            chart.categoryAxis.betweenCategories = !"midCat".equals(axes[1][4]);
        }
        for (Series s : series) {
            ChartSeries chartSeries = new ChartSeries(chart.seriesList, chart.seriesList.getCount());
            chartSeries.resetCurrentType();
            chartSeries.setValueText(data(s, 2));
            chartSeries.setCategoryText(data(s, 1));
            String name = data(s, 0);
            if (name != null) {
                chartSeries.setLabelText(s.formulas[0] != null ? "=" + name : s.points.get(0).isEmpty() ? null : s.points.get(0).get(0));
            }
            chart.seriesList.addStyledSeries(chartSeries);
        }
        return chart;
    }

    /**
     * An axis' settings (its format): shown unless deleted; the tick labels (0 high, 1 low, 2 next
     * to the axis, 3 none, as the chart converter passes them on) and tick marks (0 crossing, 1
     * inside, 2 none, 3 outside, numbered alike), the marks outside and none when not given.
     */
    private static void readAxis(ShapeGroup axis, String[] settings) {
        axis.enabled = !OoxmlWorkbookReader.isTrue(settings[0]);
        axis.hasFormat = true;
        axis.labelPosition = Arrays.asList("high", "low", "nextTo", "none").indexOf(settings[1] == null ? "nextTo" : settings[1]);
        axis.majorTickMark = Arrays.asList("cross", "in", "none", "out").indexOf(settings[2] == null ? "out" : settings[2]);
        axis.minorTickMark = Arrays.asList("cross", "in", "none", "out").indexOf(settings[3] == null ? "none" : settings[3]);
    }

    /** A series part as a formula: its reference, or its cached points as an array constant; null for none. */
    private static String data(Series s, int part) {
        if (s.formulas[part] != null) {
            return s.formulas[part];
        }
        ArrayList<String> values = s.points.get(part);
        if (values.isEmpty()) {
            return null;
        }
        StringBuilder array = new StringBuilder("{");
        for (int i = 0; i < values.size(); i++) {
            array.append(i == 0 ? "" : ",");
            array.append(s.numeric[part] ? values.get(i) : "\"" + values.get(i).replace("\"", "\"\"") + "\"");
        }
        return array.append('}').toString();
    }
}
