package app.chart3;

/* Stand-in for an ad SDK interface that the merged classes (ChartRenderer, SeriesLayout,
 * ServiceCallbackAdapter) declare; nothing in the tree calls through it. */
public interface Styleable {
}
