package app.chart3;

/* Stand-in for the media library's track selection parameters (the code only hands them on). */
public final class TrackParameters {
}
