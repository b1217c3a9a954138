package app.chart3;

/* Stand-in for the ad SDK's failure-reporting role merged into PieChartRenderer: an error with a message and a sampling weight, or a message with its error. */
public interface ChartLayoutAware {
    void reportFailure(Throwable error, String message, float weight);

    void logFailure(String message, Throwable error);
}
