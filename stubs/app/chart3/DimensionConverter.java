package app.chart3;

/* Stand-in for the SDK's role of a converter of a source dimension (a size in pixels or bytes) to the one it uses. */
public interface DimensionConverter {
    long transform(long sourceDimension);
}
