/*
 * Base for archives read through the Apache ZipFile class. collectEntries lists each file entry
 * and measures its size by reading it, and the name and size arrays go to the base constructor
 * before the zip is stored. openStream maps a name to its index, reopens the zip through prepare
 * if it was released, and returns the entry's stream. Subclasses decide how the zip is released
 * and reopened.
 */
package app.archive;

import debug.DebugLog;

import shape.EntryArchive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public abstract class ZipFileArchive extends EntryArchive {
    public ZipFile zipFile;

    public ZipFileArchive(ZipFile zipFile) {
        // super must run first, so the zip is already open and its entries are measured before
        // zipFile is stored.
        super(collectEntries(zipFile));
        this.zipFile = zipFile;
    }

    public static Object[] collectEntries(ZipFile zipFile) {
        ArrayList entryNames = new ArrayList();
        ArrayList entrySizes = new ArrayList();

        Enumeration entries = zipFile.getEntries();
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            // An entry that fails to read is left out of both lists, so names and sizes stay
            // aligned by index.
            if (zipEntry != null && !zipEntry.isDirectory()) {
                try (InputStream is = zipFile.getInputStream(zipEntry)) {

                    // measure the entry by reading a byte and skipping ahead in large steps
                    long byteCount = 0;
                    while (is.read() > -1) {
                        byteCount = byteCount + 1L + is.skip(1_024_000L);
                    }

                    entrySizes.add(byteCount);
                    entryNames.add(zipEntry.getName());
                } catch (IOException e) {
                    zipEntry.getName();
                    int level = DebugLog.level;
                }
            }
        }

        String[] allEntries = new String[entryNames.size()];
        entryNames.toArray(allEntries);
        int count = entrySizes.size();
        long[] entrySize = new long[count];
        for (int i = 0; i < count; i++) {
            entrySize[i] = (long) entrySizes.get(i);
        }

        // Slot 0 holds the names as stored and slot 1 their sizes; nothing is normalised here, so
        // the names match getEntry exactly.
        return new Object[]{allEntries, entrySize};
    }

    @Override
    public final InputStream openStream(String fileName) {
        final int fileIndex = indexOf(fileName);
        if (fileIndex < 0) {
            return null;
        }
        // A released archive is reopened through prepare before its entry is read.
        if (zipFile == null) {
            prepare();
        }
        try {
            return zipFile.getInputStream(zipFile.getEntry(((String[]) names)[fileIndex]));
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    /** Opens the zip file; a failure is thrown on without being declared. */
    public static ZipFile openZip(File file) {
        try {
            return new ZipFile(file);
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    /** Closes the zip file; a failure is thrown on without being declared. */
    public static void closeZip(ZipFile zipFile) {
        try {
            zipFile.close();
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
