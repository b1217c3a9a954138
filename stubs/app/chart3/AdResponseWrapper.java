package app.chart3;

import ads.AdResponse;

/* Stand-in for the ad SDK's response as handed across the binder. */
public final class AdResponseWrapper {
    public final AdResponse response;

    public AdResponseWrapper(AdResponse response) {
        this.response = response;
    }
}
