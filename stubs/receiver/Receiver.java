package receiver;

/* Stand-in for the SDK's receiver of an event, which SeriesLayout.wrapReceiver wraps. */
public interface Receiver {
    void onReceive(Object value);
}
