/*
 * Copyable options preset to enabled, six levels and a count of 16.
 */
package app.shape;

public final class DrawingDefaults extends CopyableOptions {
    public boolean enabled = true;
    public int levels = 6;

    public DrawingDefaults() {
        this.count = 16;
    }
}
