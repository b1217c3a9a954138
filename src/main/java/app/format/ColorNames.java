package app.format;

import app.chart.geom.Buffer2;
import app.common.RangeUtil;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.paint.Path2;
import app.shape.CellArea;
import app.shape.ChartStepper;
import app.shape.Color2;
import app.shape.LocaleCodes;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Static helpers the shrinker merged under one name: the locale id of a format tag written by
 * name, as in [$-en-US]; the brushes of chart fills; joining cell areas into rectangles.
 */
public final class ColorNames {
    private static LocaleCodes codes;

    /**
     * Tags match without regard to case, with '-' or '_' between the parts; an unknown tag gives 0.
     */
    public static short parseCode(String name) {
        if (codes == null) {
            codes = new LocaleCodes();
        }
        Object id = codes.lcidByTag.get(name.toLowerCase(Locale.ROOT).replace('_', '-'));
        return id == null ? 0 : ((Integer) id).shortValue();
    }

    /**
     * The brush of a chart fill (a series, point, wall or floor style) over bounds. Gradient,
     * picture and pattern fills (phases 3 to 5) come from the fill's handler; the others are the
     * fill colour. shade scales the red, green and blue of the colours for the shaded faces of
     * 3-D charts (2/3 for a side face); 0 or 1 keeps them.
     */
    public static Buffer2 shadedBrush(ChartStepper fill, Rect2 bounds, float shade) {
        float factor = shade <= 0.0f ? 1.0f : shade;
        if (fill.isTerminalPhase()) {
            Path2 path = new Path2();
            path.addRect(bounds);
            return fill.createHandler().createShader(path, false, factor);
        }
        int argb = fill.getSecondary().argb;
        int r = Math.min(255, Math.round(((argb >> 16) & 0xff) * factor));
        int g = Math.min(255, Math.round(((argb >> 8) & 0xff) * factor));
        int b = Math.min(255, Math.round((argb & 0xff) * factor));
        return new Paint2(Color2.fromArgb((argb >>> 24) & 0xff, r, g, b));
    }

    /** The brush of a chart fill over bounds; shaded gives the 2/3 shade of a side face. */
    public static Buffer2 rectBrush(ChartStepper fill, Rect2 bounds, boolean shaded) {
        return shadedBrush(fill, bounds, shaded ? 2.0f / 3.0f : 1.0f);
    }

    public static Buffer2 fillFor(ChartStepper fill, Rect2 bounds) {
        return shadedBrush(fill, bounds, 1.0f);
    }

    public static Buffer2 shadedFillFor(ChartStepper fill, Rect2 bounds, float shade) {
        return shadedBrush(fill, bounds, shade);
    }

    public static Buffer2 createShaded(ChartStepper fill, Rect2 bounds, float shade) {
        return shadedBrush(fill, bounds, shade);
    }

    public static Buffer2 toBrush(ChartStepper fill, Rect2 bounds, float shade) {
        return shadedBrush(fill, bounds, shade);
    }

    public static Buffer2 createBuffer(ChartStepper fill, Rect2 bounds, float shade) {
        return shadedBrush(fill, bounds, shade);
    }

    public static Buffer2 createBuffer(ChartStepper fill, Rect2 bounds, boolean shaded) {
        return rectBrush(fill, bounds, shaded);
    }

    public static Buffer2 createPlain(ChartStepper fill, Rect2 bounds, boolean shaded) {
        return rectBrush(fill, bounds, shaded);
    }

    public static Buffer2 create(ChartStepper fill, Rect2 bounds, boolean shaded) {
        return rectBrush(fill, bounds, shaded);
    }

    public static Buffer2 createPaint(ChartStepper fill, Rect2 bounds, boolean shaded) {
        return rectBrush(fill, bounds, shaded);
    }

    public static Buffer2 createFill(ChartStepper fill, Rect2 bounds, boolean shaded) {
        return rectBrush(fill, bounds, shaded);
    }

    public static Buffer2 createTexture(ChartStepper fill, Rect2 bounds, boolean shaded) {
        return rectBrush(fill, bounds, shaded);
    }

    /**
     * Joins the areas of the list (CellArea items) that together form one rectangle, until no two
     * of them can be joined; the list is changed in place.
     */
    public static void normalize(ArrayList areas) {
        boolean[] joined = new boolean[1];
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = 0; i < areas.size() && !changed; i++) {
                for (int j = i + 1; j < areas.size(); j++) {
                    CellArea union = RangeUtil.union((CellArea) areas.get(i), (CellArea) areas.get(j), joined);
                    if (joined[0]) {
                        areas.set(i, union);
                        areas.remove(j);
                        changed = true;
                        break;
                    }
                }
            }
        }
    }

    /** The lowercase tag ("en-us") of a locale id, or null when no tag has that id. */
    public static String languageTag(short language) {
        if (codes == null) {
            codes = new LocaleCodes();
        }
        for (Object entry : codes.lcidByTag.entrySet()) {
            java.util.Map.Entry e = (java.util.Map.Entry) entry;
            if (((Integer) e.getValue()).intValue() == language) {
                return (String) e.getKey();
            }
        }
        return null;
    }

    /** The primary language id (low 10 bits) of a locale id, or 0 when the id is already one. */
    public static short fallbackLanguage(short language) {
        short primary = (short) (language & 0x3ff);
        return primary == language ? 0 : primary;
    }

    /**
     * Fills a rectangle with a fill format (DocumentPage.render's chart area): its brush for the
     * bounds, let go after the fill; a fill that builds no brush draws nothing.
     */
    public static void fillRect(app.shape.BaseDrawingContext context, Rect2 bounds, ChartStepper fill) {
        Buffer2 brush = rectBrush(fill, bounds, false);
        if (brush == null) {
            return;
        }
        try {
            context.fillRect(brush, bounds);
        } finally {
            brush.dispose();
        }
    }

    /**
     * The A1 text of an area with absolute rows and columns ($B$2:$B$9), as a series reference
     * names its cells after the sheet prefix (SeriesList's one series per column).
     */
    public static String formatArea(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        return app.shape.CellNames.toCellName(firstRow, firstColumn, true, true) + ":"
                + app.shape.CellNames.toCellName(lastRow, lastColumn, true, true);
    }
}
