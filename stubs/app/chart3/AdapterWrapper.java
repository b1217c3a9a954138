package app.chart3;

import app.wrap.BoxedObject;

/* Stand-in for the ad SDK's wrapper of a mediation adapter: the interstitial calls it forwards. */
public final class AdapterWrapper {
    public final Delegate delegate;

    public AdapterWrapper(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate {
        void setImmersiveMode(boolean immersive);

        void showInterstitial();

        void showInterstitialIn(BoxedObject context);
    }
}
