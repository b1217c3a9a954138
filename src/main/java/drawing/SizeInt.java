package drawing;

/** A size in whole units (an EMF SIZEL: the device's pixels or millimetres, EmfMetafileInfo). */
public final class SizeInt {
    public int width;
    public int height;

    public SizeInt(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
