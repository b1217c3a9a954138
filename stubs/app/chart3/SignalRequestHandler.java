package app.chart3;

/* Stand-in for the ad SDK's handler of signal requests: the generator it asks. */
public final class SignalRequestHandler {
    public final SignalsGenerator generator;

    public SignalRequestHandler(SignalsGenerator generator) {
        this.generator = generator;
    }
}
