package app.chart3;

/* Stand-in for the ad SDK's role that starts the signal collection of a request. */
public interface SignalProvider {
    Renderer fetchSignal(AdRequestInfo request);
}
