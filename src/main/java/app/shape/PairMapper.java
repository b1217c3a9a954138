package app.shape;

/**
 * A row-height series kept twice: unscaled heights (stored units, read through the codec like
 * DelegatingHandler does) and heights already scaled to pixels, which answer the pixel queries.
 */
public final class PairMapper implements Mapper {
    public final ValueCodec codec;
    public final CellIndex unscaled;
    public final CellIndex scaled;

    public PairMapper(ValueCodec codec, CellIndex unscaled, CellIndex scaled) {
        this.codec = codec;
        this.unscaled = unscaled;
        this.scaled = scaled;
    }

    @Override
    public void locate(int[] array) {
        this.scaled.reset(array);
    }

    @Override
    public void locateCustom(int[] array) {
        array[1] = this.codec.encode(array[1]);
        array[2] = this.codec.encode(array[2]);
        this.unscaled.reset(array);
        array[1] = this.codec.toIndex(array[1]);
        array[2] = this.codec.toIndex(array[2]);
    }

    @Override
    public int getSize(int index) {
        return this.scaled.indexOf(index);
    }

    @Override
    public double getPointSize(int index) {
        return this.codec.getValueAt(this.unscaled.indexOf(index));
    }

    @Override
    public int sumPixels(int startIdx, int endIdx) {
        return this.scaled.combine(startIdx, endIdx);
    }

    @Override
    public double sumPoints(int startIdx, int endIdx) {
        return this.codec.getValueAt(this.unscaled.combine(startIdx, endIdx));
    }
}
