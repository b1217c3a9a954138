package app.shape;

import app.chart.geom.Size3;
import app.pdf.TimeSource;

/** Measures and draws the objects embedded in a text box's runs (EmbeddedObject). */
public final class ArtishowUtils {

    /** Sets the object's size: its picture's size in points (pixels at the screen's dpi), none without a picture. */
    public static void measure(BaseDrawingContext context, EmbeddedObject object, float x, float y) {
        if (object.image == null) {
            object.size = Size3.zero();
            return;
        }
        float toPoints = 72.0f / TimeSource.getDpi();
        object.size = new Size3(object.image.getWidth() * toPoints, object.image.getHeight() * toPoints);
    }

    /** Draws the object's picture at (x, y) in its measured size. */
    public void draw(BaseDrawingContext context, EmbeddedObject object, float x, float y) {
        if (object.image != null && object.size != null) {
            context.drawImage(x, y, object.size.width, object.size.height, object.image);
        }
    }
}
