package app.io;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A stream over the bytes of a file, which remembers the file's path. The mode and access
 * numbers are those of a file stream: mode 2 creates the file, any other mode opens it; access 1
 * reads, 2 writes, 3 does both. A stream that may write puts its bytes into the file when it is
 * closed.
 */
public class FileSource extends ByteStream {
    /** Where the bytes came from. */
    public static final class Location {
        public final String path;

        public Location(String path) {
            this.path = path;
        }
    }

    public static final int MODE_CREATE = 2;
    public static final int ACCESS_WRITE = 2;

    public final Location file;
    private final boolean writesBack;

    public FileSource(String path) {
        this(path, 3, 1);
    }

    public FileSource(String path, int mode, int access) {
        super(mode == MODE_CREATE ? new byte[0] : readFile(path), (access & ACCESS_WRITE) != 0);
        this.file = new Location(path);
        this.writesBack = (access & ACCESS_WRITE) != 0;
    }

    private static byte[] readFile(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public void close() {
        if (!writesBack) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file.path)) {
            out.write(toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
