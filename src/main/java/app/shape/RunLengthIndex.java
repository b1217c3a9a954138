/*
 * Maps positions to sizes, with explicit sizes only for listed positions. count and elementAt let
 * the search helpers treat runStarts as a sorted key list, so runStarts must be ascending and as
 * long as runLengths. indexOf gives one position's size. combine sums sizes over an inclusive
 * range. reset moves a cursor triple forward or back by a distance measured in size units.
 */
package app.shape;

import android.support.v4.media.g_2;

/**
 * Sizes for a sequence of positions: positions listed in runStarts take the matching
 * runLengths entry, all other positions take defaultRunValue.
 */
public final class RunLengthIndex implements IntSource, CellIndex {
    /**
     * Sorted positions that have their own size; runLengths holds the matching sizes at the same
     * index.
     */
    public final int[] runStarts;
    public final int[] runLengths;
    public final int defaultRunValue;
    /**
     * The last index indexOf found, or its insertion point, which is passed back as the next
     * search's hint.
     */
    public int cursor = 0;

    public RunLengthIndex(final int[] runStarts, final int[] runLengths, int defaultRunValue) {
        this.defaultRunValue = defaultRunValue;

        this.runStarts = runStarts;
        this.runLengths = runLengths;
    }

    /**
     * state[0] is a position, state[1] the offset into it, and state[2] the distance to move
     * (negative for backward). On return, state[1] is the offset inside the landing position and
     * state[2] the rest of that position, so in most branches the two add up to its size.
     */
    @Override
    public final void reset(int[] state) {
        final int runIdx = g_2.o(this, state[0], -1);
        int i = runIdx < 0 ? -(runIdx + 1) : runIdx;
        int remainingOffset = state[2];
        // Forward: remainingOffset becomes the distance from the start of state[0].
        if (remainingOffset >= 0) {
            // 向前遍历
            remainingOffset += state[1];
            while (true) {
                if (i >= this.runStarts.length) {
                    break;
                }
                final int runStart = this.runStarts[i];
                if (runStart > state[0]) {
                    if (defaultRunValue > 0) {
                        // Whole default-sized positions passed before the next run. With default
                        // 20 and state [0, 5, 30] and no run before 10, remainingOffset is 35,
                        // prefix is 1 and cur is 15, giving [1, 15, 5].
                        final int prefix = ((remainingOffset - 1) / defaultRunValue);
                        if (state[0] + prefix < runStart) { // figure out which cell
                            final int cur = remainingOffset - prefix * defaultRunValue;
                            state[0] += prefix;
                            state[1] = cur;
                            state[2] = defaultRunValue - cur;
                            return;
                        }
                        remainingOffset -= (runStart - state[0]) * defaultRunValue;
                    }
                }
                final int runLength = this.runLengths[i];
                // The target lies inside this run; otherwise the run is consumed and the walk
                // continues after it.
                if (remainingOffset <= runLength) {
                    state[0] = runStart;
                    state[1] = remainingOffset;
                    state[2] = this.runLengths[i] - remainingOffset;
                    return;
                }
                remainingOffset -= runLength;
                state[0] = runStart + 1;
                i += 1;
            }
            // With no default size and no runs left, the leftover cannot be placed in a later
            // position.
            if (this.defaultRunValue == 0) {
                state[0] -= 1;
                state[1] = remainingOffset;
                state[2] = -remainingOffset;
                return;
            }
            // Past the last run, only default positions remain, so the landing cell comes from
            // plain division.
            final int skipRuns = (remainingOffset - 1) / this.defaultRunValue;
            remainingOffset -= skipRuns * this.defaultRunValue;
            state[1] = remainingOffset;
            state[0] += skipRuns;
            state[2] = this.defaultRunValue - remainingOffset;
        } else {
            // 向后遍历
            remainingOffset = -remainingOffset - state[1];
            if (remainingOffset <= 0) { // 前面还有足够的 cell
                state[2] = -remainingOffset;
                state[1] = 0;
                reset(state);
                return;
            }
            // Moving back from position 0 clamps to the start of position 0, with its run size if
            // a run starts there.
            if (state[0] - 1 < 0) {
                state[1] = 0;
                state[2] =
                        this.runStarts[0] == 0
                                ? this.runLengths[0]
                                : this.defaultRunValue;
                return;
            }
            state[0]--;
            // Step i back to the last run at or before the new state[0].
            i--;
            // remainingOffset > 0 && state[0] >= 0
            for (; i > -1; --i) {
                final int runStart = this.runStarts[i];
                // Mirrors the forward walk: default positions between this run and state[0] are
                // counted off from the end first.
                if (runStart < state[0]) {
                    if (this.defaultRunValue > 0) {
                        final int skipRuns = (remainingOffset - 1) / this.defaultRunValue;
                        if (state[0] - skipRuns > runStart) { // figure out which cell
                            // cur is the distance from the end of the landing cell, so the offset
                            // from its start is the default size minus cur.
                            final int cur = (remainingOffset - skipRuns * this.defaultRunValue);
                            state[0] -= skipRuns;
                            state[1] = (this.defaultRunValue - cur);
                            state[2] = cur;
                            return;
                        }
                        remainingOffset -= (state[0] - runStart) * this.defaultRunValue;
                    }
                }
                final int runLength = this.runLengths[i];
                if (remainingOffset <= runLength) {
                    state[0] = runStart;
                    state[1] = this.runLengths[i] - remainingOffset;
                    state[2] = remainingOffset;
                    return;
                }
                remainingOffset -= runLength;
                state[0] = runStart - 1;
            }
            if (this.defaultRunValue == 0) {
                state[0] += 1;
                state[1] = 0;
                state[2] = this.defaultRunValue;
                return;
            }
            final int skipRuns = (remainingOffset - 1) / this.defaultRunValue;
            // A distance reaching before position 0 clamps to the start of position 0.
            if (state[0] < skipRuns) {
                state[0] = 0;
                state[1] = 0;
                state[2] = this.defaultRunValue;
                return;
            }
            remainingOffset -= skipRuns * this.defaultRunValue;
            state[1] = (this.defaultRunValue - remainingOffset);
            state[0] -= skipRuns;
            state[2] = remainingOffset;
        }
    }

