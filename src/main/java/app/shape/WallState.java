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
}
