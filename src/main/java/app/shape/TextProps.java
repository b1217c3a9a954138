/*
 * Builds the fill paint for a shape path from the fill settings held here, and the value of
 * config.phase picks the kind: 3 asks the renderer, 4 builds an image fill, 5 builds a two-colour
 * pattern, and any other value gives plain white. For image fills, createShader takes the image
 * from imageData or decodes it, then stretches, slices or tiles it into a Canvas the size of r and
 * wraps that in a BitmapPainter. isSameAs checks the same phase-specific settings, so two
 * instances it calls equal get the same kind of fill from createShader. The renderer and the image
 * data are made on first use by their getters, setPattern sets the phase and the pattern together,
 * and release frees the image data no more than once.
 */
package app.shape;

import androidx.appcompat.widget.q_2;
import app.chart.geom.Buffer2;
import app.chart.geom.Canvas;
import app.chart.geom.ImageCodec;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.TextPainter;
import app.core.Disposable;
import app.imaging.Bitmap;
import app.paint.Path2;
import app.pdf.BitmapPainter;
import app.pdf.FontStateCopy;
import java.util.Arrays;

public final class TextProps implements Disposable {

    /**
     * Its phase field selects the branch in both createShader and isSameAs, so changing it
     * switches the fill kind.
     */
    public ChartStepper config;
    /**
     * Starts null and is set only by setPattern or b; phase 5 dereferences it, so phase 5 must be
     * set through those methods.
     */
    public FontStateCopy pattern = null;
    /**
     * Holds the image fill settings: cached image, raw bytes, dirty flag, fill style and the
     * per-style numbers. It is created on demand by getImageData or ensureImageData.
     */
    public DisposableBuffer imageData;
    public GradientPaint renderer;
    public EffectColor primaryLayer;
    public EffectColor secondaryLayer;

    /**
     * The config object is kept as given, not copied, so phase changes made here are visible to
     * other holders of it, and theirs to this object.
     */
    public TextProps(ChartStepper config) {
        disposed = false;
        this.config = config;
    }

    @Override
    public final void dispose() {
        // Passing true also releases imageData; the disposed flag makes a later finalize a no-op.
        release(true);
    }

    @Override
    public final void finalize() {
        // Passes false, so the finalizer only marks the object disposed and leaves imageData
        // alone.
        release(false);
    }

