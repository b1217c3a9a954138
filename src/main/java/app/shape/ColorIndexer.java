package app.shape;

/**
 * Helpers of the pivot styler: a pivot field's own cell style laid over a cell's pivot-table style,
 * and the number of a built-in pivot table style (as PivotTable2.styleId stores it: 0 none, 1 to 28
 * PivotStyleLight1 to 28, 29 to 56 PivotStyleMedium1 to 28, 57 to 84 PivotStyleDark1 to 28, 85 a
 * custom style, the numbering of ListUtil's pivotStyle presets).
 */
public final class ColorIndexer {
    private static final String[] KINDS = { "PivotStyleLight", "PivotStyleMedium", "PivotStyleDark" };

    private ColorIndexer() {
    }

    /**
     * Lays the properties the style sets (font, fill, alignment, rotation and its outer border
     * sides) over target; a field without a style of its own (null) leaves target as it is.
     */
    public static void apply(CellStyle2 style, CellStyle2 target) {
        if (style == null || target == null)
            return;
        EdgeFlags all = new EdgeFlags();
        all.outer = true;
        target.mergeStyle(style, all, 0, 0, false);
    }

    /** The built-in number of a pivot table style name; 0 without a name, 85 for any other name. */
    public static int indexOf(String name) {
        if (name == null || name.length() == 0)
            return 0;
        for (int k = 0; k < KINDS.length; k++) {
            String kind = KINDS[k];
            if (name.length() > kind.length() && name.regionMatches(true, 0, kind, 0, kind.length())) {
                try {
                    int n = Integer.parseInt(name.substring(kind.length()));
                    if (n >= 1 && n <= 28)
                        return k * 28 + n;
                } catch (NumberFormatException e) {
                    // not a built-in name
                }
            }
        }
        return 85;
    }

    /**
     * Links a pivot conditional format (PivotTable2.pageSetup2()'s entry: its depth is the priority
     * SheetReader2 reads with it, OOXML conditionalFormat@priority) to the sheet's conditional format
     * holding the rule of that priority; result stays null when the sheet has none.
     */
    public static void bind(Worksheet2 sheet, FormulaEvaluator format) {
        format.result = null;
        if (sheet == null)
            return;
        BlockList formats = sheet.getConditionalFormats();
        for (int f = 0; f < formats.getCount(); f++) {
            ConditionalFormats cf = formats.getRow(f);
            for (int r = 0; r < cf.ruleCount; r++) {
                if (cf.rules[r] != null && cf.rules[r].priority == format.depth) {
                    format.result = cf;
                    return;
                }
            }
        }
    }

    /** The pivot conditional formats written in the second pass: those whose sheet format has a rule matching true. */
    public static int countLeading(EntryList areas) {
        int count = 0;
        for (int i = 0; i < areas.size(); i++) {
            ConditionalFormats cf = areas.getEntry(i).evaluate();
            if (cf != null && cf.anyRuleMatches(true))
                count++;
        }
        return count;
    }
}
