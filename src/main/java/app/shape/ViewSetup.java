package app.shape;

import app.core.Disposable;

public final class ViewSetup implements Disposable {
    public String label, title;
    public AnchorBounds host;

    /**
     * Enables the host's anchor, then invalidates it.
     */
    public ViewSetup(AnchorBounds view, ViewConfig config) {
        this.host = view;
        view.anchor.setEnabled(true);
        host.anchor.invalidate();

        final float _s = config.factor;
    }
}
