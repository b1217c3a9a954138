/*
 * Keeps a zip's bytes in memory and reads them through a temp file. release closes the zip and
 * deletes the file, and prepare, which the base openStream calls when zipFile is null, writes a
 * new temp file from data and reopens it. createSource wraps data directly.
 */
package app.archive;

import app.io.SeekableSource;

import java.io.File;

import org.apache.tools.zip.ZipFile;

import app.io.ByteStream;

public final class TempFileZipArchive extends ZipFileArchive {
    public final byte[] data;
    public File tempFile;

    public TempFileZipArchive(File file, byte[] bytes) {
        super(openZip(file));
        data = bytes;
        tempFile = file;
    }

    @Override
    public void release() {
        if (zipFile != null) {
            closeZip(zipFile);
            zipFile = null;
            tempFile.delete();
            tempFile = null;
        }
    }

    @Override
    public boolean prepare() {
        if (tempFile == null) {
            tempFile = writeTempFile(data);
            zipFile = openZip(tempFile);
        }
        return true;
    }

    @Override
    public SeekableSource createSource() {
        return new ByteStream(data, false);
    }
}
