/*
 * Binary record with id 45 that keeps a Workbook2 descriptor and leaves the data buffer unfilled.
 */
package app.shape;

public final class ObjectRecord2 extends BinaryRecord {
    public Workbook2 descriptor;

    public ObjectRecord2(Workbook2 workbook2) {
        this.recordId = 45;
        this.descriptor = workbook2;
    }
}
