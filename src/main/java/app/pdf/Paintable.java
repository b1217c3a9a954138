package app.pdf;

import app.paint.Transform;

/**
 * A drawing node that FormXObject paints: its transform, the path that clips it, and whether it
 * carries a stroke.
 */
public interface Paintable {
    boolean hasStroke();

    ShapePath getClip();

    Transform getTransform();
}
