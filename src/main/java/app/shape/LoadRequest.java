package app.shape;

import app.io.ByteSource;

/**
 * A request for one stream of an export or import: the file path asked for, the stream that the
 * provider opens for it, and the provider's options (overwrite an existing file, resolve the path
 * into resolvedName, the source url of a linked resource).
 */
public class LoadRequest {
    public String path;
    public String url;
    public String resolvedName;
    public boolean overwrite;
    public boolean enabled;
    public boolean shouldResolve;
    public ByteSource stream;

    public ByteSource openStream() {
        return this.stream;
    }
}
