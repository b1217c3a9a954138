package app.shape;

import app.chart.geom.ImageCodec;
import app.chart.geom.Size3;

/**
 * An object that stands in a text box's runs as a run of its own (ShapeProperties.embedded): its
 * picture, the size it is drawn at (ArtishowUtils.measure works it out) and its alignment in the
 * text area (0 and 1 centred, 3 right, others left, as Painters places it).
 */
public final class EmbeddedObject {
    public ImageCodec image;
    public Size3 size;
    public int alignment;
}
