/*
 * Parcels a boolean flag and a binder as fields 1 and 2 between a header and its closing call, for
 * BinderParcelCreator to read back into a new instance.
 */
package ads.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import chart.render.AxisRenderer;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public final class BinderParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<BinderParcel> CREATOR = new BinderParcelCreator();
    public final boolean enabled;
    public final IBinder binder;

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        int header = AxisRenderer.writeHeader(parcel, 20293);
        AxisRenderer.writeIntAndFlag(parcel, 1, this.enabled);
        // The binder is written as it stands, so a null binder reads back as null.
        AxisRenderer.writeBinderField(parcel, 2, this.binder);
        AxisRenderer.finishHeader(parcel, header);
    }

    public BinderParcel(boolean enabled, IBinder binder)
    {
        this.enabled = enabled;
        this.binder = binder;
    }
}
