package imaging;

import java.io.File;

/* Stand-in for the image loader's encoder: writes a resource to a file. */
public interface ImageEncoder {
    ImageEntry prepare(RenderOptions options);

    boolean write(Object resource, File output, RenderOptions options);

    /** Writes a page image to output as PNG. */
    static void write(Image image, app.io.ByteSource output) {
        image.save(output, app.shape.ImageFormat.PNG);
    }
}
