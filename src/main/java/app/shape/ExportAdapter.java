package app.shape;

import java.util.ArrayList;

/**
 * The colour scheme a chart view draws with: the twelve theme colours (lt1, dk1, lt2, dk2,
 * accent1 to accent6, hlink, folHlink, in the workbook theme's order) that the chart's converter lays out in it, the accent
 * ranges it gives, and the tint and shade steps the chart styles apply to them.
 */
public final class ExportAdapter {
    /** The default Office theme, in the workbook theme's order. */
    private static final int[] DEFAULT_COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFFEEECE1, 0xFF1F497D, 0xFF4F81BD, 0xFFC0504D,
            0xFF9BBB59, 0xFF8064A2, 0xFF4BACC6, 0xFFF79646, 0xFF0000FF, 0xFF800080};

    public DocumentView owner;
    public Color2[] palette = new Color2[DEFAULT_COLORS.length];
    public ArrayList ranges = new ArrayList();
    public int startIndex;
    public int endIndex;

    public ExportAdapter(DocumentView owner) {
        this.owner = owner;
        for (int i = 0; i < this.palette.length; i++) {
            this.palette[i] = defaultColor(i);
        }
    }

    /** The default theme colour of palette slot index. */
    public static Color2 defaultColor(int index) {
        return Color2.fromInt(DEFAULT_COLORS[index % DEFAULT_COLORS.length]);
    }

    /**
     * The scheme colour named as in DrawingML (tx1 and bg1 are dk1 and lt1, tx2 and bg2 dk2 and
     * lt2); null for a name that is not a scheme colour.
     */
    public final Color2 schemeColor(String name) {
        int index;
        if ("dk1".equals(name) || "tx1".equals(name)) {
            index = 1;
        } else if ("lt1".equals(name) || "bg1".equals(name)) {
            index = 0;
        } else if ("dk2".equals(name) || "tx2".equals(name)) {
            index = 3;
        } else if ("lt2".equals(name) || "bg2".equals(name)) {
            index = 2;
        } else if ("hlink".equals(name)) {
            index = 10;
        } else if ("folHlink".equals(name)) {
            index = 11;
        } else if (name != null && name.length() == 7 && name.startsWith("accent") && name.charAt(6) >= '1' && name.charAt(6) <= '6') {
            index = 3 + (name.charAt(6) - '0');
        } else {
            return null;
        }
        return this.palette[index];
    }

    public final Color2 getSchemeColor(String name) {
        return schemeColor(name);
    }

    public final Color2 colorFor(String name) {
        return schemeColor(name);
    }

    public final Color2 findColor(String name) {
        return schemeColor(name);
    }

    public final Color2 getColor(String name) {
        return schemeColor(name);
    }

    /** The colour lightened towards white, keeping the fraction amount of it (DrawingML tint). */
    public static Color2 tint(double amount, Color2 color) {
        return Color2.fromArgb(color.alphaByte() & 0xFF, tintChannel(amount, color.redByte() & 0xFF),
                tintChannel(amount, color.greenByte() & 0xFF), tintChannel(amount, color.argb & 0xFF));
    }

    /** The colour darkened towards black, keeping the fraction amount of it (DrawingML shade). */
    public static Color2 shade(double amount, Color2 color) {
        return Color2.fromArgb(color.alphaByte() & 0xFF, (int) Math.round((color.redByte() & 0xFF) * amount),
                (int) Math.round((color.greenByte() & 0xFF) * amount), (int) Math.round((color.argb & 0xFF) * amount));
    }

    /** The colour with the opacity amount (0 to 1). */
    public static Color2 toAlpha(double amount, Color2 color) {
        return Color2.withAlphaFrom((int) Math.round(255 * amount), color);
    }

    private static int tintChannel(double amount, int channel) {
        return (int) Math.round(channel * amount + 255 * (1.0 - amount));
    }

    /**
     * The automatic colours of count slices or series (a pie with varyColors): endIndex colours
     * (6, or the colour style's accent count) cycled in order. A 12-slot theme palette (or none)
     * is read from this scheme's copy, accents from slot 4 (ChartConverter's layout); the BIFF
     * chart palette from slot 0 (its chart entries come first). Weaker reading: the colour style's
     * method (startIndex) and its variations for further cycles (ranges) are not applied, as
     * nothing in the tree reads their layout.
     */
    public final Color2[] getColors(Color2[] palette, int count) {
        boolean theme = palette == null || palette.length == this.palette.length;
        Color2[] source = theme ? this.palette : palette;
        int offset = theme ? 4 : 0;
        int cycle = Math.max(1, Math.min(this.endIndex > 0 ? this.endIndex : 6, source.length - offset));
        Color2[] colors = new Color2[count];
        for (int i = 0; i < count; i++) {
            Color2 color = source[offset + i % cycle];
            colors[i] = color != null ? color : defaultColor(offset + i % cycle);
        }
        return colors;
    }
}
