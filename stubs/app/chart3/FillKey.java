package app.chart3;

/* Stand-in for the SDK's component key that PieChartRenderer's merged registration pairs with a FillInfo. */
public final class FillKey {
}
