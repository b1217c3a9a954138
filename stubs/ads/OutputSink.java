package ads;

/* Stand-in for the media library's extractor output: where the tracks found are reported. */
public interface OutputSink {
}
