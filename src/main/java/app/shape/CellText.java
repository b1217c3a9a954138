/*
 * Produces the display text for one column of a record list view. If the owning table style
 * builder reports it is rendered, the text is read back from a worksheet cell. Otherwise the value
 * slot at columnIndex is formatted by its boxed type: numbers go through NumberParser or DocUtils,
 * and anything else through TextUtil.
 */
package app.shape;

import app.util.TextUtil;
import java.util.ArrayList;
import app.util.DocUtils;

public final class CellText {
    public RecordList view;
    public int columnIndex;
    public boolean hidden;
    public boolean dirty;

    public CellText(RecordList view) {
        this.view = view;
    }

    /**
     * Finds the table through SlicerStyles and reads the cell at columnIndex and at the table's
     * firstCol plus the table ref's position in its parent, passing true to getCell; for example,
     * firstCol 2 and position 3 give 5.
     */
    public final String renderText() {
        TableStyleBuilder builder = (TableStyleBuilder) this.view.owner;
        Workbook3 workbook = builder.getKernel();
        NamedRange2 table = SlicerStyles.resolve(builder.tableIndex, workbook);
        Worksheet4 sheet = table.owner.parent.cellData;
        int h = table.firstCol;
        int n = builder.getTableRef().indexInParent() + h;
        return sheet.getCell(this.columnIndex, n, true).getText();
    }

    public final String getDisplayText() {
        RecordList c22 = this.view;
        if (((TableStyleBuilder) c22.owner).isRendered) {
            return this.renderText();
        }
        ArrayList list = c22.findCellValues();
        if (list == null) {
            return null;
        }
        // An index past the end of the value list yields null instead of an exception.
        ValueSlot cellValue = null;
        if (this.columnIndex < this.view.findCellValues().size()) {
            cellValue = (ValueSlot) this.view.findCellValues().get(this.columnIndex);
        }
        if (cellValue == null) {
            return null;
        }
        Object content = cellValue.value;
        // A slot that exists but holds null shows as (blank), whereas a missing slot returns null.
        if (content == null) {
            return "(blank)";
        }
        if (content instanceof String) {
            return (String) content;
        }
        if (content instanceof Byte) {
            return NumberParser.formatByte((Byte) content);
        }
        if (content instanceof Short) {
            return NumberParser.formatShort((Short) content);
        }
        if (content instanceof Integer) {
            return NumberParser.formatInteger((Integer) content);
        }
        if (content instanceof Long) {
            // Longs are formatted from their full 64-bit value, so -1 stays -1.
            return NumberParser.formatLong((Long) content);
        }
        if (content instanceof Double) {
            double doubleValue = (Double) content;
            return DocUtils.formatDouble(doubleValue);
        }
        if (content instanceof Float) {
            // Going through Float.toString keeps the short decimal form, so 0.1f formats as 0.1
            // rather than as the widened double 0.10000000149011612.
            float floatValue = (Float) content;
            return DocUtils.formatDouble(Double.parseDouble(Float.toString(floatValue)));
        }
        return TextUtil.toText(content);
    }
}
