package app.chart3;

import android.os.Parcelable;

/* Stand-in for the ad SDK's event request sent to the event service as a parcelable. */
public interface EventRequest extends Parcelable {
}
