/*
 * Keeps a list of entries read back by position, with typed getters for shape cursors, flag
 * entries, cell styles and records. Cell styles go through findOrAddIndex, which returns the index
 * of an equivalent style already stored or appends a copy bound to the owner workbook, so callers
 * can keep a small integer in place of the style. Every style-named method leads to that one
 * search. Each typed getter casts the entry at its index, so a caller must read back the same type
 * it stored there.
 */
package app.shape;

import app.util.ListUtil;
import app.util.StringUtil;

public class ElementList extends RecordList2 {

    /**
     * Set by the constructor; findOrAddIndex casts it to Workbook3, so a list that holds styles
     * must be built with a Workbook3 owner.
     */
    public Object owner;

    public ElementList(int someKind, Object owner) {
        this.owner = owner;
    }

    public final VisibleShapeCursor getElement(int index) {
        return (VisibleShapeCursor) this.items.get(index);
    }

    // Returns the index of an equal style already in the list, or appends a copy and returns its index.
    public final int findOrAddIndex(CellStyle2 shape) {
        int i;
        Workbook3 workbook = (Workbook3) this.owner;
        // Only styles already belonging to this workbook are compared; a style from another
        // workbook skips the search and is copied in even if an equal one is stored.
        if (shape.workbook == workbook) {
            int count = this.items.size();
            for (i = 0; i < count; i++) {
                CellStyle2 shape2 = (CellStyle2) this.items.get(i);
                if (shape == shape2) {
                    return i;
                }
                // A candidate must match in kind and pass sameAs, then agree on font, font group,
                // font name, both alignments, indent, number format and the wrap, shrink and
                // locked flags; the first entry that also passes the border check returns its
                // index.
                if (shape.kind == shape2.kind) {
                    boolean flagMatchWithRow = shape.sameAs(shape2);
                    if (flagMatchWithRow) {
                        CellStyle2 cell1 = shape;
                        CellStyle2 cell2 = shape2;
                        boolean v3 = cell1.getFont().equalsFont(cell2.getFont())
                                && cell1.getFont().getGroup() == cell2.getFont().getGroup()
                                && StringUtil.equalsSafe(cell1.getFontName(), cell2.getFontName())
                                && cell1.getAlignH() == cell2.getAlignH()
                                && cell1.getAlignV() == cell2.getAlignV()
                                && cell1.getIndent() == cell2.getIndent()
                                && StringUtil.equalsSafe(cell1.getNumberFormat(), cell2.getNumberFormat())
                                && cell1.wrapText == cell2.wrapText
                                && cell1.shrinkToFit == cell2.shrinkToFit
                                && cell1.locked == cell2.locked;
                        if (v3) {
                            CellBorders border1 = shape.getBorders();
                            CellBorders border2 = shape2.getBorders();
                            // Each of the four sides is compared by sameSignAs with the
                            // candidate's same side, and any mismatch moves on to the next entry.
                            boolean v8 = border1.getSide(4).sameSignAs(border2.getSide(4))
                                    && border1.getSide(8).sameSignAs(border2.getSide(8))
                                    && border1.getSide(1).sameSignAs(border2.getSide(1))
                                    && border1.getSide(2).sameSignAs(border2.getSide(2));
                            if (v8) {
                                return i;
                            }
                        }
                    }
                }
            }
        }
        // With no match, a fresh CellStyle2 of this workbook is filled by copyFrom, so the
        // caller's object is not itself stored; with three entries the copy lands at index 3 and 3
        // is returned.
        CellStyle2 shape3 = new CellStyle2((Workbook3) this.owner);
        shape3.copyFrom(shape, null);
        ListUtil.add(shape3, this.items);
        return this.items.size() - 1;
    }

    public final int addNewEntry() {
        ListUtil.add(new BitFlags4(), this.items);
        return this.items.size() - 1;
    }

    public final BitFlags4 getEntry(int index) {
        return (BitFlags4) this.items.get(index);
    }

    public final CellStyle2 getNode(int index) {
        return (CellStyle2) this.items.get(index);
    }

    public final void addElement(VisibleShapeCursor element) {
        ListUtil.add(element, this.items);
    }

    // The pivot table's style list (PivotTable2.itemLayout) under the names SubtotalStyler uses:
    // each finds or adds the style and gives its index.
    public final int addStyle(CellStyle2 style) {
        return findOrAddIndex(style);
    }

    public final int register(CellStyle2 style) {
        return findOrAddIndex(style);
    }

    public final int registerStyle(CellStyle2 style) {
        return findOrAddIndex(style);
    }

    public final int storeStyle(CellStyle2 style) {
        return findOrAddIndex(style);
    }

    /**
     * Despite the name, this adds the style when no equal one is stored.
     */
    public final int indexOfSheetData(CellStyle2 style) {
        return findOrAddIndex(style);
    }

    public final CellStyle2 lookup(int index) {
        return getNode(index);
    }

    public final void add(VisibleShapeCursor element) {
        addElement(element);
    }

    /** Appends a revision record (the list of a revision log entry's records). */
    public final void add(PptPart record) {
        ListUtil.add(record, this.items);
    }
    /** The style at index (the pivot style list's entries, as lookup). */
    public final CellStyle2 styleAt(int index) {
        return getNode(index);
    }

    public final CellStyle2 getStyle(int index) {
        return getNode(index);
    }

    /** The number of entries in the list. */
    public final int styleCount() {
        return this.items.size();
    }
}
