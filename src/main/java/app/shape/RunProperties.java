/*
 * Holds one chart line's format: a colour, keyed attributes, a width stored at 12700 units per
 * point, optional gradient data in a MotionState, and permissionFlags. permissionFlags packs the
 * line state in bits 0-3, the style type in bits 4-7, and marks of what was set (0x100 state,
 * 0x200 width, 0x400 colour, 0x800 style). Each setter changes its value and then calls markDirty,
 * which clears the parent's default flag and turns an automatic line (state 0) into state 1. Width
 * and state can also be pushed down to every data point of the owning series. The short-named
 * methods at the end are aliases that other classes call.
 */
package app.shape;

import java.util.Iterator;
import app.office.util.OfficeMathUtil;

public class RunProperties {
    /**
     * Read and written only through masks: 0xF for the state and 0xF0 for the style type. The
     * higher marks are only ever OR-ed in, so only the constructor and copyFrom, which overwrite
     * the whole field, reset them.
     */
    public int permissionFlags;
    public Chart enclosingWorkbook;
    public Object parentContainer;
    public PropertyList attributes;
    /**
     * Taken from chart.workbook.book and left null when the chart is null; copyFrom compares it to
     * decide whether a colour must be resolved first.
     */
    public Workbook2 workbookRef;
    /**
     * Gradient data, created only by getLayoutHelper in state 3 or by copyFrom; it is never
     * cleared when the state changes.
     */
    public MotionState layoutCache;
    public EffectColor colorSpec;
    /**
     * Width in units of 1/12700 point: 12700 is 1 pt and 25400 is 2 pt.
     */
    public int sizeUnits;

    /**
     * A colour with alpha is stored as type 0 with value 0; any other colour is stored as type 2
     * with its argb value. Afterwards the colour is marked as set (0x400).
     */
    public final void applyDefaults(Color2 color2) {
        if (color2.hasAlpha) {
            this.colorSpec.setValue(0, 0);
        } else {
            this.colorSpec.setValue(2, color2.argb);
        }
        this.markDirty();
        this.permissionFlags |= 0x400;
    }

    public final void copyFrom(RunProperties runProperties) {
        // A colour of any type other than 2, or a type-2 colour from the same workbook, is copied
        // as it is. A type-2 colour from a different workbook is first resolved to its RGB against
        // the source workbook, and that RGB is stored as type 2.
        if (runProperties.colorSpec.getType() != 2 || runProperties.workbookRef == this.workbookRef) {
            this.colorSpec.copyFrom(runProperties.colorSpec);
        } else {
            this.colorSpec.setValue(2, runProperties.colorSpec.getRgb(runProperties.workbookRef));
        }
        // Entries are copied one by one into a new list, so the two objects do not share it. When
        // the source has no attributes, this object's own list is kept as it was.
        if (runProperties.attributes != null) {
            this.attributes = new PropertyList(2);
            PropertyList propertyList = runProperties.attributes;
            PropertyList target = this.attributes;
            for (TaggedValue taggedValue : (Iterable<TaggedValue>) propertyList) {
                target.setValue(taggedValue.kind, taggedValue.value);
            }
        }
        // The copy gets a new MotionState bound to this object. As with attributes, a source
        // without a layout leaves this object's layoutCache unchanged.
        if (runProperties.layoutCache != null) {
            this.layoutCache = new MotionState(this.workbookRef, this);
            this.layoutCache.copyFrom(runProperties.layoutCache, null);
        }
        this.sizeUnits = runProperties.sizeUnits;
        // The flags are overwritten whole, state and set-marks included, and markDirty is not
        // called, so the parent container's flags are left alone.
        this.permissionFlags = runProperties.permissionFlags;
    }

    /**
     * Null settings do nothing. Each dirty bit moves one value: bit 1 puts the repeat mode into
     * attribute 0, bit 3 puts the bottom mode into attribute 2, and bit 0 puts the scaled value
     * into the width through setSizeValue, which also sets 0x200.
     */
    public final void applyProperties(PackedSettings packedSettings) {
        if (packedSettings == null) {
            return;
        }
        if (packedSettings.isDirty(1)) {
            int mode = packedSettings.getRepeatMode();
            this.getAttributes().setValue(0, mode);
            this.markDirty();
        }
        if (packedSettings.isDirty(3)) {
            int mode = packedSettings.getBottomMode();
            this.getAttributes().setValue(2, mode);
            this.markDirty();
        }
        if (packedSettings.isDirty(0)) {
            this.setSizeValue(packedSettings.getScaledValue());
        }
    }

