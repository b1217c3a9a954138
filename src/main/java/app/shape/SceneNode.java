package app.shape;

/**
 * An error bar of a series. Copies share the plus and minus values with the source, but a source child is rebuilt under this node's
 * own context rather than shared.
 */
public final class SceneNode extends RunProperties {
   public int valueType;
   public int direction;
   public boolean endCap;
   public ChartSeries context;
   public boolean vertical;
   public SeriesDataRef plusValues;
   public SeriesDataRef minusValues;
   public ViewNode child;
   public boolean dirty;
   public double value;

    public SceneNode(ChartSeries context, boolean vertical) {
        // The context must not be null, since its owner's plot is read before any field is set.
        super((Chart) context.owner.owner, context);
        this.valueType = 1;
        this.direction = 2;
        this.endCap = true;
        this.context = context;
        this.vertical = vertical;
        this.dirty = false;
    }

    /**
     * Copies every setting except context and dirty, which keep this node's own values.
     */
    public final void copyFrom(SceneNode source, SheetMapper copyContext) {
        super.copyFrom(source);
        this.valueType = source.valueType;
        this.direction = source.direction;
        this.value = source.value;
        this.plusValues = source.plusValues;
        this.minusValues = source.minusValues;
        this.endCap = source.endCap;
        this.vertical = source.vertical;
        if(source.child != null) {
            this.child = new ViewNode(this.context.currentType.owner.chart, this, 7);
            this.child.applyFrom(source.child, copyContext);
        }

    }
}
