package com.google.android.gms.ads.internal.overlay;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import client.AppEventListener;
import overlay.ClientConfig;

/* Stand-in for the ad SDK's description of an ad overlay (not served outside Google's repository;
 * no ad is ever loaded here). Field names are the ones the app's code reads. */
public class AdOverlayInfoParcel implements Parcelable {
    /** The overlay kind; 4 launches the ad's target screen directly. */
    public int D;
    public Object c;
    public AppEventListener b;
    public ads.AdEventListener N0;
    public ActivitySource i;
    public ClientConfig a;
    public Object A;
    public VersionInfo I = new VersionInfo();

    public interface ActivitySource {
        Activity getActivity();
    }

    public static final class VersionInfo {
        /** Whether the overlay uses the client jar. */
        public boolean i;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(D);
        dest.writeInt(I.i ? 1 : 0);
    }

    public static final Creator<AdOverlayInfoParcel> CREATOR = new Creator<AdOverlayInfoParcel>() {
        @Override
        public AdOverlayInfoParcel createFromParcel(Parcel source) {
            AdOverlayInfoParcel parcel = new AdOverlayInfoParcel();
            parcel.D = source.readInt();
            parcel.I.i = source.readInt() != 0;
            return parcel;
        }

        @Override
        public AdOverlayInfoParcel[] newArray(int size) {
            return new AdOverlayInfoParcel[size];
        }
    };
}
