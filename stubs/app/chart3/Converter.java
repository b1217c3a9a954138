package app.chart3;

/* Stand-in for the SDK's converter role: a function from one value to another (SeriesLayout.apply). */
public interface Converter {
    Object apply(Object value);
}
