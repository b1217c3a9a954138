package app.archive;

import app.io.ByteSource;
import app.io.ByteStream;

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

    public ZipWriter(ByteStream output) {
        this.output = output;
        this.target = new ZipOutputStream(output.asOutputStream());
        this.target.setEncoding("UTF-8");
    }

    public ZipEntryInfo createEntry(String name) {
        return new ZipEntryInfo(name);
    }

    /** Starts the entry; the bytes written next are its content. */
    public void putEntry(ZipEntryInfo entry) {
        try {
            target.putNextEntry(new ZipEntry(entry.name));
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    public void write(byte[] data, int offset, int count) {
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
