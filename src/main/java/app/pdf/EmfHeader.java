package app.pdf;

import app.chart.geom.RectF2;
import app.io.PeekReader;

/**
 * The header record of an enhanced metafile: the picture's bounds in device units and the
 * reference device's size in pixels and in millimeters.
 */
public final class EmfHeader {
    public RectF2 bounds;
    public int deviceWidth;
    public int deviceHeight;
    public int deviceWidthMm;
    public int deviceHeightMm;

    /** Reads the header from the reader's position, which must be the start of the metafile. */
    public void read(PeekReader reader) {
        reader.readInt(); // record type (1)
        reader.readInt(); // record size
        int left = reader.readInt();
        int top = reader.readInt();
        int right = reader.readInt();
        int bottom = reader.readInt();
        this.bounds = new RectF2(left, top, right - left, bottom - top);
        reader.skip(16); // frame in 0.01 mm
        reader.skip(4);  // signature " EMF"
        reader.skip(4);  // version
        reader.skip(4);  // size in bytes
        reader.skip(4);  // record count
        reader.skip(4);  // handle count and reserved
        reader.skip(4);  // description length
        reader.skip(4);  // description offset
        reader.skip(4);  // palette entries
        this.deviceWidth = reader.readInt();
        this.deviceHeight = reader.readInt();
        this.deviceWidthMm = reader.readInt();
        this.deviceHeightMm = reader.readInt();
    }
}
