/*
 * Lazily resolves a font style, either from the workbook font table by styleIndex or, when
 * styleIndex is -1, from the chart's axis layout, and caches it as a ThemeFontRun with precision
 * 10.
 */
package app.shape;

public final class StyleRef {
    public int styleIndex = -1;
    public boolean applyDefault = true;
    public ThemeFontRun cache;
    public int depth = 0;
    public boolean pending;
    public LayerSettings workbook;
    public int sheetId;

    public StyleRef(LayerSettings wb, int id) {
        workbook = wb;
        sheetId = id;
    }

    public final CellStyle peekStyle() {
        if (cache == null && styleIndex != -1) {
            // Without building the cache, an indexed style is read directly with getStyleAt and
            // the unshifted index; with no index and no cache this returns null.
            return workbook.chart.workbook.fontTable.getStyleAt(styleIndex);
        }
        return cache;
    }

    public final CellStyle getStyle() {
        if (cache == null) {
            cache = new ThemeFontRun(workbook.chart.workbook, workbook.chart);
            cache.setPrecision(10);
            if (styleIndex != -1) {
                // style indices above 4 are shifted down by one
                int idx = styleIndex > 4 ? styleIndex - 1 : styleIndex;
                CellStyle orig = workbook.chart.workbook.fontTable.getStyle(idx);
                cache.applyStyle(orig, null);
                // The group is looked up by the unshifted index and copied into a fresh
                // BoundsState, so the cache holds its own bounds object.
                BoundsState xr = workbook.chart.findGroupByIndex(styleIndex);
                if (xr != null) {
                    BoundsState xr2 = new BoundsState(0, xr.owner, false);
                    xr2.copyFrom(xr);
                    cache.bounds = xr2;
                }
            } else {
                CellStyle orig = workbook.chart.axisLayout != null ? workbook.chart.axisLayout.buildChart() : null;
                if (orig != null) {
                    cache.applyStyle(orig, null);
                }
                // applyDefault, true unless changed, adds a fresh BoundsState keyed by the cache's
                // anchor id.
                if (applyDefault) {
                    BoundsState xr = new BoundsState(cache.getAnchorId(), workbook.chart, true);
                    cache.bounds = xr;
                }
            }
        }

        return cache;
    }

    /** ChartConverter's name for getStyle: the legend entry's font. */
    public final CellStyle b() {
        return getStyle();
    }
}
