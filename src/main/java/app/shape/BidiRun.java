package app.shape;

/**
 * A line of bidirectional text being put in display order: levels holds each character's
 * embedding level, order the logical index shown at each display position.
 */
public final class BidiRun {
    public byte[] levels;
    public int[] order;

    /**
     * Reorders order[0..last] for display (Unicode bidirectional algorithm rule L2): from the
     * highest level down to the lowest odd level, every run of characters at that level or above
     * is reversed.
     */
    public final void reorder(int last) {
        if (last < 1) {
            return;
        }
        int highest = 0;
        int lowestOdd = Integer.MAX_VALUE;
        for (int i = 0; i <= last; i++) {
            int level = this.levels[i];
            highest = Math.max(highest, level);
            if ((level & 1) != 0) {
                lowestOdd = Math.min(lowestOdd, level);
            }
        }
        // the levels in display order, reversed along with order
        byte[] shown = new byte[last + 1];
        for (int i = 0; i <= last; i++) {
            shown[i] = this.levels[this.order[i]];
        }
        for (int level = highest; level >= lowestOdd; level--) {
            int i = 0;
            while (i <= last) {
                if (shown[i] < level) {
                    i++;
                    continue;
                }
                int end = i;
                while (end + 1 <= last && shown[end + 1] >= level) {
                    end++;
                }
                for (int a = i, b = end; a < b; a++, b--) {
                    int swap = this.order[a];
                    this.order[a] = this.order[b];
                    this.order[b] = swap;
                    byte level2 = shown[a];
                    shown[a] = shown[b];
                    shown[b] = level2;
                }
                i = end + 1;
            }
        }
    }

    /**
     * Replaces each right-to-left character (odd level) that has a mirrored form, such as a
     * bracket, by that form (rule L4).
     */
    public final void mirror(char[] text) {
        int n = Math.min(text.length, this.levels.length);
        for (int i = 0; i < n; i++) {
            if ((this.levels[i] & 1) != 0) {
                int mirrored = android.icu.lang.UCharacter.getMirror(text[i]);
                if (mirrored <= 0xFFFF) {
                    text[i] = (char) mirrored;
                }
            }
        }
    }
}
