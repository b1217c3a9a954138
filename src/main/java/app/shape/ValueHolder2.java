/*
 * Plain mutable holder pairing a name with a count and a hidden flag.
 */
package app.shape;

public final class ValueHolder2 {
    public String name;
    public int count = 0;
    public boolean hidden;
}
