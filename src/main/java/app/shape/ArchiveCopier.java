package app.shape;

import app.archive.ZipArchive;
import app.archive.ZipWriter;
import chart.render2.ChartUtils;

/**
 * Copies entries of a source package into a package being written, under new names.
 */
public final class ArchiveCopier {

    /**
     * With folder set, every entry whose name starts with from is copied, its name's start
     * replaced by to; otherwise the one entry called from (if present) is copied as to.
     */
    public static void copyEntries(ZipArchive source, ZipWriter target, String from, String to, boolean folder) {
        if (!folder) {
            copyEntry(source, target, from, to, false);
            return;
        }
        for (String name : (String[]) source.archive.names) {
            if (name.startsWith(from)) {
                copyEntry(source, target, name, to + name.substring(from.length()), false);
            }
        }
    }

    /** Copies the entry called from as to; ignoreCase lets the name match in any case. */
    public static void copyEntry(ZipArchive source, ZipWriter target, String from, String to, boolean ignoreCase) {
        byte[] data = ChartUtils.readZipEntryBytes(source, from, ignoreCase);
        if (data != null) {
            EmbeddedBinary.writeEntry(target, to, data, data.length);
        }
    }
}
