package app.chart3;

import android.os.Parcel;

/* Stand-in for the ad SDK's parcel helper: writes a payload's values into a parcel. */
public final class ParcelRecycler {
    private ParcelRecycler() {
    }

    public static void write(Parcel parcel, ParcelPayload payload) {
        if (payload == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        parcel.writeValue(payload.first);
        parcel.writeValue(payload.second);
    }

    /** Returns the parcel to the system pool; it must not be used afterwards (b_2.f). */
    public static void recycle(Parcel parcel) {
        parcel.recycle();
    }
}
