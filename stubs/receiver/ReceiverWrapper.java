package receiver;

/* Stand-in for the SDK's wrapper around a receiver: hands each value on to the wrapped receiver. */
public final class ReceiverWrapper implements Receiver {
    public final Receiver receiver;

    public ReceiverWrapper(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onReceive(Object value) {
        this.receiver.onReceive(value);
    }
}
