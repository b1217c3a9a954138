package app.chart.math;

/**
 * Static helpers shared by the engine's writers and renderers, each looked up by a keyword or
 * code. Other parts add their helpers at the end.
 */
public final class KeywordCheck {

    /**
     * The DrawingML preset dash (a:prstDash val) for a cell border style (0 none, 1 thin, 2 medium,
     * 3 dashed, 4 dotted, 5 thick, 6 double, 7 hair, 8 medium dashed, 9 dash-dot, 10 medium
     * dash-dot, 11 dash-dot-dot, 12 medium dash-dot-dot, 13 slanted dash-dot); null for none or an
     * unknown style.
     */
    public static String dashValue(int borderStyle) {
        switch (borderStyle) {
            case 1:
            case 2:
            case 5:
            case 6:
                return "solid";
            case 3:
            case 8:
                return "dash";
            case 4:
            case 7:
                return "sysDot";
            case 9:
            case 10:
            case 13:
                return "dashDot";
            case 11:
            case 12:
                return "sysDashDotDot";
            default:
                return null;
        }
    }

    /**
     * The DrawingML table-cell line element for a border side (1 left, 2 right, 4 top, 8 bottom,
     * 16 diagonal down, 32 diagonal up); null for any other value.
     */
    public static String borderElement(int side) {
        switch (side) {
            case 1:
                return "a:lnL";
            case 2:
                return "a:lnR";
            case 4:
                return "a:lnT";
            case 8:
                return "a:lnB";
            case 16:
                return "a:lnTlToBr";
            case 32:
                return "a:lnBlToTr";
            default:
                return null;
        }
    }

    /**
     * The text area of an ellipse drawn in box (AngleMath.ellipseTextRect), under the names the
     * oval presets call it by: the arc's, the flow-chart or's, the ellipse callout's.
     */
    public static app.chart.geom.Rect2 adjustRect(app.chart.geom.Rect2 box) {
        return app.draw.AngleMath.ellipseTextRect(box);
    }

    public static app.chart.geom.Rect2 normalize(app.chart.geom.Rect2 box) {
        return app.draw.AngleMath.ellipseTextRect(box);
    }

    public static app.chart.geom.Rect2 insetRect(app.chart.geom.Rect2 box) {
        return app.draw.AngleMath.ellipseTextRect(box);
    }

    public static app.chart.geom.Rect2 flipRect(app.chart.geom.Rect2 box) {
        return app.draw.AngleMath.ellipseTextRect(box);
    }
}
