package app.chart3;

/* Stand-in for the ad SDK's parcel request header: the two values the payload is made from. */
public class ParcelHeader implements ParcelSource {
    public Object first;
    public Object second;

    public ParcelHeader(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
