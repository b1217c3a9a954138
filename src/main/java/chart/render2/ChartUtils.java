package chart.render2;

import app.archive.ZipArchive;
import app.archive.ZipEntryInfo;
import app.shape.XmlReader;
import app.util.StringUtil2;

/**
 * Static helpers shared by the readers and the chart code.
 */
public final class ChartUtils {
    private ChartUtils() {
    }

    /**
     * Moves to the next child element of the element being read: true when the reader stands on
     * one. At the end of the element the end is stepped over and false returned; text between the
     * children is passed by.
     */
    public static boolean readBoolean(XmlReader reader) {
        while (true) {
            int index = reader.moveToContent();
            if (index == XmlReader.ELEMENT) {
                return true;
            }
            if (index == XmlReader.END_ELEMENT) {
                reader.read();
                return false;
            }
            if (index == XmlReader.NONE) {
                return false;
            }
            reader.read();
        }
    }

    /** The bytes of the archive's entry at path; null when there is no such entry. */
    public static byte[] readZipEntryBytes(ZipArchive archive, String path, boolean nullable) {
        ZipEntryInfo entry = archive.findEntry(path);
        if (entry == null) {
            return null;
        }
        return StringUtil2.readAll(archive.getEntryData(entry), true);
    }
}
