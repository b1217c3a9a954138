/*
 * Holds a set of public option fields, and lets one instance take over most of another's values
 * through copyFrom.
 */
package app.shape;

import app.chart2.PieChartRenderer;

public class CopyableOptions {
    public int count = 0;
    public boolean enabledFlag = false;
    public String name;
    public String text = null;
    public boolean lockedFlag = false;
    public boolean visibleFlag = true;
    public PieChartRenderer extraOptions = null;
    public int size;

    public int getMaxLength() {
        return 32768;
    }

    /**
     * Copies name, text, the three flags and extraOptions, while count and size keep their values.
     * A null argument changes nothing, and extraOptions ends up as the same object on both
     * instances.
     */
    public final void copyFrom(CopyableOptions other) {

        if (other == null) {
            return;
        } else {
            this.name = other.name;
            this.text = other.text;
            this.enabledFlag = other.enabledFlag;
            this.visibleFlag = other.visibleFlag;
            this.lockedFlag = other.lockedFlag;
            this.extraOptions = other.extraOptions;
        }

    }
}
