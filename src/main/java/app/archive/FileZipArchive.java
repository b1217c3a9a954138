/*
 * Wraps a zip file opened straight from a File; release closes it once and clears the field, so
 * any later release call does nothing.
 */
package app.archive;

import app.io.SeekableSource;

import java.io.File;

import org.apache.tools.zip.ZipFile;

public final class FileZipArchive extends ZipFileArchive {
    public FileZipArchive(File file) {
        super(openZip(file));
    }

    @Override
    public void release() {
        if (zipFile != null) {
            closeZip(zipFile);
            zipFile = null;
        }
    }

    @Override
    public boolean prepare() {
        throw null;
    }

    @Override
    public SeekableSource createSource() {
        throw null;
    }
}
