package mediation;

import android.view.View;

/* Stand-in for the ad SDK's mediated banner: the view it shows. */
public interface BannerAd {
    View getView();
}
