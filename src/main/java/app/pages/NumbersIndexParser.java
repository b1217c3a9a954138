package app.pages;

import app.shape.XmlReader;

/** STAND-IN (see PagesImporter): the Numbers index.xml reader is not rebuilt; it refuses the file. */
public final class NumbersIndexParser {
    public NumbersIndexParser(NumbersContext context) {
    }

    public void parse(XmlReader reader) {
        throw PagesImporter.unsupported(56);
    }
}
