package app.pages;

import app.shape.Workbook2;

/** STAND-IN (see PagesImporter): the Numbers (iWork, index.xml) read state is not rebuilt. */
public final class NumbersContext {
    public final Workbook2 workbook;

    public NumbersContext(Workbook2 workbook) {
        this.workbook = workbook;
    }
}
