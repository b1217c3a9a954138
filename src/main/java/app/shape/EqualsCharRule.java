/*
 * Option set that starts enabled, with count set to 61 by the constructor.
 */
package app.shape;

public final class EqualsCharRule extends CopyableOptions {
    public boolean enabled;

    public EqualsCharRule() {
        this.count = 61;
        this.enabled = true;
    }
}
