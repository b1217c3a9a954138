package app.chart3;

/** Holds a task status: 1 started, -1 failed. */
public class StatusHolder {
    public Object status = new java.util.concurrent.atomic.AtomicInteger();
}
