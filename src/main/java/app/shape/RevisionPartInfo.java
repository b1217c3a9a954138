package app.shape;

/**
 * Where a loaded package keeps its shared-workbook revision log: isXml for the xlsx revisions
 * part (read by RevisionWriter.read); otherwise the binary revision headers and log streams by
 * their paths in the archive.
 */
public final class RevisionPartInfo {
    public boolean isXml;
    public String headersPath;
    public String logPath;
}
