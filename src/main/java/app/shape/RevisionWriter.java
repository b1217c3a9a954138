package app.shape;

import app.archive.ZipArchive;

/**
 * The xlsx revision-log part (revisionHeaders/revisionLog XML) as Workbook3's load step hands it
 * over (ResourceData.isXml). The tree has no reader for that XML, so no revisions are read: the
 * book opens without its shared-workbook change history (the binary form is read by Workbook3).
 */
public final class RevisionWriter {
    private RevisionWriter() {
    }

    /** Reads no revisions (see the class note); the book and the archive are left as they are. */
    public static void read(Workbook2 book, ZipArchive archive, ResourceData revisionInfo) {
    }
}
