/*
 * Indexes a zip file on disk with java.util.zip. readArchive walks each non-directory entry once,
 * measures its size by reading it and normalises its name, then packs the results into an array
 * that the constructors split between the base class and this class's fields. Lookups use the
 * normalised names, while openStream maps the found index back to the name stored in the archive.
 * The ZipFile stays open until release, and createSource opens a new FileSource on the same path.
 */
package app.archive;

import app.io.SeekableSource;

import shape.EntryArchive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.io.FileSource;

public final class PathZipArchive extends EntryArchive {
    public final File input;
    public ZipFile zipFile;
    public final String[] zipEntry;

    public PathZipArchive(String fileName) {
        this(readArchive(new File(fileName)));
    }

    /**
     * Receives the array from readArchive: slots 0 and 1 are not read here, and slots 2 to 4 are
     * the input file, the open ZipFile and the names exactly as stored in the archive.
     */
    private PathZipArchive(Object[] data) {
        super(data);
        input = (File) data[2];
        zipFile = (ZipFile) data[3];
        zipEntry = (String[]) data[4];
    }

    public static Object[] readArchive(File input) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(input);

            final ArrayList fileNames = new ArrayList();
            final ArrayList fileSize = new ArrayList();
            int badNameIndex = -1;

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry entry = entries.nextElement();
                if (entry == null || entry.isDirectory()) {
                    continue;
                }

                final InputStream is = zipFile.getInputStream(entry);

                long byteCount = 0;
                final int SKIP_SIZE = 1_024_000;
                try {
                    // Counts bytes by reading one and skipping up to 1,024,000 more per pass,
                    // adding both; a 3,000-byte entry gives 1 + 2,999 on the first pass and ends
                    // when the next read returns -1.
                    while (is.read() > -1) {
                        byteCount = byteCount + 1L + is.skip(SKIP_SIZE);
                    }
                } finally {
                    is.close();
                }

                fileSize.add(byteCount);

                String fileName = entry.getName();

                // Remembers only the first name holding a backslash (character 92) or starting
                // with '/'; every name before it needs no correction and is copied as is below.
                if (badNameIndex < 0 && (fileName.indexOf(92) > -1 || fileName.charAt(0) == '/')) {
                    badNameIndex = fileNames.size();
                }
                fileNames.add(fileName);
            }

            String[] originalNames = new String[fileNames.size()];
            fileNames.toArray(originalNames);

            String[] correctedNames;
            // With no bad name both arrays are the same object. Example: stored names "a.txt" and
            // "\b\c.txt" give badNameIndex 1, so "a.txt" is kept and the second becomes "b/c.txt"
            // once backslashes are replaced and the single leading slash is dropped.
            if (badNameIndex < 0) {
                correctedNames = originalNames;
            } else {
                correctedNames = new String[fileNames.size()];
                System.arraycopy(originalNames, 0, correctedNames, 0, badNameIndex);
                for (int ix = badNameIndex; ix < correctedNames.length; ix++) {
                    String str = originalNames[ix].replace('\\', '/');
                    if (str.charAt(0) == '/') {
                        str = str.substring(1);
                    }
                    correctedNames[ix] = str;
                }
            }

            long[] sizes = new long[fileSize.size()];
            for (int i = 0; i < sizes.length; i++) {
                sizes[i] = (long) fileSize.get(i);
            }

            // Slot order is fixed as corrected names, sizes, file, open ZipFile and stored names;
            // the private constructor depends on slots 2 to 4.
            return new Object[]{correctedNames, sizes, input, zipFile, originalNames};
        } catch (IOException e) {
            // Closes a ZipFile that opened before the failure so it is not left open, then throws
            // the original IOException unchanged.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }
            throw rethrow(e);
        }
    }

    @Override
    public void release() {
        try {
            if (zipFile != null) {
                zipFile.close();
                zipFile = null;
            }
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    @Override
    public InputStream openStream(final String requestedName) {
        try {
            int index = indexOf(requestedName);
            if (index < 0) {
                return null;
            } else {
                // Looks the entry up by its stored name from zipEntry, since the corrected name at
                // the same index may not exist in the archive.
                ZipEntry entry = zipFile.getEntry(zipEntry[index]);
                return entry == null ? null : zipFile.getInputStream(entry);
            }
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    @Override
    public SeekableSource createSource() {
        // Each call opens a new FileSource on the archive's path.
        return new FileSource(input.getPath());
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
