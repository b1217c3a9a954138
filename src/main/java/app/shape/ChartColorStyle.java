package app.shape;

import java.util.ArrayList;

/**
 * A chart's colour style (the chart colour style part, alternateStyleData: the accent colours its
 * series cycle through, the cycling method and the variations applied per cycle). No reader in
 * the tree parses that part yet, so a chart's colour style stays empty, which ChartConverter takes
 * for "no colour style": the renderer keeps its six theme accents and no variations.
 */
public final class ChartColorStyle {
    /** The accent colour names in order ("accent1" .. "accent6"). */
    public ArrayList a = new ArrayList();
    /** The variations (int[] each) applied on each further pass through the colours. */
    public ArrayList b = new ArrayList();
    /** The cycling method (the renderer's start index; 0 = cycle). */
    public int c;
}
