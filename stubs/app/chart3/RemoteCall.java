package app.chart3;

/* Stand-in for the ad SDK's call run against a connected service. */
public interface RemoteCall {
    void execute(Object service);
}
