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
}
