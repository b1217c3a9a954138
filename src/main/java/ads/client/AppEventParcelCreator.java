/*
 * Rebuilds an AppEventParcel by walking the fields between the object header and its end. It picks
 * each field by its id and passes the collected values to the constructor.
 */
package ads.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class AppEventParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        IBinder listenerBinder = null;
        boolean manualImpressionsEnabled = false;
        IBinder activityBinder = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Casting to char keeps the low 16 bits of the header as the field id, and ids 1 to 3
            // match the ones writeToParcel uses. Any other id is skipped so the loop still reaches
            // end, and a field that is absent stays false or null.
            switch (((char) header)) {
                case 1:
                    manualImpressionsEnabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    listenerBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    activityBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new AppEventParcel(manualImpressionsEnabled, listenerBinder, activityBinder);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new AppEventParcel[size];
    }
}
