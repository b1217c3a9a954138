package app.chart3;

/* Stand-in for the media library's track info of a renderer (written from its callers). */
public final class TrackInfo {
    public final int rendererIndex;
    public final TrackGroup group;
    public final int trackIndex;
    public final TrackParameters parameters;
    public final int support;
    public final String language;

    public TrackInfo(int rendererIndex, TrackGroup group, int trackIndex, TrackParameters parameters, int support, String language) {
        this.rendererIndex = rendererIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.parameters = parameters;
        this.support = support;
        this.language = language;
    }
}
