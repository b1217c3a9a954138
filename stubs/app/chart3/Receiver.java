package app.chart3;

/* Stand-in for the SDK's role of an object that hands its values to a target. */
public interface Receiver {
    void dispatchTo(Object target);
}
