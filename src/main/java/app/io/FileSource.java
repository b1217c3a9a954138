package app.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A stream over the bytes of a file, which remembers the file's path.
 */
public class FileSource extends ByteStream {
    /** Where the bytes came from. */
    public static final class Location {
        public final String path;

        public Location(String path) {
            this.path = path;
        }
    }

    public final Location file;

    public FileSource(String path) {
        super(readFile(path), false);
        this.file = new Location(path);
    }

    private static byte[] readFile(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
