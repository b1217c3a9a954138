package receiver;

import app.chart3.Receiver;

/* Stand-in for the SDK's wrapper around a receiver: hands each target on to the wrapped receiver. */
public final class ReceiverWrapper implements Receiver {
    public final Receiver receiver;

    public ReceiverWrapper(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void dispatchTo(Object target) {
        this.receiver.dispatchTo(target);
    }
}
