package app.chart3;

/* Stand-in for the media library's timestamp adjuster handed to a section reader. */
public final class ProjectState {
}