    /**
     * Compares colour, attributes, layout, width and the whole flag word, set-marks included, so
     * two lines with equal values but different set-marks compare unequal.
     */
    public final boolean equalsProperties(RunProperties other) {
        if (!this.colorSpec.equalsState(other.colorSpec)) {
            return false;
        }
        PropertyList attributes = this.attributes;
        // When only the other side has attributes, an empty list is created on this object and
        // compared against the other list, so this call can change this object.
        if (attributes != null || other.attributes != null) {
            if (attributes == null) {
                this.attributes = new PropertyList(2);
            }
            RecordList2 ownList = this.attributes;
            if (ownList == null) {
                return false;
            }
            RecordList2 otherList = other.attributes;
            if (otherList == null) {
                return false;
            }
            // Same number of entries and every own entry has an entry of the same kind and value in the other list.
            boolean sameEntries = false;
            if (ownList.entryCount() == otherList.entryCount()) {
                sameEntries = true;
                // Order does not matter. Own {1: 6, 2: 2} against other {2: 2, 1: 6} has equal
                // counts, and each kind is found with the same value, so the lists match. Only the
                // first entry of a kind in the other list is looked at.
                for (Iterator ownIterator = ownList.items.iterator(); ownIterator.hasNext();) {
                    TaggedValue entry = (TaggedValue) ownIterator.next();
                    TaggedValue match = null;
                    if (otherList.items.size() > 0) {
                        for (Iterator otherIterator = otherList.items.iterator(); otherIterator.hasNext();) {
                            TaggedValue candidate = (TaggedValue) otherIterator.next();
                            if (candidate.kind == entry.kind) {
                                match = candidate;
                                break;
                            }
                        }
                    }
                    if (match == null || entry.value != match.value) {
                        sameEntries = false;
                        break;
                    }
                }
            }
            if (!sameEntries) {
                return false;
            }
        }
        MotionState layoutCache = this.layoutCache;
        // Both layouts absent passes, exactly one absent fails, and otherwise sameAs decides.
        if (layoutCache != null || other.layoutCache != null) {
            if (layoutCache == null) {
                return false;
            }
            MotionState otherLayout = other.layoutCache;
            if (otherLayout == null) {
                return false;
            }
            if (!layoutCache.sameAs(otherLayout)) {
                return false;
            }
        }
        if (this.sizeUnits != other.sizeUnits) {
            return false;
        }
        return this.permissionFlags == other.permissionFlags;
    }

    /**
     * An explicit attribute 2 wins. Otherwise the owning series' chart type decides: the listed
     * type codes give 1, and every other type, or no series, gives 2. Reading creates an empty
     * attribute list when none exists.
     */
    public final int getCachedId() {
        int n = 2;
        Object value = this.getAttributes().getValue(2);
        if (value != null) {
            return (Integer) value;
        }
        Object container = this.parentContainer;
        ChartSeries series;
        // The series is either the NodeState's owner itself or, for a ChartContext owner, that
        // context's series.
        if (container instanceof NodeState) {
            Object owner = ((NodeState) container).owner;
            if (owner instanceof ChartSeries) {
                series = (ChartSeries) owner;
            } else if (owner instanceof ChartContext) {
                series = ((ChartContext) owner).series;
            } else {
                series = null;
            }
        } else {
            series = null;
        }
        if (series == null) {
            return n;
        }
        switch (series.currentType.typeCode) {
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 57:
            case 58:
            case 61:
            case 62:
            case 63:
            case 64:
                return 1;
            default:
                return n;
        }
    }

