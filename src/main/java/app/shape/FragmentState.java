/*
 * A z_2 subtype whose g0 returns 2 and whose x only casts its argument.
 */
package app.shape;

import androidx.fragment.app.z_2;

public final class FragmentState extends z_2 {
    @Override
    public final void x(z_2 other) {
        ((FragmentState) other).getClass();
    }

    @Override
    public final int g0() {
        return 2;
    }
}
