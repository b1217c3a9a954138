package app.chart3;

/* Stand-in for the media library's track group (the code only hands it on). */
public final class TrackGroup {
}
