package app.chart3;

import android.os.Parcel;

/* Stand-in for the ad SDK's binder proxy: hands out a parcel and sends it with a call code. */
public interface BinderProxy {
    Parcel obtainData();

    void transact(Parcel parcel, int code);
}
