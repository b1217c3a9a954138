package app.shape;

/**
 * The bullet kind 1 of a text span's bullet settings (ViewSettings.strategy): an automatically numbered bullet (buAutoNum).
 * It carries no settings of its own that the tree reads or writes.
 */
public final class BasicPart extends androidx.fragment.app.z_2 {
    @Override
    public final int g0() {
        return 1;
    }

    @Override
    public final void x(androidx.fragment.app.z_2 other) {
    }
}
