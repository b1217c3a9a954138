package app.chart3;

/* Stand-in for the ad SDK's engine event role (written from its callers). */
public interface EngineEvent {
    boolean isComplete();
}
