package app.shape;

import app.util.DocUtils;

/**
 * The shared-formula anchors of a workbook's cell formulas (Workbook3.sharedFormulas). A cell of
 * a shared or array range holds only a tExp token (0x01) naming the range's anchor cell, in the
 * model's token layout (RecordReader3.getArrayValue): the row as a 4-byte int, then the column as
 * a 2-byte word whose top two bits are flags. The anchor holds the range's formula.
 */
public final class SharedFormulaTable {
    /** Whether tokens are a tExp reference to an anchor cell. */
    public boolean contains(byte[] tokens) {
        return tokens != null && tokens.length >= 7 && tokens[0] == 0x01;
    }

    /** Puts the anchor's row and column, read from the tExp token, into row[0] and column[0]. */
    public void getAnchor(byte[] tokens, int[] row, int[] column) {
        row[0] = DocUtils.readIntLE(tokens, 1);
        column[0] = DocUtils.readShortLE(5, tokens) & 0x3FFF;
    }
}
