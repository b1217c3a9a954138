package app.timeline;

/* Stand-in for the media player's timeline (not served; the code only hands it to listeners). */
public final class Timeline {
}
