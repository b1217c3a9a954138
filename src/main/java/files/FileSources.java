package files;

import app.io.FileSource;

/** Opens the files a workbook is saved to. */
public final class FileSources {
    private FileSources() {
    }

    /**
     * A stream that creates (or empties) the file at path and writes its bytes there when it is
     * closed (Workbook2.save).
     */
    public static FileSource open(String path) {
        return new FileSource(path, FileSource.MODE_CREATE, 3);
    }
}
