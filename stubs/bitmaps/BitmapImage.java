package bitmaps;

import android.graphics.Bitmap;
import pools.ImageFormat;

/* Stand-in for the image loader's bitmap resource: the bitmap and the pool it goes back to. */
public final class BitmapImage {
    public final Bitmap bitmap;
    public final ImageFormat pool;

    public BitmapImage(Bitmap bitmap, ImageFormat pool) {
        this.bitmap = bitmap;
        this.pool = pool;
    }

    public Bitmap get() {
        return bitmap;
    }

    public void recycle() {
        pool.put(bitmap);
    }
}
