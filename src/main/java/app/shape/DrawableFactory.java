/*
 * Turns a stored fill description into a paint object for a path. createShader uses the style
 * field to choose among four results: a gradient built from the GradientFillSpec held in spec
 * (style 0), an image fill from the ImageFillOptions held in options (style 1), a recoloured
 * FontStateCopy built from kind (style 2), or plain white for any other style. The spec and
 * options fields hold plain Object values that are cast only when read, so their contents must
 * match the style that reads them. onEvent reports the style to a ResultHolder, and two static
 * helpers decode seven-byte date records from a byte array.
 */
package app.shape;

import app.chart.geom.Buffer2;
import app.chart.geom.Canvas;
import app.chart.geom.ImageCodec;
import app.chart.geom.Paint2;
import app.chart.geom.Rect2;
import app.chart.geom.TextPainter;
import app.chart3.ChartRef;
import app.chart3.Observer;
import app.chart3.ResultHolder;
import app.chart3.ValueCallback;
import app.paint.ColorBlend;
import app.paint.GradientPaint;
import app.paint.Path2;
import app.pdf.BitmapPainter;
import app.pdf.FontStateCopy;
import app.pdf.WrappedShape;
import app.util.DocUtils;
import app.util.ListUtil;
import imaging.RasterImage;
import app.imaging.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DrawableFactory implements Observer {
    /**
     * Read only by createShader for style 2, which casts it to FontStateCopy; the four-argument
     * constructor stores a ValueCallback here, so that branch needs the passed object to be a
     * FontStateCopy as well.
     */
    public Object kind;
    /**
     * Chooses the createShader branch: 0 gradient, 1 image, 2 FontStateCopy colours, any other
     * value white; onEvent also forwards it.
     */
    public int style;
    public Object spec;
    public Object options;

    /**
     * Leaves style at 0 and options null, so createShader takes the gradient branch and getSpec
     * builds a fresh spec on the first call.
     */
    public DrawableFactory() {
        this.kind = null;
    }

    public DrawableFactory(int style, ChartRef spec, ChartRef options, ValueCallback kind) {
        this.kind = kind;
        this.style = style;
        this.spec = spec;
        this.options = options;
    }

    // A short followed by five unsigned bytes.
    public static DateValue readRecord(int offset, byte[] bytes) {
        // Reads seven bytes, offset through offset+6, so the array must hold at least offset+7
        // bytes; the single-byte reads past the end throw ArrayIndexOutOfBoundsException.
        short length = DocUtils.readShortLE(offset, bytes);
        offset += 2;
        int startflag = bytes[offset];
        int type = startflag & 255;
        offset++;
        // offset has been advanced twice here, so bits is the byte at the original offset+3 and
        // the last argument is the original offset+6; all five bytes are masked to 0..255.
        int bits = bytes[offset];
        return new DateValue(length, type, bits & 255, bytes[offset + 1] & 255, bytes[offset + 2] & 255, bytes[offset + 3] & 255);
    }

    /**
     * The spec is created on first use. A value passed to the constructor must be a GradientFillSpec
     * or the cast throws.
     */
    public final GradientFillSpec getSpec() {
        GradientFillSpec temp;
        if (this.spec == null) {
            this.spec = new GradientFillSpec();
        }
        temp = (GradientFillSpec) this.spec;
        return temp;
    }

    /**
     * control must be a ResultHolder, otherwise the cast throws ClassCastException.
     */
    @Override // app.chart3.Observer
    public final void onEvent(Object control) {
        ((ResultHolder) control).receive(this.style);
    }

    /**
     * For styles 0 and 1, a zero or negative width or height in the Rect2 taken from shape returns
     * a Paint2 with a default Color2 before any stops or image are used.
     */
    public final Buffer2 createShader(Path2 shape) {
        int style = this.style;
        if (style != 0) {
            if (style == 1) {
                ImageFillOptions spec = getOptions();
                Rect2 bounds = androidx.appcompat.widget.q_2.q(shape);
                if (bounds.width <= 0.0f || bounds.height <= 0.0f) {
                    return new Paint2(new Color2());
                }
                // Sizes between 0 and 1 are raised to 1 so that the int casts for the Canvas never
                // give 0; for example, 0.4 by 30 becomes a 1 by 30 canvas.
                if (bounds.width < 1.0f) {
                    bounds.width = 1.0f;
                }
                if (bounds.height < 1.0f) {
                    bounds.height = 1.0f;
                }
                ImageCodec codec = MathUtil.loadImage(spec.data, bounds.size());
                // When visible is set, the loaded image is returned directly with mode 0 and the
                // full bounds, and the inset percentages are not applied.
                if (spec.visible) {
                    return new BitmapPainter(codec, 0, bounds.x, bounds.y, bounds.width, bounds.height);
                }
                Canvas canvas = new Canvas((int) bounds.width, (int) bounds.height);
                TextPainter painter = TextPainter.snapshot(canvas);
                // Insets are percentages of the canvas size.
                float l = (float) ((canvas.getWidth() * spec.x1) / 100.0d);
                float t = (float) ((canvas.getHeight() * spec.x2) / 100.0d);
                float r = canvas.getWidth() - ((float) ((canvas.getWidth() * spec.y1) / 100.0d));
                float b = canvas.getHeight() - ((float) ((canvas.getHeight() * spec.y2) / 100.0d));
                float w = 0.0f + codec.getWidth();
                float h = 0.0f + codec.getHeight();
                app.graphics.Canvas graphics = painter.graphics;
                Bitmap bitmap = codec.getBitmap();
                int i = (int) 0.0f;
                // The destination reduces to the corners (l, t) and (r, b), because (r - l) + l is
                // r; the source is the whole image from 0,0 to its width and height.
                graphics.drawImage(bitmap, (int) l, (int) t, (int) ((r - l) + l), (int) ((b - t) + t), i, i, (int) w, (int) h);
                // When all four insets are zero, the codec image is returned with the bounds
                // instead of the canvas drawn above.
                if (spec.x1 == 0.0d && spec.x2 == 0.0d && spec.y2 == 0.0d && spec.y1 == 0.0d) {
                    return new BitmapPainter(codec, bounds);
                }
                return new BitmapPainter(canvas, bounds);
            }
            if (style == 2) {
                // Each colour is rebuilt from its alpha, red and green bytes plus the low byte of
                // argb as the last channel, each masked to 0..255; the 1.0f factors leave these
                // values unchanged.
                Color2 startColor = Color2.fromArgb(((FontStateCopy) this.kind).data.startColor.alphaByte() & 255, (int) (1.0f * (((FontStateCopy) this.kind).data.startColor.redByte() & 255)), (int) (1.0f * (((FontStateCopy) this.kind).data.startColor.greenByte() & 255)), (int) (1.0f * (((byte) (((FontStateCopy) this.kind).data.startColor.argb & 255)) & 255)));
                Color2 endColor = Color2.fromArgb(((FontStateCopy) this.kind).data.endColor.alphaByte() & 255, (int) (1.0f * (((FontStateCopy) this.kind).data.endColor.redByte() & 255)), (int) (1.0f * (((FontStateCopy) this.kind).data.endColor.greenByte() & 255)), (int) (1.0f * (((byte) (((FontStateCopy) this.kind).data.endColor.argb & 255)) & 255)));
                // A new FontStateCopy is built from kind's data.data and the two rebuilt colours.
                return new FontStateCopy(((FontStateCopy) this.kind).data.data, startColor, endColor);
            }
            Paint2 fill = new Paint2(Color2.white());
            return fill;
        }
        // getSpec runs before the bounds check, so even an empty shape leaves a created spec
        // stored in the spec field.
        GradientFillSpec factory = getSpec();
        Rect2 bounds = androidx.appcompat.widget.q_2.q(shape);
        if (bounds.width <= 0.0f || bounds.height <= 0.0f) {
            return new Paint2(new Color2());
        }
        // Sorted gradient stops, padded so that they cover 0..1; reversed for any mode but 0.
        ColorBlend blend = null;
        if (factory.pathCache.count() != 0) {
            List<WeightedRef> wList = new ArrayList<>();
            for (int idx = 0; idx < factory.pathCache.count(); idx++) {
                // Each pathCache item is cast to WeightedRef; an item of any other type throws
                // ClassCastException.
                ListUtil.append((WeightedRef) factory.pathCache.items.get(idx), wList);
            }
            Collections.sort(wList, new ByFloatKeyComparator());
            int tempSize = wList.size();
            List<Color2> stopList = new ArrayList<>();
            List<Object> posList = new ArrayList<>();
            for (int pos = 0; pos < tempSize; pos++) {
                WeightedRef w = wList.get(pos);
                Color2 value = Color2.fromArgb(w.target.alphaByte() & 255, (int) (1.0f * (w.target.redByte() & 255)), (int) (1.0f * (w.target.greenByte() & 255)), (int) (1.0f * (((byte) (w.target.argb & 255)) & 255)));
                // Weights are percentages: a weight of 25 becomes position 0.25.
                float position = w.weight / 100.0f;
                ListUtil.append(value, stopList);
                ListUtil.append(position, posList);
                if (pos == 0 && position != 0.0f) {
                    stopList.add(0, value);
                    // posList mixes these Integer padding values with Float positions, and each
                    // entry is read back through n_2.z and then cast to float.
                    posList.add(0, 0);
                }
                if (pos == tempSize - 1 && position != 1.0f) {
                    ListUtil.append(value, stopList);
                    ListUtil.append(1, posList);
                }
            }
            Color2[] stops = new Color2[stopList.size()];
            float[] sPos = new float[posList.size()];
            boolean hasReverse = factory.mode != 0;
            for (int j = 0; j < stopList.size(); j++) {
                int index = j;
                if (hasReverse) {
                    index = (stopList.size() - 1) - j;
                }
                Color2 c = stopList.get(index);
                float stopPosition = (float) androidx.activity.n_2.z(posList.get(index));
                if (hasReverse) {
                    stopPosition = 1.0f - stopPosition;
                }
                stops[j] = c;
                sPos[j] = stopPosition;
            }
            blend = new ColorBlend();
            blend.colors = stops;
            blend.positions = sPos;
        }
        // An empty pathCache leaves blend null, so the fill falls back to white.
        if (blend == null) {
            Paint2 fill = new Paint2(Color2.white());
            return fill;
        }
        int mode = factory.mode;
        if (mode == 0) {
            // Mode 0 gives a GradientPaint over the bounds with factory.offset, and the blend is
            // attached after construction.
            GradientPaint gradient = new GradientPaint(bounds, Color2.red(), Color2.green(), factory.offset);
            gradient.setColorBlend(blend);
            return gradient;
        }
        // Modes 1 and 2 wrap a path that the spec builds from the bounds, and any other mode wraps
        // the original shape with kind 3; every one of them gets the same blend on its colorPaint.
        WrappedShape tempShape = null;
        if (mode == 1) {
            Path2 path = factory.buildPath(bounds);
            WrappedShape wrapped = new WrappedShape(path, 1);
            tempShape = wrapped;
        } else if (mode == 2) {
            Path2 path = factory.buildPath(bounds);
            WrappedShape wrapped = new WrappedShape(path, 2);
            tempShape = wrapped;
        } else {
            WrappedShape wrapped = new WrappedShape(shape, 3);
            tempShape = wrapped;
        }
        tempShape.colorPaint.colorBlend = blend;
        return tempShape;
    }

    /**
     * Works like getSpec: an ImageFillOptions is created and kept on first use, and a value of
     * another type stored by the constructor makes the cast throw.
     */
    public final ImageFillOptions getOptions() {
        ImageFillOptions temp;
        if (this.options == null) {
            this.options = new ImageFillOptions();
        }
        temp = (ImageFillOptions) this.options;
        return temp;
    }

    /**
     * A revision date and time stored at pos as year (2 bytes), then month, day, hour, minute and
     * second (1 byte each), the layout the binary writers use for revision headers.
     */
    public static DateValue readDateTime(int pos, byte[] data) {
        // Reads pos through pos+6: the first two bytes through readUShort, then five bytes each
        // masked to 0..255, in the same argument order that readRecord uses.
        return new DateValue(app.util.DocUtils.readUShort(pos, data), data[pos + 2] & 0xff, data[pos + 3] & 0xff,
                data[pos + 4] & 0xff, data[pos + 5] & 0xff, data[pos + 6] & 0xff);
    }
}
