/*
 * Holds the settings of one item attached to a Widget2 context: display flags, text and number
 * strings, child items, lazily created adjust values and an angle. Most Lifecycle setters store
 * into a field, often one with a different name (setVisible writes hidden, setEnabled writes
 * italic). The derived methods read those fields: isActive and hasContent report whether any text
 * or flag is set, and getSeparator picks the text placed between parts. computeRowHeight and
 * getColumnWidth size the item from the context's measured width, and getDirection buckets the
 * angle. releaseChildren acts once, from dispose or finalize.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.RectF2;
import app.chart.geom.Size2;
import app.shape.StringIndex;
import app.util.StringUtil;

public final class ReportCell implements Lifecycle {

    public Widget2 context;
    /**
     * Normalized by refresh; releaseChildren(true) casts each item to ChartSource and disposes it.
     */
    public EventList children;
    public CellFormat4 details;
    public ValueList2 extraData;
    public RectF2 startStyle;
    public RectF2 endStyle;
    public int zoom;
    public boolean autoFit;
    public boolean enabled;
    public boolean sticky;
    public boolean bold;
    public boolean locked;
    public boolean underlined;
    /**
     * Radians, read by isFacingLeft and getDirection; no method here sets it.
     */
    public double angle;
    public int spacing;
    public boolean wrapped;
    public boolean inverted;
    public boolean hidden;
    public boolean italic;
    public int width;
    public int depth;
    public String label;
    public boolean visible;
    /**
     * 0 when no caption is set; setCaption sets 1 to 6, and getSeparator uses text only while this
     * is non-zero.
     */
    public int kind;
    /**
     * Set by setLabel and read by getLabel; starts as an empty string.
     */
    public String numberText;
    public int groupIndex;
    public Size2 scale;
    public int decimals;
    public int parentIndex;
    public FloatPoint shadowStyle;
    public FloatPoint fontStyle;
    public FloatPoint fontColor;
    public double scaleValue;
    public FloatPoint borderStyle;
    /**
     * Set by the first releaseChildren call, so later calls do nothing.
     */
    public boolean disposed;
    public String text;

    public ReportCell(DocumentView someView, Object someOwner, int someKind) {
        this.numberText = "";
        this.decimals = 0;
        this.text = "";
        this.bold = false;
        this.underlined = false;
        this.parentIndex = 0;
        this.autoFit = true;
        this.scale = Size2.zero();
        this.shadowStyle = FloatPoint.zero();
        this.fontStyle = FloatPoint.zero();
        this.fontColor = FloatPoint.zero();
        this.scaleValue = 0.0;
        this.borderStyle = FloatPoint.zero();
        this.disposed = false;
        this.context = new Widget2(someView, someOwner, someKind, 14);
        this.sticky = false;
        this.locked = false;
        this.wrapped = false;
        this.inverted = false;
        this.hidden = false;
        this.italic = false;
        this.width = 0;
        this.kind = 0;
        this.spacing = 0;
        this.zoom = 1;
        this.depth = 1;
        this.label = null;
        this.enabled = true;
        this.children = new EventList(0);
    }

    public final void refresh() {
        // The context is cleared only when some text or flag is set; children are normalized
        // either way.
        if (this.hasContent()) {
            this.context.disposeAll();
        }
        EventList list = this.children;
        if (list != null) {
            list.normalizeAll();
        }
    }

    public final ThemeFontRun getTextElement() {
        CellStyle owner = this.context.cellStyle;
        return owner instanceof ThemeFontRun ? (ThemeFontRun) owner : null;
    }

    public final int computeRowHeight() {
        ShapeNode3 frame;
        // The frame is the owner itself when that is a ShapeNode3, or a ShapeNode's
        // frame.styleOwner; any other owner leaves no frame and the result stays 27.
        Object obj = this.context.owner;
        if (obj instanceof ShapeNode3) {
            frame = (ShapeNode3) obj;
        } else if (obj instanceof ShapeNode) {
            frame = ((ShapeNode) obj).frame.styleOwner;
        } else {
            frame = null;
        }
        int result = 27;
        // Only a frame without a text body is measured: measured width times 0.465, or 0.6 when
        // the position size is at most 6, rounded half up. A width of 20 gives 9.3, so 9, or 12
        // with the larger factor; results below 3 become 3, and no position gives 0.
        if (frame != null && !frame.hasTextBody()) {
            float f = 0.465F;
            if (this.context.getPosition() != null && this.context.getPosition().getSize() <= 6.000000) {
                f = 0.6F;
            }
            if (this.context.getPosition() != null) {
                double scaled = this.context.measureWidth() * f;
                int roundingMode = MathUtil.roundingMode;
                result = (int) (scaled + 0.500000);
                if (result < 3) {
                    return 3;
                }
            } else {
                result = 0;
            }
        }
        return result;
    }

    public final int getColumnWidth() {
        if (this.context.getPosition() != null) {
            double measured = this.context.measureWidth();
            int roundingMode = MathUtil.roundingMode;
            // Adding 0.5 before the int cast rounds a non-negative width to the nearest whole
            // number, so 12.5 becomes 13.
            return (int) (measured + 0.500000);
        }
        return 0;
    }

    public final void releaseChildren(boolean disposeLinks) {
        // disposed is set whether or not links are released, so a finalize that runs first leaves
        // nothing for a later dispose to release.
        if (!this.disposed) {
            if (disposeLinks) {
                Widget2 widget = this.context;
                if (widget != null) {
                    widget.markDisposed(true);
                }
                if (this.children != null) {
                    for (int i = 0; i < this.children.size(); i++) {
                        RecordList2 list = this.children;
                        ChartSource child;
                        if (i >= list.items.size()) {
                            child = null;
                        } else {
                            child = (ChartSource) list.items.get(i);
                        }
                        if (child != null) {
                            child.dispose();
                        }
                    }
                }
            }
            this.disposed = true;
        }
    }

    @Override
    public final void setCaption(String caption) {
        // Null or empty leaves text unchanged and only resets kind to 0, which sends getSeparator
        // to its default.
        if (caption != null && !"".equals(caption)) {
            // The index SEPARATORS gives for the caption picks the kind: 0 gives 2, 1 gives 4, 2
            // gives 3, 3 gives 1, 4 gives 5, and any other value gives 6.
            int sepIndex = SEPARATORS.indexOf(caption);
            switch (sepIndex) {
                case 0:
                    this.kind = 2;
                    break;
                case 1:
                    this.kind = 4;
                    break;
                case 2:
                    this.kind = 3;
                    break;
                case 3:
                    this.kind = 1;
                    break;
                case 4:
                    this.kind = 5;
                    break;
                default:
                    this.kind = 6;
                    break;
            }
            // Captions longer than 255 characters keep only their first 255.
            this.text = caption.length() > 255 ? caption.substring(0, 255) : caption;
        } else {
            this.kind = 0;
        }
    }

    public final void setCaption2(String lbl) {
        CellFormat4 listener = this.details;
        if (listener != null) {
            // Without details set, the text is dropped.
            listener.overrideText = lbl;
        }
    }

    public final String getLabel2() {
        // A tooltip set through setTooltip wins; only when it is null is the text taken from
        // details, and with neither the result is null.
        if (this.label == null) {
            CellFormat4 listener = this.details;
            if (listener != null && listener.getText() != null) {
                return this.details.getText();
            }
        }
        return this.label;
    }

    @Override
    public final void dispose() {
        this.releaseChildren(true);
    }

    @Override
    public final void finalize() {
        this.releaseChildren(false);
    }

    public final Widget2 getOwner() {
        return this.context;
    }

    // Drops the "+" from exponent notation ("1E+5" becomes "1E5").
    @Override
    public final String getLabel() {
        String result = this.numberText;
        if (this.numberText.indexOf("E+") > 0) {
            result = StringUtil.replace(this.numberText, "E+", "E");
        } else if (this.numberText.indexOf("e+") > 0) {
            result = StringUtil.replace(this.numberText, "e+", "e");
        }
        return result;
    }

    @Override
    public final boolean isActive() {
        // True for label text or any of sticky, locked and hidden; inverted counts only on a
        // connector frame and italic only on a text placeholder, whereas hasContent counts them on
        // any frame.
        if (!StringUtil.isEmpty(this.getLabel2())) {
            return true;
        }
        if (this.sticky) {
            return true;
        }
        if (this.locked) {
            return true;
        }
        if (this.hidden) {
            return true;
        }
        ShapeNode3 frame = null;
        Object obj = this.context.owner;
        if (obj instanceof ShapeNode3) {
            frame = (ShapeNode3) obj;
        } else if (obj instanceof ShapeNode) {
            frame = ((ShapeNode) obj).frame.styleOwner;
        }
        if (frame != null && frame.isConnectorType() && this.inverted) {
            return true;
        }
        return frame != null && frame.isTextPlaceholder() && this.italic;
    }

    /**
     * Returns width only while the frame keeps its automatic width and height (not sized by hand). Otherwise it returns 9.
     */
    @Override
    public final int getCount() {
        Widget2 base = this.context;
        if (base.columnWidthAuto && base.rowHeightAuto) {
            return this.width;
        }
        return 9;
    }

    @Override
    public final EventList getStyle() {
        return this.children;
    }

    public final boolean hasChildren() {
        return this.children.size() > 0;
    }

    public final Widget2 getContext() {
        return this.context;
    }

    @Override
    public final void setExpanded(boolean expanded) {
        this.visible = expanded;
    }

    @Override
    public final void setVisible(boolean visible) {
        // Stores into hidden, a flag that isActive and hasContent test and that getSeparator
        // requires to be false for its newline.
        this.hidden = visible;
    }

    @Override
    public final void setFocused(boolean focused) {
        this.locked = focused;
    }

    @Override
    public final void setSelected(boolean selected) {
        this.autoFit = selected;
    }

    @Override
    public final void setListener(CellFormat4 data) {
        this.details = data;
    }

    @Override
    public final ValueList2 getLayout() {
        // Created on first use with the argument 1 and kept, so getLayout and getSheet hand back
        // the same list.
        if (this.extraData == null) {
            this.extraData = new ValueList2(1);
        }
        return this.extraData;
    }

    @Override
    public final void setEditable(boolean underlined) {
        // Stores into underlined, which getStyleCode reports as 2 unless bold is also set.
        this.underlined = underlined;
    }

    public final int getStyleCode() {
        if (this.bold) {
            return 1;
        }
        if (this.underlined) {
            return 2;
        }
        return 0;
    }

    @Override
    public final void setPriority(int priority) {
        this.width = priority;
    }

    @Override
    public final void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    public final void setTooltip(String tooltip) {
        this.label = tooltip;
    }

    @Override
    public final void setWidth(int width) {
        this.groupIndex = width;
    }

    @Override
    public final void setHeight(int height) {
        this.parentIndex = height;
    }

    @Override
    public final void setIndex(int index) {
        this.zoom = index;
    }

    @Override
    public final void setSpacing(int spacing) {
        this.decimals = spacing;
    }

    @Override
    public final void setOffset(int offset) {
        this.spacing = offset;
    }

    @Override
    public final void setDirty(boolean isDirty) {
        this.wrapped = isDirty;
    }

    @Override
    public final void setLabel(String label) {
        this.numberText = label;
    }

    @Override
    public final void setSticky(boolean isSticky) {
        // Stores into inverted, which isActive counts only on connector frames and getSeparator
        // needs for its newline.
        this.inverted = isSticky;
    }

    @Override
    public final void setEnabled(boolean isEnabled) {
        // Stores into italic, which isActive counts only on text-placeholder frames.
        this.italic = isEnabled;
    }

    @Override
    public final void setLocked(boolean isLocked) {
        this.enabled = isLocked;
    }

    @Override
    public final void setHidden(boolean isHidden) {
        this.sticky = isHidden;
    }

    @Override
    public final void setReadOnly(boolean isReadOnly) {
        // Stores into bold, which makes getStyleCode return 1.
        this.bold = isReadOnly;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final int getIndex() {
        return this.zoom;
    }

    public final int getSpacing() {
        return this.spacing;
    }

    public final String getSeparator() {
        // A caption set through setCaption is returned as it stands, so "; " gives "; ".
        if (this.kind != 0) {
            String current = this.text;
            if (current != null && !"".equals(current)) {
                return this.text;
            }
        }
        Widget2 widget = this.context;
        int shapeType;
        // Outside view mode 12 the shape type is taken as 14, which yields ", "; in mode 12 the
        // owner must be a ShapeNode3 or a ShapeNode for the cast to succeed.
        if (widget.viewMode == 12) {
            Object obj = widget.owner;
            shapeType = (obj instanceof ShapeNode3 ? (ShapeNode3) obj : ((ShapeNode) obj).frame.styleOwner).shapeType;
        } else {
            shapeType = 14;
        }
        switch (shapeType) {
            case 35:
            case 44:
                // Shape types 35 and 44 put parts on separate lines only when locked and inverted
                // are set and sticky and hidden are not.
                if (this.locked && this.inverted && !this.sticky && !this.hidden) {
                    return "\n";
                }
                return ", ";
            default:
                return ", ";
        }
    }

    public final boolean hasContent() {
        if (getLabel2() != null && getLabel2().length() > 0) {
            return true;
        }
        // Unlike isActive this ignores the frame, so italic or inverted alone count on any shape.
        return this.italic || this.locked || this.inverted
                || this.sticky || this.hidden;
    }

    public final boolean isFacingLeft() {
        double current = this.angle;
        // Strictly between -3pi/2 and -pi/2 radians, that is -270 and -90 degrees; the bounds
        // themselves return false.
        return current > -4.71238898038469 && current < -1.5707963267948966;
    }

    // Maps the angle to one of eight 45-degree sectors.
    public final int getDirection() {
        double degrees = this.angle * 180.0 / Math.PI;
        // Each sector includes its lower bound: 1 covers 22.5 to 67.5 degrees (and -337.5 to
        // -292.5), 2 covers -22.5 to 22.5 (and -360 to -337.5), and 3 to 7 step down by 45 from
        // -22.5. Anything else, including -292.5 to -247.5, 67.5 upward and below -360, gives 8;
        // an angle of -pi/2 is -90 degrees, so 4.
        if (degrees < -292.5 && degrees >= -337.5 || degrees < 67.5 && degrees >= 22.5) {
            return 1;
        }
        if (degrees < -337.5 && degrees >= -360.0 || degrees < 22.5 && degrees >= -22.5) {
            return 2;
        }
        if (degrees < -22.5 && degrees >= -67.5) {
            return 3;
        }
        if (degrees < -67.5 && degrees >= -112.5) {
            return 4;
        }
        if (degrees < -112.5 && degrees >= -157.5) {
            return 5;
        }
        if (degrees < -157.5 && degrees >= -202.5) {
            return 6;
        }
        if (degrees < -202.5 && degrees >= -247.5) {
            return 7;
        }
        return 8;
    }

    static {
        SEPARATORS = new StringIndex(", ", ". ", "; ", " ", "\n");
    }

    public static final StringIndex SEPARATORS;

    /** The shape's adjust values (the list getLayout() creates). */
    public final ValueList2 getSheet() {
        return getLayout();
    }

    /** The callout's handle (its tip), in the shape's coordinates; zero until the adjust values set it. */
    public FloatPoint handlePoint = new FloatPoint();

    /** Where the label stands (getCount); 9 when none is set, which callers read as the default. */
    public final int getPosition() {
        return getCount();
    }

    /** The label text's alignment in a manually sized label box (SeriesLayout.placeDataLabels reads 0 and 1); nothing sets it yet. */
    public int alignment;
}
