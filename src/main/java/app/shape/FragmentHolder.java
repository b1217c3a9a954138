package app.shape;

public final class FragmentHolder extends androidx.fragment.app.z_2
{
    /**
     * Shared instance whose j0 always returns false.
     */
    public static final FragmentHolder INSTANCE = new FragmentHolder();

    @Override
    public final boolean j0()
    {
        return false;
    }
}
