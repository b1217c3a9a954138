/*
 * Places one image onto the first output element at a base point, shifted down by the image
 * height. With an empty page box the image is added directly at imageSize. Otherwise the image is
 * drawn at its natural size in points inside two nested elements: the outer one translates to the
 * shifted point, and the inner one takes the page box rectangle as its style and scales and
 * translates the page box onto imageSize. The decoder used to read the pixel size is reset in a
 * finally block, so it is reset even when building the elements fails.
 */
package app.shape;

import app.chart.geom.FloatPoint;
import app.chart.geom.ImageCodec;
import app.chart.geom.Rect2;
import app.chart.geom.Size3;
import app.io.ByteStream;
import app.paint.Transform;
import app.pdf.FontDataFile;
import app.pdf.ShapePath;
import app.pdf.TilingElement;
import app.pdf.TimeSource;

public final class PageImage extends ModifierBase {
    public Rect2 pageBox;
    public ByteStream imageSource;
    public Size3 imageSize;

    public PageImage(ByteStream imageSource, Rect2 pageBox, Size3 imageSize) {
        this.pageBox = pageBox;
        offsetX = imageSize.height;
        offsetY = imageSize.width;
        scale = imageSize.height;
        this.imageSource = imageSource;
        this.imageSize = imageSize;
    }

    @Override
    public final void apply(TilingElement[] output, FloatPoint base) {
        // Shifts base down by the image height, e.g. base (10, 100) with height 40 gives (10, 60).
        FloatPoint adjusted = new FloatPoint(base.x, base.y - imageSize.height);
        if (pageBox.isEmpty()) {
            FontDataFile font = FontDataFile.fromStream(adjusted, imageSize, imageSource);
            output[0].add(font);
            return;
        }
        ImageCodec codec = ImageCodec.create(imageSource);
        try {
            // Pixel size converted to points
            float width = (float) (((double) codec.getWidth() / TimeSource.getDpi()) * 72.0d);
            float height = (float) (((double) codec.getHeight() / TimeSource.getDpi()) * 72.0d);
            FontDataFile imageData = FontDataFile.fromStream(new FloatPoint(0.0f, 0.0f), new Size3(width, height), imageSource);
            TilingElement elem1 = new TilingElement();
            elem1.transform = new Transform(1.0f, 0.0f, 0.0f, 1.0f, adjusted.x, adjusted.y);
            TilingElement elem2 = new TilingElement();
            elem2.style = ShapePath.rect(pageBox);
            Transform transform = new Transform();
            // Scale factors map the page box onto imageSize, e.g. width 200 over a page box width
            // of 100 gives 2.0.
            transform.scale(imageSize.width / pageBox.width, imageSize.height / pageBox.height);
            transform.translate(-pageBox.x, -pageBox.y);
            elem2.transform = transform;
            elem2.add(imageData);
            elem1.add(elem2);
            output[0].add(elem1);
        } finally {
            codec.reset();
        }
    }
}
