package app.shape;

public abstract class AbstractCodec extends ItemSequence {
    public AbstractCodec() {
        // Always passes 0 to ItemSequence; subclasses implement every decode and size method.
        super(0);
    }

    public abstract int decodeBytes(byte[] bytes);

    @Override // app.shape.ItemSequence
    public abstract int getBlockSize(int i);

    public abstract int readValue(int i);

    public abstract int writeRange(int i, int j, int k, int l, int m);
}
