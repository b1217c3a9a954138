/*
 * Holds a node's text, length limit, multiline, read-only and hidden switches, box edges, border,
 * font and spacing metrics, rotation, opacity, origin, scale and a bit set, all as public fields
 * that callers read and write directly. copyNodeFrom copies every one of these from another node
 * of this class and then hands off to the parent class. hasFlag and setFlag work on the bits in
 * flags9.
 */
package app.shape;

public final class FieldProperties extends ContainerNode {

    public String text = "";
    public boolean hidden = false;
    public int maxLength = 0;
    public boolean multiline = false;
    public boolean readOnly = false;
    public float left = 0F;
    public float top = 0F;
    public float right = 0F;
    public float bottom = 0F;
    public float borderWidth = 0F;
    public float fontSize = 0F;
    public float charSpacing = 0F;
    public float lineSpacing = 0F;
    public float rotation = 0F;
    public float opacity = 0F;
    public float originX = 0F;
    public float originY = 0F;
    public float scale = 0F;
    public int flags9;

    @Override
    public final void copyNodeFrom(ContainerNode keynode, SheetMapper context) {
        // The cast throws ClassCastException if keynode is any other ContainerNode subclass.
        FieldProperties fp = (FieldProperties) keynode;
        this.flags9 = fp.flags9;
        this.text = fp.text;
        this.hidden = fp.hidden;
        this.maxLength = fp.maxLength;
        this.multiline = fp.multiline;
        this.readOnly = fp.readOnly;
        this.left = fp.left;
        this.top = fp.top;
        this.right = fp.right;
        this.bottom = fp.bottom;
        this.borderWidth = fp.borderWidth;
        this.fontSize = fp.fontSize;
        this.charSpacing = fp.charSpacing;
        this.lineSpacing = fp.lineSpacing;
        this.rotation = fp.rotation;
        this.opacity = fp.opacity;
        this.originX = fp.originX;
        this.originY = fp.originY;
        this.scale = fp.scale;
        // The inherited state is copied last, after all of this class's own fields are set.
        super.copyNodeFrom(keynode, context);
    }

    public FieldProperties(int i, CellRecord record, Workbook2 book) {
        super(i, record, book);
    }

    /**
     * True if any bit of the mask is set, so a mask of several bits does not need all of them; a
     * mask of 0 always gives false.
     */
    public final boolean hasFlag(int bit) {
        return (this.flags9 & bit) != 0;
    }

    /**
     * Only adds bits; nothing in this class clears one.
     */
    public final void setFlag(int bit) {
        this.flags9 |= bit;
    }
}
