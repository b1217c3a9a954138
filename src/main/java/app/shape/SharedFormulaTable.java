package app.shape;

import app.util.DocUtils;

/**
 * The shared-formula anchors of a workbook's cell formulas (Workbook3.sharedFormulas). A cell of
 * a shared or array range holds only a tExp token (0x01) naming the range's anchor cell, in the
 * model's token layout (ExtendedFormulaReader.getArrayValue): the row as a 4-byte int, then the column as
 * a 2-byte word whose top two bits are flags. The anchor holds the range's formula.
 * The save preparation pass (FormulaCompilerState.sharedFormulas) compacts its shared entries;
 * no reader fills them, so that table is empty and compacting it moves nothing.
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

    public SharedFormula[] entries = new SharedFormula[0];

    /**
     * Drops the entries no cell uses (usage[i] == 0) and closes the gaps; remap[i] receives entry
     * i's new index. Returns how many cell references must be rewritten (0: none moved).
     */
    public int compact(int[] usage, int[] remap, Object listener) {
        int next = 0;
        int moved = 0;
        for (int i = 0; i < this.entries.length; i++) {
            if (usage != null && i < usage.length && usage[i] == 0) {
                remap[i] = -1;
                continue;
            }
            remap[i] = next;
            if (next != i) {
                moved += usage == null || i >= usage.length ? 0 : usage[i];
            }
            this.entries[next++] = this.entries[i];
        }
        if (next < this.entries.length) {
            SharedFormula[] kept = new SharedFormula[next];
            System.arraycopy(this.entries, 0, kept, 0, next);
            this.entries = kept;
        }
        return moved;
    }
}
