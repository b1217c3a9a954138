package app.chart3;

/* Stand-in for an R8-merged lambda class of the SDK code merged into PieChartRenderer. The code only keeps an instance in a constant. */
public final class Placeholder {
}
