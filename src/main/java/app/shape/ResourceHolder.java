/*
 * Bundles a layout buffer, a handle array and a rows-by-columns size with a tiling element made at
 * construction. dispose only sets the disposed flag, so repeated calls change nothing.
 */
package app.shape;

import app.core.Disposable;
import app.pdf.TilingElement;
import res.Handle;

public final class ResourceHolder implements Disposable {
    public boolean          disposed = false;
    public TilingElement    tilingElement = new TilingElement();
    public LayoutBox        buffer;
    public Handle[]         handles;
    public int              columns, rows;

    /**
     * Rows come before columns here.
     */
    public ResourceHolder(LayoutBox buffer, Handle[] handles, int rows, int columns) {
        this.buffer = buffer;
        this.handles = handles;
        this.columns = columns;
        this.rows = rows;
    }

    @Override
    public final void dispose() {
        if (!disposed) {
            disposed = true;
        }
    }

    @Override
    public final void finalize() {
        dispose();
    }
}
