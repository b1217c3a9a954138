/*
 * Holds one cell's place in a layout: its column and row, its span, its style, its merged block
 * and a set of cached measures. resolveMin measures the cell and stores the result in cachedMin or
 * cachedWidth, so later calls reuse it. The cached value for unrotated text comes from the sheet's
 * row range, and the one for rotated text from its column range. Setting a cache back to -1 makes
 * the next call measure again.
 */
package app.shape;

import java.util.ArrayList;
import java.util.HashMap;

public final class CellLayoutNode {
    public int column;
    public int row;
    public CellLayoutNode parent;
    public CellStyle2 style;
    public CellStyle2 sibling;
    public CellStyle2 nextSibling;
    public int spanX;
    public int spanY;
    public float weight;
    public ArrayList children;
    public boolean fixedWidth = false;
    public boolean fixedHeight = false;
    public float ratio;
    public boolean visible = false;
    public int priority = 1;
    /**
     * At -1 or below, these mean "not measured yet"; resolveMin fills each on first use.
     */
    public int cachedMin = -1;
    public int cachedWidth = -1;
    public boolean locked = false;
    public int offset;
    public boolean expanded = true;
    public Coordinate owner;
    public HyperlinkInfo cache;
    public boolean selected = false;
    public HashMap attributes;
    public int cachedRow = -1;
    public Cell7 content;
    public MotionState2 marginStart;
    public MotionState2 marginEnd;
    public boolean dirty = false;
    public int index;
    public int depth;

    /**
     * The last row covered by the span; for example, row 4 with spanY 3 gives 6.
     */
    public final int lastRow() {
        return (this.row + this.spanY) - 1;
    }

    public final boolean hasContent() {
        Cell7 cell = this.content;
        return cell != null && !cell.isEmpty();
    }

    public final int resolveMin(Worksheet4 sheet, CellStyle2 cellStyle) {
        // Rotated text (90, -90, 255) is measured across the spanned columns instead of the rows
        if (!(this.style.rotation == 90 || this.style.rotation == -90 || this.style.rotation == 255)) {
            int i = 0;
            if (this.cachedMin <= -1) {
                this.cachedMin = 0;
                // The range starts at row plus offset, raised to 0 if negative, and is capped at
                // row 16383; if the start then passes the end, the measure stays 0.
                int firstRow = this.row + this.offset;
                if (firstRow < 0) {
                    firstRow = 0;
                }
                int min = Math.min(lastRow(), 16383);
                float f = TextMetrics2.scale;
                if (!(firstRow > min)) {
                    i = sheet.columnIndex.getRawRange(firstRow, min);
                }
                this.cachedMin = i + 0;
            }
            // The indent is not cached: it subtracts indent × 3 × the scaled width of a space
            // (char 32) in the cell font, and an indent of 0 subtracts nothing.
            int indent = this.style.getIndent();
            CellStyle font = cellStyle.getFont();
            float f2 = (float) indent;
            float f3 = TextMetrics2.scale;
            return this.cachedMin - ((int) ((indent == 0 ? 0.0f : ((float) 1) * (ContextHolder.getCurrent().getFont(font.getName(), font.getStyle()).measureScaled((float) font.getSize(), 32) * 3.0f * f2)) + 0.0f));
        }
        if (this.cachedWidth <= -1) {
            this.cachedWidth = 0;
            // Spans columns column..column+spanX-1; for example, column 2 with spanX 3 measures
            // columns 2 to 4.
            int firstColumn = this.column;
            int end = firstColumn + this.spanX;
            float f4 = TextMetrics2.scale;
            this.cachedWidth = (firstColumn > end - 1 ? 0 : sheet.getRowRangeHeightPixels(firstColumn, end - 1)) + 0;
        }
        return this.cachedWidth;
    }

    public CellLayoutNode(int column, int row) {
        this.column = column;
        this.row = row;
        // Both constructors start a node as a single cell (span 1×1, offset 0).
        this.spanX = 1;
        this.spanY = 1;
        this.offset = 0;
        this.cachedRow = -1;
    }

    public CellLayoutNode() {
        this.spanX = 1;
        this.spanY = 1;
        this.offset = 0;
        this.cachedRow = -1;
    }

    public final boolean hasEdges() {
        // With no style or no borders there are no edges; otherwise any of sides 1, 4, 2 or 8 with
        // a nonzero style code counts.
        if (this.style == null || this.style.borders == null) {
            return false;
        }
        CellBorders border = this.style.getBorders();
        return border.getSide(1).sign != 0 || border.getSide(4).sign != 0 || border.getSide(2).sign != 0 || border.getSide(8).sign != 0;
    }

    public final boolean isFlagged() {
        // Bit 0 of flags.
        return (this.flags & 1) == 1;
    }

    public int flags;

    /** Trailing blank segments are kept when the line layout trims a wrapped cell's text. */
    public boolean keepTrailing;

    /** The node lies in a merged block of cells (owner is that block). */
    public final boolean isMerged() {
        return this.owner != null;
    }
}
