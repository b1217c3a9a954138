/*
 * Mutable start and end ints, both zero until assigned.
 */
package app.shape;

public final class IntRange2 {
    public int start;
    public int end;

    public IntRange2() {
    }
}
