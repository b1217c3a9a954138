/*
 * Supplies the FormulaWriter hooks for formulas with four-byte rows: it sets the row and column
 * limits and the string form, and it encodes array constants. Each encoded array starts with a
 * four-byte row count and a four-byte column count, then holds one tagged item per cell in row
 * order.
 */
package app.shape;

import java.io.ByteArrayOutputStream;

/**
 * The 32-bit-row formula tokens (ExtendedFormulaReader's layout): rows of four bytes, strings with a
 * two-byte length, array constants as four-byte rows and columns and tagged items.
 */
public final class ExtendedFormulaWriter extends FormulaWriter {

    public ExtendedFormulaWriter(Workbook3 workbook) {
        super(workbook);
    }

    @Override
    public boolean hasWideLength() {
        return true;
    }

    @Override
    protected int rowSize() {
        return 4;
    }

    @Override
    public int maxRow() {
        // 0xFFFFF is 1048575, the top row at which the reader wraps relative rows.
        return 0xFFFFF;
    }

    @Override
    public int maxColumn() {
        return 0x3FFF;
    }

    @Override
    protected void writeString(ByteArrayOutputStream out, String text) {
        // The length counts chars, not bytes, so "abc" is written as 3.
        writeInt(out, text.length(), 2);
        writeChars(out, text);
    }

    @Override
    protected int arrayReserved() {
        return 14;
    }

    @Override
    protected byte[] encodeArray(Object[][] values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, values.length, 4);
        // The column count comes from the first row, so values needs at least one row, and each
        // row should be that long.
        writeInt(out, values[0].length, 4);
        for (Object[] row : values) {
            for (Object value : row) {
                if (value instanceof Double) {
                    out.write(0x00);
                    writeInt(out, Double.doubleToLongBits((Double) value), 8);
                } else if (value instanceof String) {
                    out.write(0x01);
                    writeString(out, (String) value);
                } else if (value instanceof Boolean) {
                    out.write(0x02);
                    out.write((Boolean) value ? 1 : 0);
                } else {
                    // Any value that is not a Double, String or Boolean must be an ErrorValue. Its
                    // tag and four bytes make the five bytes the reader skips, so a 1×2 array of
                    // 1.5 and an error takes 8 + 9 + 5 = 22 bytes.
                    out.write(0x04);
                    writeInt(out, ((ErrorValue) value).getCode(), 4);
                }
            }
        }
        return out.toByteArray();
    }
}
