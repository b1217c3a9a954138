/*
 * A drawing task whose writeTo adds nothing to the archive.
 */
package app.shape;

import app.archive.ZipWriter;

public final class EmptyPainter extends AbstractDrawingTask {
    @Override
    public final void writeTo(ZipWriter archive) {
    }

}
