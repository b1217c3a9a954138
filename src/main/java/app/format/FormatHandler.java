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

    /**
     * The format code of format id for writers that name every format: the workbook's own code, else
     * the built-in code of the id (null for an id with neither).
     */
    public final String getCode(int id) {
        String code = formatName(id);
        if (code != null && code.length() > 0) {
            return code;
        }
        return id >= 0 && id < app.shape.StyleHost.BUILT_IN_CODES.length ? app.shape.StyleHost.BUILT_IN_CODES[id] : null;
    }
}
