/*
 * Wraps a target object together with a numeric kind, and gives uniform access to the target's
 * formatting. The kind selects, in getEntity/getOrCreateEntity and getBox/getOrCreateBox, which
 * class the target is cast to and which of its color-style or run-properties members is returned,
 * so target and kind must agree or the cast throws ClassCastException. Three optional blocks held
 * on the node itself (layout, style, animation) sit beside those target-side members. applyFrom
 * copies all five parts from another node, and isEquivalentTo compares them part by part, treating
 * a part missing on both sides as equal and missing on one side as different.
 */
package app.shape;

import app.chart.TextNode;
import app.util.TextUtil;
import java.util.ArrayList;

/**
 * Within this class, target and kind are assigned only by the constructor, though both fields are
 * public and could be changed from outside.
 */
public final class ViewNode {
    /**
     * Optional block, null until applyFrom copies one in; when created it is built against config
     * with this node as owner.
     */
    public LayoutData layout;
    /**
     * Optional block created only by applyFrom in this class, owned by this node; isEquivalentTo
     * compares it through its style, extras, header and item count.
     */
    public CopyableProps style;
    /**
     * Optional slot state, created lazily by getOrCreateAnimation or afresh by applyFrom; the
     * constructor fills it with a default outer shadow for qualifying targets.
     */
    public SlotState animation;
    /**
     * Workbook taken from the chart at construction and handed to any LayoutData this node
     * creates.
     */
    public Workbook2 config;
    /**
     * Formatting target; its runtime class must match the class that kind selects in the four
     * accessor switches.
     */
    public Object target;
    /**
     * Selector for those switches; values outside 0 to 19 make all four accessors return null, and
     * inside that range getEntity covers only some kinds.
     */
    public int kind;

    /**
     * Only kind 8 (a ChartSeries for which isValueAxis holds) and kind 5 (a ChartContext that
     * isSelected) receive a default shadow; other kinds leave animation null. The cast runs first,
     * so kind 8 or 5 with a target of another class throws ClassCastException, and chart and its
     * workbook must be non-null.
     */
    public ViewNode(Chart chart, Object target, int kind) {
        // The book reference is shared with the chart, not copied.
        this.config = chart.workbook.book;
        this.target = target;
        this.kind = kind;
        boolean isRelevantTarget = false;
        if (kind == 8) {
            isRelevantTarget = ((ChartSeries) target).isValueAxis();
        } else if (kind == 5) {
            isRelevantTarget = ((ChartContext) target).isSelected();
        }
        if (isRelevantTarget) {
            boolean hasAnim = false;
            if (this.animation != null && this.animation.hasShape()) {
                hasAnim = true;
            }
            if (!hasAnim) {
                // Set up a default shape range when none is present
                SlotState slot = getOrCreateAnimation();
                // shapeInfo is cleared first; the shadow kind and outer-shadow fields below are
                // then applied to whatever getShadow returns.
                slot.shapeInfo = null;
                slot.getShadow().setKind(2);
                RangeConfig rangeConfig = slot.getShadow().getOuterShadow();
                Object owner = slot.owner;
                Workbook2 workbook = owner instanceof ViewNode ? ((ViewNode) owner).config : ((Owner) owner).appState;
                EffectColor colorType = new EffectColor(false);
                // The shadow color is Color2.black() written through setValue with type 2, and the
                // EffectColor object is stored in the range config's flags field.
                colorType.setValue(2, Color2.black().argb);
                rangeConfig.flags = colorType;
                // These fixed sizes and step define the default shadow for every qualifying node
                // built here, so changing them changes all of those nodes at once.
                rangeConfig.height = 2700000;
                rangeConfig.width = 35921;
                rangeConfig.step = 2;
            }
        }
    }

