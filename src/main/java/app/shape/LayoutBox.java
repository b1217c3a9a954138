/*
 * Stores a box's edge nodes, scale values, encoded name bytes and a packed int of flags, and
 * decodes those flags into small mode numbers. The constructor sets bits 0x800 and 0x1000, so both
 * width and height modes start at 0. The sparkline getters only forward to the mode readers and
 * readName. copyNode and readName both expect context.owner to be a Worksheet2 and reach its
 * workbook through it.
 */
package app.shape;

import zg.TreeNode;

public final class LayoutBox {
    public ConnectionList context;
    public HyperlinkTable listener;

    public TreeNode leftEdge;
    public TreeNode rightEdge;
    public TreeNode topEdge;
    public TreeNode bottomEdge;
    public TreeNode innerEdge;
    public TreeNode outerEdge;
    public TreeNode hintEdge;
    public TreeNode cursorEdge;

    public double loadFactor;

    public int flags;
    public int size;
    public byte[] nameBytes;
    public double scaleX;
    public double scaleY;

    public LayoutBox(ConnectionList cl) {
        this.loadFactor = 0.75;
        this.context = cl;

        // Starting flags are 0x1800, and mode bits 1-2 start clear, so getMode returns 0.
        int f = 0;
        f |= 0x800;
        f |= 0x1000;
        this.flags = f;

        this.listener = new HyperlinkTable(1, this);
    }

    public TreeNode copyNode(TreeNode src, SheetMapper mapper) {
        if (src == null) {
            return null;
        }

        // The cast throws ClassCastException if the owner is any other type.
        Worksheet2 ws = (Worksheet2) this.context.owner;
        Workbook2 book = ws.workbook.book;

        TreeNode dst = new TreeNode(book);

        // A node from another workbook keeps only its ARGB color, under key 2, unless the mapper
        // is simple. Otherwise the whole value is copied.
        if (src.workbook != book && !mapper.isSimple()) {
            Color2 color = src.getColor();
            dst.value.setValue(2, color.argb);
        } else {
            dst.value.copyFrom(src.value);
        }

        return dst;
    }

    public String readName() {
        byte[] nameBytes = this.nameBytes;
        if (nameBytes == null) {
            return null;
        }

        Worksheet2 ws = (Worksheet2) this.context.owner;

        return new FormulaDecompiler(ws.workbook).decodeFormula(false, 0, 0, nameBytes);
    }

    // The mode is stored in bits 1-2 of the flags
    public int getMode() {
        // For example, flags 0x1804 gives (0x1804 >> 1) & 3 = 2. A field value of 3 falls to 0.
        int m = (this.flags >> 1) & 0x3;
        switch (m) {
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 0;
        }
    }

    public int getWidthMode() {
        // Bit 0x800 outranks 0x2000. With neither bit set, the result is 2.
        if ((this.flags & 0x800) != 0) {
            return 0;
        }
        if ((this.flags & 0x2000) != 0) {
            return 1;
        }
        return 2;
    }

    public int getHeightMode() {
        if ((this.flags & 0x1000) != 0) {
            return 0;
        }
        if ((this.flags & 0x4000) != 0) {
            return 1;
        }
        return 2;
    }

    public void setMode(int m) {
        int bit = 0;
        switch (m) {
            case 1:
                bit = 0x2;
                break;
            case 2:
                bit = 0x4;
                break;
            default:
                bit = 0;
                break;
        }

        // Mask 0x6 clears only bits 1-2, so other flags survive. For example, flags 0x1806 with
        // m=1 becomes 0x1802.
        this.flags = (this.flags & ~0x6) | bit;
    }

    /** The sparkline group's max axis type (0 individual, 1 group, 2 custom: manualMax is scaleX). */
    public int getMaxAxisType() {
        return getWidthMode();
    }

    /** The min axis type (0 individual, 1 group, 2 custom: manualMin is scaleY). */
    public int getMinAxisType() {
        return getHeightMode();
    }

    /** How empty cells show (0 gap, 1 zero, 2 span): the mode in flag bits 1-2. */
    public int getDisplayEmptyCellsAs() {
        return getMode();
    }

    /** The date axis range formula as text, null without one. */
    public String getDateAxisFormula() {
        return readName();
    }
}
