package app.chart3;

/* Stand-in for the ad SDK's role of an action applied to a target object (written from its callers). */
public interface TargetAction {
    void applyTo(Object target);
}
