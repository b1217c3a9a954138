/*
 * Holds the formatting state of a form cell record: bit-packed style values with a mask marking
 * which bits were set, plus layout numbers, a label, an optional font run and a group of cell
 * references. Style bits go through setStyleBit and setStyleType, each of which also records the
 * bit in flagMask so that hasStyleBit can tell an explicit value from an unset one. copyFrom
 * deep-copies another node's state after the superclass copy.
 */
package app.shape;

import app.util.ListUtil;
import java.util.Iterator;

public final class FormNode extends CellRecord {

    @Override
    public final int getKind() {
        return 1;
    }

    public int styleBits;
    /**
     * Marks which style bits were set explicitly; styleBits holds their values.
     */
    public int flagMask;
    public boolean visible = true;
    public boolean locked = false;
    public ViewSettings extras;
    public ThemeFontRun subTree;
    public ShapeGroup2 markers;
    public Workbook2 owner;
    public int orderIndex;
    public String label;
    public int depth = 0;
    public int sizeMode;
    public int colorIndex;
    public int minWidth;
    public int maxWidth;
    public int gap;

    public FormNode(int row, int column, Workbook2 owner, TextDocument value) {
        super(row, column, owner.sheets, value);
        this.owner = owner;
    }

    public ViewSettings getExtras() {
        // Created on first use, so callers of getExtras never receive null.
        if (this.extras == null) {
            this.extras = new ViewSettings();
        }
        return this.extras;
    }

    public boolean hasFlag(int bit) {
        return (this.flagMask & bit) != 0;
    }

    public void addFlag(int bit) {
        this.flagMask |= bit;
    }

    public boolean hasStyleBit(int bit) {
        // Reports false for any bit that was never set explicitly, whatever styleBits holds.
        return hasFlag(bit) ? (this.styleBits & bit) != 0 : false;
    }

    public void setStyleBit(int bit, boolean on) {
        this.flagMask |= bit;
        if (on) {
            this.styleBits |= bit;
        } else {
            // bit ^ -1 equals ~bit, so this clears only the given bits.
            this.styleBits &= bit ^ -1;
        }
    }

    @Override
    public final void copyFrom(CellRecord other, SheetMapper ctx) {
        super.copyFrom(other, ctx);
        // Throws ClassCastException if other is not a FormNode.
        FormNode s = (FormNode) other;
        this.orderIndex = s.orderIndex;
        if (s.subTree != null) {
            // A new run is seeded from this node's own style first, if it has one, so the source's
            // run is applied on top of it.
            if (this.subTree == null) {
                this.subTree = new ThemeFontRun(this.owner.sheets, this);
                if (this.style != null) {
                    this.subTree.apply(this.style, null);
                }
            }
            this.subTree.apply(s.subTree, null);
        } else {
            this.subTree = null;
        }
        this.depth = s.depth;
        this.flagMask = s.flagMask;
        this.colorIndex = s.colorIndex;
        this.minWidth = s.minWidth;
        this.styleBits = s.styleBits;
        this.sizeMode = s.sizeMode;
        this.maxWidth = s.maxWidth;
        this.gap = s.gap;
        this.locked = s.locked;
        this.markers = s.markers == null ? null : new ShapeGroup2();
        if (s.markers != null && s.markers.size() > 0) {
            Iterator<CellRef3> i = ((Iterable<CellRef3>) s.markers).iterator();
            while (i.hasNext()) {
                CellRef3 r = i.next();
                if (this.markers == null) {
                    this.markers = new ShapeGroup2();
                }
                ListUtil.append(new CellRef3(r.column, r.row), this.markers.items);
                this.markers.items.size();
            }
        }
        // After this, markers is a separate group holding copies of the source's references, so a
        // later change through either node does not show in the other.
        this.label = s.label;
        this.visible = s.visible;
        // When the source has no extras, this node's extras are left as they are.
        if (s.extras != null) {
            getExtras().copyFrom(s.extras);
        }
    }

    public void setStyleType(int type) {
        // Types 1, 3, 6, 7 and 8 map to codes 1, 3, 4, 0 and 2; any other type stores 0, which
        // reads back as 7.
        int enc = 0;
        switch (type) {
            case 1:
                enc = 1;
                break;
            case 3:
                enc = 3;
                break;
            case 6:
                enc = 4;
                break;
            case 7:
                enc = 0;
                break;
            case 8:
                enc = 2;
                break;
        }
        // The mask clears bits 24 to 27 before the code is ORed in. Example: type 6 stores 4 <<
        // 24, and getStyleType returns 6 for it.
        this.styleBits = (this.styleBits & -251658241) | (enc << 24);
        addFlag(4096);
    }

    public int getStyleType() {
        // Reads the 4-bit field written by setStyleType; codes above 4 fall back to 7. flagMask is
        // not checked here.
        int enc = (this.styleBits >> 24) & 15;
        switch (enc) {
            case 0:
                return 7;
            case 1:
                return 1;
            case 2:
                return 8;
            case 3:
                return 3;
            case 4:
                return 6;
            default:
                return 7;
        }
    }

    /** The paragraph alignment (1 center, 3 distributed, 6 justify, 7 left, 8 right), as setStyleType stores it. */
    public void setAlignment(int alignment) {
        setStyleType(alignment);
    }

    /** The paragraph's type as HeaderRowCounter reads it: its style type (getStyleType). */
    public int getType() {
        return getStyleType();
    }
}
