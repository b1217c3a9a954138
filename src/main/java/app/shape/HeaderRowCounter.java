/*
 * Sets how many header rows follow from the aggregate node's type: type 8 gives 3, type 7 gives 2,
 * and any other type keeps the default of 1.
 */
package app.shape;

public final class HeaderRowCounter extends ContainerNode {
    public int headerRows;

    public HeaderRowCounter(Workbook2 workbook2, CellRecord cellRecord, FormNode agg) {
        super(0, cellRecord, workbook2);
        this.headerRows = 1;
        switch (agg.getType()) {
            case 8: {
                this.headerRows = 3;
                break;
            }
            case 7: {
                this.headerRows = 2;
                break;
            }
            default: {
                break;
            }
        }
    }

}
