package app.shape;

import app.archive.ZipArchive;
import chart.render2.ChartUtils;

/** The ODS drawing pass's document state and package helpers. */
public final class Paintable {
    /** The document conversion state the drawing pass reads styles and package parts from. */
    public SheetContext2 workbook;

    public Paintable(SheetContext2 workbook) {
        this.workbook = workbook;
    }

    /**
     * The bytes of the package part an ODS link names ("Pictures/1.png" or "./Object 1"), the
     * name compared ignoring case when ignoreCase is set; null when the package has no such part.
     */
    public static byte[] loadBytes(ZipArchive archive, String href, boolean ignoreCase) {
        if (archive == null || href == null) {
            return null;
        }
        String name = href.startsWith("./") ? href.substring(2) : href;
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        return ChartUtils.readZipEntryBytes(archive, name, ignoreCase);
    }
}
