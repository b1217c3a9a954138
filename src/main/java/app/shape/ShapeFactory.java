/*
 * Chooses how a path is filled, by type: 0 gives a gradient fill from a renderer made on first
 * use, 1 an image fill sized to the path's bounds, 2 a FontStateCopy built from the source's
 * shading and its start and end colours, and any other value a paint in the default colour. For
 * the image fill, the effects' image data is optionally cropped into a canvas before it is wrapped
 * in a BitmapPainter.
 */
package app.shape;

import androidx.appcompat.widget.q_2;
import app.chart.geom.Buffer2;
import app.chart.geom.Canvas;
import app.chart.geom.ImageCodec;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.TextPainter;
import app.imaging.Bitmap;
import app.paint.Path2;
import app.pdf.BitmapPainter;
import app.pdf.FontStateCopy;

public final class ShapeFactory {
    /**
     * This must be set before createRenderer runs with type 2, which reads its data with no null
     * check.
     */
    public FontStateCopy source = null;
    /**
     * Holds the image settings for type 1 (image data, tiling and crop percentages). getEffects
     * makes a new one if this field has been set to null.
     */
    public GlyphBounds effects = new GlyphBounds();
    public int type;
    public GradientFillRenderer fallback;

    /**
     * The renderer is created on first use; if the public field is cleared, the next call makes a
     * new one.
     */
    public final GradientFillRenderer getFallback() {
        if (this.fallback == null) {
            this.fallback = new GradientFillRenderer();
        }
        return this.fallback;
    }

    public final GlyphBounds getEffects() {
        if (this.effects == null) {
            this.effects = new GlyphBounds();
        }
        return this.effects;
    }

    public final Buffer2 createRenderer(Path2 path) {
        int i = this.type;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    return new Paint2(Color2.defaultColor());
                }
                // Each channel is masked to 0..255 and multiplied by 1.0, so the values pass
                // through unchanged. Alpha is cast to byte and masked again, which keeps it in
                // 0..255.
                return new FontStateCopy(this.source.data.shading, Color2.fromRgba(this.source.data.startColor.getRed() & 255, (int) (((float) (this.source.data.startColor.getGreen() & 255)) * 1.0f), (int) (((float) (this.source.data.startColor.getBlue() & 255)) * 1.0f), (int) (((float) (((byte) (this.source.data.startColor.getAlpha() & 255)) & 255)) * 1.0f)), Color2.fromRgba(this.source.data.endColor.getRed() & 255, (int) (((float) (this.source.data.endColor.getGreen() & 255)) * 1.0f), (int) (((float) (this.source.data.endColor.getBlue() & 255)) * 1.0f), (int) (((float) (((byte) (this.source.data.endColor.getAlpha() & 255)) & 255)) * 1.0f)));
            }
            GlyphBounds glyphBounds = getEffects();
            Rect2 rect = q_2.q(path);
            // An empty or negative box yields a paint with a new Color2 instead of an image.
            if (rect.width <= 0.0f || rect.height <= 0.0f) {
                return new Paint2(new Color2());
            }
            // Sizes below one are raised to one so the canvas gets at least one pixel; for
            // example, 0.4 by 20 becomes 1 by 20.
            if (rect.width < 1.0f) {
                rect.width = 1.0f;
            }
            if (rect.height < 1.0f) {
                rect.height = 1.0f;
            }
            ImageCodec image = MathUtil.createImage(glyphBounds.imageData, rect.getSize());
            if (glyphBounds.tile) {
                return new BitmapPainter(image, 0, rect.x, rect.y, rect.width, rect.height);
            }
            int detectType = ImageTypes.detectType(glyphBounds.imageData);
            // Redraw into a fresh canvas unless the format is type 2 or 3 without any crop.
            if ((detectType != 2 && detectType != 3) || glyphBounds.cropLeft != 0.0d || glyphBounds.cropTop != 0.0d || glyphBounds.cropRight != 0.0d || glyphBounds.cropBottom != 0.0d) {
                // The canvas size is truncated, so a rect 120.7 wide gives a canvas 120 pixels
                // wide.
                Canvas canvas = new Canvas((int) rect.width, (int) rect.height);
                TextPainter snapshot = TextPainter.snapshot(canvas);
                // Crop values are percentages of the canvas size, taken off each side: cropLeft 10
                // on a 200-wide canvas gives left = 20, and cropRight 5 gives right = 200 - 10 =
                // 190. The whole image is stretched into that inner box.
                float left = (float) ((glyphBounds.cropLeft * ((double) canvas.getWidth())) / 100);
                float top = (float) ((glyphBounds.cropTop * ((double) canvas.getHeight())) / 100);
                float right = ((float) canvas.getWidth()) - ((float) ((glyphBounds.cropRight * ((double) canvas.getWidth())) / 100));
                float bottom = ((float) canvas.getHeight()) - ((float) ((glyphBounds.cropBottom * ((double) canvas.getHeight())) / 100));
                float imageWidth = image.getWidth();
                float imageHeight = image.getHeight();
                app.graphics.Canvas graphics = snapshot.graphics;
                Bitmap bitmap = image.getBitmap();
                int zero = (int) ((float) 0);
                graphics.drawImage(bitmap, (int) left, (int) top, (int) (left + (right - left)), (int) (top + (bottom - top)), zero, zero, (int) (imageWidth + 0.0f), (int) (imageHeight + 0.0f));
                image = canvas;
            }
            return new BitmapPainter(image, 4, rect.x, rect.y, rect.width, rect.height);
        }
        return getFallback().createFill(path);
    }
    /** The gradient renderer that paints type 0 fills (made on first use). */
    public final GradientFillRenderer getRenderer() {
        return this.getFallback();
    }

    /** The plain colour's drawn opacity and automatic flag (a type-0 style of a fill without override). */
    public SolidColor color = new SolidColor();

    public final SolidColor getColor() {
        return this.color;
    }
}
