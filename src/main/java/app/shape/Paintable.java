package app.shape;

import app.archive.ZipArchive;
import chart.render2.ChartUtils;

/** Package helpers of the ODS drawing reader. */
public final class Paintable {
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
