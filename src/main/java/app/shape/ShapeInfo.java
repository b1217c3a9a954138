package app.shape;

/**
 * The shadow of an effect list (SlotState.shapeInfo): its kind, 0 none, 1 inner (DataFormatRecord),
 * 2 outer (RangeConfig), 3 preset (NamedNode), and the settings of that kind in style.
 */
public final class ShapeInfo {
    public final SlotState state;
    public int kind;
    public Object style;

    public ShapeInfo(SlotState state) {
        this.state = state;
    }

    public final int getKind() {
        return this.kind;
    }

    /** Switching to another kind starts that kind's settings afresh; the same kind keeps them. */
    public final void setKind(int kind) {
        if (kind == this.kind && this.style != null) {
            return;
        }
        this.kind = kind;
        switch (kind) {
            case 1:
                this.style = new DataFormatRecord(this);
                break;
            case 2:
                this.style = new RangeConfig(this);
                break;
            case 3:
                this.style = new NamedNode(this);
                break;
            default:
                this.style = null;
                break;
        }
    }

    /** The inner shadow settings, or null when the shadow is of another kind. */
    public final DataFormatRecord getInnerShadow() {
        return this.kind == 1 ? (DataFormatRecord) this.style : null;
    }

    /** The outer shadow settings, or null when the shadow is of another kind. */
    public final RangeConfig getOuterShadow() {
        return this.kind == 2 ? (RangeConfig) this.style : null;
    }

    /** The effect comparison's name for getKind. */
    public final int kind() {
        return this.kind;
    }
}
