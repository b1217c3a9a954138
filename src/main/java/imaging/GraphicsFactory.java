package imaging;

/** Opens drawing surfaces on images. */
public final class GraphicsFactory {
    private GraphicsFactory() {
    }

    public static Graphics create(RasterImage image) {
        return new Graphics(image.getBitmap().getGraphics());
    }
}
