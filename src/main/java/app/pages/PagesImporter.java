package app.pages;

import app.archive.ZipArchive;
import app.shape.FormatUtil;
import app.shape.SheetStateException;
import app.shape.TextStyle;
import app.shape.Workbook2;

/**
 * STAND-IN: the iWork (Pages, WorkbookLoader format 62; Numbers, format 56) importer is not rebuilt. Each step
 * refuses the file with WorkbookLoader's own unsupported-format error (SheetStateException 4, "Unsupport file
 * format"), so such a file fails to load as a format without a reader does.
 */
public final class PagesImporter {
    public final PagesModel model = new PagesModel();

    public PagesImporter(Workbook2 workbook, ZipArchive archive, TextStyle options) {
    }

    public void open() {
        throw unsupported(62);
    }

    public void readMetadata() {
        throw unsupported(62);
    }

    public PagesDocument readDocument() {
        throw unsupported(62);
    }

    public void buildSheets(PagesDocument document) {
        throw unsupported(62);
    }

    public void finishImport(PagesDocument document) {
        throw unsupported(62);
    }

    /** WorkbookLoader's unsupported-format error for a format code, naming the format when it has a name. */
    public static SheetStateException unsupported(int format) {
        String name = FormatUtil.getFormatName(format, null);
        return new SheetStateException(4, name == null ? "Unsupport file format." : "Unsupport file format: " + name);
    }
}
