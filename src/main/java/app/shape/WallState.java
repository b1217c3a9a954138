package app.shape;

/**
 * The walls of a 3-D chart (back and side walls, or the floor): made by Chart for the chart
 * types that have walls.
 */
/* A wall is a framed chart element: its fill (colorStyle) and line (runProps) come from ObjectState. */
public final class WallState extends ObjectState {
    public WallState(Chart chart) {
        super(chart);
    }

    /**
     * The laid-out geometry of the 3-D plot the wall stands on, as the renderer's plot area keeps
     * it (DocumentPage's LayoutBounds.items, DocumentView's Gauge.items); CommentShape copies it
     * back after a layout pass (weaker reading: nothing fills or reads the lists yet).
     */
    public java.util.ArrayList items;

    public final void setItems(java.util.ArrayList items) {
        this.items = items;
    }
}
