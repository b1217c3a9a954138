/*
 * Holds an active flag that starts true and a count that starts at zero.
 */
package app.shape;

public final class CounterFlag {

    public boolean active;
    public int count;

    public CounterFlag() {
        active = true;
        new EffectColor(false);
    }
}
