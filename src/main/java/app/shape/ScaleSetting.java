/*
 * Holds a scale that setScale accepts only within 0 to 100 in percent mode, and within 1 to 1000
 * otherwise; other values are silently ignored.
 */
package app.shape;

public final class ScaleSetting {
    public boolean percentMode = false;
    public boolean fixedRange = false;
    public int scale = 10;

    public final void setScale(int scale) {
        if (this.percentMode) {
            if (scale < 0 || scale > 100) {
                return;
            }
        } else if (scale <= 0 || scale > 1000) {
            return;
        }
        this.scale = scale;
    }
}
