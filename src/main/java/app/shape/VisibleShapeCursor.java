/*
 * Scans the workbook's cell style list from a cursor for the next entry with any visible
 * formatting set. The cursor starts at -1, which yields nothing, and the scan advances it only
 * past entries that have nothing set.
 */
package app.shape;

public final class VisibleShapeCursor {
    public ElementList host;
    public byte version = 1;
    public int cursor = -1;
    public PivotAreaRule scratch = new PivotAreaRule();

    public VisibleShapeCursor(ElementList elementList) {
        this.host = elementList;
    }

    public final CellStyle2 nextVisibleShape() {
        ValueList shapesIndex = ((PivotTable2) this.host.owner).getWorkbook().cellStyles;
        int total = shapesIndex.size();
        if (this.cursor == -1 || this.cursor >= total) {
            return null;
        }
        CellStyle2 root;
        CellStyle2 entry = shapesIndex.getEntry(this.cursor);
        // Advance until an entry with any visible property is found, or the end is reached
        while (true) {
            root = entry;
            boolean hasFont = root.font != null && root.isSet(11);
            // A null numberFormat counts as set, since only the empty string is rejected.
            boolean hasStyles = root.isSet(24) && (root.getFormatIndex() != 0 || !"".equals(root.numberFormat));
            boolean hasFormatting = root.isSet(33) || root.isSet(34) || root.isSet(35) || root.hasBorders();
            boolean hasFill = root.isSet(38);
            boolean hasShadow = root.gradient;
            boolean hasParaStyle = root.isSet(36);
            if (hasFont || hasStyles || hasFormatting || hasFill || hasShadow || hasParaStyle) {
                // The cursor stays on the found entry, so a second call without moving it returns
                // the same entry.
                break;
            }
            this.cursor++;
            // When the scan runs off the end, the last entry examined is returned even though
            // nothing was set on it, and the next call returns null.
            if (this.cursor >= total) {
                return root;
            }
            entry = shapesIndex.getEntry(this.cursor);
        }
        return root;
    }
}
