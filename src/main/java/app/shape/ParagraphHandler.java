/*
 * Resolves and applies the font style for a chart text element. isSpecial uses the style shared by
 * all text runs if there is one. Otherwise it rebuilds a style from the chart's axis-layout
 * options through applyCellSettings and then overlays the pivot-settings format slot chosen by
 * styleIndex. The constructor used decides both styleIndex and whether parent is set, and a null
 * parent makes applyCellSettings take its nested branch. setIndent invalidates layout state and
 * then refreshes.
 */
package app.shape;

import java.util.ArrayList;

public final class ParagraphHandler extends TextLayer {
    public int columns = 1;
    public int spacing = 2;
    public boolean hasBorder = false;
    public boolean keepTogether = true;
    /**
     * Null when the object is built from a Chart; isSpecial then passes nested=true to
     * applyCellSettings, because instanceof is false for null.
     */
    public ShapeGroup parent;
    
    public ParagraphHandler(ShapeGroup parent) {
        // The chart is taken from the parent group, so parent must not be null here.
        super(parent.chart);
        this.parent = parent;
        this.styleIndex = 4;
    }
    
    public ParagraphHandler(Chart chart) {
        super(chart);
        this.styleIndex = 3;
    }
    
    @Override
    public final boolean isSpecial() {
        // Stays non-null only if there is at least one run and every run's style matches the
        // first; one mismatch, such as three runs whose second differs, clears it and forces the
        // fallback path.
        CellStyle format2;
        if (runs != null && runs.size() != 0) {
            if (runs.size() == 1) {
                format2 = ((CellRecord) runs.get(0)).getStyle();
            } else {
                format2 = ((CellRecord) runs.get(0)).getStyle();
                for (int i = 0; i < runs.size(); ++i) {
                    if (!format2.matches(((CellRecord) runs.get(i)).getStyle())) {
                        format2 = null;
                        break;
                    }
                }
            }
        } else {
            format2 = null;
        }
        if (format2 != null) {
            cellStyle = format2;
        } else {
            applyCellSettings(chart, getStyle(), !(parent instanceof ShapeGroup));
            CellStyle format3 = null;
            // Indexes 0 to 6 each read one pivot style slot and use its format only when that
            // slot's source is set; any other index leaves format3 null, so only the chart-option
            // defaults apply.
            switch (styleIndex) {
                case 0:
                    if (chart.getPivotSettings().getStyleC().source != null) {
                        format3 = chart.getPivotSettings().getStyleC().getValue().getFormat();
                        break;
                    }
                    break;
                case 1: {
                    StyleHolder settings = chart.getPivotSettings();
                    // Created lazily on first use
                    if (settings.cachedStyle == null) {
                        // The new StyleBox is stored on the settings object, so a later call that
                        // gets the same object reuses it.
                        settings.cachedStyle = new StyleBox(settings.context);
                    }
                    if (settings.cachedStyle.source != null) {
                        format3 = settings.cachedStyle.getValue().getFormat();
                        break;
                    }
                    break;
                }
                case 2:
                    if (chart.getPivotSettings().getStyleD().source != null) {
                        format3 = chart.getPivotSettings().getStyleD().getValue().getFormat();
                        break;
                    }
                    break;
                case 3:
                    if (chart.getPivotSettings().getStyleG().source != null) {
                        format3 = chart.getPivotSettings().getStyleG().getValue().getFormat();
                        break;
                    }
                    break;
                case 4:
                    if (chart.getPivotSettings().getStyleE().source != null) {
                        format3 = chart.getPivotSettings().getStyleE().getValue().getFormat();
                        break;
                    }
                    break;
                case 5:
                    if (chart.getPivotSettings().getStyleF().source != null) {
                        format3 = chart.getPivotSettings().getStyleF().getValue().getFormat();
                        break;
                    }
                    break;
                case 6:
                    if (chart.getPivotSettings().getStyleA().source != null) {
                        format3 = chart.getPivotSettings().getStyleA().getValue().getFormat();
                        break;
                    }
                    break;
            }
            if (format3 != null) {
                // Applied after applyCellSettings has written the defaults into the same style
                // object.
                getStyle().apply(format3, null);
            }
        }
        // The result is true on every path, whichever style source was used.
        return true;
    }
    
    /**
     * Chart options are applied first and then overridden: the style flags go to 0, and weight goes to
     * 700 unless option 17 is set.
     */
    public static void applyCellSettings(Chart chart, CellStyle format, boolean nested) {
        format.apply(chart.axisLayout.getOptions(), null);
        format.styleFlags = 0;
        // Worked example: with option 12 set and an options size of 10, nested gives 12.0 while
        // non-nested keeps 10; without option 12, nested always ends at 18.0 and non-nested leaves
        // the size untouched.
        if (nested) {
            if (!chart.axisLayout.getOptions().hasOption(17)) {
                format.weight = 700;
            }
            if (chart.axisLayout.getOptions().hasOption(12)) {
                format.setSize(chart.axisLayout.getOptions().getSize() * 1.2);
                return;
            }
            int index = chart.selectedIndex;
            if (index == -1 || index == 2) {
                format.setSize(18.0);
                return;
            }
            switch (index) {
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                    format.setSize(18.0);
                    // White is applied only for selectedIndex 41 to 48 and, in this nested branch,
                    // only when option 16 is absent; the non-nested branch ignores option 16.
                    if (!chart.axisLayout.getOptions().hasOption(16)) {
                        format.setColor(new EffectColor(2, Color2.white().argb, true));
                    }
                    return;
                default:
                    format.setSize(18.0);
                    return;
            }
        } else {
            if (!chart.axisLayout.getOptions().hasOption(17)) {
                format.weight = 700;
            }
            if (chart.axisLayout.getOptions().hasOption(12)) {
                format.setSize(chart.axisLayout.getOptions().getSize());
            }
            switch (chart.selectedIndex) {
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 48:
                    format.setColor(new EffectColor(2, Color2.white().argb, true));
                    break;
            }
        }
    }
    
    public final void setIndent(int indent) {
        // Changing the indent marks the layer dirty and clears both measured and laidOut, so both
        // flags are already false when refresh(false) runs.
        this.indent = indent;
        setDirty(true);
        measured = false;
        laidOut = false;
        refresh(false);
    }

    /**
     * Which pivot format slot overlays this text's font in applyStyle: 4 for an axis title, 3 for
     * a chart title.
     */
    public int styleIndex;

    /** Set for the chart-extension types 73-78: the title has no automatic text, so without text of its own it is not drawn. */
    public boolean noAutoText;

    public final void setNoAutoText(boolean value) {
        this.noAutoText = value;
    }

    /** The title is drawn over the plot area (the title's overlay setting); no reader sets it yet. */
    public boolean overlay;
}
