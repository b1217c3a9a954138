package ads;

/* Stand-in for the ad SDK's response of a mediated load: the ad it carries. */
public final class AdResponse {
    public final Object ad;

    public AdResponse(Object ad) {
        this.ad = ad;
    }
}
