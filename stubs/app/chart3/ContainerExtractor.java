package app.chart3;

/* Stand-in for one of the media SDK's default extractors that PieChartRenderer's merged factory lists; no media is read in this app. */
public final class ContainerExtractor implements Extractor {
}
