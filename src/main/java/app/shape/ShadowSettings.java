/*
 * Holds an optional EffectColor plus width and height for a ShapeInfo owner, and turns them into a
 * TreeNode built against the owner's state. Subclasses report their kind, while copyFrom and
 * isSameAs copy and compare the three values, treating a null EffectColor as a state of its own.
 */
package app.shape;

import zg.TreeNode;

public abstract class ShadowSettings {
    public EffectColor flags;
    public ShapeInfo owner;
    public int width;
    public int height;

    /**
     * Creates a default EffectColor on first use, so later calls reuse that same instance.
     */
    public final TreeNode createDrawable() {
        if (this.flags == null) {
            this.flags = new EffectColor(true);
        }
        SlotState slotState = this.owner.state;
        // The owner state's owner must be a ViewNode or an Owner; anything else fails the cast.
        return new TreeNode(slotState.owner instanceof ViewNode ? ((ViewNode) slotState.owner).config : ((Owner) slotState.owner).appState, this.flags);
    }

    public abstract int kind();

    public ShadowSettings(ShapeInfo styleHost) {
        this.owner = styleHost;
    }

    public void copyFrom(ShadowSettings shapeStyle5, SheetMapper sheetMapper) {
        if (shapeStyle5.flags != null) {
            // Builds a fresh EffectColor so the two settings never share one instance.
            this.flags = new EffectColor(true);
            this.flags.copyFrom(shapeStyle5.flags);
        } else {
            this.flags = null;
        }
        this.width = shapeStyle5.width;
        this.height = shapeStyle5.height;
    }

    public boolean isSameAs(ShadowSettings shapeStyle5) {
        // Two null colours count as equal; a single null does not.
        if (this.flags != null || shapeStyle5.flags != null) {
            EffectColor effectColor = this.flags;
            if (effectColor == null || shapeStyle5.flags == null || !effectColor.equalsState(shapeStyle5.flags)) {
                return false;
            }
        }
        if (this.width != shapeStyle5.width || this.height != shapeStyle5.height) {
            return false;
        }
        return true;
    }
}
