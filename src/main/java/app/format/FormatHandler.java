package app.format;

import app.shape.Workbook2;

/**
 * The number format names of a workbook's settings (DocumentConfig.formatter): the workbook's own
 * format code for a format id, as the pivot layout names a field's or an item's number format.
 */
public final class FormatHandler {
    public final Workbook2 workbook;

    public FormatHandler(Workbook2 workbook) {
        this.workbook = workbook;
    }

    /** The workbook's own format code of format id; "" for a built-in id or a workbook with no styles yet. */
    public final String formatName(int id) {
        return this.workbook == null || this.workbook.sheets == null ? "" : this.workbook.sheets.getNumberFormat(id);
    }
}
