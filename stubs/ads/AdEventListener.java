package ads;

import events.EventData;

/* Stand-in for the ad SDK's mediation event listener: told of events, wraps a loaded response. */
public interface AdEventListener {
    void reportEvent(EventData event);

    Object wrapResult(Object response);

    /** Told that an ad overlay opened its target directly (AxisRenderer.launchAdOverlay); the stand-in listeners have nothing to do then. */
    default void onAdEvent() {
    }
}
