/*
 * Copies width and height settings onto a CellFormat4. Each dimension is applied only when its
 * type is absent, "factor" or "edge" and its value is present. Horizontal alignment is set to 9 in
 * every case.
 */
package app.shape;

import app.chart.math.MixedHelpers;

public final class SizeSpec {
    public String code;
    public String widthType;
    public String heightType;
    public String unit;
    public String format;
    public String widthValue;
    public String heightValue;
    public String label;
    public String edgeMode;

    public final void applyTo(CellFormat4 cellFormat4) {
        if (this.widthType == null || "factor".equals(this.widthType) || "edge".equals(this.widthType)) {
            if (this.widthValue != null) {
                // The parsed scale is truncated to int, and the edge flag is true only for the
                // type "edge".
                cellFormat4.setWidth((int) MixedHelpers.parseScale(this.widthValue, 4000.0d, 0.5d));
                cellFormat4.setWidthEdge("edge".equals(this.widthType));
                // compatLevel changes only when at least one dimension is applied.
                cellFormat4.compatLevel = 2007;
            }
        }
        if (this.heightType == null || "factor".equals(this.heightType) || "edge".equals(this.heightType)) {
            // A height of "-" is skipped like a missing one, which leaves the format's height
            // unchanged.
            if (this.heightValue != null && !"-".equals(this.heightValue)) {
                cellFormat4.setHeight((int) MixedHelpers.parseScale(this.heightValue, 4000.0d, 0.5d));
                cellFormat4.setHeightEdge("edge".equals(this.heightType));
                cellFormat4.compatLevel = 2007;
            }
        }
        cellFormat4.setHorizontalAlign(9);
    }
}
