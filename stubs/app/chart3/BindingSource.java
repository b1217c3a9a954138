package app.chart3;

/* Stand-in for the library's observable value that a binding hands on. */
public final class BindingSource {
    public Object value;
}
