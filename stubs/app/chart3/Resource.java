package app.chart3;

/* Stand-in for the SDK's opened resource: the path it was opened for. */
public class Resource {
    public final String path;

    public Resource(String path) {
        this.path = path;
    }
}
