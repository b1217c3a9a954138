/*
 * Holds text and effect formatting for one owner, with lazily created sub-objects for fill,
 * colour, shading and two line styles. copyFrom merges another state in two groups: effect
 * settings, gated on source being null, and text settings, gated on label being null.
 * applyDefaults then fills any fill or colour settings still unset. equals and hashCode look only
 * at the font family, the sub-objects and the owner name.
 */
package app.shape;

import app.util.StringUtil;
import java.util.Objects;

public final class GraphicsState {
    public Object owner;
    public int priority;
    public String label;
    public int mode;
    public int stretch;
    public int leading;
    public EffectColor lineStyle;
    public EffectColor outlineStyle;
    public int decoration;
    public int alignment;
    public int offset;
    public int spacing;
    public int weight;
    public int opacity;
    public String fontFamily;
    public CameraSettings fillInfo;
    public ColorInfo colorInfo;
    public String ownerName;
    public CloneableOptions shading;
    public String source;

    /**
     * The source and label references are always copied. The effect group is copied only when
     * src.source is null, and the text group only when src.label is null. The owner is never
     * copied.
     */
    public final void copyFrom(GraphicsState src) {
        this.source = src.source;
        if (this.source == null) {
            // Sub-objects are copied into fresh instances rather than shared. A null one in src
            // leaves this instance's current value in place instead of clearing it.
            if (src.shading != null) {
                this.shading = new CloneableOptions();
                this.shading.copyFrom(src.shading);
            }
            if (src.colorInfo != null) {
                ColorInfo copy = new ColorInfo();
                this.colorInfo = copy;
                ColorInfo original = src.colorInfo;
                copy.primaryAmount = original.primaryAmount;
                copy.secondaryAmount = original.secondaryAmount;
                copy.baseValue = original.baseValue;
                copy.rangeValue = original.rangeValue;
                copy.extraValue = original.extraValue;
                copy.setFlags = original.setFlags;
            }
            if (src.fillInfo != null) {
                this.fillInfo = new CameraSettings();
                this.fillInfo.copyFrom(src.fillInfo);
            }
            this.ownerName = src.ownerName;
        }
        this.label = src.label;
        if (this.label == null) {
            this.decoration = src.decoration;
            this.fontFamily = src.fontFamily;
            this.stretch = src.stretch;
            this.leading = src.leading;
            if (src.lineStyle != null) {
                this.lineStyle = new EffectColor(true);
                this.lineStyle.copyFrom(src.lineStyle);
            }
            if (src.outlineStyle != null) {
                this.outlineStyle = new EffectColor(true);
                this.outlineStyle.copyFrom(src.outlineStyle);
            }
            this.priority = src.priority;
            this.weight = src.weight;
            this.offset = src.offset;
            this.spacing = src.spacing;
            this.alignment = src.alignment;
            this.opacity = src.opacity;
            this.mode = src.mode;
        }
    }

    /**
     * Fills in defaults only for sub-objects that are still null, so values already set, including
     * those from copyFrom, are not overwritten.
     */
    public final void applyDefaults() {
        if (this.fillInfo == null) {
            CameraSettings fillInfo = this.getFillInfo();
            fillInfo.scale = 46;
            fillInfo.addFlag(1);
        }
        if (this.colorInfo == null) {
            // each default value is marked in its own flag bit
            ColorInfo colorInfo = this.getColorInfo();
            colorInfo.primaryAmount = 25;
            colorInfo.setFlags = 
            (byte)(colorInfo.setFlags | 1);
            // Returns the object just created, so both flag bits land on the same ColorInfo.
            colorInfo = this.getColorInfo();
            colorInfo.secondaryAmount = 5;
            colorInfo.setFlags = 
            (byte)(colorInfo.setFlags | 2);
        }
    }

    /**
     * Only fontFamily, the two line styles, shading, colorInfo, fillInfo and ownerName are
     * compared; numeric fields, label and source are ignored. Each nullable pair matches when both
     * are null, or when both are set and their own comparison agrees.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == null) return false;
        GraphicsState other = (GraphicsState)o;
        boolean textEqual = StringUtil.areEqual(this.fontFamily, other.fontFamily)
                && (this.lineStyle == null && other.lineStyle == null || this.lineStyle != null && other.lineStyle != null && other.lineStyle.equalsState(this.lineStyle))
                && (this.outlineStyle == null && other.outlineStyle == null || this.outlineStyle != null && other.outlineStyle != null && other.outlineStyle.equalsState(this.outlineStyle));
        if (!textEqual) return false;
        return (this.shading == null && other.shading == null || this.shading != null && other.shading != null && other.shading.isSameAs(this.shading))
                && (this.colorInfo == null && other.colorInfo == null || this.colorInfo != null && other.colorInfo != null && other.colorInfo.matches(this.colorInfo))
                && (this.fillInfo == null && other.fillInfo == null || this.fillInfo != null && other.fillInfo != null && other.fillInfo.isSameAs(this.fillInfo))
                && StringUtil.areEqual(this.ownerName, other.ownerName);
    }

    /**
     * Priority starts at 14, and the sub-objects stay null until a getter or applyDefaults creates
     * them.
     */
    public GraphicsState(Object owner) {
        this.opacity = 0;
        this.offset = 0;
        this.owner = owner;
        this.priority = 14;
    }

    /**
     * Creates the object on the first call and returns that same one afterwards.
     */
    public final CameraSettings getFillInfo() {
        if (this.fillInfo == null) this.fillInfo = new CameraSettings();
        return this.fillInfo;
    }

    public final ColorInfo getColorInfo() {
        if (this.colorInfo == null) this.colorInfo = new ColorInfo();
        return this.colorInfo;
    }

    /**
     * Hashes only fontFamily and ownerName, both of which equals also compares.
     */
    @Override
    public final int hashCode() {
        return Objects.hash(this.fontFamily, this.ownerName);
    }
}