    /**
     * Returns a Buffer2 that may be a renderer paint, Paint2, BitmapPainter or FontStateCopy,
     * depending on the phase. Opacity is used only in phases 3 and 5.
     */
    public final Buffer2 createShader(Path2 path, boolean x, float opacity) {

        Buffer2 fill;
        switch (config.phase) {

            case 3: {
                fill = getRenderer().createPaint(path, opacity);
                break;
            }

            case 4: {
                // Phase 4 reads the field directly, so imageData must already exist, for example
                // through getImageData, or this line fails.
                DisposableBuffer imageData = this.imageData;
                // r comes from q_2.q on the path. Its size sets the canvas size in every image
                // branch, and the clamps below change r itself.
                Rect2 r = q_2.q(path);
                if (r.width <= 0 || r.height <= 0) {
                    // empty area: return a plain paint
                    Color2 color = new Color2();
                    fill = new Paint2(color);
                    break;
                }
                // Sizes between 0 and 1 are raised to 1, so a 0.4 x 3 area becomes 1 x 3 and each
                // canvas gets at least one pixel per side.
                if (r.width < 1.0f) {
                    r.width = 1.0f;
                }
                if (r.height < 1.0f) {
                    r.height = 1.0f;
                }
                ImageCodec image = imageData.paint;
                // When no cached image is present, one is decoded from the raw bytes at the size
                // of r for this call.
                if (image == null) {
                    image = MathUtil.decodeImage(imageData.data, r.getSize());
                }
                // A dirty image skips the fill styles and is painted at the position and size of
                // r.
                if (imageData.dirty) {
                    fill = new BitmapPainter(image, 0, r.x, r.y, r.width, r.height);
                    break;
                }

                // Style 0 stretches the image inside insets, style 1 slices it to keep its aspect
                // ratio, and any other value tiles it by a scale factor.
                switch (imageData.fillStyle) {

                    case 0: {

                        //
                        // sink fill
                        //

                        // prepare output bitmap sized to the area
                        Canvas canvas = new Canvas((int) r.width, (int) r.height);
                        // Drawing goes through dc.graphics, so everything drawn lands on canvas,
                        // which is then wrapped below.
                        TextPainter dc = TextPainter.snapshot(canvas);

                        // compute coordinates on the bitmap that we
                        // should use for drawing. parameters are in
                        // percentages, so we map them into pixels
                        // of the bitmap
                        float minx = (float) (canvas.getWidth() * imageData.startX / 100.0);
                        // With a 200 x 100 canvas, startX 10, endX 20, startY 10 and endY 20, this
                        // gives minx 20, miny 20, maxx 180, maxy 80, so the target box is 160 x
                        // 60.
                        float miny = (float) (canvas.getHeight() * imageData.endX / 100.0);
                        float maxx = (float) canvas.getWidth() - (float) (canvas.getWidth() * imageData.startY / 100.0);
                        float maxy = (float) canvas.getHeight() - (float) (canvas.getHeight() * imageData.endY / 100.0);

                        // now compute the width and the height of the
                        // new rectangle
                        float w = maxx - minx;
                        float h = maxy - miny;

                        float param2 = (float) image.getWidth();
                        float param3 = (float) image.getHeight();

                        app.graphics.Canvas graphics = dc.graphics;
                        Bitmap bmp = image.getBitmap();

                        // draw the whole source image into the target rectangle
                        graphics.drawImage(
                                bmp,
                                (int) minx,
                                (int) miny,
                                (int) (minx + w),
                                (int) (miny + h),
                                (int) 0.0f,
                                (int) 0.0f,
                                (int) (param2 + 0.0f),
                                (int) (param3 + 0.0f));

                        // when the target rectangle matches the image,
                        // paint the source image directly
                        if (minx == 0.0f && miny == 0.0f && w == param2 && h == param3) {

                            // Here the box equals the image size at the origin, so the image is
                            // wrapped as is and the canvas drawn above goes unused.
                            fill = new BitmapPainter(image, r);
                        } else {

                            // otherwise paint the prepared bitmap
                            fill = new BitmapPainter(canvas, r);
                        }
                        break;
                    }

                    case 1: {

                        //
                        // sliced fill
                        //

                        // prepare output bitmap covering the area
                        Canvas canvas = new Canvas(
                                (int) Math.ceil(r.width), (int) Math.ceil(r.height)
                        );

                        // The ready flag picks the direction: true lays slices left to right,
                        // false lays them bottom to top.
                        if (imageData.ready) {

                            //
                            // horizontal version
                            //

                            // compute how many bricks we need to cover the width.
                            // scale the height in order to maintain aspect ratio
                            int w = Math.max(1, (int) (image.getWidth() * r.height / image.getHeight()));

                            // Math.max above keeps w at least 1, so the division for numTiles
                            // below cannot divide by zero.
                            TextPainter dc = TextPainter.snapshot(canvas);

                            // compute how many bricks we need to fill the full width
                            int numTiles = (int) r.width / w + 1;

                            // draw all tiles from left to right
                            for (int i = 0; i < numTiles; ++i) {

                                // Example: a 50 x 25 image in a 300 x 40 area gives w = 50 * 40 /
                                // 25 = 80 and numTiles = 300 / 80 + 1 = 4. The tiles start at 0,
                                // 80, 160 and 240, and the last one runs past the canvas edge.
                                float minx = 0.0f + (float) (i * w);
                                float miny = 0.0f;
                                float maxx = minx + (float) w;
                                // The destination bottom is maxy + 1, so each slice covers the
                                // full canvas height. The source takes the image width minus one
                                // and its full height.
                                float maxy = canvas.getHeight() - 1.0f;

                                float param2 = (float) image.getWidth() - 1.0f;
                                float param3 = (float) image.getHeight();

                                app.graphics.Canvas graphics = dc.graphics;
                                Bitmap bmp = image.getBitmap();

                                graphics.drawImage(
                                        bmp,
                                        (int) minx,
                                        (int) miny,
                                        (int) (minx + (maxx - minx)),
                                        (int) (miny + (maxy - miny + 1)),
                                        (int) 0.0f,
                                        (int) 0.0f,
                                        (int) (param2 + 0.0f),
                                        (int) (param3 + 0.0f));
                            }
                        } else {

                            //
                            // vertical version
                            //

                            // compute how many bricks we need to cover the height.
                            // scale the width in order to maintain aspect ratio
                            int h = Math.max(1, (int) (image.getHeight() * r.width / image.getWidth()));

                            TextPainter dc = TextPainter.snapshot(canvas);

                            // compute how many bricks we need to fill the full height
                            int numTiles = (int) r.height / h + 1;

                            // draw all tiles from bottom to top
                            float maxy = r.height;
                            // maxy starts at the bottom edge and each pass draws one slice of
                            // height h ending at maxy.
                            for (int i = 0; i < numTiles; ++i) {

                                float minx = 0.0f;
                                float miny = maxy - (float) h;
                                float maxx = canvas.getWidth();

                                float param2 = (float) image.getWidth();
                                float param3 = (float) image.getHeight() - 1.0f;

                                app.graphics.Canvas graphics = dc.graphics;
                                Bitmap bmp = image.getBitmap();

                                graphics.drawImage(
                                        bmp,
                                        (int) minx,
                                        (int) miny,
                                        (int) (minx + (maxx - minx)),
                                        (int) (maxy - miny + miny),
                                        (int) 0.0f,
                                        (int) 0.0f,
                                        (int) (param2 + 0.0f),
                                        (int) (param3 + 0.0f));
                                // Moves the next slice up. With height 100 and h 30 there are 100
                                // / 30 + 1 = 4 slices, covering 70-100, 40-70, 10-40 and -20-10,
                                // and the last is cut off at the top.
                                maxy = miny;
                            }
                        }

                        // done. build a custom brush
                        fill = new BitmapPainter(canvas, r);
                        break;
                    }

                    // f = scale / alpha is how many tiles fit across the canvas. With scale 4 and
                    // alpha 2, f is 2, so a 300-wide canvas gets tiles 150 wide.
                    default: {

                        //
                        // tiled fill
                        //

                        double f = imageData.scale / imageData.alpha;

                        // prepare output bitmap covering the area
                        Canvas canvas = new Canvas(
                                (int) Math.ceil(r.width), (int) Math.ceil(r.height)
                        );

                        // As in the sliced style, ready picks horizontal tiles and its absence
                        // picks vertical ones.
                        if (imageData.ready) {

                            //
                            // horizontal version
                            //

                            // compute how large the tile should be, rounding up
                            int w = (int) Math.ceil(canvas.getWidth() / f);

                            // Unlike the sliced style, w has no lower bound of 1. If the ceiling
                            // comes out as 0, the integer division for numTiles throws
                            // ArithmeticException.
                            TextPainter dc = TextPainter.snapshot(canvas);

                            // compute how many bricks we need to fill the full width
                            int numTiles = (int) r.width / w + 1;

                            // draw all tiles from left to right
                            for (int i = 0; i < numTiles; ++i) {

                                // With w 150 and width 300, numTiles is 3. The tiles start at 0,
                                // 150 and 300, and the last lies fully outside the canvas.
                                float minx = 0.0f + (float) (i * w);
                                float miny = 0.0f;
                                float maxx = minx + (float) w;
                                float maxy = r.height - 1.0f;

                                float param2 = (float) image.getWidth() - 1.0f;
                                float param3 = (float) image.getHeight();

                                app.graphics.Canvas graphics = dc.graphics;
                                Bitmap bmp = image.getBitmap();

                                graphics.drawImage(
                                        bmp,
                                        (int) minx,
                                        (int) miny,
                                        (int) (minx + (maxx - minx)),
                                        (int) (miny + (maxy - miny + 1)),
                                        (int) 0.0f,
                                        (int) 0.0f,
                                        (int) (param2 + 0.0f),
                                        (int) (param3 + 0.0f));
                            }
                        } else {

                            //
                            // vertical version
                            //

                            // compute how large the tile should be, rounding up
                            int h = (int) Math.ceil(canvas.getHeight() / f);

                            TextPainter dc = TextPainter.snapshot(canvas);

                            // compute how many bricks we need to fill the full height
                            int numTiles = (int) r.height / h + 1;

                            // draw all tiles from bottom to top
                            for (int i = 0; i < numTiles; ++i) {

                                float minx = 0.0f;
                                // Tiles are placed from the bottom by index, not by a running
                                // maxy. With height 100 and h 40 the tops are 60, 20 and -20.
                                float miny = r.height - (float) (h * (i + 1));

                                float maxx = canvas.getWidth();
                                float maxy = miny + (float) h;

                                float param2 = (float) image.getWidth();
                                float param3 = (float) image.getHeight() - 1.0f;

                                app.graphics.Canvas graphics = dc.graphics;
                                Bitmap bmp = image.getBitmap();

                                graphics.drawImage(
                                        bmp,
                                        (int) minx,
                                        (int) miny,
                                        (int) (minx + (maxx - minx)),
                                        (int) (miny + (maxy - miny)),
                                        (int) 0.0f,
                                        (int) 0.0f,
                                        (int) (param2 + 0.0f),
                                        (int) (param3 + 0.0f));
                            }
                        }

                        // done. build a custom brush
                        fill = new BitmapPainter(canvas, r);
                        // For styles 1 and 2, the finished canvas is wrapped over r whatever the
                        // tiles covered.
                        break;
                    }

                } // switch (imageData.fillStyle)
                break;
            }

            // Needs pattern to be set; setPattern and b set it together with phase 5.
            case 5: {
                // Only the red, green and blue channels are scaled by opacity and the alpha byte
                // is kept. A red of 200 at opacity 0.5 becomes 100.
                float alpha1 = opacity;
                float alpha2 = opacity;

                // build the two colors we need for the gradient painter
                Color2 c1 = Color2.fromArgb(
                        pattern.data.foreColor.alphaByte() & 0xFF,
                        (int) ((pattern.data.foreColor.redByte() & 0xFF) * alpha1),
                        (int) ((pattern.data.foreColor.greenByte() & 0xFF) * alpha1),
                        (int) (((byte) (pattern.data.foreColor.argb & 0xFF) & 0xFF) * alpha1));

                // The blue channel is read as the low byte of argb, and each channel is masked
                // with 0xFF so bytes above 127 are not read as negative.
                Color2 c2 = Color2.fromArgb(
                        pattern.data.backColor.alphaByte() & 0xFF,
                        (int) ((pattern.data.backColor.redByte() & 0xFF) * alpha2),
                        (int) ((pattern.data.backColor.greenByte() & 0xFF) * alpha2),
                        (int) (((byte) (pattern.data.backColor.argb & 0xFF) & 0xFF) * alpha2));

                // The new FontStateCopy takes the pattern style with the faded colours, so the
                // stored pattern keeps its original colours.
                fill = new FontStateCopy(pattern.data.style, c1, c2);
                break;
            }

            default: {

                // no fill configured: fall back to a solid paint
                Color2 color = Color2.white();
                // Any phase other than 3, 4 or 5 ends here, so an unset phase paints solid white.
                Paint2 brush = new Paint2(color);
                fill = brush;
                break;
            }
        }

        return fill;
    }

