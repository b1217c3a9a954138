package mediation;

import errors.LoadError;

/* Stand-in for the ad SDK's mediation load callback: the loaded ad, or the error. */
public interface LoadCallback {
    Object onResponse(Object ad);

    void onFailure2(LoadError error);
}
