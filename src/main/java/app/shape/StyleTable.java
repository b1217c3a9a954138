package app.shape;

import app.util.ListUtil;

/**
 * Style indices skip 4: list positions 0 to 3 use their own position as index, and position p from
 * 4 upward uses p + 1.
 */
public final class StyleTable extends RecordList2<CellStyle> {

    /**
     * Makes sure the style of every cell in the document has an index in the workbook's
     * style table, adding the style when needed; cells without a style get the given index.
     */
    public static void apply(Workbook3 workbook, TextDocument document, int reserved) {
        if (document == null) {
            return;
        }
        document.flushPending();
        for (CellRecord cell : document) {
            CellStyle style = cell.style;
            if (style != null) {
                boolean inTable = true;
                int index = cell.styleIndex;
                CellStyle found = workbook.fontTable.getStyleAt(index);
                // A cell keeps its stored index only when the table entry at that index matches
                // its style. Otherwise the table is searched, and the style is added if nothing
                // matches.
                if (found != null && style.isSameAs(found)) {
                    inTable = false;
                    style.index = cell.styleIndex;
                }
                if (inTable) {
                    workbook.fontTable.assignStyleIndex(style);
                }
            } else {
                // Unstyled cells take the reserved index directly, without a table lookup.
                cell.styleIndex = reserved;
            }
        }
    }

    public final CellStyle getStyle(int n) {
        return (CellStyle) items.get(n);
    }

    public final void addStyle(CellStyle style) {
        ListUtil.add(style, items);
    }

    /**
     * Looks up a style by its stored index; stored indices above 4 sit one position
     * lower in the list.
     */
    public final CellStyle getStyleAt(int n) {
        // Accepts n up to count() because stored indices run one above list positions past 4. For
        // example, stored 6 reads list position 5.
        if (n >= 0 && (n < count() || (n > 4 && n == count()))) {
            if (n > 4) {
                n--;
            }
            return getStyle(n);
        }
        return null;
    }

    public final void assignStyleIndex(CellStyle style) {
        style.index = findOrAddStyleIndex(style);
    }

    // Returns the stored index of a matching style, adding the style when none matches.
    public final int findOrAddStyleIndex(CellStyle style) {
        for (int i = 0; i < count(); i++) {
            CellStyle tableStyle = getStyle(i);
            if (style.isSameAs(tableStyle)) {
                // Position 4 is reported as 5, so index 4 is never handed out.
                if (i < 4) {
                    return i;
                }
                return i + 1;
            }
        }
        int n = count();
        addStyle(style);
        return n < 4 ? n : n + 1;
    }

    /**
     * The split-font save pass (Workbook3, save kinds 5 and 14): the existing cells of the link's
     * area take the font at fontIndex (the link font, colour 8 underlined) into their own style, as
     * the saved form has no Hyperlink style for them to inherit it from. Rows and cells are not
     * created, as in HyperlinkTable's removal.
     */
    public static void applyFont(Workbook3 book, HyperlinkInfo link, int fontIndex) {
        Worksheet2 sheet = link.owner == null ? null : link.owner.getWorksheet();
        CellArea area = link.cellRef;
        if (sheet == null || area == null) {
            return;
        }
        CellStyle font = book.fontTable.getStyleAt(fontIndex);
        RowSet rows = sheet.cellData.sheetData;
        for (int r = area.startRow; r <= area.endRow; r++) {
            TableRow row = rows.findRow(r, true, false, false);
            if (row == null) {
                continue;
            }
            for (int c = area.startColumn; c <= area.endColumn; c++) {
                Cell7 cell = row.getCellNoCreate(c);
                if (cell != null) {
                    CellStyle2 style = cell.getStyle();
                    style.font.copyFrom(font, null);
                    cell.setStyle(style);
                }
            }
        }
    }
}
