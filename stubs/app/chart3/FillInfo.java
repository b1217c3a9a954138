package app.chart3;

/* Stand-in for the SDK's component description that PieChartRenderer's merged registration pairs with a FillKey. */
public final class FillInfo {
}
