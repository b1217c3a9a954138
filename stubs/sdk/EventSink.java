package sdk;

/* Stand-in for the ad SDK's event sink role (its method is the dispatch of app.chart3.Callback). */
public interface EventSink {
}
