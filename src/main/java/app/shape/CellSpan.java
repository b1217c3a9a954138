package app.shape;

import java.util.ArrayList;

/**
 * A pivot area (the SxRule a pivot format or conditional format refers to) under the names the
 * pivot styler's cell selection reads it by. The rule itself is a PivotAreaRule, whose flag word has
 * SxRule's layout (see MetadataRecord): bits 0-3 the axis (1 rows, 2 columns, 4 page, 8 data),
 * bits 4-7 the area type (4 origin, 5 field button, 6 top right), 256 fPart (an offset range is
 * given), 512 fDataOnly, 1024 fLabelOnly, 2048 fGrandRw, 4096 fGrandCol. Its first byte is the
 * field's position on its axis, its range bytes the offset (rows borderBottom to borderLeft,
 * columns borderRight to diagonal, as addBorderSegments reads them; 255 marks the last cell),
 * its entries the references (BitFlags3) and locked the collapsed-levels-are-subtotals flag.
 */
public final class CellSpan {
    public final PivotAreaRule rule;
    public final byte fieldIndex;
    public final byte rowStart;
    public final byte rowEnd;
    public final byte colStart;
    public final byte colEnd;
    public final ArrayList items;
    public final boolean totalsFlag;

    public CellSpan(PivotAreaRule rule) {
        this.rule = rule;
        this.fieldIndex = rule.borderTop;
        this.rowStart = rule.borderBottom;
        this.rowEnd = rule.borderLeft;
        this.colStart = rule.borderRight;
        this.colEnd = rule.diagonal;
        this.items = rule.entries != null ? rule.entries : new ArrayList();
        this.totalsFlag = rule.locked;
    }

    public final int axis() {
        return rule.getHorizontalAlign();
    }

    public final int areaType() {
        return rule.getVerticalAlign();
    }

    public final boolean hasRange() {
        return rule.isStyleFlag();
    }

    public final boolean isDataSelected() {
        return rule.isWrapText();
    }

    public final boolean isLabelSelected() {
        return rule.isShrink();
    }

    public final boolean hasRowTotal() {
        return rule.isJustify();
    }

    public final boolean hasColumnTotal() {
        return rule.isMerged();
    }
}
