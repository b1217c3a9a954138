/*
 * Walks the workbook's external link table from the last link down to the first and reads each
 * link's index; a null or empty table skips the loop, and nothing is stored or returned.
 */
package app.shape;

public final class SeriesUtil extends android.support.v4.media.g_2 {

    public static void processSeries(Workbook2 workbook) {
        SupBookTable supBookTable = workbook.sheets.externalSheets;
        if (supBookTable != null && supBookTable.getLinkCount() >= 1) {
            int externRefBase = supBookTable.getLinkCount();
            for (int externRefIndex = externRefBase - 1; -1 < externRefIndex; externRefIndex--) {
                // each link is only read, the value is not used
                int linkIndex = supBookTable.getLink(externRefIndex).index;
            }
        }
    }
}
