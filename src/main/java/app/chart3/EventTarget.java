package app.chart3;

/** An event passed to an EventConsumer. */
public interface EventTarget {
}
