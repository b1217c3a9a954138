/*
 * Moves current in whole steps from start, at most limit steps, as columns are tested, unless
 * frozen.
 */
package app.shape;

public final class RepeatCounter implements Flagged {

    public int current;
    public int step;
    public int limit;
    public int start;
    public boolean frozen;

    @Override
    public boolean isEnabled(int col) {
        if (col < start) {
            if (!frozen) {
                current = start + step * limit;
            }
            return false;
        }
        int offset = col - start;
        if (!frozen) {
            // With start 2, step 3, limit 4 and col 10, 8 / 3 = 2, so current is 8; step must not
            // be zero.
            current = start + step * Math.min(offset / step, limit);
        }
        return true;
    }

    @Override
    public int count() {
        return current;
    }
}
