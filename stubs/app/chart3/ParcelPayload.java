package app.chart3;

/* Stand-in for the ad SDK's parcel payload: the header's two values, written first into the parcel. */
public class ParcelPayload {
    public final Object first;
    public final Object second;

    public ParcelPayload(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
