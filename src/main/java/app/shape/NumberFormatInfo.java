package app.shape;

/** A pivot field's number format: the workbook's format index and the format text. */
public class NumberFormatInfo {
    public short formatIndex;
    public String formatCode;
}
