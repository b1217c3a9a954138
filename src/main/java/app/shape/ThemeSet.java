package app.shape;

import java.util.ArrayList;

/**
 * The workbook theme: its twelve colours (light 1, dark 1, light 2, dark 2, six accents, hyperlink,
 * followed hyperlink, in the order cells index them), its font scheme and the chart plot styles.
 */
public final class ThemeSet {
    /** The theme version the BIFF THEME record carries for the built-in Office theme. */
    public static final int DEFAULT_VERSION = 124226;

    public ProjectIcon[] colors = new ProjectIcon[0];
    public ThemeFonts fonts = new ThemeFonts();
    /** Chart line/fill styles of the theme, indexed from 1 by series style references. */
    public ArrayList plotStyles;
    /** True for the built-in Office theme; value is then its version, 0 for a custom theme, -1 for none. */
    public boolean isDefault;
    public int value = -1;

    private static final String[] COLOR_NAMES = {
        "lt1", "dk1", "lt2", "dk2", "accent1", "accent2", "accent3", "accent4", "accent5", "accent6",
        "hlink", "folHlink" };
    private static final int[] DEFAULT_COLORS = {
        0xFFFFFF, 0x000000, 0xEEECE1, 0x1F497D, 0x4F81BD, 0xC0504D, 0x9BBB59, 0x8064A2, 0x4BACC6,
        0xF79646, 0x0000FF, 0x800080 };

    /** With defaults, holds the built-in Office theme (Calibri body, Cambria headings). */
    public ThemeSet(boolean defaults) {
        if (!defaults) return;
        this.isDefault = true;
        this.value = DEFAULT_VERSION;
        this.colors = new ProjectIcon[COLOR_NAMES.length];
        for (int i = 0; i < COLOR_NAMES.length; i++) {
            this.colors[i] = new ProjectIcon(COLOR_NAMES[i], Color2.fromInt(0xFF000000 | DEFAULT_COLORS[i]));
        }
        this.fonts.minor.first = "Calibri";
        this.fonts.major.first = "Cambria";
    }

    /** A theme read from the file rather than the built-in one. */
    public final boolean isCustom() {
        return !this.isDefault && this.value == 0;
    }

    /** Fill styles of the theme's format scheme (FillHolder), indexed from 1 by shape style references. */
    public ArrayList fillStyles;

    /**
     * ChartConverter's name for the theme's chart line styles (plotStyles): a label line's
     * direction, anchor and width are taken over only when the theme has them (weaker reading).
     */
    public final ArrayList c() {
        return plotStyles;
    }

    /** The Latin typeface of the theme's major (1, headings) or minor (2, body) font; null for any other scheme. */
    public final String getThemeFont(int scheme) {
        if (scheme == 1) {
            return (String) this.fonts.major.first;
        }
        if (scheme == 2) {
            return (String) this.fonts.minor.first;
        }
        return null;
    }
}
