package app.shape;

/**
 * One chart group of a chart: the series drawn with one chart type on the primary or secondary
 * axes. The chart keeps its groups in elementList.
 */
public final class ChartGroup {
    public ListModel owner;
    public int typeCode;
    public boolean secondary;
    /** The style the group's series start from and fall back on. */
    public NodeState defaultStyle;
    /** The data label format the group's series start from and fall back on. */
    public CellFormat4 format;
    /** The group default of the series flag that ChartSeries.hasOwnFlag reads. */
    public boolean defaultFlag;

    public ChartGroup(ListModel owner, int typeCode, boolean secondary) {
        this.owner = owner;
        this.typeCode = typeCode;
        this.secondary = secondary;
    }

    public final void setType(int typeCode) {
        this.typeCode = typeCode;
    }

    public final void setSecondary(boolean secondary) {
        this.secondary = secondary;
    }

    /**
     * The group's position in its chart's group list.
     */
    public final int getId() {
        return this.owner.items.indexOf(this);
    }

    /**
     * 0 for the primary axes, 1 for the secondary ones.
     */
    public final int getAxisIndex() {
        return this.secondary ? 1 : 0;
    }

    /** A primary group of no type yet in owner; copyFrom gives it its type. */
    public ChartGroup(ListModel owner) {
        this(owner, 0, false);
    }

    /** Takes over the type, axes and defaults of other (a group of another chart); the default style and format are shared. */
    public final void copyFrom(ChartGroup other, SheetMapper mapper) {
        this.typeCode = other.typeCode;
        this.secondary = other.secondary;
        this.defaultStyle = other.defaultStyle;
        this.format = other.format;
        this.defaultFlag = other.defaultFlag;
    }
}
