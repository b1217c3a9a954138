package app.formula;

import app.shape.Workbook3;
import app.util.DocUtils;

/**
 * Moves the cell references of a stored formula as rows (and columns) move: Worksheet4's row copy
 * shifts a copied sparkline's data formula by the rows it moved. The formula is the book's stored
 * form (a length in front of the tokens: 4 bytes with 4-byte rows in the extended format, else 2
 * bytes with 2-byte rows; columns are 2-byte words whose top two bits mark relative parts).
 */
public final class FormulaShifter {
    private FormulaShifter() {
    }

    /**
     * Shifts by rowShift every reference row at or below firstRow, and by columnShift every column
     * at or right of firstColumn, in the reference tokens (tRef, tArea, tRef3d, tArea3d, any class)
     * and the operators between them (union, intersection, range, parentheses). A formula holding
     * anything else is shifted up to that token and left as it is from there (weaker reading: a
     * sparkline's data is a plain reference). Rows and columns stay within the format's grid;
     * reserved is not read.
     */
    public static void r(Workbook3 book, int rowShift, int firstRow, int columnShift, int firstColumn, int reserved, byte[] tokens) {
        if (tokens == null || (rowShift == 0 && columnShift == 0)) {
            return;
        }
        boolean ext = book.book.isExtendedFormat();
        int rowBytes = ext ? 4 : 2;
        int header = ext ? 4 : 2;
        if (tokens.length < header) {
            return;
        }
        int end = Math.min(tokens.length, header + (ext ? DocUtils.readIntLE(tokens, 0) : DocUtils.readUnsignedShort(0, tokens)));
        int maxRow = ext ? 1048575 : 65535;
        int maxColumn = ext ? 16383 : 255;
        int pos = header;
        while (pos < end) {
            int token = tokens[pos] & 0xFF;
            int id = token >= 0x20 ? (token & 0x1F) | 0x20 : token;
            int refs;
            int at;
            switch (id) {
                case 0x24: refs = 1; at = pos + 1; break;
                case 0x25: refs = 2; at = pos + 1; break;
                case 0x3A: refs = 1; at = pos + 3; break;
                case 0x3B: refs = 2; at = pos + 3; break;
                case 0x0F: case 0x10: case 0x11: case 0x15: pos++; continue;
                default: return;
            }
            if (at + refs * (rowBytes + 2) > end) {
                return;
            }
            for (int i = 0; i < refs; i++) {
                int rowAt = at + i * rowBytes;
                int row = ext ? DocUtils.readIntLE(tokens, rowAt) : DocUtils.readUnsignedShort(rowAt, tokens);
                if (rowShift != 0 && row >= firstRow) {
                    row = Math.max(0, Math.min(maxRow, row + rowShift));
                    for (int b = 0; b < rowBytes; b++) {
                        tokens[rowAt + b] = (byte) (row >>> (8 * b));
                    }
                }
                int colAt = at + refs * rowBytes + i * 2;
                int word = DocUtils.readUnsignedShort(colAt, tokens);
                int column = word & 0x3FFF;
                if (columnShift != 0 && column >= firstColumn) {
                    column = Math.max(0, Math.min(maxColumn, column + columnShift));
                    word = (word & 0xC000) | column;
                    tokens[colAt] = (byte) word;
                    tokens[colAt + 1] = (byte) (word >>> 8);
                }
            }
            pos = at + refs * (rowBytes + 2);
        }
    }
}
