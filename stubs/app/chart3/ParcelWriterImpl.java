package app.chart3;

import android.os.Parcel;

/* Stand-in for the ad SDK's service proxy (not rebuilt): no service is bound, so a finished parcel is only recycled. */
public class ParcelWriterImpl implements ParcelWriter {
    @Override
    public Parcel createParcel() {
        return Parcel.obtain();
    }

    @Override
    public void finish(Parcel parcel, int code) {
        parcel.recycle();
    }
}
