/*
 * Carries a manual-impressions flag, an app event listener and an activity binder across a Parcel,
 * in the numbered-field layout that AppEventParcelCreator reads back. The constructor turns the
 * raw listener binder into an AppEventListener, and writeToParcel turns it back into a binder, so
 * a parcel round trip keeps a null listener as null.
 */
package ads.client;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

import client.AppEventListener;
import ads.internal.client.AppEventListenerHolder;
import ads.internal.client.AppEventListenerProxy;

import chart.render.AxisRenderer;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

@Deprecated
public final class AppEventParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AppEventParcel> CREATOR = new AppEventParcelCreator();
    public final IBinder activityBinder;
    public final AppEventListener appEventListener;
    public final boolean manualImpressionsEnabled;

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        IBinder listenerBinder;
        // The returned value marks where the object began, and finishHeader needs it after all
        // three fields are written, so every field must be written between these two calls.
        int header = AxisRenderer.writeHeader(parcel, 20293);
        AxisRenderer.writeIntAndFlag(parcel, 1, this.manualImpressionsEnabled);
        // A null listener is written as a null binder, which the creator passes straight back to
        // the constructor as null.
        if (this.appEventListener == null) {
            listenerBinder = null;
        } else {
            listenerBinder = this.appEventListener.asBinder();
        }
        AxisRenderer.writeBinderField(parcel, 2, listenerBinder);
        AxisRenderer.writeBinderField(parcel, 3, this.activityBinder);
        AxisRenderer.finishHeader(parcel, header);
    }

    public AppEventParcel(boolean manualImpressionsEnabled, IBinder listenerBinder, IBinder activityBinder)
    {
        this.manualImpressionsEnabled = manualImpressionsEnabled;
        AppEventListener listener = null;
        if (listenerBinder != null) {
            int listenerMarker = AppEventListenerHolder.marker;
            // Within the same process the binder gives back the listener object itself; from
            // another process the lookup fails and the binder is wrapped in a proxy instead.
            IInterface localInterface = listenerBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAppEventListener");
            if ((localInterface instanceof AppEventListener)) {
                listener = (AppEventListener) localInterface;
            } else {
                listener = new AppEventListenerProxy(listenerBinder);
            }
        }
        this.appEventListener = listener;
        this.activityBinder = activityBinder;
    }
}
