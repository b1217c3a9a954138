package app.shape;

/**
 * The bullet font part of a text span's bullet settings (ViewSettings.fill), present when the
 * span sets one; the tree reads no settings from it, so copying it copies its presence only.
 */
public final class FillFormat {
    public final void copyFrom(FillFormat other) {
    }
}
