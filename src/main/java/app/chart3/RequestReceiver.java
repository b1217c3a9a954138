package app.chart3;

/** Receives a request. */
public interface RequestReceiver {
    void receive(Request request);
}
