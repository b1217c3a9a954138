package app.shape;

import java.util.ArrayList;

/**
 * Reads a Numbers text's attribute table (character styles, hyperlinks): the length-delimited
 * table whose repeated field 1 holds AttributeRun entries, in text order.
 */
public final class ListParser {
    private ListParser() {
    }

    public static ArrayList read(WireReader reader) {
        ArrayList runs = new ArrayList();
        reader.pushLimit();
        while (true) {
            IndexRange tag = reader.readTag();
            if (tag.maxIndex == 0) {
                return runs;
            }
            if (tag.maxIndex == 1) {
                runs.add(AttributeRun.read(reader));
            } else {
                reader.skipField(tag.minIndex);
            }
        }
    }
}
