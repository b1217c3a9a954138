package pools;

/* Stand-in for the image loader's bitmap pool that a bitmap resource returns its bitmap to. */
public interface ImageFormat {
    void put(android.graphics.Bitmap bitmap);
}
