package app.shape;

import java.util.ArrayList;

/**
 * A chart element's 3-D format as a ViewNode holds it (ViewNode.layout): a preset kind, its item
 * list, two extents (left, top), the fill and line colours, flags, and two rotation points
 * (offset, shadow). ViewNode.applyFrom copies it whole and isEquivalentTo compares it.
 */
public final class LayoutData {
    public Workbook2 config;
    public ViewNode owner;
    public int kind;
    public ArrayList items;
    public int left;
    public int top;
    public EffectColor fillColor;
    public EffectColor lineColor;
    public int flags;
    public IntPoint offset;
    public IntPoint shadow;

    public LayoutData(Workbook2 config, ViewNode owner) {
        this.config = config;
        this.owner = owner;
    }

    /** Copies every part of other; colours, points and the item list are copied, not shared. */
    public final void copyFrom(LayoutData other) {
        this.kind = other.kind;
        this.items = other.items == null ? null : new ArrayList(other.items);
        this.left = other.left;
        this.top = other.top;
        this.fillColor = copyColor(other.fillColor);
        this.lineColor = copyColor(other.lineColor);
        this.flags = other.flags;
        this.offset = copyPoint(other.offset);
        this.shadow = copyPoint(other.shadow);
    }

    private static EffectColor copyColor(EffectColor source) {
        if (source == null) {
            return null;
        }
        EffectColor color = new EffectColor(false);
        color.copyFrom(source);
        return color;
    }

    private static IntPoint copyPoint(IntPoint source) {
        if (source == null) {
            return null;
        }
        IntPoint point = new IntPoint();
        point.xCoord = source.xCoord;
        point.yCoord = source.yCoord;
        point.zCoord = source.zCoord;
        return point;
    }
}
