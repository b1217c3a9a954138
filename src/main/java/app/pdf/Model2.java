package app.pdf;

import app.io.ByteSource;
import app.io.FileSource;

/**
 * A font file on disk, found by the font catalogues' directory scans and named by its path.
 */
public final class Model2 extends ContentSource {
    public final String path;

    public Model2(String path) {
        this.path = path;
    }

    @Override
    public final ByteSource open() {
        return new FileSource(this.path, 3, 1);
    }

    /** True when the path names a readable file. */
    @Override
    public final boolean read() {
        java.io.File file = new java.io.File(this.path);
        return file.isFile() && file.canRead();
    }

    @Override
    public final String toString() {
        return "FontFile[" + this.path + "]";
    }
}
