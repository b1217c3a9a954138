/*
 * Pairs a ByteSource with a FileHeader on an OffsetTable constructed with 0.
 */
package app.shape;

import app.io.ByteSource;

public final class ShapeState3 extends OffsetTable {
    public final ByteSource pathInfo;
    public final FileHeader transform;

    public ShapeState3(ByteSource byteSource, FileHeader fileHeader) {
        super(0);
        this.pathInfo = byteSource;
        this.transform = fileHeader;
    }
}
