/*
 * Reads a BinderParcel back from a Parcel field by field, stopping at the end position that the
 * object header gives.
 */
package ads.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BinderParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        boolean enabled = false;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        IBinder binder = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field id: 1 is the flag, 2 is the binder, and
            // any other id is skipped. A missing field leaves enabled false and binder null.
            switch (((char) header)) {
                case 1:
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    binder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new BinderParcel(enabled, binder);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new BinderParcel[size];
    }
}