    /**
     * With no attributes, or with dash unit 6, the style bits 4-7 are returned when they are 1-4
     * or 6-8, and 0 otherwise. Any other unit maps directly: 0, 3 and 4 give 1, 1 gives 3, 2 gives
     * 4, and 5 and 7 give 2; a unit outside 0-7 falls back to the style bits. Paired with
     * setStyleType, the type comes back unchanged: type 2 stores bits 0x20 and unit 7, and unit 7
     * maps to 2.
     */
    public final int getAlignmentCode() {
        if (this.attributes == null || this.getSizeUnit() == 6) {
            switch ((this.permissionFlags & 0xF0) >> 4) {
                default: {
                    return 0;
                }
                case 8: {
                    return 8;
                }
                case 7: {
                    return 7;
                }
                case 6: {
                    return 6;
                }
                case 4: {
                    return 4;
                }
                case 3: {
                    return 3;
                }
                case 2: {
                    return 2;
                }
                case 1: 
            }
            return 1;
        }
        int unit = this.getSizeUnit();
        if (unit == 0) {
            return 1;
        }
        if (unit == 1) {
            return 3;
        }
        if (unit == 2) {
            return 4;
        }
        if (unit != 3 && unit != 4) {
            if (unit == 5 || unit == 7) {
                return 2;
            }
            switch ((this.permissionFlags & 0xF0) >> 4) {
                default: {
                    return 0;
                }
                case 8: {
                    return 8;
                }
                case 7: {
                    return 7;
                }
                case 6: {
                    return 6;
                }
                case 4: {
                    return 4;
                }
                case 3: {
                    return 3;
                }
                case 2: {
                    return 2;
                }
                case 1: 
            }
            return 1;
        }
        return 1;
    }

    /**
     * Flags start at 0, so a new line is in state 0 (automatic) and carries no set-marks.
     */
    public RunProperties(Chart chart, Object object) {
        this.permissionFlags = 0;
        this.enclosingWorkbook = chart;
        this.parentContainer = object;
        if (chart != null) {
            this.workbookRef = chart.workbook.book;
        }
        this.colorSpec = new EffectColor(true);
    }

    /**
     * Example: if getOpacity returns 25, the result is (100 - 25) / 100 = 0.75, rounded to two
     * digits.
     */
    public final double getScaledRatio() {
        return OfficeMathUtil.roundToDigits((double)(100 - EffectColor.getOpacity(this.colorSpec)) / 100.0, 2);
    }

    /**
     * The parent is told it no longer holds defaults: an ObjectState loses defaultFlag and a
     * NodeState loses isVisible. An automatic line becomes state 1 here, which also sets the 0x100
     * mark through setStateValue.
     */
    public final void markDirty() {
        Object object = this.parentContainer;
        if (object != null) {
            if (object instanceof ObjectState) {
                ((ObjectState)object).defaultFlag = false;
            } else if (object instanceof NodeState) {
                ((NodeState)object).isVisible = false;
            }
        }
        if (this.getStateCode() == 0) {
            this.setStateValue(1);
        }
    }

    /**
     * Clears the old style bits, sets the dash unit back to 6 when attributes exist, and resets to
     * state 1 before writing the new type. Types 1-4 also store the unit that getAlignmentCode
     * maps back to the same type (1 to 0, 2 to 7, 3 to 1, 4 to 2), while types 6-8 rely on unit 6.
     * Any other type, such as 5, leaves bits 4-7 at zero, so getAlignmentCode then gives 0.
     */
    public final void setStyleType(int type) {
        this.permissionFlags &= 0xFFFFFF0F;
        if (this.attributes != null && this.getSizeUnit() != 6) {
            this.setUnit(6);
        }
        this.resetState(true);
        switch (type) {
            case 8: {
                this.permissionFlags |= 0x80;
                break;
            }
            case 7: {
                this.permissionFlags |= 0x70;
                break;
            }
            case 6: {
                this.permissionFlags |= 0x60;
                break;
            }
            case 4: {
                this.permissionFlags |= 0x40;
                this.setUnit(2);
                break;
            }
            case 3: {
                this.permissionFlags |= 0x30;
                this.setUnit(1);
                break;
            }
            case 2: {
                this.permissionFlags |= 0x20;
                this.setUnit(7);
                break;
            }
            case 1: {
                this.permissionFlags |= 0x10;
                this.setUnit(0);
                break;
            }
            default: {
                break;
            }
        }
        this.markDirty();
        this.permissionFlags |= 0x800;
    }

    /**
     * Example: 19050 units give 1.5 pt.
     */
    public final double getSizeValue() {
        return (double)this.sizeUnits / 12700.0;
    }

