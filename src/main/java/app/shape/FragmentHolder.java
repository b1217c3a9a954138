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

    /** Never cancelled (j0 is false), so the periodic check never stops the work. */
    @Override
    public final boolean P()
    {
        return j0();
    }

    /** The check every count steps: never cancelled, as P. */
    @Override
    public final boolean B(int count)
    {
        return P();
    }
}
