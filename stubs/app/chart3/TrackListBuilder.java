package app.chart3;

import java.util.ArrayList;

/* Stand-in for the media library's track list builder (written from its callers). */
public final class TrackListBuilder {
    private final ArrayList<TrackInfo> tracks = new ArrayList<>();

    public TrackListBuilder add(TrackInfo track) {
        this.tracks.add(track);
        return this;
    }

    public TrackList build() {
        return new TrackList(new ArrayList<>(this.tracks));
    }
}
