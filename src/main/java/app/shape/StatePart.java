package app.shape;

/**
 * The bullet kind 2 of a text span's bullet settings (ViewSettings.strategy): a character bullet (buChar).
 * It carries no settings of its own that the tree reads or writes.
 */
public final class StatePart extends androidx.fragment.app.z_2 {
    @Override
    public final int g0() {
        return 2;
    }

    @Override
    public final void x(androidx.fragment.app.z_2 other) {
    }
}
