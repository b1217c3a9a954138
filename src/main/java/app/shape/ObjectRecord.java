package app.shape;

import chart.render2.ChartUtils;

/**
 * The LineFormat record (0x1007) of a chart element's line, 12 bytes: red, green, blue and a zero
 * byte; the pattern (5 none); the weight (-1 hairline, 0 narrow, 1 medium, 2 wide); the flags
 * (bit 0 automatic, bit 2 axis line shown, bit 3 automatic colour) and the palette colour index
 * (77 the automatic colour). A new record is the automatic line.
 */
public final class ObjectRecord extends PrefixedRecord {
    public Stylesheet palette;
    public RunProperties runProps;

    public ObjectRecord(Stylesheet palette) {
        this.palette = palette;
        this.typeCode = (short) 0x1007;
        setData(new byte[12]);
        this.data[8] = 9;
        this.data[10] = 77;
    }

    /**
     * The record for the line: no line, the automatic line, or its colour (found in the palette or
     * added to it), its pattern and weight. axisLine marks the line of an axis, shown unless it
     * is no line.
     */
    public final void setFormat(RunProperties line, boolean axisLine) {
        this.runProps = line;
        if (line.isStateZero()) {
            this.data[4] = 5;
            this.data[6] = -1;
            this.data[7] = -1;
            this.data[8] = 8;
            this.data[10] = 77;
            return;
        }
        Color2 color = line.getResult();
        if (line.hasFlagSet()) {
            this.data[0] = 0;
            this.data[1] = 0;
            this.data[2] = 0;
            this.data[8] = 9;
            this.data[10] = 77;
        } else if (!ChartUtils.isNullOrTransparent(color)) {
            int index = this.palette.indexOf(color);
            if (index == -1) {
                index = this.palette.addColor(color.redByte() & 0xff, color.greenByte() & 0xff, color.argb & 0xff);
            }
            this.data[0] = color.redByte();
            this.data[1] = color.greenByte();
            this.data[2] = (byte) (color.argb & 0xff);
            this.data[8] = 0;
            this.data[10] = (byte) index;
        }
        this.data[4] = (byte) line.getAlignmentCode();
        int weight = line.getSizeBucket();
        this.data[6] = (byte) weight;
        this.data[7] = (byte) (weight == -1 ? -1 : 0);
        if (axisLine) {
            this.data[8] |= 4;
        }
    }
}
