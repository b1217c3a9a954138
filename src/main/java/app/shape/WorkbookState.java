package app.shape;

/**
 * Load-time state of a workbook (Workbook2.state): loading is true while a binary workbook's
 * records are parsed; hasUserNames tells that the file carried a shared-workbook "User Names"
 * stream.
 */
public final class WorkbookState {
    public boolean loading;
    public boolean hasUserNames;

    /** Set when a loader adds pivot tables whose layouts are still to be built (ODS data pilots); nothing reads it yet. */
    public boolean pivotsChanged;
}
