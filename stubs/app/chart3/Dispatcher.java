package app.chart3;

/* Stand-in for the SDK's event dispatcher: posted messages go to its receiver (DiskCacheBinding's SDK role). */
public class Dispatcher {
    public Receiver receiver;

    public interface Receiver {
        void handle(EventMessage message);
    }
}
