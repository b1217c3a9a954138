/*
 * Maps indices through two parallel arrays, values for toLogical and keys for toPhysical, and
 * reports a size given at construction rather than derived from them.
 */
package app.shape;

public final class IntLookup implements IndexMapper2
{
    public final int   size;
    public final int[] values;
    public final int[] keys;

    public IntLookup(int[] values, int[] keys, int size)
    {
        this.size = size;
        this.values = values;
        this.keys = keys;
    }

    @Override
    public final int toLogical(int index)
    {
        // Indices past the end clamp to the last element, e.g. values {3,5,9} map index 7 to 9.
        return index < this.values.length ? this.values[index] : this.values[this.values.length - 1];
    }

    @Override
    public final int toPhysical(int index)
    {
        return index < this.keys.length ? this.keys[index] : this.keys[this.keys.length - 1];
    }

    @Override
    public final int size()
    {
        return this.size;
    }
}
