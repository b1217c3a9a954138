package app.chart3;

/* Stand-in for the media library's track list factory. */
public final class TrackLists {
    private TrackLists() {
    }

    public static TrackListBuilder builder() {
        return new TrackListBuilder();
    }
}
