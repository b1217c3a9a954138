package app.pages;

import app.shape.XmlReader;
import java.util.ArrayList;

/** STAND-IN (see PagesImporter): the Numbers index.xml second pass (drawings) is not rebuilt; it refuses the file. */
public final class NumbersIndex {
    public final ArrayList entries = new ArrayList();

    public NumbersIndex(NumbersContext context) {
    }

    public void parse(XmlReader reader) {
        throw PagesImporter.unsupported(56);
    }
}
