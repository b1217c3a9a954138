package app.shape;

import app.io.ByteSource;
import app.io.ByteStream;

/**
 * Hands each stream request a byte source and releases it. This base keeps the streams in
 * memory; DiskCacheBinding opens files under a path prefix instead.
 */
public class SourceHandler {
    public LocaleDateFormat config;

    public SourceHandler() {
    }

    public SourceHandler(LocaleDateFormat config) {
        this.config = config;
    }

    public void open(LoadRequest stream) {
        stream.stream = new ByteStream();
    }

    public void release(LoadRequest stream) {
        ByteSource source = stream.stream;
        if (source != null) {
            source.close();
        }
        stream.stream = null;
    }
}
