package app.shape;

/**
 * One file-entry of an ODF package manifest: media type, full path, version, size (-1 when not
 * given) and the encryption data, null for a file that is not encrypted.
 */
public final class FileEntry {
    public String mediaType;
    public String fullPath;
    public String version;
    public int size;
    public KeyDerivation encryption;

    public FileEntry(String mediaType, String fullPath, String version, int size) {
        this.mediaType = mediaType;
        this.fullPath = fullPath;
        this.version = version;
        this.size = size;
    }
}
