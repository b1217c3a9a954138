package app.chart3;

/** Hands a listener the event this object holds, through onStart. */
public interface Callback {
    void onStart(Object value);
}