    public final void setPattern(int messageId, Color2 color1, Color2 color2) {
        // The phase is set before the pattern so both change in one call. Callers that set phase 5
        // some other way leave pattern null.
        config.phase = 5;
        // The pattern is rebuilt each time from the id and the two colours, and the earlier one is
        // dropped.
        pattern = new FontStateCopy(messageId, color1, color2);
    }

    /**
     * Returns true only when both objects would get the same kind of fill with the same settings.
     * For phases other than 3, 4 and 5, equal phases are enough.
     */
    public final boolean isSameAs(TextProps other) {
        if (other == null) {
            return false;
        }

        if (this.config.phase != other.config.phase) {
            return false;
        }

        if (config.phase == 3) {
            // Both renderers are created if absent, so comparing two new objects calls sameAs on
            // two fresh renderers.
            return getRenderer().sameAs(other.getRenderer());
        }

        if (config.phase == 5) {
            // Compares the style and every colour channel byte, with blue taken from the low byte
            // of argb, the same way createShader reads them.
            if (pattern.data.style != other.pattern.data.style
                    || pattern.data.backColor.alphaByte() != other.pattern.data.backColor.alphaByte()
                    || pattern.data.backColor.redByte() != other.pattern.data.backColor.redByte()
                    || pattern.data.backColor.greenByte() != other.pattern.data.backColor.greenByte()
                    || (byte) (pattern.data.backColor.argb & 0xff) != (byte) (other.pattern.data.backColor.argb & 0xff)
                    || pattern.data.foreColor.alphaByte() != other.pattern.data.foreColor.alphaByte()
                    || pattern.data.foreColor.redByte() != other.pattern.data.foreColor.redByte()
                    || pattern.data.foreColor.greenByte() != other.pattern.data.foreColor.greenByte()
                    || (byte) (pattern.data.foreColor.argb & 0xff) != (byte) (other.pattern.data.foreColor.argb & 0xff)) {
                return false;
            }
        } else if (config.phase == 4) {
            //
            // compare image data
            //
            DisposableBuffer imageData1 = this.getImageData();
            // Both getters create image data when it is missing, so neither side is null past this
            // point.
            DisposableBuffer imageData2 = other.getImageData();
            if (imageData2 == null) {
                return false;
            }

            // Raw bytes are compared only when both sides have them. If either is null, the
            // comparison goes on to the other fields.
            if (imageData1.data != null && imageData2.data != null) {

                //
                // images do not match if the encoded image data differs
                //
                if (!Arrays.equals(imageData1.data, imageData2.data)) {
                    return false;
                }
            }

            // The state field must match whatever the fill style.
            if (imageData1.state != imageData2.state) {
                return false;
            }

            // A dirty image ignores the fill style in createShader, so dirty and clean images are
            // compared on different fields below.
            boolean f1 = imageData1.dirty;
            boolean f2 = imageData2.dirty;
            if (f1 != f2) {
                // both must either be dirty or clean
                return false;
            }

            //
            // compare all values
            //
            if (f1) {
                //
                // comparing other options
                //
                if (imageData1.minX != imageData2.minX
                        || imageData1.offsetX != imageData2.offsetX
                        || imageData1.maxX != imageData2.maxX
                        || imageData1.offsetY != imageData2.offsetY
                        || imageData1.lineStyle != imageData2.lineStyle
                        || imageData1.fillIndex != imageData2.fillIndex)
                {
                    // For dirty images only these six layout fields are checked. The fill style
                    // and its numbers are ignored.
                    return false;
                }
            } else {
                //
                // compare fill style type
                //
                if (imageData1.fillStyle != imageData2.fillStyle) {
                    return false;
                }

                //
                // compare remaining values
                //
                if (imageData1.fillStyle == 0) {
                    // Style 0 reads these four insets in createShader, so they must all match.
                    if (imageData1.startX != imageData2.startX
                            || imageData1.startY != imageData2.startY
                            || imageData1.endX != imageData2.endX
                            || imageData1.endY != imageData2.endY) {
                        return false;
                    }
                } else if (imageData1.fillStyle == 2) {
                    // For style 2 only alpha is compared, and scale is not. For style 1 the
                    // matching fill style is enough.
                    if (imageData1.alpha != imageData2.alpha) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Creates the renderer on first use so phase 3 fills and comparisons always have one.
     */
    public final GradientPaint getRenderer() {
        if (renderer == null) {
            renderer = new GradientPaint();
        }
        return renderer;
    }

    /**
     * Creates empty image data on first call and returns the same object after that.
     */
    public final DisposableBuffer getImageData() {
        if (imageData == null) {
            imageData = new DisposableBuffer();
        }
        return imageData;
    }

    /**
     * Does the same as getImageData: lazy creation, then the same stored object.
     */
    public final DisposableBuffer ensureImageData() {
        if (imageData == null) {
            imageData = new DisposableBuffer();
        }
        return imageData;
    }

    public final void release(boolean disposing) {
        // The flag makes a second call do nothing, whether it comes from dispose or from finalize.
        if (!disposed) {
            if (disposing) {
                // get rid of managed resources
                if (imageData != null) {
                    // The image data is released with disposing true, and only when this call came
                    // from dispose.
                    imageData.release(true);
                }
            }
            // Set whether or not anything was released, so a finalize after dispose does no work.
            disposed = true;
        }
    }
    /**
     * Public and set false by the constructor; release uses it to run once.
     */
    public boolean disposed;


    /** ChartConverter's name for setPattern: the pattern fill with its fore and back colours. */
    public final void b(int patternId, Color2 foreground, Color2 background) {
        // Delegates to setPattern, so it also sets config.phase to 5 and replaces pattern.
        setPattern(patternId, foreground, background);
    }
}
