package app.chart3;

import java.util.List;

/* Stand-in for the media library's metadata of an ID3 tag: its frames. */
public final class TagData {
    public final List frames;

    public TagData(List frames) {
        this.frames = frames;
    }
}
