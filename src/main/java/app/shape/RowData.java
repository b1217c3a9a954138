package app.shape;

/** The text boxes of a sheet (Worksheet4.rowData): ShapeList adds each text box it makes or copies on a worksheet. */
public final class RowData extends RecordList2<TextBoxObject> {
}
