package app.chart3;

/* Stand-in for the SDK's factory of a resource. */
public interface ResourceProvider {
    Resource create();
}
