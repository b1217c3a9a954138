package app.shape;

import android.support.v4.media.g_2;

/**
 * Subclasses supply the active index, sheet data, drawing and page setup, and apply selection and
 * zoom changes.
 */
public abstract class SheetViewBase extends g_2 {

    public abstract int getActiveIndex();

    public abstract ItemSequence getSheetData();

    public abstract CellValue2 getDrawing();

    public abstract TableRow getPageSetup();

    public abstract void setSelection(int indexType, int index);

    public abstract void clearSelection();

    public abstract void setZoom(int zoomScale);

    /** Steps to the next entry: isClosed, the step each cursor implements, under the name the row scans call. */
    public final boolean hasNext() {
        return isClosed();
    }

    /** Steps to the next entry (isClosed) under the name the cell cursor (NodeCursor) calls. */
    public final boolean moveNext() {
        return isClosed();
    }
}
