/*
 * Subclass whose g0 returns 0 and whose x does nothing.
 */
package app.shape;

public final class EmptyPart extends androidx.fragment.app.z_2 {
    @Override
    public final int g0()
    {
        return 0;
    }

	@Override
	public final void x(androidx.fragment.app.z_2 c) {
	}
}
