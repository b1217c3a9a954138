package app.chart3;

/* Stand-in for the media library's timestamp seeker role (written from its callers). */
public interface TimestampSeeker {
    SearchResult seekTo(InputSource input, long position);

    void clearBuffer();
}
