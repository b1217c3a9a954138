package app.shape;

import app.cache.CacheStore;

/**
 * The workbook's colour palette (DocumentConfig.palette, built as kind 1): indexes 0 to 7 hold the
 * eight built-in colours and 8 to 63 the BIFF8 palette that fonts, cell formats and chart formats
 * refer to. Each entry is stored with red in the low byte (0x00BBGGRR), the byte order of the
 * PALETTE record and of EffectColor.toSwappedRgb.
 */
public final class Stylesheet {
    /** The default palette, as 0xRRGGBB, for indexes 0 to 63. */
    private static final int[] DEFAULT_COLORS = {
            0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF,
            0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xFF00FF, 0x00FFFF,
            0x800000, 0x008000, 0x000080, 0x808000, 0x800080, 0x008080, 0xC0C0C0, 0x808080,
            0x9999FF, 0x993366, 0xFFFFCC, 0xCCFFFF, 0x660066, 0xFF8080, 0x0066CC, 0xCCCCFF,
            0x000080, 0xFF00FF, 0xFFFF00, 0x00FFFF, 0x800080, 0x800000, 0x008080, 0x0000FF,
            0x00CCFF, 0xCCFFFF, 0xCCFFCC, 0xFFFF99, 0x99CCFF, 0xFF99CC, 0xCC99FF, 0xFFCC99,
            0x3366FF, 0x33CCCC, 0x99CC00, 0xFFCC00, 0xFF9900, 0xFF6600, 0x666699, 0x969696,
            0x003366, 0x339966, 0x003300, 0x333300, 0x993300, 0x993366, 0x333399, 0x333333 };

    public final int kind;
    /** Palette index (Integer) to colour (Integer, 0x00BBGGRR). */
    public final CacheStore colors = new CacheStore();
    /** The palette entry the next added colour overwrites; added colours fill from 63 downwards. */
    public int nextCustomIndex = 63;

    public Stylesheet(int kind) {
        this.kind = kind;
        for (int i = 0; i < DEFAULT_COLORS.length; i++) {
            this.colors.putEntry(i, swap(DEFAULT_COLORS[i]));
        }
    }

    /** Swaps the red and blue bytes: 0xRRGGBB to 0xBBGGRR and back. */
    private static int swap(int rgb) {
        return ((rgb & 0xFF) << 16) | (rgb & 0xFF00) | ((rgb >> 16) & 0xFF);
    }

    /** The colour at index, or null when the palette has no such entry. */
    public final Color2 lookupColor(int index) {
        Object value = this.colors.getEntry(index);
        if (value == null) {
            return null;
        }
        int bgr = (Integer) value;
        return Color2.fromRgb(bgr & 0xFF, (bgr >> 8) & 0xFF, (bgr >> 16) & 0xFF);
    }

    /** The colour at index; the empty default colour when the palette has no such entry. */
    public final Color2 colorAt(int index) {
        Color2 color = lookupColor(index);
        return color != null ? color : new Color2();
    }

    public final Color2 getColorAt(int index) {
        return colorAt(index);
    }

    public final Color2 getColor(int index) {
        return colorAt(index);
    }

    /** The index of a colour given as 0x00BBGGRR: the palette entries 8 to 63 first, then 0 to 7; -1 when absent. */
    public final int find(int bgr) {
        for (int i = 8; i <= 63; i++) {
            Object value = this.colors.getEntry(i);
            if (value != null && (Integer) value == bgr) {
                return i;
            }
        }
        for (int i = 0; i < 8; i++) {
            Object value = this.colors.getEntry(i);
            if (value != null && (Integer) value == bgr) {
                return i;
            }
        }
        return -1;
    }

    private static int toBgr(Color2 color) {
        return (color.redByte() & 0xFF) | ((color.greenByte() & 0xFF) << 8) | ((color.argb & 0xFF) << 16);
    }

    /** The index of color in the palette, or -1. */
    public final int indexOf(Color2 color) {
        return color == null ? -1 : find(toBgr(color));
    }

    public final int findColor(Color2 color) {
        return indexOf(color);
    }

    public final boolean contains(Color2 color) {
        return indexOf(color) != -1;
    }

    /** The index of the palette entry (8 to 63) closest to red, green and blue, or -1 for an empty palette. */
    public final int findNearestColor(int red, int green, int blue) {
        int best = -1;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 8; i <= 63; i++) {
            Object value = this.colors.getEntry(i);
            if (value == null) {
                continue;
            }
            int bgr = (Integer) value;
            long dr = (bgr & 0xFF) - red;
            long dg = ((bgr >> 8) & 0xFF) - green;
            long db = ((bgr >> 16) & 0xFF) - blue;
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    /**
     * The index of the colour given as 0x00BBGGRR. A colour not in the palette overwrites the next
     * custom entry (63 downwards, wrapping to 63 after 8) and gets its index.
     */
    public final int indexOfColor(int bgr) {
        int index = find(bgr);
        if (index != -1) {
            return index;
        }
        index = this.nextCustomIndex;
        this.colors.putEntry(index, bgr);
        this.nextCustomIndex = index > 8 ? index - 1 : 63;
        return index;
    }

    /** Adds the colour (if it is not in the palette yet) and returns its palette index. */
    public final int addColor(int red, int green, int blue) {
        return indexOfColor((red & 0xFF) | ((green & 0xFF) << 8) | ((blue & 0xFF) << 16));
    }

    /** Sets the palette entry at index to the colour (its RGB; alpha is not kept). */
    public final void setColor(int index, Color2 color) {
        this.colors.putEntry(index, swap(color.argb & 0xFFFFFF));
    }

    /**
     * A cell value, a label or a sheet name as a JSON string: quoted and escaped, a date as its
     * ISO text (the JSON export's names and its non-boolean, non-numeric values).
     */
    public static String formatValue(Object value) {
        String text = value instanceof DateValue ? app.export2.Codes.formatDate((DateValue) value) : String.valueOf(value);
        return org.json.JSONObject.quote(text);
    }

    /*
     * STAND-IN role: the flat ODS writer of the number styles among the automatic styles
     * (PairHolder) is not rebuilt; writeStyles refuses with the code's unsupported-format error
     * (see OdfExporter). The palette is the default one (kind 0).
     */
    public Stylesheet(OdfSheetWriter writer) {
        this(0);
    }

    public void writeStyles(XmlWriter xml) {
        throw OdfExporter.unsupported();
    }

    /** The colour at a palette index (8 to 63 the BIFF8 palette), as format color tags read it. */
    public final Color2 getPaletteColor(int index) {
        return colorAt(index);
    }

    /** The palette index of color, added as indexOfColor(int) adds a missing one (Header's chart marker colours). */
    public final int indexOfColor(Color2 color) {
        return indexOfColor(toBgr(color));
    }

    /** addColor under Header's name: the index of the colour, added when it is missing. */
    public final int getColorIndex(int red, int green, int blue) {
        return addColor(red, green, blue);
    }
}
