package app.chart3;

/* Stand-in for the ad SDK's role that hands its values to a target (AttributeMap's ad-event bundle). */
public interface AdEventSource {
    void sendTo(AdEventTarget target);
}
