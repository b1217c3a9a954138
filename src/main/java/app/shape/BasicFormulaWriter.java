/*
 * Gives FormulaWriter the narrow token layout's limits and encodings: two-byte row fields, rows up
 * to 0xFFFF, columns up to 0xFF, strings capped at 255 characters, and array constants built item
 * by item with a type byte before each value.
 */
package app.shape;

import java.io.ByteArrayOutputStream;

/**
 * The 16-bit-row formula tokens (BinaryFormulaReader's layout): rows of two bytes, strings with a
 * one-byte length and an option byte, array constants as columns - 1, rows - 1 and nine-byte items.
 */
public final class BasicFormulaWriter extends FormulaWriter {

    public BasicFormulaWriter(Workbook3 workbook) {
        super(workbook);
    }

    @Override
    public boolean hasWideLength() {
        return false;
    }

    @Override
    protected int rowSize() {
        return 2;
    }

    @Override
    public int maxRow() {
        return 0xFFFF;
    }

    @Override
    public int maxColumn() {
        return 0xFF;
    }

    @Override
    protected void writeString(ByteArrayOutputStream out, String text) {
        if (text.length() > 255) {
            // The length goes out as a single byte, so longer text is refused instead of wrapping
            // around.
            throw new SheetStateException(5, "String longer than 255 characters in");
        }
        out.write(text.length());
        out.write(1);
        writeChars(out, text);
    }

    @Override
    protected int arrayReserved() {
        return 7;
    }

    @Override
    protected byte[] encodeArray(Object[][] values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Both sizes are stored minus one: 2 rows of 3 values write 2 then 1. The column count
        // comes from the first row, so an empty array fails here.
        out.write(values[0].length - 1);
        writeInt(out, values.length - 1, 2);
        for (Object[] row : values) {
            for (Object value : row) {
                if (value instanceof Double) {
                    out.write(0x01);
                    writeInt(out, Double.doubleToLongBits((Double) value), 8);
                } else if (value instanceof String) {
                    String text = (String) value;
                    out.write(0x02);
                    writeInt(out, text.length(), 2);
                    out.write(1);
                    writeChars(out, text);
                } else {
                    // Any value other than Double or String is written as a Boolean (0x04, then 1
                    // or 0) or else cast to ErrorValue (0x10, then its code). Either one fills
                    // eight bytes, like a number.
                    boolean bool = value instanceof Boolean;
                    out.write(bool ? 0x04 : 0x10);
                    writeInt(out, bool ? ((Boolean) value ? 1 : 0) : ((ErrorValue) value).getCode(), 8);
                }
            }
        }
        return out.toByteArray();
    }
}