    @Override
    public final int indexOf(int arrayIndex) {
        // A negative search result means the position has no run: the default size is returned,
        // and the decoded insertion point is kept as the hint.
        int idx = g_2.o(this, arrayIndex, cursor);
        cursor = idx;
        if (idx < 0) {
            cursor = -(idx + 1);
            return this.defaultRunValue;
        } else {
            return this.runLengths[idx];
        }
    }

    @Override
    public final int count() {
        return this.runLengths.length;
    }

    @Override
    public final int elementAt(int runIndex) {
        return this.runStarts[runIndex];
    }

    /**
     * Sums the sizes of positions from to to inclusive: each run inside the range adds its own
     * size, and every other position adds the default. With runStarts [2, 5], runLengths [30, 40]
     * and default 10, combine(0, 6) has 7 positions with 2 runs, giving 5 × 10 + 30 + 40 = 120.
     */
    @Override
    public final int combine(int from, int to) {
        final int cursor = g_2.o(this, from, -1);
        if (cursor < 0) {
            if (from == to) {
                return this.defaultRunValue;
            }
            // cursor < 0
            final int insertPos = -(cursor + 1);
            if (insertPos >= this.runStarts.length) {
                // no run at or after from
                return (to - from + 1) * this.defaultRunValue;
            }
            final int nextStart = this.runStarts[insertPos];
            if (nextStart > to) {
                return (to - from + 1) * this.defaultRunValue;
            }
            // Either to is the one run in range, or no run follows it, so only that one run adds
            // its own size.
            if (nextStart == to || insertPos == this.runStarts.length - 1) {
                return (to - from) * this.defaultRunValue + this.runLengths[insertPos];
            }
            // insertPos < this.runStarts.length - 1 && to > nextStart
            int to2 = g_2.findIndexInRange(this, to, insertPos + 1, this.runLengths.length - 1);
            if (to2 < 0) {
                to2 = -(to2 + 1);
            } else {
                to2++;
            }
            // to2 can't be 0
            int size = to - from + 1 - (to2 - insertPos);

            size *= this.defaultRunValue;
            for (int i = insertPos; i < to2; ++i) {
                size += this.runLengths[i];
            }
            return size;
        }

        // cursor >= 0
        if (from == to) {
            // from is a run start and the range is that single position.
            return this.runLengths[cursor];
        }
        // cursor >= 0 && to != from
        if (cursor == this.runStarts.length - 1) {
            // from is the last run, so every later position up to to has the default size.
            return (to - from) * this.defaultRunValue + this.runLengths[cursor];
        }
        // cursor >= 0 && cursor < this.runStarts.length - 1 && to != from
        int to2 = g_2.findIndexInRange(this, to, cursor + 1, this.runLengths.length - 1);
        if (to2 < 0) {
            to2 = -(to2 + 1);
        } else {
            to2++;
        }
        // to2 can't be 0
        int size = to - from + 1 - (to2 - cursor);

        size *= this.defaultRunValue;
        for (int i = cursor; i < to2; ++i) {
            size += this.runLengths[i];
        }
        return size;
    }
}
