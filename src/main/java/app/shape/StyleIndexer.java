/*
 * Exposes the workbook's style table through the sheet style interface and registers each style
 * added beyond those present at construction. Registering a style adds its data format to the
 * sheet, fills in a missing format index, and notifies the context. indexOf delegates to
 * registerStyle, so asking for an index adds the style; findIndex never finds anything and
 * isLocked is always false.
 */
package app.shape;

import app.util.StringUtil;

public final class StyleIndexer implements SheetStyles {
    public final LimitChecker context;
    public final WorkbookStyleTable styleTable;
    public final int styleCount;
    public int lastStyleIndex;

    public StyleIndexer(LimitChecker context) {
        this.context = context;
        this.styleTable = (WorkbookStyleTable) context.context.workbook.stylesPart.cellStyles;
        this.styleCount = this.styleTable.getSize();
        // Every index up to here counts as already registered, so a table of 5 styles starts at 4.
        this.lastStyleIndex = this.styleCount - 1;
    }

    @Override
    public final int registerStyle(CellStyle2 style) {
        int index = this.styleTable.addStyle(style);
        // Only styles past the last known index are new and need registering
        if (index > this.lastStyleIndex) {
            // Past the context's limit the call throws before lastStyleIndex moves.
            if (index >= this.context.context.maxStyles) {
                throw new SheetStateException(10, "You have used too many different styles.");
            }
            this.lastStyleIndex = index;
            // The style is re-read from the table. Its data format joins the sheet's format table,
            // and a zero formatIndex is filled from a non-empty numberFormat before the context is
            // notified.
            CellStyle2 style1 = this.styleTable.styleAt(index);
            DataFormat format = style1.dataFormat;
            if (format != null) {
                this.context.sheet.formatTable.addFormat(format);
            }
            if (style1.getFormatIndex() == 0) {
                String formatCode = style1.numberFormat;
                if (!StringUtil.isNullOrEmpty(formatCode)) {
                    style1.formatIndex = this.context.sheet.formatIndexOf(formatCode);
                }
            }
            this.context.handleEvent(index, style1);
        }
        return index;
    }

    @Override
    public final CellStyle2 getStyle(int i) {
        return this.styleTable.styleAt(i);
    }

    @Override
    public final int getStyleCount() {
        // Reads the live size, unlike styleCount, which is fixed at construction.
        return this.styleTable.getSize();
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final CellStyle2 findStyle(String s) {
        return this.styleTable.findByName(s);
    }

    @Override
    public final int findIndex(CellStyle2 style) {
        return -1;
    }

    @Override
    public final int indexOf(CellStyle2 style) {
        return registerStyle(style);
    }

    @Override
    public final void setStyle(int i, CellStyle2 style) {
        this.styleTable.setStyleAt(i, style);
    }
}
