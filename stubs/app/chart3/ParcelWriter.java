package app.chart3;

import android.os.Parcel;

/* Stand-in for the ad SDK's service proxy role: hands out a parcel and sends it with a call code. */
public interface ParcelWriter {
    Parcel createParcel();

    void finish(Parcel parcel, int code);

    /** Writes a parcelable the way the SDK reads it back: 0 for none, else 1 and its fields. */
    static void writeValue(Parcel parcel, android.os.Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }
}
