package app.chart3;

/* Stand-in for the media SDK's extractor role (reads samples out of a container format); only its type is used. */
public interface Extractor {
}
