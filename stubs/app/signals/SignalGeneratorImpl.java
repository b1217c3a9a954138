package app.signals;

/* Stand-in for the ad SDK's signal generator: where its pings go and the request they describe. */
public final class SignalGeneratorImpl {
    public final SignalPings.Reporter pingReporter;
    public final Object requestParams;

    public SignalGeneratorImpl(SignalPings.Reporter pingReporter, Object requestParams) {
        this.pingReporter = pingReporter;
        this.requestParams = requestParams;
    }
}
