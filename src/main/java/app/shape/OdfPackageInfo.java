/*
 * Describes one package entry and checks whether the context's manifest types, keyed by entry
 * path, list that entry as an OpenDocument chart.
 */
package app.shape;

import app.util.StringUtil;

public final class OdfPackageInfo {

    public String mediaType;
    public String entryPath;
    public String language;
    public String version;
    public final boolean isChartDocument(SheetContext2 context) {
        // An empty path never matches.
        if (StringUtil.isEmpty(entryPath)) {
            return false;
        }
        // The slash is appended to entryPath itself, so later readers see it too; for example,
        // "Object 1" becomes "Object 1/".
        if (!entryPath.endsWith("/")) {
            entryPath += "/";
        }

        final String docType = (String) context.manifestTypes.get(entryPath);

        return "application/vnd.oasis.opendocument.chart".equals(docType);
    }

}
