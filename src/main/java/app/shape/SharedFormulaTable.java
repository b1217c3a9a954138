package app.shape;

/**
 * The shared entries cells point at by index, as the save preparation pass compacts them
 * (FormulaCompilerState.sharedFormulas). No reader fills the table (see FormulaCompilerState), so it
 * is empty, and compacting an empty table moves nothing.
 */
public final class SharedFormulaTable {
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
