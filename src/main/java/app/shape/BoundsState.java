/*
 * Converts the owner chart's rounded horizontal and vertical sizes into left and top values,
 * scaled by 20 and 72 over the current DPI with 135 subtracted. It also stores an offset of twenty
 * times the index, and copyFrom copies every field except owner.
 */
package app.shape;

import app.pdf.TimeSource;

public final class BoundsState {
    public int left;
    public int top;
    public int offset;
    public int lastIndex = -1;
    public Chart owner;
    public int state;

    public final void updateBounds(int i) {
        // For example, a rounded size of 10 at 144 DPI gives 10*20*72/144 = 100, then plus 0.5 and
        // minus 135 is -34.5, which truncates to -34.
        this.left = (int) ((((this.owner.widgetCopier.getRoundedSize(true) * 20) * 72.0f) / ((int) TimeSource.getDpi())) + 0.5d - 135.0d);
        this.top = (int) ((((this.owner.widgetCopier.getRoundedSize(false) * 20) * 72.0f) / ((int) TimeSource.getDpi())) + 0.5d - 135.0d);
        // Values outside the signed 16-bit range reset both coordinates.
        if ((this.top & 65535) > 32767 || (this.left & 65535) > 32767) {
            this.left = 0;
            this.top = 0;
        }
        this.offset = i * 20;
    }

    public BoundsState(int i, Chart chart, boolean update) {
        this.owner = chart;
        this.state = 1;
        if (update) {
            updateBounds(i);
        }
    }

    public final void copyFrom(BoundsState boundsState) {
        this.left = boundsState.left;
        this.top = boundsState.top;
        this.state = boundsState.state;
        this.lastIndex = boundsState.lastIndex;
        this.offset = boundsState.offset;
    }
}
