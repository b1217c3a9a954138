package app.shape;

/**
 * Two chart records by kind. 2: SerAuxErrBar (0x105B), the error bars of a series, 14 bytes:
 * direction (1 x plus, 2 x minus, 3 y plus, 4 y minus), source (1 percent, 2 fixed, 3 standard
 * deviation, 4 custom, 5 standard error), end cap, a reserved 1, the value (8 bytes) and the
 * count of custom values. 3: Chart3DBarShape (0x105F), the shape of 3-D bars, 2 bytes: the base
 * (0 rectangle, 1 ellipse) and the taper (0 none, 1 to a point, 2 to the chart's maximum).
 */
public final class BitRecord extends PrefixedRecord {

    public BitRecord(int kind) {
        switch (kind) {
            case 2:
                this.typeCode = (short) 0x105B;
                setData(new byte[14]);
                break;
            case 3:
                this.typeCode = (short) 0x105F;
                setData(new byte[2]);
                break;
            default:
                throw new IllegalArgumentException("Unknown record kind " + kind);
        }
    }

    /**
     * The bar shape of a chart type: cones (types 21 to 27) have an elliptical base tapering to a
     * point, cylinders (28 to 34) an elliptical base, pyramids (50 to 56) a rectangular base
     * tapering to a point; the other types are boxes.
     */
    public final void setType(int chartType) {
        this.data[0] = 0;
        this.data[1] = 0;
        if (chartType >= 21 && chartType <= 27) {
            this.data[0] = 1;
            this.data[1] = 1;
        } else if (chartType >= 28 && chartType <= 34) {
            this.data[0] = 1;
        } else if (chartType >= 50 && chartType <= 56) {
            this.data[1] = 1;
        }
    }
}
