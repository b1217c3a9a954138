package app.chart3;

import java.util.Collections;
import java.util.List;

/* Stand-in for the media library's immutable track list (written from its callers). */
public final class TrackList {
    public final List<TrackInfo> tracks;

    public TrackList(List<TrackInfo> tracks) {
        this.tracks = Collections.unmodifiableList(tracks);
    }
}
