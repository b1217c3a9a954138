package app.chart3;

/* Stand-in for the ad SDK's role of an object that lets go of what it holds. */
public interface Releasable {
    void release();
}
