package app.pdf;

import app.shape.DrawState;

/**
 * The metafile player's context (PathPainter's, and the owner of a ConditionalFormattingIcon
 * bounds box). Only its current graphics state is written: a fresh state has the identity
 * transform, which maps the played points onto the page. The playback members PathPainter reads
 * (dc, currentPoint, viewMapping) have no code in the tree.
 */
public final class TickMarks {
    public DrawState graphicsState = new DrawState();
}
