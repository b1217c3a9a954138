package app.shape;

/**
 * Copies share stroke and fill with the source, but a source child is rebuilt under this node's
 * own context rather than shared.
 */
public final class SceneNode extends RunProperties {
   public int layer;
   public int depth;
   public boolean visible;
   public ChartSeries context;
   public boolean pooled;
   public SeriesDataRef stroke;
   public SeriesDataRef fill;
   public ViewNode child;
   public boolean dirty;
   public double scale;

    public SceneNode(ChartSeries context, boolean pooled) {
        // The context must not be null, since its owner's plot is read before any field is set.
        super(context.owner.owner, context);
        this.layer = 1;
        this.depth = 2;
        this.visible = true;
        this.context = context;
        this.pooled = pooled;
        this.dirty = false;
    }

    /**
     * Copies every setting except context and dirty, which keep this node's own values.
     */
    public final void copyFrom(SceneNode source, SheetMapper copyContext) {
        super.copyFrom(source);
        this.layer = source.layer;
        this.depth = source.depth;
        this.scale = source.scale;
        this.stroke = source.stroke;
        this.fill = source.fill;
        this.visible = source.visible;
        this.pooled = source.pooled;
        if(source.child != null) {
            this.child = new ViewNode(this.context.currentType.group.root, this, 7);
            this.child.applyFrom(source.child, copyContext);
        }

    }
}
