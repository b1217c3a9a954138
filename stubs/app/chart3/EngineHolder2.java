package app.chart3;

/* Stand-in for the ad SDK's JavaScript engine holder (not rebuilt): the lock its users share and the engine's status. */
public final class EngineHolder2 {
    public final Object lock = new Object();
    /** 1 once the engine is done (destroyable or complete). */
    public int status;
    /** Told of the engine state when a new engine fails to load; null while nobody listens. */
    public Notifier notifier;
}
