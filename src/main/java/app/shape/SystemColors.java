package app.shape;

import app.chart.geom.ColorCache;
import app.chart.geom.ColorName;

/**
 * Shared colors created once, at class load. windowTextColor comes from ColorCache, the other two
 * from Color2.fromNamed.
 */
public final class SystemColors {

    public static final Color2 controlColor = Color2.fromNamed(ColorName.Control);
    public static final Color2 controlDarkColor = Color2.fromNamed(ColorName.ControlDark);
    public static final Color2 windowTextColor = ColorCache.getNamedColor(ColorName.WindowText);

    /** PieSlice's name for windowTextColor: a pie outline in the window text colour. */
    public static final Color2 outline = windowTextColor;
}
