package app.shape;

/**
 * The bullet kind 3 of a text span's bullet settings (ViewSettings.strategy): a picture bullet (buBlip).
 * It carries no settings of its own that the tree reads or writes.
 */
public final class CustomPart extends androidx.fragment.app.z_2 {
    @Override
    public final int g0() {
        return 3;
    }

    @Override
    public final void x(androidx.fragment.app.z_2 other) {
    }
}
