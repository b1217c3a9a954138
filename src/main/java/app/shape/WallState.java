package app.shape;

/**
 * The walls of a 3-D chart (back and side walls, or the floor): made by Chart for the chart
 * types that have walls.
 */
public final class WallState {
    public Chart chart;

    public WallState(Chart chart) {
        this.chart = chart;
    }
}
