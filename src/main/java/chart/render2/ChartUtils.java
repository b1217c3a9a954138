package chart.render2;

import app.shape.Color2;
import app.shape.XmlReader;

/**
 * Static helpers shared by the readers and the chart code.
 */
public final class ChartUtils {
    private ChartUtils() {
    }

    /**
     * True when no colour is set: null, or the empty colour that new Color2() makes.
     */
    public static boolean isNullOrTransparent(Color2 color) {
        return color == null || color.hasAlpha;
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
}
