/*
 * Holds a raw byte array and a size for a sheet; toBytes returns the held array itself, not a
 * copy, getType reports 11 and getFlagBit answers 0 for every index.
 */
package drawing;

import app.shape.ShapeBase;
import app.shape.SheetShape;
import java.util.HashMap;

public final class BinaryDataShape extends ShapeBase {
    public byte[] data2;
    public int size;
    public HashMap lookup;

    public BinaryDataShape() {
        super((SheetShape) null);
        throw null;
    }

    public BinaryDataShape(SheetShape sheet, byte[] data2, int size) {
        super(sheet);
        this.data2 = data2;
        this.size = size;
    }

    @Override
    public final int getType() {
        return 11;
    }

    @Override
    public final byte[] toBytes() {
        return data2;
    }

    @Override
    public final int getFlagBit(int index) {
        return 0;
    }
}
