package app.archive;

import app.io.SeekableSource;
import shape.EntryArchive;
import app.io.ByteStream;

import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipFileSource extends EntryArchive {
    public final byte[] data;
    public ZipFile zipFile;
    public File tempFile;
    public final String[] entryNames;

    public ZipFileSource(SeekableSource source) {
        this(source.toBytes());
    }

    private ZipFileSource(byte[] bytes) {
        // ZipFile reads only from a file, so the bytes go to a temp file first. They are also kept
        // in data so the file can be rebuilt after close().
        this(readTempArchive(bytes), bytes);
    }

    // The temp file is deleted when the bytes cannot be opened as a zip.
    private static Object[] readTempArchive(byte[] bytes) {
        File file = EntryArchive.writeTempFile(bytes);
        boolean opened = false;
        try {
            Object[] parts = PathZipArchive.readArchive(file);
            opened = true;
            return parts;
        } finally {
            if (!opened) {
                file.delete();
            }
        }
    }

    // parts holds the temp file at index 2, the opened zip at 3 and the entry names at 4
    private ZipFileSource(Object[] parts, byte[] bytes) {
        super(parts);
        this.tempFile = (File)parts[2];
        this.zipFile = (ZipFile)parts[3];
        this.entryNames = (String[])parts[4];
        this.data = bytes;
    }

    @Override
    public final void close() {
        try {
            if (this.zipFile != null) {
                this.zipFile.close();
                this.zipFile = null;
                // The temp file is deleted only after the zip that holds it open is closed. Both
                // fields are nulled so a later prepare() writes a fresh copy.
                this.tempFile.delete();
                this.tempFile = null;
            }

        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final InputStream openStream(String name) {
        try {
            int index = this.indexOf(name);
            if (index < 0) {
                return null;
            } else {
                // After close() the zip is reopened from data on first use.
                if (this.zipFile == null) {
                    this.prepare();
                }

                ZipEntry entry = this.zipFile.getEntry(this.entryNames[index]);
                // Returns null when the name is indexed but the opened zip has no such entry.
                return entry == null ? null : this.zipFile.getInputStream(entry);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final boolean prepare() {
        try {
            // Only tempFile is checked, and close() nulls it together with zipFile. This returns
            // true or throws, never false.
            if (this.tempFile == null) {
                this.tempFile = EntryArchive.writeTempFile(this.data);
                this.zipFile = new ZipFile(this.tempFile);
            }

            return true;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final SeekableSource createSource() {
        return new ByteStream(this.data, false);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
