package app.chart3;

/* Stand-in for the media library's track id generator handed to a section reader. */
public final class Context2 {
}
