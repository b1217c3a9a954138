/*
 * Plain disposable holder of a label, title and host bounds.
 */
package app.shape;

import app.core.Disposable;

public final class ViewSetup implements Disposable {
    public String label, title;
    public AnchorBounds host;
}
