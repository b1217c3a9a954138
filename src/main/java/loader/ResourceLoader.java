package loader;

import app.io.FileSource;
import app.shape.LoadRequest;
import java.io.File;

/**
 * Opens the files a workbook links to (a picture linked to a file: ClipEntry.openStream). The
 * default loader (kind 1) reads the file named by the request's path from the device; a missing
 * file leaves the request without a stream.
 */
public final class ResourceLoader {
    /** 1: local files. */
    public final int kind;

    public ResourceLoader(int kind) {
        this.kind = kind;
    }

    /** Sets request.stream to the file's bytes, read-only; leaves it null when there is no such file. */
    public void load(LoadRequest request) {
        if (request.path == null || !new File(request.path).isFile()) {
            return;
        }
        request.stream = new FileSource(request.path, 3, 1);
    }
}
