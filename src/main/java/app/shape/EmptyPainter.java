package app.shape;

import app.archive.ArchiveWriter;

public final class EmptyPainter extends AbstractDrawingTask {
    /**
     * Writes nothing, so the archive gets no entry from this task.
     */
    public final void writeEntry(ArchiveWriter archive) {
    }

}
