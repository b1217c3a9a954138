package app.chart3;

import app.timeline.Timeline;

/* Stand-in for the media player's timeline listener role (written from its callers). */
public interface TimelineListener {
    void onTimeline(Timeline timeline);
}
