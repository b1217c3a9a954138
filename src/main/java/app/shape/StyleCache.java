package app.shape;

/**
 * The workbook's file-sharing settings (DocumentConfig.getCache, made on first use): whether the
 * book is recommended to be opened read-only and the hash of the write-reservation password
 * (0: none). The BIFF writer puts them in the FILESHARING record (0x5B) beside the user name,
 * the binary workbook writer in its file-sharing record.
 */
public final class StyleCache {
    /** Read-only recommended (fReadOnlyRec). */
    public boolean enabled;
    /** The write-reservation password's hash; 0 when the book has none. */
    public int passwordHash;

    public StyleCache(int passwordHash) {
        this.passwordHash = passwordHash;
    }
}
