package app.pdf;

import app.chart.geom.Buffer2;
import app.chart.geom.ImageCodec;
import app.chart.geom.Rect2;

/**
 * A brush that fills with a picture (a texture brush): the image, the rectangle the picture is
 * laid over, and the wrap mode (0 repeats the picture across the area as ShapePath does, 4 draws
 * it once over the rectangle). The image is reached as codec, canvas or source; all three are the
 * same picture.
 */
public final class BitmapPainter extends Buffer2 {
    public final ImageCodec codec;
    public final ImageCodec canvas;
    public final ImageCodec source;
    private final int flags;
    private final Rect2 bounds;

    public BitmapPainter(ImageCodec image, int flags, float x, float y, float width, float height) {
        this.codec = image;
        this.canvas = image;
        this.source = image;
        this.flags = flags;
        this.bounds = new Rect2(x, y, width, height);
    }

    public BitmapPainter(ImageCodec image, Rect2 bounds) {
        this(image, 0, bounds.x, bounds.y, bounds.width, bounds.height);
    }

    /** The picture laid over its own size at the origin. */
    public BitmapPainter(ImageCodec image, int flags) {
        this(image, flags, 0.0f, 0.0f, image.getWidth(), image.getHeight());
    }

    public int getFlags() {
        return this.flags;
    }

    /** The rectangle as a new object, so callers may change it. */
    public Rect2 getBounds() {
        return new Rect2(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
    }
}
