package app.chart3;

/* Stand-in for the media library's role of a factory of a renderer's track infos. */
public interface TrackInfoFactory {
    TrackList readRow(int rendererIndex, TrackGroup group, int[] support);
}
