package app.chart3;

import android.os.Parcel;

/* Stand-in for the ad SDK's service proxy role: hands out a parcel and sends it with a call code. */
public interface ParcelWriter {
    Parcel createParcel();

    void finish(Parcel parcel, int code);
}
