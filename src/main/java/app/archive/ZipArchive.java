/*
 * Opens a zip archive from a seekable source by choosing one EntryArchive implementation in the
 * constructor, then answers lookups, sizes and data streams by delegating to that archive. The
 * choice follows either the zip tool system property or the static ZipToolConfig flags. The Apache
 * setting opens files directly or through a temp copy, a plain file source opens by path, and any
 * other source is preloaded in memory unless temp-file mode is on. Iteration walks entry indexes
 * through getEntry.
 */
package app.archive;

import app.io.SeekableSource;
import app.io.SystemConfig;
import shape.EntryArchive;
import app.io.FileSource;
import app.io.StreamInput;
import app.util.StringUtil2;

import java.io.File;
import java.util.Iterator;
import java.util.zip.ZipException;

public final class ZipArchive implements Iterable {
    public EntryArchive archive;

    public ZipArchive(SeekableSource source) {
        boolean useApache = ZipToolConfig.useApacheZip;
        boolean useProperty = SystemConfig.useProperty;
        EntryArchive created;

        // the system property, when enabled, overrides the static zip tool settings
        if (useProperty ? "APACHE".equals(SystemConfig.getProperty("Aspose.Cells.ZipTool")) : useApache) {
            if (source instanceof FileSource) {
                String path = ((FileSource)source).file.path;
                File file = new File(path);
                created = new FileZipArchive(file);
            } else {
                // Non-file sources are first copied to a temp file. The finally block deletes that
                // file if TempFileZipArchive's constructor throws, so a failed open leaves no file
                // behind.
                byte[] bytes = source.toBytes();
                File file = EntryArchive.writeTempFile(bytes);
                boolean opened = false;
                try {
                    created = new TempFileZipArchive(file, bytes);
                    opened = true;
                } finally {
                    if (!opened) {
                        file.delete();
                    }
                }
            }
        } else if (source instanceof FileSource) {
            String path = ((FileSource)source).file.path;
            created = new PathZipArchive(path);
        } else {
            // A source that cannot seek is wrapped first, so the archives below and the seek(0)
            // fallback get a seekable one.
            if (!source.isSeekable()) {
                source = StringUtil2.toSeekable(source);
            }

            // The preloaded in-memory archive is the default. These early returns skip the
            // temp-file path unless the property says TEMPFILE or, with the property off,
            // useTempFile is set.
            if (useProperty) {
                if (!"TEMPFILE".equals(SystemConfig.getProperty("Aspose.Cells.ZipTool"))) {
                    created = new PreloadedZipArchive(source);
                    this.archive = created;
                    return;
                }
            } else if (!ZipToolConfig.useTempFile) {
                created = new PreloadedZipArchive(source);
                this.archive = created;
                return;
            }

            // In temp-file mode the preloaded archive is still tried first. On a ZipException the
            // source is rewound to position 0 and read through ZipFileSource instead.
            try {
                // PreloadedZipArchive raises ZipException without declaring it
                if (false) {
                    throw (ZipException) null;
                }
                created = new PreloadedZipArchive(source);
            } catch (ZipException e) {
                source.seek(0L);
                created = new ZipFileSource(source);
            }
        }

        this.archive = created;
    }

    /**
     * Returns 0 when the name is found and -1 otherwise. Any failure from the lookup is rethrown
     * as IllegalStateException, with its message prefixed by "ZipFile Exception: ".
     */
    public final int containsEntry(String name) {
        try {
            return this.archive.indexOf(name) < 0 ? -1 : 0;
        } catch (Exception e) {
            throw new IllegalStateException(new StringBuilder("ZipFile Exception: ").append(e.getMessage()).toString(), e);
        }
    }

    public final ZipEntryInfo getEntry(int index) {
        EntryArchive source;
        // It is getEntrySize, not an offset, that lands in dataOffset. An index outside the names
        // array throws.
        ZipEntryInfo info = new ZipEntryInfo(((String[])(source = this.archive).names)[index]);
        info.loaded = false;
        info.dataOffset = source.getEntrySize(index);
        info.owner = null;
        return info;
    }

    public final ZipEntryInfo findEntry(String name) {
        EntryArchive source;
        int index = (source = this.archive).indexOf(name);
        long size;
        // A missing name yields size -1, so both a missing entry and a negative reported size
        // return null.
        if (index < 0) {
            size = -1L;
        } else {
            size = source.getEntrySize(index);
        }

        if (size < 0L) {
            return null;
        } else {
            ZipEntryInfo info = new ZipEntryInfo(name);
            info.loaded = false;
            info.dataOffset = size;
            return info;
        }
    }

    public final StreamInput getEntryData(ZipEntryInfo entry) {
        EntryArchive source;
        int index;
        // The stream's length is the entry size, or -1 when the name is not in the archive.
        return new StreamInput(this.archive.openStream(entry.name), (index = (source = this.archive).indexOf(entry.name)) < 0 ? -1L : source.getEntrySize(index));
    }

    public final void close() {
        this.archive.close();
    }

    @Override
    public final Iterator iterator() {
        return new ZipEntryIterator(this);
    }

    /** The entry at index, as getEntry gives it. */
    public final ZipEntryInfo entryAt(int index) {
        return getEntry(index);
    }

    /** An archive over the whole content of input, read into memory first. */
    public ZipArchive(app.io.StreamInput input) {
        // The input is drained into a byte array and wrapped as a ByteStream, so it takes the
        // non-file branches of the main constructor.
        this(new app.io.ByteStream(readAll(input), false));
    }

    private static byte[] readAll(java.io.InputStream input) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reading stops once read returns 0 or -1. An IOException becomes a
            // SheetStateException carrying its message.
            while ((n = input.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } catch (java.io.IOException e) {
            throw new app.shape.SheetStateException(e, e.getMessage());
        }
    }

    /** The index of the entry called name, or -1 when the archive has none. */
    public final int indexOf(String name) {
        return this.archive.indexOf(name);
    }
}