    /**
     * Copies each part that other has into this node: animation, layout and style are replaced by
     * fresh objects owned by this node, while entity and box are copied into this target's
     * existing or newly created members. Parts that other lacks are left untouched here, so an
     * earlier value on this node survives and the result is a merge, not a replacement. If this
     * node's kind yields no entity or box, that copy is skipped without error.
     */
    public final void applyFrom(ViewNode other, SheetMapper sheetMapper) {
        if (other.animation != null) {
            this.animation = new SlotState(this);
            // The new slot is owned by this node; its copyFrom receives null where the entity copy
            // below receives sheetMapper.
            this.animation.copyFrom(other.animation, null);
        }
        if (other.layout != null) {
            this.layout = new LayoutData(this.config, this);
            this.layout.copyFrom(other.layout);
        }
        if (other.style != null) {
            this.style = new CopyableProps(this);
            this.style.copyFrom(other.style);
        }
        // getEntity and getBox on other follow other's kind, while the getOrCreate calls follow
        // this node's kind, so nodes of different kinds can be copied between as long as both map
        // to a member.
        if (other.getEntity() != null) {
            ColorStyle entity = getOrCreateEntity();
            if (entity != null) {
                entity.copyFrom(other.getEntity(), sheetMapper);
            }
        }
        if (other.getBox() != null) {
            RunProperties textStyle = getOrCreateBox();
            if (textStyle != null) {
                textStyle.copyFrom(other.getBox());
            }
        }
    }

