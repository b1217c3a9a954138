package shape;

import app.io.SeekableSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * The entries of a zip archive: their names and uncompressed sizes, in archive order, and a way
 * to open each. The subclasses read the zip in different ways.
 */
public abstract class EntryArchive {
    /** The entry names (a String[]). */
    public final Object names;
    public final long[] sizes;
    private final HashMap<String, Integer> index = new HashMap<>();

    /** data holds the names (String[]) at 0 and the sizes (long[]) at 1. */
    protected EntryArchive(Object[] data) {
        this.names = data[0];
        this.sizes = (long[]) data[1];
        String[] all = (String[]) names;
        for (int i = all.length - 1; i >= 0; i--) {
            index.put(all[i], i);
            index.putIfAbsent(all[i].toLowerCase(Locale.ROOT), i);
        }
    }

    /** The entry's position, or -1. Names match exactly or, failing that, ignoring case. */
    public int indexOf(String name) {
        Integer i = index.get(name);
        if (i == null) {
            i = index.get(name.toLowerCase(Locale.ROOT));
        }
        return i == null ? -1 : i;
    }

    public long getEntrySize(int index) {
        return sizes[index];
    }

    public abstract InputStream openStream(String name);

    public abstract SeekableSource createSource();

    /** Frees what the archive holds open; it may be reopened with prepare. */
    public void release() {
    }

    /** Reopens a released archive; false when there was nothing to reopen. */
    public boolean prepare() {
        return false;
    }

    public void close() {
        release();
    }

    /** Writes bytes to a new temporary file, removed when the program exits. */
    public static File writeTempFile(byte[] bytes) {
        try {
            File file = File.createTempFile("zip", ".tmp");
            file.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return file;
        } catch (IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** A source over the archive's bytes, to build the archive again from. */
    public SeekableSource source() {
        return createSource();
    }
}