    /**
     * Sets this line and every data-point line of the owning series to state 0 without calling
     * markDirty, so they stay automatic; setStateValue still ORs in 0x100. The data points are
     * reached only when the parent is a NodeState whose owner is a ChartSeries.
     */
    public final void clearMarks() {
        this.setStateValue(0);
        Object object = this.parentContainer;
        ChartSeries series = null;
        if (object instanceof NodeState) {
            Object owner = ((NodeState)object).owner;
            if (owner instanceof ChartSeries) {
                series = (ChartSeries)owner;
            }
        }
        if (series != null) {
            PivotTable dataPoints = series.dataPoints;
            if (dataPoints != null) {
                int count = dataPoints.countEntries();
                for (int i = 0; i < count; ++i) {
                    dataPoints.getOrCreateEntry(i).getAttributes().setStateValue(0);
                }
            }
        }
    }

    /**
     * Returns attribute 1 when present and 6 otherwise; the read creates an empty attribute list
     * when none exists.
     */
    public final int getSizeUnit() {
        Object value = this.getAttributes().getValue(1);
        if (value != null) {
            return (Integer)value;
        }
        return 6;
    }

    /**
     * Sets this line's width, then gives the same width to each data point of the owning series
     * (found as in clearMarks); each of those also marks itself as changed.
     */
    public final void setScaledSize(double d) {
        this.setSizeValue(d);
        Object object = this.parentContainer;
        ChartSeries series = null;
        if (object instanceof NodeState) {
            Object owner = ((NodeState)object).owner;
            if (owner instanceof ChartSeries) {
                series = (ChartSeries)owner;
            }
        }
        if (series != null) {
            PivotTable dataPoints = series.dataPoints;
            if (dataPoints != null) {
                int count = dataPoints.countEntries();
                for (int i = 0; i < count; ++i) {
                    dataPoints.getOrCreateEntry(i).getAttributes().setSizeValue(d);
                }
            }
        }
    }

    /**
     * The cast truncates toward zero, so adding 0.5 rounds to the nearest unit only for
     * non-negative widths: 1.5 pt gives 19050.5 and then 19050.
     */
    public final void setSizeValue(double d) {
        this.sizeUnits = (int)(d * 12700.0 + 0.5);
        this.markDirty();
        this.permissionFlags |= 0x200;
    }

    public final void setUnit(int unit) {
        this.getAttributes().setValue(1, unit);
        this.markDirty();
    }

    /**
     * Created lazily, so callers can always write through the result. Once any reader has called
     * this, the field is no longer null.
     */
    public final PropertyList getAttributes() {
        if (this.attributes == null) {
            this.attributes = new PropertyList(2);
        }
        return this.attributes;
    }

    public final Color2 getResult() {
        return this.colorSpec.resolveWith(this.workbookRef, this.enclosingWorkbook);
    }

    // Low four flag bits: 1 -> state 2, 2 -> state 1, 3 -> state 3, otherwise state 0.
    public final int getStateCode() {
        int bits = this.permissionFlags & 0xF;
        switch (bits) {
            case 1: {
                return 2;
            }
            case 2: {
                return 1;
            }
            case 3: {
                return 3;
            }
            default: {
                return 0;
            }
        }
    }

    /**
     * Returns the gradient data only in state 3, creating it on first use; any other state gives
     * null even if a cached layout exists.
     */
    public final MotionState getLayoutHelper() {
        if (this.getStateCode() == 3) {
            if (this.layoutCache == null) {
                this.layoutCache = new MotionState(this.workbookRef, this);
            }
            return this.layoutCache;
        }
        return null;
    }

    /**
     * The limits match setSizePreset, so each preset reads back as itself: 3175 gives -1, 12700
     * gives 0, 25400 gives 1 and 38100 gives 2. Widths between limits go to the next bucket up, so
     * 19050 gives 1.
     */
    public final int getSizeBucket() {
        int units = this.sizeUnits;
        if (units <= 3175) {
            return -1;
        }
        if (units <= 12700) {
            return 0;
        }
        if (units <= 25400) {
            return 1;
        }
        return 2;
    }

    public final boolean isStateZero() {
        return this.getStateCode() == 0;
    }

    public final boolean isNotStateTwo() {
        return this.getStateCode() != 2;
    }