    /**
     * Returns true only when every part agrees: for each optional part, null on both sides counts
     * as equal, null on exactly one side as unequal, and present on both compares the fields
     * checked below. The first mismatch returns false at once. Example: a node with only a layout
     * against one with only a style fails at the layout check.
     */
    public final boolean isEquivalentTo(ViewNode other) {
        if (this.animation != null || other.animation != null) {
            if (this.animation == null) {
                return false;
            }
            if (other.animation == null) {
                return false;
            }
            if (this.animation.styleInfo != null || other.animation.styleInfo != null) {
                if (this.animation.styleInfo == null) {
                    return false;
                }
                if (other.animation.styleInfo == null) {
                    return false;
                }
                // styleInfo is compared on enabled and count alone.
                if (this.animation.styleInfo.enabled != other.animation.styleInfo.enabled || this.animation.styleInfo.count != other.animation.styleInfo.count) {
                    return false;
                }
            }
            if (this.animation.borderInfo != null || other.animation.borderInfo != null) {
                if (this.animation.borderInfo == null) {
                    return false;
                }
                if (other.animation.borderInfo == null) {
                    return false;
                }
                if (this.animation.borderInfo.color != null || other.animation.borderInfo.color != null) {
                    if (this.animation.borderInfo.color == null) {
                        return false;
                    }
                    if (other.animation.borderInfo.color == null) {
                        return false;
                    }
                    if (!this.animation.borderInfo.color.equalsState(other.animation.borderInfo.color)) {
                        return false;
                    }
                }
                if (this.animation.borderInfo.style != other.animation.borderInfo.style) {
                    return false;
                }
            }
            if (this.animation.shapeInfo != null || other.animation.shapeInfo != null) {
                if (this.animation.shapeInfo == null) {
                    return false;
                }
                if (other.animation.shapeInfo == null) {
                    return false;
                }
                if (this.animation.shapeInfo.kind() != other.animation.shapeInfo.kind()) {
                    return false;
                }
                // The cast assumes shape style holds ShadowSettings whenever it is set; the
                // comparison runs only when this node's style is non-null, so a null style here
                // lets any style on other pass.
                ShadowSettings shapeOwner = (ShadowSettings) this.animation.shapeInfo.style;
                if (shapeOwner != null && !shapeOwner.isSameAs((ShadowSettings) other.animation.shapeInfo.style)) {
                    return false;
                }
            }
            if (this.animation.formatInfo != null || other.animation.formatInfo != null) {
                if (this.animation.formatInfo == null) {
                    return false;
                }
                if (other.animation.formatInfo == null) {
                    return false;
                }
                if (!this.animation.formatInfo.sameAs(other.animation.formatInfo)) {
                    return false;
                }
            }
            // index is compared even when every sub-part above is null on both sides.
            if (this.animation.index != other.animation.index) {
                return false;
            }
        }
        if (this.layout != null || other.layout != null) {
            if (this.layout == null) {
                return false;
            }
            if (other.layout == null) {
                return false;
            }
            if (this.layout.kind != other.layout.kind) {
                return false;
            }
            // Only the sizes of the item lists are compared, so two layouts holding the same count
            // of different items pass. Example: sizes 3 and 3 pass, while null against an empty
            // list fails because one side is null.
            ArrayList items = this.layout.items;
            if (!(items == null && other.layout.items == null
                    || items != null && other.layout.items != null && items.size() == other.layout.items.size())) {
                return false;
            }
            // Positions must match exactly; no tolerance is applied.
            if (this.layout.left != other.layout.left || this.layout.top != other.layout.top) {
                return false;
            }
            if (this.layout.fillColor != null || other.layout.fillColor != null) {
                if (this.layout.fillColor == null) {
                    return false;
                }
                if (other.layout.fillColor == null) {
                    return false;
                }
                if (!this.layout.fillColor.equalsState(other.layout.fillColor)) {
                    return false;
                }
            }
            if (this.layout.lineColor != null || other.layout.lineColor != null) {
                if (this.layout.lineColor == null) {
                    return false;
                }
                if (other.layout.lineColor == null) {
                    return false;
                }
                if (!this.layout.lineColor.equalsState(other.layout.lineColor)) {
                    return false;
                }
            }
            if (this.layout.flags != other.layout.flags) {
                return false;
            }
            if (this.layout.offset != null || other.layout.offset != null) {
                if (this.layout.offset == null) {
                    return false;
                }
                if (other.layout.offset == null) {
                    return false;
                }
                // All three coordinates must match; the shadow check below reads the same three
                // fields.
                if (this.layout.offset.zCoord != other.layout.offset.zCoord
                        || this.layout.offset.yCoord != other.layout.offset.yCoord
                        || this.layout.offset.xCoord != other.layout.offset.xCoord) {
                    return false;
                }
            }
            if (this.layout.shadow != null || other.layout.shadow != null) {
                if (this.layout.shadow == null) {
                    return false;
                }
                if (other.layout.shadow == null) {
                    return false;
                }
                if (this.layout.shadow.zCoord != other.layout.shadow.zCoord
                        || this.layout.shadow.yCoord != other.layout.shadow.yCoord
                        || this.layout.shadow.xCoord != other.layout.shadow.xCoord) {
                    return false;
                }
            }
        }
        if (this.style != null || other.style != null) {
            if (this.style == null) {
                return false;
            }
            if (other.style == null) {
                return false;
            }
            if (this.style.style != null || other.style.style != null) {
                if (this.style.style == null) {
                    return false;
                }
                if (other.style.style == null) {
                    return false;
                }
                if (!this.style.style.isSameAs(other.style.style)) {
                    return false;
                }
            }
            if (this.style.extras != null || other.style.extras != null) {
                if (this.style.extras == null) {
                    return false;
                }
                if (other.style.extras == null) {
                    return false;
                }
                if (!this.style.extras.matches(other.style.extras)) {
                    return false;
                }
            }
            if (this.style.header != null || other.style.header != null) {
                if (this.style.header == null) {
                    return false;
                }
                if (other.style.header == null) {
                    return false;
                }
                if (!this.style.header.isSameAs(other.style.header)) {
                    return false;
                }
            }
            // Same size-only rule as the layout items: contents are not compared.
            ArrayList styleItems = this.style.items;
            if (!(styleItems == null && other.style.items == null
                    || styleItems != null && other.style.items != null && styleItems.size() == other.style.items.size())) {
                return false;
            }
        }
        // Entity and box are read through the accessors, so they follow each node's kind and
        // target; two nodes whose kinds expose no entity pass this step.
        if (this.getEntity() != null || other.getEntity() != null) {
            if (this.getEntity() == null || other.getEntity() == null) {
                return false;
            }
            if (!this.getEntity().matches(other.getEntity())) {
                return false;
            }
        }
        if (this.getBox() != null || other.getBox() != null) {
            if (this.getBox() == null || other.getBox() == null) {
                return false;
            }
            if (!this.getBox().equalsProperties(other.getBox())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the target's color style without creating it, so null means either absent or a kind
     * without one. Kinds 8 and 5 return null whenever the series' current type code is inline per
     * isInlineKind, even if a format exists. Kinds 17 and 11 read the same ObjectState field, and
     * kind 10 returns the target itself.
     */
    public final ColorStyle getEntity() {
        switch (this.kind) {
            case 0: {
                return ((ShapeGroup) this.target).style;
            }
            case 8: {
                return isInlineKind(((ChartSeries) this.target).currentType.typeCode) ? null : ((ChartSeries) this.target).getFormatState();
            }
            case 18: {
                return ((TextNode) this.target).colorStyle;
            }
            case 9: {
                return ((ProcessorHolder) this.target).streamHandler;
            }
            case 5: {
                return isInlineKind(((ChartContext) this.target).series.currentType.typeCode) ? null : ((ChartContext) this.target).getPointsOrNull();
            }
            case 4: {
                return ((MarkerController) this.target).layoutState;
            }
            case 17: {
                return ((ObjectState) this.target).colorStyle;
            }
            case 10: {
                return (ColorStyle) this.target;
            }
            case 11: {
                return ((ObjectState) this.target).colorStyle;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Counterpart of getEntity that may create the member on the target; applyFrom uses it to get
     * a destination for copying. Kind 8 still returns null for inline type codes, so copying into
     * such a series is skipped. Kind 5 calls getBounds with no inline check.
     */
    public final ColorStyle getOrCreateEntity() {
        switch (this.kind) {
            case 0: {
                return ((ShapeGroup) this.target).getOrCreateStyle();
            }
            case 8: {
                return isInlineKind(((ChartSeries) this.target).currentType.typeCode) ? null : ((ChartSeries) this.target).getPoints();
            }
            case 18: {
                TextNode textNode = (TextNode) this.target;
                // Created with the text node's context and the node as owner, then stored, so
                // later getEntity calls on the same target see it.
                if (textNode.colorStyle == null) {
                    textNode.colorStyle = new ColorStyle(textNode.context, textNode);
                }
                return textNode.colorStyle;
            }
            case 9: {
                return ((ProcessorHolder) this.target).getStreamHandler();
            }
            case 5: {
                return ((ChartContext) this.target).getBounds();
            }
            case 4: {
                return ((MarkerController) this.target).getLayoutState();
            }
            case 17: {
                return ((ObjectState) this.target).ensureColorStyle();
            }
            case 10: {
                return (ColorStyle) this.target;
            }
            case 11: {
                return ((ObjectState) this.target).ensureColorStyle();
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Read-only lookup of the target's run properties; every kind from 0 to 19 has a case, and
     * kinds 6 and 7 treat the target itself as the properties. Kind 10 casts the target to
     * ShapeContainer here while getEntity casts it to ColorStyle, so a kind 10 target has to be an
     * instance of both for both accessors to work.
     */
    public final RunProperties getBox() {
        switch (this.kind) {
            case 0: {
                return ((ShapeGroup) this.target).outline;
            }
            case 14: {
                return ((FrameHolder) this.target).shadow;
            }
            case 18: {
                return ((TextNode) this.target).runProperties;
            }
            case 1: {
                return ((ShapeGroup) this.target).fill;
            }
            case 12: {
                return ((FrameHolder) this.target).fill;
            }
            case 13: {
                return ((FrameHolder) this.target).outline;
            }
            case 8: {
                return ((ChartSeries) this.target).getLabelStyle();
            }
            case 6: {
                return (RunProperties) this.target;
            }
            case 9: {
                return ((ProcessorHolder) this.target).readerHandler;
            }
            case 7: {
                return (RunProperties) this.target;
            }
            case 5: {
                return ((ChartContext) this.target).getBoundsOrNull();
            }
            case 2: {
                return ((ShapeGroup) this.target).shadow;
            }
            case 4: {
                return ((MarkerController) this.target).sheetView;
            }
            case 17: {
                return ((ObjectState) this.target).runProps;
            }
            case 10: {
                return ((ShapeContainer) this.target).formatRecords;
            }
            case 3: {
                return ((LazyPivotCell) this.target).selection;
            }
            case 11: {
                return ((ObjectState) this.target).runProps;
            }
            case 15: {
                return ((FrameHolder) this.target).effect;
            }
            case 16: {
                return ((ChartSeries) this.target).currentType.p();
            }
            case 19: {
                return ((ChartSeries) this.target).textRender;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Mirrors getBox but creates the member where the target offers a creating accessor. Kinds 6,
     * 7 and 10 return the same value as getBox, so for kind 10 a null formatRecords stays null and
     * applyFrom skips the box copy.
     */
    public final RunProperties getOrCreateBox() {
        switch (this.kind) {
            case 0: {
                return ((ShapeGroup) this.target).getOrCreateLine();
            }
            case 14: {
                return ((FrameHolder) this.target).getOrCreateShadow();
            }
            case 18: {
                TextNode textNode = (TextNode) this.target;
                // Created the same way as the color style in getOrCreateEntity, with the text node
                // as owner, and stored for later reads.
                if (textNode.runProperties == null) {
                    textNode.runProperties = new RunProperties(textNode.context, textNode);
                }
                return textNode.runProperties;
            }
            case 1: {
                return ((ShapeGroup) this.target).getOrCreateFill();
            }
            case 12: {
                return ((FrameHolder) this.target).getOrCreateFill();
            }
            case 13: {
                return ((FrameHolder) this.target).getOrCreateOutline();
            }
            case 8: {
                return ((ChartSeries) this.target).getTextStyle();
            }
            case 6: {
                return (RunProperties) this.target;
            }
            case 9: {
                return ((ProcessorHolder) this.target).getReaderHandler();
            }
            case 7: {
                return (RunProperties) this.target;
            }
            case 5: {
                return ((ChartContext) this.target).getTooltip();
            }
            case 2: {
                return ((ShapeGroup) this.target).getOrCreateShadow();
            }
            case 4: {
                return ((MarkerController) this.target).getSheetView();
            }
            case 17: {
                return ((ObjectState) this.target).ensureRunProps();
            }
            case 10: {
                return ((ShapeContainer) this.target).formatRecords;
            }
            case 3: {
                return ((LazyPivotCell) this.target).getSelection();
            }
            case 11: {
                return ((ObjectState) this.target).ensureRunProps();
            }
            case 15: {
                return ((FrameHolder) this.target).getOrCreateEffect();
            }
            case 16: {
                // Kind 16 is the series group's default line format: made here when missing,
                // while getBox reads it as it stands (null without one).
                return ((ChartSeries) this.target).currentType.getCurrentFormat();
            }
            case 19: {
                return ((ChartSeries) this.target).getLabelRender();
            }
            default: {
                return null;
            }
        }
    }

    // Kinds for which no separate color style is exposed
    public static boolean isInlineKind(int code) {
        // A code counts as inline when TextUtil classes it as primary or secondary and it is not
        // 43, when TextUtil marks it inline-only, or when it is 57 or 58. Example: 57 returns true
        // whatever TextUtil says; 43 returns true only if isInlineOnlyKind(43) holds; a code in
        // none of these groups returns false.
        boolean grouped = TextUtil.isPrimaryKind(code) || TextUtil.isSecondaryKind(code);
        boolean inlineOnly = TextUtil.isInlineOnlyKind(code);
        return grouped && code != 43 || inlineOnly || code == 57 || code == 58;
    }

    /**
     * Creates the slot on first use with this node as owner and keeps it, so repeated calls return
     * the same object; the constructor relies on this to install the default shadow.
     */
    public final SlotState getOrCreateAnimation() {
        if (this.animation == null) {
            this.animation = new SlotState(this);
        }
        return this.animation;
    }

    /**
     * Same behavior as applyFrom: parts absent from other are kept on this node, not cleared.
     */
    public final void copyFrom(ViewNode other, SheetMapper sheetMapper) {
        applyFrom(other, sheetMapper);
    }

    /** applyFrom under the name the chart copier uses. */
    public final void apply(ViewNode other, SheetMapper sheetMapper) {
        this.applyFrom(other, sheetMapper);
    }
}
