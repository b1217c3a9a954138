/*
 * Abstract slot with an index starting at -1 and abstract index and value accessors.
 */
package app.shape;

public abstract class Slot {
    public int index = -1;
    public abstract int getIndex();

    public abstract Object getValue();
}
