package app.chart3;

/** Receives a value later; the objects that take one only hold it. */
public interface ValueCallback {
}
