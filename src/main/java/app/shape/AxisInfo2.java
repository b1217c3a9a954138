/*
 * Mutable axis settings tied to a pivot table source, starting with step 1, radix 36 and no name.
 */
package app.shape;

public final class AxisInfo2 {


    public int step;

    public int radix;
    public String name;
    public PivotTable2 source;


    public AxisInfo2(final PivotTable2 source) {
       this.source = source;
        this.step = 1;
        this.radix = 36;
    }

}
