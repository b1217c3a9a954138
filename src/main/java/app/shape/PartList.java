package app.shape;

import java.util.ArrayList;

/**
 * The parts a web archive export produced (ExportStream items, the page first and the tab strip
 * last), which WebArchiveWriter writes as the archive's MIME parts; the export keeps it in its
 * options (HtmlSaveOptions.font).
 */
public final class PartList {
    public ArrayList parts = new ArrayList();
}
