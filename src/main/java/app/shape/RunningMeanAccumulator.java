/*
 * Averages values incrementally while keeping only a count and the current mean. Each number
 * updates the mean in place, and blanks and index entries count as zeros that scale the mean down.
 * newLeaf returns the mean, or a DIV0 error when nothing was counted; every feeding method returns
 * null.
 */
package app.shape;

public final class RunningMeanAccumulator extends CriteriaMatcher {
    public int count = 0;
    public double mean = 0.0d;

    public RunningMeanAccumulator(boolean z, boolean z2) {
        super(z, false, z2);
    }

    @Override 
    public final Selectable blankResult() {
        int i = this.count;
        if (i > 0 && this.mean != 0.0d) {
            // This is the same as adding a 0: a mean of 6 over 2 values becomes 6 * 2/3 = 4 over
            // 3.
            this.mean = ((double) i / (i + 1)) * this.mean;
        }
        this.count = i + 1;
        return null;
    }

    @Override 
    public final Selectable fromIndex(int i) {
        int i2 = this.count;
        if (i2 > 0 && this.mean != 0.0d) {
            // Adds i zeros at once: a mean of 6 over 2 with i = 2 becomes 3 over 4.
            this.mean *= ((double) i2 / (i2 + i));
        }
        this.count = i2 + i;
        return null;
    }

    @Override 
    public final Selectable fromNumber(double d) {
        int i = this.count + 1;
        this.count = i;
        this.mean += (d - this.mean) / i;
        return null;
    }

    @Override 
    public final Selectable fromNumberAt(double d, int i) {
        // Adds d with weight i: count 2 and mean 6, then d = 9 with i = 2, gives 6*2/4 + 9*2/4 =
        // 7.5 over 4.
        this.mean *= (double) this.count / (this.count + i);
        this.mean += ((double) i / (this.count + i)) * d;
        this.count += i;
        return null;
    }

    @Override 
    public final boolean isTrueResult() {
        return false;
    }

    @Override 
    public final Selectable newLeaf() {
        return this.count < 1 ? ErrorValue.DIV0 : new NumberValue(this.mean);
    }

}
