/*
 * Plain mutable pair of ints; the no-argument constructor leaves both zero.
 */
package app.shape;

public final class IntPair {

    public int a, b;

    public IntPair() {
    }

    public IntPair(int x, int y) {
        a = x;
        b = y;
    }
}