    public final boolean hasFlagSet() {
        return (this.permissionFlags & 0x200) != 0;
    }

    /**
     * Inverse of getStateCode: state 1 stores bits 2, state 2 stores 1, state 3 stores 3, and any
     * other state clears them. The 0x100 mark is set even for state 0.
     */
    public final void setStateValue(int state) {
        int bits;
        this.permissionFlags &= 0xFFFFFFF0;
        switch (state) {
            default: {
                break;
            }
            case 3: {
                bits = 3;
                this.permissionFlags |= bits;
                break;
            }
            case 2: {
                bits = 1;
                this.permissionFlags |= bits;
                break;
            }
            case 1: {
                bits = 2;
                this.permissionFlags |= bits;
            }
        }
        this.permissionFlags |= 0x100;
    }

    /**
     * Passing true sets state 0, which markDirty then turns into 1. Passing false sets state 2,
     * which markDirty leaves as it is.
     */
    public final void resetState(boolean reset) {
        int state = reset ? 0 : 2;
        this.setStateValue(state);
        this.markDirty();
    }

    /**
     * An unknown preset leaves the width unchanged but still marks the line as changed and sets
     * 0x200.
     */
    public final void setSizePreset(int preset) {
        switch (preset) {
            case 1: {
                this.sizeUnits = 25400;
                break;
            }
            case 0: {
                this.sizeUnits = 12700;
                break;
            }
            case -1: {
                this.sizeUnits = 3175;
                break;
            }
            case 2: {
                this.sizeUnits = 38100;
                break;
            }
        }
        this.markDirty();
        this.permissionFlags |= 0x200;
    }

    /** The line colour, resolved against the workbook and chart (the LineFormat writer's name). */
    public final Color2 getColor() {
        return getResult();
    }

    /** Shows the line (automatic, state 1) or hides it (state 2), as resetState. */
    public final void setEnabled(boolean enabled) {
        this.resetState(enabled);
    }

    /** resetState under the name the data label uses: false hides the label's line by default. */
    public final void setResetFlag(boolean reset) {
        this.resetState(reset);
    }

    /*
     * ChartConverter's names: the keyed attributes, whether a width was set (0x200) and the width
     * in points, the dash style and the colour.
     */
    public final PropertyList g() {
        return getAttributes();
    }

    public final boolean t() {
        return hasFlagSet();
    }

    public final double p() {
        return getSizeValue();
    }

    /**
     * ChartConverter's names: k() the line's state (getStateCode: 0 automatic, 1 solid, 2 none,
     * 3 gradient; copyTextProperties turns it into ChartElement modes 1, 2, 0, 3) and m() its dash
     * kind (getAlignmentCode: the 1-4 and 6-8 the jx0 path maps, as ObjectRecord writes it).
     */
    public final int k() {
        return getStateCode();
    }

    public final int m() {
        return getAlignmentCode();
    }

    public final Color2 i() {
        return getColor();
    }

    /*
     * ChartConverter's names for the line's state: drawn (not state 2, none), automatic (state 0,
     * never set) and its gradient (state 3).
     */
    public final boolean r() {
        return isNotStateTwo();
    }

    public final boolean q() {
        return isStateZero();
    }

    public final MotionState l() {
        return getLayoutHelper();
    }

    /** MarkerController's name for applyDefaults: the marker line's colour. */
    public final void setValue(Color2 color) {
        applyDefaults(color);
    }

    /* Chart's and ChartConverter's names for the weight preset (set and read) and for showing the line. */
    public final void y(int preset) {
        setSizePreset(preset);
    }

    public final int o() {
        return getSizeBucket();
    }

    public final void x(boolean shown) {
        setEnabled(shown);
    }

    /*
     * ChartConverter's names for two line attributes it hands to the renderer's ChartStyle: the
     * dash kind (attribute 1, getSizeUnit: 6 solid, as ChartStyle.columnIndex) and the join
     * (attribute 2, getCachedId: default 2, which ChartConverter turns into ChartStyle.mode 3).
     */
    public final int j() {
        return getSizeUnit();
    }

    public final int h() {
        return getCachedId();
    }

    /** Back to the automatic line (resetState(true): state 1). */
    public final void reset() {
        resetState(true);
    }
}
