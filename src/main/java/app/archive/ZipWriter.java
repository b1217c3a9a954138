package app.archive;

import app.io.ByteSource;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

import java.io.IOException;

/**
 * Writes a zip archive into a stream, one entry after the other: createEntry, putEntry, then the
 * entry's bytes with write. finish ends the archive.
 */
public final class ZipWriter {
    public final ByteSource output;
    public final ZipOutputStream target;

    /** An entry made by createEntry and not put yet; the first write puts it. */
    private ZipEntryInfo pending;

    public ZipWriter(ByteSource output) {
        this.output = output;
        this.target = new ZipOutputStream(output.getOutputStream());
        this.target.setEncoding("UTF-8");
    }

    /** A new entry; it starts with the next write unless putEntry starts it first. */
    public ZipEntryInfo createEntry(String name) {
        pending = new ZipEntryInfo(name);
        return pending;
    }

    /** Starts the entry; the bytes written next are its content. */
    public void putEntry(ZipEntryInfo entry) {
        pending = null;
        try {
            target.putNextEntry(new ZipEntry(entry.name));
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public void write(byte[] data, int offset, int count) {
        if (pending != null) {
            putEntry(pending);
        }
        try {
            target.write(data, offset, count);
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    /** The deflate level, 0 (store) to 9 (smallest). */
    public void setLevel(int level) {
        target.setLevel(level);
    }

    public void flush() {
        try {
            target.flush();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    /** Ends the last entry and writes the archive's directory. */
    public void finish() {
        try {
            target.finish();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** The deflate level under its other name (setLevel). */
    public void setMode(int mode) {
        setLevel(mode);
    }
}
