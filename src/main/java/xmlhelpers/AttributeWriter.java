package xmlhelpers;

import app.chart.math.MiscHelpers;
import app.shape.XmlWriter;

/** XML attribute helpers; the writing itself is MiscHelpers'. */
public final class AttributeWriter {

    /** Two attributes on the open element, which is then ended. */
    public static void writePairsAndFlush(XmlWriter writer, String k1, String v1, String k2, String v2) {
        MiscHelpers.writePairsAndFlush(writer, k1, v1, k2, v2);
    }
}
