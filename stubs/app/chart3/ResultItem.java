package app.chart3;

/* Stand-in for the ad SDK's result item (the code only collects it). */
public final class ResultItem {
}
