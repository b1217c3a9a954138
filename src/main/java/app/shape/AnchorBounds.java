/*
 * Works out which cells a sheet shape covers. The constructor prepares the anchor and stops early
 * for grouped shapes. Otherwise it copies the anchor's print area into start and end rows, columns
 * and offsets, and a oneCellAnchor shape gets its end cell recomputed from its scaled size. box is
 * built from those bounds and widened to take in a SheetCellView's own cell. For fill types 61 to
 * 63 it is widened again to the column and row reached by an offset taken from adjustment values
 * or defaults.
 */
package app.shape;

import java.util.ArrayList;
import app.util.ListUtil;
import app.parse.IntParser;
import app.util.StringUtil;

public final class AnchorBounds {
    public SheetShape anchor;
    public CellArea box;
    public double offsetY;
    public double maxOffsetY;
    public double maxOffsetX;
    public double offsetX;
    public double scaleX;
    public double scaleY;
    public int minRow;
    public int minCol;
    public int maxRow;
    public int maxCol;
    public boolean fixedSize = false;
    public int startColumn = -1;
    public int startRow = -1;
    public int index = 0;

    public AnchorBounds(SheetShape anchor, int resolution, double[] sheetInfo) {
        this.anchor = anchor;
        this.index = resolution;
        anchor.prepare();
        if (this.anchor.getAnchorMode() == 0) {
            new ArrayList<>();
        }
        // Grouped shapes return here, leaving box null and every row, column, offset and scale
        // field at zero.
        if (this.anchor.isInGroup()) {
            return;
        }
        // getPrintArea must supply at least ten values. Indices 0 and 2 hold the start row and
        // column, 1 and 3 their offsets, 4 and 6 the end row and column, 5 and 7 their offsets,
        // and 8 and 9 the scales. The casts drop any fraction.
        double[] base = anchor.getPrintArea();
        this.minCol = (int) base[2];
        this.minRow = (int) base[0];
        this.offsetX = base[3];
        this.offsetY = base[1];
        this.maxCol = (int) base[6];
        this.maxOffsetX = base[7];
        this.maxRow = (int) base[4];
        this.maxOffsetY = base[5];
        this.scaleX = base[8];
        this.scaleY = base[9] + 0.5d;
        FieldSpec m = this.anchor.textProps;
        // Only a prefix of exactly "oneCellAnchor" replaces the end row and column; a null
        // textProps or prefix keeps the print-area values.
        if ((m == null ? null : m.prefix) != null && "oneCellAnchor".equals(m == null ? null : m.prefix)) {
            // Each ratio divides a scaled size by the matching sheetInfo entry, so sheetInfo needs
            // two values. Both helpers return a cell index at [0] and an offset at [1].
            double scale = this.anchor.getScaledSize(true) / sheetInfo[0];
            double singleHeightScale = this.anchor.getScaledSize(false) / sheetInfo[1];
            int c1 = this.anchor.properties.getSpec().col;
            double cdx = this.anchor.properties.getSpec().colOffset;
            int r1 = this.anchor.properties.getSpec().row;
            double cdy = this.anchor.properties.getSpec().rowOffset;
            double[] anch = StringUtil.resolveOffset(this.anchor, r1, cdy, scale);
            this.maxRow = (int) anch[0];
            this.maxOffsetY = anch[1];
            double[] anch2 = StringUtil.resolveExtent(this.anchor, c1, cdx, singleHeightScale);
            this.maxCol = (int) anch2[0];
            this.maxOffsetX = anch2[1];
        }
        this.box = new CellArea();
        this.box.startColumn = this.minRow;
        this.box.endColumn = this.maxRow;
        this.box.startRow = this.minCol;
        this.box.endRow = this.maxCol;
        SheetShape a1 = this.anchor;
        // A SheetCellView's context values are folded in so the box contains that cell. For
        // example, a box with startColumn 3 and endColumn 5 and flags 7 gets endColumn 7.
        if (a1 instanceof SheetCellView) {
            short f1 = ((SheetCellView) a1).context.flags;
            int r2 = ((SheetCellView) a1).context.index;
            if (f1 < this.box.startColumn) {
                this.box.startColumn = f1;
            }
            if (f1 > this.box.endColumn) {
                this.box.endColumn = f1;
            }
            if (r2 < this.box.startRow) {
                this.box.startRow = r2;
            }
            if (r2 > this.box.endRow) {
                this.box.endRow = r2;
            }
        }
        if (a1.getFillType() == 62 || this.anchor.getFillType() == 61 || this.anchor.getFillType() == 63) {
            float effectiveOffsetX3;
            float effectiveOffsetY3;
            // In the extended format each default is a fraction of the rounded size plus half of
            // it. For width 100 and height 40 that gives X = -20.473 + 50 = 29.527 and Y = 20 +
            // 24.78 = 44.78.
            if (this.anchor.container.workbook.book.isExtendedFormat()) {
                EntryArchive rnd = this.anchor.sizing;
                ValueList2 lst2 = rnd != null ? (ValueList2) rnd.content : null;
                if (rnd == null || lst2 == null || lst2.size() < 2) {
                    float f22 = this.anchor.getRoundedSize(true) / 2;
                    effectiveOffsetX3 = (-0.20473f) * this.anchor.getRoundedSize(true) + f22;
                    effectiveOffsetY3 = (this.anchor.getRoundedSize(false) / 2) + (0.61957f * this.anchor.getRoundedSize(false));
                } else {
                    ArrayList adjustValues = new ArrayList<>();
                    for (ValueEntry item : lst2.entries) {
                        // Only formulas starting with "val" count; the text after their first four
                        // characters is trimmed and kept, in list order, if it is a valid decimal.
                        String lower = item.formula.toLowerCase();
                        if (lower.startsWith("val")) {
                            String num = lower.substring(4).trim();
                            if (NumberFormatUtil.isValidDecimal(num)) {
                                ListUtil.addTo(IntParser.parse(num), adjustValues);
                            }
                        }
                    }
                    float halfWidth = this.anchor.getRoundedSize(true) / 2;
                    float width = this.anchor.getRoundedSize(true);
                    // The first two kept values are read as parts of 100000 of the size, so a
                    // first value of 50000 with width 100 gives 50 + 50 = 100. With fewer than two
                    // kept values the defaults are used.
                    effectiveOffsetX3 = adjustValues.size() < 2 ? (-0.20473f) * width + halfWidth : androidx.activity.n_2.f(adjustValues.get(0)) / 100000.0f * width + halfWidth;
                    float halfHeight = this.anchor.getRoundedSize(false) / 2;
                    float height = this.anchor.getRoundedSize(false);
                    effectiveOffsetY3 = adjustValues.size() < 2 ? halfHeight + (0.61957f * height) : androidx.activity.n_2.f(adjustValues.get(1)) / 100000.0f * height + halfHeight;
                }
            } else {
                AttributeMap ca = this.anchor.properties.getAttributes();
                // Both attributes 327 and 328 must be present; each is then read as parts of 21600
                // of the rounded size, so 10800 with width 200 gives 100.
                if (ca.getEntry(327) != null && ca.getEntry(328) != null) {
                    float a2 = ca.getInt(327, 0);
                    float a1b = ca.getInt(328, 0);
                    effectiveOffsetX3 = a2 / 21600.0f * this.anchor.getRoundedSize(true);
                    effectiveOffsetY3 = a1b / 21600.0f * this.anchor.getRoundedSize(false);
                } else {
                    effectiveOffsetX3 = 0.051435184f * this.anchor.getRoundedSize(true);
                    effectiveOffsetY3 = this.anchor.getRoundedSize(false) * 1.2056018f;
                }
            }
            // extend the area to the column and row that the offset reaches
            Worksheet4 col = this.anchor.container.sheet.cellData;
            int c = this.box.startColumn;
            // A positive offset walks right from box.startColumn. The sum starts at that column's
            // width less getTopY and adds each next width until it reaches the offset. Widths of
            // 64, getTopY 10 and offset 100 give 54, then 118, so the walk stops one column over.
            if (effectiveOffsetX3 > 0.0f) {
                int toff = col.getColumnWidthPixels(c) - this.anchor.getTopY();
                while (toff < effectiveOffsetX3) {
                    c++;
                    toff += col.getColumnWidthPixels(c);
                }
            } else if (effectiveOffsetX3 < 0.0f) {
                int toff2 = -this.anchor.getTopY();
                while (toff2 > effectiveOffsetX3) {
                    c--;
                    if (c >= 0) {
                        toff2 -= col.getColumnWidthPixels(c);
                    } else {
                        break;
                    }
                }
            }
            int row = this.box.startRow;
            // Rows follow the same walk using row heights and getBottomY; stepping below row 0
            // likewise leaves row at -1.
            if (effectiveOffsetY3 > 0.0f) {
                int bof = col.getRowHeightPixels(row) - this.anchor.getBottomY();
                while (bof < effectiveOffsetY3) {
                    row++;
                    bof += col.getRowHeightPixels(row);
                }
            } else if (effectiveOffsetY3 < 0.0f) {
                int bof2 = -this.anchor.getBottomY();
                while (bof2 > effectiveOffsetY3) {
                    row--;
                    if (row < 0) {
                        break;
                    } else if (row > 1048575) {
                        break;
                    } else {
                        bof2 -= col.getRowHeightPixels(row);
                    }
                }
            }
            if (c < this.box.startColumn) {
                this.box.startColumn = c;
            }
            if (c > this.box.endColumn) {
                this.box.endColumn = c;
            }
            if (row < this.box.startRow) {
                this.box.startRow = row;
            }
            if (row > this.box.endRow) {
                this.box.endRow = row;
            }
        }
    }
}
