/*
 * Holds one symbol character; x copies it from another CharStyle, and g0 returns 1.
 */
package app.shape;

public final class CharStyle extends androidx.fragment.app.z_2 {
    public char symbol;

    @Override
    public final int g0() {
        return 1;
    }

    @Override
    public final void x(androidx.fragment.app.z_2 source) {
        symbol = ((CharStyle)source).symbol;
    }
}
