package app.shape;

/**
 * A shared-string entry: the text, its index in the string store and the number of cells that
 * use it. Plain entries are found by their text; RichText and TextTable entries carry runs.
 */
public class IntHolder2 {
    public String text;
    public int index = -1;
    public int refCount;

    public IntHolder2() {
    }

    public IntHolder2(String text, int refCount) {
        this.text = text;
        this.refCount = refCount;
    }

    /** Plain entries have no runs and are keyed by their text. */
    public boolean isPlain() {
        return true;
    }

    /** True for entries with formatting runs (RichText). */
    public boolean isEditable() {
        return false;
    }

    /** True for entries with phonetic (ExtRst) data (TextTable). */
    public boolean isExtendedRun() {
        return false;
    }
}
