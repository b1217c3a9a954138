package app.chart3;

/* Stand-in for an R8-merged lambda class of the SDK code merged into ChartRenderer. The code only keeps instances in constants. */
public final class AxisHelper {
}
