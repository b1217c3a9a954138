package imaging;

import app.io.ByteSource;
import app.shape.CellType;

/** An image the exporter renders pages into: its pixel size, its format, and how it is saved. */
public abstract class Image {
    public Dimension size;
    /** The format the image is saved in by default (an app.shape.ImageFormat value). */
    public CellType format;

    /** Writes the image to out in format. */
    public abstract void save(ByteSource out, CellType format);

    /** Releases the pixels. */
    public abstract void dispose();
}
