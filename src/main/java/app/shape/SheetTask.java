package app.shape;

import java.util.ArrayList;

/**
 * What the ODS content reader keeps for one table between its two passes: the sheet made for
 * it, the row runs read in the table pass (LayoutRow items) and the drawing objects (DrawObject
 * items) placed on the sheet in the drawing pass, and the standard column width found.
 */
public final class SheetTask {
    public SheetContext2 context;
    public Worksheet2 worksheet;
    /** LayoutRow items, one per run of rows read. */
    public ArrayList rows = new ArrayList();
    /** DrawObject items of the table's shapes. */
    public ArrayList drawObjects = new ArrayList();
    /** The standard column width in points. */
    public double columnWidth;

    public SheetTask(SheetContext2 context, Worksheet2 worksheet) {
        this.context = context;
        this.worksheet = worksheet;
    }

    /** The style most of the table's rows take (the sheet's default row style); the sheet model keeps no default row style yet, so nothing reads it. */
    public int defaultRowStyle = -1;
}
