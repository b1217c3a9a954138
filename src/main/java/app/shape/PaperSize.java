/*
 * Describes a paper format as a set of numeric fields, with nine shared presets reached by codes 2
 * to 10 through ofKind and a field-by-field comparison behind sameAs and hasKind. fromName turns a
 * CSS page size string into a paper size code, either from a named size or by converting two
 * lengths to inches and asking PageMetrics.paperSizeOf, falling back to 9.
 */
package app.shape;

public final class PaperSize
{
    public static PaperSize PRESET_2;
    public static PaperSize PRESET_3;
    public static PaperSize PRESET_4;
    public static PaperSize PRESET_5;
    public static PaperSize PRESET_6;
    public static PaperSize PRESET_7;
    public static PaperSize PRESET_8;
    public static PaperSize PRESET_9;
    public static PaperSize PRESET_10;

    public double heightMm;
    public double widthMm;
    public int orientation;
    public double marginMm;
    public double maxHeight;
    public int dpi;
    public double scale;
    public double minHeight;
    public int unit;
    public boolean isDefault;
    public int pageWidth;
    public int pageHeight;
    public int maxWidth;
    public boolean locked;
    public int rotation;


    /**
     * Default form: isDefault and locked set, unit 0, pageWidth and the max and min heights at
     * 100000, everything else left at zero.
     */
    public PaperSize() {
        maxHeight = 100000D;
        isDefault = true;
        unit = 0;
        maxWidth = 100000;
        locked = true;
        pageWidth = 100000;
        minHeight = 100000D;
    }

    /**
     * Codes outside 2 to 10 give null; the presets are shared static instances, so changing a
     * returned object changes it for every caller.
     */
    public static PaperSize ofKind(int code) {
        switch (code) {
            case 2:
                return PRESET_2;
            case 3:
                return PRESET_3;
            case 4:
                return PRESET_4;
            case 5:
                return PRESET_5;
            case 6:
                return PRESET_6;
            case 7:
                return PRESET_7;
            case 8:
                return PRESET_8;
            case 9:
                return PRESET_9;
            case 10:
                return PRESET_10;
        }
        return null;
    }

    /**
     * Custom form: the four arguments fill pageWidth, pageHeight, maxWidth and rotation, the other
     * fields are fixed.
     */
    public PaperSize(int i, int j, int k, int l) {
        maxHeight = 100000D;
        isDefault = false;
        dpi = 6350;
        pageWidth = i;
        pageHeight = j;
        maxWidth = k;
        scale = 5400000D;
        minHeight = -100000D;
        unit = 1;
        locked = false;
        rotation = l;
    }

    /**
     * isDefault is the only field left out; doubles are compared with ==, so a NaN field never
     * matches.
     */
    public final boolean sameAs(PaperSize m) {
        if (dpi != m.dpi)
            return false;
        if (scale != m.scale)
            return false;
        if (rotation != m.rotation)
            return false;
        if (pageHeight != m.pageHeight)
            return false;
        if (maxWidth != m.maxWidth)
            return false;
        if (heightMm != m.heightMm)
            return false;
        if (widthMm != m.widthMm)
            return false;
        if (locked != m.locked)
            return false;
        if (unit != m.unit)
            return false;
        if (pageWidth != m.pageWidth)
            return false;
        if (orientation != m.orientation)
            return false;
        if (marginMm != m.marginMm)
            return false;
        if (maxHeight != m.maxHeight)
            return false;
        return minHeight == m.minHeight;
    }

    static  {
        PRESET_2 = new PaperSize(52000, 300, 35000, 0);
        PRESET_3 = new PaperSize(50000, 300, 55000, 0);
        PRESET_4 = new PaperSize(50000, 300, 90000, 0);
        PRESET_5 = new PaperSize(50000, 300, 38500, 50800);
        PRESET_6 = new PaperSize(50000, 300, 55500, 50800);
        PRESET_7 = new PaperSize(50000, 300, 90000, 50800);
        PRESET_8 = new PaperSize(50000, 275, 40000, 101600);
        PRESET_9 = new PaperSize(50000, 300, 55500, 101600);
        PRESET_10 = new PaperSize(50000, 295, 92000, 101600);
    }

    /** Whether this format is the given preset's, field for field. */
    public final boolean hasKind(PaperSize preset) {
        return sameAs(preset);
    }

    /**
     * The paper size code (Info.setPaperSize; PageMetrics' numbers) of a CSS page size value: a
     * named size (letter, legal, A4 ...; an orientation after it is passed over) or two lengths in
     * in/cm/mm/pt; A4 (9, Info's default) when neither names a known paper.
     */
    public static int fromName(String value) {
        // The blank list entries keep each name's index equal to its code, e.g. legal is 5 and a4
        // is 9.
        String[] parts = value.trim().toLowerCase().split("\\s+");
        int named = java.util.Arrays.asList("", "letter", "", "tabloid", "ledger", "legal", "statement", "executive",
                "a3", "a4", "", "a5", "b4", "b5").indexOf(parts[0]);
        // indexOf gives -1 for an unknown word and 0 for an empty token, which matches the first
        // blank entry; both are rejected here.
        if (named > 0) {
            return named;
        }
        // Only the first two tokens are read as lengths; any further token is ignored.
        if (parts.length >= 2) {
            double[] inches = new double[2];
            for (int i = 0; i < 2; i++) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("([0-9.]+)(in|cm|mm|pt)").matcher(parts[i]);
                // A token that is not a number followed by one of the four units, e.g. 8.5 on its
                // own, ends parsing with 9.
                if (!m.matches()) {
                    return 9;
                }
                // Factor to inches: 210mm is 210 / 25.4, about 8.27 in, and 612pt is 612 / 72 =
                // 8.5 in.
                double unit = m.group(2).equals("in") ? 1 : m.group(2).equals("cm") ? 1 / 2.54 : m.group(2).equals("mm") ? 1 / 25.4 : 1 / 72.0;
                inches[i] = Double.parseDouble(m.group(1)) * unit;
            }
            int code = metrics.PageMetrics.paperSizeOf(inches[0], inches[1]);
            // A code of zero or below from paperSizeOf falls back to 9.
            return code > 0 ? code : 9;
        }
        return 9;
    }
}
